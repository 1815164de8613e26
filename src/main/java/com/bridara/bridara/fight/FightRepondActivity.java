/*
 * Shows an incoming fight request, picked by the "fightId" intent extra, and lets the user accept
 * or refuse it. onCreate hides the layout, fetches the social activity and scans its fightRequests
 * for that id. It resolves our ralrerix locally, builds the opponent's from the JSON, then fills
 * the screen through updateLayoutWithData on the UI thread; a missing or failed request ends in a
 * popup that closes the activity. Refuse works at once through the static sendRefuseReponse, while
 * Accept is wired only after loading and opens NewFightBridaraActivity, going through the energy
 * drink popup when our ralrerix's status is not 1. sendReponse first fetches and stores the fight
 * server port when none is saved, then sends a joinFight message over a one-shot TCP connection.
 */
package com.bridara.bridara.fight;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.catching.PopupPickMyRalrerix;
import com.bridara.bridara.catching.UseEnergyDrinkPopup;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.User;
import com.bridara.bridara.social.SocialCalls;
import com.bridara.bridara.ui.LazyListAdapter;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.StringUtil;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import org.json.JSONArray;
import org.json.JSONObject;

public class FightRepondActivity extends MActivity {
	Button mButtonAccept;
	Button mButtonRefuse;

	/**
	 * Read from the intent, 0 when the extra is absent; compared with each request's id, then
	 * passed to the refusal and to NewFightBridaraActivity.
	 */
	int mFightId;
	String mMyUsername;

	private TextView mNameUserLeft;
	private TextView mNameUserRight;
	private TextView mNameRalrerixLeft;
	private TextView mNameRalrerixRight;
	private TextView mLevelLeft;
	private TextView mLevelRight;
	private ImageView mImgLeft;
	private ImageView mImgRight;
	private ProgressBar mProgressRight;

	private TextView mTxtWarning;

