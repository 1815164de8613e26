/*
 * Shows the player's pending fight challenges, friend requests and trade offers in three
 * switchable lists. Each list's adapter is built over a list held in
 * RalrerixApplication.mSocialNews. Row buttons call click listeners defined in onCreate, which
 * start SocialCalls server tasks. Their callbacks edit the shared lists and then call
 * updateInfosOnScreen, which recounts the lists, refreshes the adapters, sets the tab buttons and
 * closes the screen when all three lists are empty. downloadAndRefresh reloads the whole inbox
 * from the server into mSocialNews. Trades that deliver bridara continue in TransferActivity,
 * started for result, and onActivityResult then either reloads or just redraws.
 */
package com.bridara.bridara.social.trades;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.casual.NoRoomPopup;
import com.bridara.bridara.catching.PopupPickMyRalrerix;
import com.bridara.bridara.catching.RecentEgg;
import com.bridara.bridara.catching.SuggestionBuyEggPopup;
import com.bridara.bridara.catching.UseEnergyDrinkPopup;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.User;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.fight.FightRepondActivity;
import com.bridara.bridara.fight.FightRequest;
import com.bridara.bridara.fight.NewFightBridaraActivity;
import com.bridara.bridara.social.FightRequestClickListener;
import com.bridara.bridara.social.FriendRequestClickListener;
import com.bridara.bridara.social.FriendsActivity;
import com.bridara.bridara.social.PopupConfirmTrade;
import com.bridara.bridara.social.SocialCalls;
import com.bridara.bridara.social.SocialNews;
import com.bridara.bridara.social.TradeTransactionRequest;
import com.bridara.bridara.social.TradeTransactionRequestClickListener;
import com.bridara.bridara.ui.LazyListAdapter;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.DBLog;
import com.bridara.bridara.util.DownloadTask;
import com.bridara.bridara.util.LocalPersistence;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;
import com.bridara.bridara.util.InstantDownloadTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inbox screen with three tabs (fights, friends, trades) over the shared lists in
 * RalrerixApplication.mSocialNews. It registers itself as a SocialNews listener in onResume and
 * removes itself in onPause, so server-side changes trigger a reload only while the screen is in
 * front.
 */
public class PendingRequestsActivity extends MActivity implements SocialNews.OnSocialNewChangeListener
{

