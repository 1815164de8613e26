/*
 * Downloads one resource into the image cache's disk directory on a background thread, then
 * registers it with ImageCache on the main thread. The file gets a generated name and starts with
 * 10 to 63 random padding bytes, followed by the response body. The padding length, total size and
 * file name travel in a DLResource from doInBackground to onPostExecute. Progress reaches the
 * listener as a fraction, and the listener finally learns whether the cache kept the resource.
 * Call start once; doInBackground reads the URL from the field, not from its parameters.
 */
package com.bridara.bridara.util;

import android.util.Log;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.core.User;
import com.bridara.bridara.util.caching.ImageCache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class DownloadAndSaveOnDiskTask extends MAsyncTask<String, Float, DLResource> {

    private ResourceUrl mResourceToDl;

    private ImageCache mImgCache;

    private DownloadAndSaveListener mDlImgListener;
    private static final int SIZE_BUFFER = 1024;

    /**
     * One client is shared by every task.
     */
    private static OkHttpClient client = new OkHttpClient();

    private Random mRandom;
    
    private int requestId;

    public DownloadAndSaveOnDiskTask(DownloadAndSaveListener dlImageListener, ImageCache imageCache, ResourceUrl resource){
        mDlImgListener = dlImageListener;
        mResourceToDl = resource;
        mImgCache = imageCache;
        mRandom = new Random();
    }

    public void start(){
        this.execute(mResourceToDl.mUrl);	
    }   

    @Override
    protected DLResource doInBackground(String... params) {
    	
    	DLResource dlResult = null;
    	
    	// Math.random()*54 truncates to 0..53, so the padding is 10 to 63 bytes.
    	int dumbSize = 10 + (int) (Math.random() * 54);
    	// The file name is the current milliseconds followed by a number from 0 to 99998.
    	String mappingName = ""+System.currentTimeMillis()+(int)(Math.random()*99999);
    	String finalUrl = mResourceToDl.mUrl;

        // resources of type 1 are requested at the device scale
        if(mResourceToDl.mType == 1){
            // For a type-1 resource at scale 2.0, "a/b.png" becomes "a/b.png?deviceScale=2.0", and
            // a URL that already has a query gets "&deviceScale=2.0" instead. Scale 1 leaves the
            // URL unchanged.
            if(mResourceToDl.mScale != 1f) {
                if (finalUrl.contains("?"))
                    finalUrl += "&deviceScale=" + mResourceToDl.mScale;
                else
                    finalUrl += "?deviceScale=" + mResourceToDl.mScale;
            }
        }

    	// Taken after the scale parameter is added, so the qnl header differs between scales of
    	// the same resource.
    	String paramQueryName = UrlApi.md5(finalUrl);
    	
		Request.Builder builder = new Request.Builder();
		builder.url(finalUrl);
		builder.addHeader("qnl", paramQueryName);
		builder.addHeader("bridara-version", RalrerixApplication.APP_VERSION);

		// The udid header is sent only when a non-empty UUID is known.
		if(!"".equals(User.mUuid))
		builder.addHeader("udid", User.mUuid);
		
		Request request = builder.build();
		
		Log.v("REQ2", "Request url="+finalUrl);
		
		try {
			Response response = client.newCall(request).execute();		
			
			boolean responseSuccess = false;
			int sizeTotal = 0;
			if (response.code() == 200){

				InputStream in = null;
				try {

					long contentLength = response.body().contentLength();
					in = response.body().byteStream();

					File file = new File(mImgCache.diskCacheDirectory + "/"+ mappingName);

					if (!file.exists()) {
						file.getParentFile().mkdirs(); // in case it doesn't exist yet
						file.createNewFile();
					}

					FileOutputStream out = new FileOutputStream(file);

					byte[] buffer  = new byte[50*1024];
					// random padding written before the actual content
					byte[] bufferDumb = new byte[dumbSize];
					
					for (int i = 0; i < bufferDumb.length; i++) {
						// Each padding byte is a value from 0 to 124.
						bufferDumb[i] = (byte) (mRandom.nextInt(125));
					}
					
					int bufferLength = 0;

					out.write(bufferDumb);

					// sizeTotal counts padding plus content, so it equals the full file length
					// that is stored with the resource.
					sizeTotal = sizeTotal + dumbSize;

					while ( (bufferLength = in.read(buffer)) != -1) {

						// A cancelled task stops copying but still marks success. onPostExecute
						// checks isCancelled and then skips registering the file.
						if(isCancelled()){
							break;
						}

						out.write(buffer,0,bufferLength);
						sizeTotal += bufferLength;
						
						// Padding counts toward progress: 20 padding bytes plus 500 of 1000
						// content bytes reports 0.52.
						publishProgress((float) sizeTotal/contentLength);
					}

					out.flush();
					out.close();
					responseSuccess = true;

				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					if(in!=null)
						in.close();
				}
			}

			// dlResult stays null for non-200 responses or failed writes, and onPostExecute then
			// reports the resource as not saved.
			if(responseSuccess){
				dlResult = new DLResource();
				dlResult.lengthDumbObfuscation = dumbSize;
				dlResult.mappingName = mappingName;
				dlResult.nameRes = mResourceToDl.mNameRes;
				dlResult.size = sizeTotal;
			}

		} catch (Exception e) {
		  e.printStackTrace();
		}

		return dlResult;
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        if(mDlImgListener!=null && values!=null && values.length>0){
            mDlImgListener.onProgressUpdate(values[0]);
        }
    }

    @Override
    protected void onPostExecute(DLResource dlResult) {

        if(!isCancelled()){
        	
        	Log.v("REQ","Result [RequestID="+requestId+"] : Downloaded!");
        	
        	boolean saved = false;
        	
        	if(dlResult!=null){

        		// The resource is registered before the keep decision. Type 1 is always kept, type
        		// 2 only if the cache then reports it, and any other type is deleted again.
        		mImgCache.addNewResource(dlResult.nameRes, dlResult.lengthDumbObfuscation, dlResult.size, dlResult.mappingName, mResourceToDl.mScale);
        		
				if(mResourceToDl.mType == 1){
					saved = true;
				}else if(mResourceToDl.mType == 2){
					saved = mImgCache.containsResource(mResourceToDl.mNameRes);
				}
				
				if(!saved){
					mImgCache.deleteResource(mResourceToDl.mNameRes);
				}
        	}
            
            // The listener hears about every non-cancelled completion, including failures, which
            // arrive with saved false.
            if(mDlImgListener!=null){
                mDlImgListener.onDownloadedAndSaved(saved, mResourceToDl);
            }
        }else{
        	Log.v("REQ","Result [RequestID="+requestId+"] : Cancelled!");
        }
    }

}
