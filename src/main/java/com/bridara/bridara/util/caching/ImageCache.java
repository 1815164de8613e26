/*
 * Keeps decoded bitmaps in a memory LRU cache keyed by resource name plus requested scale, and
 * stores images on disk as PNG files written behind a random header; the static resource mapping
 * records each file's name, header length, saved scale and checked flag. Lookups try memory first,
 * then decode the mapped file with the header skipped, rescale it from its stored scale to the
 * requested one and cache the result. A missing, undecodable or single-colour image triggers a
 * redownload request through RoutineCheck unless mBLockRedownload is set. put registers a mapping
 * entry before writing the file, and the removal methods translate resource names to mapping names
 * before touching memory or disk. The constructor must run first, because it picks the disk
 * directory, loads the mapping and sizes the LRU cache; the same header layout is reused for MD5
 * checks and SoundPool loading.
 */
package com.bridara.bridara.util.caching;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.util.ImageResource;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.RoutineCheck;
import com.bridara.bridara.util.StringUtil;
import com.bridara.bridara.util.UrlImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

/**
 * A cache for Bitmaps, backed by an in memory LRU cache and a disk cache.
 * Files on disk are stored as PNGs prefixed with a random header whose length
 * is kept in the resource mapping.
 */
public class ImageCache {
    
    /**
     * Disk cache directory.
     */
    public String diskCacheDirectory;
    
    /**
     * Old disk cache directory, SD Card/Android/data/applicationPackage/cache
     */
    public String oldDiskDirectory;
    
    /**
     * Use the Internal Storage for the disk cache.
     */
    public static final int DISK_CACHE_INTERNAL = 0;
    
    /**
     * Use the external storage (e.g. SD Card) for the disk cache.
     */
    public static final int DISK_CACHE_SDCARD = 1;
    /**
     * Tag for the general cache log lines; several methods log under other literal tags instead.
     */
    private static final String LOG_TAG = "ImgCache";
    
    /**
     * Sentinel scale that makes getBitmap return the decoded file as stored, with no rescaling
     * against the mapping's recorded scale.
     */
    public static final float NO_SCALE = -1337.f;
    /**
     * Static, so every instance shares one mapping from resource name to record; each constructor
     * call replaces it through loadMapping. Writers lock on the map object itself, while most
     * readers only hold the instance lock.
     */
    public static HashMap<String, ImageResource> mMapping;
    private Context ctx;
    /**
     * Scratch buffer shared by extractBitmapFromDisk and getMd5 for chunked file reads.
     */
    private byte[] buffer;
    /**
     * Screen density applied to every bitmap decoded from disk, so drawing code scales it for this
     * display.
     */
    private int mScreenDensity;
    private boolean isDiskCacheEnabled;
    /**
     * Memo of File objects by full path, filled by getFileForKey; entries are never dropped, so it
     * grows with each distinct name asked for.
     */
    private HashMap<String, File> mCacheFiles = new HashMap<String, File>();
    public boolean mClearIfOneReferenceCleared = false;
    /**
     * When true, the two bitmap lookup paths log the missing resource but do not request a
     * redownload; loadSoundPool does not check it.
     */
    public boolean mBLockRedownload = false;
    
    /**
     * Memory cache whose budget is counted in kilobytes, as set up by sizeOf in the constructor.
     */
    private LruCache<String,Bitmap> mLRUcache;
    /**
     * Mapping names whose bitmaps entryRemoved recycles when they leave the LRU cache.
     */
    private HashSet<String> mListResToRecycle = new HashSet<String>();
    private HashSet<String> mUrlsBeingDownloadedForMd5 = new HashSet<String>();
    private HashSet<String> mForceReExtract = new HashSet<String>();
    /**
     * Resource names that getBitmap has already asked to redownload; names are added but not
     * removed here, so each one triggers that request at most once per instance.
     */
    private HashSet<String> mResourcesBeingRedownloaded = new HashSet<String>();
    private HashSet<String> mSetDownloading = new HashSet<String>();

