package com.bridara.bridara.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.Tuto;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.RalrerixSet;
import com.bridara.bridara.core.RalrerixSprite;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.fight.FightItem;
import com.bridara.bridara.ui.SpriteFrame;
import com.bridara.bridara.util.caching.ImageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

public class RoutineCheck
{
    public static final int KINDID_HUGO = 75;
    public static HashSet<String> mLaunchedDls = new HashSet<String>();

    /**
     * Startup repair pass. Order matters: wallpapers are unlocked before orphan bridara are
     * rehomed, so getNextAvailable can see them, and double hosting is cleared before orders are
     * renumbered.
     */
    public static void runFixes(Context context, ImageCache imageCache)
    {
        // Unlock potential wallpaper
        unlockPotentialWallpapers(context);

        // Checking orphan bridara without wallpapers
        restorePossibleErrorWithGhostBridara(context);

        // Make sure the usage counts of the outfits are correct
        restorePossibleErrorWithOutfits(context);

        // Do things required for tuto after an update
        Tuto.updateFromPreviousVersion(context);

        // Move old files, if needed, to the new external directory
        moveFilesToSafeDirectory(context, imageCache.oldDiskDirectory);
        
        // Check all bridara have proper UUID field
        checkForUUIDS(context);
        
        // Check wallpapers scales to make sure they are ok
        checkForWrongWallpapersScales(imageCache);
        
        // Check no ralrerix is hosted by two wallpapers
        RoutineCheck.eliminateDoubles(context);

        // Clear duplicate orders in wallpapers
        RoutineCheck.clearDoubleOrdersForWallpapers(context);
        
        // Update FightItems with static identifiers instead of ints
        RoutineCheck.fixWrongStaticIdentifiersFightItems(context);
        
        // Remove the invalid set with id 0
        RoutineCheck.checkForWrongSets(context);
    }

    /**
     * Set id 0 stands for the built-in normal outfit elsewhere in this class, so a stored set row
     * with id 0 is deleted.
     */
    public static void checkForWrongSets(Context context)
    {
        RalrerixSet.deleteById(context, 0);
    }

    public static void checkForWrongWallpapersScales(ImageCache imageCache)
    {
        imageCache.fixWallpapersScales();
    }

    public static void checkForUUIDS(Context context)
    {
        // Works on the in-memory list; a ralrerix with a null or empty UUID gets a fresh random one
        // and is written back.
        ArrayList<Ralrerix> bridara = RalrerixApplication.getInstance().getBridara();
        Log.v("checkForUUIDS", "start");
        boolean hasReloaded = false;
        for (Ralrerix ralrerix : bridara) {
        	if(ralrerix.mUuid == null || ralrerix.mUuid.equals("")) {
        		 ralrerix.mUuid = UUID.randomUUID().toString();
        		 ralrerix.update(context);
        		 hasReloaded = true;
        		 Log.v("checkForUUIDS", "Ralrerix NULL id="+ralrerix.mId + " KINDID="+ralrerix.mKindId + " -  UUID= "+ralrerix.mUuid);
        	}
        	Log.v("checkForUUIDS", "Ralrerix id="+ralrerix.mId + " KINDID="+ralrerix.mKindId + " -  UUID= "+ralrerix.mUuid);
        	
		}
        // Reload only when something was written, so the cached list matches the database again.
        if (hasReloaded){
        	RalrerixApplication.getInstance().loadBridara();
        }
    	Log.v("checkForUUIDS", "stop");
    }

