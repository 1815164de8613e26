/*
 * Turns push broadcasts into system notifications. onReceive requires a numeric "notifId" extra
 * and a stored GCM id. It calls processMessage to refresh social news, then picks the title, text
 * and small icon for each notification id. A title repeated within one second is dropped using two
 * static fields. It builds the tap target with getIntentToLaunch and posts through launchNotif.
 * When a "bigImg" URL is present, the picture is fetched on a new thread and the notification is
 * posted from there, without a picture if the fetch fails.
 */
package com.bridara.bridara.social;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.RalrerixSettings;
import com.bridara.bridara.R;
import com.bridara.bridara.SplashActivity;
import com.bridara.bridara.core.User;
import com.bridara.bridara.fight.FightRepondActivity;
import com.bridara.bridara.news.NewsActivity;
import com.bridara.bridara.shop.Shopv3Activity;
import com.bridara.bridara.social.trades.PendingRequestsActivity;
import com.bridara.bridara.util.StringUtil;
import com.squareup.picasso.Picasso;

public class PushIntentReceiver extends BroadcastReceiver {
	
	/**
	 * Also serves as the notification channel id, both in the builder and in the channel created
	 * in launchNotif.
	 */
	private static final String logTag = "NOTIFS";
	/**
	 * Static, so duplicate detection spans every receiver instance within the process; it holds
	 * the last posted title and its time.
	 */
	private static String lastMsgReceived;
	private static long lastTimeReceivedNotif = 0l;

