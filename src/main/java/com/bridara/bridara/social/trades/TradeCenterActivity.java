/*
 * Lists other users' trade deals fetched page by page from the server, lets the user filter them,
 * and opens a deal in a popup so it can be accepted. loadTrades sends the current filter state to
 * SocialCalls.getDeals, parses the reply into TradeTransactionRequest objects, merges the new ones
 * into mRequests and asks TradeCenterAdapter to refresh. Accepting a deal first checks free rooms,
 * then calls SocialCalls.acceptDeals, and on success opens TransferActivity with request code
 * 1990. When that screen returns result code 3, the list is cleared and reloaded from the first
 * page. The static mShouldRefreshWhenResumed flag lets other code ask for a reload on resume, and
 * each successful load clears it.
 */
package com.bridara.bridara.social.trades;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.casual.NoRoomPopup;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.User;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.social.SocialCalls;
import com.bridara.bridara.social.TradeTransactionRequest;
import com.bridara.bridara.social.TradeTransactionRequestClickListener;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.InstantDownloadTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * The Trade Center is the place where users can see the deals created by other users. Deals can be
 * accepted in this screen.
 * 
 */
public class TradeCenterActivity extends MActivity {

	public static boolean ACTIVATED = true;

	/**
	 * When true, onResume reloads from page 0 without clearing mRequests, so deals already listed
	 * stay and only ids not yet present are appended.
	 */
	public static boolean mShouldRefreshWhenResumed = false;
	
	private TradeCenterAdapter mAdapter;
	/**
	 * Shared with the adapter: loadTrades appends to this list, then calls the adapter's
	 * notifyDataSetChanged to show the change.
	 */
	private ArrayList<TradeTransactionRequest> mRequests = new ArrayList<TradeTransactionRequest>();

	public static final String KEY_POSTFORFREE = "canPostForFree";
	public static final int PRICE_PREMIUM_POST = 10;
	public static final int PRICE_FREE_POST = 50;

