/*
 * Shows the player's rooms as pages of nine cells in a three-by-three grid, and turns taps and
 * drops reported by RalrerixGridView into the room screen, release popups and sale popups.
 * refreshActiveHublot rebuilds the shared mHublots list from Wallpaper and the application's pets,
 * pads it with empty cells, sorts it by the saved order, hands it to the grid view and redraws the
 * current page. Every change goes through it: resume, a new sort choice, a boon, a release or a
 * sale. HublotAdapter always shows nine cells, mapping a position to mCurrentPage * 9 + position
 * in mHublots. Cell height is a third of the grid's height, so the adapter is refreshed whenever
 * that height changes.
 */
package com.bridara.bridara.grid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.Tuto;
import com.bridara.bridara.casual.GridTutoDragAndDropPopup;
import com.bridara.bridara.casual.RalrerixActivity;
import com.bridara.bridara.core.Egg;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.social.FriendsActivity;
import com.bridara.bridara.ui.RalrerixPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The grid of the player's rooms, nine to a page, each pet in its room. A tap opens a room; a long
 * press drags a pet to another room or onto the release icon, or, held longer, a whole room (an
 * empty one onto the cash register, to sell it). A tap on an empty slot offers to buy a room.
 */
public class GridActivity extends MActivity implements RalrerixGridListener {

	/**
	 * Nine cells per page, three by three; getOrderFromXandYCoordinates and getView both divide
	 * the grid by 3.
	 */
	public static final int BRIDARA_PER_PAGE = 9;

	/**
	 * Sort codes passed to PopupGridOrder and saved under KEY_SORTING. SORTING_CUSTO, the default,
	 * keeps the order Wallpaper returns.
	 */
	public static final int SORTING_LEVELUP = 0;
	public static final int SORTING_LEVELDOWN = 1;
	public static final int SORTING_MOBBLEPEDIA = 2;
	public static final int SORTING_ALPHABETICAL = 3;
	public static final int SORTING_CUSTO = 4;
	public static final int SORTING_NEEDINESS = 5;

	private static final String KEY_SORTING = "gridSorting";
	/** What an empty room sells for, as in the empty room itself (EmptyRoom). */
	private static final int PRICE_RESELL_ROOM = 25;

	/** A cell of the grid: a room, and the ralrerix inside it if any. Both null for an empty cell. */
	public static class RalrerixHublot {
		public Wallpaper mWallpaper;
		public Ralrerix mRalrerix;
		/** The cell's place in the grid. */
		public int order;
		/**
		 * Draws an empty slot in the highlight colour instead of the faint one.
		 */
		public boolean isJustClicked;
		/**
		 * Keeps the room drawn but leaves its pet out.
		 */
		public boolean mHideRalrerix;
		/**
		 * Makes the whole cell invisible while it still holds its place in the grid.
		 */
		public boolean mHideEverything;

		public RalrerixHublot(Wallpaper wallpaper, Ralrerix ralrerix) {
			mWallpaper = wallpaper;
			mRalrerix = ralrerix;
		}
	}

	/**
	 * Zero-based. showPage clamps it, so it stays valid when the list shrinks.
	 */
	public int mCurrentPage = 0;
	/** Where the release icon sits, in the grid view's coordinates: its left and top are the icon's centre. */
	public Rect mRectDelete = new Rect();
	/** The release icon (or the cash register while a room is dragged). */
	public ImageView mImgDelete;
	public HublotAdapter mCurrentAdapter;

