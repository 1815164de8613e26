/*
 * Holds the data of one trade, filled in by the trade parsers and read by the trade screens.
 * getComparator sorts lists of trades newest first by mCreatedAt. Java serialization writes every
 * field, so Ralrerix must be Serializable too for the Intent extra to work.
 */
package com.bridara.bridara.social;

import com.bridara.bridara.core.Ralrerix;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

/**
 * A trade between the user and another player: either a trade request sent from friend to friend,
 * or a deal posted in the Trade Center (mIsDeal). It travels to TransferActivity as an Intent
 * extra, so it is Serializable.
 */
public class TradeTransactionRequest implements Serializable {

	/**
	 * A fixed id keeps serialized instances readable from one build to the next, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** The server's id of the transaction, or of the deal when mIsDeal is set. */
	public int mId;
	/**
	 * 1: an offer waiting for an answer, 2: a deal of mine that someone accepted, 3: refused, to
	 * be marked as read, 4: accepted, the bridara are to be received, 5: no longer available.
	 */
	public int mStatus;
	/** The other player: the one who sent the request, or who posted the deal. */
	public String usernameFriend;
	/** What the user gives. */
	public ArrayList<Ralrerix> mMyBridara = new ArrayList<Ralrerix>();
	/** What the user receives. */
	public ArrayList<Ralrerix> mFriendBridara = new ArrayList<Ralrerix>();
	public boolean mIsDeal;
	/** Whether the user owns every ralrerix the deal asks for. */
	public boolean mIsAcceptable;
	public Date mExpirationDate;
	public Date mCreatedAt;

	/**
	 * Newest first.
	 */
	public static Comparator<TradeTransactionRequest> getComparator() {
		return new Comparator<TradeTransactionRequest>() {

			@Override
			public int compare(TradeTransactionRequest lhs, TradeTransactionRequest rhs) {
				// The arguments are swapped for a descending order, so a later mCreatedAt compares
				// as smaller and sorts first; both requests must have mCreatedAt set.
				return rhs.mCreatedAt.compareTo(lhs.mCreatedAt);
			}
		};
	}
}
