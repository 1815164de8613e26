/*
 * Builds the request bodies and download tasks for the game's social and factory server endpoints.
 * These cover signup and signin, friends, deals, trades, rankings, daily rewards and daily tasks.
 * Most bodies carry the device udid from User.mUuid, and many merge the whole player profile
 * through addUpdateProfilUserToJson. Many calls route the server's answer through wrapperListener,
 * which stores the "initals" flag, posts daily-task events, flags missing bridara, clears the
 * pending kill list and applies deletions before the caller's listener runs. The kill list in
 * Ralrerix.Helper is shared state: the profile builder sends it and the wrapper clears it. When a
 * JSONException occurs while building a body, it is printed and the task is still returned with
 * the keys added so far.
 */
package com.bridara.bridara.social;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.bridara.bridara.Analytics;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.RalrerixConstants;
import com.bridara.bridara.achievements.Achievement;
import com.bridara.bridara.achievements.GameState;
import com.bridara.bridara.core.BaitItem;
import com.bridara.bridara.core.FoodItem;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.RalrerixSet;
import com.bridara.bridara.core.User;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.fight.FightItem;
import com.bridara.bridara.util.DownloadTask;
import com.bridara.bridara.util.GeneralUtil;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.RequestListener;
import com.bridara.mobblescommon.data.events.DailyTaskCompleteEvent;

