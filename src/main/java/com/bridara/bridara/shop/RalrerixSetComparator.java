package com.bridara.bridara.shop;

import com.bridara.bridara.core.RalrerixSet;

import java.util.Comparator;

/**
 * Sorts shop items that must all be RalrerixSet; any other type throws ClassCastException.
 */
public class RalrerixSetComparator implements Comparator<ItemShoppable> {

	private int mKindIdToShowFirst;

	public RalrerixSetComparator(int kindIdToShowFirst) {
		mKindIdToShowFirst = kindIdToShowFirst;
	}

	@Override
	public int compare(ItemShoppable w1, ItemShoppable w2) {

		RalrerixSet m1 = (RalrerixSet) w1;
		RalrerixSet m2 = (RalrerixSet) w2;
		
		// Sets of the chosen kind go first, other kinds follow by rising kind id; within a kind,
		// unacquired, new and cheaper sets lead and premium sets trail.
		if (m1.mRalrerixKindId != mKindIdToShowFirst && m2.mRalrerixKindId == mKindIdToShowFirst) {
			return 1; // Sets of the kind to show first come first
		} else if (m1.mRalrerixKindId == mKindIdToShowFirst && m2.mRalrerixKindId != mKindIdToShowFirst) {
			return -1;
		} else if (m1.mRalrerixKindId > m2.mRalrerixKindId) {
			return 1; // Lower kind ids first
		} else if (m1.mRalrerixKindId < m2.mRalrerixKindId) {
			return -1;
		} else if (m1.isAcquired() && !m2.isAcquired()) {
			return 1; // First item always last because he has been acquired
		} else if (!m1.isAcquired() && m2.isAcquired()) {
			return -1; // Second item always last because he has been acquired
		} else if (!m1.isNew() && m2.isNew()) { // new first
			return 1;
		} else if (m1.isNew() && !m2.isNew()) { // new first
			return -1;
		} else if (m1.getPrice() > m2.getPrice() && !m1.isPremium() && !m2.isPremium()) {
			return 1; // First item always last when his price is higher
		} else if (m1.getPrice() < m2.getPrice() && !m1.isPremium() && !m2.isPremium()) {
			return -1;
		}  else if (!m1.isPremium() && m2.isPremium()) { // non premium first
			return -1;
		} else if (m1.isPremium() && !m2.isPremium()) { // premium to last
			return 1;
		} else {
			return 0;
		}
	}
}
