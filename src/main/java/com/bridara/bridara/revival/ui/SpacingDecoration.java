/*
 * Insets every cell by half the spacing on all sides, so two neighbours leave the full spacing
 * between them.
 */
package com.bridara.bridara.revival.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The same space around every cell of a grid: half of it on each side of a cell. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
	private final int mHalf;

	public SpacingDecoration(int spacing) {
		// Spacing 9 gives 4 per side.
		mHalf = spacing / 2;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(mHalf, mHalf, mHalf, mHalf);
	}
}