import app.core.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialCalls {
	/**
	 * Outcome codes for the friend-adding calls. This group starts at 2 and has no value 1.
	 */
	public static final int ADDFRIEND_NOW_FRIENDS = 2;
	public static final int ADDFRIEND_WAITING_FOR_RESPONSE = 3;
	public static final int ADDFRIEND_ALREADY_FRIEND = 4;
	public static final int ADDFRIEND_DOESNT_EXIST = 5;
	public static final int ADDFRIEND_ALREADY_REFUSED = 6;
	public static final int ADDFRIEND_CANT_ADD_YOURSELF = 7;
	
	/**
	 * This second code group reuses the values 2 to 5 of the group above, so a code can only be
	 * read once you know which call returned it.
	 */
	public static final int SUCCESS = 1;
	public static final int USERNAME_ALREADY_TAKEN = 2;
	public static final int EMAIL_ALREADY_TAKEN = 3;
	public static final int UDID_ALREADY_TAKEN = 4;
	public static final int FB_ALREADY_TAKEN = 5;

	// Ralrerix states as sent to the server
	public static final int STATE_LIVING = 1;
	/**
	 * addUpdateProfilUserToJson sends this value for a ralrerix whose local mState is 12.
	 */
	public static final int STATE_INCUBATING = 5;


	/**
	 * Builds the signup request, carrying the device's current bridara as "initialBridara".
	 */
	public static InstantDownloadTask getSignupRequest(String username, String email, String facebookID, String password, boolean wantsNewsLetter, String code){
		JSONObject data = new JSONObject();
		
		try {
			data.put("udid", User.mUuid);
			data.put("devicePlatform", 2); //2 = android
			data.put("username", username);
			data.put("facebookId", facebookID);
			data.put("email", email);
			data.put("password", password);
			data.put("subscribeNewsletter", wantsNewsLetter);
			data.put("referral", code);
			data.put("fortumoUserId", User.getFortumoUsername());
			data.put("timezone", GeneralUtil.getTimeZoneOffset());
			// pushGCMId is put only when it is non-null and non-empty, so otherwise the key is
			// absent rather than sent as an empty string.
			if(User.mGCMId != null && !"".equals(User.mGCMId))
				data.put("pushGCMId", User.mGCMId);
			addInitalBridara(data);
			if(!RalrerixApplication.mPrefs.getBoolean("initals", false)){
				addInitalBridara(data);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The task gets a null listener here, so nothing in this class reacts to the signup
		// answer.
		return new InstantDownloadTask("social/signup", "POST", data, null);
	}


	/**
	 * Lists every ralrerix from getBridara() as a {kindId, udid} object. There is no dead or state
	 * filter and no lock, unlike addUpdateProfilUserToJson. Because JSONObject.put overwrites, a
	 * second call on the same object replaces "initialBridara" rather than appending to it.
	 */
	private static void addInitalBridara(JSONObject data) throws JSONException{
		JSONArray bridara = new JSONArray();
		for (Ralrerix m : RalrerixApplication.getInstance().getBridara()) {
			JSONObject ralrerix = new JSONObject();
			ralrerix.put("kindId", m.mKindId);
			ralrerix.put("udid", m.mUuid);
			bridara.put(ralrerix);
		}
		data.put("initialBridara", bridara);
	}

	public static InstantDownloadTask getSigninRequest(String username,String fbToken, String password,Handler mainHandler){
		// fb-token and password are both put. JSONObject.put with a null value removes the key, so
		// whichever credential is null is simply absent from the body.
		JSONObject data = new JSONObject();
		try {
			data.put("username", username);
			data.put("udid", User.mUuid);
			data.put("fb-token", fbToken);
			data.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new InstantDownloadTask("social/signin", "POST", data, null, mainHandler);
	}

	/**
	 * Usernames go into "usernames" in array order, duplicates included. An empty array sends an
	 * empty list. A null array throws NullPointerException in the loop, which the JSONException
	 * catch does not handle.
	 */
	public static InstantDownloadTask addFriends(String[] friendsUsername){
		JSONObject data = new JSONObject();
		try {
			data.put("udid", User.mUuid);

			JSONArray jsonA = new JSONArray();
			for (String username : friendsUsername) {
				jsonA.put(username);
			}
			data.put("usernames", jsonA);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return new InstantDownloadTask("social/addFriends", "POST", data, null);
	}

	public static DownloadTask respondToFriendRequest(String friendUserName, boolean response){
		JSONObject data = new JSONObject();
		try {
			data.put("udid", User.mUuid);
			data.put("usernameFriend", friendUserName);
			// The friend's decision goes out as a JSON boolean under "answer".
			data.put("answer", response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new DownloadTask("social/respondToFriendRequest", "POST", data, null);
	}

	/**
	 * This body carries the full profile, so it can include "bridaraToKill". The two-argument
	 * wrapperListener therefore clears the kill list once an answer with "data" comes back.
	 */
	public static InstantDownloadTask getInstantSocialActivityWithoutProfiles(Context context, RequestListener listener){
		JSONObject data = new JSONObject();
		try {
			data.put("udid", User.mUuid);
			data.put("withoutFriendsProfiles", true);
			// addUpdateProfilUserToJson catches its own exceptions. A failure inside it leaves a
			// partial profile but never reaches this catch.
			addUpdateProfilUserToJson(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestListener rl = wrapperListener(context, listener);
		return new InstantDownloadTask("social/getSocialActivity", "POST", data, rl);
	}

	public static InstantDownloadTask keepAlive(Context context) {
		JSONObject data = new JSONObject();
		try {
			// The body holds only the udid.
			data.put("udid", User.mUuid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new InstantDownloadTask("social/keepAlive", "POST", data, null);
	}

	/** The day's tasks, each done or not, and the calendar of rewards (DailyTasksPresenter). */
	public static InstantDownloadTask getDailyTasks(RequestListener listener) {
		// GET request with the udid in the path and no body.
		return new InstantDownloadTask("factory/getDailyTasks/" + User.mUuid, "GET", null, listener);
	}

	/** Claims the day's reward once its tasks are done: the server answers the wallet after it. */
	public static InstantDownloadTask claimDailyTasksReward(RequestListener listener) {
		JSONObject data = new JSONObject();
		try {
			// The udid is the only field; the server knows which day's reward is meant.
			data.put("udid", User.mUuid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new InstantDownloadTask("factory/claimDailyTasksReward", "POST", data, listener);
	}

	public static InstantDownloadTask getFriendProfile(Context context,String username, RequestListener listener){
		JSONObject data = new JSONObject();
		try {
			data.put("udid", User.mUuid);
			data.put("friendUsername", username);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Called outside the try block because addUpdateProfilUserToJson throws no checked
		// exception.
		addUpdateProfilUserToJson(data);
		RequestListener rl = wrapperListener(context, listener);
		return new InstantDownloadTask("social/getFriendProfile", "POST", data, rl);
	}

	public static DownloadTask getFriends(Context context, RequestListener listener){
		JSONObject data = new JSONObject();
		try {
			data.put("udid", User.mUuid);
			// friendsOnly restricts getSocialActivity to the friend list. No profile is attached.
			data.put("friendsOnly", true);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The flag is false because this body has no profile, and hence no "bridaraToKill".
		// Passing true would clear pending kills the server never received.
		RequestListener rl = wrapperListener(context, listener, false);
		return new DownloadTask("social/getSocialActivity", "POST", data, rl);
	}

	/**
	 * With zero varargs, "usernames" is sent as an empty array.
	 */
	public static DownloadTask removeFriends(Context context, RequestListener listener,String... usernames){
		JSONObject data = new JSONObject();
		try {
			data.put("udid", User.mUuid);
			JSONArray saJSON = new JSONArray();
			for (String s : usernames) {
				saJSON.put(s);
			}
			data.put("usernames", saJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The flag is false for the same reason as in getFriends: no profile, so no kill list was
		// sent.
		RequestListener rl = wrapperListener(context, listener, false);
		return new DownloadTask("social/removeFriends", "POST", data, rl);
	}

	public static InstantDownloadTask getSendNotifParental(String email, String activationCode){
		// This body has no udid; only the email and activation code identify the request.
		JSONObject data = new JSONObject();
		try {
			data.put("email", email);
			data.put("activationCode", activationCode);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new InstantDownloadTask("social/requestParentsApproval", "POST", data, null);
	}

	public static InstantDownloadTask getSendInvite(String email, String sender){
		JSONObject data = new JSONObject();
		try {
			data.put("email", email);
			data.put("senderName", sender);
			// The udid is sent alongside the recipient email and the sender's display name.
			data.put("udid", User.mUuid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new InstantDownloadTask("factory/invite", "POST", data, null);
	}

	/**
	 * Sends a profile body to the same endpoint as getInstantUpdateMyBridara. Unlike
	 * addUpdateProfilUserToJson, it has no per-ralrerix state or eclosion and no kill list, it
	 * skips state 12 as well as dead bridara, and it gets no listener.
	 */
	public static InstantDownloadTask getInstantUpdateMyBridaraFakeProblem(){
		JSONObject data = new JSONObject();
		try {
			if(!data.has("udid"))
				data.put("udid", User.mUuid);
			data.put("crystals", Wallet.getInstance().getAmountCristal());
			data.put("mobbdolls", Wallet.getInstance().getAmountMobbDolls());
			data.put("points", User.mPoints);
			data.put("isOverThirteen", User.mIsOver13);
			data.put("locale", ""+Locale.getDefault());
			data.put("country", User.mCountry);
			data.put("appstore", GeneralUtil.getStore());
			// fortumoUserId is sent only below API level 23. On newer platforms the key is absent.
			if(Build.VERSION.SDK_INT < 23)
				data.put("fortumoUserId", User.getFortumoUsername());
			data.put("crashCount", BugSenseHandler.getTotalCrashesNum());
			data.put("installReferrer", User.mInstallReferrer);
			JSONArray listBridara = new JSONArray();
			Log.v("req","addUpdateProfilUserToJson before filling Bridara");
			if(User.mGCMId != null && !"".equals(User.mGCMId))
				data.put("pushGCMId", User.mGCMId);
			ArrayList<Ralrerix> allBridara = new ArrayList<Ralrerix>();
			synchronized (allBridara) {
				for (Ralrerix m : allBridara) {
					Log.v("req","addUpdateProfilUserToJson putting ralrerix "+m.mUuid);
					if(m.mState == 12 || m.isDead()) continue;
					JSONObject mJSON = new JSONObject();
					mJSON.put("ralrerixUdid", m.mUuid);
					mJSON.put("kindId", m.mKindId);
					mJSON.put("nbHearts", m.mPoints);
					listBridara.put(mJSON);
				}
			}
			data.put("myBridara", listBridara);

			/*************		WALLPAPERS			*************/
			ArrayList<Wallpaper> wallpapers = new ArrayList<Wallpaper>();
			Collections.sort(wallpapers, Wallpaper.ORDER_COMPARATOR);

			JSONArray wallpapersJSON = new JSONArray();
			for (Wallpaper w : wallpapers) {
				JSONArray wall = new JSONArray();
				wall.put(0, w.kindId);
				Ralrerix ralrerix = RalrerixApplication.getInstance().getRalrerixById(w.mCurrentRalrerixId);
				if(ralrerix != null)
					wall.put(1, ralrerix.mUuid);
				else
					wall.put(1, null);
				wallpapersJSON.put(wall);
			}			
			data.put("wallpapers", wallpapersJSON);
			/*************		FOOD			*************/
			ArrayList<FoodItem> food = FoodItem.getAll(RalrerixApplication.getInstance());
			JSONArray foodJSON = new JSONArray();
			for (FoodItem fi : food) {
				JSONObject foodJSONItem = new JSONObject();
				foodJSONItem.put("id", fi.kindId);
				foodJSONItem.put("quantity", fi.quantity);
				foodJSON.put(foodJSONItem);
			}
			data.put("food", foodJSON);
			/*************		FIGHT ITEMS			*************/
			ArrayList<FightItem> listFightItems = FightItem.getAllFromFile(RalrerixApplication.getInstance());
			JSONArray foodArray = new JSONArray();

			for (FightItem fi : listFightItems) {
				JSONObject fightItemJSON = new JSONObject();
				fightItemJSON.put("staticIdentifier", fi.staticIdentifier);
				fightItemJSON.put("quantity", fi.quantity);
				foodArray.put(fightItemJSON);
			}			
			data.put("fightItems", foodArray);

			/*************		BAITS			*************/
			ArrayList<BaitItem> baits = BaitItem.getAll(RalrerixApplication.getInstance());

			JSONArray baitsJSON = new JSONArray();
			for (BaitItem b : baits) {
				JSONObject baitJSON = new JSONObject();
				baitJSON.put("id", b.getId());
				baitJSON.put("quantity", b.quantity);
				baitsJSON.put(baitJSON);
			}
			data.put("baits", baitsJSON);

			/*************		SETS			*************/
			ArrayList<RalrerixSet> mySets = RalrerixSet.getAllFullMySets(RalrerixApplication.getInstance());
			JSONArray setsJSON = new JSONArray();

			// When getAllFullMySets returns null, "sets" is still written, as an empty array.
			if(mySets != null)
				for (RalrerixSet set : mySets) {
					Log.v("sets", "set="+set.getId());
					if(set.mQuantity > 0){
						for (int i = 0; i < set.mQuantity; i++) {
							setsJSON.put(set.getId());
						}
					}
				}

			data.put("sets", setsJSON);

			/*************		ACHIEVEMENTS			*************/
			JSONObject achiv = new JSONObject();
			for (Achievement achievement : Achievement.allAchievements) {
				int completion = achievement.getCompletion(RalrerixApplication.mGameState).first;
				achiv.put(achievement.getGenericId(), completion);
			}

			JSONArray exchangesUsernames = new JSONArray();
			for(String s : GameState.getListOfExchangesUsernames(RalrerixApplication.getInstance())){
				exchangesUsernames.put(s);
			}
			achiv.put("achiv_exchanges_usernames", exchangesUsernames);

			data.put("achievements", achiv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new InstantDownloadTask("social/updateMyBridara", "POST", data, null);
	}

	/**
	 * No listener is attached. Nothing in this task clears the kill list it may send, so those
	 * entries remain pending for later profile-carrying requests.
	 */
	public static InstantDownloadTask getInstantUpdateMyBridara(){
		JSONObject data = new JSONObject();
		addUpdateProfilUserToJson(data);
		return new InstantDownloadTask("social/updateMyBridara", "POST", data, null);
	}

	/**
	 * Adds the full player profile to a request body: currencies, bridara, wallpapers, items,
	 * sets, achievements and pending kills. Any exception is only printed, so the request still
	 * goes out with whatever keys were added before the failure.
	 */
	private static void addUpdateProfilUserToJson(JSONObject data) {
		try {
			// A udid already put by the caller is kept. Callers such as getMyDeals put it first,
			// and this check makes that harmless.
			if(!data.has("udid"))
				data.put("udid", User.mUuid);
			data.put("crystals", Wallet.getInstance().getAmountCristal());
			data.put("mobbdolls", Wallet.getInstance().getAmountMobbDolls());
			data.put("points", User.mPoints);
			data.put("isOverThirteen", User.mIsOver13);
			// The locale goes out as Locale.toString() of the default locale, for example "en_US",
			// not as a language tag.
			data.put("locale", ""+Locale.getDefault());
			data.put("country", User.mCountry);
			data.put("appstore", GeneralUtil.getStore());
			if(Build.VERSION.SDK_INT < 23)
				data.put("fortumoUserId", User.getFortumoUsername());
			// crashCount is the crash total BugSenseHandler reports for this install.
			data.put("crashCount", BugSenseHandler.getTotalCrashesNum());
			data.put("installReferrer", User.mInstallReferrer);
			JSONArray listBridara = new JSONArray();
			if(User.mGCMId != null && !"".equals(User.mGCMId))
				data.put("pushGCMId", User.mGCMId);
			// getBridara() returns the application's own list, not a copy. That is why the loop
			// below holds its monitor.
			ArrayList<Ralrerix> allBridara = RalrerixApplication.getInstance().getBridara();
			// Locks the application's shared ralrerix list so it is not changed while it is being
			// iterated.
			synchronized (allBridara) {

				for (Ralrerix m : allBridara) {
					// Dead bridara are never reported. The others are sent with state 12 mapped to
					// STATE_INCUBATING and every other state mapped to STATE_LIVING.
					if(m.isDead()) continue;
					JSONObject mJSON = new JSONObject();
					mJSON.put("ralrerixUdid", m.mUuid);
					mJSON.put("kindId", m.mKindId);
					mJSON.put("nbHearts", m.mPoints);
					int state = m.mState == 12 ? STATE_INCUBATING : STATE_LIVING;
					mJSON.put("state", state);
					mJSON.put("eclosion", m.mEggId);
					listBridara.put(mJSON);
				}
			}
			data.put("myBridara", listBridara);

			/*************		WALLPAPERS			*************/
			ArrayList<Wallpaper> wallpapers = Wallpaper.getAll(RalrerixApplication.getInstance());
			// The list from Wallpaper.getAll is sorted in place, so the "wallpapers" array follows
			// ORDER_COMPARATOR rather than load order.
			Collections.sort(wallpapers, Wallpaper.ORDER_COMPARATOR);

			JSONArray wallpapersJSON = new JSONArray();
			for (Wallpaper w : wallpapers) {
				// Each wallpaper is sent as a two-element array, [kindId, ralrerixUuid]. Index 1 is
				// null when no ralrerix with mCurrentRalrerixId is found.
				JSONArray wall = new JSONArray();
				wall.put(0, w.kindId);
				Ralrerix ralrerix = RalrerixApplication.getInstance().getRalrerixById(w.mCurrentRalrerixId);
				if(ralrerix != null)
					wall.put(1, ralrerix.mUuid);
				else
					wall.put(1, null);
				wallpapersJSON.put(wall);
			}			
			data.put("wallpapers", wallpapersJSON);
			/*************		FOOD			*************/
			ArrayList<FoodItem> food = FoodItem.getAll(RalrerixApplication.getInstance());
			JSONArray foodJSON = new JSONArray();
			for (FoodItem fi : food) {
				JSONObject foodJSONItem = new JSONObject();
				foodJSONItem.put("id", fi.kindId);
				foodJSONItem.put("quantity", fi.quantity);
				foodJSON.put(foodJSONItem);
			}
			data.put("food", foodJSON);
			/*************		FIGHT ITEMS			*************/
			ArrayList<FightItem> listFightItems = FightItem.getAllFromFile(RalrerixApplication.getInstance());
			// As in the fake-problem variant, foodArray holds fight items, keyed by
			// staticIdentifier.
			JSONArray foodArray = new JSONArray();

			for (FightItem fi : listFightItems) {
				JSONObject fightItemJSON = new JSONObject();
				fightItemJSON.put("staticIdentifier", fi.staticIdentifier);
				fightItemJSON.put("quantity", fi.quantity);
				foodArray.put(fightItemJSON);
			}			
			data.put("fightItems", foodArray);

			/*************		BAITS			*************/
			ArrayList<BaitItem> baits = BaitItem.getAll(RalrerixApplication.getInstance());

			JSONArray baitsJSON = new JSONArray();
			for (BaitItem b : baits) {
				JSONObject baitJSON = new JSONObject();
				baitJSON.put("id", b.getId());
				baitJSON.put("quantity", b.quantity);
				baitsJSON.put(baitJSON);
			}
			data.put("baits", baitsJSON);

			/*************		SETS			*************/
			ArrayList<RalrerixSet> mySets = RalrerixSet.getAllFullMySets(RalrerixApplication.getInstance());
			JSONArray setsJSON = new JSONArray();

			// Each set id is repeated mQuantity times. For example, a set with mQuantity 3 adds
			// its id three times, and 0 or less adds nothing. A null list gives an empty array.
			if(mySets != null)
				for (RalrerixSet set : mySets) {
					Log.v("sets", "set="+set.getId());
					if(set.mQuantity > 0){
						for (int i = 0; i < set.mQuantity; i++) {
							setsJSON.put(set.getId());
						}
					}
				}

			data.put("sets", setsJSON);

			/*************		ACHIEVEMENTS			*************/
			JSONObject achiv = new JSONObject();
			// Only the first element of the pair from getCompletion is sent, keyed by the
			// achievement's generic id.
			for (Achievement achievement : Achievement.allAchievements) {
				int completion = achievement.getCompletion(RalrerixApplication.mGameState).first;
				achiv.put(achievement.getGenericId(), completion);
			}

			JSONArray exchangesUsernames = new JSONArray();
			for(String s : GameState.getListOfExchangesUsernames(RalrerixApplication.getInstance())){
				exchangesUsernames.put(s);
			}
			// The exchanges usernames share the achievements object under a fixed key, so that key
			// must not clash with a generic achievement id.
			achiv.put("achiv_exchanges_usernames", exchangesUsernames);

			data.put("achievements", achiv);
			/*************Add the list of bridara to kill**********/
			if(Ralrerix.Helper.getKillList().size() > 0){
				JSONArray listToKill = new JSONArray();
				for (String s : Ralrerix.Helper.getKillList()) {
					JSONArray array = new JSONArray();
					array.put(s);
					array.put("released");
					listToKill.put(array);
				}
				data.put("bridaraToKill", listToKill);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static DownloadTask discoverFriends(Context context,String facebookToken, boolean includeContacts){
		JSONObject data = new JSONObject();
		try {
			data.put("udid", User.mUuid);
			// The Facebook token is sent only when it is non-empty. A null or "" token leaves
			// "fbSessionToken" out.
			if(!TextUtils.isEmpty(facebookToken))
				data.put("fbSessionToken", facebookToken);
			// Contacts are read from the device, through the context, only when includeContacts is
			// true. Otherwise "friends" is absent altogether.
			if(includeContacts){
				ArrayList<RalrerixContact> contacts = RalrerixContact.readContacts(context);
				Log.v("M","Nb contacts="+contacts.size());
				JSONArray jsonA = new JSONArray();
				for (RalrerixContact c : contacts) {
					Log.v("discovery","contact="+c.mFBid);
					jsonA.put(c.toJSON());
				}
				data.put("friends", jsonA);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The task gets a null listener; the discovered friends are not handled here.
		return new DownloadTask("social/discoverFriends", "POST", data, null);
	}

	/**
	 * Serializes bridara as kindId, hearts and uuid. A field that fails is left out, but the
	 * ralrerix's object is still added.
	 */
	public static JSONArray bridaraToJSON(ArrayList<Ralrerix> bridara){
		JSONArray array = new JSONArray();
		// There is no dead or state filter here, unlike addUpdateProfilUserToJson. Every ralrerix
		// in the list is serialized.
		for (Ralrerix m : bridara) {
			JSONObject ralrerixJSON = new JSONObject();
			try {
				ralrerixJSON.put("kindId", m.mKindId);
				ralrerixJSON.put("nbHearts",m.mPoints);
				ralrerixJSON.put("ralrerixUdid", m.mUuid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(ralrerixJSON);
		}
		return array;
	}

	/**
	 * Defaults to clearing the kill list. It suits calls whose body went through
	 * addUpdateProfilUserToJson, though it clears the list even when none was sent.
	 */
	public static RequestListener wrapperListener(final Context context,final RequestListener listener){
		return wrapperListener(context, listener, true);
	}

	/**
	 * Wraps the listener of a request whose sent data is given: the kill list is cleared only if
	 * that data carried it.
	 */
	public static RequestListener wrapperListener(final Context context,final RequestListener listener,final JSONObject sentData){
		return wrapperListener(context, listener, sentData != null && sentData.has("bridaraToKill"));
	}

	/**
	 * The anonymous listener applies the response's side effects and then always forwards the raw
	 * response to the given listener, if any. The killListSent flag decides whether the answer
	 * also empties the pending kill list.
	 */
	private static RequestListener wrapperListener(final Context context,final RequestListener listener,final boolean killListSent){
		RequestListener rl = new RequestListener() {



			@Override
			public void onTaskComplete(JSONObject response) {
				try{
					// This return still runs the finally block, so the caller's listener gets
					// responses without "data" too. Only the side effects are skipped.
					if(!response.has("data")){
						return;
					}
					// Once any response with "data" arrives, the "initals" flag is stored. From
					// then on, getDailyReward no longer attaches the initial bridara.
					RalrerixApplication.mPrefs.edit().putBoolean("initals", true).commit();
					// The daily tasks that the player's last actions finished: the newer screens show them.
					if (response.optJSONObject("data").has("dailyTasksDone"))
						EventBus.INSTANCE.post(new DailyTaskCompleteEvent(context.getString(R.string.daily_tasks_done, response.optJSONObject("data").optString("dailyTasksDone"))));
					//Handle missing bridara
					if (response.optJSONObject("data").has("bridaraMissing")){
						User.mHasBridaraMissing = true;
						Log.v("killList","BRIDARA MISSING!");
					}
					// The kill list is cleared here, before deletions are applied, when the
					// request was built with addUpdateProfilUserToJson, which sent it as
					// "bridaraToKill", and the server has answered. Entries added after that
					// request was built are also cleared.
					if(killListSent)
						Ralrerix.Helper.clearKillList();
					// getJSONObject throws if "data" is not an object. The catch then skips the
					// deletions, and the finally still calls the listener.
					if(response.getJSONObject("data").has("bridaraToDelete")){
						JSONArray array = response.optJSONObject("data").optJSONArray("bridaraToDelete");
						deleteBridaraFromJSON(context, array);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				finally{
					// Because the call sits in finally, the listener runs even when any step above
					// throws. A null response throws at response.has, is caught, and null is still
					// passed on.
					if(listener != null)
						listener.onTaskComplete(response);
				}
			}
		};

		return rl;
	}

	/**
	 * Fuses the player's pets of these udids on the server (the newer version's fusion machine). As
	 * a trade's, its answer holds the pet made whole (data.bridara) and the udids of the pets fused
	 * (data.bridaraToDelete).
	 */
	public static InstantDownloadTask fuse(java.util.List<String> ralrerixUdids, RequestListener listener, Handler mainHandler) {
		// The profile goes in first, then the udids to fuse. new JSONArray(Collection) keeps the
		// list order.
		JSONObject data = new JSONObject();
		try {
			addUpdateProfilUserToJson(data);
			data.put("ralrerixUdids", new JSONArray(ralrerixUdids));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The listener is passed unwrapped. The kill list in this body is not cleared, and
		// "bridaraToDelete" is not applied here, unless the caller does it.
		return new InstantDownloadTask("social/fuseBridara", "POST", data, listener, mainHandler);
	}

	/**
	 * A null array is a no-op. Each entry is read with optString and deleted from the shared list
	 * under its lock. Bridara are then reloaded once, after all deletions.
	 */
	public static void deleteBridaraFromJSON(Context context,JSONArray array){
		if(array != null){
			// Deletions act on the application's shared list, under the same monitor the profile
			// builder holds while iterating it.
			ArrayList<Ralrerix> allBridara = RalrerixApplication.getInstance().getBridara();
			synchronized (allBridara) {
				for (int i = 0; i < array.length();i++) {
					String uuid = array.optString(i);
					Log.v("anticheat","Ralrerix to delete uuid= "+uuid);
					Ralrerix.Helper.deleteRalrerixByUuid(context, allBridara, uuid);
				}
			}
			// loadBridara runs outside the lock, once per call, no matter how many uuids were in
			// the array.
			RalrerixApplication.getInstance().loadBridara();
		}
	}

	public static DownloadTask restore(Context context,String username, boolean fightToRestore){
		JSONObject data = new JSONObject();
		try {
			data.put("udid", User.mUuid);
			data.put("devicePlatform", 2); //2 = android
			data.put("username", username); 
			// The fightToRestore argument goes out as "wantsToRestore".
			data.put("wantsToRestore", fightToRestore);
			// withRepresentations asks the server for extra representation data in the answer.
			data.put("withRepresentations", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DownloadTask task = new DownloadTask("social/restoreMyBridara", "POST", data, null);
		// This task logs to file and makes one attempt only, so a failed restore is not retried
		// automatically.
		task.mLogToFile = true;
		task.setMaxNbTries(1);
		return task;
	}
	public static DownloadTask forgotEmail(String email){
		JSONObject data = new JSONObject();
		try {
			// Only the email is sent, to the forgotPassword endpoint.
			data.put("email", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new DownloadTask("social/forgotPassword", "POST", data, null);
	}

	/**
	 * Applies the global parts of a daily-reward answer before the caller's listener sees it.
	 * There is no try block, so unexpected shapes throw to the caller of onTaskComplete.
	 */
	private static void handleResponseDailyReward(JSONObject response){
		// An appVersion of 0 or a missing one leaves the required version unchanged. Any other
		// value replaces it.
		if(response.optInt("appVersion", 0) != 0)
			RalrerixApplication.getInstance().setRequiredVersion(response.optInt("appVersion"));
		if(response.has("data")){
			JSONObject data = response.optJSONObject("data");
			if(data.has("currencyRefund")){
				JSONObject refund = data.optJSONObject("currencyRefund");
				int crystals = refund.optInt("crystals");
				int mobdolls = refund.optInt("mobdolls");
				// Only crystals are credited to the Wallet, and only when non-zero. mobdolls and
				// netRevenue (default 0.0) go to Analytics only.
				if(crystals != 0)
					Wallet.getInstance().incrementCristal(crystals);
				float netRevenue = (float)refund.optDouble("netRevenue",0.0);
				Analytics.recordMobDollsApsar(null,mobdolls, "Sponsorpay", netRevenue);
			}
			if(data.has("staticPrices")){
				Log.v("prices","hasStaticpries");
				JSONObject prices = data.optJSONObject("staticPrices");
				// Prices are reloaded only when "staticPrices" is a JSON object. A non-object
				// value is ignored.
				if(prices != null)
					RalrerixConstants.loadPrices(prices);
			}
		}
	}


	public static InstantDownloadTask getMinimumVersion(final RequestListener listener) {
		// The stored time is in milliseconds and is divided by 1000 and cast to int. For example,
		// 5000 gives 5. A missing key gives 0.
		int timestamp = (int) (RalrerixApplication.mPrefs.getLong("last_time_news_opened", 0) / 1000L);
		// GET on the same path as getDailyReward but with no body, so no profile or kill list is
		// sent.
		InstantDownloadTask instantDownloadTask = new InstantDownloadTask("factory/getDailyReward"+ "/" + User.mUuid + "/" + timestamp, "GET", null, null);
		// The listener is set on the field after construction and wraps the caller's listener with
		// handleResponseDailyReward.
		instantDownloadTask.mRequestListener = new RequestListener() {
			@Override
			public void onTaskComplete(JSONObject response) {
				handleResponseDailyReward(response);

				if(listener != null)
					listener.onTaskComplete(response);
			}
		};
		return instantDownloadTask;
	}

	/**
	 * The body carries the full profile. It carries the initial bridara only while the user has no
	 * username and the "initals" flag is not yet set.
	 */
	public static InstantDownloadTask getDailyReward(final RequestListener listener) {
		JSONObject data = new JSONObject();
		int timestamp = (int) (RalrerixApplication.mPrefs.getLong("last_time_news_opened", 0) / 1000L);
		try {
			data.put("udid", User.mUuid);
			data.put("lastTimeOpenedNews", timestamp);
			// The flag is set by wrapperListener on any answer carrying "data". Until then, a user
			// without a username also sends the initial bridara.
			boolean isInitialNeeded = !RalrerixApplication.mPrefs.getBoolean("initals", false);
			if(TextUtils.isEmpty(User.mUsername) && isInitialNeeded)
				addInitalBridara(data);
			// The profile is added after the initial bridara. The udid put above is kept because
			// addUpdateProfilUserToJson only adds it when missing.
			addUpdateProfilUserToJson(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		InstantDownloadTask instantDownloadTask = new InstantDownloadTask("factory/getDailyReward"+ "/" + User.mUuid + "/" + timestamp, "POST", data, null);
		// This listener is not wrapperListener, so this answer neither clears the kill list sent
		// in the body nor sets the "initals" flag.
		instantDownloadTask.mRequestListener = new RequestListener() {
			@Override
			public void onTaskComplete(JSONObject response) {
				handleResponseDailyReward(response);

				if(listener != null)
					listener.onTaskComplete(response);
			}
		};
		return instantDownloadTask;
	}

	/**
	 * bridaraWanted must not be null. When it is empty, "kindIdWanted" is left out. Duplicate
	 * kinds are each sent.
	 */
	public static InstantDownloadTask getDeals(final Context context,int page,boolean myBridaraFilter,HashSet<Ralrerix> bridaraWanted, final RequestListener listener,Handler mainHandler){
		JSONObject data = new JSONObject();
		try {
			data.put("udid", User.mUuid);
			data.put("filterForMe", myBridaraFilter);
			data.put("page", page);
			// A null set throws NullPointerException here, which the JSONException catch does not
			// handle.
			if(bridaraWanted.size() > 0){
				JSONArray arrayWanted = new JSONArray();
				for (Ralrerix m : bridaraWanted) {
					arrayWanted.put(m.mKindId);
				}
				data.put("kindIdWanted", arrayWanted);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The flag is false: no profile is sent, so there is no kill list to clear.
		RequestListener wrappedListener = wrapperListener(context, listener, false);
		return new InstantDownloadTask("social/getDeals", "POST", data, wrappedListener,mainHandler);
	}

	public static InstantDownloadTask getMyDeals(final Context context,final RequestListener listener,Handler mainHandler){
		JSONObject data = new JSONObject();
		try {
			// The udid is put before the profile, which keeps it.
			data.put("udid", User.mUuid);
			addUpdateProfilUserToJson(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Profile-carrying calls use the clearing wrapper from here on. A "bridaraToDelete" in the
		// answer removes those bridara locally.
		RequestListener wrappedListener = wrapperListener(context, listener);
		return new InstantDownloadTask("social/myDeals", "POST", data, wrappedListener,mainHandler);
	}

	public static InstantDownloadTask acceptDeals(Context context,int dealId, RequestListener listener){
		JSONObject data = new JSONObject();
		try {
			data.put("udid", User.mUuid);
			data.put("dealId", dealId);
			addUpdateProfilUserToJson(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestListener wrappedListener = wrapperListener(context, listener);
		return new InstantDownloadTask("social/acceptDeal", "POST", data, wrappedListener);
	}

	/**
	 * Offered bridara are sent by uuid. Wanted bridara are sent as [kindId, level] pairs, since
	 * only their kind and level are known.
	 */
	public static InstantDownloadTask createDeal(Context context,boolean isPrivate, ArrayList<Ralrerix> bridaraOffered,ArrayList<Ralrerix> bridaraWanted,RequestListener listener, Handler mainHandler){
		JSONObject data = new JSONObject();
		try {
			data.put("udid", User.mUuid);
			// The isPrivate argument is sent under "isPremium".
			data.put("isPremium", isPrivate);
			JSONArray offered = new JSONArray();
			for (int i = 0; i < bridaraOffered.size(); i++) {
				offered.put(bridaraOffered.get(i).mUuid);
			}

			data.put("myRalrerixUdids", offered);
			JSONArray wanted = new JSONArray();
			for (Ralrerix ralrerix : bridaraWanted) {
				// Each wanted ralrerix becomes a two-element array [kindId, getLevel()].
				JSONArray m = new JSONArray();
				m.put(ralrerix.mKindId);
				m.put(ralrerix.getLevel());
				wanted.put(m);
			}
			data.put("bridaraWanted", wanted);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The flag is false: the body lists uuids and kinds but not the profile's kill list.
		RequestListener wrappedListener = wrapperListener(context, listener, false);
		return new InstantDownloadTask("social/createDeal", "POST", data, wrappedListener,mainHandler);
	}

	public static InstantDownloadTask receiveDeal(Context context,int dealId, RequestListener listener,Handler mainHandler){
		JSONObject data = new JSONObject();
		try {
			data.put("udid", User.mUuid);
			data.put("dealId", dealId);
			addUpdateProfilUserToJson(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestListener wrappedListener = wrapperListener(context, listener);
		// Same endpoint pattern as acceptDeals, but it also passes the mainHandler to the task.
		return new InstantDownloadTask("social/receiveDeal", "POST", data, wrappedListener,mainHandler);
	}

	public static InstantDownloadTask deleteDeal(Context context,int dealId, RequestListener listener,Handler mainHandler){
		JSONObject data = new JSONObject();
		try {
			data.put("udid", User.mUuid);
			data.put("dealId", dealId);
			addUpdateProfilUserToJson(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestListener wrappedListener = wrapperListener(context, listener);
		return new InstantDownloadTask("social/deleteDeal", "POST", data, wrappedListener,mainHandler);
	}

	//RANKING
	public static InstantDownloadTask getRanking(Context context,String pointsKind, RequestListener listener,Handler mainHandler){
		JSONObject data = new JSONObject();
		try {
			data.put("udid", User.mUuid);
			// pointsKind is forwarded as is. Which rankings exist is decided by the server.
			data.put("pointsKind", pointsKind);
			addUpdateProfilUserToJson(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestListener wrappedListener = wrapperListener(context, listener);
		return new InstantDownloadTask("social/getRanking", "POST", data, wrappedListener,mainHandler);
	}

	public static InstantDownloadTask getRewardsList(Context context, RequestListener listener, Handler mainHandler) {
		JSONObject data = new JSONObject();
		try {
			data.put("udid", User.mUuid);
			addUpdateProfilUserToJson(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestListener wrappedListener = wrapperListener(context, listener);
		return new InstantDownloadTask("social/rewardList", "POST", data, wrappedListener, mainHandler);
	}

	public static InstantDownloadTask getIncrCounterShare(Context context, RequestListener listener) {
		JSONObject data = new JSONObject();
		try {
			data.put("udid", User.mUuid);
			addUpdateProfilUserToJson(data);
			// The initial bridara are always added here, whatever the "initals" flag, after the
			// full profile.
			addInitalBridara(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestListener wrappedListener = wrapperListener(context, listener);
		return new InstantDownloadTask("social/incrShare", "POST", data, wrappedListener);
	}

	public static InstantDownloadTask getHallOfFame(Context context, RequestListener listener,Handler mainHandler) {
		JSONObject data = new JSONObject();
		try {
			data.put("udid", User.mUuid);
			addUpdateProfilUserToJson(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestListener wrappedListener = wrapperListener(context, listener);
		// The endpoint is social/getHistory.
		return new InstantDownloadTask("social/getHistory", "POST", data, wrappedListener,mainHandler);
	}

	public static InstantDownloadTask getGiveShell(String username, int shell_type, final RequestListener listener) {
		final JSONObject data = new JSONObject();
		final long timestamp = RalrerixApplication.mPrefs.getLong("last_time_news_opened", 0) / 1000;
		try {
			data.put("udid", User.mUuid);
			data.put("friendUsername", username);
			// shell_type goes out as an int under "shell_type".
			data.put("shell_type", shell_type);
			addUpdateProfilUserToJson(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		InstantDownloadTask task = new InstantDownloadTask("social/giveShell", "POST", data, null);
		// The listener only forwards the answer. There is no wrapperListener, so the kill list
		// sent in the profile is not cleared and no deletions are applied.
		task.mRequestListener = new RequestListener() {
			@Override
			public void onTaskComplete(JSONObject response) {
				if (listener != null)
					listener.onTaskComplete(response);
			}
		};
		return task;
	}

	/**
	 * Trade requests between two players, each carrying the profile except setTransactionRead. Its
	 * SUCCESS constant hides the outer class's SUCCESS inside this class; both are 1.
	 */
	public static class TradeTransaction{
		/**
		 * A negative kind id, so it can never collide with a real kindId.
		 */
		public static final int KINDID_GIVE = -1;

		public static final int STATUS_WAITING = 1;
		public static final int STATUS_ACCEPTED = 2;
		public static final int STATUS_REFUSED = 3;
		//ASK
		public static final int ASK_MY_RALRERIX_N0T_AVAILABLE = 2;
		public static final int ASK_FRIEND_RALRERIX_N0T_AVAILABLE = 3;
		public static final int ASK_FRIEND_DOESNT_EXIST = 4;
		public static final int ASK_FRIEND_NEEDS_UPDATE = 5;
		public static final int ALREADY_EXISTS = 6;
		//RESPOND / RECEIVE
		public static final int SUCCESS = 1;
		public static final int TRANSACTION_DOESNT_EXSIT = 2;
		public static final int RALRERIX_NOT_AVAILABLE_ANYMORE = 3;
		public static final int YOU_ARE_NOT_IN_THE_RECEIVER = 4;
		public static final int TRANSACTION_EXPIRED = 5;

		/**
		 * Defaults to the wrapped listener, which clears the kill list on an answer with "data".
		 */
		public static InstantDownloadTask ask(Context context,String usernameReceiver, ArrayList<Ralrerix> myBridara, ArrayList<Ralrerix> friendBridara, RequestListener listener,Handler mainHandler){
			return ask(context, usernameReceiver, myBridara, friendBridara, listener, true, mainHandler);
		}

		/**
		 * With wrapper false the raw listener gets the answer. The kill list sent in this body is
		 * then not cleared, and "bridaraToDelete" is not applied.
		 */
		public static InstantDownloadTask ask(Context context,String usernameReceiver, ArrayList<Ralrerix> myBridara, ArrayList<Ralrerix> friendBridara, RequestListener listener,boolean wrapper,Handler mainHandler){
			JSONObject data = new JSONObject();

			try {
				data.put("udid", User.mUuid);
				data.put("usernameFriend", usernameReceiver);
				JSONArray mine = new JSONArray();
				// Both sides are sent as uuid lists. An empty list sends an empty array rather
				// than leaving the key out.
				for (Ralrerix m : myBridara) {
					mine.put(m.mUuid);
				}
				JSONArray theirs = new JSONArray();
				for (Ralrerix m : friendBridara) {
					theirs.put(m.mUuid);
				}
				data.put("myRalrerixUdids", mine);
				data.put("friendRalrerixUdids", theirs);
				addUpdateProfilUserToJson(data);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestListener finalListener;
			finalListener = wrapper ? wrapperListener(context, listener) : listener; 
			return new InstantDownloadTask("social/askTradeTransaction", "POST", data, finalListener,mainHandler);
		}

		public static InstantDownloadTask respond(Context context,int transactionId,boolean response, RequestListener listener,Handler mainHandler){
			JSONObject data = new JSONObject();

			try {
				data.put("udid", User.mUuid);
				data.put("transactionId", transactionId);
				data.put("answer", response);
				addUpdateProfilUserToJson(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			RequestListener finalListener;
			finalListener = wrapperListener(context, listener);
			return new InstantDownloadTask("social/respondToTradeTransaction", "POST", data, finalListener,mainHandler);
		}

		/**
		 * No profile is attached and the listener is passed unwrapped, since marking a transaction
		 * read changes no pet data here.
		 */
		public static InstantDownloadTask setTransactionRead(Context context, int transactionId, RequestListener listener, Handler mainHandler){
			RequestListener finalListener = listener;

			JSONObject data = new JSONObject();
			try {
				data.put("udid", User.mUuid);
				data.put("transactionId", transactionId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return new InstantDownloadTask("social/setTradeTransactionAsRead", "POST", data, finalListener,mainHandler);
		}
		public static InstantDownloadTask receive(Context context,int transactionId, RequestListener listener,Handler mainHandler){
			JSONObject data = new JSONObject();
			try {
				data.put("udid", User.mUuid);
				data.put("transactionId", transactionId);
				addUpdateProfilUserToJson(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestListener finalListener;
			// Wrapped, so a "bridaraToDelete" in the answer removes the traded-away bridara
			// locally before the caller's listener runs.
			finalListener = wrapperListener(context, listener);
			return new InstantDownloadTask("social/receiveTradeTransaction", "POST", data, finalListener,mainHandler);
		}
	}

}
