/*
 * Shows one list of weekly hall-of-fame winners, grouped under five category banners. onCreate
 * binds an adapter to mItems and calls loadData, which shows a progress dialog and requests the
 * data from SocialCalls. The listener appends rows to mItems and then refreshes the adapter. The
 * list holds two kinds of row in one ArrayList: header rows, which set only mCategoryHeader, and
 * winner rows parsed from JSON, which leave it null. If the request fails, an error is shown, and
 * clicking it closes the screen.
 */
package com.bridara.bridara.rankings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.social.SocialCalls;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.RequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HallOfFameActivity extends MActivity{
	/**
	 * The same list object is handed to mAdapter. Rows are appended in display order and are never
	 * removed in this class.
	 */
	private ArrayList<HallOfFameRanking> mItems = new ArrayList<HallOfFameRanking>();
	private RankingHallOfFameAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ranking_halloffame_activity);

		TextView rankTitle = (TextView) findViewById(R.id.ranktitle);
		style(rankTitle);

		ArrayList<Ranking> mRanking = new ArrayList<Ranking>();

		// Adapter
		mAdapter = new RankingHallOfFameAdapter(this, mItems);

		// List
		ListView list = (ListView) findViewById(R.id.list);
		// The adapter is attached before loadData so that the listener can refresh it once rows
		// arrive.
		list.setAdapter(mAdapter);
		loadData();
	}

	private void loadData() {
		final RalrerixProgressDialog progress = new RalrerixProgressDialog(this);
		progress.show();
		SocialCalls.getHallOfFame(this, new RequestListener() {
			@Override
			public void onTaskComplete(JSONObject json) {
				progress.dismiss();

				// A response whose success is not 1 goes to the error branch. This includes a
				// missing key, because optInt returns 0 for it.
				if (json.optInt("success") == 1) {
					try {
						JSONObject data  = json.optJSONObject("data");
						JSONObject history  = data.optJSONObject("history");

						// All five arrays are read before any row is added. If one is missing,
						// getJSONArray throws JSONException and the list stays empty. The
						// exception is only printed.
						JSONArray fight  = history.getJSONArray("fight");
						JSONArray catchh  = history.getJSONArray("capture");
						JSONArray trade  = history.getJSONArray("trade");
						JSONArray godfather  = history.getJSONArray("godfather");
						JSONArray share  = history.getJSONArray("share");
						// Each category begins with a header row that sets only mCategoryHeader.
						// The order of these blocks is the on-screen order: fight, capture, trade,
						// godfather, share.
						HallOfFameRanking EMPTY_AD = new HallOfFameRanking();
						EMPTY_AD.mCategoryHeader = RankingActivity.RANK_FIGHTS;
						mItems.add(EMPTY_AD);
						for(int i=0; i<fight.length(); ++i) {
							JSONObject ralrerixDetails = fight.getJSONObject(i);
							mItems.add(HallOfFameRanking.parseFromJSON(ralrerixDetails));
						}
						HallOfFameRanking EMPTY_AD1 = new HallOfFameRanking();
						EMPTY_AD1.mCategoryHeader = RankingActivity.RANK_CAPTURES;
						mItems.add(EMPTY_AD1);
						for(int i=0; i<catchh.length(); ++i) {
							JSONObject ralrerixDetails = catchh.getJSONObject(i);
							mItems.add(HallOfFameRanking.parseFromJSON(ralrerixDetails));
						}
						HallOfFameRanking EMPTY_AD2 = new HallOfFameRanking();
						EMPTY_AD2.mCategoryHeader = RankingActivity.RANK_TRADER;
						mItems.add(EMPTY_AD2);
						for(int i=0; i<trade.length(); ++i) {
							JSONObject ralrerixDetails = trade.getJSONObject(i);
							mItems.add(HallOfFameRanking.parseFromJSON(ralrerixDetails));
						}
						HallOfFameRanking EMPTY_AD3 = new HallOfFameRanking();
						EMPTY_AD3.mCategoryHeader = RankingActivity.RANK_PARRAIN;
						mItems.add(EMPTY_AD3);
						for(int i=0; i<godfather.length(); ++i) {
							JSONObject ralrerixDetails = godfather.getJSONObject(i);
							mItems.add(HallOfFameRanking.parseFromJSON(ralrerixDetails));
						}
						HallOfFameRanking EMPTY_AD4 = new HallOfFameRanking();
						EMPTY_AD4.mCategoryHeader = RankingActivity.RANK_BROADCAST;
						mItems.add(EMPTY_AD4);
						for(int i=0; i<share.length(); ++i) {
							JSONObject ralrerixDetails = share.getJSONObject(i);
							mItems.add(HallOfFameRanking.parseFromJSON(ralrerixDetails));
						}
						// The adapter reads mItems directly, so nothing appears until this call.
						mAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					toastError(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							finish();
						}
					}, false);
				}
			}


		},mHandler).start();
	}
	/**
	 * A winner row with a formatted week label. A non-null mCategoryHeader turns the object into a
	 * section header, and its other fields are then ignored by the adapter.
	 */
	private static class HallOfFameRanking extends Ranking {
		public String mWeek;

		public String mCategoryHeader = null;

		private static HallOfFameRanking parseFromJSON(JSONObject ralrerixDetails)
				throws JSONException {
			HallOfFameRanking hof = new HallOfFameRanking();
			hof.mUsername = ralrerixDetails.getString("username");
			hof.mCountry = ralrerixDetails.getString("country");
			hof.mPoints = ralrerixDetails.getInt("score");
			// week_begin is taken as seconds since the epoch and multiplied by 1000 for Date. The
			// label uses the default locale and gives the day number followed by the short month
			// name. mRank and mIsInTop keep their defaults.
			long timestamp = ralrerixDetails.getLong("week_begin");
			Date date = new Date(timestamp * 1000);
			SimpleDateFormat format = new SimpleDateFormat("d MMM");
			hof.mWeek = format.format(date);
			return hof;
		}

	}

	/**
	 * Renders both row kinds from the shared mItems with a single item layout. The layout has one
	 * sub-layout for headers and one for winners.
	 */
	private class RankingHallOfFameAdapter extends BaseAdapter {
		private Context mCtx;
		protected ArrayList<HallOfFameRanking> mItems;

		public RankingHallOfFameAdapter(Context ctx,
				ArrayList<HallOfFameRanking> items) {
			mItems = items;
			mCtx = ctx;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HallOfFameRanking ranking = mItems.get(position);
			View v = convertView;
			if (v == null) {
				v = View.inflate(mCtx,
						R.layout.ranking_activity_hallfoffame_item, null);
			}
			// Recycled views can come from either kind of row. Each branch therefore sets the
			// visibility of both sub-layouts; otherwise a reused view could show a stale banner or
			// stale winner fields.
			final View rankLayout = v.findViewById(R.id.ranklayout);
			final View rankCategory = v.findViewById(R.id.rankgCategory);
			if(ranking.mCategoryHeader != null) {
				rankLayout.setVisibility(View.GONE);
				rankCategory.setVisibility(View.VISIBLE);
				rankCategory.setBackgroundResource(getBackgroundFanion(ranking.mCategoryHeader));
				TextView username = (TextView) v.findViewById(R.id.rankTitle);
				username.setText(RankingActivity.getTitle(ranking.mCategoryHeader));
				style(username);
			}
			else {
				rankLayout.setVisibility(View.VISIBLE);
				rankCategory.setVisibility(View.GONE);
				ImageView country = (ImageView) v.findViewById(R.id.country);
				TextView username = (TextView) v.findViewById(R.id.username);
				TextView week = (TextView) v.findViewById(R.id.week);
				TextView points = (TextView) v.findViewById(R.id.points);

				// Uses the static flag lookup, which falls back to the unknown flag when no
				// drawable matches the country code.
				country.setImageResource(RankingActivity.getFlagRes(HallOfFameActivity.this,
						ranking.mCountry));
				username.setTypeface(getFont());
				week.setTypeface(getFont());
				points.setTypeface(getFont());
				username.setText(ranking.mUsername);
				// The concatenation makes the argument a String. setText(int) would treat the
				// points value as a string resource id.
				points.setText("" + ranking.mPoints);
				week.setText(ranking.mWeek);

				style(username,points,week);
			}
			return v;
		}

	}
	/**
	 * Maps a category constant to its banner drawable. Unknown categories return 0, which
	 * setBackgroundResource treats as no background. A null argument throws NullPointerException,
	 * as any switch on a String does.
	 */
	public int getBackgroundFanion(String cat)
	{
		switch (cat) {
			case RankingActivity.RANK_FIGHTS:
				return R.drawable.rankings_hall_fagnon_fight;			
			case RankingActivity.RANK_CAPTURES:
				return R.drawable.rankings_hall_fagnon_catch;
			case RankingActivity.RANK_PARRAIN:
				return R.drawable.rankings_hall_fagnon_referal;
			case RankingActivity.RANK_BROADCAST:
				return R.drawable.rankings_hall_fagnon_share;
			case RankingActivity.RANK_TRADER:
				return R.drawable.rankings_hall_fagnon_trade;
			default:
				return 0;
		}
	}
	@Override
	public String getName() {
		return "HallOfFameActivity";
	}

}
