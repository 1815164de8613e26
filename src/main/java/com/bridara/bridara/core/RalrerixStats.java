/*
 * Tracks one ralrerix's daily checklist: a fixed static table of WishListItem goals grouped by
 * activity, plus a per-ralrerix map of progress counters keyed by each item's keyName. Actions
 * such as feed, wash or wakeup call tick or loop over a group themselves, advancing only items
 * open at the current hour and for the ralrerix's level. next raises a counter and calls mListener
 * when a goal first reaches its target. The object is serialized through LocalPersistence under
 * "mobb" plus the uuid. Since mRalrerix and mListener are transient, a caller must set them after
 * read and before tick, update, cleanIfTooOld or getNbItemsToFinishForLevel.
 */
package com.bridara.bridara.core;

import android.content.Context;
import android.util.Log;

import com.bridara.bridara.R;
import com.bridara.bridara.util.LocalPersistence;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class RalrerixStats implements Serializable {

    private static final long serialVersionUID = 6324091756875563699L;

    /**
     * Constructor arguments run analytics name, title and description resources, cristal reward,
     * heart reward, target count, open hours start and end, then min and max level; here 0
     * cristals, 10 hearts, target 1, open 0 to 24 (all day), level 1 only.
     */
    public static transient WishListItem CHECKITEM_LVL1_FEED = new WishListItem("LVL1_FEED", R.string.wishlist_treat,
            R.string.wishlist_treat_description,
            0, 10, 1, 0, 24, 1, 1);

    public static transient WishListItem CHECKITEM_LVL1_SMALLNAP = new WishListItem("LVL1_SMALLNAP", R.string.wishlist_powernap,
            R.string.wishlist_powernap_description,
            0, 10, 1, 0, 24, 1, 1);

    public static transient WishListItem CHECKITEM_LVL1_WASHING = new WishListItem("LVL1_WASHING", R.string.wishlist_cleanup_lvl1,
            R.string.wishlist_cleanup_lvl1_description,
            0, 10, 1, 0, 24, 1, 1);

    public static transient WishListItem CHECKITEM_LVL1_JUMP = new WishListItem("LVL1_JUMP", R.string.wishlist_bounce,
            R.string.wishlist_bounce_description,
            0, 10, 5, 0, 24, 1, 1);

    public static transient WishListItem CHECKITEM_LVL1_TICKLING = new WishListItem("LVL1_TICKLING", R.string.wishlist_tickles,
            R.string.wishlist_tickles_description,
            0, 10, 2, 0, 24, 1, 1);

    /**
     * Meal items open from level 2 with no upper level; breakfast counts for hours 6 through 10,
     * as hourEnd is exclusive.
     */
    public static transient WishListItem CHECKITEM_BREAFAST = new WishListItem("BREAFAST", R.string.wishlist_breakfast,
            R.string.wishlist_breakfast_description,
            25, 25, 1, 6, 11, 2, WishListItem.NO_LIMIT);

    public static transient WishListItem CHECKITEM_LUNCH = new WishListItem("LUNCH", R.string.wishlist_lunch,
            R.string.wishlist_lunch_description,
            25, 25, 1, 12, 14, 2, WishListItem.NO_LIMIT);

    public static transient WishListItem CHECKITEM_GOUTER = new WishListItem("GOUTER", R.string.wishlist_snack,
            R.string.wishlist_snack_description,
            40, 40, 1, 16, 18, 2, WishListItem.NO_LIMIT);

    public static transient WishListItem CHECKITEM_DINNER = new WishListItem("DINNER", R.string.wishlist_dinner,
            R.string.wishlist_dinner_description,
            25, 25, 1, 18, 23, 2, WishListItem.NO_LIMIT);

    public static transient WishListItem CHECKITEM_MORNINGJUMPS = new WishListItem("MORNING_JUMPS",
            R.string.wishlist_morningcardio,
            R.string.wishlist_morningcardio_description,
            20, 20, 10, 6, 12, 2, WishListItem.NO_LIMIT);

    public static transient WishListItem CHECKITEM_EXERCISESMORNING = new WishListItem("EXERCISES_MORNING",
            R.string.wishlist_morningexercices, R.string.wishlist_morningexercices_description,
            40, 40, 3, 6, 12, 2, WishListItem.NO_LIMIT);

    public static transient WishListItem CHECKITEM_EXERCISESAFTERNOON = new WishListItem("EXERCISES_AFTERNOON",
            R.string.wishlist_afternoonfun, R.string.wishlist_afternoonfun_description,
            50, 50, 8, 14, 20, 2, WishListItem.NO_LIMIT);

    public static transient WishListItem CHECKITEM_WASHMORNING = new WishListItem("WASH_MORNING", R.string.wishlist_freshandclean,
            R.string.wishlist_freshandclean_description,
            10, 10, 1, 6, 12, 2, WishListItem.NO_LIMIT);

    public static transient WishListItem CHECKITEM_WASHEVENING = new WishListItem("WASH_EVENING", R.string.wishlist_cleanup,
            R.string.wishlist_cleanup_description,
            10, 10, 1, 18, 24, 2, WishListItem.NO_LIMIT);

    public static transient WishListItem CHECKITEM_NAP = new WishListItem("NAP", R.string.wishlist_siesta,
            R.string.wishlist_siesta_description,
            50, 50, 1, 13, 14, 2, WishListItem.NO_LIMIT);

    /**
     * hourStart 20 is above hourEnd 10, so the window wraps midnight: open for hours 20–23 and
     * 0–9.
     */
    public static transient WishListItem CHECKITEM_GOODNIGHT = new WishListItem("GOODNIGHT", R.string.wishlist_goodnight,
            R.string.wishlist_goodnight_description,
            50, 50, 1, 20, 10, 2, WishListItem.NO_LIMIT);

    /**
     * Each of the 16 items here sits in exactly one of the activity groups below, and this full
     * list drives getCheckListItems and getNbItemsToFinishForLevel.
     */
    public static transient WishListItem[] CHECKITEMS = { CHECKITEM_BREAFAST, CHECKITEM_LUNCH, CHECKITEM_GOUTER, CHECKITEM_DINNER,
        CHECKITEM_MORNINGJUMPS, CHECKITEM_EXERCISESMORNING, CHECKITEM_EXERCISESAFTERNOON, CHECKITEM_WASHMORNING, CHECKITEM_WASHEVENING,
        CHECKITEM_NAP, CHECKITEM_GOODNIGHT, CHECKITEM_LVL1_FEED, CHECKITEM_LVL1_SMALLNAP, CHECKITEM_LVL1_WASHING, CHECKITEM_LVL1_JUMP,
        CHECKITEM_LVL1_TICKLING};

    public static transient WishListItem[] itemsFood = { CHECKITEM_LVL1_FEED, CHECKITEM_BREAFAST, CHECKITEM_LUNCH, CHECKITEM_GOUTER,
        CHECKITEM_DINNER };

    public static transient WishListItem[] itemsJump = { CHECKITEM_LVL1_JUMP, CHECKITEM_MORNINGJUMPS };

    public static transient WishListItem[] itemsWash = { CHECKITEM_LVL1_WASHING, CHECKITEM_WASHEVENING, CHECKITEM_WASHMORNING };

    public static transient WishListItem[] itemsExercises = { CHECKITEM_EXERCISESAFTERNOON, CHECKITEM_EXERCISESMORNING };
    public static transient WishListItem[] itemsSleep = { CHECKITEM_LVL1_SMALLNAP, CHECKITEM_NAP, CHECKITEM_GOODNIGHT };
    public static transient WishListItem[] itemsTickling = { CHECKITEM_LVL1_TICKLING };

    /**
     * Durations are in milliseconds: 30 s, 30 000 × 40 = 20 min, and 30 000 × 720 = 6 h.
     */
    public static final int DURATION_MICRO_NAP = 30 * 1000;
    public static final int DURATION_NAP = DURATION_MICRO_NAP * 2 * 20;
    public static final int DURATION_NIGHT = DURATION_MICRO_NAP * 2 * 360;

    /**
     * One checklist goal. Its progress counter lives in RalrerixStats.mValues under keyName, not in
     * the item, so one item instance is shared by every ralrerix's stats.
     */
    public static class WishListItem {
        /**
         * As levelMax it removes the upper level bound; isReachable tests the literal -1.
         */
        public static final int NO_LIMIT = -1;

        /**
         * Holds the rewardHearts constructor argument; getHeartsReward scales it by the ralrerix's
         * level.
         */
        private int rewardPoints;
        public int rewardCristals;
        public int hourEnd;
        public int hourStart;
        public int valueMax;
        public int name;
        public String keyName;
        public int description;
        public int mLevelMin;
        public int mLevelMax;
        public String mAnalyticsName;

        public WishListItem(String anayticsName, int name, int description, int rewardCristals, int rewardHearts, int valueMax,
                int hourStart, int hourEnd, int levelMin, int levelMax) {
            mAnalyticsName = anayticsName;
            this.name = name;
            // The decimal string of the title resource id is the mValues key, so two items built
            // with the same title id would share one counter.
            keyName = this.name + "";
            this.description = description;
            this.rewardCristals = rewardCristals;
            this.rewardPoints = rewardHearts;
            this.hourStart = hourStart;
            this.hourEnd = hourEnd;
            this.valueMax = valueMax;
            mLevelMin = levelMin;
            mLevelMax = levelMax;
        }

        public int getHeartsReward(Ralrerix mRalrerix) {
            return Ralrerix.nbHeartsAtLevel(mRalrerix.getLevel(), rewardPoints);
        }

        /**
         * For a level 3 ralrerix, breakfast (min 2, no limit) is reachable while the LVL1 items
         * (min 1, max 1) are not.
         */
        public boolean isReachable(Ralrerix mRalrerix) {
            boolean toReturn;

            if (mLevelMax == -1) {
                toReturn = mRalrerix.getLevel() >= mLevelMin;
            } else {
                toReturn = mRalrerix.getLevel() >= mLevelMin && mRalrerix.getLevel() <= mLevelMax;
            }

            Log.v("wishlist", "isReachable=" + toReturn + "  LEVEL=" + mRalrerix.getLevel() + "   min=" + mLevelMin + "  max=" + mLevelMax);

            return toReturn;
        }

        /**
         * Unlike forceComplete and isComplete, this creates mValues when it is null, and a missing
         * key counts as 0.
         */
        public void next(RalrerixStats stats) {
            int currentValue = 0;

            if (stats.mValues == null) {
                Log.v("checklist", "Values hashmap NULL");
                stats.mValues = new HashMap<String, Integer>();
            }

            if (stats.mValues.containsKey(keyName)) {
                currentValue = stats.mValues.get(keyName);
            }

            Log.v("checklist", "Current value for " + keyName + " : " + currentValue);
            stats.mValues.put(keyName, currentValue + 1);
            int nextValue = stats.mValues.get(keyName);

            // The listener fires only on the step that crosses the target: with valueMax 5, going
            // 4 to 5 fires, 5 to 6 does not; the counter keeps growing past the target.
            if (currentValue < valueMax) {
                if (nextValue >= valueMax) {
                    Log.v("checklist", "stats.fireListener(this);");
                    stats.fireListener(this);
                }
            }
        }

        /**
         * hourStart is inclusive and hourEnd exclusive; with start 20 and end 10, hour 9 is open
         * and hour 10 is not.
         */
        public boolean isReachableAtThisTime(int currentHour) {
            if (hourEnd < hourStart) {
                if (currentHour >= hourStart || currentHour < hourEnd) {
                    return true;
                }
            } else {
                if (currentHour >= hourStart && currentHour < hourEnd) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public int hashCode() {

            // Built from keyName, description and name; equals is not overridden, so list
            // membership still uses identity, while these hashes serve as the ids stored in
            // checklist lists.
            return (new StringBuffer().append(keyName).append(description).append(name)).toString().hashCode();
        }

        /**
         * Sets the counter straight to the target without calling the listener.
         */
        public void forceComplete(RalrerixStats stats) {
            stats.mValues.put(keyName, valueMax);
            Log.v("checklist", "forceComplete " + keyName + " " + valueMax);
        }

        /**
         * A key never ticked today reads as not complete.
         */
        public boolean isComplete(RalrerixStats stats) {
            if (stats.mValues.containsKey(keyName)) {
                Log.v("wishlist", "isComplete " + stats.mValues.get(keyName) + "/" + valueMax);
                return stats.mValues.get(keyName) >= valueMax;
            }
            return false;
        }
    }

    /**
     * Serialized with the object and cleared by cleanIfTooOld; values may exceed an item's
     * valueMax.
     */
    public HashMap<String, Integer> mValues;

    /**
     * Hashes of a previous checklist, compared by hasNewitem; null means none recorded yet.
     */
    public ArrayList<Integer> mLastItems;
    public transient Ralrerix mRalrerix;
    public transient CheckListListener mListener;
    /**
     * Static scratch objects shared by every instance; tick and wakeup reset them from the current
     * time on each call.
     */
    private transient static Date mDate = new Date(0);
    private transient static Calendar mCalendar = Calendar.getInstance();
    public int currentDay;
    public boolean mIsDirty;
    public int mCurrentDay;


    public static interface CheckListListener {
        public void onUnlockCheckListItem(WishListItem item);
    }

    /**
     * The HashSet drops duplicate hashes, so the returned order does not follow the input order.
     */
    public static ArrayList<Integer> getItemsHashCodeChecklist(WishListItem[] items) {
        java.util.HashSet<Integer> v = new java.util.HashSet<Integer>();

        for (WishListItem c : items) {
            v.add(c.hashCode());
        }
        return new ArrayList<Integer>(v);
    }

    /**
     * Keeps CHECKITEMS order and returns an empty array when nothing is open.
     */
    public static WishListItem[] getCheckListItems(int currentHour, Ralrerix mRalrerix) {
        ArrayList<WishListItem> list = new ArrayList<WishListItem>();
        for (WishListItem item : CHECKITEMS) {
            if (item.isReachableAtThisTime(currentHour) && item.isReachable(mRalrerix)) {
                list.add(item);
            }
        }
        return list.toArray(new WishListItem[list.size()]);
    }


    public static ArrayList<Integer> getCurrentChecklistHashcode(int currentHour, Ralrerix mRalrerix) {
        return getItemsHashCodeChecklist(getCheckListItems(currentHour, mRalrerix));
    }
    public RalrerixStats(Ralrerix ralrerix) {
        mRalrerix = ralrerix;
        mValues = new HashMap<String, Integer>();
    }

    /**
     * Clears all progress when the day of the month changes. Level 1 bridara keep their progress
     * across days. The check compares only Calendar.DATE, so the same date one month later does
     * not reset.
     */
    public void cleanIfTooOld(){
        int currentDay = Calendar.getInstance().get(Calendar.DATE);
        // mCurrentDay starts at 0 and Calendar.DATE runs 1 to 31, so the first call at level 2 or
        // higher always clears; a level 1 ralrerix never updates mCurrentDay, so it clears on the
        // first call after leaving level 1.
        if(mCurrentDay!=currentDay && mRalrerix.getLevel()!=1){
            mValues.clear();
            mCurrentDay = currentDay;
        }
    }

    /**
     * Example: current [a, b] with last [a] leaves [b], so true; current [a] with last [a, b]
     * leaves nothing, so false.
     */
    public boolean hasNewitem(ArrayList<Integer> currentItems) {
        if (mLastItems == null) return true;
        ArrayList<Integer> cloned = (ArrayList<Integer>) currentItems.clone();
        cloned.removeAll(mLastItems);

        return cloned.size() > 0;

    }

    public static boolean isInASleepinglist(WishListItem item) {
        // Arrays.asList.contains uses equals, which here is identity, so only these three
        // instances match.
        return Arrays.asList(itemsSleep).contains(item);
    }

    /**
     * The file is keyed by mUuid. A missing file yields fresh empty stats. transient fields such
     * as mRalrerix and mListener are not restored by deserialization, so a read object still holds a
     * null mRalrerix.
     */
    public static RalrerixStats read(Context context, Ralrerix mObl) {
        Log.v("stats", "---\nread(() " + mObl.mId);
        Object obj = LocalPersistence.readObjectFromFile(context, "mobb" + mObl.mUuid);

        if (obj == null) {
            Log.v("stats", "Creating a new object for ralrerix " + mObl.mUuid);
            return new RalrerixStats(mObl);
        }
        Log.v("stats", "Read object for ralrerix " + mObl.mUuid);
        // The cast assumes the stored file holds a RalrerixStats.
        return (RalrerixStats) obj;
    }

    public void update(Context context) {
        // Writes under the same key read uses and needs mRalrerix set.
        LocalPersistence.witeObjectToFile(context, this, "mobb" + mRalrerix.mUuid);
    }

    /**
     * Ticks each listed item that is valid for the current hour and the ralrerix's level. Items
     * outside that condition are left unchanged.
     */
    public void tick(WishListItem[] list) {
        mDate.setTime(System.currentTimeMillis());
        mCalendar.setTime(mDate);

        int currentHour = mCalendar.get(Calendar.HOUR_OF_DAY);

        for (WishListItem item : list) {
            if (item.isReachableAtThisTime(currentHour) && item.isReachable(mRalrerix)) {
                item.next(this);
            }
        }
    }

    public void feed() {
        // Breakfast, lunch, snack, dinner and the level 1 treat each only count inside their own
        // hours and levels.
        tick(itemsFood);
    }

    public void jump() {
        tick(itemsJump);
    }

    public void wash() {
        tick(itemsWash);
    }

    public void exercise() {
        tick(itemsExercises);
    }

    public void tickle() {
        tick(itemsTickling);
    }

    /**
     * sleepTime is compared against the millisecond durations above, and each sleep item needs its
     * own minimum.
     */
    public void wakeup(long sleepTime) {
        mDate.setTime(System.currentTimeMillis());
        mCalendar.setTime(mDate);

        int currentHour = mCalendar.get(Calendar.HOUR_OF_DAY);

        for (WishListItem item : itemsSleep) {
            if (item.isReachableAtThisTime(currentHour) && item.isReachable(mRalrerix)) {
                // Example: at 13 h a level 2 ralrerix that slept 25 min ticks NAP, open only at
                // hour 13, since 25 min exceeds 20; SMALLNAP is level 1 only and is skipped.
                if (item == CHECKITEM_NAP && sleepTime > DURATION_NAP) {
                    item.next(this);
                } else if (item == CHECKITEM_GOODNIGHT && sleepTime > DURATION_NIGHT) {
                    item.next(this);
                } else if (item == CHECKITEM_LVL1_SMALLNAP && sleepTime > DURATION_MICRO_NAP) {
                    item.next(this);
                }
            }
        }
    }

    /**
     * With no listener the unlock passes silently, though the counter is already stored.
     */
    private void fireListener(WishListItem item) {
        if (mListener != null) {
            mListener.onUnlockCheckListItem(item);
        }
    }

    /**
     * Reads a fresh Calendar for the hour rather than the shared static one.
     */
    public int getNbItemsToFinishForLevel(int level) {
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int total = 0;

        for (int i = 0; i < CHECKITEMS.length; i++) {
            WishListItem checkItem = CHECKITEMS[i];
            Log.v("wishlist", "## checkItem name=" + checkItem.mAnalyticsName + "");
            Log.v("wishlist", "checkItem  !item.isComplete(this)=" + !checkItem.isComplete(this));

            // The level check against mLevelMin is added on top of isReachable, which already uses
            // the ralrerix's own level.
            if (checkItem.isReachableAtThisTime(currentHour) && checkItem.isReachable(this.mRalrerix) && level >= checkItem.mLevelMin
                    && !checkItem.isComplete(this)) {
                total++;
            }
        }
        return total;
    }

}
