package com.bridara.bridara.social;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.User;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.shop.Shopv3Activity;
import com.bridara.bridara.social.trades.DealPickLevelPopup;
import com.bridara.bridara.social.trades.MultiTradePopup;
import com.bridara.bridara.ui.LazyListAdapter;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.UrlApi;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen where the user picks up to five of their own bridara and up to five of a friend's, then
 * sends a trade request or, when started for deal creation, posts a deal with no real friend on
 * the other side.
 */
public class MultiTradeActivity extends MActivity implements SocialNews.OnSocialNewChangeListener {

	/**
	 * Maximum number of bridara each side may pick.
	 * */
	private static final int MAX_BRIDARA = 5;
	/**
	 * Per-side pick limit; drops to 1 when the friend has no multitrade, which also switches the
	 * over-limit warning text.
	 */
	private int mCurrentLimit = MAX_BRIDARA;

	private TextView txtMyName;
	private TextView txtFriendName;
	private Button mButtonTrade;

	private ListView mMyList; // List of bridara
	private ListView mFriendList;
	private ArrayList<Ralrerix> mMyBridara = new ArrayList<Ralrerix>();
	private ArrayList<Ralrerix> mFriendBridara = new ArrayList<Ralrerix>();

	/**
	 * Array of bridara picked.
	 * */
	private ArrayList<Ralrerix> mMyPickedBridara = new ArrayList<Ralrerix>();
	private ArrayList<Ralrerix> mFriendPickedBridara = new ArrayList<Ralrerix>();

	private ImageView[] mMyImgs;
	private ImageView[] mFriendImgs;

	private RalrerixMultiTradeListAdapter mFriendAdapter;

	private Friend mFriend;
	
	private boolean mIsPremium;
	private boolean mIsusedFordeal = false;
	/** A gift to the friend: a trade that asks nothing back (the newer screens' gift button). */
	private boolean mIsGift;

	/**
	 * The newer screens' way in (their NewPostDealActivity): a trade with this friend, as the game
	 * knows it (SocialNews, its pets once its profile was loaded), or a gift to it. A deal of the
	 * trade center (no friend, canPostForFree) is not opened this way.
	 */
	public static void start(Activity activity, com.bridara.mobblescommon.social.Friend friend, boolean isGift, boolean canPostForFree) {
		Friend known = RalrerixApplication.mSocialNews.getFriendByUsername(friend.name);
		Intent intent = new Intent(activity, MultiTradeActivity.class);
		intent.putExtra("friend", known != null ? known : new Friend(friend.name));
		intent.putExtra("gift", isGift);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.multitrade_activity);

		TextView title = (TextView) findViewById(R.id.txtTitle);
		style(title, this);

		mIsPremium = getIntent().getBooleanExtra("dealPremium",
				false);
		mIsusedFordeal = getIntent().getBooleanExtra("dealCreation",
				false);
		mIsGift = getIntent().getBooleanExtra("gift", false);
		if (mIsGift) {
			title.setText(R.string.multitrade_title_gift);
		}

		txtMyName = (TextView) findViewById(R.id.txtMyName);
		txtFriendName = (TextView) findViewById(R.id.txtFriendName);
		mButtonTrade = (Button) findViewById(R.id.buttonTrade);
		mMyList = (ListView) findViewById(R.id.myList);
		mFriendList = (ListView) findViewById(R.id.friendList);

		mFriend = (Friend) getIntent().getSerializableExtra("friend");

