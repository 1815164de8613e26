/*
 * Shows the player's friends list with search, sort order, a pending-request badge and a trade
 * center button, all read from the shared RalrerixApplication.mSocialNews. onCreate builds the
 * views and a FriendsAdapter over mSocialNews.mFriends itself, then downloadAndRefresh starts a
 * request whose "data" object is passed to mSocialNews.setData, after which updateInfosOnScreen
 * switches between list and empty view and recounts requests. The activity adds itself to
 * mSocialNews.mListeners in onResume and removes itself in onPause, and onChanged reloads without
 * a progress dialog. mHandler runs the repeating hand animation, is also passed to Tuto.show and
 * AddFriendsPopup, and is cleared in onDestroy.
 */
package com.bridara.bridara.social;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridara.bridara.Analytics;
import com.bridara.bridara.HomeActivity2;
import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.Tuto;
import com.bridara.bridara.core.User;
import com.bridara.bridara.social.invite.AppInvitesPopup;
import com.bridara.bridara.social.trades.PendingRequestsActivity;
import com.bridara.bridara.social.trades.TradeCenterActivity;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.DownloadTask;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.RalrerixLogger;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsActivity extends MActivity implements SocialNews.OnSocialNewChangeListener {
	/**
	 * Request code for FriendProfileActivity and PendingRequestsActivity; onActivityResult reloads
	 * from the server only when the result is COMES_FROM_TRANSFER or COMES_FROM_FIGHT_OR_TRADE.
	 */
	public final static int REQUESTCODE_NEEDS_TO_INVALIDATE = 2;
	

	private FrameLayout mSearchLayout;
	private EditText mSearchEdit;
	private Button mSearchButton;
	/**
	 * Same list object as RalrerixApplication.mSocialNews.mFriends, so sorting in the adapter
	 * reorders the shared list.
	 */
	private ArrayList<Friend> mFriends;
	private FriendsAdapter mListAdapter;
	private ListView mListView;
	private View mInboxView;
	private Button mButtonAddFriend;
	private ImageCache mImgCache;
	private Typeface mFont;
	private TextView mNbFriendsTxt;
	private RalrerixProgressDialog mProgressDialog;
	private FrameLayout mButtonTradeCenter;
	private View mNewRequests, mEmptyView;
	private TextView mTxtNumNewRequests;
	private Button mButtonPendingRequests;
	private Spinner mSpinner;
	public final static String FLAG_POPS_SCAN_FRIENDS = "scanFriends";
	/**
	 * Created during construction on the main thread, so posted runnables run there; onDestroy
	 * removes all of them, which ends the self-reposting shake loop.
	 */
	private Handler mHandler = new Handler();
	private Button mButtonOrderBy;

	public final static int COMES_FROM_TRANSFER = 3, COMES_FROM_FIGHT_OR_TRADE = 4;
	/**
	 * Static, so any screen can set it; onResume consumes it with a reload, and in that branch
	 * does not add this activity to mSocialNews.mListeners.
	 */
	public static boolean HACK_COMES_FROM_FIGHT_NEEDS_REFRESH;
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friends_list);
		DownloadTask.killAllTasks();

		mSearchLayout = (FrameLayout) findViewById(R.id.gridSearch);
		mSearchEdit = (EditText) findViewById(R.id.searchBar);
		mSearchEdit.setTypeface(MActivity.getFont(this));
		mSearchButton = (Button) findViewById(R.id.searchButton);
		// Hidden until mSearchButton toggles it.
		mSearchLayout.setVisibility(View.GONE);
		
		mEmptyView = findViewById(R.id.emptyView);
		((FrameLayout) findViewById(R.id.emptyWrapper)).addView(AppInvitesPopup.getMainView(this, false), new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		mFont = getFont();
		
		mButtonTradeCenter = (FrameLayout) findViewById(R.id.buttonTradeCenter);
		mButtonAddFriend = (Button) findViewById(R.id.friendsAdd);
		mButtonPendingRequests = (Button) findViewById(R.id.friendsPendingRequests);
		mNewRequests = findViewById(R.id.friendsListCircleRequests);
		mTxtNumNewRequests = (TextView) findViewById(R.id.friendsListCounterRequests);
		mTxtNumNewRequests.setTypeface(mFont);
		mImgCache = ((RalrerixApplication)getApplication()).getImageCache();

		mListView = (ListView) findViewById(R.id.listEmails);
		registerForContextMenu(mListView);

		// The adapter shares this list with RalrerixApplication.mSocialNews rather than copying it.
		// Later setData updates reach the list through this reference.
		mFriends = RalrerixApplication.mSocialNews.mFriends;

		TextView empty = (TextView) findViewById(R.id.emptyTxt);
		style(empty);
		// The adapter starts with mItems and mFilteredItems as the same object, which
		// updateInfosOnScreen uses to tell whether a search filter is active.
		mListAdapter = new FriendsAdapter(FriendsActivity.this, mFriends, mImgCache);
		mListView.setAdapter(mListAdapter);
	

		// Empty 40-pixel-high footer that leaves space after the last row.
		FrameLayout lastItem = new FrameLayout(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(10, 40);
		lastItem.setLayoutParams(params);
		mListView.addFooterView(lastItem);

		mInboxView = findViewById(R.id.inboxIcon);
		// Runs the adapter's sort for the current order before any data has arrived.
		mListAdapter.notifyDataSetInvalidated();

		mNbFriendsTxt = (TextView) findViewById(R.id.numInvites);
		mNbFriendsTxt.setVisibility(View.GONE);
		style(mNbFriendsTxt);
		mProgressDialog = new RalrerixProgressDialog(this);

		OnClickListener onAddFriendClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against a null mSocialNews; the popup is told whether the list is
				// non-empty.
				boolean hasFriends = (RalrerixApplication.mSocialNews != null) && (RalrerixApplication.mSocialNews.mFriends.size() > 0);
				new AddFriendsPopup(FriendsActivity.this, hasFriends, mHandler).show();
			}
		};

		mInboxView.setVisibility(View.GONE);
		mButtonAddFriend.setOnClickListener(onAddFriendClickListener);

		TextView newFriend = (TextView) findViewById(R.id.emptyNewFriend);
		newFriend.setTypeface(getFont());

		mSpinner = (Spinner) findViewById(R.id.spinner1);
		// The first load shows the progress dialog; cancelling it finishes the activity.
		downloadAndRefresh(true);

		
		TextView txtTradeCenter = (TextView) findViewById(R.id.txtTradeCenter);
		
		style(txtTradeCenter);
		mButtonTradeCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FriendsActivity.this, TradeCenterActivity.class));
			}
		});
		// Hidden first, then updateTradeCenterVisibility sets the final state and starts the shake
		// loop.
		mButtonTradeCenter.setVisibility(View.GONE);
		
		updateTradeCenterVisibility();

		mSearchButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				// isVisible is the new state: true when the bar is currently not visible, so each
				// tap flips it.
				boolean isVisible = mSearchLayout.getVisibility() != View.VISIBLE;
				mSearchLayout.setVisibility(isVisible  ? View.VISIBLE : View.GONE);
			}
		});
		
		 mSearchEdit.addTextChangedListener(new TextWatcher() {
			 @Override
			 public void onTextChanged(CharSequence s, int start, int before, int count){}
			 @Override
			 public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			 @Override
			 public void afterTextChanged(Editable s) {
				 Log.v("Ralrerix", "afterTextChanged "+s.toString());
				 String filterString = s.toString();
	             mListAdapter.getFilter().filter(filterString);
			 }
		 });
		 
		 ArrayList<String> list = new ArrayList<String>();
		 list.add(getString(R.string.friendslist_seach_orderby_name));
		 list.add(getString(R.string.friendslist_seach_orderby_rank));
		 list.add(getString(R.string.friendslist_seach_orderby_bridara));
		 ArrayAdapter<String>adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list){
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(MActivity.getFont(FriendsActivity.this));
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView,ViewGroup parent) {
				// Passes null instead of convertView, so each dropdown row is a fresh view that
				// gets the font.
				View v = super.getDropDownView(position, null, parent);
				((TextView) v).setTypeface(MActivity.getFont(FriendsActivity.this));
				return v;
			}

		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(adapter);
		mSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Android spinners usually report their initial selection too, so position 0 (name
				// order) typically replaces ORDER_DEFAUT once the spinner is laid out.
				Log.v("Bridara", "Click position="+position+"  ID="+id);
				// Spinner positions 0, 1 and 2 map to name, points and Bridara order. ORDER_DEFAUT
				// cannot be selected here.
				switch(position)
				{
				case 0:
					mListAdapter.mCurrentOder = FriendsAdapter.ORDER_NAME;
					break;
				case 1:
					mListAdapter.mCurrentOder = FriendsAdapter.ORDER_POINTS;
					break;
				case 2:
					mListAdapter.mCurrentOder = FriendsAdapter.ORDER_NUMBEROFMOBBLES;
					break;
				}
				// The overridden notifyDataSetInvalidated re-sorts mFilteredItems with the newly
				// chosen order before redrawing.
				mListAdapter.notifyDataSetInvalidated();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		mButtonOrderBy = (Button) findViewById(R.id.button3);
		mButtonOrderBy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button only opens the spinner's dropdown; the spinner's listener applies the
				// choice.
				mSpinner.performClick();
				
			}
		});
	}
	
			

	@Override
	protected void onActivityResult(int aRequestCode, int aResultCode,
			Intent intent) {
		super.onActivityResult(aRequestCode, aResultCode, intent);
		// Other request codes and results skip the server reload, but every result still redraws
		// from the data already held.
		if (REQUESTCODE_NEEDS_TO_INVALIDATE == aRequestCode) {
			if(aResultCode == COMES_FROM_TRANSFER || aResultCode == COMES_FROM_FIGHT_OR_TRADE)
			{
				downloadAndRefresh(true);

			}	
		}
		updateInfosOnScreen();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Three paths: forced reload after a fight, reload when mSocialNews was flagged, or a
		// plain redraw from current data.
		if(HACK_COMES_FROM_FIGHT_NEEDS_REFRESH)
		{
			downloadAndRefresh(true);
			HACK_COMES_FROM_FIGHT_NEEDS_REFRESH  = false;
		} 
		else if(RalrerixApplication.mSocialNews != null)
		{
			RalrerixApplication.mSocialNews.mListeners.add(this);	
			
		
			if(RalrerixApplication.mSocialNews.mNeedsRefresh)
			{
				downloadAndRefresh(true);
				// The flag is consumed here, so a later resume redraws without reloading unless it
				// is set again.
				RalrerixApplication.mSocialNews.mNeedsRefresh = false;
			}
			else 
				updateInfosOnScreen();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors the registration in onResume so a paused activity gets no onChanged calls.
		if(RalrerixApplication.mSocialNews != null)
		{
			RalrerixApplication.mSocialNews.mListeners.remove(this);	
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Stops the hand animation loop and any other posted callbacks before the activity goes
		// away.
		mHandler.removeCallbacksAndMessages(null);
		Analytics.socialFriendsListLeft();
		
		RalrerixApplication.mSocialNews.clear();	
		super.onDestroy();
	}

	private void updateInfosOnScreen() {
		Log.v("friendslist", "updateInfosOnScreen");

		// runOnUiThread runs the body at once when already on the main thread and posts it
		// otherwise, so callers on any thread can use this method.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ((RalrerixApplication.mSocialNews != null) && (RalrerixApplication.mSocialNews.mFriends.size() > 0)) {
					mEmptyView.setVisibility(View.GONE);
					
					mListView.setVisibility(View.VISIBLE);
					mListAdapter.notifyDataSetInvalidated();
					// Identity check: after any search the filter has installed a new list, so
					// fresh data is filtered again with the current search text.
					if (mListAdapter.mFilteredItems != mListAdapter.mItems)
						mListAdapter.getFilter().filter(mSearchEdit.getText().toString());

					try {
						RalrerixLogger.mUserProperties.put("nbFriends", RalrerixApplication.mSocialNews.mFriends.size());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					mEmptyView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				  
				if (RalrerixApplication.mSocialNews != null) {
					// Badge total of three request lists, for example 2 trade, 1 friend and 0
					// fight requests give "3".
					int nbRequest = RalrerixApplication.mSocialNews.mTradeTransactionRequests.size()
							+ RalrerixApplication.mSocialNews.mFriendRequests.size()+RalrerixApplication.mSocialNews.mFightRequests.size();
					
					Log.v("M", "nbRequest = "+nbRequest);

					int nbFriends = RalrerixApplication.mSocialNews.mFriends.size();
					// Plural string only above one, so 0 and 1 friends both use the singular
					// format.
					String friendsString = String.format(nbFriends > 1 ? getString(R.string.friendslist_friends) : getString(R.string.friendslist_friend), nbFriends);

					mNbFriendsTxt.setText(friendsString.toUpperCase());
					mNbFriendsTxt.setVisibility(View.VISIBLE);

					// Search and ordering are hidden with no friends.
					if(nbFriends < 1)
					{
						mSearchButton.setVisibility(View.GONE);
						mButtonOrderBy.setVisibility(View.GONE);
					}
					else
					{
						mSearchButton.setVisibility(View.VISIBLE);
						mButtonOrderBy.setVisibility(View.VISIBLE);
					}
					if (nbRequest > 0) 
					{
						mInboxView.setVisibility(View.VISIBLE);
						mNewRequests.setVisibility(View.VISIBLE);
						mTxtNumNewRequests.setText("" + nbRequest);

						// The listener is reattached on each redraw with requests; with none, the
						// previous listener stays attached and only the badge views are hidden.
						mButtonPendingRequests.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(FriendsActivity.this, PendingRequestsActivity.class);
								startActivityForResult(intent, REQUESTCODE_NEEDS_TO_INVALIDATE);
							}
						});
					} 
					else {
						mInboxView.setVisibility(View.GONE);
						mNewRequests.setVisibility(View.GONE);
					}
				}

			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

		
	private void downloadAndRefresh(boolean showProgress) {
		// The listener hops to the UI thread before touching views or the shared social data.
		final InstantDownloadTask friendsRequest = SocialCalls.getInstantSocialActivityWithoutProfiles(this, new RequestListener() {
			public void onTaskComplete(final JSONObject jResp) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgressDialog.dismiss();

						// Only updates User.mIsSuspected when "data" exists; setData is still
						// called and receives null if it is missing.
						if(jResp.has("data"))
							User.mIsSuspected = jResp.optJSONObject("data").optBoolean("isSuspicious", false);

						RalrerixApplication.mSocialNews.setData(jResp.optJSONObject("data"));
						
						// With no usable data, a non-cancelable popup is shown whose OK button
						// finishes the activity.
						if (!RalrerixApplication.mSocialNews.hasData()) {

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									new RalrerixPopup(FriendsActivity.this).setMessage(R.string.friendslist_loading_error)
									.setPositiveButton(getString(R.string.OK), new OnClickListener() {
										@Override
										public void onClick(View v) {
											FriendsActivity.this.finish();
										}
									}).setCancelable(false).show();
								}
							});
						} else {
							RalrerixApplication.mGameState.setNumberOfFriends(RalrerixApplication.mSocialNews.mFriends.size());
							updateInfosOnScreen();
							
							// The response's "bridaraToDelete" array is handed to SocialCalls
							// after the screen is redrawn.
							SocialCalls.deleteBridaraFromJSON(FriendsActivity.this, jResp.optJSONArray("bridaraToDelete"));
							// When the tutorial dialog is dismissed, the add-friends popup opens,
							// told that friends exist.
							Tuto.show(FriendsActivity.this, mHandler, Tuto.showedTradeSuscribed, new OnDismissListener()
							{
								@Override
								public void onDismiss(DialogInterface arg0) 
								{
									new AddFriendsPopup(FriendsActivity.this, true, mHandler).show();
								}
							});
							RalrerixApplication.mGameState.signup();
						}
					}
				});
			}

		});

		// Started before the dialog is shown; the cancel listener below keeps this reference so it
		// can stop the request.
		friendsRequest.start();

		if (showProgress) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try
					{
						mProgressDialog.setMessage(getString(R.string.loading));
						mProgressDialog.show();
						// Cancelling the dialog cancels the request and closes the screen instead
						// of leaving an empty list.
						mProgressDialog.setOnCancelListener(new OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								friendsRequest.cancel();
								FriendsActivity.this.finish();
								dialog.dismiss();
								
							}
						});
					}
					catch(Exception e)
					{
						// Any failure while showing the dialog is only printed; the request keeps
						// running.
						e.printStackTrace();
					}
				}
			});
		}
	}


	/**
	 * Row adapter with in-place sorting and a name filter over the shared friends list.
	 */
	private class FriendsAdapter extends BaseAdapter implements Filterable {
		
		/**
		 * mItems is the full list and never changes; mFilteredItems is either that same object or
		 * the last list produced by ItemFilter.
		 */
		protected ArrayList<Friend>  mItems, mFilteredItems;
		private LayoutInflater mLayoutInflater;
		private Context mCtx;
		private ItemFilter mFilter = new ItemFilter();

		/**
		 * Sort keys read by notifyDataSetInvalidated; only ORDER_DEFAUT is not offered by the
		 * spinner.
		 */
		public static final int ORDER_DEFAUT = 0,
								ORDER_NAME = 1,
								ORDER_NUMBEROFMOBBLES = 2,
								ORDER_POINTS = 3;
		public int mCurrentOder = ORDER_DEFAUT;

		public FriendsAdapter(Context aContext, ArrayList<Friend> aItems, ImageCache imgCtx) {
			super();
			mItems = aItems;
			mFilteredItems = aItems;
			mCtx = aContext;
			mLayoutInflater = LayoutInflater.from(aContext);
		}
		
		@Override public void notifyDataSetInvalidated() {

			// Each sort reorders mFilteredItems in place, which is the shared mSocialNews.mFriends
			// list whenever no search has run.
			if(mCurrentOder == ORDER_DEFAUT)
			{
				// Online friends first, then by points descending
				Collections.sort(mFilteredItems, new Comparator<Friend>() {
				    public int compare(Friend oneFriend, Friend anotherFriend) {
				        // For example an online friend with 100 points comes before an offline one
				        // with 500; among friends with the same online state, more points come
				        // first.
				        if (oneFriend.mIsOnline && (!anotherFriend.mIsOnline))
				            return -1;
				        else if (!oneFriend.mIsOnline && (anotherFriend.mIsOnline))
				            return 1;
				        else if (oneFriend.mNbPoints > anotherFriend.mNbPoints)
				            return -1;
				        else if (oneFriend.mNbPoints < anotherFriend.mNbPoints)
				            return 1;
				        return 0;
				    }
				});
				
			}
			else if(mCurrentOder == ORDER_NAME)
				Collections.sort(mFilteredItems, new Comparator<Friend>() {
				    public int compare(Friend oneFriend, Friend anotherFriend) {
				        // Case-insensitive, so "anna" and "Anna" compare equal and keep their
				        // relative order, since Collections.sort is stable.
				        return oneFriend.mName.compareToIgnoreCase(anotherFriend.mName);
				        
				    }
				});
			else if(mCurrentOder == ORDER_POINTS)
				Collections.sort(mFilteredItems, new Comparator<Friend>() {
				    public int compare(Friend oneFriend, Friend anotherFriend) {
				        // Points descending, ignoring online state; ties keep their previous
				        // order.
				        if (oneFriend.mNbPoints > anotherFriend.mNbPoints)
				            return -1;
				        else if (oneFriend.mNbPoints < anotherFriend.mNbPoints)
				            return 1;
				        return 0;
				    }
				});
			else if(mCurrentOder == ORDER_NUMBEROFMOBBLES)
			{
				Log.v("Bridara", "mCurrentOder == ORDER_NUMBEROFMOBBLES");
				Collections.sort(mFilteredItems, new Comparator<Friend>() {
				    public int compare(Friend oneFriend, Friend anotherFriend) {
				    	Log.v("Bridara", "oneFriendSize="+oneFriend.mBridara.size()+"   anotherSize="+anotherFriend.mBridara.size());
				        // Sorts by mNumBridara, highest first, even though the log prints mBridara
				        // sizes.
				        if (oneFriend.mNumBridara > anotherFriend.mNumBridara)
				            return -1;
				        else if (oneFriend.mNumBridara < anotherFriend.mNumBridara)
				            return 1;
				        return 0;
				    }
				});
				
			}
			super.notifyDataSetInvalidated();
		}
		
		public int getCount() {
			return mFilteredItems.size();
		}

		public Object getItem(int position) {
			return mFilteredItems.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0, so the id cannot tell rows apart.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View aView = convertView;
			// If the list has shrunk below the requested position, convertView is returned
			// unchanged, and it may be null.
			if(position >= mFilteredItems.size())
				return aView;
			
			final Friend f = mFilteredItems.get(position);

			if (aView == null) {
				// Inflated without a parent; the view is reused through convertView afterwards.
				aView = mLayoutInflater.inflate(R.layout.friends_list_item, null);
			}

			
			TextView text = (TextView) aView.findViewById(R.id.friendsListItem);
			
			TextView onlinetxt = (TextView) aView.findViewById(R.id.onlinetxt);
			onlinetxt.setTypeface(getFont());
			onlinetxt.setVisibility(f.mIsOnline ? View.VISIBLE : View.INVISIBLE);
			
			text.setText(f.mName);
			
			// Long names get a smaller size, for example a 16-character name is drawn at 24sp and
			// a 15-character one at 30sp.
			if(f.mName.length()>15)
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
			else
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);

			text.setTypeface(mFont);
			
			// Friends flagged mNeedsUpdate get translucent white text without a shadow, and their
			// rows open a notice instead of the profile.
			if(f.mNeedsUpdate)
			{
				text.setTextColor(Color.argb(120, 255, 255, 255));
				text.setShadowLayer(0,0,0,0);
			}
			else
				style(text);
			
			TextView nbPointsText = (TextView) aView.findViewById(R.id.profileNbPoints);
			style(nbPointsText, mCtx);
			nbPointsText.setText(f.mNbPoints+"");
			
			ImageView image  = (ImageView) aView.findViewById(R.id.profileImgStatus);
			image.setImageResource(User.nbPointsToRes(f.mNbPoints));
			
			TextView nbRalrerixTxt = (TextView) aView.findViewById(R.id.friendsLIstItemNbBridara);
			
			// Uses mNumBridara when it is positive, otherwise the size of mBridara. The text adds
			// "S" for counts above one, for example "3 BRIDARA".
			if(f.mNumBridara > 0)
			nbRalrerixTxt.setText((f.mNumBridara+" Ralrerix"+(f.mNumBridara>1?"s":"")).toUpperCase());
			else
				nbRalrerixTxt.setText((f.mBridara.size()+" Ralrerix"+(f.mBridara.size()>1?"s":"")).toUpperCase());
			
			nbRalrerixTxt.setTypeface(mFont);
			
			// A new click listener is set on every bind because the view may be recycled from a
			// friend with the other mNeedsUpdate state.
			if(!f.mNeedsUpdate)
			aView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(FriendsActivity.this, FriendProfileActivity.class);
					intent.putExtra("username", f.mName);
					// Started for result, so returning from the profile goes through
					// onActivityResult and redraws the list.
					startActivityForResult(intent, REQUESTCODE_NEEDS_TO_INVALIDATE);
				}
			});
			else
			{
				aView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						new RalrerixPopup(FriendsActivity.this).setMessage(R.string.friendslist_friend_needs_update).setPositiveButton(R.string.OK, null).show();
						
					}
				});
			}
			return aView;
		}
		
		public Filter getFilter() {
			return mFilter;
        }

        private class ItemFilter extends Filter
        {
                @Override
                protected FilterResults performFiltering(CharSequence constraint)
                {
                	// Runs on the Filter's worker thread; both the constraint and each name are
                	// lowercased, so matching ignores case.
                	constraint = constraint.toString().toLowerCase();
                	FilterResults result = new FilterResults();
                    ArrayList<Friend> allItems = mItems;
                    int count = allItems.size();

                    // Always a new list, even when every name matches.
                    ArrayList<Friend> filteredItems = new ArrayList<Friend>(count);
                
                    for(int i=0;i<count;i++) {
                            if(allItems.get(i).mName.toLowerCase().contains(constraint)) {
                            	filteredItems.add(allItems.get(i));
                            }
                    }

                    result.values = filteredItems;
                    result.count = filteredItems.size();
                    return result;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                	// Runs on the UI thread; notifyDataSetChanged does not re-sort, so results
                	// keep the order mItems had when filtering ran.
                	mFilteredItems = (ArrayList<Friend>)results.values;
                	notifyDataSetChanged();
                }
        }	

		
	}
	

	@Override
	public void onChanged() {
		Log.v("M", "OnChanged");
		downloadAndRefresh(false);
		
	}
	
	private void updateTradeCenterVisibility()
	{
		// Shown here only when the home screen does not already show the trade center.
		mButtonTradeCenter.setVisibility((HomeActivity2.shouldTradeCenterBeVisibleInHomeScreen(this)) ? View.GONE : View.VISIBLE);
		
		final ImageView hand = (ImageView) findViewById(R.id.imgShakeHand);
		
		// Wiggles the hand icon, then reschedules itself after a random 3-6 s delay
		Runnable shook = new Runnable()
		{
			@Override
			public void run() 
			{
				// Moves the hand 5 pixels down over 250 ms and back once, because the repeat runs
				// in reverse.
				Animation translate = new TranslateAnimation(0, 0, 0, 5);
				translate.setDuration(250);
				translate.setRepeatCount(1);
				translate.setRepeatMode(Animation.REVERSE);
				hand.startAnimation(translate);
				
				// Reposts itself after 3000 to 5999 ms, so the loop runs until onDestroy clears
				// mHandler.
				mHandler.postDelayed(this, (int)(3000 + Math.random() * 3000));
			}
		};
		
		mHandler.post(shook);
	}


	@Override
	public String getName() {
		// Fixed screen name "Friends" returned to MActivity.
		return "Friends";
	}
}
