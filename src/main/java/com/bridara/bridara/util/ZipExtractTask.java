/*
 * Seeds first-run content from a zip stored as a raw resource. run() creates six empty rooms,
 * reads the zip in three separate passes, resizes all posings in the image cache, and finally
 * posts loadBridara() and the finished callback to mHandler. Each pass reopens the resource
 * because ZipInputStream only reads forward, and each pass handles different entries. The image
 * pass turns entry paths into cache labels, and saveFile writes each entry to the disk cache
 * behind a random header, registering its size and MD5. The last pass reads bridara.json,
 * food.json and baits.json: each ralrerix is posted to mHandler, where a RalrerixDownloader builds
 * it and updateMobblesinit saves it, while food and bait items are added directly with starting
 * quantities.
 */
package com.bridara.bridara.util;

import android.content.Context;
import android.os.Handler;
import android.os.RecoverySystem;
import android.util.Log;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.core.BaitItem;
import com.bridara.bridara.core.Egg;
import com.bridara.bridara.core.FoodItem;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.util.caching.ImageCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this task extracts the bundled resources from a zipped raw resource
 * and stores them in the image cache and the database
 */
public class ZipExtractTask implements Runnable {
    private static final boolean D = false;

    /**
     * Pass selectors for extractFiles; run() uses them in the order wallpapers, images, rest.
     */
    private static final int EXTRACT_IMAGES =1;
    private static final int EXTRACT_WALLPAPERS =2;
    private static final int EXTRACT_THE_REST =3;

    private Context mCtx;
    private ListDownloadsListener mDlImgListener;
    private ImageCache mImgCache;
    private Handler mHandler;

    /**
     * May be null; saveFile checks it before reporting progress.
     */
    private RecoverySystem.ProgressListener mProgressListener;


	/**
	 * Raw resource id of the zip, opened again at the start of each pass.
	 */
	private int mIdRes;

    public ZipExtractTask(Context ctx, ListDownloadsListener dlImgListener, RecoverySystem.ProgressListener progressListener, ImageCache imgCache, int idRes, Handler handler) {
        mCtx = ctx;

        mDlImgListener = dlImgListener;
        mProgressListener = progressListener;
        mIdRes = idRes;
        mImgCache = imgCache;
        mHandler = handler;
    }

