package com.bridara.bridara.grid;

import android.view.View;

public interface RalrerixGridListener {
	/** Called as soon as the first Ralrerix is touched. */
	void onFirstRalrerixTouched(int ralrerixGridX, int ralrerixGridY);

	/** Called when the user starts dragging a Ralrerix (moving finger on top of it). */
	void onDragRalrerix(boolean isRalrerixDropped, boolean ralrerixAboveHouseImg, int ralrerixGridX,
			int ralrerixGridY);

	/** Called when the user drops a Ralrerix. */
	void onDropped(int x, int y);

	/** Called when a room is clicked. */
	void onRoomClicked(View v, GridActivity.RalrerixHublot hublot);

	/** Called when a room is long-clicked. */
	void onRoomLongClicked(View v, GridActivity.RalrerixHublot hublot, int index);

	/** Called when the Ralrerix being dragged goes over a hublot. */
	void oHublotOverDelete(GridActivity.RalrerixHublot ralrerixHublot, boolean ralrerixOverHublot);

	/** Called when the Ralrerix being dragged is about to cross a border. */
	void onRalrerixCrossingBorders(boolean isOutgoing, boolean atTop);
}
