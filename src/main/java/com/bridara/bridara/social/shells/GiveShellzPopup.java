/*
 * Lists the shells that can be given to a friend and sends one when its row's button is tapped.
 * The constructor builds the views and a ShellAdapter over mShells. The click callback shows a
 * progress dialog that cannot be cancelled and calls SocialCalls.getGiveShell with mFriendName and
 * the shell id, so setName must run before any click. On success the shell is updated in place and
 * the list is redrawn. setShells replaces the list and decides whether the countdown is shown, and
 * setTimeRemaining fills in the countdown's text.
 */
package com.bridara.bridara.social.shells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.social.SocialCalls;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONObject;

public class GiveShellzPopup extends RalrerixPopup {
	/**
	 * The adapter keeps this same list object, so setShells refills it in place instead of
	 * assigning a new list.
	 */
	ArrayList<Shell> mShells = new ArrayList<Shell>();
	ListView mListView;
	RalrerixProgressDialog mLoading;
	TextView mCountDown;
	private long mCountDownSeconds;
	ShellAdapter mAdapter;
	private String mFriendName;

	/**
	 * Only shell ids 1 to 3 have an image; getDrawable and ShellAdapter.getView both look up the
	 * shell id here.
	 */
	public static HashMap<Integer, Integer> MAP_IMGS = new HashMap<Integer, Integer>();
	static {
		MAP_IMGS.put(1, R.drawable.shellz_red);
		MAP_IMGS.put(2, R.drawable.shellz_blue);
		MAP_IMGS.put(3, R.drawable.shellz_gold);
	}
	/**
	 * Shared by every popup and keyed by shell id, so each image is decoded and scaled once, using
	 * the resources of the first Context that asks.
	 */
	private static HashMap<Integer, Drawable> cache = new HashMap<Integer, Drawable>();
	




	public GiveShellzPopup(final Context context) {
		super(context);

		mLoading = new RalrerixProgressDialog(context);
		setPopupBackground(R.drawable.ladder_cadre);
		setPaddingNull();
		View v = View.inflate(context, R.layout.popup_give_shellz, null);
		setContentView(v);
		mCountDown = (TextView) v.findViewById(R.id.countdown);
		mCountDown.setTypeface(MActivity.getFont(context));
		TextView tv = (TextView) v.findViewById(R.id.title);
		MActivity.style(tv, context);

		this.mListView = (ListView) v.findViewById(R.id.listItems);
		mAdapter = new ShellAdapter(context, mShells, new ShellAdapter.OnShellClickedListener() {
			@Override
			public void onShellClicked(final Shell shell) {
				// The dialog cannot be cancelled, so the user cannot start a second send while the
				// request is running.
				mLoading.setCancelable(false);
				mLoading.show();
				SocialCalls.getGiveShell(mFriendName, shell.mId, new RequestListener() {

					@Override
					public void onTaskComplete(JSONObject response) {
						// 1 on success
						if (response.optInt("success") == 1) {
							// The shared Shell object is changed, so the next redraw shows one
							// fewer and a disabled SENT button.
							shell.mNbAvailable--;
							shell.mHasBeenSent = true;
							// Results go through the root view's handler so the dialog and adapter
							// are only touched on the thread that owns the views.
							v.getHandler().post(new Runnable() {
								@Override
								public void run() {
									mLoading.dismiss();
									mAdapter.notifyDataSetInvalidated();
								}
							});
						} else {
							v.getHandler().post(new Runnable() {
								@Override
								public void run() {
									mLoading.dismiss();
									new RalrerixPopup(context).setMessage(R.string.error).show();
								}
							});
						}

					}
				}).start();
			}
		});
		this.mListView.setAdapter(mAdapter);
	}


	/**
	 * Returns the cached drawable if there is one; otherwise it reads the resource bitmap, scales
	 * it to 50 by 50 with filtering, caches it and returns it. The resource must be a
	 * BitmapDrawable or the cast fails.
	 */
	public static Drawable getDrawable(Context ctx, int id) {
		if (cache.containsKey(id))
			return cache.get(id);

		int idDrawable = MAP_IMGS.get(id);
		Bitmap bi = ((BitmapDrawable) ctx.getResources().getDrawable(idDrawable)).getBitmap();
		Bitmap b = Bitmap.createScaledBitmap(bi, 50, 50, true);
		BitmapDrawable bd = new BitmapDrawable(ctx.getResources(), b);
		cache.put(id, bd);
		return bd;
	}


	public void setName(String name) {
		mFriendName = name;
	}



	public void setShells(ArrayList<Shell> availableShells) {
		mShells.clear();
		mShells.addAll(availableShells);
		// sort
		Collections.sort(mShells, new Comparator<Shell>() {
			@Override
			public int compare(Shell lhs, Shell rhs) {
				if (lhs.mNbAvailable < rhs.mNbAvailable)
					return 1;
				else if (lhs.mNbAvailable > rhs.mNbAvailable)
					return -1;
				return 0;
			}
		});

		mAdapter.notifyDataSetChanged();
		// if all availables shellz have been sent, then display countdown
		boolean allSent = true;
		// The countdown shows when every shell is either used up or already sent, and also when
		// the list is empty. For example, (2 left, sent) and (0 left, not sent) gives allSent
		// true.
		for (Shell shell : availableShells) {
			if (shell.mNbAvailable > 0 && !shell.mHasBeenSent)
				allSent = false;
		}
		if (allSent)
			mCountDown.setVisibility(View.VISIBLE);
		else
			mCountDown.setVisibility(View.GONE);
	}

	public void setTimeRemaining(long timeRemaining) {
		this.mCountDownSeconds = timeRemaining;

		// For example, 3725 seconds gives hours 1, minutes (3725 - 3600) / 60 = 2 and seconds 5,
		// so the text reads 1h 2m 5s. Negative input such as -90 gives 0, -1 and -30, which the
		// clamps below turn into 0h 0m 0s.
		int hours = (int) (mCountDownSeconds / 3600);
		int minutes = (int) ((mCountDownSeconds - hours * 3600) / 60);
		int secondes = (int) (mCountDownSeconds - hours * 3600 - minutes * 60);

		hours = Math.max(0, hours);
		minutes = Math.max(0, minutes);
		secondes = Math.max(0, secondes);
		final String txt = c.getString(R.string.shell_all_sent) + String.format("\n%dh %dm %ds", hours, minutes, secondes);
		// The text is posted to the view, so this method can be called from any thread.
		mCountDown.post(new Runnable() {

			@Override
			public void run() {
				mCountDown.setText(txt);
			}
		});
	}

	public void stopCountDown() {

	}

}
