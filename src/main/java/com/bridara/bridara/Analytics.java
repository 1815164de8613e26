/*
 * Static helpers that turn game events into an event name plus a map of string properties and pass
 * them to the three-argument log overload, which every other log overload and helper funnels into.
 * Numbers become strings by concatenation with "", and helpers with no data pass a null map.
 * Session start and stop go straight to the shared Countly instance. recordMobDollsApsar takes a
 * separate path and reports a purchase through the Facebook AppEventsLogger. The methods keep no
 * state between calls, so they can be called in any order.
 */
package com.bridara.bridara;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.bridara.bridara.core.FoodItem;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.shop.ItemShoppable;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;

import ly.count.android.api.Countly;

public class Analytics {

    public static final String APSALAR_TOKEN = "YOUR_APSALAR_TOKEN";
    public static final String APSALAR_ID = "YOUR_APSALAR_ID";

    public static String TOKEN_PROD = "YOUR_TOKEN_PROD";
    public static String TOKEN_DEV = "YOUR_TOKEN_DEV";
    public static String COUNTLY_API_KEY_PROD = "YOUR_COUNTLY_API_KEY_PROD";
    public static String COUNTLY_KEY_DEV = "YOUR_COUNTLY_KEY_DEV";

    /**
     * Any exception from Countly is caught and printed, so a failing session call does not
     * propagate into the caller.
     */
    public static void onStartSession(Activity activity) {
        try {
            Countly.sharedInstance().onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wrapped the same way as onStartSession, so a failing stop call is printed and not rethrown.
     */
    public static void onEndSession(Activity activity) {
        try {
            Countly.sharedInstance().onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shortest overload: no properties and not flagged, reaching the three-argument form as
     * log(event, null, false).
     */
    public static void log(String event) {
        log(event, null);
    }

    /**
     * Keeps the flag but sends no properties.
     */
    public static void log(String event, boolean isApsalarEvent) {
        log(event, null, isApsalarEvent);
    }

    public static void log(String event, HashMap<String, String> properties) {
        log(event, properties, false);
    }

    /**
     * Every helper and overload in this class ends here, so any change to how events are delivered
     * belongs in this one method.
     */
    public static void log(String event, HashMap<String, String> properties, boolean isApsalarEvent) {
    }

    /**
     * x is stored under lat and y under lon, so callers must pass latitude first.
     */
    public static void mapPositionDetected(String x, String y) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("lat", x);
        properties.put("lon", y);
        log("MAP_POSITION_DETECTED", properties);
    }

    /**
     * Both numbers are turned into decimal strings, e.g. a timeElapsed of 4500 becomes "4500".
     */
    public static void mapMovedToCatch(int lid, long timeElapsed, int traveledDistance) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("timeElapsed", timeElapsed + "");
        properties.put("traveledDistance", traveledDistance + "");
        log("MAP_MOVED_TO_CATCH", properties);
    }

    /**
     * time is recorded as given under nb_seconds_before_leaving; the caller decides its unit.
     */
    public static void mapUserLeavesBeforeEndScanning(long time) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("nb_seconds_before_leaving", time + "");
        log("MAP_USER_LEAVES_BEFORE_END_SCANNING", properties);
    }

    /**
     * The id goes in as decimal text under ralrerix_id, the same key the popup, notification and
     * capture helpers use.
     */
    public static void shareFaceBookPublish(int ralrerixId) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("ralrerix_id", ralrerixId + "");
        log("FACEBOOK_PUBLISH", properties);
    }

    public static void socialClickInviteFriend() {
        log("SOCIAL_CLICK_INVITE_FRIENDS");
    }

    public static void socialAddedFriendByUserName() {
        log("SOCIAL_ADDED_FRIEND_BY_USERNAME");
    }

    public static void socialFriendsListLeft() {
    }

    public static void socialFriendProfileLeft() {
    }