    public ImageCache() {
	this.ctx = RalrerixApplication.getInstance();
        // The disk directory must be set before loadMapping and any file access, since every path
        // is built from diskCacheDirectory.
        enableDiskCache(this.ctx, DISK_CACHE_SDCARD);
        loadMapping(this.ctx);
        // 10 KB read chunk; the header is at most 63 bytes, so it fits inside the first chunk of
        // any read loop.
        buffer = new byte[1024*10];
        mScreenDensity = ctx.getResources().getDisplayMetrics().densityDpi;
        
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use half of the available memory for this memory cache.
        final int cacheSize = maxMemory / 2;
        // Worked example: with a 64 MB heap limit, maxMemory is 65536 KB and cacheSize is 32768
        // KB.
        Log.v("ImgCache", "Creating cache with size = "+cacheSize);
        mLRUcache = new LruCache<String, Bitmap>(cacheSize) {
            // Each entry weighs rowBytes × height / 1024 KB, truncated: a 100×100 RGB_565 bitmap
            // has 200 row bytes, so 20000 / 1024 = 19 KB, and a bitmap under 1 KB counts as 0.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }

            // Called for eviction, explicit remove and replacement alike; only keys registered
            // through setRecycleWhenRemoved get their old bitmap recycled, so any other bitmap
            // stays usable by whoever still holds it.
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                if(mListResToRecycle.contains(key)){
                    
                    // The log appends the resource's name only when the key is itself a mapping
                    // key; the null check guards containsKey on a null key.
                    String log = "recycle "+key+ (key != null && mMapping != null && mMapping.containsKey(key) ?
                            "   "+mMapping.get(key).name : "");
                    
                    Log.v("lru", log);
                    oldValue.recycle();
                }
            }
        };
    }
    
    /**
     * Registers the mapping name, not the resource name, of a mapped resource; unmapped names are
     * ignored, and a name that is already present is not logged again.
     */
    public void setRecycleWhenRemoved(String resName){
        if(mMapping.containsKey(resName)){
            if(mListResToRecycle.add(mMapping.get(resName).mapping))
                Log.v("recycle", "mListResToRecycle.add "+resName);
        }
        
    }
    
    /**
     * Builds a fresh record with hash and checked left at their defaults, replaces the in-memory
     * entry and persists it. Any earlier file for the same name stays on disk; only the mapping
     * now points elsewhere.
     */
    public synchronized void addNewResource(String resName, int lengthTruc, int size, String mapping, float scale){
        ImageResource r = new ImageResource();
        r.name = resName;
        r.size = size;
        r.lenghTruc = lengthTruc;
        r.mapping = mapping;
        r.scale = scale;
        // Locks the shared map so iterations that also lock it, such as resizeAllPosings' copy, do
        // not see a half-done put.
        synchronized(mMapping) {
            mMapping.put(r.name,r);
        }
        // delete runs before add for the same record, so the persisted store is rewritten instead
        // of gaining a second row for the name.
        ImageResource.delete(this.ctx,r);
        ImageResource.add(this.ctx,r);
        
    }
    
    /**
     * Removes the file, mapping entry and memory copy first; the record passed to delete carries
     * only the name.
     */
    public synchronized void deleteResource(String resName){
        deleteFileFromRealName(resName);
        ImageResource r = new ImageResource();
        r.name = resName;
        ImageResource.delete(this.ctx,r);
    }
    
    /**
     * Mutates the shared record in place and persists it; an unmapped name is a silent no-op.
     */
    public synchronized void updateMd5(String resName, String md5){
        ImageResource r = mMapping.get(resName);
        if(r != null){
            r.hash = md5;
            r.update(ctx);
            Log.v("md5", "updateMd5( "+resName+","+md5+")");
        }
    }
    
    /**
     * evictAll fires entryRemoved for every entry, so registered keys are recycled and all others
     * are simply dropped.
     */
    public void clearLRU(){
        mLRUcache.evictAll();
    }
    
    /**
     * Empties the memory cache and deletes every file of the disk cache.
     */
    public synchronized void clear() {
        // Memory goes first, so nothing cached can outlive the files it came from.
        mLRUcache.evictAll();
        if (isDiskCacheEnabled) {
            // Deletes files only; the mapping and its persisted records are left as they are.
            File[] files = new File(this.diskCacheDirectory).listFiles();
            // A missing or unreadable directory returns early, skipping the log line.
            if (files == null) {
                return;
            }
            
            for (File f : files) {
                f.delete();
            }
        }
        
        Log.d(LOG_TAG, "Cache cleared");
    }
    
    /**
     * Recycles and removes from the memory cache the bitmap stored under the
     * mapping name of the resource.
     * 
     * @param resName : resource name
     */
    private synchronized void clearFromKey(String resName) {
        
        Log.v("benchmark","clearFromKey "+resName);
        // Unmapped names do nothing, because the LRU key used here is the mapping name.
        if(mMapping.containsKey(resName)){
            Log.v("benchmark","mMapping.containsKey(spString.mResName)");
            String keyLRU = mMapping.get(resName).mapping;
            
            // The bitmap is recycled explicitly before removal, whether or not its key is
            // registered for recycling in entryRemoved.
            Bitmap bmp = mLRUcache.get(keyLRU);
            
            if(bmp != null){
                bmp.recycle();
                Log.v("benchmark","RECYCLE "+resName+"   ("+keyLRU+")");
            }else{
                Log.v("benchmark","bmp  == null");
            }
            
            mLRUcache.remove(keyLRU);
        }
    }
    
    /**
     * Same effect as clearLRU, but taken under the instance lock.
     */
    public synchronized void clearMemoryAndRecycle(){
        mLRUcache.evictAll();
    }
    
    /**
     * Returns true when the key is in the in memory LRU cache, or when the disk
     * cache is enabled and a file for the key exists.
     * 
     * @param key
     * @return
     */
    public synchronized boolean containsKey(Object key) {
        // get also marks a hit as most recently used. When memory misses and the disk cache is
        // enabled, key is cast to String, so a non-String key throws ClassCastException there.
        return mLRUcache.get(key.toString()) != null ||
                (isDiskCacheEnabled && getFileForKey((String) key).exists());
    }
    
    /**
     * Returns true when the {@link ImageCache} contains the key in its in memory LRU cache.
     * 
     * @param key
     * @return
     */
    public synchronized boolean containsKeyInMemory(Object key) {
        // Unlike getBitmap, a recycled bitmap still counts as present here.
        return mLRUcache.get(key.toString()) != null;
    }
    
    /**
     * Returns true when the resource name is mapped and is either in the in memory
     * LRU cache or, with the disk cache enabled, has its mapped file on disk.
     * 
     * @param resName : resource name
     * @return true if the file exists
     */
    public synchronized boolean containsResource(Object resName){
        // Unmapped names return false before any memory or disk lookup is made.
        if(mMapping.get(resName) != null){
            String key = mMapping.get(resName).mapping;
            return mLRUcache.get(resName.toString()) != null ||
                    (isDiskCacheEnabled && getFileForKey( key).exists());
        }else{
            return false;
        }
    }
    
    /**
     * Returns true when the {@link LruCache} contains an entry for the specified value.
     * 
     * @param value
     * @return
     */
    public synchronized boolean containsValue(Object value) {
        // Looks up the value's string form as a key; it does not scan stored bitmaps.
        return mLRUcache.get(value.toString()) != null;
    }
    
    /**
     * By resource name, it retrieves the mapping name. From the mapping name,
     * if found on disk, the file is deleted.
     * 
     * @param resName : resource name
     * @return true if exists and has been deleted
     */
    public boolean deleteFileFromRealName(String resName) {
        // Not synchronized on the instance, so it relies on the map lock only for the removal
        // itself.
        if(mMapping.containsKey(resName)){
            File file = getFileForKey( mMapping.get(resName).mapping);
            if(file.exists()){
                // The mapping entry is removed only when the file existed and its delete
                // succeeded; otherwise the method returns false and the mapping is unchanged.
                if(file.delete() ){
                    synchronized(mMapping) {
                        mMapping.remove(resName);
                    }
                    clearFromKey(resName);
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * As the resource name may not be the hashed filename, it retrieves the corresponding
     * mapping name and checks if there is such a file on disk.
     * 
     * @param resName : resource name
     * @return true if the file exists
     */
    public boolean doesFileExist(String resName) {
        // Builds the File directly instead of through getFileForKey, so the memo map is not
        // filled.
        if(mMapping.containsKey(resName)){
            String fileName = mMapping.get(resName).mapping;
            File file = new File(this.diskCacheDirectory +"/" + fileName);
            if(file.exists())
                return true;
        }
        return false;
    }
    
    /**
     * Enabled the disk cache.
     * 
     * @param ctx
     * @param type
     * @return <code>true</code> on success, <code>false</code> otherwise.
     */
    private boolean enableDiskCache(Context ctx, int type) {
        // Only the application context is used below, apart from the external path, which comes
        // from the field set in the constructor.
        ctx = ctx.getApplicationContext();
        String cachePath;
        // External storage is used only when it is mounted; otherwise the app's internal cache
        // directory is used, and a null one disables the disk cache.
        if (type == DISK_CACHE_SDCARD &&
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            
            cachePath = getExternalFilesDirectory(this.ctx);
            Log.v("sd", "SD CARD AVAILABLE");
            
        } else {
            
              Log.v("sd", "internalCacheDir AVAILABLE");
            File internalCacheDir = ctx.getCacheDir();
            if (internalCacheDir == null) {
                isDiskCacheEnabled = false;
                return false;
            }
            cachePath = internalCacheDir.getAbsolutePath();
        }
        
        // Computed for reference only; nothing in this class reads oldDiskDirectory.
        oldDiskDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/data/" + ctx.getPackageName() + "/cache";
        
        // The path ends in "/" and callers append another "/", which File path handling tolerates.
        this.diskCacheDirectory = cachePath + "/cachefu/";
        File cacheDirFile = new File(this.diskCacheDirectory);
        cacheDirFile.mkdirs();
        // The cache is enabled exactly when the directory exists after mkdirs, whether it was just
        // created or was already there.
        isDiskCacheEnabled = cacheDirFile.exists();
        if (!isDiskCacheEnabled) {
            Log.w(LOG_TAG, "Failed creating disk cache directory " + this.diskCacheDirectory);
        } else {
            Log.d(LOG_TAG, "enabled write through to " + this.diskCacheDirectory);
            
        }
        return isDiskCacheEnabled;
    }
    
    /**
     * Retrieve a bitmap directly from the disk. No bitmap in memory checks.
     * 
     * @param mapping : file name on disk
     * @param resName : resource name
     * @return
     */
    private Bitmap extractBitmapFromDisk(String mapping, String resName) {
        // Clears the forced-extract flag for this name before reading, whatever the outcome.
        mForceReExtract.remove(resName);
        
        File file = getFileForKey(mapping);
        if (file.exists()) {
            try {
                
                // Looked up inside the try, so an unmapped name ends in the catch and returns
                // null.
                int lengthTruc = mMapping.get(resName).lenghTruc;
                
                // Pre-sized to the file length so the copy rarely needs to grow.
                ByteArrayOutputStream fileInMem = new ByteArrayOutputStream((int)file.length());
                FileInputStream fis = new FileInputStream(file);
                boolean useLengthTruc = true;
                int read;
                // Skip the random header written before the image data
                while ((read = fis.read(buffer)) != -1) {
                    // Only the first chunk long enough to hold the header is trimmed: with
                    // lengthTruc 37 and a first read of 10240 bytes, 10203 bytes are written from
                    // offset 37, and every later chunk is copied whole.
                    if(useLengthTruc && read >= lengthTruc){
                        useLengthTruc = false;
                        fileInMem.write(buffer, lengthTruc, read - lengthTruc);
                    }else{
                        fileInMem.write(buffer, 0, read);
                    }
                }
                fis.close();
                byte[] byteArray = fileInMem.toByteArray();
                fileInMem.close();
                
                // RGB_565 stores no alpha and uses 2 bytes per pixel, half of ARGB_8888; purgeable
                // and input-shareable let the platform drop and re-decode the pixel data on older
                // systems.
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPurgeable = true;
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                opt.inInputShareable = true;
                Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length,opt);
                boolean isTransparent = false;
                
                // The single-colour scan runs only until a resource passes it once; a resource
                // that fails stays unchecked and is scanned again next time.
                if(!mMapping.get(resName).checked && bmp != null){
                    Log.v("imgcheck",resName+" hasn't been checked for transparency");
                    if(!isTransparent(bmp)){
                        Log.v("imgcheck",resName+" is not transparent after check");
                        // Persists the flag first and then mirrors it on the in-memory record, so
                        // later decodes skip the scan.
                        ImageResource.setChecked(this.ctx, mMapping.get(resName).name);
                        mMapping.get(resName).checked = true;
                    }else{
                        isTransparent = true;
                        // A single-colour image is treated like a failed decode, and the bitmap is
                        // discarded.
                        bmp = null;
                    }
                }else{
                    Log.v("imgcheck",resName+" has alreadyt been checked for transparency");
                }
                
                // Reaching here, bmp is always null, so the caller receives null after the
                // redownload has been requested.
                if(bmp == null || isTransparent){
                    Log.v(LOG_TAG, "Resource not found bmp="+bmp+" isTransparent="+isTransparent);
                    
                    String url = UrlImage.getUrlFromNameRes(resName, this.ctx);
                    if(url != null){
                        if(!mBLockRedownload){
                            Log.v(LOG_TAG, "redownload "+url);
                            RoutineCheck.reDL(new ResourceUrl(url, resName), this, this.ctx,null);
                        }
                    }
                    
                    // No entry is added to mResourcesBeingRedownloaded here, so this path can
                    // request again on every failing decode.
                    return bmp;
                }
                
                // Applied only to successfully decoded, accepted bitmaps.
                bmp.setDensity(mScreenDensity);
                return bmp;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    private void fillMd5(String resName){
    }
    
    /**
     * Hashes the file body with the random header skipped, using the same first-chunk rule as
     * extractBitmapFromDisk, so the digest covers only the PNG bytes. The mapping lookup sits
     * outside the try, so an unmapped name throws NullPointerException to the caller.
     */
    private String getMd5(String resName){
        File file = getFileForKey(mMapping.get(resName).mapping);
        if (file.exists()) {
            try {
                
                int lengthTruc = mMapping.get(resName).lenghTruc;
                
                
                FileInputStream fis = new FileInputStream(file);
                MessageDigest md = MessageDigest.getInstance("MD5");
                int read;
                boolean useLengthTruc = true;
                while ((read = fis.read(buffer)) != -1) {
                    
                    // With lengthTruc 20 and a 10240-byte first read, bytes 20 through 10239 are
                    // hashed, and every later chunk is hashed whole.
                    if(useLengthTruc && read >= lengthTruc){
                        useLengthTruc = false;
                        md.update(buffer, lengthTruc, read - lengthTruc);
                    }else{
                        md.update(buffer, 0, read);
                    }
                }
                
                byte[] byteArray = md.digest();
                // The string form depends on StringUtil; checkMatchMd5 compares it verbatim
                // against the downloaded value.
                String md5 = StringUtil.bytesArrayToString(byteArray);
                
                Log.v("md5check", resName+"="+md5);
                fis.close();
                // A missing file or any exception yields null, which never equals a non-null
                // downloaded hash.
                return md5;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return null;
    }
    
    /**
     * Try to return a bitmap from: <br>
     * 1) Memory cache <br>
     * 2) Disk Cache <br>
     * If not found on disk or in the cache, null is returned.
     */
    public synchronized Bitmap getBitmap(String key) {
        // Loads at scale 1.0, checking memory and then disk.
        return getBitmap(key, 1.0f, true);
    }
    
    /**
     * With checkDisk false only memory is consulted; no decode and no redownload happen.
     */
    public synchronized Bitmap getBitmap(String key, boolean checkDisk) {
        return getBitmap(key, 1.0f, checkDisk);
    }
    
    public synchronized Bitmap getBitmap(String key, float scale) {
        return getBitmap(key, scale, true);
    }
    
    /**
     * Memory keys are the resource name joined with the float's string form, e.g. "bg" with 1.0f
     * gives "bg1.0".
     */
    public synchronized  Bitmap getBitmap(String key, float scale, boolean checkDisk) {
        if (!checkDisk) {
            // A recycled bitmap is treated as absent, so callers never receive one.
            Bitmap cached = mForceReExtract.contains(key + scale) ? null : mLRUcache.get(key + scale);
            return (cached != null && !cached.isRecycled()) ? cached : null;
        }
        // The same value serves as both axes; only scaleX is used by the private overload.
        return getBitmap(key, scale, scale);
    }
    
    /**
     * Try to return a bitmap from: <br>
     * 1) Memory cache <br>
     * 2) Disk Cache <br>
     * If not found on disk or in the cache, null is returned.
     * 
     * @param resName : resource name
     * @param scaleX : wanted scale
     * @param scaleY
     * @return
     */
    private synchronized Bitmap getBitmap(String resName, float scaleX, float scaleY) {
        // Must build keys the same way as the memory-only path above, or entries put here would
        // never be found there.
        String key = resName + scaleX;
        // Check if needs to be re-extracted instead of the LRU
        if(!mForceReExtract.contains(key)){
            // First try the LRU
            Bitmap cached = mLRUcache.get(key);
            // A recycled entry falls through to a fresh disk decode, whose result then replaces it
            // under the same key.
            if ( cached != null && !cached.isRecycled()) {
                return cached;
            }
        }
        
        // Check if needs to be retrieved from disk
        boolean redownloadIfNeeded = true;
        if (mMapping.containsKey(resName)) {
            Log.d(LOG_TAG, "Get "+resName + " with scale "+scaleX);
            String mapping = mMapping.get(resName).mapping;
            // The scale the file was saved at, which the requested scale is measured against.
            float appScaleBmpResourceFile = mMapping.get(resName).scale;
            Bitmap cached = extractBitmapFromDisk( mapping, resName);
            // A zero-sized decode is rejected like a missing one and ends in the redownload
            // branch.
            if(cached != null && cached.getWidth() > 0 && cached.getHeight() > 0){
                // Within 0.01 counts as equal, e.g. stored 1.5 and requested 1.505, so float
                // rounding does not force a rescale.
                if(scaleX == NO_SCALE || (appScaleBmpResourceFile == scaleX) || Math.abs(appScaleBmpResourceFile - scaleX) <= 0.01){
                    if(key != null && cached != null){
                        mLRUcache.put(key, cached);
                    }
                    return cached;
                }else{
                    // Example: stored 2.0 and requested 1.5 give 0.75, turning 200×100 into
                    // 150×75.
                    float scale = (scaleX / appScaleBmpResourceFile);
                    // A requested scale of 0 gives a factor of 0, which is replaced by 1 so the
                    // image keeps its decoded size.
                    if(scale == 0){
                        scale = 1;
                    }
                    int newWidth = (int) (cached.getWidth() * scale);
                    int newHeight = (int) (cached.getHeight() * scale);
                    // Factors that truncate a side to 0, e.g. 0.004 on a 200-pixel side, return
                    // null without asking for a redownload.
                    if(newHeight == 0 || newWidth == 0){
                        redownloadIfNeeded = false;
                    }else{
                        // Filtered scaling smooths the result; only the scaled copy is cached
                        // under the requested key.
                        Bitmap scaledBmp = Bitmap.createScaledBitmap(cached, newWidth, newHeight, true);
                        Log.d(LOG_TAG, "Scaling resource "+resName +"  from scale "+appScaleBmpResourceFile + " to "+scaleX+" (factor="+scale+")");
                                
                        if(key != null && scaledBmp != null){
                            mLRUcache.put(key, scaledBmp);
                        }
                        // The unscaled decode was never cached, so recycling it frees its pixels
                        // at once.
                        cached.recycle();
                        
                        return scaledBmp;
                    }
                }
            }
        }
        
        // Names starting "posing_0" are never redownloaded from here, and each other name is
        // requested at most once, as tracked by mResourcesBeingRedownloaded.
        if(redownloadIfNeeded && !mResourcesBeingRedownloaded.contains(resName) && resName != null && !resName.startsWith("posing_0")){
            // Marked before the URL lookup, so a name with no URL is not looked up again either.
            mResourcesBeingRedownloaded.add(resName);
            Log.v(LOG_TAG, "Resource not found value == null "+resName);
            String url = UrlImage.getUrlFromNameRes(resName, this.ctx);
            if(url != null){
                if(!mBLockRedownload){
                    Log.v(LOG_TAG, "redownload "+url);
                    RoutineCheck.reDL(new ResourceUrl(url, resName), this, this.ctx,null);
                }
            }
        }
        
        return null;
    }
    
    /**
     * Packaged resources bypass the mapping and disk cache and are cached only in memory.
     */
    public Bitmap getBitmapFromResource(int resId){
        return this.getBitmapFromResource(resId, 1.f);
    }
    
    public Bitmap getBitmapFromResource(int resID, float scaleX){
        // Example: id 42 at scale 0.75 gives "res_42_scale750"; scale 1 keeps plain "res_42".
        String keyLRU = "res_"+resID;
        if(scaleX != 1)
            keyLRU += "_scale"+(int)(scaleX*1000);
        Bitmap bitmap = mLRUcache.get(keyLRU);
        if(bitmap != null && !bitmap.isRecycled()){
            return bitmap;
        }
        
        
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPurgeable = true;
        
        // Decoded with default config and density handling, unlike disk images, which are forced
        // to RGB_565.
        bitmap = BitmapFactory.decodeResource(ctx.getResources(), resID, opt);
        if(bitmap != null){
            
            // Scale 0 is cached unscaled, under a key ending in "_scale0".
            if(scaleX != 1 && scaleX != 0){
                
                Log.v("bitmap", "getBitmapFromResource creating scaled bitmap "+resID+" "+bitmap.getWidth()+"x"+bitmap.getHeight()+" scaleX:"+scaleX+"  scaleY:");
                
                bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth()*scaleX), (int)(bitmap.getHeight()*scaleX), true);
                
            }
            // The resource bitmap is cached as is, including when the decode returned the unscaled
            // original.
            mLRUcache.put(keyLRU, bitmap);
        }
        
        
        return bitmap;
    }
    
    
    public String getDiskCacheDirectory() {
        return this.diskCacheDirectory;
    }
    
    /**
     * Returns the same File object for repeated names. The path is built before the lookup, so a
     * changed diskCacheDirectory produces new entries instead of stale hits.
     */
    public File getFileForKey(String fileName) {
        String path = this.diskCacheDirectory + "/" + fileName;
        if(mCacheFiles.containsKey(path)){
            return mCacheFiles.get(path);
        }else{
            File file = new File(this.diskCacheDirectory +"/" + fileName);
            mCacheFiles.put(path,file);
            return file;
        }
        
    }
    
    public boolean checkMatchMd5(String resName, String md5Downloaded){
        
        // No downloaded hash means nothing to compare, so the file is accepted.
        if(md5Downloaded == null)
            return true;
        
        String md5 =  getMd5(resName);
        
        Log.v("checkmd5", "checkMatchMd5 on "+resName+"  with downloaded="+md5Downloaded+" ; on disk="+md5);
        
        // The on-disk hash comes from getMd5, so the resource must be mapped or this call throws.
        return md5Downloaded.equals(md5);
    }
    
    public boolean hasBmpOnDisk(String resName){
        // An unmapped name still reaches a file check, against a fixed placeholder file name.
        String mapping = "dontExist";
        if (mMapping.containsKey(resName)) {
            mapping = mMapping.get(resName).mapping;
        }
        
        File file = getFileForKey( mapping);
        return file.exists();
    }
    
    
    /**
     * @return <code>true</code> if the disk cache has been enabled.
     */
    public boolean isDiskCacheEnabled() {
        return isDiskCacheEnabled;
    }
    
    /**
     * True when the memory cache holds no weight; bitmaps that count as 0 KB do not change it.
     */
    public synchronized boolean isEmpty() {
        return mLRUcache.size() == 0;
    }
    
    /**
     * Replaces the shared static map, discarding in-memory changes that were not persisted.
     */
    public synchronized void loadMapping(Context ctx){
        mMapping = ImageResource.getAll(ctx);
        
    }
    
    public HashMap<String, ImageResource> getMapping() {
        return mMapping;
    }
    
    public int getLRUsize(){
        return mLRUcache.size();
    }
    
    public void trim(){
        
        
        // Keeps at most a fifth of the budget, e.g. 6553 of 32768 KB, evicting least recently used
        // entries first.
        mLRUcache.trimToSize(mLRUcache.maxSize()/5);
    }
    
    /**
     * Evicts everything; entryRemoved recycles only the registered keys.
     */
    public void trimCompletely(){
        mLRUcache.evictAll();
    }
    
    /**
     * The player must be freshly created or reset, because setDataSource and prepare are called in
     * that order; failures are printed and swallowed, leaving the player unprepared.
     */
    public void loadSound(MediaPlayer player, String resName){
        if(mMapping.containsKey(resName)){
            Log.v("M","sound: "+resName);
            String mapping = mMapping.get(resName).mapping;
            try {
                FileInputStream fis = new FileInputStream(new File(this.diskCacheDirectory +"/" + mapping));
                Log.v("M", "length truc: "+mMapping.get(resName).lenghTruc+"/ "+mMapping.get(resName).size);
                
                player.setDataSource(new File(this.diskCacheDirectory +"/" + mapping).getAbsolutePath());
                player.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    
    /**
     * Loads a sound into the pool, skipping the random header of the file.
     * 
     * @return the sound id, or -1 on failure
     */
    public int loadSoundPool(SoundPool soundPool, String resName) {
        
        if(mMapping.containsKey(resName)){
            Log.v("M","sound: "+resName);
            String mapping = mMapping.get(resName).mapping;
            try {
                FileInputStream fis = new FileInputStream(new File(this.diskCacheDirectory +"/" + mapping));
                // Reads the body from the open descriptor at offset lenghTruc, with length size
                // minus lenghTruc and priority 5; e.g. header 20 and size 5020 load 5000 bytes
                // from offset 20.
                int s = soundPool.load(fis.getFD(), mMapping.get(resName).lenghTruc, mMapping.get(resName).size - mMapping.get(resName).lenghTruc,5);
                fis.close();
                return s;
            } catch (Exception e) {
                e.printStackTrace();
                
                String url = UrlImage.getUrlFromNameRes(resName, this.ctx);
                if(url != null){
                    // Any load failure requests a redownload even when mBLockRedownload is set.
                    RoutineCheck.reDL(new ResourceUrl(url, resName, 2), this, this.ctx,null);
                }
            }
        }else{
            Log.v("M","SOUND not found !");
            
        }
        
        
        return -1;
    }
    
    /**
     * Write a bitmap to the disk cache if enabled, and register it in the mapping.
     * 
     * @param resName : resource name
     * @param bitmap
     * @param appScale
     * @return true if the bitmap has been written
     */
    public synchronized boolean put(String resName, Bitmap bitmap, float appScale) {
        boolean s = false;
        // A null bitmap or empty name returns false without touching the mapping or disk.
        if (bitmap != null && !"".equals(resName)) {
            
            if (isDiskCacheEnabled) {
                
                // Header length ranges from 10 to 63 bytes, e.g. Math.random() of 0.5 gives 10 +
                // 27 = 37.
                int lengthTruc = (int)(10+Math.random()*54);
                
                // The current time in milliseconds becomes the file name; it is also the memory
                // key used by remove.
                String mappingName = ""+System.currentTimeMillis();
                // The recorded size is the header length plus the pixel count, not a byte count.
                // The resource is registered before writing, so a failed write still leaves a
                // mapping entry pointing at the new name.
                addNewResource(resName, lengthTruc, lengthTruc + bitmap.getHeight()* bitmap.getWidth(), mappingName, appScale);
                
                Log.v("crop", "Added new resource with mappingName "+mappingName);
                
                try {
                    // Returns the PNG compress result; an exception leaves s false.
                    s = writeValueToDiskWithObfuscation(mappingName, bitmap, lengthTruc);
                    Log.v(LOG_TAG, "ImgCache put success!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                return s;
            } else {
                return s;
            }
        }
        
        
        return s;
    }
    
    /**
     * Remove a bitmap from the cache and the disk if
     * enabled.
     * 
     * @param key
     */
    public synchronized void remove(String key) {
        
        
        // The key is used both as the memory key and as the file name, so it is expected to be a
        // mapping name.
        removeKey(key);
        if (isDiskCacheEnabled) {
            // The mapping entry and persisted record are kept, so lookups after this find no file
            // and fall back to redownloading.
            File file = new File(this.diskCacheDirectory +"/" + key);
            if(file.exists()){
                file.delete();
                Log.v(LOG_TAG, "Delete "+key);
            }else{
                Log.v(LOG_TAG,key+" doenst exist");
            }
            
        }
        
    }
    
    /**
     * Remove a bitmap from the cache and the disk if
     * enabled.
     * 
     * @param resName : resource name
     */
    public synchronized void removeFromRealName(String resName) {
        // Only mapped names are removed; others just log the false lookup result.
        if (mMapping.containsKey( resName)) {
            String mapping = mMapping.get(resName).mapping;
            String fileName = mapping;
            remove(fileName);
        }else{
            Log.v(LOG_TAG, "!"+mMapping.containsKey( resName));
        }
        
    }
    
    /**
     * Remove an bitmap from the in memory cache only.
     * 
     * @param key
     */
    public void removeKey(String key) {
        // Not synchronized; LruCache locks its own state internally.
        mLRUcache.remove(key);
    }
    
    /**
     * @return The current count of the in memory items.
     */
    public synchronized int size() {
        return mLRUcache.size();
    }
    
    /**
     * Write data to disk and obfuscate its head;
     * 
     * @param mappingName
     * @param bitmap
     * @param lengthTruc : length of the random header
     * @return 
     * @throws IOException
     */
    private boolean writeValueToDiskWithObfuscation(String mappingName, Bitmap bitmap, int lengthTruc) throws IOException {
        // Creates or truncates the file for this mapping name.
        File outFile = new File(this.diskCacheDirectory +"/" + mappingName);
        
        FileOutputStream out = new FileOutputStream(outFile);
        
        byte[] headerBytes = new byte[lengthTruc];
        
        Random r = new Random();
        for(int i=0;i < headerBytes.length;i++){
            // Header bytes fall in 0 to 124 and carry no data; readers skip exactly lengthTruc of
            // them.
            headerBytes[i] = (byte) (r.nextInt(125));
        }
        
        out.write(headerBytes);
        
        // PNG is lossless, so the quality value of 100 has no effect; the image follows directly
        // after the header.
        boolean s = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();
        return s;
    }
    
    /**
     * A null bitmap counts as transparent, so callers treat it as unusable.
     */
    public static boolean isTransparent(Bitmap bmp){
        if(bmp == null){
            return true;
        }
        
        Log.v("perf", "checkIfTransparent ");
        boolean result = true;
        int maxX = bmp.getWidth();
        int maxY = bmp.getHeight();
        // Every scanned pixel is compared with the top-left one, so "transparent" here means the
        // scanned rows are all one colour.
        int colorTransparency = bmp.getPixel(0, 0); //first pixel on top left of the image, assumed to be transparent
        boolean stop = false;
        
        //
        // top/down
        //
        for(int y = maxY/2; y < maxY && result && !stop; y++) {
            // The first pass covers the middle row down to the last row, stopping at the first
            // pixel that differs.
            for(int x = 0; x < maxX && result && !stop; x++) {
                int pixel = bmp.getPixel(x, y);
                
                if(pixel != colorTransparency){
                    result = false;
                    stop = true;
                }
            }
        }
        
        // The second pass covers the middle row up to row 1; row 0 is not scanned, and the middle
        // row is scanned twice. For a 4-row image that is rows 2, 3, then 2, 1.
        for(int y = maxY/2; y > 0 && result && !stop; y--) {
          for(int x = 0; x < maxX && result && !stop; x++) {
              int pixel = bmp.getPixel(x, y);
              
              if(pixel != colorTransparency){
                  result = false;
                  stop = true;
              }
          }
        }
        
        return result;
    }
    
    /**
     * Persists and sets the checked flag only when the image has more than one colour, matching
     * the rule in extractBitmapFromDisk.
     */
    public static boolean checkIfTransparentAndSaveTheResult(Context ctx, Bitmap bmp, ImageResource r){
        Log.v("perf", "checkIfTransparent "+r.name);
        boolean result = isTransparent(bmp);
        if(!result) {
            ImageResource.setChecked(ctx, r.name);
            r.checked = true;
        }
        
        return result;
    }
    
    public static String getExternalFilesDirectory(Context context){
        // If the platform reports no external files directory, the conventional path is built by
        // hand.
        if(context.getExternalFilesDir("") != null){
            return context.getExternalFilesDir("").getAbsolutePath();
        }else{
            String packageName = context.getPackageName();
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + packageName + "/files";
        }
        
    }
    
    public static boolean isBiggerThan1px(Bitmap bmp, String name){
        if(bmp == null){
            return false;
        }
        boolean result;
        // Posing images, except names ending "10_0_0", must exceed 80 pixels on both sides, e.g.
        // 81×81 passes and 80×200 fails; every other image needs more than 1.
        if(name.startsWith("posing") && !name.endsWith("10_0_0")){
            result = 80 < bmp.getWidth() && 80 < bmp.getHeight();
            Log.v("imgCache","isBiggerThan1px check ="+result);
            return result;
        }else{
            result = 1 < bmp.getWidth() && 1 < bmp.getHeight();
            Log.v("imgCache","isBiggerThan1px check ="+result);
            return result;
        }
        
           
    }
    
    /**
     * Counts posing records whose saved scale differs from the target by exact float comparison,
     * without locking the shared map.
     */
    public int needsResizePosing(float scale){
        int count = 0;
        for(String key : mMapping.keySet()){
            ImageResource r = mMapping.get(key);
            Log.v("ImgCache", r.name +" scale="+r.scale);
            if(r.name.startsWith("posing_") && r.scale != scale){
                count ++;
            }
        }
        return count;
    }
    
    /**
     * Rescales and saves every posing resource whose scale differs from the given one.
     * 
     * @param scale
     * @param postOnSinglePosingDone : run after each resized posing
     * @param allDone : run at the end
     */
    public void resizeAllPosings(float scale, Runnable postOnSinglePosingDone, Runnable allDone){
        Log.v("ImgCache","resizeAllPosingsForRalrerix  scale="+scale);
        HashMap<String, ImageResource> clone =  null;
        // Copies the map under its lock, because put and deleteResource below change mMapping
        // while the loop runs.
        synchronized(mMapping) {
           clone= new HashMap<String, ImageResource>(mMapping);
        }
        for(String resName : clone.keySet()){
            ImageResource r = clone.get(resName);
            if(r.name.startsWith("posing_")){
                if(r.scale != scale){
                    Log.v("ImgCache", "Needs to resize "+resName +" from "+r.scale + " to " +scale);
                    // This returns the image rescaled to 1.0 from its stored scale, which is then
                    // multiplied by the target: stored 2.0 and target 1.5 scale by 0.5, then by
                    // 1.5.
                    Bitmap bmp = getBitmap(resName);
                    if(bmp != null){
                        // A zero-sized result drops the resource's file, mapping and record
                        // instead of saving it.
                        if(bmp.getWidth() == 0 || bmp.getHeight() == 0){
                            deleteResource(r.name);
                        }else{
                            resizePersistently(bmp, scale, resName);
                        }

                    }
                    // Runs once for each posing that needed resizing, even when no bitmap could be
                    // loaded.
                    if(postOnSinglePosingDone != null){
                        postOnSinglePosingDone.run();
                    }
                }else{
                    Log.v("ImgCache", "No need to resize "+resName +" (from "+r.scale + " to " +scale+")");
                }
            }
        }
        
        // Memory is cleared only when a completion callback is given, so stale scaled entries can
        // otherwise stay cached.
        if(allDone != null){
            mLRUcache.evictAll();
            allDone.run();
        }
        
        
    }
    /**
     * 
     * @param bmp
     * @param scale
     * @param mappingName
     * @return
     */
    private Bitmap resizePersistently(Bitmap bmp, float scale, String mappingName) {

        
        // Truncates each side, e.g. 150×75 at 0.5 becomes 75×37.
        Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth()*scale), (int)(bmp.getHeight()*scale), true);
        
        // The third argument is passed to put as the resource name, so the record is rebound to a
        // new file saved with the new scale.
        put(mappingName, scaledBmp, scale);
        
        Log.d(LOG_TAG, "Saved scaled resource permanently "+mappingName + " with scale "+scale);

        return scaledBmp;
       
    }
    
    public void fixWallpapersScales(){
        Log.d(LOG_TAG, "fixWallpapersScales()");
        synchronized(mMapping) {
            for(String resName : mMapping.keySet()){
                Log.d(LOG_TAG, "fixWallpapersScales check ");
                ImageResource r = mMapping.get(resName);
                // Only wallpaper records whose name carries a scale are examined.
                if(r.name.startsWith("wall") && r.name.contains("scale")){
                    // Takes the text after "_scale"; a name holding "scale" without the underscore
                    // yields a substring that fails to parse and is caught below.
                    String scaleStr = r.name.substring(r.name.indexOf("_scale")+"_scale".length());
                    try{
                        // The suffix is thousandths, e.g. "wall_3_scale750" gives 0.75, matching
                        // the "_scale" keys built in getBitmapFromResource.
                        float scale = Float.parseFloat(scaleStr)/1000.f;
                        if(scale != r.scale){
                            Log.d(LOG_TAG, "Fix wallpaper scale "+r.name+ " from "+r.scale+" to "+scale);
                            r.scale = scale;
                            r.update(this.ctx);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        
    }
    
    
}
