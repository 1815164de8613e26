/*
 * Feeds a grid with one tile per achievement, building a fresh tile on every getView call instead
 * of reusing convertView. A click records the tile's position in currentIndexSelected and hands
 * the achievement to the listener; the tile is marked selected the next time the grid draws it.
 * Refreshing the grid is left to the caller.
 */
package com.bridara.bridara.achievements;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.util.UiUtil;

import java.util.ArrayList;

/**
 * The tiles of the profile's achievements: each shows its icon (in grey while not unlocked) and
 * its name; a click hands the achievement to the listener.
 */
public class AchivementGridAdapter extends BaseAdapter {

	public interface AchievementClickedListener {
		void onAchivementClicked(Achievement achievement);
	}

	/**
	 * -1 means no tile has been tapped yet, so no tile is drawn as selected.
	 */
	public int currentIndexSelected = -1;

	private Context mContext;
	private ArrayList<Achievement> mAchievements;
	private AchievementClickedListener mListener;

	public AchivementGridAdapter(Context context, ArrayList<Achievement> achievements, AchievementClickedListener listener) {
		mContext = context;
		mAchievements = achievements;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mAchievements.size();
	}

	@Override
	public Object getItem(int position) {
		return mAchievements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Achievement achievement = mAchievements.get(position);
		LinearLayout tile = new LinearLayout(mContext);
		tile.setOrientation(LinearLayout.VERTICAL);
		tile.setGravity(Gravity.CENTER_HORIZONTAL);
		// The selection shows only once the grid redraws this tile, because the click handler
		// below does not ask the adapter to refresh.
		tile.setSelected(position == currentIndexSelected);
		ImageView icon = new ImageView(mContext);
		icon.setImageResource(achievement.mResIcon);
		// An achievement that is not complete keeps its icon, drawn in grey.
		if (!achievement.misComplete) {
			UiUtil.setBlackAndWhite(icon);
		}
		tile.addView(icon);
		TextView name = new TextView(mContext);
		name.setText(achievement.mName);
		name.setGravity(Gravity.CENTER);
		MActivity.style(name, mContext);
		tile.addView(name);
		tile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentIndexSelected = position;
				mListener.onAchivementClicked(achievement);
			}
		});
		return tile;
	}
}