	/**
	 * Values compared with the parsed "notifId" extra; ids 1 to 6 (friend and trade requests) are
	 * handled by numeric ranges rather than constants.
	 */
	private static final int NEWS_ID = 10;
	private static final int INFORMATIVE_ID = 11;
	private static final int FIGHT_ID = 7;
	private static final int RADAR_CAMPAIGN_ID = 12;
	private static final int SHOP_CAMPAIGN_ID = 13;
	private static final int SHELL_GIFTED = 14;
	
	
	/**
	 * Example: the same title arriving at t and again at t+800 ms counts as a double, while a
	 * repeat at t+1200 ms does not; a null msg never counts as a double.
	 */
	private static boolean isMessageADouble(String msg) {
		return lastMsgReceived != null && lastMsgReceived.equals(msg) && (System.currentTimeMillis() - lastTimeReceivedNotif) < 1000;
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		
		Log.i(PushIntentReceiver.logTag, "Received intent: " + intent);
		// Logs every extra so each received push can be traced.
		for (final String key : intent.getExtras().keySet()) {
			Log.i(PushIntentReceiver.logTag, "extra key=" + key + " : " + intent.getExtras().get(key));
		}

		// Broadcasts without a notification id are ignored completely.
		if (intent.hasExtra("notifId") == false) {
			return;
		}

		int notifId = 0;
		try {
			// The id arrives as a string extra; a value such as "abc" fails to parse and ends
			// processing with no notification.
			notifId = Integer.parseInt(intent.getStringExtra("notifId"));
			Log.i(PushIntentReceiver.logTag, "NotifId received=" + notifId);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		final String bigImgUrl = intent.getStringExtra("bigImg");

		// Notifications are built only when a GCM id is stored for the user; a null or empty id
		// counts as absent.
		final boolean hasGcmId = User.mGCMId != null && "".equals(User.mGCMId) == false;
		if (hasGcmId) {
			// Defaults: the title comes from "subtitle" and the text from "msg"; the branches
			// below may override either of them.
			String title = intent.getStringExtra("subtitle");

			
			String notifSmallText = intent.getStringExtra("msg");

			int iconId = R.drawable.icon_app;

			// Runs before the duplicate check, so social news is refreshed even when the
			// notification itself is later dropped as a double.
			processMessage(context, intent);

			if (notifId == 1 || notifId == 2) {
				title = context.getString(R.string.inbox_friend_requests);
			} else if (notifId >= 3 && notifId <= 6) {
				title = context.getString(R.string.inbox_trade_requests);
			} else if (notifId == NEWS_ID){
				
				// A news push naming a creature uses the dedicated resource title and puts the
				// name into the subtitle; a plain news push swaps the defaults, using "msg" as the
				// title and "subtitle" as the text.
				if(!TextUtils.isEmpty(intent.getStringExtra("ralrerixName"))){					
					//// news about a specific ralrerix ///
					String ralrerixKind = intent.getStringExtra("ralrerixName");
					title = context.getString(R.string.notif_motwf_title);
					notifSmallText = context.getString(R.string.notif_motwf_subtitle, ralrerixKind);					
				} else {					
					//// this is a regular news ///
					title = notifSmallText;
					notifSmallText = intent.getStringExtra("subtitle");
				}

			} else if (notifId == FIGHT_ID){
				title = context.getString(R.string.inbox_fight_requests);
			}else if (notifId == RADAR_CAMPAIGN_ID) {
				title = context.getString(R.string.notif_radar_title);
				String animalName = intent.getStringExtra("ralrerixName");
				String duration = intent.getStringExtra("duration");
				// Both extras are inserted into the localized template as they are, so missing
				// extras are passed in as null.
				notifSmallText = context.getString(R.string.notif_radar_subtitle, animalName, duration);
				Log.i(PushIntentReceiver.logTag,"notifId  title=" + title);
				Log.i(PushIntentReceiver.logTag,"notifId msg=" + notifSmallText);
			} else if (notifId == SHELL_GIFTED) {
				title = context.getString(R.string.shell_notif_gift_sent);
				int shellId = 0;
				// A missing or non-numeric shellId leaves 0, which reaches the default case and
				// keeps the app icon; for example, "2" selects the blue shell icon.
				try {
					shellId = Integer.parseInt(intent.getStringExtra("shellId"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i(PushIntentReceiver.logTag,"shellId=" + shellId);
				switch(shellId){
					case 1:
						iconId = R.drawable.shellz_red;
						break;
					case 2:
						iconId = R.drawable.shellz_blue;
						break;
					case 3:
						iconId = R.drawable.shellz_gold;
						break;
					default:
						break;					
				}
				
			} else if (notifId == INFORMATIVE_ID) {
				title = context.getString(R.string.bridara);
			} else if (notifId == SHOP_CAMPAIGN_ID){
				
				int eggId = intent.getIntExtra("itemId", 0);
				String eggName = intent.getStringExtra("itemName");
				boolean isExclusive = intent.getBooleanExtra("ephemeral", false);
				String discount = intent.getStringExtra("discount");
				String duration = intent.getStringExtra("duration");

				// An exclusive egg takes priority; the sale wording is used only when both
				// discount and duration are non-empty, and otherwise the default title and text
				// stay.
				if (isExclusive) {
					title = context.getString(R.string.notif_promo_title_exclusive_egg);
					notifSmallText = context.getString(R.string.notif_promo_subtitle_exclusive_egg, eggName, duration);
					
				} else if(TextUtils.isEmpty(discount) == false && TextUtils.isEmpty(duration) == false){
					title = context.getString(R.string.notif_promo_title_sales);
					notifSmallText = context.getString(R.string.notif_promo_subtitle_sales, discount, eggName);
				}
			}

			// Deduplication is keyed on the final title, so two different messages that share the
			// same title within one second still collapse into one notification.
			if (isMessageADouble(title)) {
				return;
			}
			lastTimeReceivedNotif = System.currentTimeMillis();
			lastMsgReceived = title;

			Intent launchIntent = getIntentToLaunch(context, notifId, intent);

			// Final copies are needed because title, notifSmallText and iconId are reassigned
			// above, and the anonymous thread below can only capture effectively final locals.
			final int landingPageResId = iconId;
			final String landingPageTitle = title;
			final String landingPageContent = notifSmallText;

			// With FLAG_CANCEL_CURRENT, an existing pending intent that matches (request code 0
			// and an equal intent, extras not compared) is cancelled before this one is created.
			final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT|
					PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);			
			if (bigImgUrl != null) {
				// Picasso's get() blocks until the image loads and may not run on the main thread,
				// so the fetch and the notify happen on a separate thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Bitmap notifBitmap = null;
						try {
							notifBitmap = Picasso.with(context).load(bigImgUrl).get();
							launchNotif(landingPageResId, context, landingPageTitle, landingPageContent, notifBitmap, contentIntent);
						} catch (Exception e) {
							e.printStackTrace();
							// If the download throws, the same notification is still posted, only
							// without the big picture.
							launchNotif(landingPageResId, context, landingPageTitle, landingPageContent, null, contentIntent);
						}

					}
				}).start();
			} else {				
				launchNotif(landingPageResId, context, title, notifSmallText, null, contentIntent);
			}

		}

	}
	
