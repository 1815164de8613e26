package com.bridara.bridara.social.trades;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.social.TradeTransactionRequest;
import com.bridara.bridara.ui.EndAnimationListener;
import com.bridara.bridara.ui.FadeIn;
import com.bridara.bridara.ui.FadeOut;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.DBLog;
import com.bridara.bridara.util.MMediaPlayer;
import com.bridara.bridara.util.MultiRalrerixDownloader;
import com.bridara.bridara.util.RoutineCheck;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen shown while a trade's bridara download; the sent and received bridara blink until the
 * download reports completion, then the result is revealed.
 */
public class TransferActivity extends MActivity
{
	public static final String TYPE_KEY = "type";
	public static final int TYPE_PAY = 1;
	public static final int TYPE_RECEIVE = 2;
	private ImageView mImgArrow;
	private Button mButtonOK;
	private ImageView mImgMyRalrerix;
	private ImageView mImgFriendRalrerix;
	private View mViewAllBridara;
	private TextView mTransferTxt;
	private ImageCache mImgCache;
	private TradeTransactionRequest mTransaction;
	private RalrerixPopup mConfirmationBeforeLeavePopup;
	private MMediaPlayer mSoundSuccess;
	private MultiRalrerixDownloader multiDownloader;
	private boolean mIsDownloadFinished = false;
	private boolean mIsEndAnimationLaunched = false;
	private int mNumberOfBridaraDownloaded;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
			setFinishOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.transer_activity);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

		mViewAllBridara = findViewById(R.id.allBridara);
		mImgArrow = (ImageView) findViewById(R.id.transferArrow);
		mImgArrow.setKeepScreenOn(true);
		mSoundSuccess = MMediaPlayer.create(this, R.raw.sucess);
		mImgCache = ((RalrerixApplication) getApplication()).getImageCache();
		mImgMyRalrerix = (ImageView) findViewById(R.id.transfertMyRalrerixImg);
		mImgFriendRalrerix = (ImageView) findViewById(R.id.transfertOtherRalrerixImg);
		mButtonOK = (Button) findViewById(R.id.transfertButtonOk);
		mButtonOK.setVisibility(View.INVISIBLE);
		style(mButtonOK);

		// The intent must carry a "transaction" extra; everything below reads mTransaction without
		// a null check.
		mTransaction = (TradeTransactionRequest) getIntent().getSerializableExtra("transaction");
		mTransferTxt = (TextView) findViewById(R.id.transfertTxt);
		Typeface f = getFont();
		mTransferTxt.setTypeface(f);

		// An empty side hides its image, because launchBridaraAnimation divides by the list size
		// and would throw on an empty list.
		if (mTransaction.mMyBridara.size() > 0)
			launchBridaraAnimation(mTransaction.mMyBridara, mImgMyRalrerix, new AtomicInteger(0));
		else
			mImgMyRalrerix.setVisibility(View.GONE);

		if (mTransaction.mFriendBridara.size() > 0)
			launchBridaraAnimation(mTransaction.mFriendBridara, mImgFriendRalrerix, new AtomicInteger(0));
		else
			mImgFriendRalrerix.setVisibility(View.GONE);

		RotateAnimation rotate = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		rotate.setRepeatCount(AlphaAnimation.INFINITE);
		rotate.setDuration(1000);
		rotate.setInterpolator(new LinearInterpolator());
		mImgArrow.startAnimation(rotate);

		final ProgressBar pr = (ProgressBar) findViewById(R.id.transfertProgress);

		try
		{
			// A malformed "jsonBridara" string is only logged, so no download starts,
			// mIsDownloadFinished stays false and the blinking never ends.
			JSONArray bridaraJson = new JSONArray(getIntent().getStringExtra("jsonBridara"));


			multiDownloader = new MultiRalrerixDownloader(TransferActivity.this, bridaraJson,
					mImgCache, new MultiRalrerixDownloader.MultiBridaraDownloaderListener()
					{
						@Override
						public void onBridaraDownloaded(boolean receivedAllBridara, ArrayList<Ralrerix> bridara)
						{
							if (receivedAllBridara)
							{
								Log.v("M", "We have received ALL the bridara");
								// Only a complete download ends the blinking; a partial result
								// leaves the flag false.
								mIsDownloadFinished = true;
								// This count picks the singular or plural text at the end, so
								// exactly 1 means singular.
								mNumberOfBridaraDownloaded = bridara.size();
							}
						}

						@Override
						public void onBridaraSaved(boolean notError, ArrayList<Ralrerix> bridara)
						{
							for (Ralrerix mob : bridara)
							{
								// Saved bridara are reset (eclosion time 0, state 1) and written
								// back before the application reloads its list.
								mob.mTimeEclosion = 0;
								mob.setState(1);
								mob.update(TransferActivity.this);
							}

							RalrerixApplication.getInstance().loadBridara();
						}

						@Override
						public void onProgress(float progress)
						{
							// Progress arrives as a fraction; 0.42 becomes 42 out of 100.
							pr.setMax(100);
							pr.setProgress((int) (progress * 100));
						}
					});


			multiDownloader.start();
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
		}


	}

	/**
	 * Shows one ralrerix of the list and blinks it; each run advances the shared counter, so the
	 * images cycle through the list.
	 */
	private void launchBridaraAnimation(final ArrayList<Ralrerix> bridara, final ImageView img, final AtomicInteger counter)
	{


		// The counter is advanced before it is read, so the first image shown is index 1, not 0;
		// with three bridara the order is 1, 2, 0, 1...
		counter.set((counter.get() + 1) % bridara.size());
		Ralrerix m = bridara.get(counter.get());

		 String ralrerixImg = Ralrerix.posing(m.mKindId, 10, 0, 0);

		img.setImageBitmap(mImgCache.getBitmap(ralrerixImg));

		Animation a = new AlphaAnimation(1.00f, 0.30f);
		a.setFillAfter(true);
		a.setDuration(300);
		// Five repeats in reverse mode give about six 300 ms fades, roughly 1.8 s per ralrerix.
		a.setRepeatCount(5);
		a.setRepeatMode(AlphaAnimation.REVERSE);
		a.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation arg0)
			{

			}

			@Override
			public void onAnimationRepeat(Animation arg0)
			{

			}

			@Override
			public void onAnimationEnd(Animation arg0)
			{
				// Restarting is posted rather than done inside the end callback, so the old
				// animation has finished before it is cleared.
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						img.clearAnimation();
						// keep blinking until every ralrerix is downloaded
						if(!mIsDownloadFinished)
							launchBridaraAnimation(bridara, img, counter);
						else
							launchEndAnimation();
							
					}
				});
			}
		});

		img.setAnimation(a);
	}

	/**
	 * Hides the transfer view, fills the result slots and shows the OK button once both fades have
	 * run.
	 */
	private void launchEndAnimation()
	{
		// Both blinking images reach this method when the download finishes; only the first call
		// runs this block.
		if (mIsEndAnimationLaunched)
			return;
		mIsEndAnimationLaunched = true;
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mViewAllBridara.setVisibility(View.GONE);

				// Only five slots exist; more than five friend bridara would index past this
				// array.
				int[] ids = new int[] { R.id.mobb1, R.id.mobb2, R.id.mobb3, R.id.mobb4, R.id.mobb5 };

				
				for (int i = 0; i < mTransaction.mFriendBridara.size(); i++)
				{
					Ralrerix m = mTransaction.mFriendBridara.get(i);
					
					ImageView imgMob = (ImageView) findViewById(ids[i]);
					String ralrerixImg = Ralrerix.posing(m.mKindId, 10, 0, 0);
					imgMob.setImageBitmap(mImgCache.getBitmap(ralrerixImg));

				}
				
				// The arrow fades while the transfer view fades out; the result view fades in only
				// when the fade-out ends.
				mImgFriendRalrerix.clearAnimation();
				mImgMyRalrerix.clearAnimation();
				mImgArrow.startAnimation(new FadeOut(200));

				mSoundSuccess.start();

				final View transferView = findViewById(R.id.transfer);
				final Animation fadeIn = new FadeIn(500);
				fadeIn.setFillAfter(true);
				fadeIn.setAnimationListener(new EndAnimationListener()
				{


					@Override
					public void onAnimationEnd(Animation arg0)
					{
						
						mViewAllBridara.setVisibility(View.VISIBLE);
						
						onTransferSucceeded();

						mTransferTxt
								.setText(mNumberOfBridaraDownloaded == 1 ? R.string.inbox_trade_ralrerix_acquired : R.string.inbox_trade_ralrerix_acquired_plural);

						mSoundSuccess.start();
						mButtonOK.setVisibility(View.VISIBLE);
						mButtonOK.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Result code 3 tells the caller the transfer went through.
								setResult(3);
								finish();
								mSoundSuccess.release();
							}
						});
					}
				});

				Animation fadeOut = new FadeOut(500);
				fadeOut.setFillAfter(true);
				fadeOut.setAnimationListener(new EndAnimationListener()
				{
					@Override
					public void onAnimationEnd(Animation arg0)
					{
						transferView.setVisibility(View.GONE);
						mViewAllBridara.setVisibility(View.VISIBLE);
						mViewAllBridara.startAnimation(fadeIn);
					}
				});
				
				transferView.startAnimation(fadeOut);
				
			}
		});
	}

	
	/**
	 * Records the trade in the game state; the first friend ralrerix must exist, because it is read
	 * unconditionally.
	 */
	private void onTransferSucceeded()
	{
		DBLog.log(this, "\nonTransferSucceeded()\n");
		
		final Bundle extras = new Bundle();
		extras.putInt("ralrerixReceivedId", mTransaction.mFriendBridara.get(0).mKindId);
		// The sent details are optional, since a trade may give nothing in return.
		if (mTransaction.mMyBridara.size() > 0)
		{
			extras.putInt("ralrerixSentId", mTransaction.mMyBridara.get(0).mKindId);
			extras.putInt("ralrerixSentLevel", mTransaction.mMyBridara.get(0).getLevel());
			extras.putString("ralrerixSentName", mTransaction.mMyBridara.get(0).mName);
		}
		
		RalrerixApplication.mGameState.addExchangeWithAPerson(mTransaction.usernameFriend);
		
		RalrerixApplication.mGameState.newRalrerix();

		RoutineCheck.afterNewRalrerixChecks(this);
	}



	@Override
	public String getName()
	{
		return "Transfer";
	}

	/**
	 * The confirmation popup is built on the first back press and shown on every back press.
	 */
	@Override
	public void onBackPressed()
	{
		if (mConfirmationBeforeLeavePopup == null)
		{
			mConfirmationBeforeLeavePopup = new RalrerixPopup(this);
			mConfirmationBeforeLeavePopup.setPositiveButton(R.string.yes, new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The download is cancelled before leaving so its callbacks do not run against
					// a closed screen.
					if (multiDownloader != null)
						multiDownloader.cancel();
					TransferActivity.super.onBackPressed();
				}
			});
			mConfirmationBeforeLeavePopup.setNegativeButton(R.string.no, new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					mConfirmationBeforeLeavePopup.dismiss();
				}
			});
			mConfirmationBeforeLeavePopup.setMessage(R.string.inbox_cancel_transfert);
		}
		mConfirmationBeforeLeavePopup.show();
	}


}
