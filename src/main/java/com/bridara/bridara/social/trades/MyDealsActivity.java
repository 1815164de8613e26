/*
 * Shows the signed-in user's open and accepted deals, reloading them from the server through
 * SocialCalls.getMyDeals on every resume. The response is parsed into two lists, which are sorted
 * separately and joined with accepted deals first. A subclassed TradeTransactionRequestAdapter
 * then builds every row straight into a LinearLayout. Deleting a row asks for confirmation, calls
 * SocialCalls.deleteDeal and reloads on success. The premium post button is wired once in
 * onCreate, while the free post button's style and click behaviour are reset after each load from
 * the server's canPostForFree flag.
 */
package com.bridara.bridara.social.trades;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.social.MultiTradeActivity;
import com.bridara.bridara.social.SocialCalls;
import com.bridara.bridara.social.TradeTransactionRequest;
import com.bridara.bridara.social.TradeTransactionRequestClickListener;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.UiUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDealsActivity extends MActivity{

	public final static String EXTRA_DEAL	= "dealCreation";
	public final static String EXTRA_DEAL_IS_PREMIUM	= "dealPremium";
	public final static String EXTRA_COMES_FROM_DEALS	= "comesFromDeals";
	/**
	 * Both the premium and the free post buttons launch MultiTradeActivity with this same request
	 * code.
	 */
	private static final int REQUEST_POST_PREMIUM = 43768;

	private RalrerixProgressDialog mLoading;
	private Button mPostForFree;
	private TextView mTxtEmpty;
	/**
	 * Stays false until a successful load. Until then mPostForFree carries only its style from
	 * onCreate and no click listener from this class.
	 */
	private boolean mCanPostForFree = false;

	/**
	 * Both lists are cleared when each load starts and refilled only inside the request callback.
	 */
	private ArrayList<TradeTransactionRequest> mMyDeals = new ArrayList<TradeTransactionRequest>();
	private ArrayList<TradeTransactionRequest> mMyAcceptDeals = new ArrayList<TradeTransactionRequest>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mydeals_activity);
		
		mLoading = new RalrerixProgressDialog(this);

		Button postDeal1 = (Button) findViewById(R.id.postDeal1);
		postDeal1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent newDeal = new Intent(MyDealsActivity.this, MultiTradeActivity.class);
				newDeal.putExtra(EXTRA_DEAL_IS_PREMIUM, true);
				newDeal.putExtra(EXTRA_DEAL, true);
				startActivityForResult(newDeal, REQUEST_POST_PREMIUM);
			}
		});
		UiUtil.styleButton(MyDealsActivity.this, postDeal1, 2);
		
		// Its click listener is assigned in updateMyDealsUi once the server says whether free
		// posting is allowed.
		mPostForFree = (Button) findViewById(R.id.postDeal2);
		
		mTxtEmpty = (TextView) findViewById(R.id.emptyTxt);
		style(mTxtEmpty);
		mTxtEmpty.setVisibility(View.GONE);
		
		UiUtil.styleButton(MyDealsActivity.this, mPostForFree, 3);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here means that returning from MultiTradeActivity or the inbox shows the
		// current deals without extra result handling.
		loadMyDeals();
	}
	
	private void loadMyDeals(){
		
		mLoading.show();
		// Clearing before the request keeps repeated loads, such as a resume followed by a reload
		// after a delete, from piling up duplicate rows.
		mMyDeals.clear();
		mMyAcceptDeals.clear();
		SocialCalls.getMyDeals(MyDealsActivity.this, new RequestListener() {

			@Override
			public void onTaskComplete(JSONObject result) {

				mLoading.dismiss();
				
				// Any reply whose success field is not 1 shows an error toast, and clicking that
				// toast closes the activity.
				if(result.optInt("success") == 1){
					mCanPostForFree = result.optJSONObject("data").optBoolean("canPostForFree");
					
					JSONArray arr = result.optJSONObject("data").optJSONArray("deals");
					JSONArray arrAccept = result.optJSONObject("data").optJSONArray("acceptedDeals");

					
					
					// An accepted deal takes its counterpart's name from the receiver field. Its
					// status is forced to 2 so that getView draws the accepted layout. An entry
					// that fails to parse is logged and skipped.
					for(int i = 0; i<arrAccept.length(); i++){
				
						try {
							TradeTransactionRequest tr = TradeCenterActivity.parseTradeRequestJSON(arrAccept.getJSONObject(i));
							tr.usernameFriend =arrAccept.getJSONObject(i).getString("receiver");
							// accepted status
							tr.mStatus = 2;
							mMyAcceptDeals.add(tr);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					
					// Open deals keep whatever status the parser sets, so they normally fall into
					// the non-accepted branch of getView.
					for(int i = 0; i<arr.length(); i++){
						
						try {
							TradeTransactionRequest tr = TradeCenterActivity.parseTradeRequestJSON(arr.getJSONObject(i));
							mMyDeals.add(tr);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					updateMyDealsUi();
				}else{
					toastError(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
			}
		}, mHandler).start();	
	}
	
	private void updateMyDealsUi() {
		
		// Each list is sorted on its own before they are joined, so accepted deals sit above open
		// deals whatever the comparator would say.
		Collections.sort(mMyAcceptDeals, TradeTransactionRequest.getComparator());
		Collections.sort(mMyDeals, TradeTransactionRequest.getComparator());
		
		ArrayList<TradeTransactionRequest> list1 = new ArrayList<TradeTransactionRequest>();
		list1.addAll(mMyAcceptDeals);
		list1.addAll(mMyDeals);

		// This callback is reached only from the delete button below, and the deletable flag is
		// not read.
		TradeTransactionRequestAdapter adapter = new TradeTransactionRequestAdapter(this, list1, new TradeTransactionRequestClickListener() {

			@Override
			public void onTradeTransactionRequestClicked(final TradeTransactionRequest tr, boolean deletable) {

				RalrerixPopup popup = new RalrerixPopup(MyDealsActivity.this);
				popup.setMessage(R.string.friendprofile_trade_confirmation_popup_ask_sure);
				popup.setPositiveButton(R.string.OK, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mLoading.show();
						SocialCalls.deleteDeal(MyDealsActivity.this, tr.mId, new RequestListener() {
							
							@Override
							public void onTaskComplete(JSONObject result) {
								mLoading.dismiss();
								if(result.optInt("success") == 1){
									// A successful delete triggers a full reload instead of
									// removing the row locally.
									loadMyDeals();
								}else{
									new RalrerixPopup(MyDealsActivity.this).setMessage(R.string.error)
									.setPositiveButton(R.string.OK, null)
									.show();
								}
							}
						}, mHandler).start();
					}
				});
				popup.setNegativeButton(R.string.cancel, null);
				popup.show();
			}
		}, mImgCache){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The base adapter fills the ViewHolder first, and this override then hides or
				// shows parts of it. The name that the base put into txtMyName is moved into the
				// friend-name slot.
				final TradeTransactionRequest tr = mItems.get(position);
				View v = super.getView(position, convertView, parent);
				ViewHolder holder = (ViewHolder) v.getTag();
				
				holder.layoutTop.setVisibility(View.GONE);
				holder.mainButton.setVisibility(View.GONE);
				holder.txtMyName.setVisibility(View.INVISIBLE);
				holder.txtFriendName.setVisibility(View.VISIBLE);
				holder.txtFriendName.setText(holder.txtMyName.getText().toString());
				
				holder.delete.setVisibility(View.VISIBLE);
				
				holder.delete.setVisibility(View.VISIBLE);
				holder.delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mOnClickListener.onTradeTransactionRequestClicked(tr, true);
					}
				});
				
				TextView timeLeft = holder.txtTimeLeft;
				MActivity.style(timeLeft, MyDealsActivity.this);
				timeLeft.setVisibility(View.VISIBLE);
				timeLeft.setText(TradeCenterAdapter.getTimeLeft(MyDealsActivity.this, tr.mExpirationDate));
				
				// accepted status
				if(tr.mStatus == 2){
					// Accepted rows swap the delete button and countdown for a go-to-inbox button,
					// and the accepted label names tr.usernameFriend.
					holder.txtDealAccepted.setVisibility(View.VISIBLE);
					MyDealsActivity.this.style(holder.txtDealAccepted);
					holder.delete.setVisibility(View.GONE);
					holder.txtTimeLeft.setVisibility(View.GONE);
					holder.mainButton.setVisibility(View.VISIBLE);
					holder.mainButton.setText(R.string.mydeals_gotoinbox);
					
					holder.txtDealAccepted.setText(getString(R.string.mydeals_accepted, tr.usernameFriend));
					
					holder.mainButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// This static flag asks TradeCenterActivity to refresh the next time
							// it resumes, since accepting a deal may change its data.
							TradeCenterActivity.mShouldRefreshWhenResumed = true;
							
							Intent inbox = new Intent(MyDealsActivity.this, PendingRequestsActivity.class);
							inbox.putExtra(EXTRA_COMES_FROM_DEALS, true);

							startActivity(inbox);
						}
					});
				}else{
					holder.txtDealAccepted.setVisibility(View.GONE);
					holder.delete.setVisibility(View.VISIBLE);
					holder.txtTimeLeft.setVisibility(View.VISIBLE);
					holder.mainButton.setVisibility(View.GONE);
				}
				
				return v;
			};
		};

		// Rows are not put in a ListView. Every row is built up front with a null convertView and
		// parent, and the old rows are removed first so that a reload replaces them.
		LinearLayout deal1List = (LinearLayout) findViewById(R.id.deal1Layout);
		deal1List.removeAllViews();

		for(int i = 0; i<list1.size(); i++){
			
			View v = adapter.getView(i, null, null);
			v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			deal1List.addView(v);
		}
		
		if(list1.size() > 0){
			mTxtEmpty.setVisibility(View.GONE);
		}else{
			mTxtEmpty.setVisibility(View.VISIBLE);
		}
		
		// When free posting is not allowed, the button gets style 5 and a click only shows the
		// limit-reached toast.
		if(!mCanPostForFree){
			UiUtil.styleButton(MyDealsActivity.this, mPostForFree, 5);

			mPostForFree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toast(R.string.mydeals_limit_reached, null);
				}
			});
		}else{
			// Otherwise the button gets style 3 again and opens MultiTradeActivity with the
			// premium extra set to false.
			UiUtil.styleButton(MyDealsActivity.this, mPostForFree, 3);

			mPostForFree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent newDeal = new Intent(MyDealsActivity.this, MultiTradeActivity.class);
					newDeal.putExtra(EXTRA_DEAL_IS_PREMIUM, false);
					newDeal.putExtra(EXTRA_DEAL, true);
					startActivityForResult(newDeal, REQUEST_POST_PREMIUM);
				}
			});
		}
	}
	
	
	/**
	 * Nothing is done with the result here, because onResume reloads the deals anyway.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getName() {
		return "MyDeals";
	}

}