	private RalrerixProgressDialog mLoading;
	private TextView mInboxTxt;
	private ListView mListTrades;
	/**
	 * Kept so that opening a deal first dismisses any popup still showing, leaving at most one on
	 * screen.
	 */
	private MultiTradePopup mMultitradePopup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tradecenter_activity);

		mInboxTxt = (TextView) findViewById(R.id.inbox);

		style(mInboxTxt);

		mInboxTxt.setVisibility(View.GONE);

		Button buttonMyOffers = (Button) findViewById(R.id.buttonMyOffers);
		UiUtil.styleButton(this, buttonMyOffers, 3);
		buttonMyOffers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(TradeCenterActivity.this,
						MyDealsActivity.class);
				startActivity(i);
			}
		});
		TextView emptyView = (TextView) findViewById(android.R.id.empty);
		emptyView.setVisibility(View.INVISIBLE);
		style(emptyView);

		((Button) findViewById(R.id.filter))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The filter popup changes mIsAcceptableOnly and mFiltersBridara in place,
						// so their values are copied here to compare against once the popup is
						// dismissed.
						final boolean initialStatus = mIsAcceptableOnly;
						// clone makes a new set holding the same elements, so later changes to
						// mFiltersBridara's membership don't reach initialFilters.
						final HashSet<Ralrerix> initialFilters = (HashSet<Ralrerix>) mFiltersBridara
								.clone();

						TradeCenterFilterPopup p = new TradeCenterFilterPopup(
								TradeCenterActivity.this, mIsAcceptableOnly,
								mFiltersBridara,
								new TradeCenterFilterPopup.OnTradeFiltersSelectedListener() {

									@Override
									public void onTradeFiltersSelectedListener(
											boolean isAcceptableOnly,
											HashSet<Ralrerix> ralrerixFilters) {
										mIsAcceptableOnly = isAcceptableOnly;
									}
								});

						p.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {

								boolean statusChanged = initialStatus != mIsAcceptableOnly;
								boolean filterChanged = false;

								// Two-way containsAll is a set-equality test: adding or removing
								// any filter makes filterChanged true.
								if (initialFilters
										.containsAll(mFiltersBridara)
										&& mFiltersBridara
												.containsAll(initialFilters)) {

									filterChanged = false;
								} else {
									filterChanged = true;
								}

								if (statusChanged || filterChanged) {
									// if things have changed, then we reload
									// the deals from the server.
									mRequests.clear();
									// Clearing first matters because the merge in loadTrades only
									// adds deals whose id is new and never removes any.
									loadTrades(0, 0);
								}

							}
						});

						p.show();

					}
				});

		mListTrades = (ListView) findViewById(R.id.tradecenterList);
		mListTrades.setEmptyView(emptyView);
		mLoading = new RalrerixProgressDialog(this);
		mLoading.setMessage(R.string.loading);

		mAdapter = new TradeCenterAdapter(this, mRequests, new TradeTransactionRequestClickListener() {

			@Override
			public void onTradeTransactionRequestClicked(
					TradeTransactionRequest deal, boolean isMine) {
				openMultiTradeDetailsPopup(deal);
			}

		}, mImgCache);
		mListTrades.setAdapter(mAdapter);
		mListTrades.setOnScrollListener(new EndlessScrollListener() {

			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				// loadTrades adds one to the page, so the first call here, with 0, requests page
				// 1.
				loadTrades(page, totalItemsCount);
			}
		});
		mListTrades.setDivider(null);

		loadTrades(0, 0);

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mShouldRefreshWhenResumed) {
			loadTrades(0, 0);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1990: request code of the transfer screen, 3: transfer done
		if (requestCode == 1990
				&& resultCode == 3) {
			// Rebuilds the list from scratch after a finished transfer, since a reload alone would
			// keep every deal already listed.
			mRequests.clear();
			loadTrades(0, 0);
		}

	}

	private void openMultiTradeDetailsPopup(final TradeTransactionRequest tr) {
		View.OnClickListener onPositiveClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int numberOfRoomsLeft = Wallpaper
						.getNumberOfAvailableRooms(TradeCenterActivity.this);
				// Net count of Bridara gained: received minus given. For example, receiving 3 and
				// giving 1 needs 2 free rooms; a negative value never triggers the popup.
				final int numberOfNewBridara = tr.mFriendBridara.size() - tr.mMyBridara.size();

				if (numberOfRoomsLeft < numberOfNewBridara) {
					// The first count passed is the shortfall in rooms; the popup's positive
					// choice still goes on to acceptDeal.
					NoRoomPopup noroomPopup = new NoRoomPopup(TradeCenterActivity.this, numberOfNewBridara - numberOfRoomsLeft, 
							mHandler, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							acceptDeal(tr);
						}
					}, null);
					noroomPopup.show();
				} else {
					acceptDeal(tr);
				}
			}
		};
		if (mMultitradePopup != null) {
			mMultitradePopup.dismiss();
		}
		mMultitradePopup = new MultiTradePopup(this, true,
				tr.usernameFriend, tr.mMyBridara,
				tr.mFriendBridara,
				getString(R.string.tradecenter_accept_deal),
				getString(R.string.cancel), onPositiveClick, null);

		// The accept button stays visible but is swapped for a deactivated one whose click only
		// shows an error toast.
		if (!tr.mIsAcceptable) {
			mMultitradePopup.setPositiveButtonDeactivated(
					getString(R.string.tradecenter_accept_deal),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							toast(R.string.tradecenter_error_bridara, null);
						}
					});
		}

		mMultitradePopup.show();
	}

	private void acceptDeal(final TradeTransactionRequest tr) {

		mLoading.show();

		RequestListener myListener = new RequestListener() {

			@Override
			public void onTaskComplete(final JSONObject resultJSON) {
				// Only the dismissal is posted with runOnUiThread; the rest of this callback runs
				// on whatever thread calls onTaskComplete.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mLoading.dismiss();
					}
				});

				// optInt yields 0 when "success" is missing, which falls to the default case
				// below.
				int result = resultJSON.optInt("success");
				if (result == 1) {
					// Bridara given away are deleted locally before the transfer screen opens.
					SocialCalls.deleteBridaraFromJSON(TradeCenterActivity.this,
							resultJSON.optJSONArray("bridaraToDelete"));
					try {
						JSONArray bridaraJson = resultJSON.getJSONObject("data").getJSONArray("bridara");
						Intent intent = new Intent(TradeCenterActivity.this,
								TransferActivity.class);
						intent.putExtra("transaction", tr);
						intent.putExtra("jsonBridara", bridaraJson.toString());

						// 1990 is the request code onActivityResult checks for.
						startActivityForResult(intent,
								1990);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					String errorMessage = "";

					// Codes 2 through 6 share the "not available" message; any other code, 0
					// included, toasts an empty string.
					switch (result) {
					case 3:
					case 4:
					case 5:
					case 6:
					case 2:
						errorMessage = getString(R.string.tradecenter_error_available);
						break;
					default:
						break;
					}

					toast(errorMessage, null);

				}

			}
		};

		InstantDownloadTask t = SocialCalls.acceptDeals(this, tr.mId,
				myListener);
		t.start();

	}

	/**
	 * Filter set sent with every getDeals request.
	 */
	private HashSet<Ralrerix> mFiltersBridara = new HashSet<Ralrerix>() {
		@Override
		public boolean contains(Object object) {

			return super.contains(object);
		}
	};
	private boolean mIsAcceptableOnly = false;

	private void loadTrades(int page, int totalItemCount) {

		mLoading.show();
		// Pages start at 1 in the request: the initial call with page 0 asks for page 1.
		InstantDownloadTask t = SocialCalls.getDeals(this, page + 1, mIsAcceptableOnly,
				mFiltersBridara, new RequestListener() {

					@Override
					public void onTaskComplete(final JSONObject response) {
						// Anything other than success 1 with a "data" object shows an error whose
						// click closes the screen.
						if (response.optInt("success") == 1
								&& response.has("data")) {

							JSONObject jObj = response.optJSONObject("data");
							// The maintenance flag is read from the top-level response, not from
							// "data", and closes the screen when the toast is clicked.
							if (response.optBoolean("maintenance")) {
								mLoading.dismiss();
								toast("The Trade Center is currently in maintenance, please come back later.",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												finish();
											}
										});
								return;

							}

							mShouldRefreshWhenResumed = false;

							int nbAcceptedDeals = jObj.optInt("nbAcceptedDeals");

							ArrayList<TradeTransactionRequest> transactionRequests = parseAllTransactionRequests(jObj
									.optJSONArray("deals"));

							// Each parsed deal is compared by mId against every listed deal, so
							// repeated pages add nothing twice; deals posted under the current
							// user's own name are dropped.
							for (TradeTransactionRequest tR : transactionRequests) {
								boolean newTrade = true;
								for (TradeTransactionRequest t : mRequests) {
									if (tR.mId == t.mId) {
										newTrade = false;
									}

								}
								if (newTrade && !tR.usernameFriend.equals(User.mUsername)) {
									mRequests.add(tR);
								}
							}

							mLoading.dismiss();

							mAdapter.notifyDataSetChanged();

							// The badge shows the server's count of accepted deals and is hidden
							// when the count is 0 or missing.
							if (nbAcceptedDeals > 0) {
								mInboxTxt.setText(nbAcceptedDeals + "");
								mInboxTxt.setVisibility(View.VISIBLE);
							} else {
								mInboxTxt.setVisibility(View.GONE);
							}

						} else {
							mLoading.dismiss();
							toastError(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									finish();
								}
							});
						}

					}
				}, mHandler);
		t.start();

	}

	public static TradeTransactionRequest parseTradeRequestJSON(JSONObject obj)
			throws JSONException {
		// "asked" fills mMyBridara, what the user must give, and "proposed" fills mFriendBridara,
		// what the user receives. A missing array or field throws JSONException.
		TradeTransactionRequest tr = new TradeTransactionRequest();

		JSONArray ralrerixAskedJSON = obj.getJSONArray("asked");
		for (int j = 0; j < ralrerixAskedJSON.length(); j++) {

			Ralrerix m = new Ralrerix();
			JSONObject ralrerix = ralrerixAskedJSON.getJSONObject(j);
			int kindId = ralrerix.getInt("kindId");
			m.mKindId = kindId;
			String name = ralrerix.getString("name");
			m.mName = name;
			int levelMin = ralrerix.getInt("levelMin");
			// levelMin is stored as the level, so the level is the minimum a given Ralrerix must
			// reach.
			m.setLevel(levelMin);
			tr.mMyBridara.add(m);
		}

		JSONArray ralrerixProposedJSON = obj.getJSONArray("proposed");
		for (int i = 0; i < ralrerixProposedJSON.length(); i++) {

			Ralrerix m = new Ralrerix();
			JSONObject ralrerix = ralrerixProposedJSON.getJSONObject(i);
			int kindId = ralrerix.getInt("kindId");
			m.mKindId = kindId;
			String name = ralrerix.getString("name");
			m.mName = name;
			int levelMin = ralrerix.getInt("levelMin");
			m.setLevel(levelMin);
			tr.mFriendBridara.add(m);
		}

		int idTrade = obj.getInt("dealId");

		// Both timestamps are whole seconds held in strings; the long variable makes times 1000 a
		// long product, so "1000" becomes 1,000,000 ms.
		long currentTimeInSeconds = Integer.parseInt(obj.getString("expirationDate"));

		Date expDate = new Date(currentTimeInSeconds * 1000);
		tr.mExpirationDate = expDate;

		currentTimeInSeconds = Integer.parseInt(obj.getString("createdAt"));
		Date createdDate = new Date(currentTimeInSeconds * 1000);
		tr.mCreatedAt = createdDate;

		tr.mId = idTrade;
		// A missing username becomes the empty string.
		tr.usernameFriend = obj.optString("username", "");
		tr.mIsDeal = true;

		return tr;
	}

	private static ArrayList<TradeTransactionRequest> parseAllTransactionRequests(
			JSONArray transactionRequests) {
		ArrayList<TradeTransactionRequest> trs = new ArrayList<TradeTransactionRequest>();

		for (int i = 0; i < transactionRequests.length(); i++) {
			// A deal whose parse throws JSONException is logged and skipped; the rest of the page
			// is still returned.
			try {
				JSONObject jsonTransaction = transactionRequests
						.getJSONObject(i);
				TradeTransactionRequest newTransaction = parseTradeRequestJSON(jsonTransaction);
				newTransaction.mStatus = 1;
				// Whether a deal is acceptable is worked out once at parse time, from the Bridara
				// owned at that moment.
				newTransaction.mIsAcceptable = canIAcceptDeal(newTransaction);
				trs.add(newTransaction);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return trs;
	}

	@Override
	public String getName() {
		return "TradeCenter";
	}

	/**
	 * True only if every asked Ralrerix matches some owned living, non-incubating Ralrerix of the same
	 * kind at equal or higher level. One owned Ralrerix can satisfy several asked entries, and an
	 * empty ask list is always acceptable.
	 */
	public static boolean canIAcceptDeal(TradeTransactionRequest transaction) {

		ArrayList<Ralrerix> myBridara = RalrerixApplication.getInstance().getBridaraAliveAndNotIncubating();

		for (Ralrerix askedRalrerix : transaction.mMyBridara) {
			boolean foundTheRalrerix = false;

			for (Ralrerix myRalrerix : myBridara) {

				// Example: an asked kind 7 at level 5 is met by an owned kind 7 at level 6 but not
				// by one at level 4; the inner loop keeps scanning after a match.
				if (myRalrerix.mKindId == askedRalrerix.mKindId
						&& myRalrerix.getLevel() >= askedRalrerix.getLevel()) {
					foundTheRalrerix = true;
				}
			}
			if (!foundTheRalrerix) {
				return false;
			}
		}

		return true;
	}

}
