/*
 * Rebuilds a user's local collection from a JSON profile and tracks which remote resources still
 * need downloading. restore clears everything the user owns, runs restoreProfile, then marks the
 * user as signed up and passes the collected resource list to a RestorationListener.
 * restoreProfile inserts wallpapers and ralrerix and links them, then restores sets, food,
 * achievements, fight items, baits, crystals and referrals, gathering resource URLs along the way.
 * The static file helpers keep a pending download list on disk, and needsToFinishDownloadResources
 * reads it to report whether downloads were left unfinished. A "restoring" preference flag is set
 * to true before restoreProfile runs.
 */
package com.bridara.bridara.social.restoration;

import android.content.Context;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.Tuto;
import com.bridara.bridara.achievements.Achievement;
import com.bridara.bridara.core.BaitItem;
import com.bridara.bridara.core.FoodItem;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.RalrerixSet;
import com.bridara.bridara.core.User;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.fight.FightItem;
import com.bridara.bridara.util.LocalPersistence;
import com.bridara.bridara.util.MultiRalrerixDownloader;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.caching.ImageCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Restoration implements Serializable {

    private static final long serialVersionUID = 20L;

    /**
     * Name of the local file holding the serialized list of resources still to download.
     */
    public static final String RESTORE_FILE_NAME = "restoreressources.list";

    /**
     * Preference key that restore sets to true before restoreProfile and back to false after it
     * succeeds.
     */
    public static final String PREFS_RESTORING = "restoring";

    /**
     * Returns true only when the pending file exists and holds a non-empty list; if reading or
     * sizing it throws, the file is cleared, so the next check returns false at once.
     */
    public static boolean needsToFinishDownloadResources(Context context) {
        if(!LocalPersistence.hasFile(context, RESTORE_FILE_NAME))
            return false;
        try {
            ArrayList<ResourceUrl> urls = getRessourcesToDownload(context);
            return urls.size() > 0;
        }catch (Exception e){
            clearRessourcesToDownload(context);
            return false;
        }
    }

    /**
     * Unchecked cast: the file is expected to hold the ArrayList written by
     * saveRessourcesToDownload.
     */
    public static ArrayList<ResourceUrl> getRessourcesToDownload(Context context){
        return (ArrayList<ResourceUrl>)LocalPersistence.readObjectFromFile(context, RESTORE_FILE_NAME);
    }

    public static void clearRessourcesToDownload(Context context){
        LocalPersistence.clearFile(context, RESTORE_FILE_NAME);
    }

    public static void saveRessourcesToDownload(Context context, ArrayList<ResourceUrl> urls){
        LocalPersistence.witeObjectToFile(context, urls, RESTORE_FILE_NAME);
    }

    /**
     * Runs synchronously and reports through the listener on the calling thread: false with a null
     * list when restoreProfile throws any exception, otherwise true with the resources to fetch.
     */
    public static void restore(final Context context, final String username, JSONObject json, final ImageCache imageCache, final RestorationListener listener)
    {
        Log.v("restore", "restore()");
        BugSenseHandler.leaveBreadcrumb("Restoration start");
        // commit writes the flag at once, before any restored data is stored.
        RalrerixApplication.mPrefs.edit().putBoolean(PREFS_RESTORING, true).commit();

        // Existing belongings are cleared first so the restored profile replaces, rather than adds
        // to, the local collection.
        User.clearAlBelongings(context);

        ArrayList<ResourceUrl> resourcesToDownload;
        try {
            resourcesToDownload = restoreProfile(context, imageCache, json);
        } catch (Exception e) {
            e.printStackTrace();
            // The method returns here, so the user fields below are not set and the restoring flag
            // keeps the value written above.
            listener.onProfileRestored(false, null);
            return;
        }

        RalrerixApplication.mPrefs.edit().putBoolean(PREFS_RESTORING, false).commit();

        // User fields are set and saved only after restoreProfile returns normally, and only then
        // does the listener receive the list.
        User.mUsername = username;
        User.mSignedUp = true;
        User.mIsAuthorizedForBeta = true;
        User.save(context);

        listener.onProfileRestored(true, resourcesToDownload);
    }

    /**
     * Order matters: wallpapers and bridara must both be inserted before they can be linked by
     * their local ids. Any missing required key throws JSONException and stops the whole restore.
     */
    private static ArrayList<ResourceUrl> restoreProfile(Context context, ImageCache imageCache, JSONObject json) throws JSONException {
        // A missing data object throws JSONException before anything is inserted here.
        JSONObject jData = json.getJSONObject("data");

        ArrayList<ResourceUrl> resourcesToDl = new ArrayList<>();

        // Maps each new wallpaper's mId, read after Wallpaper.add, to the ralrerix uuid it held in
        // the profile, so the link can be rebuilt once the ralrerix have local ids.
        HashMap<Integer, String> wallpaper_udid_to_ralrerix_udid = new HashMap<>();

        JSONArray jWallpapers = jData.getJSONArray("wallpapers");
        ArrayList<Wallpaper> downloadedWallpapers = new ArrayList<Wallpaper>();
        for(int i = 0 ; i < jWallpapers.length() ; i++){
            // Each wallpaper entry is a two-element array of kindId and ralrerix uuid; for example
            // [3, "abc"] inserts an unlocked wallpaper of kind 3 that is later linked to ralrerix
            // abc.
            JSONArray arr = jWallpapers.getJSONArray(i);
            int kindId = arr.getInt(0);
            String ralrerixUdid = arr.getString(1);

            Wallpaper wallpaper = new Wallpaper();
            wallpaper.kindId = kindId;
            wallpaper.unlocked = true;
            Wallpaper.add(context, wallpaper);
            downloadedWallpapers.add(wallpaper);

            wallpaper_udid_to_ralrerix_udid.put(wallpaper.mId, ralrerixUdid);

            resourcesToDl.addAll(wallpaper.getAllResourcesToDl(imageCache));

            Log.v("restore", "inserted Wallpaper " + wallpaper.kindId);
        }

        JSONArray jBridaraMergedDefinitionAndBelongings = new JSONArray();

        JSONArray ralrerixRepresentations = jData.getJSONArray("ralrerixRepresentations");
        JSONArray jBridaraBelongings = jData.getJSONArray("myBridara");
        // Each owned ralrerix is joined with every representation that has the same kindId; a ralrerix
        // with no matching representation is dropped, and duplicate representations produce
        // duplicate entries.
        for(int i = 0 ; i < jBridaraBelongings.length() ; i++) {
            JSONObject jRalrerixBelongings = jBridaraBelongings.getJSONObject(i);
            for(int j = 0 ; j < ralrerixRepresentations.length(); j++) {
                JSONObject ralrerixRepresentation = ralrerixRepresentations.getJSONObject(j);
                // For example, an owned ralrerix of kindId 5 and two representations of kindId 5
                // yield two merged entries, both carrying the owned uuid and heart count.
                if(ralrerixRepresentation.getInt("kindId") == jRalrerixBelongings.getInt("kindId")){
                    // Copied through toString so the per-ralrerix fields never write into the shared
                    // representation object.
                    JSONObject jRalrerixMergedDefinitionAndBelongings = new JSONObject(ralrerixRepresentation.toString());
                    jRalrerixMergedDefinitionAndBelongings.put("ralrerixUdid", jRalrerixBelongings.getString("ralrerixUdid"));
                    jRalrerixMergedDefinitionAndBelongings.put("nbHearts", jRalrerixBelongings.getInt("nbHearts"));
                    // state and eclosion use optInt, so a missing value is stored as 0, while a
                    // missing ralrerixUdid or nbHearts throws and aborts the restore.
                    jRalrerixMergedDefinitionAndBelongings.put("state",jRalrerixBelongings.optInt("state"));
                    jRalrerixMergedDefinitionAndBelongings.put("eclosion",jRalrerixBelongings.optInt("eclosion"));
                    jBridaraMergedDefinitionAndBelongings.put(jRalrerixMergedDefinitionAndBelongings);
                }
            }
        }
        ArrayList<Ralrerix> downloadedBridara = new ArrayList<Ralrerix>();
        for (int i = 0; i < jBridaraMergedDefinitionAndBelongings.length(); i++) {
            JSONObject jRalrerix = jBridaraMergedDefinitionAndBelongings.getJSONObject(i);
            Ralrerix mob = MultiRalrerixDownloader.saveRalrerixOnDiskFromJSON(context, jRalrerix, 0);
            // A null return means the ralrerix was not saved; it is skipped and can then never match
            // a wallpaper.
            if(mob != null) {
                downloadedBridara.add(mob);
                Log.v("restore", "inserted Ralrerix " + mob.mName);
                mob.update(context);

                resourcesToDl.addAll(MultiRalrerixDownloader.getAllRessourcesFromRalrerix(context, mob));
            }
        }

        // On recherche le ralrerix qui correspond au wall
        for (Wallpaper w : downloadedWallpapers) {
            Log.v("matching", "Start matching with wallpaper kindId=" + w.kindId + "  id=" + w.mId);
            // Every wallpaper in the list was put into the map above, so this check passes for
            // each one; the match compares the stored uuid with the mUuid of each ralrerix still
            // unlinked.
            if(wallpaper_udid_to_ralrerix_udid.containsKey(w.mId)){
                Log.v("matching", "Should contain ralrerixUdid=" + wallpaper_udid_to_ralrerix_udid.get(w.mId));
                boolean found = false;
                Iterator<Ralrerix> i = downloadedBridara.iterator();
                while (i.hasNext() && !found) {
                    Ralrerix mob = i.next();
                    if (mob.mUuid.equals(wallpaper_udid_to_ralrerix_udid.get(w.mId))) {
                        Log.v("matching", "FOUND RALRERIX ralrerixUdid=" + mob.mUuid + "  kindId=" + mob.mKindId);
                        // The link is written on both sides, and both records are updated so each
                        // stores the other's local id.
                        w.mCurrentRalrerixId = mob.mId;
                        mob.mCurrentWallId = w.mId;

                        mob.update(context);
                        w.update(context);

                        // A matched ralrerix is removed so it cannot also be linked to a second
                        // wallpaper.
                        i.remove();
                        found=true;
                    }
                }
                if(!found){
                    Log.v("matching", "NOT FOUND RALRERIX");
                    // 0 marks a wallpaper with no linked ralrerix.
                    w.mCurrentRalrerixId = 0;
                    w.update(context);
                }
            }
        }

        // Set definitions are saved here; how many copies of each the user owns comes from the
        // separate sets array below.
        JSONArray jModelSets = jData.getJSONArray("setRepresentations");
        Log.v("restore", "jModelSets.length() = "+jModelSets.length());
        for(int i = 0; i < jModelSets.length() ; i++)
        {
            JSONObject jSet = jModelSets.getJSONObject(i);
            RalrerixSet set = new RalrerixSet(jSet);
            set.saveItemWhenDownloaded(context);
            Log.v("restore", "inserted RalrerixSet "+set.mId);
            resourcesToDl.addAll(set.getAllResourcesToDl(imageCache));
        }

        JSONArray jSetQuantities = jData.getJSONArray("sets");
        HashMap<Integer, Integer> quantities = new HashMap<Integer, Integer>();
        // sets lists one id per owned copy, so occurrences are tallied; for example [4, 4, 7]
        // gives setQuantity(4, 2) and setQuantity(7, 1).
        for(int i = 0; i < jSetQuantities.length() ; i++) {
            int setId = jSetQuantities.getInt(i);
            int q = (quantities.get(setId) != null )? quantities.get(setId) : 0;
            quantities.put(setId, q+1);
        }
        for(Integer setId : quantities.keySet()) {
            int q = quantities.get(setId);
            RalrerixSet.setQuantity(context, setId, q);
        }

        JSONArray jFoodItems = jData.getJSONArray("food");
        for(int i = 0; i < jFoodItems.length() ; i++)
        {
            // Every food field is required, and each item adds exactly one resource to the
            // download list.
            FoodItem iff = new FoodItem();
            JSONObject jff = jFoodItems.getJSONObject(i);
            iff.kindId = jff.getInt("id");
            iff.quantity = jff.getInt("quantity");
            iff.energySatiety = jff.getInt("satiety");
            iff.energyExcitement = jff.getInt("excitement");
            iff.energySleep = jff.getInt("sleep");
            FoodItem.add(context, iff);
            Log.v("restore", "inserted Food "+iff.kindId);
            resourcesToDl.add(iff.getResource());
        }

        saveAchievements(context, jData);

        // Fight items are collected first and written together by updateAll after the loop.
        JSONArray jFightItems = jData.getJSONArray("fightItems");
        ArrayList<FightItem> items = new ArrayList<>();
        for(int i = 0; i < jFightItems.length() ; i++)
        {
            FightItem item = new FightItem();
            JSONObject json1 = jFightItems.getJSONObject(i);
            item.staticIdentifier = json1.getString("staticIdentifier");
            item.quantity = json1.getInt("quantity");
            items.add(item);
            Log.v("restore", "inserted FightItem "+item.mId);
        }
        FightItem.updateAll(context, items);

        JSONArray jBaits = jData.getJSONArray("baits");
        for(int i = 0; i < jBaits.length() ; i++)
        {
            JSONObject jBait = jBaits.getJSONObject(i);
            BaitItem bait = new BaitItem(jBait);
            bait.saveItemWhenDownloaded(context);
            resourcesToDl.addAll(bait.getAllResourcesToDl(imageCache));
        }


        // crystals and nbReferrals are required; the game state is saved before achievements are
        // checked against it.
        Wallet.getInstance().setCristal(jData.getInt("crystals"));

        RalrerixApplication.mGameState.setNumberOfReferals(jData.getInt("nbReferrals"));

        RalrerixApplication.mGameState.update(context);
        Achievement.checkAllAchievements(RalrerixApplication.mGameState);

        Tuto.finish(context);
        Tuto.finishCasualPart(context);

        // Logging only: prints each stored wallpaper with its linked ralrerix id so the matching
        // can be checked.
        for (Wallpaper w : Wallpaper.getAll(context)) {
            Log.v("matching", "after restore check, wall id="+w.mId +"  kindId="+w.kindId+ " ralrerix="+w.mCurrentRalrerixId);
        }
        return resourcesToDl;
    }

    /**
     * Accepts two achievement formats: a JSON array of achieved ids, passed to fixOldAchieveds, or
     * a JSON object mapping old ids to progress values plus exchange data, passed to
     * updateAchievementProgress.
     */
    private static void saveAchievements(Context context, JSONObject jData) throws JSONException {
        ArrayList<String> genericIdAchieveds = new ArrayList<>();
        HashMap<String, Integer> genericProgresses = new HashMap<>();

        JSONArray achievementArray = jData.optJSONArray("achievements");
        if(achievementArray != null)
        {
            achievementArray = jData.getJSONArray("achievements");
            for(int i = 0; i < achievementArray.length() ; i++) {
                genericIdAchieveds.add(achievementArray.getString(i));
            }
        }
        else
        {
            Log.v("M", "Achievement is NOT JSON ARRAY");
            // If achievements is neither an array nor an object, this throws JSONException, which
            // aborts the whole restore.
            JSONObject jAchievementsJSONObject = jData.getJSONObject("achievements");
            Iterator<String> keysList = jAchievementsJSONObject.keys();
            while(keysList.hasNext())
            {
                String oldId = keysList.next();
                // Every key, including the exchange keys, is converted to its generic id; optInt
                // gives 0 for non-numeric values, and when two old ids share a generic id the one
                // iterated last wins.
                genericProgresses.put(Achievement.getGenericId(oldId), jAchievementsJSONObject.optInt(oldId));
            }
            // Exchanges are rebuilt from the username list when that key is present, otherwise
            // from the achiv_exchanges_50 count.
            if(jAchievementsJSONObject.has("achiv_exchanges_usernames")) {
                JSONArray exchanges = jAchievementsJSONObject.optJSONArray("achiv_exchanges_usernames");
                if(exchanges != null) {
                    for (int i = 0; i < exchanges.length(); i++)
                        try {
                            RalrerixApplication.mGameState.addExchangeWithAPerson(exchanges.getString(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
            } else {
                // Only a count exists in this format, so that many distinct placeholder names are
                // added; for example 3 adds fakeName_______0 through fakeName_______2.
                int nbOfdiffEch = jAchievementsJSONObject.optInt("achiv_exchanges_50");
                if(nbOfdiffEch > 0)
                    for(int i = 0; i < nbOfdiffEch ; i++)
                    {
                        // Nous avons eu le chiffre
                        String fakeName = "fakeName_______" + i;
                        RalrerixApplication.mGameState.addExchangeWithAPerson(fakeName);
                    }

            }
        }
        // An object with at least one key fills genericProgresses; an empty object or the array
        // format goes to fixOldAchieveds, which may receive an empty list.
        if(genericProgresses.size() > 0)
        {
            Log.v("restore", "inserted achievements " + genericProgresses.size());
            Achievement.updateAchievementProgress(genericProgresses);
        }
        else
            Achievement.fixOldAchieveds(context, genericIdAchieveds);



        // The exchange count is taken from the number of different trade partners, after the
        // exchanges above have been added.
        RalrerixApplication.mGameState.setNbOfEchanges(RalrerixApplication.mGameState.nbTradesWithDifferentsPeople.get());
    }
}