    @Override
    public void run() {
        // Set before any extraction, so the property is recorded even if a pass later stops on an
        // error.
        RalrerixLogger.addUserProperty("newOnBoarding", true);
        createEmptyRooms();
        // Each call scans the whole archive, and an IOException or JSONException ends only that
        // pass, so later passes still run.
        extractFiles(EXTRACT_WALLPAPERS);
        extractFiles(EXTRACT_IMAGES);
        extractFiles(EXTRACT_THE_REST);
        // Runs after the image pass, so the posings written by saveFile are already in the cache
        // when they are resized.
        mImgCache.resizeAllPosings(RalrerixApplication.getGlobalRalrerixScale(), null, null);
        // Posted to mHandler after the ralrerix downloads, so it reports finished once they are saved.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // loadBridara() runs before the listener is told, with true, that the list is
                // finished.
                RalrerixApplication.getInstance().loadBridara();
                mDlImgListener.onListDownloadsFinished(true);
            }
        });
    }

    /**
     * Nothing checks for existing rooms, so each run of this task adds six more.
     */
    private void createEmptyRooms() {
        // Six unlocked rooms are created, all with wallpaper kind 17 and no ralrerix assigned.
        for (int i =0; i < 6; i++) {
           Wallpaper addedWall = new Wallpaper();
            addedWall.kindId = 17;
            addedWall.mCurrentRalrerixId = 0;
            addedWall.unlocked = true;
            Wallpaper.add(mCtx, addedWall);
        }
    }

    /**
     * Sets the egg for certain starting kinds, and for two of them the hatching time, then saves
     * the ralrerix.
     */
    private void updateMobblesinit(Ralrerix ralrerix) {
        // Kinds not listed keep their egg fields but are still saved by update(); for kinds 25 and
        // 5, the hatching time is computed from the same egg id that is stored.
        if (ralrerix.mKindId == 2) {
            ralrerix.mEggId = 4;
        } else if (ralrerix.mKindId == 59) {
            ralrerix.mEggId = -22;
        } else if (ralrerix.mKindId == 25) {
            ralrerix.mTimeEclosion = Egg.getEclosionTime(-20);
            ralrerix.mEggId = -20;
        }else if (ralrerix.mKindId == 5) {
            ralrerix.mTimeEclosion = Egg.getEclosionTime(-21);
            ralrerix.mEggId = -21;
        } else if (ralrerix.mKindId == 184) {
            ralrerix.mEggId = -23;
        }
        ralrerix.update(mCtx);
    }

    /**
     * Entries this pass does not match are never read, and getNextEntry moves past their data.
     */
    private void extractFiles(int EXTRACT_TYPE) {
        Log.v("zip","extractFiles "+EXTRACT_TYPE);
    	ZipInputStream zin;
		try {
			zin = new ZipInputStream(new BufferedInputStream(mCtx.getResources().openRawResource(mIdRes)));

    	ZipEntry ze = null;
        while ((ze = zin.getNextEntry()) != null) {
            String name = ze.getName();
            String fileLabel="";
            // Branches below index these parts by position, e.g. posing/wallpaper/17/icon splits
            // into four parts.
            String[] fileDetails=name.split("/");
            Log.v("zip","file: "+name);
            if (ze.isDirectory()) {
            } else {
    			if (EXTRACT_TYPE == EXTRACT_IMAGES) {
    				Log.v("zip","extracting image "+name);
    				// For example, getRalrerixSound/12/3 becomes sound_12_3.
    				if (fileDetails[0].equals("getRalrerixSound")) {
    					fileLabel="sound_"+fileDetails[1]+"_"+fileDetails[2];
    					// The exercise form drops the first 13 characters, the length of
    					// x?exerciseId=, so x?exerciseId=7 gives sound_exercise_7.
    					if (fileDetails[2].contains("?exerciseId=")) {
    						// exercise sounds are labeled by their exercise id
    						fileLabel="sound_exercise_"+fileDetails[2].substring(("x?exerciseId=").length());
    					}
    				} else 
    				if (fileDetails[0].equals("posing")) {
            			if (fileDetails[1].equals("egg")) {
            				//the type of posing ("egg", "food", "bait", "sprite", "wallpaper" or "exerciseItem")
            				fileLabel="egg_"+fileDetails[2];
            			} else
            			if (fileDetails[1].equals("exerciseItem")) {
            				fileLabel="exerciseItem_"+fileDetails[2] ;
            			} else
            			if (fileDetails[1].equals("food")) {
            				fileLabel="food_"+fileDetails[2] ;
            			} else
            			if (fileDetails[1].equals("bait")) {
            				fileLabel="bait_"+fileDetails[2] ;
            			} else
            			if (fileDetails[1].equals("wallpaper")) {
            				// The fourth part picks the variant: posing/wallpaper/17/full gives
            				// wall_17, icon and shop add a suffix, and any other value leaves the
            				// label empty.
            				if (fileDetails[3].equals("full")) {
            					fileLabel="wall_"+fileDetails[2] ;
                			} else
                			if (fileDetails[3].equals("icon")) {
                				fileLabel="wall_"+fileDetails[2]+"_icon";
                			} else
                			if (fileDetails[3].equals("shop")) {
                				fileLabel="wall_"+fileDetails[2]+"_shop";
                			}
            			} else
            			if (fileDetails[1].equals("sprite")) { //sprite versions are named differently depending on their type
            				//posing_ralrerixKindId_posingTypeId_posingId_type
            				String pSubType="_0";
        					String pType=fileDetails[4];
        					if (pType.contains("?exerciseId=")) {
        						// The first character is kept, then the text after the
        						// 13-character prefix, so 2?exerciseId=9 gives 2_0_9.
        						pSubType=pType.charAt(0)+"_0_"+pType.substring(("x?exerciseId=").length());
        					} else if (pType.contains("0?setId=")) {
        						// For example, 0?setId=5 gives 0_5.
        						pSubType="0_"+pType.substring("0?setId=".length());
        					} else {
        						// A plain part such as 1 gives 1_0, so posing/sprite/12/3/1
        						// becomes posing_12_3_1_0.
        						pSubType=pType+"_0";
        					}
            				fileLabel="posing_"+fileDetails[2]+"_"+fileDetails[3]+"_"+pSubType;
            			}
    				}
    				// Entries with an unmatched path, including unknown posing types, keep the
    				// empty label and are not saved.
    				if (!fileLabel.equals("")) {
    					Log.v("zip","saving "+name+" to : "+fileLabel);
    					saveFile(zin, fileLabel);
    				}
    			} else if (EXTRACT_TYPE == EXTRACT_WALLPAPERS) {
    				if (fileDetails[0].equals("wallpapers.json")) {
    				}
    			} 
    			else if (EXTRACT_TYPE == EXTRACT_THE_REST) {
    				Log.v("zip","extracting "+name);
    				if (fileDetails[0].equals("bridara.json")) {
    					// The whole entry is read into memory before any downloader is queued.
    					final JSONArray jsonmobbles=getJSONArrayfromFile(zin);
                        for (int i=0; i < jsonmobbles.length(); i++) {
                            // optInt gives 0 when kindId is missing.
                            final int kindId = jsonmobbles.optJSONObject(i).optInt("kindId");
                            final int fIndex = i;
                            // Each ralrerix is built on mHandler's thread; kindId and fIndex are
                            // final copies so the anonymous runnable can capture them.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    RalrerixDownloader md = new RalrerixDownloader(mCtx, mImgCache, kindId, new RalrerixDownloader.RalrerixDownloadListener() {
                                        @Override
                                        public void onRalrerixDownloaded(Ralrerix newRalrerix) {
                                            updateMobblesinit(newRalrerix);
                                        }

                                        @Override
                                        public void onProgress(float progressRatio) {
                                            //No progress updates would be sent in this case
                                        }
                                    }, jsonmobbles.optJSONObject(fIndex));
                                    md.mSkipDownloadPosings = true;
                                    md.start();
                                }
                            });
                        }
    				} else
    				if (fileDetails[0].equals("food.json")) {
    					JSONArray jsonArrayfromFile = getJSONArrayfromFile(zin);
                        for (int i = 0; i < jsonArrayfromFile.length(); i++) {
                            // getJSONObject throws on a non-object element, which ends this pass
                            // at that item; items already added stay.
                            FoodItem fooditem = FoodItem.fromJSON(jsonArrayfromFile.getJSONObject(i));
                            // Every food item starts at quantity 1, except kind 29, which starts
                            // at 5.
                            fooditem.quantity=1;
                            if (fooditem.kindId == 29) {
                                fooditem.quantity = 5;
                            }
                            FoodItem.add(mCtx, fooditem);
                            Log.v("zip","Food added");
                        }
    				} else
    				if (fileDetails[0].equals("baits.json")) {
    					JSONArray jsonArrayfromFile = getJSONArrayfromFile(zin);
    					for (int i = 0; i < jsonArrayfromFile.length(); i++) {
                            BaitItem baititem = new BaitItem(jsonArrayfromFile.getJSONObject(i));
                            // Every bait starts at quantity 5.
                            baititem.quantity=5;
                            BaitItem.add(mCtx, baititem);
                            Log.v("zip","Bait added");
    					}
    				} 
    			}
            }
        }
    
        zin.close();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (JSONException e) {
			e.printStackTrace();
		}
    }


    /**
     * Reads the current entry to its end, joining lines with no separator, and returns null on any
     * read or parse failure. The reader is left open because closing it would close the zip stream
     * the caller keeps reading.
     */
    private static JSONObject getJSONfromFile(InputStream stream){
        InputStreamReader isr= new InputStreamReader(stream);
        BufferedReader brr = new BufferedReader(isr);
        StringBuffer sb = new StringBuffer();
        String currentLine;
        try {
            while((currentLine = brr.readLine()) != null){
                sb.append(currentLine);
            }
            JSONObject json = new JSONObject(sb.toString());
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the same reading rules as getJSONfromFile but parses a JSON array.
     */
    private static JSONArray getJSONArrayfromFile(InputStream stream){
        InputStreamReader isr= new InputStreamReader(stream);
        BufferedReader brr = new BufferedReader(isr);
        StringBuffer sb = new StringBuffer();
        String currentLine;
        try {
            while((currentLine = brr.readLine()) != null){
                sb.append(currentLine);
            }
            JSONArray json = new JSONArray(sb.toString());
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    protected void onProgressUpdate(Integer... values) {

    }

    private void saveFile(ZipInputStream zin,String fileLabel){
    	try {
        // Math.random()*54 truncates to 0..53, so the header is 10 to 63 bytes long.
        int headersize= (int)(Math.random()*54)+10; //arbitrary header to be inserted at the beginning

    	//generate a filename (unique per entry: several entries are saved within one millisecond)
    	String fileLabel2 =""+System.currentTimeMillis()+"_"+fileLabel;

        final int BUFFER = 10*1024;
        byte data[] = new byte[BUFFER];

        FileOutputStream fout = new FileOutputStream(mImgCache.diskCacheDirectory +"/"+ fileLabel2);
        // zin returns -1 at the end of the current entry, so the loop copies exactly one entry;
        // instr is not closed because that would close zin for later entries.
        BufferedInputStream instr = new BufferedInputStream(zin, data.length);
        BufferedOutputStream buffOut = new BufferedOutputStream(fout,data.length);
        int count;
        // Each header byte gets a random value from 0 to 124.
        byte header[] = new byte[headersize];
	      //generate a random header
	        for (int j = 0; j < header.length; j++)
	          header[j] = (byte)(Math.random()*125);
	       //write it
	        buffOut.write(header);
	        MessageDigest m = MessageDigest.getInstance("MD5");
	        // Counts header plus payload, so a 20-byte header and 1000 read bytes give 1020.
	        int fileSize=headersize;
            while((count = instr.read(data, 0, data.length)) != -1) {
                buffOut.write(data,0,count);
                
                // The header is written separately and is not in data, so every payload byte read
                // goes into the checksum.
                m.update(data,0,count);
                
                fileSize+=count;
            }
            buffOut.flush();
            // Closing buffOut also closes fout, while the zip stream stays open.
            buffOut.close();

        // The cache keys the resource and its MD5 by the plain label, while the disk file uses the
        // timestamped name.
        String md5=StringUtil.bytesArrayToString(m.digest());

        // register the resource: label, header size, file size and stored filename
        mImgCache.addNewResource (fileLabel,headersize,fileSize,fileLabel2,1.0f);
        mImgCache.updateMd5(fileLabel, md5);
        // One step of 2 is reported for each saved file.
        if (mProgressListener != null) {
            mProgressListener.onProgress(2);
        }
        } catch(Exception e) {
            e.printStackTrace();
        }

    }
       

}
