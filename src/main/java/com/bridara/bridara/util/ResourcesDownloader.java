/*
 * Walks a list of resources in order, one at a time. Each step either skips a resource that is
 * already in the cache or starts a DownloadAndSaveOnDiskTask for it. The task calls back into this
 * class, which then moves to the next index or retries. Progress and the final result go to a
 * ListDownloadsListener.
 */
package com.bridara.bridara.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;

/**
 * Downloads and saves a list of resources one after another.
 * */
public class ResourcesDownloader implements DownloadAndSaveListener {
	private ArrayList<ResourceUrl> mStackUrls;
	private ListDownloadsListener mListener;
	/**
	 * The index moves forward only after a successful save or a cache hit, so a retry downloads
	 * the same resource again.
	 */
	private int currentIndex=0;
	
	private Handler mHandler;
	
	private int idDownloader;
	private long mTimeStart;
	private ImageCache mImageCache;
	
	private boolean mCancelled;
	
	public boolean mEraseContent;
	public boolean mClearAfterEveryDownload;
	public boolean mCheckLightly=false;
	
	private int mCurrentAttempts;
	public int mMaxAttempts;
	
	
	public DownloadAndSaveOnDiskTask mCurrentTask;
	
	public ResourcesDownloader(ArrayList<ResourceUrl> stackUrls, ImageCache cache, ListDownloadsListener listener) {
		// A failed download is retried after 1000 ms, so 30 retries take about 30 seconds; -1
		// retries without limit.
		this.mMaxAttempts = 30; // 30 secondes de delais
		this.idDownloader = (int) (Math.random()*100);
		this.mImageCache = cache;
		this.mStackUrls = stackUrls;
		this.mListener = listener;
		// Each next step is posted to the main looper, so a long run of cached resources does not
		// nest calls on the stack.
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	public void start() {
		startNext();
	}
	
	public void cancel() {
		mCancelled = true;
	}
	
	
	private float currentProgress;
	
	public void startNext() {
		// Cancelling takes effect at the next step; a running task still calls back, but the
		// listener gets no finish callback.
		if(mCancelled)
			return;
		
		final ResourceUrl resourceToDl;
		if(currentIndex==0)
			mTimeStart = System.currentTimeMillis();
		
		// Progress is the share of resources done; for example, index 2 of 8 reports 0.25.
		if(mStackUrls.size()>1 && mListener!=null)
			mListener.onProgress((float)currentIndex/mStackUrls.size() + 0/(mStackUrls.size()));
		
		if(currentIndex<mStackUrls.size()) {
			resourceToDl = mStackUrls.get(currentIndex);
			
			
			boolean existsImage = false;
			if(resourceToDl.mType == ResourceUrl.TYPE_IMAGE) {
				String nameRes = resourceToDl.mNameRes;
				existsImage = (mImageCache.containsResource(nameRes));
			} else if(resourceToDl.mType == ResourceUrl.TYPE_SOUND) {
				String nameRes = resourceToDl.mNameRes;
				existsImage = (mImageCache.containsResource(nameRes));
			}

			if(existsImage && !mEraseContent) {
				currentIndex++;
				Log.v("M", "We already have this resource "+ mStackUrls.get(currentIndex-1).mNameRes);
				
				mHandler.post(new Runnable() { public void run() { startNext(); }});
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mCurrentTask = new DownloadAndSaveOnDiskTask((DownloadAndSaveListener) ResourcesDownloader.this, mImageCache, resourceToDl);
						mCurrentTask.execute(resourceToDl.mUrl);
					}
				});
			}
		} else {
			// Finished
			if(mListener!=null)
				mListener.onListDownloadsFinished(true);
			Log.v("M", "Download list finished ( "+(System.currentTimeMillis()-mTimeStart)+" ms)");
		}
	}

	@Override
	public void onDownloadedAndSaved(boolean success, ResourceUrl notUsedWhatsoeverUrl) {
		if(success) { // Success!
			mCurrentAttempts=0;
			// The finished resource is read from currentIndex; the argument passed to the callback
			// is ignored.
			ResourceUrl iUrl = mStackUrls.get(currentIndex);
			Log.v("M", "Complete "+iUrl.mNameRes);
			currentIndex++;
			if(mClearAfterEveryDownload)
				mImageCache.clearMemoryAndRecycle();
			
			startNext();
		} else {
			// Because of the post-increment, a limit of 30 allows 30 retries. The 31st failure
			// reports false, and the count resets only on success.
			if(mMaxAttempts == -1 || mCurrentAttempts++<mMaxAttempts) {
				Log.v("M", "Download failed, retrying "+idDownloader+" "+currentIndex+"/"+mStackUrls.size());
				mHandler.postDelayed(new Runnable() { public void run() { startNext();
					}}, 1000);
			} else {
				if(mListener!=null)
					mListener.onListDownloadsFinished(false);
			}
		}
	}

	@Override
	public void onProgressUpdate(float progress) {
		// For example, at index 2 of 8 with the current file half done, this gives 0.25 + 0.5/8 =
		// 0.3125.
		float fullProgress = (float)currentIndex/mStackUrls.size() + (progress)*(1f/mStackUrls.size());
		if(mListener!=null)
			mListener.onProgress(fullProgress);
	}
	
	
	

}