    /**
     * Diagnostic only: logs, for every owned ralrerix, each posing key across the normal set (0) and
     * every downloaded set, and whether its file exists. Nothing is repaired.
     */
    public static void checkForAllPosings(Context context, ImageCache imageCache)
    {
        long startTime = System.currentTimeMillis();
        ArrayList<String> posings = new ArrayList<String>();
        ArrayList<Ralrerix> bridara = Ralrerix.Helper.getMyBridara(context);

        Log.v("imgcheck", "start");
        for (Ralrerix ralrerix : bridara) {
            Log.v("imgcheck", "mob" + ralrerix.mKindId);

            // La liste des sets de ce ralrerix
            ArrayList<RalrerixSet> allSets = RalrerixSet.getSetsByRalrerixKindId(context, ralrerix.mKindId);
            ArrayList<Integer> possibleIdSet = new ArrayList<Integer>();
            // On ajoute le set normal en prmeier set
            possibleIdSet.add(0);
            // On ajoute tous les sets possibles tlchargs
            for (RalrerixSet set : allSets) {
                if (set.mIsDownloaded) {
                    possibleIdSet.add(set.getId());
                }
            }

            // La liste des "bases" des posings pour ce ralrerix
            ArrayList<RalrerixSprite> baseSprites = RalrerixSprite.getByRalrerixKindId(context, ralrerix.mKindId);
            for (Integer idSet : possibleIdSet) {
                Log.v("imgcheck", "set" + idSet);
                for (RalrerixSprite ms : baseSprites) {

                    // Frame index i is part of the posing key, so it must count frames in array
                    // order.
                    int i = 0;
                    for (SpriteFrame f : ms.mFrames) {
                        String posing = Ralrerix.posing(ralrerix.mKindId, ms.mExpression, i, idSet);
                        posings.add(posing);
                        i++;
                    }
                }
            }

        }
        for (String string : posings) {
            Log.v("imgcheck", string + " isnull=" + imageCache.doesFileExist(string));
        }

        long endTime = System.currentTimeMillis();
        Log.v("imgcheck", "It took " + (endTime - startTime) + "ms");

    }