	/**
	 * Set by the loading callback before updateLayoutWithData runs; null until then.
	 */
	private Ralrerix mMyRalrerix;
	private String mOpponentUsername;
	private Ralrerix mOpponentRalrerix;
	private View mGLobalView;
	private ImageCache mImgCache;
	/**
	 * Set only when Accept is pressed with a status other than 1, and kept so onResume can call
	 * refresh on it when the user comes back to this screen.
	 */
	private UseEnergyDrinkPopup mPopup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.fight_notif_fight_ask);
		getWindow().setBackgroundDrawableResource(R.drawable.ladder_cadre);

		mImgCache = RalrerixApplication.getInstance().getImageCache();

		mGLobalView = findViewById(R.id.layoutWrapper);

		// Read once here; later changes to User.mUsername are not seen by this screen.
		mMyUsername = User.mUsername;

		mFightId = this.getIntent().getIntExtra("fightId", 0);

		mButtonAccept = (Button) findViewById(R.id.buttonAccept);
		mButtonRefuse = (Button) findViewById(R.id.buttonRefuse);

		mNameUserLeft = (TextView) findViewById(R.id.popupfight_nameLeft);
		mNameUserRight = (TextView) findViewById(R.id.popupfight_nameRight);
		mNameRalrerixLeft = (TextView) findViewById(R.id.popupfight_nameRalrerixLeft);
		mNameRalrerixRight = (TextView) findViewById(R.id.popupfight_nameRalrerixRight);
		mLevelLeft = (TextView) findViewById(R.id.popupfight_levelLeft);
		mLevelRight = (TextView) findViewById(R.id.popupfight_levelRight);
		mImgLeft = (ImageView) findViewById(R.id.popupfight_imgLeft);
		mImgRight = (ImageView) findViewById(R.id.popupfight_imgRight);

		mTxtWarning = (TextView) findViewById(R.id.warningRalrerixUnfightable);

		mProgressRight = (ProgressBar) findViewById(R.id.progress);

		mTxtWarning.setTypeface(getFont());
		mTxtWarning.setVisibility(View.GONE);

		mNameRalrerixLeft.setTypeface(getFont());
		mNameRalrerixRight.setTypeface(getFont());
		mNameUserLeft.setTypeface(getFont());
		mNameUserRight.setTypeface(getFont());
		mLevelLeft.setTypeface(getFont());
		mLevelRight.setTypeface(getFont());

		TextView title = (TextView) findViewById(R.id.popupfight_title);
		title.setText(R.string.fight_popup_title);
		style(title);

		style(mButtonRefuse);
		style(mButtonAccept);

		// Refuse needs only the username and fight id, so it is wired before loading. The callback
		// finishes the activity in every outcome, since sendReponse calls it after sending, after
		// a failed connection and when no port can be obtained.
		mButtonRefuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendRefuseReponse(FightRepondActivity.this, mMyUsername, mFightId, new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						finish();
						return false;
					}
				});

			}
		});

		// Kept hidden until updateLayoutWithData shows it, so empty labels never appear while the
		// progress dialog covers the request.
		mGLobalView.setVisibility(View.GONE);
		final RalrerixProgressDialog progress = RalrerixProgressDialog.show(this, "", getString(R.string.loading));
		// The listener does its UI work through runOnUiThread, so code added inside it must not
		// touch views directly.
		SocialCalls.getInstantSocialActivityWithoutProfiles(this, new RequestListener() {

			@Override
			public void onTaskComplete(JSONObject jResp) {
				// Dismissed here for both outcomes; the error branch dismisses it a second time
				// from the UI thread.
				progress.dismiss();
				// On récup les data du combat
				if (jResp.optInt("success") == 1) {
					Log.v("M", "jResp.optInt(success) == 1");
					boolean hasFight = false;
					boolean fightFound = false;
					try {
						// True only when data holds a non-empty fightRequests array. A missing
						// data object throws, and the catch below leaves hasFight false.
						hasFight = jResp.getJSONObject("data").has("fightRequests") && jResp.getJSONObject("data").getJSONArray("fightRequests").length() > 0;
						Log.v("REQ", "hasFight = " + hasFight);
						if (hasFight) {
							JSONArray array = jResp.getJSONObject("data").getJSONArray("fightRequests");
							// The first request whose id equals mFightId wins, and break stops the
							// scan: with ids 12 and 15 and mFightId 15, the match is at index 1.
							for (int i = 0; i < array.length(); i++) {
								JSONObject fight = array.getJSONObject(i);
								Log.v("REQ", "fightId = " + fight.optInt("id", 0));
								if (fight.getInt("id") == mFightId) {
									Log.v("REQ", "MATCH fight.getInt(id) == mFightId)");
									mOpponentUsername = fight.getString("opponentUsername");
									
									JSONObject myRalrerixJson = fight.getJSONObject("myRalrerix");
									String myRalrerixUuid = myRalrerixJson.getString("ralrerixUdid");
									// Our ralrerix must be known locally. If the lookup returns
									// nothing, refreshHappiness throws, the catch clears hasFight,
									// and the "doesn't exist" popup is shown.
									mMyRalrerix = RalrerixApplication.getInstance().getRalrerixByUUID(myRalrerixUuid);
									mMyRalrerix.refreshHappiness();

									JSONObject opponentRalrerix = fight.getJSONObject("opponentRalrerix");

									// Only uuid, kind, name and hearts come from the JSON; the
									// level shown later is whatever getLevel gives for this
									// object.
									mOpponentRalrerix = new Ralrerix();
									mOpponentRalrerix.mUuid = opponentRalrerix.getString("ralrerixUdid");
									mOpponentRalrerix.mKindId = opponentRalrerix.getInt("kindId");
									mOpponentRalrerix.mName = opponentRalrerix.getString("name");
									mOpponentRalrerix.mPoints.set(opponentRalrerix.getInt("nbHearts"));

									// Posted before fightFound is set, so any exception in the
									// lines above skips this and leads to the popup instead.
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											updateLayoutWithData();
										}
									});

									fightFound = true;
									break;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						hasFight = false;
					}

					// Either flag false shows the popup: an empty array leaves hasFight false, and
					// a non-empty array with no matching id leaves fightFound false.
					if (fightFound == false || hasFight == false) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								new RalrerixPopup(FightRepondActivity.this).setMessage(R.string.fight_doesnt_exist).setPositiveButton(R.string.OK, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										finish();
									}

								}).show();
							}
						});
					}
				} else {
					// A success value other than 1, including a missing one that optInt turns into
					// 0, is treated as a failed request.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progress.dismiss();
							new RalrerixPopup(FightRepondActivity.this).setMessage(R.string.error).setPositiveButton(R.string.OK, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									finish();
								}

							}).show();
						}
					});
				}
			}
		}).start();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Null unless Accept opened the energy drink popup.
		if(mPopup!=null){
			mPopup.refresh();
		}
	}

	/**
	 * Fills both sides: our user and ralrerix on the left, the opponent on the right. Expects
	 * mMyRalrerix, mOpponentRalrerix and mOpponentUsername to be set already.
	 */
	private void updateLayoutWithData() {
		// Runs on the UI thread, posted from the loading callback.
		mGLobalView.setVisibility(View.VISIBLE);
		// Both usernames go through StringUtil.ellipsis with a limit of 10.
		mNameUserLeft.setText(StringUtil.ellipsis(mMyUsername, 10));
		mNameUserRight.setText(StringUtil.ellipsis(mOpponentUsername, 10));
		mNameRalrerixLeft.setText(mMyRalrerix.mName.toUpperCase());
		mNameRalrerixRight.setText(mOpponentRalrerix.mName.toUpperCase());
		// The format is the localized level string plus " %d", so level 12 shows as that string
		// followed by " 12".
		mLevelLeft.setText(String.format(getString(R.string.level) + " %d", mMyRalrerix.getLevel()));
		mLevelRight.setText(String.format(getString(R.string.level) + " %d", mOpponentRalrerix.getLevel()));

		// Only the opponent's image gets the progress bar, passed to setImageAsync along with the
		// URL and the fallback posing.
		LazyListAdapter.setImageAsync(mImgRight, mProgressRight, UrlImage.getUrlPosing(1, mOpponentRalrerix.mKindId), Ralrerix.posing(mOpponentRalrerix.mKindId,
				1, 0, 0), mImgCache);

		LazyListAdapter.setImageAsync(mImgLeft, UrlImage.getUrlPosing(1, mMyRalrerix.mKindId), Ralrerix.posing(mMyRalrerix.mKindId, 1, 0, 0), mImgCache);

		// Accept is wired only here, after the data is loaded, so it can never act on a null
		// ralrerix.
		mButtonAccept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A status other than 1 sends the user to the energy drink popup first. The fight
				// starts only once the ralrerix has been energised.
				if (mMyRalrerix.getStatus() != 1) {
					// The listener fires only once the popup reports the ralrerix energised; until
					// then this screen stays open.
					mPopup = new UseEnergyDrinkPopup(FightRepondActivity.this, mMyRalrerix, new PopupPickMyRalrerix.OnRalrerixEnergisedListener() {

						@Override
						public void onRalrerixEnergised() {
							// Same extras as the direct path below: the fight id and our
							// ralrerix's uuid under "ralrerixUdid".
							Intent intent = new Intent(FightRepondActivity.this, NewFightBridaraActivity.class);
							intent.putExtra("fightId", mFightId);
							intent.putExtra("ralrerixUdid", mMyRalrerix.mUuid);
							startActivity(intent);
							finish();
						}
					});
					mPopup.show();
					// Returning here keeps the fight from starting before the ralrerix is
					// energised.
					return;
				}
				
				Intent intent = new Intent(FightRepondActivity.this, NewFightBridaraActivity.class);
				intent.putExtra("fightId", mFightId);
				intent.putExtra("ralrerixUdid", mMyRalrerix.mUuid);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Sends a refusal over a fresh TCP connection, then disconnects. The callback gets a null
	 * message. A connection that fails ends the attempt and calls it too.
	 */
	public static void sendRefuseReponse(final Context context, final String userName, final int fightId, final Handler.Callback callback) {
		sendReponse(context, userName, fightId, false, callback);
	}

	/** The answer to a fight request, accept or refuse, sent as sendRefuseReponse sends a refusal. */
	public static void sendReponse(final Context context, final String userName, final int fightId, final boolean accept, final Handler.Callback callback) {
		// Before any fight screen, the fight server's port is not known yet: the profile's answer
		// gives it, as it does to NewFightBridaraActivity.
		if (RalrerixApplication.mPrefs.getInt("tcp_port", 0) == 0) {
			com.bridara.bridara.util.InstantDownloadTask update = SocialCalls.getInstantUpdateMyBridara();
			update.mRequestListener = new RequestListener() {

				@Override
				public void onTaskComplete(JSONObject jResp) {
					JSONObject data = jResp.optJSONObject("data");
					// The recursive call happens only after a non-zero port is stored, so it
					// passes the check above and cannot loop; without a port the callback gets
					// null and nothing is sent.
					if (data != null && data.optInt("fightServerPort") != 0) {
						RalrerixApplication.mPrefs.edit().putInt("tcp_port", data.optInt("fightServerPort")).commit();
						sendReponse(context, userName, fightId, accept, callback);
					} else {
						callback.handleMessage(null);
					}
				}
			};
			update.start();
			return;
		}
		// A new connection for each answer; its listener acts only in onConnected.
		final TCPConnection tcp = new TCPConnection(context);
		tcp.mListener = new TCPConnection.MessageListener() {

			@Override
			public void onMessageReceived(String message) {
			}

			@Override
			public void onConnectionResumed() {
			}

			@Override
			public void onConnected(boolean connected) {
				if (connected) {
					try {

						/*
						 * ANSWER FIGHT: { "action": "joinFight", "data": { "username", "fightId", "refuseBecauseRalrerixNotReady": false, "accept" } }
						 */
						Log.v("M", "joinFight=");
						JSONObject data = new JSONObject();
						data.put("action", "joinFight");
						JSONObject data2 = new JSONObject();
						data2.put("username", userName);
						data2.put("fightId", fightId);
						// Tells the server this is a plain refusal rather than one made because
						// our ralrerix is unavailable.
						data2.put("refuseBecauseRalrerixNotReady", false);
						data2.put("accept", accept);
						data.put("data", data2);

						// The message is sent and the connection closed without waiting for a
						// reply, so the callback below fires right after sending, not after the
						// server confirms.
						tcp.sendMessageAndDisconnect(data.toString());

						callback.handleMessage(null);

					} catch (Exception e) {
						e.printStackTrace();
						callback.handleMessage(null);
					}
				} else {
					// On a failed connection the connection is closed and the callback still runs,
					// with no error passed to the caller.
					tcp.disconnectVoluntarily();
					callback.handleMessage(null);
				}

			}
		};

		tcp.start();
	}

	@Override
	public String getName() {
		// Fixed identifier this activity returns to MActivity.
		return "FightRespond";
	}

}
