package com.bridara.bridara.shop;

import android.util.Log;

import com.bridara.bridara.core.Egg;

import java.util.Comparator;

/**
 * Orders shop items: active dated discounts first, then by later expiration, later discount end,
 * discount, new, and price with premium items last.
 */
public class ItemShoppableComparator implements Comparator<ItemShoppable> {

	@Override
	public int compare(ItemShoppable w1, ItemShoppable w2) {
		Log.v("compare", "w1=" + w1.getName() + "  w2=" + w2.getName());
		// w1 has a running dated discount and w2 does not, so w1 goes first.
		if ((w1.getDiscountPrice() != 0 && w1.getDiscountExpirationDate() != 0) && (w2.getDiscountPrice() == 0 || w2.getDiscountExpirationDate() == 0)) {
			return -1;
		} else if ((w1.getDiscountPrice() != 0 && w1.getDiscountExpirationDate() != 0) || (w2.getDiscountPrice() == 0 || w2.getDiscountExpirationDate() == 0)) {
			if (w1.getExpirationDate() < w2.getExpirationDate()) {
				return 1; // First item always last when it finished before second
			} else if (w1.getExpirationDate() > w2.getExpirationDate()) {
				return -1;
			}

			if (w1.getDiscountExpirationDate() < w2.getDiscountExpirationDate()) {
				return 1; // First item always last when it finished before second
			} else if (w1.getDiscountExpirationDate() > w2.getDiscountExpirationDate()) {
				return -1;
			}

			if (w1.getDiscountPrice() == 0 && w2.getDiscountPrice() != 0) {
				return 1; // First item always last when only second has got a
				// discount
			} else if (w1.getDiscountPrice() != 0 && w2.getDiscountPrice() == 0) {
				return -1;
			} else if (!w1.isNew() && w2.isNew()) { // new first
				return 1;
			} else if (w1.isNew() && !w2.isNew()) { // new first
				return -1;
			} else if (w1 instanceof Egg && w2 instanceof Egg) {
				Log.v("compare", "w1 instanceof Egg && w2 instanceof Egg");
				if (((Egg) w1).mNbReferralsNeeded > ((Egg) w2).mNbReferralsNeeded)
					return 1;
				else if (((Egg) w1).mNbReferralsNeeded < ((Egg) w2).mNbReferralsNeeded)
					return -1;
				
				if (((Egg) w1).mFbFanNeeded && !((Egg) w2).mFbFanNeeded)
					return 1;
				else if (!((Egg) w1).mFbFanNeeded && ((Egg) w2).mFbFanNeeded)
					return -1;
				
				if (((Egg) w1).hasShellPrice() && !((Egg) w2).hasShellPrice())
					return 1; 
				else if (!((Egg) w1).hasShellPrice() && ((Egg) w2).hasShellPrice())
					return -1;
			}
			
			// Non-premium items are ordered by rising price; premium items follow all non-premium
			// ones, also by rising price.
			if (w1.getPrice() > w2.getPrice() && !w1.isPremium() && !w2.isPremium()) {
				return 1; // First item always last when his price is higher
			} else if (w1.getPrice() < w2.getPrice() && !w1.isPremium() && !w2.isPremium()) {
				return -1;
			} else if (!w1.isPremium() && w2.isPremium()) { // non premium first
				return -1;
			} else if (w1.isPremium() && !w2.isPremium()) { // premium to last
				return 1;
			} else if (w1.isPremium() && w2.isPremium() && w1.getPrice() < w2.getPrice()) { // cheaper
				// to
				// first
				return -1;
			} else if (w1.isPremium() && w2.isPremium() && w1.getPrice() > w2.getPrice()) { // more
				// expensive
				// to last
				return 1;
			} else {
				return 0;
			}
		} else {
			// Reached only when w2 has a running dated discount and w1 has none, so w2 goes first.
			return 1;
		}
	}
}