	private GridView mGrid;
	private RalrerixGridView mGridView;
	private TextView mTxtPage;
	/**
	 * Every cell of every page, empty ones included. After refreshActiveHublot its size is always
	 * a multiple of nine.
	 */
	private ArrayList<RalrerixHublot> mHublots = new ArrayList<RalrerixHublot>();
	private int mSorting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_activity);
		mGrid = (GridView) findViewById(R.id.grid);
		mImgDelete = (ImageView) findViewById(R.id.imgDelete);
		mTxtPage = (TextView) findViewById(R.id.txtPage);
		mGridView = (RalrerixGridView) findViewById(R.id.gridView);
		// The grid view gets this activity, the GridView and this listener before any touch
		// reaches it.
		mGridView.mGridActivity = this;
		mGridView.mGrid = mGrid;
		mGridView.mlistener = this;
		mCurrentAdapter = new HublotAdapter();
		mGrid.setAdapter(mCurrentAdapter);
		// Falls back to custom order when nothing was saved.
		mSorting = getSharedPreferences().getInt(KEY_SORTING, SORTING_CUSTO);

		findViewById(R.id.buttonPreviousPage).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// There is no bounds check here because showPage clamps: Previous on the first
				// page stays there.
				showPage(mCurrentPage - 1);
			}
		});
		findViewById(R.id.buttonNextPage).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPage(mCurrentPage + 1);
			}
		});
		findViewById(R.id.buttonOrder).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new PopupGridOrder(GridActivity.this, new PopupGridOrder.GridOrderListener() {
					public void onOrderSelected(int orderType) {
						mSorting = orderType;
						// commit() writes the choice synchronously before the grid is rebuilt in
						// the new order.
						getSharedPreferences().edit().putInt(KEY_SORTING, orderType).commit();
						refreshActiveHublot();
					}
				}, mSorting).show();
			}
		});
		findViewById(R.id.buttonBoons).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The boon calls back from its own thread.
				new BoonsPopup(GridActivity.this, mHandler, new android.os.Handler.Callback() {
					public boolean handleMessage(Message msg) {
						// refreshActiveHublot updates views, so it must run on the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								refreshActiveHublot();
							}
						});
						return true;
					}
				}).show();
			}
		});

		// The cells take a third of the grid's height once it is laid out; so does the release icon's place.
		mGrid.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				// Only a height change matters, because getView derives cell height from it; for
				// example, a grid 900 px high gives 300 px cells.
				if (b - t != ob - ot) {
					mCurrentAdapter.notifyDataSetChanged();
				}
			}
		});
		mImgDelete.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				// Left and top get the icon's centre, right and bottom its corner; for example,
				// l=100, t=50, r=200, b=150 give (150, 100, 200, 150).
				mRectDelete.set((l + r) / 2, (t + b) / 2, r, b);
			}
		});

		refreshActiveHublot();

		// The drag-and-drop tutorial, on the first visit; after it the empty slots can be bought.
		if (!Tuto.showedGrid1.value) {
			// The flags are saved before the popup shows, so the tutorial does not come back even
			// if the player leaves during it.
			Tuto.showedGrid1.value = true;
			Tuto.unlockedEmptySlots.value = true;
			Tuto.saveAll(this);
			new GridTutoDragAndDropPopup(this, mHandler).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds on every return, so changes made on other screens show up.
		refreshActiveHublot();
	}

	/** Reads the rooms and their pets again, fills the last page with empty slots, and sorts. */
	public void refreshActiveHublot() {
		mHublots = Wallpaper.getAllHublotsToDisplay(this, RalrerixApplication.getInstance().getBridara());
		// At least one empty slot, where a room can be bought.
		int size = (mHublots.size() / BRIDARA_PER_PAGE + 1) * BRIDARA_PER_PAGE;
		for (int i = mHublots.size(); i < size; i++) {
			RalrerixHublot empty = new RalrerixHublot(null, null);
			// A padding cell's order is its index in the unsorted list.
			empty.order = i;
			mHublots.add(empty);
		}
		sort();
		// sort() may replace mHublots with a new list, so the grid view gets the list only after
		// sorting.
		mGridView.mHublots = mHublots;
		// Re-clamps the current page, which may now be past the last one.
		showPage(mCurrentPage);
	}

	private void sort() {
		// Custom order leaves both Wallpaper's order and the padding's order values untouched.
		if (mSorting == SORTING_CUSTO) {
			return;
		}
		ArrayList<RalrerixHublot> withRalrerix = new ArrayList<RalrerixHublot>();
		ArrayList<RalrerixHublot> others = new ArrayList<RalrerixHublot>();
		// Cells with a pet go to one list; empty rooms and empty slots go to the other.
		for (RalrerixHublot h : mHublots) {
			(h.mRalrerix != null ? withRalrerix : others).add(h);
		}
		Collections.sort(withRalrerix, new Comparator<RalrerixHublot>() {
			public int compare(RalrerixHublot h1, RalrerixHublot h2) {
				Ralrerix m1 = h1.mRalrerix, m2 = h2.mRalrerix;
				switch (mSorting) {
				case SORTING_LEVELUP:
					// LEVELUP uses the descending level comparator and LEVELDOWN the ascending
					// one.
					return Ralrerix.mLevelDescendingComparator.compare(m1, m2);
				case SORTING_LEVELDOWN:
					return Ralrerix.mLevelComparator.compare(m1, m2);
				case SORTING_MOBBLEPEDIA:
					// Ascending kind id: kind 3 comes before kind 7.
					return m1.mKindId - m2.mKindId;
				case SORTING_ALPHABETICAL:
					// String.valueOf turns a null name into the text "null", which is sorted like
					// any other name instead of throwing.
					return String.valueOf(m1.mName).compareToIgnoreCase(String.valueOf(m2.mName));
				default: // SORTING_NEEDINESS: the unhappiest first
					// Ascending happiness, so 20 comes before 80.
					return m1.getHappiness() - m2.getHappiness();
				}
			}
		});
		// The rooms first, then the empty slots; each cell takes its place in the sorted grid.
		for (RalrerixHublot h : others) {
			if (h.mWallpaper != null) {
				withRalrerix.add(h);
			}
		}
		for (RalrerixHublot h : others) {
			if (h.mWallpaper == null) {
				withRalrerix.add(h);
			}
		}
		mHublots = withRalrerix;
		// order is rewritten to the sorted index, so each cell's order matches its position after
		// a sort.
		for (int i = 0; i < mHublots.size(); i++) {
			mHublots.get(i).order = i;
		}
	}

	private void showPage(int page) {
		// Always whole because the list is padded to a multiple of nine; 18 cells give 2 pages.
		int pages = mHublots.size() / BRIDARA_PER_PAGE;
		// Clamped to 0..pages-1: page -1 gives 0, and page 5 with 2 pages gives 1.
		mCurrentPage = Math.max(0, Math.min(page, pages - 1));
		// Shown one-based, so index 0 reads as page 1.
		mTxtPage.setText(getString(R.string.grid_page, mCurrentPage + 1, pages));
		mCurrentAdapter.notifyDataSetChanged();
	}

	/** The cell's index on the page under a point of the grid, or -1 off the grid. */
	public int getOrderFromXandYCoordinates(int x, int y) {
		// Points on the right or bottom edge count as outside, so the result is never 9.
		if (x < 0 || y < 0 || x >= mGrid.getWidth() || y >= mGrid.getHeight()) {
			return -1;
		}
		// Row times three plus column. On a 300x300 grid, point (250, 120) is row 1, column 2,
		// index 5 on the page.
		return (y * 3 / mGrid.getHeight()) * 3 + x * 3 / mGrid.getWidth();
	}

	/** The grid stops where it is (while a drag hovers the release icon). */
	public void stopScrolling() {
		mGrid.smoothScrollBy(0, 0);
	}

	/** A room bought from an empty slot: it is on the grid already (refreshActiveHublot). */
	public void onRoomBought() {
		Tuto.hasClickedOnRoomFirstTime.value = true;
	}

	@Override
	public void onRoomClicked(View v, RalrerixHublot hublot) {
		Intent room = new Intent(this, RalrerixActivity.class);
		// The room screen finds the room by the wallpaper id in "wallId". The cell must hold a
		// room, since mWallpaper is read without a check.
		room.putExtra("wallId", hublot.mWallpaper.getId());
		startActivity(room);
	}

	/** A drop on the release icon: release or give the pet, or sell the empty room on the cash register. */
	@Override
	public void oHublotOverDelete(final RalrerixHublot hublot, boolean ralrerixOverHublot) {
		// A dropped pet may be released; a dropped room is sold only if it is empty; any other
		// drop does nothing.
		if (ralrerixOverHublot && hublot.mRalrerix != null) {
			final RalrerixPopup popup = new RalrerixPopup(this);
			ReleasePopup release = new ReleasePopup(this, new View.OnClickListener() {
				public void onClick(View v) {
					popup.dismiss();
					// The server learns of it with the kill list, as "released".
					Ralrerix.Helper.addRalrerixToKill(hublot.mRalrerix.mUuid);
					// The pet is deleted locally, then the application's pets and the grid are
					// rebuilt so its cell turns empty.
					Ralrerix.Helper.deleteRalrerix(GridActivity.this, hublot.mRalrerix);
					RalrerixApplication.getInstance().loadBridara();
					refreshActiveHublot();
				}
			}, new View.OnClickListener() {
				public void onClick(View v) {
					popup.dismiss();
					startActivity(new Intent(GridActivity.this, FriendsActivity.class));
				}
			}, new View.OnClickListener() {
				public void onClick(View v) {
					popup.dismiss();
				}
			});
			((TextView) release.getView().findViewById(R.id.title)).setText(getString(R.string.grid_release_title, hublot.mRalrerix.mName));
			popup.setContentView(release.getView());
			popup.show();
		} else if (!ralrerixOverHublot && hublot.mWallpaper != null && hublot.mRalrerix == null) {
			new RalrerixPopup(this).setMessage(R.string.casual_empty_sell_popup_text)
			.setPositiveButton(R.string.casual_empty_sell_popup_confirm, new View.OnClickListener() {
				public void onClick(View v) {
					// The room is deleted before the crystals are added and the grid rebuilt;
					// Cancel changes neither.
					Wallpaper.deleteById(GridActivity.this, hublot.mWallpaper.getId());
					Wallet.getInstance().incrementCristal(PRICE_RESELL_ROOM);
					new RalrerixPopup(GridActivity.this).setMessage(R.string.casual_empty_sold).setPositiveButton(R.string.OK, null).show();
					refreshActiveHublot();
				}
			}).setNegativeButton(R.string.cancel, null).setCancelable(false).show();
		}
	}

	@Override
	public void onFirstRalrerixTouched(int ralrerixGridX, int ralrerixGridY) {
	}

	@Override
	public void onDragRalrerix(boolean isRalrerixDropped, boolean ralrerixAboveHouseImg, int ralrerixGridX, int ralrerixGridY) {
	}

	@Override
	public void onDropped(int x, int y) {
	}

	@Override
	public void onRoomLongClicked(View v, RalrerixHublot hublot, int index) {
	}

	@Override
	public void onRalrerixCrossingBorders(boolean isOutgoing, boolean atTop) {
	}

	/** The nine cells of the current page. */
	public class HublotAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Always nine, even on the last page. Positions past the end of mHublots give null and
			// are drawn invisible.
			return BRIDARA_PER_PAGE;
		}

		@Override
		public RalrerixHublot getItem(int position) {
			// For example, page 1, position 4 reads mHublots[13].
			int i = mCurrentPage * BRIDARA_PER_PAGE + position;
			return i < mHublots.size() ? mHublots.get(i) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views still show their previous contents, so every part is reset below.
			View v = convertView != null ? convertView : View.inflate(GridActivity.this, R.layout.grid_hublot, null);
			int height = mGrid.getHeight() / 3;
			// Before the first layout the height is 0, so the cell wraps its content; the layout
			// listener refreshes the adapter once the real height is known.
			v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
			if (parent == null && height > 0) {
				// Drawn alone (the dragged room): the size it has in the grid.
				v.setMinimumWidth(mGrid.getWidth() / 3);
				v.setMinimumHeight(height);
			}
			ImageView room = (ImageView) v.findViewById(R.id.hublotRoom);
			ImageView pet = (ImageView) v.findViewById(R.id.hublotRalrerix);
			TextView name = (TextView) v.findViewById(R.id.hublotName);
			RalrerixHublot h = getItem(position);

			// Null and hidden cells keep their space but show nothing.
			v.setVisibility(h == null || h.mHideEverything ? View.INVISIBLE : View.VISIBLE);
			// Cleared first so a recycled view does not keep an old room, pet or name.
			room.setImageBitmap(null);
			pet.setImageBitmap(null);
			name.setText("");
			if (h == null) {
				return v;
			}
			if (h.mWallpaper == null) {
				// An empty slot: a room can be bought here.
				room.setBackgroundColor(h.isJustClicked ? 0x88FFD54F : 0x33FFFFFF);
				return v;
			}
			// Clears the empty-slot colour a recycled view may still carry.
			room.setBackgroundColor(0);
			room.setImageBitmap(mImgCache.getBitmap("wall_" + h.mWallpaper.kindId + "_icon"));
			// Rooms with the lights off are drawn at 40% opacity.
			room.setAlpha(h.mWallpaper.mLightsOn ? 1f : 0.4f);
			Ralrerix m = h.mRalrerix;
			if (m != null && !h.mHideRalrerix) {
				Bitmap b;
				// A dead pet shows a tomb, a pet for which isStateIn(12) holds shows its egg, and
				// any other pet shows its pose picture.
				if (m.isDead()) {
					b = mImgCache.getBitmapFromResource(R.drawable.mort_tombe_247x295);
				} else if (m.isStateIn(12)) {
					// Negative egg ids use the locked-egg drawable; other ids use the cached
					// "egg_<id>" image that Egg downloads as its icon.
					b = m.mEggId < 0 ? mImgCache.getBitmapFromResource(Egg.getLockedEggRes(m.mEggId)) : mImgCache.getBitmap("egg_" + m.mEggId);
				} else {
					b = mImgCache.getBitmap(Ralrerix.posing(m.mKindId, 3, 0, m.mCurrentSetId));
				}
				pet.setImageBitmap(b);
				name.setText(m.mName);
			}
			return v;
		}
	}

	@Override
	public String getName() {
		return "Grid";
	}
}