    public static void cancelDetectedRalrerix(int ralrerixId) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("ralrerix_id", ralrerixId + "");
        log("CLICK_CANCEL_DETECTED_POPUP", properties);
    }

    public static void catchDetectedRalrerix(int ralrerixId) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("ralrerix_id", ralrerixId + "");
        log("CLICK_CATCH_DETECTED_POPUP", properties);
    }

    /**
     * Passes an explicit null map, which is the same as calling the one-argument log.
     */
    public static void shopClickButtonBuyMobDolls() {
        log("SHOP_CLICK_BUY_MOBDOLLS", null);
    }

    public static void shopClickButtonBuyCristals() {
        log("SHOP_CLICK_BUY_CRYSTALS", null);
    }

    public static void shopBuyMobDolls(int quantity) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("quantity", "" + quantity);
        log("SHOP_BUY_MOBDOLLS", properties);
    }

    /**
     * itemFull joins type name and id with an underscore, e.g. type "FOOD" and id 12 give
     * "FOOD_12"; a null item throws NullPointerException before anything is logged.
     */
    public static void shopBuyItem(ItemShoppable item) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("itemId", "" + item.getId());
        properties.put("itemType", "" + item.getTypeName());
        properties.put("itemFull", item.getTypeName() + "_" + item.getId());
        log("SHOP_BUY_ITEM", properties);
    }

    /**
     * Uses the keys item_id and item_name, unlike shopBuyItem's itemId, while itemFull keeps the
     * same format, so views and purchases can only be matched on itemFull.
     */
    public static void shopViewItem(ItemShoppable item) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("item_id", "" + item.getId());
        properties.put("item_name", "" + item.getName());
        properties.put("itemFull", item.getTypeName() + "_" + item.getId());
        log("SHOP_VIEW_ITEM", properties);
    }


    /**
     * Fields are read at call time, so satiety_start holds the satiety from before feeding only if
     * the caller logs before applying the food; ralrerix_id here is the kind id.
     */
    public static void roomFeed(Ralrerix ralrerix, FoodItem food) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("ralrerix_id", "" + ralrerix.mKindId);
        properties.put("satiety_start", "" + ralrerix.mSatiety);
        properties.put("fooditem_id", "" + food.kindId);
        log("ROOM_FEED", properties);
    }

    /**
     * The nbPoints count is stored under the key exercise_id.
     */
    public static void roomExercise(Ralrerix ralrerix, int nbPoints) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("ralrerix_id", "" + ralrerix.mKindId);
        properties.put("exercise_id", nbPoints + "");
        log("ROOM_EXERCISE", properties);
    }

    /**
     * Only the sleep value is sent, with no ralrerix id.
     */
    public static void roomWakeUp(Ralrerix ralrerix) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("sleep", "" + ralrerix.mSleep);
        log("ROOM_WAKE_UP", properties);
    }

    /**
     * The event name recorded is DOUBLE_CLICK_RALRERIX_STAND, not a name that mentions punching.
     */
    public static void roomPunchRalrerix(Ralrerix ralrerix) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("ralrerix_id", "" + ralrerix.mKindId);
        log("DOUBLE_CLICK_RALRERIX_STAND", properties);
    }

    /**
     * name goes in unchanged, so a null name is stored as a null value, whereas the "" +
     * concatenation in wishlistItemComplete turns null into the text "null".
     */
    public static void notifSent(int ralrerixId, String name) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("ralrerix_id", "" + ralrerixId);
        properties.put("line", name);
        log("NOTIF_SENT", properties);
    }

    public static void notifClicked(int ralrerixId) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("ralrerix_id", "" + ralrerixId);
        log("NOTIF_CLICKED", properties);
    }

    /**
     * step is stored as given, null included.
     */
    public static void tutoCompleteStep(String step) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("step", step);
        log("TUTO_COMPLETE_STEP", properties);
    }

    public static void jumpRalrerix(Ralrerix ralrerix) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("ralrerix_id", "" + ralrerix.mKindId);
        log("JUMP_RALRERIX", properties);
    }

    public static void tickle(Ralrerix ralrerix) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("ralrerix_id", "" + ralrerix.mKindId);
        log("TICKLE_RALRERIX", properties);
    }

    /**
     * The parameter recompence is stored under the key recompense; concatenating with "" turns a
     * null argument into "null".
     */
    public static void wishlistItemComplete(String name, String recompence) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("name", "" + name);
        properties.put("recompense", "" + recompence);
        log("WISHLIST_ITEM_COMPLETE", properties);
    }

    public static void gridDragAndDropped() {
        log("GRID_DRAGANDDROPPED", null);
    }

    /**
     * Duration, kind id and level become decimal strings under length, kindId and level.
     */
    public static void catchStart(long duration, int ralrerixKindId, int ralrerixLevel) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("length", duration + "");
        properties.put("kindId", ralrerixKindId + "");
        properties.put("level", ralrerixLevel + "");
        log("CATCH_START_FIGHT", properties);
    }

    /**
     * Uses the same length key as battleStart and battleEnd.
     */
    public static void catchEnd(long duration) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("length", duration + "");
        log("CATCH_END_FIGHT", properties);
    }

    public static void catchClickMap() {
        log("CATCH_RALRERIX_CLICK_MAP");
    }

    public static void catchEnter() {
        log("CATCH_ENTER");
    }

    /**
     * Only the ralrerix id is recorded; dropped is not put into the properties.
     */
    public static void captureUserLeaveOnPurpose(int ralrerixId, int dropped) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("ralrerix_id", "" + ralrerixId);
        log("CAPTURE_USER_LEAVE_VOLUNTARILY", properties);
    }

    public static void captureVacuumCaughtRalrerix(int ralrerixId) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("ralrerix_id", "" + ralrerixId);
        log("CAPTURE_VACUUM_CAUGHT_RALRERIX", properties);
    }

    public static void battleEnd(long duration) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("length", duration + "");
        log("BATTLE_END_FIGHT", properties);
    }

    public static void battleStart(long duration) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("length", duration + "");
        log("BATTLE_START_FIGHT", properties);
    }

    public static void energyDrink() {
        log("ENERGY_DRINK");
    }

    /**
     * Reports one purchase priced in US dollars with the Facebook SDK; every guard below returns
     * silently, so the caller gets no signal that nothing was sent.
     */
    public static void recordMobDollsApsar(Activity activity, final int itemId, final String itemType, float price) {

        // A zero id or a null type skips reporting.
        if(  itemId == 0  ||  itemType == null) {
            return;
        }

        // With SHOW_CHEATS on, purchases are never reported.
        if( RalrerixApplication.SHOW_CHEATS ){
            return;
        }

        try {
            AppEventsLogger logger;
            // A logger needs an activity, so a null activity ends the call here.
            if (activity == null) {
                return;
            } else {
                logger = AppEventsLogger.newLogger(activity);
            }

            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, itemType);
            // The content id joins type and id, e.g. "pack" and 3 give "pack_3", matching the
            // itemFull format used in the shop helpers.
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, itemType + "_" + itemId);

            Currency currency = Currency.getInstance("USD");
            // The float price is widened into a BigDecimal; the currency argument and the bundle's
            // currency parameter are both USD.
            logger.logPurchase(new BigDecimal(price), currency, parameters);
        } catch (Exception e) {
            // Any exception from the SDK is printed and swallowed.
            e.printStackTrace();
        }


    }

}
