/*
 * Shows one friend's profile, found by the "username" intent extra, and lets the user delete the
 * friend, start a trade, pick a fight or give shells. downloadAndRefresh fetches the profile and
 * copies its bridara into the matching Friend held by the shared social news object.
 * updateInfosOnScreen then redraws everything from that shared entry, not from the response.
 * Tapping a row's fight image stores that ralrerix in mRalrerixPickedFriend, which the
 * pick-and-confirm chain reads when it launches the fight screen. A Timer counts down the shell
 * reset until onDestroy cancels it under the same lock the response handler uses.
 */
package com.bridara.bridara.social;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridara.bridara.Analytics;
import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.catching.PopupPickMyRalrerix;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.User;
import com.bridara.bridara.fight.NewFightBridaraActivity;
import com.bridara.bridara.social.shells.GiveShellzPopup;
import com.bridara.bridara.social.shells.Shell;
import com.bridara.bridara.ui.LazyListAdapter;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.MVibrator;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendProfileActivity extends MActivity implements
		SocialNews.OnSocialNewChangeListener {
	/**
	 * Called when one of the user's own bridara has been picked
	 */
	public interface OnRalrerixPickedListener {
		void onRalrerixPicked(Ralrerix ralrerix);
	}

	/**
	 * Rows show the friend's bridara; tapping the fight image picks that ralrerix and opens the
	 * picker for one of the user's own.
	 */
	private class RalrerixListAdapter extends LazyListAdapter {

		private LayoutInflater mLayoutInflater;
		private ArrayList<Ralrerix> mItems;
		private com.bridara.bridara.util.caching.ImageCache mImgCache;
		private Context mCtx;

		/**
		 * Keeps the activity's mBridara by reference, not a copy, so the rows show whatever
		 * updateInfosOnScreen clears, refills and sorts, once notifyDataSetChanged is called.
		 */
		public RalrerixListAdapter(Context ctx, ArrayList<Ralrerix> items,
				ImageCache imgCache) {
			mCtx = ctx;
			mImgCache = imgCache;
			mItems = items;
			mLayoutInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int p) {
			return mItems.get(p);
		}

		@Override
		public long getItemId(int p) {
			return 0;
		}

		@Override
		public View getView(int p, View v, ViewGroup parent) {
			final Ralrerix m = mItems.get(p);
			// Recycled rows skip inflation, so every text, image and click listener below is set
			// again on each bind and always points at the ralrerix for position p.
			if (v == null)
				v = mLayoutInflater.inflate(
						R.layout.friend_profile_mobblelist_item_3, null);

			TextView txt = (TextView) v
					.findViewById(R.id.friendProfileLevelRalrerix);

			// c'est la textview du fight
			final TextView txt2 = (TextView) v
					.findViewById(R.id.friendProfileFightTxt);

			// c'est l'imageview du fight
			ImageView img = (ImageView) v
					.findViewById(R.id.friendProfileFightRalrerix);

			txt.setTypeface(getFont(mCtx));
			MActivity.style(txt2, mCtx);
			txt.setText(getString(R.string.level) + " " + m.getLevel());

			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mVibrator.vibrate(40);
					// Stored on the activity before the picker opens, because the trade
					// confirmation and the fight intent read mRalrerixPickedFriend later. Each tap
					// overwrites it.
					mRalrerixPickedFriend = m;
					launchPickMyRalrerixDialog();
				}
			});

			ProgressBar progressBar = (ProgressBar) v
					.findViewById(R.id.friendProfileMobLoading);
			ImageView icon = (ImageView) v
					.findViewById(R.id.friendProfileMobListImg);
			// The cache key and the download URL are built from the same kind id and the same 10,
			// so a cached image matches the one that would be fetched.
			final String cache_name = Ralrerix.posing(m.mKindId, 10, 0, 0);
			setImageAsync(icon, progressBar,
					UrlImage.getUrlPosing(10, m.mKindId), cache_name,
					mImgCache);

			TextView txtName = (TextView) v
					.findViewById(R.id.friendProfileMobListName);
			txtName.setText(m.mName);
			txtName.setTypeface(mFont);

			return v;
		}

	}

	private RalrerixListAdapter mListAdapter;
	private ArrayList<Ralrerix> mBridara;
	private ListView mListBridara;
	private TextView mtextNbBridara;
	private ImageView mImgStatus;
	private TextView mtextNbPoints;
	private TextView mtextNbBridaraBottom;
	private TextView mtextName;
	private View mFriendDelete;
	private Typeface mFont;
	private Button buttonTrade;
	private InboxView mInboxView;
	private FrameLayout mInboxWrapper;
	/**
	 * Replaced on each updateInfosOnScreen from the social news entry. The delete, trade and fight
	 * handlers read it when clicked.
	 */
	private Friend mFriend;
	private String mUsername;
	private Ralrerix mRalrerixPickedFriend;
	private PopupPickMyRalrerix mPopupPickMyRalrerix;
	private RalrerixProgressDialog mProgressDialog;
	private MVibrator mVibrator;
	private ImageView mButtonGiveShells;
	private GiveShellzPopup mPopupGiveShells;
	private ArrayList<Shell> mShells;
	/**
	 * Set from the response's shell_reset value and then decremented by one every second on the
	 * timer thread.
	 */
	private long mTimeRemainingBeforeResetShells;
	/**
	 * Created with the activity and set to null in onDestroy. A null here tells the response
	 * handler not to schedule.
	 */
	private Timer mTimerCountDownResetShells = new Timer();
	private TimerTask mTaskCountDownResetShells;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_profile);
		mVibrator = new MVibrator(
				(Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
		mProgressDialog = new RalrerixProgressDialog(this);
		mFont = getFont();
		mImgCache = ((RalrerixApplication) getApplication()).getImageCache();
		mtextName = (TextView) findViewById(R.id.friendProfileName);
		mtextNbBridara = (TextView) findViewById(R.id.friendProfileNbBridara);
		// Every lookup, in the profile request and in social news, is keyed by this username.
		mUsername = getIntent().getStringExtra("username");

		mInboxView = new InboxView(this);
		// The inbox stays hidden until update() is called.
		mInboxView.setVisibility(View.GONE);
		mInboxWrapper = (FrameLayout) findViewById(R.id.inboxIcon);
		mInboxWrapper.addView(mInboxView);

		mtextName.setTypeface(mFont);
		mtextNbBridara.setTypeface(mFont);
		mBridara = new ArrayList<Ralrerix>();
		mListBridara = (ListView) findViewById(R.id.friendProfileMobList);
		mListAdapter = new RalrerixListAdapter(this, mBridara, mImgCache);
		mListBridara.setAdapter(mListAdapter);

		mtextNbBridaraBottom = (TextView) findViewById(R.id.numInvites);
		mtextNbBridaraBottom.setTypeface(mFont);

		mtextNbPoints = (TextView) findViewById(R.id.profileNbPoints);
		style(mtextNbPoints);
		mImgStatus = (ImageView) findViewById(R.id.profileImgStatus);

		// Hidden until updateInfosOnScreen sets the points-based image.
		mImgStatus.setVisibility(View.INVISIBLE);

		mFriendDelete = findViewById(R.id.friendDelete);
		mFriendDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion needs confirmation. The request runs only from the positive button, and
				// mFriend.mName is read when this popup is built.
				new RalrerixPopup(FriendProfileActivity.this)
						.setMessage(
								String.format(
										getString(R.string.friend_profile_delete_ask),
												mFriend.mName))
						.setPositiveButton(
								R.string.friend_profile_delete_confirm,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										final RalrerixProgressDialog progress = RalrerixProgressDialog
												.show(FriendProfileActivity.this,
														"",
														getString(R.string.loading));
										SocialCalls
												.removeFriends(
														FriendProfileActivity.this,
														new RequestListener() {
															@Override
															public void onTaskComplete(
																	JSONObject jResp) {
																progress.dismiss();
																int success = jResp
																		.optInt("success");
																// Only success code 1 counts as deleted. Any other
																// value shows the generic error and leaves the
																// screen open.
																if (success == 1) {
																	new RalrerixPopup(
																	FriendProfileActivity.this)
																			.setMessage(
																					R.string.friend_profile_delete_success)
																			.setPositiveButton(
																					R.string.OK,
																					new View.OnClickListener() {
																						@Override
																						public void onClick(
																								View v) {
																							// Result code 3 is set only here, after the user
																							// acknowledges the deletion, and the activity then
																							// finishes.
																							setResult(3);
																							finish();
																						}
																					})
																			.show();
																} else {
																	new RalrerixPopup(
																			FriendProfileActivity.this)
																			.setMessage(
																					R.string.error)
																			.show();
																}
															}
														},
														mFriend.mName).start();
									}
								})
						.setNegativeButton(R.string.cancel, null).show();
			}
		});

		buttonTrade = (Button) findViewById(R.id.button1);
		// Trade stays hidden until a friend entry has been found and drawn.
		buttonTrade.setVisibility(View.GONE);
		UiUtil.styleButton(this, buttonTrade, 3);
		
		// Created before downloadAndRefresh because the response handler calls setName,
		// setTimeRemaining and setShells on it.
		mPopupGiveShells = new GiveShellzPopup(this);

		downloadAndRefresh(true);
		mButtonGiveShells = (ImageView) findViewById(R.id.gift);
		mButtonGiveShells.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPopupGiveShells.show();
				Log.v("Shell", "mPopupGiveShells="+mPopupGiveShells);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Redraws at once from the current social news, then fetches again with the progress
		// dialog.
		updateInfosOnScreen();
		downloadAndRefresh(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (RalrerixApplication.mSocialNews != null) {
			// Registered here and removed in onPause, so this activity is in the listener list
			// only between onResume and onPause.
			RalrerixApplication.mSocialNews.mListeners.add(this);
		}

		if (mPopupPickMyRalrerix != null) {
			// An existing picker was built from the user's bridara at that time, so it is redrawn
			// on return.
			mPopupPickMyRalrerix.refresh();
		}

		mInboxView.update(RalrerixApplication.mSocialNews);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (RalrerixApplication.mSocialNews != null) {
			RalrerixApplication.mSocialNews.mListeners.remove(this);
		}
		
		Analytics.socialFriendProfileLeft();
	}

	/**
	 * Opens a picker over the user's own bridara. Picking one opens PopupConfirmTrade with both
	 * ralrerix. Confirming sets result 4 and starts the fight screen with the user's ralrerix id,
	 * the friend's name and the friend's ralrerix id, and this activity stays open beneath it.
	 */
	private void launchPickMyRalrerixDialog() {
		ArrayList<Ralrerix> mbbls = RalrerixApplication.getInstance().getBridara();
		OnRalrerixPickedListener listener = new OnRalrerixPickedListener() {
			@Override
			public void onRalrerixPicked(final Ralrerix m) {
				new PopupConfirmTrade(FriendProfileActivity.this, m,
						mRalrerixPickedFriend, mFriend.mName,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								setResult(4);
								// intent send to next activity
								Intent intent = new Intent(
										FriendProfileActivity.this,
										NewFightBridaraActivity.class);
								intent.putExtra("ralrerixUdid", m.mUuid);
								intent.putExtra("opponentUserName", mFriend.mName);
								intent.putExtra("opponentRalrerixUdid",
										mRalrerixPickedFriend.mUuid);
								startActivity(intent);
							}
						}).show();
			}
		};

		mPopupPickMyRalrerix = new PopupPickMyRalrerix(this, mbbls, listener);
		mPopupPickMyRalrerix.setTitle(R.string.fight_pick_ralrerix_title);
		mPopupPickMyRalrerix.show();
	}

	/**
	 * Shows the friend's name, points, online status and bridara
	 */
	private void updateInfosOnScreen() {
		if (RalrerixApplication.mSocialNews != null) {

			// mFriend comes from the shared social news, not from the latest response. If the
			// friend is no longer there, the screen closes.
			mFriend = RalrerixApplication.mSocialNews
					.getFriendByUsername(mUsername);
			if (mFriend == null) {
				finish();
			} else {

				// The list is copied into mBridara rather than shared, so the sort below leaves
				// the shared friend's list in its own order.
				mBridara.clear();

				for (Ralrerix m : mFriend.mBridara) {
					mBridara.add(m);
				}

				// Sorts by level, highest first: levels 3, 7, 5 become 7, 5, 3. Equal levels
				// compare as 0, and Collections.sort is stable, so ties keep their earlier order.
				Collections.sort(mBridara, new Comparator<Ralrerix>() {
					@Override
					public int compare(Ralrerix object1, Ralrerix object2) {
						if (object1.getLevel() > object2.getLevel())
							return -1;
						else if (object1.getLevel() < object2.getLevel())
							return 1;
						else
							return 0;
					}
				});

				buttonTrade.setVisibility(View.VISIBLE);
				mtextNbBridara.setVisibility(View.VISIBLE);

				mtextName.setText(mFriend.mName);

				mListAdapter.notifyDataSetChanged();

				// Plural only above 1, so 0 shows "0 RALRERIX".
				mtextNbBridara.setText(mFriend.mBridara.size() + " RALRERIX"
						+ ((mFriend.mBridara.size() > 1) ? "S" : ""));
				mtextNbBridaraBottom.setText(mFriend.mBridara.size()
						+ " RALRERIX" + ((mFriend.mBridara.size() > 1) ? "S" : ""));

				mInboxView.update(RalrerixApplication.mSocialNews);

				mtextNbPoints.setText("" + mFriend.mNbPoints);
				mImgStatus.setImageResource(User
						.nbPointsToRes(mFriend.mNbPoints));
				mImgStatus.setVisibility(View.VISIBLE);
				
				
				TextView txtOnline = (TextView) findViewById(R.id.onlinetxt);
				txtOnline.setTypeface(getFont());

				txtOnline.setVisibility(mFriend.mIsOnline ? View.VISIBLE : View.INVISIBLE);

				// This is the default action. The block below replaces it when either side is
				// flagged, so the order of these two assignments matters.
				buttonTrade.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FriendProfileActivity.this,
								MultiTradeActivity.class);
						intent.putExtra("friend", mFriend);
						startActivity(intent);
					}
				});

				// If either the current user or this friend is flagged, the button turns grey and
				// opens a SuspiciousPopup instead of the trade screen.
				if (User.mIsSuspected || mFriend.mIsSuspicious) {
					UiUtil.setBlackAndWhite(buttonTrade.getBackground());
					buttonTrade.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new SuspiciousPopup(FriendProfileActivity.this, User.mIsSuspected).show();
						}
					});
				}
			}
		} else {
			// With no social news there is nothing to draw from. This popup cannot be cancelled,
			// and its OK button finishes the activity.
			new RalrerixPopup(this).setCancelable(false)
					.setMessage(R.string.error)
					.setPositiveButton(R.string.OK, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					}).show();
		}
	}

	/**
	 * Fetches the profile and copies its bridara into the shared social news entry, then redraws
	 * from it.
	 */
	private void downloadAndRefresh(boolean showDialog) {
		// The top count stays hidden until updateInfosOnScreen makes it visible again after the
		// response.
		mtextNbBridara.setVisibility(View.INVISIBLE);
		mtextNbBridaraBottom.setVisibility(View.INVISIBLE);

		if (showDialog)
			mProgressDialog.show();

		final InstantDownloadTask friendsRequest = SocialCalls
				.getFriendProfile(FriendProfileActivity.this, mUsername,
						new RequestListener() {
							public void onTaskComplete(final JSONObject jResp) {
								// Only success 1 updates data. Any other response still reaches
								// the UI runnable below, which dismisses the dialog and redraws
								// from what social news already holds.
								if (jResp.optInt("success") == 1) {
									JSONObject jFriend = jResp
											.optJSONObject("data");
									// The parsed friend supplies only the name and bridara here.
									// Points and online state on screen come from social news.
									Friend friend = Friend.fromJSON(jFriend);
									mPopupGiveShells.setName(friend.mName);
									// Skipped if the friend is no longer in social news; the list is
									// locked while swapped so other readers never see it half
									// filled.
									Friend known = RalrerixApplication.mSocialNews == null ? null
											: RalrerixApplication.mSocialNews.getFriendByUsername(mUsername);
									if (known != null) {
										ArrayList<Ralrerix> bridara = known.mBridara;
										synchronized (bridara) {
											bridara.clear();
											bridara.addAll(friend.mBridara);
										}
									}
									try {
										// A JSONException while parsing shells skips the countdown
										// and setShells, so the popup keeps its previous shell
										// data.
										mShells =Shell.parseAllShells(jResp.optJSONObject("data").optJSONObject("shell_dict"));
										// The cast drops any fraction, so 12.9 becomes 12. A
										// missing shell_reset makes optDouble return NaN, which
										// casts to 0.
										mTimeRemainingBeforeResetShells = (long)jResp.optJSONObject("data").optDouble("shell_reset");
										// Counts down one per second on the timer thread; each
										// successful response replaces the previous task on the same
										// timer.
										synchronized (FriendProfileActivity.this) {
											// This block uses the same lock as onDestroy. Once the
											// timer has been cancelled and nulled there, a late
											// response schedules nothing; scheduling on a
											// cancelled Timer would throw IllegalStateException.
											if (mTimerCountDownResetShells != null) {
												if (mTaskCountDownResetShells != null) {
													mTaskCountDownResetShells.cancel();
												}
												mTaskCountDownResetShells = new TimerTask() {
													
													@Override
													public void run() {
														// Runs on the Timer's own thread, so the popup's
														// remaining time is set from there, not from the UI
														// thread.
														mTimeRemainingBeforeResetShells-=1;
														if(mPopupGiveShells != null) {
															mPopupGiveShells.setTimeRemaining(mTimeRemainingBeforeResetShells);
														}
														Log.v("Shell", "Timer shells active, remaining:="+mTimerCountDownResetShells);
													}
												};
												// There is no initial delay and the period is 1000
												// ms, so the first decrement happens at once: a
												// reset value of 60 shows 59 immediately, then 58 a
												// second later.
												mTimerCountDownResetShells.schedule(mTaskCountDownResetShells, 0,1000);
											}
										}
										Log.v("Shell", "After parsing, we have "+mShells.size()+" shells");
										mPopupGiveShells.setShells(mShells);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// UI work is posted to the main thread because this callback may
								// run on another thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mProgressDialog.dismiss();
										updateInfosOnScreen();
										// Runs after the redraw, passing whatever bridaraToDelete
										// array the response carried.
										SocialCalls.deleteBridaraFromJSON(FriendProfileActivity.this, jResp.optJSONArray("bridaraToDelete"));
									}
								});
							}
						});
		friendsRequest.start();

		mProgressDialog.setMessage(getString(R.string.loading));
		// Set after start and on every call. Cancelling the dialog cancels the request and closes
		// the screen.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				friendsRequest.cancel();
				finish();// cancel this activity
				dialog.dismiss();
			}
		});
	}

	@Override
	public String getName() {
		return "FriendProfil";
	}

	@Override
	public void onDestroy() {
		// Locks the activity to pair with the response handler's block. purge and cancel stop the
		// countdown task, and null marks the timer as gone.
		synchronized (this) {
			if(mTimerCountDownResetShells != null) {
				mTimerCountDownResetShells.purge();
				mTimerCountDownResetShells.cancel();
				mTimerCountDownResetShells = null;
			}
		}
		super.onDestroy();
	}
	
	@Override
	public void onChanged() {
		// On a social news change, this refetches the profile without a dialog and flags social
		// news for refresh. It then fetches social activity without profiles and updates the inbox
		// on the main thread when data is present.
		downloadAndRefresh(false);
		if (RalrerixApplication.mSocialNews != null) {
			RalrerixApplication.mSocialNews.mNeedsRefresh = true;
			Log.v("M", "onChanged PendingRequestsActivity mNeedsRefresh = true;");
		}
		SocialCalls.getInstantSocialActivityWithoutProfiles(
						FriendProfileActivity.this, new RequestListener() {
							public void onTaskComplete(JSONObject jResp) {
								RalrerixApplication.mSocialNews.setData(jResp
										.optJSONObject("data"));
								if (RalrerixApplication.mSocialNews.hasData()) {
									runOnUiThread(new Runnable() {
										public void run() {
											mInboxView.update(RalrerixApplication.mSocialNews);
										}
									});
								}
							}
						}).start();
	}
}
