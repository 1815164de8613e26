/*
 * Infinite paging for an AbsListView. onScroll counts a page as loaded once the item count grows.
 * It then calls onLoadMore when the last visible row comes within VISIBLE_THRESHOLD rows of the
 * end, and waits again until the count grows.
 */
package com.bridara.bridara.social.trades;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list is scrolled near its end.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

	/** How many rows from the end the next page is asked for. */
	private static final int VISIBLE_THRESHOLD = 5;

	private int mCurrentPage = 0;
	private int mPreviousTotal = 0;
	/**
	 * Starts true, so the first non-empty list counts as page 1. A load that adds no rows leaves
	 * it true, and no further page is asked for.
	 */
	private boolean mLoading = true;

	public abstract void onLoadMore(int page, int totalItemsCount);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mLoading && totalItemCount > mPreviousTotal) {
			mLoading = false;
			mPreviousTotal = totalItemCount;
			mCurrentPage++;
		}
		// E.g. 20 items, 8 visible, first visible at 7: 20 - 8 = 12 <= 7 + 5, so the next page is
		// asked for.
		if (!mLoading && totalItemCount - visibleItemCount <= firstVisibleItem + VISIBLE_THRESHOLD) {
			onLoadMore(mCurrentPage, totalItemCount);
			mLoading = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