	/**
	 * Intent extra. When it is true and the inbox turns out empty, updateInfosOnScreen opens
	 * FriendsActivity after closing this screen, so a notification tap doesn't end on nothing.
	 */
	public static final String FLAG_COMES_FROM_NOTIF = "flag_comes_from_notif";
	private Typeface mFont;
	/**
	 * Header showing the total number of pending requests across all three lists.
	 */
	private TextView mTxtNmRequests;
	private TradeTransactionRequestAdapter mListTradeRequestAdapter;
	private FriendRequestAdapter mListFriendRequestAdapter;	
	private FightRequestAdapter mListFightRequestAdapter;
	private ListView mListFriends, mListFights, mListTrades;
	private Button buttonFights, buttonFriend, buttonTrades;
	private TextView inboxFights, inboxFriends, inboxTrades;
	/**
	 * Kept in a field so onResume can refresh the energy drink popup if the user leaves and comes
	 * back while it exists.
	 */
	private UseEnergyDrinkPopup mEnergyDrinkPopup;
	/**
	 * One loading dialog shared by downloadAndRefresh, respond, receiveRalrerix and the
	 * mark-as-read call. Each shows it before its server call and dismisses it in the callback.
	 */
	private RalrerixProgressDialog mProgress;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.v("trades", "PendingRequest onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.friend_pending_requests_new);
		
		mFont = getFont();

		mProgress = new RalrerixProgressDialog(this);
		// Not cancelable, so the back key can't dismiss the loading dialog while a server call is
		// still running.
		mProgress.setCancelable(false);
		mTxtNmRequests = (TextView)findViewById(R.id.requestsNbBridara);
		mTxtNmRequests.setTypeface(mFont);
		// The count stays hidden until updateInfosOnScreen has real numbers to put in it.
		mTxtNmRequests.setVisibility(View.INVISIBLE);
        mProgress.setMessage(getString(R.string.loading));
        mImgCache = ((RalrerixApplication) getApplication()).getImageCache();
        
        
        inboxFriends = (TextView)findViewById(R.id.inboxFriends);
        inboxTrades = (TextView)findViewById(R.id.inboxTrades);
        inboxFights = (TextView)findViewById(R.id.inboxFights);
        // The per-tab badges start hidden. updateInfosOnScreen shows each one only when its list
        // is non-empty.
        inboxFriends.setVisibility(View.INVISIBLE);
        inboxTrades.setVisibility(View.INVISIBLE);
        inboxFights.setVisibility(View.INVISIBLE);
        
        MActivity.style(inboxFriends, this);
       
        MActivity.style(inboxTrades, this);
   
        MActivity.style(inboxFights, this);
  
        
        mListFights = (ListView) findViewById(R.id.listFights);
        mListFriends = (ListView) findViewById(R.id.listFriends);
        mListTrades = (ListView) findViewById(R.id.listTrades);
        
        mListFights.setTag("Fights");
        mListFriends.setTag("Friends");
        mListTrades.setTag("Trades");
        
		// The trade adapter is built over the shared trade list from mSocialNews. The click
		// listener branches on the request's mStatus, and values other than 1, 3 and 4 do nothing
		// on click.
		mListTradeRequestAdapter = new TradeTransactionRequestAdapter(this, RalrerixApplication.mSocialNews.mTradeTransactionRequests, new TradeTransactionRequestClickListener() {
        	
        	@Override
        	public void onTradeTransactionRequestClicked(final TradeTransactionRequest tr, boolean accept)
        	{
        		// Status 1 is an incoming trade offer that can be accepted or refused. Accepting
        		// needs one free room per ralrerix the friend sends.
        		if (tr.mStatus == 1)
        		{
        			String btnAccept = PendingRequestsActivity.this.getResources().getString(R.string.inbox_accept);
        			String btnRefuse = PendingRequestsActivity.this.getResources().getString(R.string.inbox_refuse);
        	
        			// The popup shows both sides of the offer. The first listener accepts after a
        			// room check, and the second refuses.
        			MultiTradePopup multiTradeRequestPopup = new MultiTradePopup(PendingRequestsActivity.this, false, tr.usernameFriend,tr.mMyBridara,tr.mFriendBridara, btnAccept, btnRefuse, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int numberOfRoomsAvailable = Wallpaper.getNumberOfAvailableRooms(PendingRequestsActivity.this);
	            			// Rooms missing for the incoming bridara, e.g. 3 incoming with 1 free
	            			// room gives 2. A value of 0 or less means everything fits.
	            			int numRequired = tr.mFriendBridara.size() - numberOfRoomsAvailable;
	            			Log.v("M", "numRoomsAvailable = " + numberOfRoomsAvailable);
	            			Log.v("M", "numRequired = " + numRequired);
	            			if (numRequired > 0)
	            			{
	            				//ouvrir la popup no rooms
	            				NoRoomPopup noroomPopup = new NoRoomPopup(PendingRequestsActivity.this, numRequired, PendingRequestsActivity.this.mHandler, 
	            						new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												respond(tr, true);
											}
										}, null);
	            				noroomPopup.show();

	            			}
	            			else
	            			{
	            				respond(tr, true);
	            			}
	            		
							
						}
					},
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
       	                 // Refusing receives nothing, so no room check is needed.
       	                 respond(tr, false);
						}
					} );
					
					multiTradeRequestPopup.show();
            		
        		}
        		else if (tr.mStatus == 4)
        		{
        			// Same room check as for status 1, written as a comparison. For example, 2
        			// free rooms and 2 incoming bridara gives no popup and goes straight to
        			// receiveRalrerix. 1 free room gives a popup asking for 1.
        			int numberOfRoomsAvailable = Wallpaper.getNumberOfAvailableRooms(PendingRequestsActivity.this);
        			
        			if (numberOfRoomsAvailable < tr.mFriendBridara.size()){
        				int numRequired = tr.mFriendBridara.size() - numberOfRoomsAvailable;
        				
        				NoRoomPopup noRoomPopup = new NoRoomPopup(PendingRequestsActivity.this, numRequired, mHandler, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								receiveRalrerix(tr);
							}
						}, null);
        				
        				noRoomPopup.show();
        			}else {
        				Log.v("multimobb", "receive");
        				receiveRalrerix(tr);
        			}
        			
        		}
        		else if (tr.mStatus == 3)
        		{
        			// Status 3 only needs to be marked read on the server. When the call
        			// completes, the entry is removed from the shared list and the screen is
        			// redrawn.
        			mProgress.show();
					SocialCalls.TradeTransaction.setTransactionRead(PendingRequestsActivity.this, tr.mId, new RequestListener() {

						@Override
						public void onTaskComplete(JSONObject jResp)
						{
							mProgress.dismiss();
        					if(RalrerixApplication.mSocialNews!=null && RalrerixApplication.mSocialNews.mTradeTransactionRequests!=null){
	        					RalrerixApplication.mSocialNews.mTradeTransactionRequests.remove(tr);
	        				}
        					RalrerixApplication.mSocialNews.mTradeTransactionRequests.remove(tr);
        					updateInfosOnScreen();
						}
					}, mHandler).start();
        		}
        		
        	}
        	
		}, mImgCache);
		

		// Friend requests are keyed by username. Each click opens its own progress dialog instead
		// of the shared mProgress, and dismisses it in the callback.
		mListFriendRequestAdapter = new FriendRequestAdapter(this, RalrerixApplication.mSocialNews.mFriendRequests, new FriendRequestClickListener() {
			
			@Override
			public void onFriendRequestClicked(final String username, boolean accept) {
				Log.v("M", "Click on button friends");
				final RalrerixProgressDialog progress = new RalrerixProgressDialog(PendingRequestsActivity.this);
				progress.setMessage(PendingRequestsActivity.this.getString(R.string.loading));
				progress.show();
				// The task is created unstarted. The listener is attached before start so it is in
				// place when the response arrives.
				DownloadTask task = SocialCalls.respondToFriendRequest(username, accept);
				task.mRequestListener = new RequestListener() {
					
					
					@Override
					public void onTaskComplete(JSONObject jResp) {
						// The username is removed from the shared list before success is checked,
						// so the row goes away whatever the server answers.
						if(RalrerixApplication.mSocialNews!=null && RalrerixApplication.mSocialNews.mFriendRequests!=null){
        					RalrerixApplication.mSocialNews.mFriendRequests.remove(username);
        				}
						progress.dismiss();
						
						// optInt gives 0 when success is missing, so a reply without it takes the
						// error popup branch.
						int success = jResp.optInt("success");
						if (success == 1)
						{
							// Result code 3 is set after any successful response, whether the
							// request was accepted or refused.
							PendingRequestsActivity.this.setResult(3);
					
							RalrerixApplication.mSocialNews.mFriendRequests.remove(username);
						}
						else
						{
							RalrerixPopup popup = new RalrerixPopup(PendingRequestsActivity.this);
							popup.setMessage(R.string.error)
							.setPositiveButton(R.string.OK, null).show();
						}
						// The redraw runs on both branches. If this was the last request in every
						// list, updateInfosOnScreen closes the screen.
						updateInfosOnScreen();
					}
				};
				task.start();
			}
			
		
		}, mImgCache);
	
		
		// Fight requests carry my ralrerix and the opponent's. The accept path must pass the
		// energy check before confirmation.
		mListFightRequestAdapter = new FightRequestAdapter(this, RalrerixApplication.mSocialNews.mFightRequests, new FightRequestClickListener() {

              @Override
              public void onFightRequestClick(final FightRequest fr, boolean accept) {
                // Refusing a fight runs on a plain background thread. The callback returns to the
                // UI thread to remove the request from the list and reload from the server with
                // the progress dialog shown.
                if (!accept) {
                     
                  new Thread(new Runnable(){
             
                      @Override
                      public void run() {
                        FightRepondActivity.sendRefuseReponse(PendingRequestsActivity.this, User.mUsername, fr.id, new Handler.Callback() {
                            
                            @Override
                            public boolean handleMessage(Message message) {
                              PendingRequestsActivity.this.runOnUiThread(new Runnable(){

                                @Override
                                public void run() {
                                  RalrerixApplication.mSocialNews.mFightRequests.remove(fr);
                                  mListFightRequestAdapter.notifyDataSetChanged();
                                  downloadAndRefresh(true);
                                }
                                
                              });
                              return false;
                            }
                          });
                      }
                    }).start();      
                  
                } else {
                 
                      // Accepting a fight first shows PopupConfirmTrade. Confirming it closes this
                      // screen, opens NewFightBridaraActivity with the fight id and the uuid of my
                      // ralrerix, and sets the FriendsActivity refresh flag.
                      final Runnable launchConfirmation = new Runnable(){

                        @Override
                        public void run() {
                          PopupConfirmTrade ppup = new PopupConfirmTrade(PendingRequestsActivity.this, fr.mMyRalrerix, fr.mOpponentRalreRix, fr.mUserNameOpponent, new DialogInterface.OnClickListener(){

                              @Override
                              public void onClick(DialogInterface dialog, int which) {

                                // The fight id and my ralrerix's uuid are the only extras
                                // NewFightBridaraActivity receives from here.
                                int fightID = fr.id;
                                Intent intent = new Intent(PendingRequestsActivity.this, NewFightBridaraActivity.class);
                                intent.putExtra("fightId", fightID);
                                intent.putExtra("ralrerixUdid", fr.mMyRalrerix.mUuid);
          
                                // finish and startActivity are both requests to the system. The
                                // new screen still opens, and this one leaves the back stack
                                // instead of coming back behind the fight.
                                PendingRequestsActivity.this.finish();
                                PendingRequestsActivity.this.startActivity(intent);
                                FriendsActivity.HACK_COMES_FROM_FIGHT_NEEDS_REFRESH = true;

                              }
                              
                            });
                          ppup.show();
                        }
                        
                      };
                  // Status 1 appears to mean the ralrerix can fight right away. Any other status
                  // first asks the user to use an energy drink, and the confirmation is shown only
                  // after onRalrerixEnergised fires.
                  if (fr.mMyRalrerix.getStatus() != 1)
                  {
                      mEnergyDrinkPopup = new UseEnergyDrinkPopup(PendingRequestsActivity.this, fr.mMyRalrerix, new PopupPickMyRalrerix.OnRalrerixEnergisedListener() {
                          
                          @Override
                          public void onRalrerixEnergised() {
                           
                            launchConfirmation.run();
                          }
                        });
                      mEnergyDrinkPopup.show();
                  } else {
                    launchConfirmation.run();
                  }
                  
                }
              }

        }, mImgCache);
		
		// Each ListView gets its adapter once. Later changes only go through notifyDataSetChanged
		// in updateInfosOnScreen.
		mListFights.setAdapter(mListFightRequestAdapter);
		mListFriends.setAdapter(mListFriendRequestAdapter);
		mListTrades.setAdapter(mListTradeRequestAdapter);
		
		buttonFriend = (Button) findViewById(R.id.pendingFriends);
		buttonFriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Tab buttons only switch which list is visible. Disabled tabs, with empty lists,
				// can't be clicked.
				showlist(mListFriends);
				
			}
		});
		
		buttonTrades = (Button) findViewById(R.id.pendingTrades);
		buttonTrades.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showlist(mListTrades);
				
			}
		});
		
		
		buttonFights = (Button) findViewById(R.id.pendingFights);
		buttonFights.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showlist(mListFights);
				
			}
		});
		
		MActivity.style(buttonFriend, this);
		MActivity.style(buttonTrades, this);
		MActivity.style(buttonFights, this);

		// The download runs in the background while updateInfosOnScreen draws whatever mSocialNews
		// already holds. If that data is loaded but all three lists are empty, the screen closes
		// here before the download returns.
		downloadAndRefresh(true);
		updateInfosOnScreen();

		
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Reached after TransferActivity, started with request code 1, whatever the request or
      // result code. A launch with comesFromDeals reloads from the server. Other launches redraw
      // from the local lists, which the trade callbacks have already updated.
      super.onActivityResult(requestCode, resultCode, data);
      if(getIntent().getBooleanExtra("comesFromDeals", false)){
        downloadAndRefresh(true);
      }else{
         updateInfosOnScreen();
      }
    }

	
	public void updateInfosOnScreen()
	{
        // this method is called when RalrerixApplication.socialNews changes
	    Log.v("M", "Pendingrequest Activity updateInfosOnScreen");
        // A null SocialNews means there is nothing to show. The user gets an error toast and the
        // screen closes.
        SocialNews socialNews = RalrerixApplication.mSocialNews;
        if(socialNews == null)
        {
        	Log.v("trades", "PendingRequest socialNews == null");
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_LONG).show();
            finish();
            return;
        } else if(RalrerixApplication.mSocialNews.hasData() && RalrerixApplication.mSocialNews.mTradeTransactionRequests.size() == 0 
                  && RalrerixApplication.mSocialNews.mFriendRequests.size() == 0 && RalrerixApplication.mSocialNews.mFightRequests.size() == 0){
        	Log.v("trades", "PendingRequest RalrerixApplication.mSocialNews.hasData() && RalrerixApplication.mSocialNews.mTradeTransactionRequests.size() == 0 && RalrerixApplication.mSocialNews.mFriendRequests.size() == 0" 
        	                  + "&& RalrerixApplication.mSocialNews.mFightRequests.size() == 0");
          finish();
          // hasExtra plus a false default means only an explicit true flag opens FriendsActivity.
          if (getIntent().hasExtra(FLAG_COMES_FROM_NOTIF) && getIntent().getBooleanExtra(FLAG_COMES_FROM_NOTIF, false))
          {
          	Intent intent = new Intent (this, FriendsActivity.class);
          	startActivity(intent);
          }
          return;

        }
        
 		// The total picks the singular or plural string. For example, 2 friend requests, 0 trades
 		// and 1 fight gives 3 and the plural inbox_requests. A total of 1 uses inbox_request. The
 		// count fills the string's format argument.
 		int numTxt = RalrerixApplication.mSocialNews.mFriendRequests.size()  + RalrerixApplication.mSocialNews.mTradeTransactionRequests.size() + RalrerixApplication.mSocialNews.mFightRequests.size();
		mTxtNmRequests.setText(String.format(getString((numTxt > 1) ?  R.string.inbox_requests : R.string.inbox_request) , numTxt));
		mTxtNmRequests.setVisibility(View.VISIBLE);
		mListFightRequestAdapter.notifyDataSetChanged();
		mListFriendRequestAdapter.notifyDataSetChanged();
		mListTradeRequestAdapter.notifyDataSetChanged();

		
		// Each tab follows the same rule. An empty list disables the button, greys it and hides
		// its badge. A non-empty list enables it and shows the count. Enabled backgrounds are set
		// afterwards by showlist, which reads isEnabled.
		if(socialNews.mTradeTransactionRequests.size()==0){
			buttonTrades.setEnabled(false);
			buttonTrades.setBackgroundResource(R.drawable.trade_intercallaire_noirblanc);
			inboxTrades.setVisibility(View.INVISIBLE);
		}else{
			buttonTrades.setEnabled(true);

			inboxTrades.setText(""+socialNews.mTradeTransactionRequests.size());
			inboxTrades.setVisibility(View.VISIBLE);
			
		}

		if(socialNews.mFightRequests.size()==0){
			buttonFights.setEnabled(false);
			buttonFights.setBackgroundResource(R.drawable.trade_intercallaire_noirblanc);
			inboxFights.setVisibility(View.INVISIBLE);
		}else{
			buttonFights.setEnabled(true);
			inboxFights.setText(""+socialNews.mFightRequests.size());
			inboxFights.setVisibility(View.VISIBLE);
			// Above 99 the badge needs three digits, so its text drops to size 9 to fit.
			if(socialNews.mFightRequests.size()>99){
				inboxFights.setTextSize(9);
			}
		}
		
		if(socialNews.mFriendRequests.size()==0){
			buttonFriend.setEnabled(false);
			buttonFriend.setBackgroundResource(R.drawable.trade_intercallaire_noirblanc);
			inboxFriends.setVisibility(View.INVISIBLE);
			if(socialNews.mFriendRequests.size()>99){
				inboxFriends.setTextSize(9);
			}
		}else{
			buttonFriend.setEnabled(true);
			inboxFriends.setText(""+socialNews.mFriendRequests.size());
			inboxFriends.setVisibility(View.VISIBLE);
			if(socialNews.mFriendRequests.size()>99){
				inboxFriends.setTextSize(9);
			}
		}
	
		// The visible tab is chosen by priority: fights, then trades, then friends. For example, 0
		// fights and 2 trades shows trades. This runs on every update, so the tab resets after
		// each action.
		if(socialNews.mFightRequests.size()>0){
			showlist(mListFights);
		}else{
			if(socialNews.mTradeTransactionRequests.size()>0){
				showlist(mListTrades);
			}else{
					showlist(mListFriends);
			}
		}
		Log.v("M", "Pendingrequest fights="+socialNews.mFightRequests.size());
		Log.v("M", "Pendingrequest trades="+socialNews.mTradeTransactionRequests.size());
		Log.v("M", "Pendingrequest friends="+socialNews.mFriendRequests.size());
	}
	
	/**
	 * With showProgressDialog false, used by onChanged, the reload runs without showing the
	 * dialog.
	 */
	private void downloadAndRefresh(final boolean showProgressDialog)
	{
	    final long now = System.currentTimeMillis();
	    
	    
      // All dialog calls go through runOnUiThread, so callers on any thread can use this method.
      PendingRequestsActivity.this.runOnUiThread(new Runnable() {
        
          @Override
          public void run() {
             Log.v("M", "PendingRequest downloadAndRefresh ");
             if (showProgressDialog) {
                 mProgress.show();
             }
             // If the loading dialog ever gets cancelled, the screen closes instead of staying up
             // without data.
             mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                 
                 @Override
                 public void onCancel(DialogInterface dialog) {
                     finish();
                     
                 }
             });
             mProgress.setMessage(getString(R.string.loading));
          } 
      });
        


	    // The response is handled back on the UI thread because it touches the dialog, the shared
	    // lists and the views.
	    SocialCalls.getInstantSocialActivityWithoutProfiles(this, new RequestListener()
        {
            @Override
            public void onTaskComplete(final JSONObject jResp)
            {
            	Log.v("M", "PendingRequestsActivity request complete");
            	PendingRequestsActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
            
                mProgress.dismiss();
                // setData loads the response's data object into the shared SocialNews. If that
                // leaves no data, or three empty lists, the screen closes. Otherwise
                // updateInfosOnScreen redraws from the new contents.
                RalrerixApplication.mSocialNews.setData(jResp.optJSONObject("data"));
                if (!RalrerixApplication.mSocialNews.hasData())
                {
                    PendingRequestsActivity.this.finish();
                }
                else
                {
                	if (RalrerixApplication.mSocialNews.mTradeTransactionRequests.size() == 0 
                            && RalrerixApplication.mSocialNews.mFriendRequests.size() == 0 && RalrerixApplication.mSocialNews.mFightRequests.size() == 0)
        			{
            			PendingRequestsActivity.this.finish();
        			}
        			else
        			{
                    long nowHere = System.currentTimeMillis();
                    updateInfosOnScreen();
        			}
                    // Local bridara listed by the server under bridaraToDelete are removed after
                    // every reload, including when the screen is closing.
                    SocialCalls.deleteBridaraFromJSON(PendingRequestsActivity.this, jResp.optJSONArray("bridaraToDelete"));
                }
					}
				});
            }           
        }).start();
  }
    
    @Override
    public void onChanged() {
      Log.v("M", "PendingRequest onChanged");
      if(RalrerixApplication.mSocialNews!=null){
          RalrerixApplication.mSocialNews.mNeedsRefresh = true;
          downloadAndRefresh(false);
      }
    }

    @Override
    protected void onResume() {
      super.onResume();
        // Without loaded data the screen downloads instead of registering as a listener. In that
        // case it only registers on a later resume, once data exists.
        if(!RalrerixApplication.mSocialNews.hasData()){
          Log.v("trades", "PendingRequest  !RalrerixApplication.mSocialNews.hasData()");
           downloadAndRefresh(true);
        }else{
            RalrerixApplication.mSocialNews.mListeners.add(this);
        }
        
      // An open energy drink popup is refreshed each time the screen resumes.
      if (mEnergyDrinkPopup != null)
      {
        mEnergyDrinkPopup.refresh();
      }
    }
    
    @Override
    protected void onPause() 
    {
      super.onPause();
      // Unregistering here stops onChanged from reloading while another screen is in front.
      if(RalrerixApplication.mSocialNews!=null){
          RalrerixApplication.mSocialNews.mListeners.remove(this);
      }
    }
    
    /**
     * Sends accept or refuse for a trade offer. success 1 removes the offer, and on accept opens
     * TransferActivity with the returned bridara. success 3 means a ralrerix is no longer available:
     * the offer is removed and marked status 5. Any other value shows a generic error.
     */
    private void respond(final TradeTransactionRequest tr, final boolean accept)	{
    	
    	// Message is reset because the same dialog may have been given other text elsewhere.
    	mProgress.setMessage(getString(R.string.loading));
        mProgress.show();
    	SocialCalls.TradeTransaction.respond(this, tr.mId, accept, new RequestListener()
        {

            @Override
            public void onTaskComplete(JSONObject jResp)
            {
            	mProgress.dismiss();
            	
        		Log.v("multimobb", "respond answer");

            	// optInt gives 0 when success is missing, which falls into the generic error
            	// branch.
            	int response = jResp.optInt("success");
            	
            	if (response == 1)
            	{

            		Log.v("multimobb", "response == SocialCalls.TradeTransaction.SUCCESS");
    				
            		JSONArray bridaraJArray;
    				// The offer leaves the shared list before the accept branch, so both accept
    				// and refuse drop the row.
    				RalrerixApplication.mSocialNews.mTradeTransactionRequests.remove(tr);
     				if (accept == true)
    				{
						try {
							// If data.bridara is missing, the exception is only logged, and
							// TransferActivity is not opened.
							bridaraJArray = jResp.getJSONObject("data").getJSONArray("bridara");
							acceptRalrerix(tr, bridaraJArray);
						} catch (JSONException e) {
							e.printStackTrace();
						}
    					
    					
    				}else
    				{
    					RalrerixApplication.mSocialNews.mTradeTransactionRequests.remove(tr);
    				}
     				// Local bridara named by the server are deleted before the redraw. On accept
     				// this happens while TransferActivity is being launched.
     				SocialCalls.deleteBridaraFromJSON(PendingRequestsActivity.this, jResp.optJSONArray("bridaraToDelete"));
    				updateInfosOnScreen();
            	}
            	else if (response == 3)
            	{
            		RalrerixApplication.mSocialNews.mTradeTransactionRequests.remove(tr);

            		// The status is changed on the object after it has left the list, so only code
            		// still holding tr sees the 5.
            		tr.mStatus = 5;

            		RalrerixPopup popup = new RalrerixPopup(PendingRequestsActivity.this);
    				popup.setMessage(R.string.inbox_ralrerix_not_available).setPositiveButton(R.string.OK, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The redraw waits for the user to close the popup, so the row stays
							// until the message is read.
							updateInfosOnScreen();
							
						}
					}).show();
            	}
            	else  
            	{
            		RalrerixPopup popup = new RalrerixPopup(PendingRequestsActivity.this);
    				popup.setMessage(R.string.error).setPositiveButton(R.string.OK, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							updateInfosOnScreen();
							
						}
					}).show();
            	}
            
            }
        }, mHandler).start();
    }
    

    /**
     * Hands the transaction and the server's ralrerix JSON to TransferActivity. Request code 1
     * brings the flow back through onActivityResult.
     */
    private void acceptRalrerix(TradeTransactionRequest tr, JSONArray bridaraJArray)
    {	
    	// Logs the transaction id through DBLog before the transfer screen opens.
    	DBLog.log(PendingRequestsActivity.this, "AcceptRalrerix transactionId="+tr.mId);
    	Intent intent = new Intent(PendingRequestsActivity.this, TransferActivity.class);
    	intent.putExtra("transaction", tr);
        intent.putExtra("jsonBridara", bridaraJArray.toString());
        startActivityForResult(intent, 1);
    }
    
    /**
     * Collects a finished trade, or a deal when mIsDeal is set. With no incoming bridara it only
     * redraws; otherwise it opens TransferActivity. A non-1 success shows nothing to the user.
     */
    private void receiveRalrerix(final TradeTransactionRequest tr){
    	
    	// Message is reset before showing, for the same reason as in respond.
    	mProgress.setMessage(getString(R.string.loading));
        mProgress.show();
    	
    	RequestListener tradeListener = new RequestListener()
        {

            @Override
            public void onTaskComplete(JSONObject jResp)
            {
            	mProgress.dismiss();

            	// Only success 1 is handled. Any other value just dismisses the dialog and leaves
            	// the row in place.
            	int response = jResp.optInt("success");
    	
            	if (response == 1){
            		JSONArray bridaraJArray;
    				RalrerixApplication.mSocialNews.mTradeTransactionRequests.remove(tr);
     				SocialCalls.deleteBridaraFromJSON(PendingRequestsActivity.this, jResp.optJSONArray("bridaraToDelete"));
        				// With no incoming bridara there is nothing to transfer, so only the
        				// screen is redrawn.
        				if(tr.mFriendBridara.size()==0){
        					updateInfosOnScreen();
        				}else{
    						Intent intent = new Intent(PendingRequestsActivity.this, TransferActivity.class);
    						intent.putExtra("transaction", tr);
    					        try {
    								bridaraJArray = jResp.getJSONObject("data").getJSONArray("bridara");
    								// If bridara cannot be read, TransferActivity still starts,
    								// but without the jsonBridara extra.
    								intent.putExtra("jsonBridara", bridaraJArray.toString());
    					    	} catch (JSONException e) {
    								e.printStackTrace();
    					    	}
    					        startActivityForResult(intent, 1);
        				}

        		}
            }
        };
        // Deals and ordinary trades use different endpoints but share one listener and handler.
        // The handling of the reply is the same for both.
        InstantDownloadTask task = tr.mIsDeal ? SocialCalls.receiveDeal(this, tr.mId, tradeListener, mHandler) : SocialCalls.TradeTransaction.receive(this, tr.mId, tradeListener, mHandler);
        task.start();
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
    	// A new intent for the already-open screen, such as a second notification tap, triggers a
    	// silent reload. getIntent still returns the first intent, since setIntent is not called,
    	// so extras like FLAG_COMES_FROM_NOTIF come from the original launch.
    	onChanged();
    }
    
    /**
     * Looks in the recent_eggs file for an egg whose ralrerix kinds include this ralrerix's kind, and
     * offers to buy it. If several eggs match, the last match wins, because the break only leaves
     * the inner loop.
     */
    private void suggestBuyRalrerix(Ralrerix ralrerix,DialogInterface.OnCancelListener onCancelListener)
	{
		// The file holds a serialized list, so the cast to ArrayList<RecentEgg> can't be checked
		// at compile time.
		@SuppressWarnings("unchecked")
		ArrayList<RecentEgg> recentEggs = (ArrayList<RecentEgg>) LocalPersistence.readObjectFromFile(PendingRequestsActivity.this, "recent_eggs");
		
		if (recentEggs != null){
			Log.v("MAP", "recentEggs!=null && data.hasExtra(kindId");
			RecentEgg recentEggFound = null;
			int kindId = ralrerix.mKindId;
			// Example: kindId 12, egg A with kinds [3, 12] and egg B with [12] picks B. A is found
			// first, then replaced when the outer loop reaches B.
			for(RecentEgg recentEgg:recentEggs){
				if (recentEgg.mKindIdsBridara != null){
	    			for (Integer itId : recentEgg.mKindIdsBridara)
	    			{
	    				if (kindId == itId.intValue()) {
	    					recentEggFound = recentEgg;
	    					break;
	    				}
	    			}
				}
			}
			if(recentEggFound!=null){
				SuggestionBuyEggPopup mSuggestionPopup ;
    			mSuggestionPopup = new SuggestionBuyEggPopup( PendingRequestsActivity.this,  ralrerix,  recentEggFound);
				mSuggestionPopup.show();
				// The cancel listener is attached after show. It only reacts to a cancel that
				// happens later.
				mSuggestionPopup.setOnCancelListener(onCancelListener);
			}
		
		}
		
	}
    
    private static JSONObject getFakeJSON(){
    	JSONObject jObject = null;
		try {
			jObject = new JSONObject("{\"error\": \"true\"}");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jObject;
    }

    /**
     * mItems is the shared mFriendRequests list itself, stored by reference. getCount sees
     * removals made by the click callbacks as soon as notifyDataSetChanged runs.
     */
    private class FriendRequestAdapter extends LazyListAdapter
    {
        private LayoutInflater mLayoutInflater;
        private ArrayList<String> mItems;
        private FriendRequestClickListener mListener;
        
        public FriendRequestAdapter(Context context, ArrayList<String> items, FriendRequestClickListener listener, ImageCache imgCache)
        {
            mImgCache = imgCache;
            mItems = items;
            mLayoutInflater = LayoutInflater.from(context);
            mListener = listener;
        }

        @Override
        public int getCount()
        {
        	Log.v("M", "friendrequestgetCount="+mItems.size());
            return mItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }
        
        @Override
        public void notifyDataSetChanged() {
        	Log.v("M", "friendrequest notifyDataSetChanged size="+mItems.size());
            super.notifyDataSetChanged();
        }
        
        @Override
        public void notifyDataSetInvalidated() {
        	Log.v("M", "friendrequest notifyDataSetInvalidated size="+mItems.size());
            super.notifyDataSetInvalidated();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
        	Log.v("M", "friendrequest getView");
        	final String username = mItems.get(position);
            // Recycled rows are reused as is. Every text, typeface, size and listener is set again
            // below so a row never keeps another user's data.
            if(convertView == null)
            {
                convertView = mLayoutInflater.inflate(R.layout.friend_pending_friend_requests_list_item, null);
            }
            Button btnAccept = (Button)convertView.findViewById(R.id.friendsRequestAccept);
            Button btnRefuse = (Button)convertView.findViewById(R.id.friendsRequestRefuse);
            btnAccept.setTypeface(mFont);
            btnRefuse.setTypeface(mFont);
            
            TextView username_text = (TextView) convertView.findViewById(R.id.friendRequestusername);
            username_text.setText(username);
            username_text.setTypeface(mFont);
            
            // Long names get smaller text. For example, a 16-character name uses 20sp and a
            // 15-character name uses 30sp. Both sizes are set explicitly because rows are
            // recycled.
            if (username.length()>15)
            {
            	username_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }else
            {
            	username_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            }
            TextView wantsToBe = (TextView) convertView.findViewById(R.id.wantsTobeyoufriend);
            wantsToBe.setTypeface(mFont);
            btnAccept.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listeners capture the username rather than the position, so the right
					// request is answered even if the list shifts before the click.
					mListener.onFriendRequestClicked(username, true);
				}
			});
            
            btnRefuse.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mListener.onFriendRequestClicked(username, false);
				}
			});
            return convertView;
        }
    }
    
    
    
    /**
     * Same shared-list pattern as FriendRequestAdapter, over mFightRequests. Each row also loads
     * two ralrerix images through the image cache.
     */
    private class FightRequestAdapter extends LazyListAdapter
    {
        private ImageCache mImgCache;
        private LayoutInflater mLayoutInflater;
        private ArrayList<FightRequest> mItems;
        private FightRequestClickListener mListener;
        
        public FightRequestAdapter(Context context, ArrayList<FightRequest> items, FightRequestClickListener listener, ImageCache imgCache)
        {
            mImgCache = imgCache;
            mItems = items;
            mLayoutInflater = LayoutInflater.from(context);
            mListener = listener;
        }

        @Override
        public int getCount()
        {
            return mItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled row is reused without clearing, so each view below is set again on every
            // call.
            final FightRequest fr = mItems.get(position);
            View rowView = null;

           
            if (convertView == null)
            {
            	rowView = mLayoutInflater.inflate(R.layout.friend_pending_requests_list_item_2, null);
            }
            else
            {
            	rowView = convertView;
            }

            Button btnAccept = (Button)rowView.findViewById(R.id.exchangeRequestAccept);
            Button btnRefuse = (Button)rowView.findViewById(R.id.exchangeRequestRefuse);
            
            TextView myRalrerixTxt  = (TextView) rowView.findViewById(R.id.myRalrerixTxt);
            TextView exchangeStatus = (TextView) rowView.findViewById(R.id.exchangeStatus);
            TextView friendRalrerixTxt  = (TextView) rowView.findViewById(R.id.friendRalrerixTxt);
            TextView tradeFriendName  = (TextView) rowView.findViewById(R.id.tradeFriendName);
            TextView myRalrerixLvlTxt  = (TextView) rowView.findViewById(R.id.myRalrerixLvl);
            TextView oppRalrerixLvlTxt  = (TextView) rowView.findViewById(R.id.oppRalrerixLvl);
            TextView yourTxt  = (TextView) rowView.findViewById(R.id.your);
            
            ProgressBar mInfosProgressBarImageLeft = (ProgressBar) rowView.findViewById(R.id.progressBarLeft);
            ProgressBar mInfosProgressBarImageRight = (ProgressBar) rowView.findViewById(R.id.progressBarRight);
            
            mInfosProgressBarImageLeft.setVisibility(View.GONE);
            mInfosProgressBarImageRight.setVisibility(View.GONE);

            yourTxt.setTypeface(MActivity.getFont(PendingRequestsActivity.this));
            myRalrerixLvlTxt.setTypeface(MActivity.getFont(PendingRequestsActivity.this));
            oppRalrerixLvlTxt.setTypeface(MActivity.getFont(PendingRequestsActivity.this));
            // The level label joins the localized level string with the number. For example, a
            // level 7 ralrerix shows that string followed by " 7".
            myRalrerixLvlTxt.setText(String.format(getString(R.string.level)+" %d",fr.mMyRalrerix.getLevel()));
            oppRalrerixLvlTxt.setText(String.format(getString(R.string.level)+" %d",fr.mOpponentRalreRix.getLevel()));
            tradeFriendName.setText(String.format("%s is challenging you!", fr.mUserNameOpponent));
            btnAccept.setTypeface(mFont);
            btnRefuse.setTypeface(mFont);
            exchangeStatus.setTypeface(mFont);
            myRalrerixTxt.setTypeface(mFont);
            friendRalrerixTxt.setTypeface(mFont);
            
            // The my-ralrerix label comes from a format string given my ralrerix's name. The
            // opponent's side shows the bare name.
            myRalrerixTxt.setText(getString(R.string.friendprofile_trade_confirmation_popup_my_ralrerix,fr.mMyRalrerix.mName));
            friendRalrerixTxt.setText(fr.mOpponentRalreRix.mName);
            tradeFriendName.setTypeface(mFont);

			{
				// The row layout uses exchange ids. For fights, the arrow shows the versus bubble
				// and the status text is hidden, so the row reads as a challenge with accept and
				// refuse buttons.
				ImageView arrow = (ImageView) rowView.findViewById(R.id.tradingArrow);
				arrow.setImageResource(R.drawable.fightintro_bulle_versus);
				TextView exchanged_for = (TextView) rowView.findViewById(R.id.exchangeFor);
				exchanged_for.setTypeface(mFont);
				ImageView myRalrerixImg = (ImageView) rowView.findViewById(R.id.exchangeRequestRalrerixLeft);
				ImageView oppRalrerixImg = (ImageView) rowView.findViewById(R.id.exchangeRequestRalrerixRight);										
	            
				// Both ralrerix images load asynchronously, using posing 9 for the URL and its local
				// fallback. The per-row progress bars are hidden just above before loading starts.
				setImageAsync(myRalrerixImg, mInfosProgressBarImageLeft, UrlImage.getUrlPosing(9, fr.mMyRalrerix.mKindId), Ralrerix.posing(fr.mMyRalrerix.mKindId, 9, 0, 0), mImgCache);
				setImageAsync(oppRalrerixImg, mInfosProgressBarImageRight, UrlImage.getUrlPosing(9,fr.mOpponentRalreRix.mKindId), Ralrerix.posing(fr.mOpponentRalreRix.mKindId, 9, 0, 0), mImgCache);
				
				arrow.setVisibility(View.VISIBLE);
				btnAccept.setText(R.string.inbox_accept);
				btnAccept.setVisibility(View.VISIBLE);
				btnRefuse.setVisibility(View.VISIBLE);
				exchangeStatus.setVisibility(View.GONE);
				
				// Both buttons pass the same FightRequest to the listener. Only the accept flag
				// differs, and the activity's listener branches on it.
				btnAccept.setOnClickListener(new View.OnClickListener()
				{
	
		            @Override
		            public void onClick(View v)
		            {
		            	mListener.onFightRequestClick(fr, true);
		            }
		        });
						
		        btnRefuse.setOnClickListener(new View.OnClickListener()
		        {

		            @Override
		            public void onClick(View v)
		            {
		            	mListener.onFightRequestClick(fr, false);
		            }
		        });
			}
            	
            return rowView;
        }
    }
    
    @Override
    public String getName(){
      return "PendingRequests";
    }
    
    /**
     * Only the given list stays visible and the other two are set to GONE. Each tab button is blue
     * when it is the selected list, brown when enabled but not selected, and grey when disabled.
     * For example, showing trades with an empty friend list gives blue trades, brown fights if
     * they exist, and grey friends.
     */
    private void showlist(ListView list) {
    	for (ListView l : new ListView[]{mListFights, mListFriends, mListTrades}) {
			if (list == l)
				l.setVisibility(View.VISIBLE);
			else
				l.setVisibility(View.GONE);
        }
    	buttonFights.setBackgroundResource(buttonFights.isEnabled() ? (list == mListFights ? R.drawable.trade_intercallaire_blue: R.drawable.trade_intercallaire_brown) : R.drawable.trade_intercallaire_noirblanc);
		buttonFriend.setBackgroundResource(buttonFriend.isEnabled() ? (list == mListFriends ? R.drawable.trade_intercallaire_blue : R.drawable.trade_intercallaire_brown): R.drawable.trade_intercallaire_noirblanc);
		buttonTrades.setBackgroundResource(buttonTrades.isEnabled() ? (list == mListTrades ? R.drawable.trade_intercallaire_blue : R.drawable.trade_intercallaire_brown): R.drawable.trade_intercallaire_noirblanc);

    }
}