    /**
     * Re-downloads one resource once at a time per name; further calls for the same name are
     * ignored until the first finishes. onfinish gets a null view.
     */
    public static void reDL(final ResourceUrl res, final ImageCache imgCache, Context context, final View.OnClickListener onfinish)
    {
        // Scaled wallpaper resources are never re-downloaded here.
        if (res.mNameRes != null && res.mNameRes.startsWith("wall") && res.mNameRes.contains("_scale")) {
            return;
        }
        // correction: mNameRes may contain "_scale" so we remove it
        if (res.mNameRes != null && res.mNameRes.contains("_scale")) {
            // Strips the suffix and everything after it, e.g. "mob12_scale2" becomes "mob12", so
            // the dedupe key is the base name.
            res.mNameRes = res.mNameRes.substring(0, res.mNameRes.indexOf("_scale"));
        }

        if (!mLaunchedDls.contains(res.mNameRes)) {
            Log.v("ImgCache", "ReDL launched " + res.mNameRes);
            final ArrayList<ResourceUrl> toDL = new ArrayList<ResourceUrl>();
            toDL.add(res);
            // The download is started on the main thread; the name is added to mLaunchedDls there
            // too, so two calls before the post runs can both pass the check above.
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                public void run()
                {

                    // On va dl la ressource
                    ResourcesDownloader dl = new ResourcesDownloader(toDL, imgCache, new ListDownloadsListener()
                    {
                        public void onProgress(float percent)
                        {
                        }

                        @Override
                        public void onListDownloadsFinished(boolean isSuccess)
                        {
                            Log.v("ImgCache", "ReDL finished " + res.mNameRes);
                            // Removed on success or failure, so a later call may retry.
                            RoutineCheck.mLaunchedDls.remove(res.mNameRes);
                            if (onfinish != null) {
                                onfinish.onClick(null);
                            }
                        }
                    });
                    RoutineCheck.mLaunchedDls.add(res.mNameRes);
                    dl.mEraseContent = true;
                    // Existing content is overwritten and up to 100 attempts are allowed.
                    dl.mMaxAttempts = 100;
                    dl.start();
                }
            });
        } else {
            Log.v("ImgCache", "ReDL NOT launched mLaunchedDls.contains(res.mNameRes)");
        }
    }

    /**
     * Moves every entry of the old directory into the external files directory by rename; failures
     * are only logged and the file stays put.
     */
    public static void moveFilesToSafeDirectory(Context context, String directoryPath)
    {
        String newDir = ImageCache.getExternalFilesDirectory(context);
        File file = new File(newDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        
        // if the old directory is STILL existing
        File oldDir = new File(directoryPath);
        if(!oldDir.exists()) {
        	return;
        }
        
        // listFiles returns null if the path is not a readable directory.
        File[] files = oldDir.listFiles();
        if (files == null) {
            return;
        }

        for (File f : files) {
            String name = f.getName();

            File futureFile = new File(newDir + "/" + name);
            Log.v("files", "file=" + f.getAbsolutePath());
            Log.v("files", "(future=" + futureFile.getAbsolutePath());


            boolean b = f.renameTo(futureFile);
            Log.v("files", "Transfer=" + b);
        }
        
    }

    /**
     * Recounts, from the in-memory bridara, how many wear each set and rewrites mNbUsed where the
     * stored count disagrees.
     */
    private static void restorePossibleErrorWithOutfits(Context context)
    {
        // Make sure we have the correct set quantities
        HashMap<Integer, Integer> quantitySetUsed = new HashMap<Integer, Integer>();
        for (Ralrerix ralrerix : RalrerixApplication.getInstance().getBridara()) {
            int n = 0;
            if (quantitySetUsed.containsKey(ralrerix.mCurrentSetId)) {
                n = quantitySetUsed.get(ralrerix.mCurrentSetId);
            } 
            quantitySetUsed.put(ralrerix.mCurrentSetId, n + 1);
        }

        ArrayList<RalrerixSet> allDatabaseSets = RalrerixSet.getAllFullMySets(context);
        for (RalrerixSet set : allDatabaseSets) {
            // Fixes a downloaded set whose count differs, or any set claiming uses when no ralrerix
            // wears it; the latter becomes 0.
            if ((set.mIsDownloaded && quantitySetUsed.containsKey(set.getId()) && set.mNbUsed != quantitySetUsed.get(set.getId())) ||
                    set.mNbUsed > 0 && !quantitySetUsed.containsKey(set.getId()))
            {
                Log.v("setcheck", "We have a problem with set" + set.getId() + " (set.mNbUsed=" + set.mNbUsed + ""
                        + " ,quantitySetUsed.get(set.id)=" + quantitySetUsed.get(set.getId()));
                // On update le nombre
                set.mNbUsed = quantitySetUsed.containsKey(set.getId()) ? quantitySetUsed.get(set.getId()) :0;
                set.update(context);
            } else {
                Log.v("setcheck", "OK set" + set.getId() + " (set.mNbUsed=" + set.mNbUsed + ""
                        + " ,quantitySetUsed.get(set.id)=" + quantitySetUsed.get(set.getId()));
            }
        }
    }

    // Checking orphan bridara without wallpapers
    public static void restorePossibleErrorWithGhostBridara(Context context)
    {
        ArrayList<Wallpaper> allWallpapers = Wallpaper.getAllUnlocked(context);
        HashSet<Integer> ralrerixIdReffered = new HashSet<Integer>();
        for (Wallpaper wallpaper : allWallpapers) {
            Log.v("checkghost", "checking wallpaper : " + wallpaper.getId());
            // On ajoute l'id du ralrerix hébergé
            if (wallpaper.mCurrentRalrerixId != 0) {
                Log.v("checkghost", "hostingwall : " + wallpaper.getId() + "   with mob=" + wallpaper.mCurrentRalrerixId);
                ralrerixIdReffered.add(wallpaper.mCurrentRalrerixId);
            }
        }

        ArrayList<Ralrerix> bridara = RalrerixApplication.getInstance().getBridara();
        for (Ralrerix ralrerix : bridara) {
            if (!ralrerixIdReffered.contains(ralrerix.mId)) {
                // On a un orphelin !
                Log.v("checkghost", "Orphan Ralrerix : " + ralrerix.mId);
                // on cherche un wallpaper libre
                Wallpaper wall = Wallpaper.getNextAvailable(context);
                if (wall == null) {
                    // Aucun. On le cre
                    wall = new Wallpaper();
                    wall.kindId = 17; // default
                    wall.unlocked = true;
                    Wallpaper.add(context, wall);
                }

                if (wall != null) {
                    wall.mCurrentRalrerixId = ralrerix.mId;
                    ralrerix.mCurrentWallId = wall.getId();
                    wall.update(context);
                    ralrerix.update(context);
                }
                // Marks it hosted so a repeated entry in the list is not rehomed twice.
                ralrerixIdReffered.add(ralrerix.mId);
            }
        }
    }

    /**
     * Run after a ralrerix is added: host it, then make wallpaper orders unique again.
     */
    public static void afterNewRalrerixChecks(Context context)
    {
        restorePossibleErrorWithGhostBridara(context);
        clearDoubleOrdersForWallpapers(context);
    }

    // Removes bridara hosted by more than one wallpaper
    public static void eliminateDoubles(Context context)
    {
    	Log.v("check", "eliminateDoubles");
    	ArrayList<Wallpaper> allWallpapers = Wallpaper.getAllUnlocked(context);
        HashSet<Integer> ralrerixIdReffered = new HashSet<Integer>();
        for (Wallpaper wallpaper : allWallpapers) {
        	// On enlve ce ralrerix du wallpaper
            if (wallpaper.mCurrentRalrerixId != 0 && ralrerixIdReffered.contains(wallpaper.mCurrentRalrerixId)) {
                Log.v("check", "eliminateDoubles, found a ralrerix hosted in 2 different wallpapers wall " + wallpaper.getId() + "   with mob=" + wallpaper.mCurrentRalrerixId);
            	wallpaper.mCurrentRalrerixId = 0;
            	wallpaper.update(context);
            } else {
            	ralrerixIdReffered.add(wallpaper.mCurrentRalrerixId);
            }
            
        }
    }

    /**
     * For expression 1 with more than 3 frames, keeps only the first two (end index 2 is
     * exclusive), e.g. 5 frames become 2.
     */
    public static void fixBugWithHugoSprite(ArrayList<RalrerixSprite> allRalrerixSprites)
    {
        for (RalrerixSprite ralrerixSprite : allRalrerixSprites) {
            if (ralrerixSprite.mExpression == 1) {
                // Si on a plus de 3 frames
                if (ralrerixSprite.mFrames.length > 3) {
                    ralrerixSprite.mFrames = Arrays.copyOfRange(ralrerixSprite.mFrames, 0, 2);
                }
            }
        }
    }

    /**
     * Once more than two bridara are owned, every wallpaper is unlocked.
     */
    public static void unlockPotentialWallpapers(Context context)
    {
        if (RalrerixApplication.getInstance().getBridara().size() > 2) {
            ArrayList<Wallpaper> allWallpapers = Wallpaper.getAll(context);
            for (Wallpaper wallpaper : allWallpapers) {
                if (!wallpaper.unlocked) {
                    wallpaper.unlocked = true;
                    wallpaper.update(context);
                }
            }
        }
    }

    /**
     * Gives every unlocked wallpaper a distinct order. Duplicates first fill gaps below the count
     * of distinct orders, then take values from the old maximum up.
     */
    public static void clearDoubleOrdersForWallpapers(Context context)
    {
        Log.v("debugz", "clearDoubleOrdersForWallpapers");
        ArrayList<Wallpaper> walls = Wallpaper.getAllUnlocked(context);
        // Put all doubles aside
        ArrayList<Wallpaper> doubles = new ArrayList<Wallpaper>();
        // n ends as the largest order seen.
        HashSet<Integer> orders = new HashSet<Integer>(walls.size());
        int n = 0;
        boolean haveNoDoubles = true;
        for (Wallpaper wall : walls) {
            //check if is the max
            if (wall.order > n) {
                n = wall.order;
            }
            if (orders.contains(wall.order)) {
                doubles.add(wall);
                haveNoDoubles = false;
            }
            orders.add(wall.order);
        }

        if (haveNoDoubles) {
            return;
        }
        // Find which orders are free
        ArrayList<Integer> freeOrders = new ArrayList<Integer>();
        // Gaps are searched only in 0..distinct count-1; e.g. orders {0,2,2,5} give distinct
        // {0,2,5}, gap 1.
        for (int i = 0; i < orders.size(); i++) {
            if (!orders.contains(i)) {
                freeOrders.add(i);
            }
        }
        // Update orders
        orders.clear();
        int freeHolesDone = 0;
        int nextOrder = n;
        for (Wallpaper wall : walls) {
            // If already used
            if (orders.contains(wall.order)) {
                // If possible add in a hole
                if (freeHolesDone < freeOrders.size()) {
                    wall.order = freeOrders.get(freeHolesDone);
                    freeHolesDone++;
                } else {
                    // Not possible, we must get a bigger order
                    wall.order = nextOrder;
                    nextOrder++;
                }
                wall.update(context);
            }
            orders.add(wall.order);
        }
        // Handle the doubles, we put them in the end
        for (Wallpaper wall : doubles) {
            n++;
            wall.order = n;
            wall.update(context);
        }
    }
    
    /**
     * Replaces the old numeric static identifiers of the FightItems with the named ones
     */
    public static void fixWrongStaticIdentifiersFightItems(Context context)
    {
    	HashMap<String, String> _3to18 = new HashMap<String, String>();
    	_3to18.put("3", "Bandage_free"); 
    	_3to18.put("4", "Bandage_premium"); 
    	_3to18.put("5", "Poison_free"); 
    	_3to18.put("6", "Poison_premium"); 
    	_3to18.put("7", "Antidote_free"); 
    	_3to18.put("8", "Antidote_premium"); 
    	_3to18.put("9", "Confusion_free"); 
    	_3to18.put("10", "Confusion_premium"); 
    	_3to18.put("11", "Depression_free"); 
    	_3to18.put("12", "Depression_premium"); 
    	_3to18.put("13", "Shield_free"); 
    	_3to18.put("14", "Shield_premium"); 
    	_3to18.put("15", "Fury_free"); 
    	_3to18.put("16", "Fury_premium"); 
    	_3to18.put("17", "Tranquilizer_free"); 
    	_3to18.put("18", "Tranquilizer_premium");
    	
    	ArrayList<FightItem> toUpdate = new ArrayList<FightItem>();
    	
    	Log.v("fightitem", "BEFORE");
    	boolean hasToUpdate = false;
    	ArrayList<FightItem> fightItems = FightItem.getAllFromFile(context);
    	for (FightItem fightItem : fightItems) {
    		boolean needsSave = true;
        	String id = fightItem.staticIdentifier;
        	boolean idIsOldOne = false;
        	try {
				Integer.parseInt(id);
				idIsOldOne = true;
			} catch (NumberFormatException e) {
				
			}
        	if(idIsOldOne ) {
        		// We must correct
        		hasToUpdate = true;
        		if(_3to18.containsKey(id)) {
        			String identifier = _3to18.get(id);
        			fightItem.staticIdentifier = identifier;
        		} else {
        			needsSave = false;
        		}
        	}
        	if(needsSave) {
        		toUpdate.add(fightItem);
        	}
		}
        // Writes only when at least one numeric id was found.
        if (hasToUpdate) {
            Log.v("fightitem", "UPDATING WRONG ITEMS");
            FightItem.updateAll(context, toUpdate);
        }
    }
    
}