		// Deal mode replaces any friend from the intent with an empty Friend flagged for
		// multitrade, so the full limit of 5 applies; its ralrerix list is then filled from the
		// mobblepedia download.
		if (mIsusedFordeal) {
			mFriend = new Friend();
			mFriend.mHasMultitrade = true;

			title.setText(R.string.multitrade_title_deal);

			String buttonText = getString(R.string.multitrade_post_deal);
			if (mIsPremium) {
				// The price shown on the button is only text here: 10 with the mobdoll icon for
				// premium, 50 with the crystal icon otherwise.
				buttonText += " 10";
				mButtonTrade.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.shop_icone_mobdoll_27x27, 0);
			} else {
				buttonText += " 50";
				mButtonTrade.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.shop_icone_crystal_30x26, 0);
			}
			mButtonTrade.setText(buttonText);
		}

		// Outside deal mode the intent must carry a "friend" extra, or this dereference fails.
		if (!mFriend.mHasMultitrade) {
			mCurrentLimit = 1;
		}

		// Both slot arrays hold exactly five views, matching MAX_BRIDARA; refreshPickedBridara
		// fills slots by index from the picked lists.
		mMyImgs = new ImageView[5];
		mMyImgs[0] = (ImageView) findViewById(R.id.mymob1);
		mMyImgs[1] = (ImageView) findViewById(R.id.mymob2);
		mMyImgs[2] = (ImageView) findViewById(R.id.mymob3);
		mMyImgs[3] = (ImageView) findViewById(R.id.mymob4);
		mMyImgs[4] = (ImageView) findViewById(R.id.mymob5);

		mFriendImgs = new ImageView[5];
		mFriendImgs[0] = (ImageView) findViewById(R.id.friendmob1);
		mFriendImgs[1] = (ImageView) findViewById(R.id.friendmob2);
		mFriendImgs[2] = (ImageView) findViewById(R.id.friendmob3);
		mFriendImgs[3] = (ImageView) findViewById(R.id.friendmob4);
		mFriendImgs[4] = (ImageView) findViewById(R.id.friendmob5);

		mMyList.setDivider(null);
		mFriendList.setDivider(null);

		txtMyName.setText(User.mUsername);
		txtFriendName.setText(mFriend.mName);

		txtMyName.setTypeface(getFont(this));
		txtFriendName.setTypeface(getFont(this));
		((TextView) findViewById(R.id.txtSelectedBridara))
				.setTypeface(getFont(this));

		UiUtil.styleButton(this, mButtonTrade, 3);

		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty slots carry a null tag, so taps on them do nothing; filled slots carry the
				// ralrerix's uuid.
				if (v.getTag() == null) {
					return;
				}

				String uuid = (String) v.getTag();

				for (int i = 0; i < mMyImgs.length; i++) {
					if (v == mMyImgs[i]) {
						smoothScroolTo(true, uuid);
						return;
					}
				}
				for (int i = 0; i < mFriendImgs.length; i++) {
					if (v == mFriendImgs[i]) {
						smoothScroolTo(false, uuid);
						return;
					}
				}
			}
		};
		for (ImageView i : mMyImgs) {
			i.setOnClickListener(l);
		}
		for (ImageView i : mFriendImgs) {
			i.setOnClickListener(l);
		}

		mButtonTrade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = getString(R.string.friendprofile_trade_button);
				String ralrerixLeftBtn = getResources().getString(
						android.R.string.cancel);

				new MultiTradePopup(MultiTradeActivity.this, mIsusedFordeal,
						mFriend.mName, mMyPickedBridara, mFriendPickedBridara,
						title, ralrerixLeftBtn, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mIsusedFordeal) {
									askDeal();
								} else {
									askTrade();
								}
							}
						}, null).show();
			}
		});

		// Starts disabled because nothing is picked yet; refreshPickedBridara re-evaluates it
		// after every pick.
		setTradeButtonActivated(false);

		populateLists();
	}

	/**
	 * Both source lists are sorted in place, and the adapters then strip untradable states from
	 * those same list objects, so mMyBridara and mFriendBridara stay index-aligned with the rows
	 * smoothScroolTo scrolls to.
	 */
	private void populateLists() {
		mMyBridara = RalrerixApplication.getInstance().getBridara();
		mFriendBridara = mFriend.mBridara;

		Collections.sort(mMyBridara, Ralrerix.mLevelComparator);
		Collections.sort(mFriendBridara, Ralrerix.mLevelComparator);

		RalrerixMultiTradeListAdapter adapter = new RalrerixMultiTradeListAdapter(
				this, mIsusedFordeal, mMyBridara, mMyPickedBridara, mImgCache,
				true, new FriendProfileActivity.OnRalrerixPickedListener() {

					@Override
					public void onRalrerixPicked(Ralrerix ralrerix) {
						// Tapping a picked ralrerix unpicks it; a new pick past mCurrentLimit shows
						// the warning instead of being added.
						if (mMyPickedBridara.contains(ralrerix)) {
							mMyPickedBridara.remove(ralrerix);
						} else {
							if (mMyPickedBridara.size() < mCurrentLimit) {
								mMyPickedBridara.add(ralrerix);
							} else {
								showWarningNoMoreThan5();
							}

						}

						refreshPickedBridara();
					}
				});
		mMyList.setAdapter(adapter);

		mFriendAdapter = new RalrerixMultiTradeListAdapter(this, mIsusedFordeal,
				mFriendBridara, mFriendPickedBridara, mImgCache, false,
				new FriendProfileActivity.OnRalrerixPickedListener() {
					@Override
					public void onRalrerixPicked(final Ralrerix ralrerix) {
						if (mFriendPickedBridara.contains(ralrerix)) {
							mFriendPickedBridara.remove(ralrerix);
							refreshPickedBridara();
							mFriendAdapter.notifyDataSetChanged();
						} else {
							if (mFriendPickedBridara.size() < mCurrentLimit) {
								// The inner contains check repeats the outer one and cannot be
								// false here.
								if (!mIsusedFordeal) {
									if (!mFriendPickedBridara.contains(ralrerix)) {
										mFriendPickedBridara.add(ralrerix);
										refreshPickedBridara();
										mFriendAdapter.notifyDataSetChanged();
									}
								} else {
									// In deal mode the friend-side ralrerix is added only after a
									// level is chosen, and that level is written onto the shared
									// Ralrerix object itself.
									new DealPickLevelPopup(
											MultiTradeActivity.this,
											new DealPickLevelPopup.OnRalrerixLevelPickedListener() {

												@Override
												public void onRalrerixLevelPicked(
														int level) {
													mFriendPickedBridara
															.add(ralrerix);
													ralrerix.setLevel(level);

													refreshPickedBridara();
													mFriendAdapter
															.notifyDataSetChanged();
												}
											}).show();
								}
							} else {
								showWarningNoMoreThan5();
								return;
							}
						}
					}
				});
		mFriendList.setAdapter(mFriendAdapter);
		// A gift asks nothing back: the friend's pets are not offered.
		if (mIsGift) {
			mFriendList.setVisibility(View.GONE);
		}

		// For a deal, every ralrerix kind from the mobblepedia can be asked for
		if (mIsusedFordeal) {
			final RalrerixProgressDialog loading = new RalrerixProgressDialog(this);
			loading.setMessage(R.string.loading);
			loading.show();

			// Each mobblepedia entry becomes a bare Ralrerix with hearts -1; the adapter treats
			// points of -1 as the marker that hides the level on the friend side. On any response
			// without success 1 the list stays empty but the dialog still closes.
			InstantDownloadTask downloadRalrerixAvailable = new InstantDownloadTask(UrlApi.getUrlRalrerixPedia(),	"GET", null, new RequestListener() {
						@Override
						public void onTaskComplete(JSONObject json) {
							final ArrayList<Ralrerix> fetched = new ArrayList<Ralrerix>();
							if (json.optInt("success") == 1) {
								JSONArray bridara = json.optJSONArray("data");
								for (int i = 0; i < bridara.length(); i++) {
									Ralrerix m = new Ralrerix();
									m.mKindId = bridara.optJSONObject(i).optInt("kindId");
									m.mName = bridara.optJSONObject(i).optString("name");
									m.setHearts(-1);
									fetched.add(m);
								}
							}
							// The list is filled and the adapter notified on the UI thread because
							// this callback is not assumed to run there.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mFriendBridara.addAll(fetched);
									mFriendAdapter.notifyDataSetChanged();
									loading.dismiss();
								}
							});
						}
					});
			downloadRalrerixAvailable.start();
		}
	}

	/**
	 * Shows the numeric limit when the full limit applies, otherwise the message for friends
	 * without multitrade.
	 */
	private void showWarningNoMoreThan5() {
		String message = "";
		if (mCurrentLimit == MAX_BRIDARA) {
			message = getString(R.string.trade_limit_number, mCurrentLimit);
		} else {
			message = getString(R.string.trade_limit_older_user);
		}
		new RalrerixPopup(this)
				.setMessage(message)
				.setPositiveButton(R.string.OK, null).show();
	}

	/**
	 * Posts the deal and maps server codes: 1 posted and closes with RESULT_OK, 3 not enough
	 * currency with a link to the shop, 4 bridara unavailable, anything else a generic error.
	 */
	private void askDeal() {
		final RalrerixProgressDialog loading = new RalrerixProgressDialog(this);
		loading.setMessage(getString(R.string.loading));

		InstantDownloadTask createDeal = SocialCalls.createDeal(this,
				mIsPremium, mMyPickedBridara, mFriendPickedBridara,
				new RequestListener() {

					@Override
					public void onTaskComplete(JSONObject json) {
						loading.dismiss();

						if (json.has("success")) {
							int returnedCode = json.optInt("success");

							if (returnedCode == 1) {
								if (!mIsPremium)
									Wallet.getInstance().incrementCristal(-50);
								else
									Wallet.getInstance().setMobbDolls(Wallet.getInstance().getAmountMobbDolls() - 10);
								new RalrerixPopup(MultiTradeActivity.this)
										.setMessage(
												R.string.tradecenter_offer_posted)
										.setPositiveButton(R.string.OK,
												new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														setResult(RESULT_OK);
														finish();
													}
												}).show();
							} else if (returnedCode == 2) {
								new RalrerixPopup(MultiTradeActivity.this)
										.setMessage(R.string.error)
										.setPositiveButton(R.string.OK, null)
										.show();
							} else if (returnedCode == 3) {
								String message = getString(mIsPremium ? R.string.shop_buy_popup_not_enough_mobdolls
										: R.string.shop_buy_popup_not_enough_crystals);
								String btnText = getString(mIsPremium ? R.string.casual_death_revive_popup_not_enough_mobdols_confirm
										: R.string.shop_buy_crystals_title);

								new RalrerixPopup(MultiTradeActivity.this)
										.setMessage(message)
										.setNegativeButton(R.string.cancel,
												null)
										.setPositiveButton(btnText,
												new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														// Redirect user to
														// 'get more mobdolls'
														// section in SHOP
														Intent toshop = new Intent(
																MultiTradeActivity.this,
																Shopv3Activity.class);
														toshop.putExtra(
																"moreMobDolls",
																true);
														startActivity(toshop);
													}
												}).show();
							} else if (returnedCode == 4) {
								new RalrerixPopup(MultiTradeActivity.this)
										.setMessage(
												R.string.tradecenter_error_bridara_not_available)
										.setPositiveButton(R.string.OK, null)
										.show();
							} else {
								new RalrerixPopup(MultiTradeActivity.this)
										.setMessage(R.string.error)
										.setPositiveButton(R.string.OK, null)
										.show();
							}

							// Whatever the code, the server's list of bridara to delete is applied
							// locally.
							JSONArray bridaraToDeleteJSON = json
									.optJSONArray("bridaraToDelete");
							SocialCalls.deleteBridaraFromJSON(
									MultiTradeActivity.this,
									bridaraToDeleteJSON);
						} else {
							MultiTradeActivity.this.toast(R.string.error, null);
						}
					}
				}, mHandler);
		createDeal.start();

		// Cancelling the progress dialog cancels the request; if that lands after completion the
		// callback may already have run.
		loading.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				createDeal.cancel();
			}
		});
		loading.show();
	}

	/**
	 * Sends a trade request to the friend by name. Codes: 1 sent, 2 or 3 bridara no longer
	 * available, 4 friend doesn't exist, 6 request already exists, anything else a generic error.
	 */
	private void askTrade() {
		final RalrerixProgressDialog loading = new RalrerixProgressDialog(this);
		loading.setMessage(getString(R.string.loading));

		InstantDownloadTask mTradeAsk = SocialCalls.TradeTransaction.ask(this, mFriend.mName,
				mMyPickedBridara, mFriendPickedBridara, new RequestListener() {

					@Override
					public void onTaskComplete(JSONObject json) {
						loading.dismiss();

						if (json.has("success")) {
							int returnedCode = json.optInt("success");

							if (returnedCode == 1) {
								// Success
								new RalrerixPopup(MultiTradeActivity.this)
										.setMessage(
												R.string.friendprofile_trade_request_text_sucessful)
										.setPositiveButton(R.string.OK,
												new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														MultiTradeActivity.this
																.finish();
													}
												}).show();
							} else if (returnedCode == 2
									|| returnedCode == 3) {
								new RalrerixPopup(MultiTradeActivity.this)
										.setMessage(
												R.string.friendprofile_trade_request_text_bridara_not_available_anymore_text)
										.setPositiveButton(R.string.OK, null)
										.show();
							} else if (returnedCode == 4) {
								new RalrerixPopup(MultiTradeActivity.this)
										.setMessage(
												R.string.inbox_friend_doesnt_exist)
										.setPositiveButton(R.string.OK, null)
										.show();
							} else if (returnedCode == 6) {
								new RalrerixPopup(MultiTradeActivity.this)
										.setMessage(
												R.string.friendprofile_trade_request_text_already_exists)
										.setPositiveButton(R.string.OK, null)
										.show();
							} else {
								new RalrerixPopup(MultiTradeActivity.this)
										.setMessage(R.string.error)
										.setPositiveButton(R.string.OK, null)
										.show();
							}

							JSONArray bridaraToDeleteJSON = json
									.optJSONArray("bridaraToDelete");
							SocialCalls.deleteBridaraFromJSON(MultiTradeActivity.this,
									bridaraToDeleteJSON);
						} else {
							MultiTradeActivity.this.toast(R.string.error, null);
						}
					}
				}, mHandler);
		mTradeAsk.start();

		loading.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mTradeAsk.cancel();
			}
		});
		loading.show();
	}
	
	/**
	 * Scrolls the matching list to the ralrerix with the given uuid.
	 * */
	private void smoothScroolTo(boolean mine, String uuid) {
		ArrayList<Ralrerix> list;

		if (mine) {
			list = mMyBridara;
		} else {
			list = mFriendBridara;
		}

		ListView target;
		if (mine) {
			target = mMyList;
		} else {
			target = mFriendList;
		}

		int targetPos = -1;
		// No break, so on duplicate uuids the last match wins; an unknown uuid leaves the list
		// unscrolled.
		for (int i = 0; i < list.size(); i++) {
			Ralrerix m = list.get(i);
			if (m.mUuid.equals(uuid)) {
				targetPos = i;
			}
		}

		if (targetPos != -1) {
			target.smoothScrollToPosition(targetPos);
		}
	}

	/**
	 * Style 3 is used for enabled and 5 for disabled, the same 3 applied in onCreate.
	 */
	private void setTradeButtonActivated(boolean set) {
		mButtonTrade.setClickable(set);
		mButtonTrade.setEnabled(set);
		UiUtil.styleButton(this, mButtonTrade, (set ? 3
				: 5));
	}

	private void refreshPickedBridara() {
		for (int i = 0; i < mMyImgs.length; i++) {
			ImageView img = mMyImgs[i];
			if (i < mMyPickedBridara.size()) {
				Ralrerix m = mMyPickedBridara.get(i);
				// Slot images come from the cache by posing key only; a bitmap not yet cached
				// leaves the slot empty until the next refresh.
				String uuid = Ralrerix.posing(m.mKindId, 10, 0, 0);
				img.setImageBitmap(mImgCache.getBitmap(uuid));
				img.setTag(m.mUuid);
			} else {
				img.setImageBitmap(null);
				img.setTag(null);
			}
		}

		for (int i = 0; i < mFriendImgs.length; i++) {
			ImageView img = mFriendImgs[i];
			if (i < mFriendPickedBridara.size()) {
				Ralrerix m = mFriendPickedBridara.get(i);
				String uuid = Ralrerix.posing(m.mKindId, 10, 0, 0);
				img.setImageBitmap(mImgCache.getBitmap(uuid));
				img.setTag(m.mUuid);
			} else {
				img.setImageBitmap(null);
				img.setTag(null);
			}
		}

		// A gift needs one of mine; a trade needs a friend's ralrerix; a deal needs bridara on both sides
		if (mIsGift) {
			setTradeButtonActivated(mMyPickedBridara.size() > 0);
		} else if (!mIsusedFordeal) {
			setTradeButtonActivated(mFriendPickedBridara.size() > 0 ? true
					: false);
		} else {
			setTradeButtonActivated(mFriendPickedBridara.size() > 0
					&& mMyPickedBridara.size() > 0 ? true : false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listener registration is tied to the resumed state so the shared news object never keeps
		// a paused activity.
		if (RalrerixApplication.mSocialNews != null)
			RalrerixApplication.mSocialNews.mListeners.add(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (RalrerixApplication.mSocialNews != null)
			RalrerixApplication.mSocialNews.mListeners.remove(this);
	}

	@Override
	public void onChanged() {
		if (RalrerixApplication.mSocialNews != null)
			RalrerixApplication.mSocialNews.mNeedsRefresh = true;
	}

	@Override
	public String getName() {
		return "MultiTrade";
	}

	/**
	 * Row adapter for one side; the picked list is shared with the activity, so selection is drawn
	 * from it directly.
	 */
	public class RalrerixMultiTradeListAdapter extends LazyListAdapter {

		private HashSet<Integer> mIdsSelected = new HashSet<Integer>();
		private boolean mOnleft;
		private ArrayList<Ralrerix> mPickedBridara;

		private Context mCtx;
		private LayoutInflater mLayoutInflater;
		private ArrayList<Ralrerix> mItems;
		private Typeface mFont;
		private boolean mIsUsedForDeal = false;
		public FriendProfileActivity.OnRalrerixPickedListener mOnRalrerixPicked;
		private ImageCache mImgCache;

		public RalrerixMultiTradeListAdapter(Context ctx, boolean isusedFordeal, ArrayList<Ralrerix> list,
				ArrayList<Ralrerix> pickedBridara, ImageCache imgCache, boolean onleft, FriendProfileActivity.OnRalrerixPickedListener listener) {
			mImgCache = imgCache;
			
			mCtx = ctx;
			mIsUsedForDeal = isusedFordeal;
			mFont = getFont(ctx);
			mPickedBridara = pickedBridara;

			// Bridara in these states can't be traded
			Iterator<Ralrerix> iter = list.iterator(); 
			while(iter.hasNext()) {
				Ralrerix m = iter.next();
				if(m.isStateIn(12, 24)) {
					iter.remove();
				}
			}
			
			mItems = list;
			mLayoutInflater = LayoutInflater.from(ctx);
			mOnRalrerixPicked = listener;
			mOnleft = onleft;
		}

		/**
		 * Compares by identity, not equals, so a ralrerix counts as selected only if the same object
		 * is in the picked list.
		 */
		private boolean isRalrerixSelected(Ralrerix cmp) {
			for (Ralrerix m : mPickedBridara) {
				if (cmp == m) {
					return true;
				}
			}
			return false;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			final Ralrerix ralrerix = mItems.get(position);

			if (convertView == null) {

				convertView = mLayoutInflater.inflate(
						R.layout.friends_multitrade_ralrerix_item, null);
			}

			TextView tvLevel = ((TextView) convertView
					.findViewById(R.id.friendProfileMobListLevel));
			tvLevel.setVisibility(View.VISIBLE);
			final boolean isAlreadySelecte = isRalrerixSelected(ralrerix);

			// The background resource set next replaces the red colour right away.
			if (isAlreadySelecte) {
				convertView.setBackgroundColor(Color.RED);
				convertView.setBackgroundResource(R.drawable.selection_ralrerix);
				tvLevel.setTextColor(getResources().getColor(R.color.brown));
			} else {
				if (mOnleft) {
					tvLevel.setTextColor(0xFF097EA5);
					if (position % 2 == 0) {
						convertView.setBackgroundColor(0xFF92DCFF);
					} else {
						convertView.setBackgroundColor(0xFF5FD0FF);
					}
				} else {
					tvLevel.setTextColor(0xFFCE5A2E);
					if (position % 2 == 0) {
						convertView.setBackgroundColor(0xFFFFCF95);
					} else {
						convertView.setBackgroundColor(0xFFFFB682);
					}

					// hide level number on available ralrerix to trade at
					// deal creation activity
					if (mIsUsedForDeal && ralrerix.mPoints.get() == -1) {
						tvLevel.setVisibility(View.GONE);
					}
				}
			}
			
			tvLevel.setText(mCtx.getString(R.string.level) + " " + ralrerix.getLevel());
			tvLevel.setTypeface(mFont);

			ProgressBar loading = (ProgressBar) convertView.findViewById(R.id.friendProfileMobLoading);
			ImageView img = ((ImageView) convertView.findViewById(R.id.friendProfileMobListImg));
			img.clearAnimation();
			img.setVisibility(View.INVISIBLE);
			String uuid = Ralrerix.posing(ralrerix.mKindId, 10, 0, 0);
			setImageAsync(img, loading, UrlImage.getUrlPosing(10,
					ralrerix.mKindId), uuid, mImgCache);
			
			TextView tvName = (TextView) convertView.findViewById(R.id.friendProfileMobListName);
			tvName.setText(ralrerix.mName.toUpperCase());
			tvName.setTypeface(mFont);

			convertView.setPadding(5, 5, 5, 5);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnRalrerixPicked.onRalrerixPicked(ralrerix);
					// The selection state captured at bind time decides this; mIdsSelected is kept
					// alongside but the row appearance comes from the picked list.
					if (!isAlreadySelecte) {
						mIdsSelected.add(ralrerix.mId);
					} else {
						mIdsSelected.remove(ralrerix.mId);
					}
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
	}
}
