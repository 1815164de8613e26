/*
 * Shows the player's Bridara in a list sorted by status and then level, and hands a tapped
 * Ralrerix to the caller's listener before closing. The list is sorted in place before
 * RalrerixPickListAdapter filters it into its own rows, so the row order follows the sort. Calling
 * refresh invalidates the adapter, which also refreshes any energy drink popup it has opened.
 */
package com.bridara.bridara.catching;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.social.FriendProfileActivity;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Popup listing the player's Bridara sorted for picking; it closes after a pick.
 */
public class PopupPickMyRalrerix extends RalrerixPopup {

    private View mTitleBar;
    private TextView title;
    /**
     * Kept so that refresh can invalidate the rows.
     */
    private RalrerixPickListAdapter mAdapter;

    public PopupPickMyRalrerix(final Context context, ArrayList<Ralrerix> ourBridara, final FriendProfileActivity.OnRalrerixPickedListener onPickedListener) {
        super(context);

        View content = View.inflate(context, R.layout.popup_pick_bridara, null);

        ListView listView = (ListView) content.findViewById(R.id.listview);

        setTitle(R.string.fight_pick_ralrerix_title);

        setContentView(content);

        ImageCache imageCache = RalrerixApplication.getInstance().getImageCache();

        // Sorts the caller's list in place, so the shared list from RalrerixApplication is reordered
        // too.
        sort(ourBridara);

        // The wrapper forwards the pick first and only then dismisses this popup, so the caller's
        // listener runs while the popup is still showing.
        mAdapter = new RalrerixPickListAdapter(context, listView, ourBridara, imageCache, new FriendProfileActivity.OnRalrerixPickedListener() {

            @Override
            public void onRalrerixPicked(Ralrerix ralrerix) {
                onPickedListener.onRalrerixPicked(ralrerix);
                dismiss();
            }
        });

        listView.setAdapter(mAdapter);

    }

    /**
     * Example: (status 1, level 3), (status 2, level 9) and (status 1, level 7) sort to level 7,
     * then level 3, then the status 2 level 9.
     */
    private void sort(ArrayList<Ralrerix> mList) {
        Collections.sort(mList, new Comparator<Ralrerix>() {

            @Override
            public int compare(Ralrerix object1, Ralrerix object2) {

                // Status 1 Bridara come first, then higher level before lower; a tie keeps the
                // existing order, since Collections.sort is stable.
                if (object1.getStatus() == 1 && object2.getStatus() != 1) {
                    return -1;
                } else if (object1.getStatus() != 1 && object2.getStatus() == 1) {
                    return +1;
                }

                if (object1.getLevel() > object2.getLevel()) {
                    return -1;
                } else if (object1.getLevel() < object2.getLevel()) {
                    return +1;
                } else {
                    return 0;
                }
            }
        });
    }

    public void refresh() {
        Log.v("M", "PopupPickMyRalrerix refresh");
        mAdapter.notifyDataSetInvalidated();
    }

    /**
     * Implemented by RalrerixPickListAdapter, whose onRalrerixEnergised rebuilds the rows and
     * restores the saved scroll position.
     */
    public interface OnRalrerixEnergisedListener {
        void onRalrerixEnergised();
    }

}
