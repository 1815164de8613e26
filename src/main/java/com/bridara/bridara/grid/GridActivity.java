package com.bridara.bridara.grid;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.Wallpaper;

/**
 * The grid of the player's rooms.
 */
public class GridActivity extends MActivity {

	/** A cell of the grid: a room, and the ralrerix inside it if any. Both null for an empty cell. */
	public static class RalrerixHublot {
		public Wallpaper mWallpaper;
		public Ralrerix mRalrerix;
		/** The cell's place in the grid. */
		public int order;
		public boolean isJustClicked;
		public boolean mHideRalrerix;
		public boolean mHideEverything;

		public RalrerixHublot(Wallpaper wallpaper, Ralrerix ralrerix) {
			mWallpaper = wallpaper;
			mRalrerix = ralrerix;
		}
	}

	@Override
	public String getName() {
		return "Grid";
	}
}
