package com.bridara.bridara.catching;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.social.FriendProfileActivity;
import com.bridara.bridara.ui.LazyListAdapter;
import com.bridara.bridara.ui.MiniSpeedoMeter;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;

/**
 * Row list for picking one of the player's own Bridara; rows with status 1 are picked on click,
 * other rows open the energy drink popup instead.
 */
public class RalrerixPickListAdapter extends LazyListAdapter implements PopupPickMyRalrerix.OnRalrerixEnergisedListener {

    private Context mCtx;
    private ArrayList<Ralrerix> mItems;
    private LayoutInflater mLayoutInflater;
    private ListView mList;
    private Parcelable mStateList;
    private ImageCache mImgCache;
    private Typeface mFont;
    private UseEnergyDrinkPopup mEnergyDrinkPopup;
    public boolean mPickFriendRalrerix = true;
    public FriendProfileActivity.OnRalrerixPickedListener mOnRalrerixPicked;

    public RalrerixPickListAdapter(Context ctx, ListView list, ArrayList<Ralrerix> items, ImageCache imgCache, FriendProfileActivity.OnRalrerixPickedListener onRalrerixPickedForFight) {
        mImgCache = imgCache;
        mList = list;
        mCtx = ctx;
        mFont = MActivity.getFont(ctx);
        // Filtering into a new list leaves the caller's list untouched; Bridara whose state is in
        // 12 or 24 never get a row.
        ArrayList<Ralrerix> tmpItems = new ArrayList<Ralrerix>();
        for (Ralrerix ralrerix : items) {
            if (!ralrerix.isStateIn(12, 24)) {
                tmpItems.add(ralrerix);
            }
        }
        mItems = tmpItems;
        mLayoutInflater = LayoutInflater.from(ctx);
        mOnRalrerixPicked = onRalrerixPickedForFight;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Ralrerix ralrerix = mItems.get(position);
        View rowView = convertView;

        // recycle view if it exists
        if (rowView == null) {
            // Recycled rows keep listeners, visibility and animations from their last Ralrerix, so
            // every branch below resets what the other one sets.
            rowView = mLayoutInflater.inflate(R.layout.friend_profile_mobblelist_pick_item, null);
        }

        Button trade = (Button) rowView.findViewById(R.id.friendProfileTradeRalrerix);
        trade.setTypeface(mFont);

        TextView msgTradePending = (TextView) rowView.findViewById(R.id.friendProfileStatusRalrerix);

        final TextView level = (TextView) rowView.findViewById(R.id.friendProfileMobListLevel);
        level.setText(mCtx.getString(R.string.level) + " " + ralrerix.getLevel());
        level.setTypeface(mFont);

        TextView txtStatus = (TextView) rowView.findViewById(R.id.status);
        txtStatus.setTypeface(MActivity.getFont(mCtx));

        MiniSpeedoMeter speedoMeter = (MiniSpeedoMeter) rowView.findViewById(R.id.minispeedo);
        speedoMeter.setHappinessLevelInstantly(ralrerix.mHappiness);

        msgTradePending.setTypeface(mFont);
        msgTradePending.setVisibility(View.GONE);

        trade.setVisibility(View.GONE);

        ProgressBar progress = (ProgressBar) rowView.findViewById(R.id.friendProfileMobLoading);
        ImageView imgRalrerix = (ImageView) rowView.findViewById(R.id.friendProfileMobListImg);

        // Cleared before reuse so a recycled row does not keep the previous Ralrerix's image
        // animation.
        imgRalrerix.clearAnimation();

        // Stays hidden until setImageAsync shows it, so a recycled row never flashes the previous
        // Ralrerix's picture.
        imgRalrerix.setVisibility(View.INVISIBLE);

        // Cache key and URL both use pose 10; they must stay in step or the cache keeps missing.
        String url = Ralrerix.posing(ralrerix.mKindId, 10, 0, 0);
        setImageAsync(imgRalrerix, progress, UrlImage.getUrlPosing(10, ralrerix.mKindId), url, mImgCache);

        final TextView nameText = (TextView) rowView.findViewById(R.id.friendProfileMobListName);
        nameText.setText(ralrerix.mName.toUpperCase());
        nameText.setTypeface(mFont);

        // Any status other than 1 dims the name and level and turns the click into the energy
        // drink offer.
        if (ralrerix.getStatus() != 1) {
            txtStatus.setVisibility(View.VISIBLE);
            txtStatus.setText(Ralrerix.statusToName(ralrerix, mCtx));
            txtStatus.setTextColor(Color.RED);

            // A zero-length animation with fill-after simply holds the views at 40% alpha.
            AlphaAnimation alpha = new AlphaAnimation(1, 0.4f);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            nameText.startAnimation(alpha);
            level.startAnimation(alpha);

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // List scroll position is saved here so onRalrerixEnergised can restore it after
                    // the rows are invalidated.
                    mStateList = mList.onSaveInstanceState();

                    // Kept in a field so later invalidations can refresh the popup that is open.
                    mEnergyDrinkPopup = new UseEnergyDrinkPopup(mCtx, ralrerix, RalrerixPickListAdapter.this);

                    mEnergyDrinkPopup.show();
                }
            });

        } else {
            speedoMeter.setAlpha(255);
            txtStatus.setVisibility(View.GONE);

            // Undoes the dimming a recycled row may carry from a non-1 status.
            nameText.clearAnimation();
            imgRalrerix.clearAnimation();
            level.clearAnimation();

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnRalrerixPicked.onRalrerixPicked(ralrerix);
                }
            });
        }
        return rowView;
    }

    /**
     * Called once a Ralrerix has been energised: rebuild rows, go back to the saved scroll position,
     * refresh the popup.
     */
    @Override
    public void onRalrerixEnergised() {
        notifyDataSetInvalidated();
        // If no energy drink click happened first, mStateList is still null here.
        mList.onRestoreInstanceState(mStateList);
        if (mEnergyDrinkPopup != null) {
            mEnergyDrinkPopup.refresh();
        }
    }

    /**
     * Every invalidation also refreshes the open energy drink popup, so it stays in step with the
     * list.
     */
    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        if (mEnergyDrinkPopup != null) {
            mEnergyDrinkPopup.refresh();
        }
    }
}
