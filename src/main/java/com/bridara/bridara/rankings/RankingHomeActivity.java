/*
 * Shows a list of ranking categories, each with up to three reward images, plus a countdown until
 * the rankings end. onCreate builds a fixed category list that the adapter shares by reference,
 * then loadRewards fetches the reward list and countdown from the server. setRewards fills in each
 * category's rewards, and the list is redrawn. updateCountDown then reschedules itself once a
 * second on mHandler until onDestroy removes it. Tapping a row opens either the hall of fame or
 * the category's ranking screen, passing along the current countdown and rewards.
 */
package com.bridara.bridara.rankings;

import android.content.Context;
import android.content.Intent;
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
import com.bridara.bridara.util.UrlImage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingHomeActivity extends MActivity {
    @Override
    public String getName() {
        return "RankingHomeActivity";
    }

    /**
     * Controls whether initRankings adds the "share" category; the other five categories are
     * always added.
     */
    public static final boolean ACTIVATE_SHARE_RANKING = true;

    ListView mList;
    RankingHomeAdapter mAdapter;
    /**
     * Same list instance the adapter holds, so changes made by initRankings and setRewards show up
     * in the list once it is notified.
     */
    ArrayList<RankingHomeCategory> mRankings;
    private TextView mTxtCountdown;
    /**
     * Remaining seconds, as sent by the server. updateCountDown lowers it by one on each tick, and
     * a row click sends its value at that moment to the next screen.
     */
    private long mCountdownOrigin;
    /**
     * Kept in a field so onDestroy can remove the exact instance that updateCountDown posts.
     */
    private final Runnable mCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            updateCountDown();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ranking_home_activity);


        mTxtCountdown = (TextView) findViewById(R.id.countdownNumbers);
        style(mTxtCountdown);
        TextView txtCountdown = (TextView) findViewById(R.id.countdown1);
        txtCountdown.setTypeface(getFont());
        
        // The adapter is created before initRankings fills the list; this works because the
        // adapter keeps the same list object rather than a copy.
        mRankings = new ArrayList<>();
        mAdapter = new RankingHomeAdapter(this, mRankings);
        initRankings();

        mList = (ListView) findViewById(R.id.list);
        mList.setAdapter(mAdapter);

        final TextView txtTitle = (TextView) findViewById(R.id.title);
        style(txtTitle);

        // Runs last because its callback calls updateCountDown, which writes to mTxtCountdown and
        // needs the views found above.
        loadRewards();
    }

    private void loadRewards() {
        final RalrerixProgressDialog progress = new RalrerixProgressDialog(this);
        progress.show();
        SocialCalls.getRewardsList(this, new RequestListener() {
            @Override
            public void onTaskComplete(JSONObject obj) {
                progress.dismiss();
                // Only a "success" value of 1 is handled as data; any other value, or a missing
                // key (optInt gives 0), shows an error whose click closes the screen.
                int error = obj.optInt("success");
                if (error == 1) {
                    try {
                        mCountdownOrigin = obj.optJSONObject("data").getLong("countdown");
                        JSONArray rewards = obj.optJSONObject("data").getJSONArray("rewardList");
                        // Each entry's "type" names a category id and "kindIds" lists its reward
                        // ids. If a JSONException occurs partway through, entries already applied
                        // keep their rewards, but the list is not redrawn and the countdown is not
                        // started.
                        for (int i = 0; i < rewards.length(); i++) {
                            JSONObject reward = rewards.getJSONObject(i);
                            JSONArray kindIds = reward.getJSONArray("kindIds");
                            String category = reward.getString("type");
                            ArrayList<Integer> kids = new ArrayList<>();
                            for (int idx = 0; idx < kindIds.length(); idx++) {
                                kids.add(kindIds.getInt(idx));
                            }
                            setRewards(category, kids);
                        }
                        mAdapter.notifyDataSetInvalidated();
                        // Starts the once-a-second chain. This is the only place the chain begins.
                        updateCountDown();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    toastError(new View.OnClickListener() {
                        public void onClick(View v) {
                            finish();
                        }
                    }, false);
                }
            }
        }, mHandler).start();
    }

    @Override
    protected void onDestroy() {
        // Stops the self-posting countdown so it does not keep firing after the screen is gone.
        mHandler.removeCallbacks(mCountdownRunnable);
        super.onDestroy();
    }

    /**
     * mId must match the server's reward "type" for setRewards to attach rewards. mIcon and
     * mColorBG hold drawable resource ids, not colours.
     */
    private static class RankingHomeCategory {
        public String mName;
        public String mDescription;
        public int mIcon;
        public ArrayList<Integer> mRewards = new ArrayList<>();
        public int mColorBG;
        public String mId;
    }

    /**
     * Replaces, not appends, the rewards of every category whose id equals category. An unknown
     * type matches nothing and is ignored.
     */
    private void setRewards(String category, ArrayList<Integer> rewards) {
        for (RankingHomeCategory rhc : mRankings) {
            if (rhc.mId.equals(category)) {
                rhc.mRewards.clear();
                rhc.mRewards.addAll(rewards);
            }
        }
    }

    private void initRankings() {
        RankingHomeCategory cat = new RankingHomeCategory();
        cat.mName = getString(R.string.ranking_home_fight_title);
        cat.mDescription = getString(R.string.ranking_home_fight_subtitle);
        cat.mIcon = R.drawable.rankings_trophee_fight;
        cat.mColorBG = R.drawable.ranking_barre_best_fights;
        cat.mId = "fight";
        mRankings.add(cat);

        cat = new RankingHomeCategory();
        cat.mName = getString(R.string.ranking_home_capture_title);
        cat.mDescription = getString(R.string.ranking_home_capture_subtitle);
        cat.mIcon = R.drawable.rankings_trophee_capture;
        cat.mColorBG = R.drawable.ranking_barre_best_capture;
        cat.mId = "capture";
        mRankings.add(cat);

        cat = new RankingHomeCategory();
        cat.mName = getString(R.string.ranking_home_trader_title);
        cat.mDescription = getString(R.string.ranking_home_trader_subtitle);
        cat.mIcon = R.drawable.rankings_trophee_trade;
        cat.mColorBG = R.drawable.ranking_barre_best_trader;
        cat.mId = "trade";
        mRankings.add(cat);

        cat = new RankingHomeCategory();
        cat.mName = getString(R.string.ranking_home_referral_title);
        cat.mDescription = getString(R.string.ranking_home_referral_subtitle);
        cat.mIcon = R.drawable.rankings_trophee_parrainage;
        cat.mColorBG = R.drawable.ranking_barre_best_parrain;
        cat.mId = "godfather";
        mRankings.add(cat);

        if(ACTIVATE_SHARE_RANKING) {
            cat = new RankingHomeCategory();
            cat.mName = getString(R.string.ranking_home_share_title);
            cat.mDescription = getString(R.string.ranking_home_share_subtitle);
            cat.mIcon = R.drawable.rankings_trophee_broadcast;
            cat.mColorBG = R.drawable.ranking_barre_best_sharefacebook;
            cat.mId = "share";
            mRankings.add(cat);
        }

        cat = new RankingHomeCategory();
        cat.mName = getString(R.string.ranking_home_halloffame_title);
        cat.mDescription = getString(R.string.ranking_home_halloffame_subtitle);
        cat.mIcon = R.drawable.rankings_trophee_halloffame;
        cat.mColorBG = R.drawable.ranking_barre_halloffame;
        cat.mId = "halloffame";
        mRankings.add(cat);
    }

    // Shows the remaining time and reschedules itself every second
    private void updateCountDown() {
        // Reads the current value and then decrements it. Math.max clamps only the displayed
        // value, so the field itself keeps falling past zero.
        long seconds = Math.max(0, mCountdownOrigin--);

        int s = (int) seconds % 60;
        int m = (int) (seconds/60 % 60);
        int h = (int) (seconds/3600 % 24);
        int d = (int) (seconds/86400);

        String countdown = d + "d " + h + "h " + m + "m " + s + "s";
        mTxtCountdown.setText(countdown);
        // Each call queues the next one, forming a one-second loop until onDestroy removes the
        // runnable.
        mHandler.postDelayed(mCountdownRunnable, 1000);
    }

    private class RankingHomeAdapter extends BaseAdapter {

        private Context mCtx;
        protected ArrayList<RankingHomeCategory> mItems;

        public RankingHomeAdapter(Context context, ArrayList<RankingHomeCategory> items) {
            mItems = items;
            mCtx = context;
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
            final RankingHomeCategory item = mItems.get(position);

            if (convertView == null) {
                convertView = View.inflate(mCtx, R.layout.ranking_home_item, null);
            }

            // The hall of fame row hides its rewards area and, on click, opens a different screen
            // without extras.
            final boolean isHallofFame = item.mId.equals("halloffame");
            View v = convertView.findViewById(R.id.rewardsLayout);
            v.setVisibility(isHallofFame ? View.GONE : View.VISIBLE);

            ImageView imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
            TextView txtSubTitle = (TextView) convertView.findViewById(R.id.subtitle);
            TextView txtRewardTitle = (TextView) convertView.findViewById(R.id.rewardtitle);
            TextView txtRewardSubTitle = (TextView) convertView.findViewById(R.id.rewardsubtitle);

            ImageView[] imgRewards = new ImageView[]{
                    (ImageView) convertView.findViewById(R.id.imgReward1),
                    (ImageView) convertView.findViewById(R.id.imgReward2),
                    (ImageView) convertView.findViewById(R.id.imgReward3)};

            convertView.setBackgroundResource(item.mColorBG);
            imgIcon.setImageResource(item.mIcon);
            txtTitle.setText(item.mName);
            txtSubTitle.setText(item.mDescription);

            style(txtTitle, mCtx);
            style(txtSubTitle, mCtx);
            txtRewardTitle.setTypeface(getFont(mCtx));
            txtRewardSubTitle.setTypeface(getFont(mCtx));

            // Only the first three rewards are shown, and extras are ignored. Each slot is cleared
            // and its pending Picasso request cancelled first, because a recycled row could
            // otherwise show an image from the category it displayed before.
            for (int idx = 0; idx < imgRewards.length; idx++) {
                imgRewards[idx].setImageDrawable(null);
                Picasso.with(mCtx).cancelRequest(imgRewards[idx]);
                if (item.mRewards.size() > idx) {
                    Picasso.with(mCtx).load(UrlImage.getFacebookPosing(item.mRewards.get(idx))).into(imgRewards[idx], new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in;
                    if (isHallofFame) {
                        in = new Intent(RankingHomeActivity.this, HallOfFameActivity.class);
                    } else {
                        in = new Intent(RankingHomeActivity.this, RankingActivity.class);
                        in.putExtra("cat", item.mId);
                        in.putExtra("countdown", mCountdownOrigin);
                        // ArrayList of Integer is Serializable, so the whole list travels as an
                        // intent extra.
                        in.putExtra("rewards", item.mRewards);
                    }
                    startActivity(in);
                    overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_slide_out);
                }
            });
            return convertView;
        }

    }

}
