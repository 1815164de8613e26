/*
 * Holds only constants for sharing: a Source enum naming Twitter or Facebook, intent keys for the
 * share type and its extras, extra keys for ralrerix, trade, battle, achievement and set details,
 * the TYPE_ codes for each shareable event, and request and result codes.
 */
package com.bridara.bridara.social;

public class ShareOnFBActivity {
    
    

    /**
     * The network a share is posted to.
     */
    public enum Source{
        TWITTER,
        FACEBOOK
    }

    /**
     * Minimum ralrerix level before the share prompt appears.
     */
    public static final int RALRERIX_LEVEL_THRESHOLD_TO_SHOW_SHARE = 3;
    /**
     * These are compile-time constants, so callers inline their values; changing one needs every
     * user recompiled.
     */
    public static final int REQUEST_CODE = 32;
    public static final String KEY_TYPE = "type";
    public static final String KEY_EXTRAS = "extra";
    public static final String EXTRAS_KEY_RALRERIX_ID = "ralrerixKindId";
    public static final String EXTRAS_KEY_RALRERIX_LEVEL= "ralrerixLevel";
    public static final String EXTRAS_KEY_BRIDARA_TRADE_SENT_ID = "ralrerixSentId";
    public static final String EXTRAS_KEY_BRIDARA_TRADE_SENT_NAME = "ralrerixSentName";
    public static final String EXTRAS_KEY_BRIDARA_TRADE_SENT_LEVEL = "ralrerixSentLevel";
    public static final String EXTRAS_KEY_BRIDARA_TRADE_RECEIVED_NAME= "ralrerixReceivedName";
    public static final String EXTRAS_KEY_BRIDARA_TRADE_RECEIVED_ID= "ralrerixReceivedId";
    public static final String EXTRAS_KEY_BRIDARA_TRADE_RECEIVED_LEVEL = "ralrerixReceivedLevel";

    public static final String EXTRAS_KEY_BATTLE_MYMOBBLE_NAME = "battleMyName";
    public static final String EXTRAS_KEY_BATTLE_MYMOBBLE_LEVEL = "battleMyLevel";
    public static final String EXTRAS_KEY_BATTLE_OPPONENT_NAME = "battleOpponent";
    public static final String EXTRAS_KEY_ACHIEVEMENT_ID = "achievementId";

    public static final String EXTRAS_KEY_SET_ID = "setId";
    

    /**
     * Distinct codes 1 to 7, one per kind of shareable event.
     */
    public static final int TYPE_LEVELUP = 1;
    public static final int TYPE_RALRERIX_CAUGHT = 2;
    public static final int TYPE_RALRERIX_GIVEN = 3;
    public static final int TYPE_SET_BOUGHT = 4;
    public static final int TYPE_RALRERIX_EXCHANGED = 5;
    public static final int TYPE_ACHIEVEMENT = 6;
    public static final int TYPE_DUEL_WON = 7;
    /**
     * 133 is distinct from REQUEST_CODE 32.
     */
    public static final int RESULT_USER_HAS_CRISTAL_REWARD = 133;



}