	/**
	 * Convenience form that uses the app icon as the small icon.
	 */
	private void launchNotif(Context context, String title, String notifSmallText, Bitmap bitmap, PendingIntent contentIntent) {
		launchNotif(R.drawable.icon_app, context, title, notifSmallText, bitmap, contentIntent);
	}
	
	private void launchNotif(int smallIconId, Context context, String title, String notifSmallText, Bitmap bitmap, PendingIntent contentIntent) {
		// Uses the same channel id that is created right before notify, which is required on
		// Android 8 and later.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, logTag);
		
        builder.setSmallIcon(smallIconId);
        builder.setContentTitle(title);
        builder.setContentText(notifSmallText);
        if (contentIntent != null) {
        	builder.setContentIntent(contentIntent);
        }
        builder.setAutoCancel(true);

		NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
		bigPictureStyle.setBigContentTitle(title);
		bigPictureStyle.setSummaryText(notifSmallText);

		if (bitmap != null) {
			bigPictureStyle.bigPicture(bitmap);
		}
		builder.setStyle(bigPictureStyle);

        // The ternary binds looser than |, so with NOTIF_ON only the default sound is used;
        // otherwise the defaults are lights plus vibration.
        builder.setDefaults(RalrerixSettings.NOTIF_ON ? Notification.DEFAULT_SOUND : Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
        
        // A random id gives each notification its own slot instead of replacing the previous one,
        // although two notifications can rarely share an id.
        int randomId = (int) (Math.random() * Integer.MAX_VALUE);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
		// mHideNotif suppresses posting entirely. Creating a channel with an existing id again
		// does not produce a duplicate channel.
		if (notificationManager != null && RalrerixApplication.mHideNotif == false) {
			// Since Android 8 a notification shows only in a channel.
			if (Build.VERSION.SDK_INT >= 26) {
				notificationManager.createNotificationChannel(new NotificationChannel(logTag, context.getString(R.string.bridara), NotificationManager.IMPORTANCE_DEFAULT));
			}
			notificationManager.notify(randomId, builder.build());
		}		
	}

	/**
	 * Maps a notification id and its extras to the activity opened on tap. Every case that cannot
	 * build a specific target falls through to SplashActivity; for example, id 7 with a missing or
	 * "0" fightId opens the splash screen.
	 */
	private Intent getIntentToLaunch(Context context, int notifId, Intent intent){
		Intent notifIntent;
		
		if (notifId <= 6 && notifId > 0) {
			// Request ids 1 to 6 mark social news dirty before opening the pending requests screen
			// from the application context.
			RalrerixApplication.mSocialNews.setDirty();
			notifIntent = new Intent(RalrerixApplication.getInstance().getApplicationContext(), PendingRequestsActivity.class);
			notifIntent.putExtra("flag_comes_from_notif", true);
			notifIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return notifIntent;
		
		} else if (notifId == NEWS_ID){

			notifIntent = new Intent(context, NewsActivity.class);
			notifIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Log.v(PushIntentReceiver.logTag, "getIntentToLaunch notifId == NEWS_ID");
			/**
			 * for special egg notification
			 */
			if (intent.hasExtra("eggId")) {
				// A missing or non-numeric eggId yields -1 and keeps the news target; a valid id
				// such as 42 replaces it with the shop opened on "egg.42".
				int eggId = StringUtil.parseInt(intent.getStringExtra("eggId"), -1);
				if (eggId != -1) {
					notifIntent = new Intent(context.getApplicationContext(), Shopv3Activity.class);
					notifIntent.putExtra("openItem", "egg." + eggId);
					notifIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					return notifIntent;
				}
			}

			/**
			 * for regular news notification
			 */
			if (intent.hasExtra("newsId")) {
				// A non-numeric or empty newsId falls back to 0, so no article is attached.
				int newsId = StringUtil.parseInt(intent.getStringExtra("newsId"), 0);

				if (newsId != 0) {
					notifIntent.putExtra("articleId", newsId);
					notifIntent.putExtra("articleHash", intent.getStringExtra("p"));
				}
			}
			return notifIntent;

		}
		else if (notifId == SHOP_CAMPAIGN_ID){
			if (TextUtils.isEmpty(intent.getStringExtra("itemId")) == false) {
				// Same shop target as the news egg case; an empty or unparsable itemId falls
				// through to the splash screen.
				int eggId = StringUtil.parseInt(intent.getStringExtra("itemId"), -1);
				if (eggId != -1) {

					notifIntent = new Intent(context.getApplicationContext(), Shopv3Activity.class);
					notifIntent.putExtra("openItem", "egg." + eggId);
					notifIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					return notifIntent;

				}
			}
		}
		else if (notifId == RADAR_CAMPAIGN_ID){
			Log.v(PushIntentReceiver.logTag, "notifId == RADAR_CAMPAIGN_ID");
			if (intent.hasExtra("newsId")) {
				notifIntent = new Intent(context.getApplicationContext(), NewsActivity.class);
				// A missing or unparsable newsId gives -1 and falls through to SplashActivity
				// instead of opening the news screen.
				int articleId = StringUtil.parseInt(intent.getStringExtra("newsId"), -1);
				Log.v(PushIntentReceiver.logTag, "articleId == " + articleId);
				if (articleId != -1) {
					notifIntent.putExtra("articleId", articleId);
					notifIntent.putExtra("articleHash", intent.getStringExtra("p"));
					Log.v(PushIntentReceiver.logTag, "openNews not null");
					return notifIntent;
				}
			}
		}
		else if (notifId == FIGHT_ID){						 
			if (intent.hasExtra("fightId")) {
				notifIntent = new Intent(context, FightRepondActivity.class);
				// SINGLE_TOP plus NEW_TASK means an existing FightRepondActivity at the top
				// receives the new intent instead of a second copy being started.
				notifIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				notifIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				int fightId = 0;
				try {
                    Log.v("M", "Fight ID string is " + intent.getStringExtra("fightId"));
					fightId = Integer.parseInt(intent.getStringExtra("fightId"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A fightId that is missing, non-numeric or literally 0 is treated as absent and
				// ends in SplashActivity.
				if (fightId != 0) {
                    Log.v("M", "fight ID is " + fightId);
					notifIntent.putExtra("fightId", fightId);
					return notifIntent;
				}
			}
		}
		else if (notifId == INFORMATIVE_ID){
			if(RalrerixApplication.mIsTheAppOpen == false){
				notifIntent = new Intent(context, SplashActivity.class);
				return notifIntent;
			}
		}
		
		notifIntent = new Intent(context, SplashActivity.class);
		return notifIntent;
		
	}

	private void processMessage(Context context, Intent intent) {
		// Parses the id again independently; if parsing fails the value stays 0, which is outside
		// the range and does nothing.
		int notifId = 0;
		try {
			notifId = Integer.parseInt(intent.getStringExtra("notifId"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.v("M", "NotificationID : " + notifId);
		// Ids 1 to 7 (friend, trade and fight requests) notify social news listeners, but only
		// when the application holds a social news object.
		if (notifId >= 1 && notifId <= 7) {
			if (RalrerixApplication.mSocialNews != null) {
				RalrerixApplication.mSocialNews.notifyChanged();
			}
		}
	}


}
