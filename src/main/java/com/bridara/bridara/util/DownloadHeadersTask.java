/*
 * Fetches a resource's ETag on a background thread and hands it to the listener on the main thread
 * as the resource's MD5, with quotes removed. The result is null when the header is missing or the
 * connection fails.
 */
package com.bridara.bridara.util;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadHeadersTask extends AsyncTask<String, Boolean, String> {

    public interface OnMd5Listener{
        public void onMd5Obtained(ResourceUrl resourceUrl, String md5Result);
    }

    private ResourceUrl mResourceToDl;

    private OnMd5Listener mDlImgListener;

    public DownloadHeadersTask(OnMd5Listener dlImageListener, ResourceUrl resource){
        mDlImgListener = dlImageListener;
        mResourceToDl = resource;
    }

    public void start(){
        this.execute(mResourceToDl.mUrl);
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection conn;
        String md5 = null;
        try {
            URL url = new URL(params[0]);
            conn = (HttpURLConnection) url.openConnection();
            // The qnl value is taken over the URL exactly as given, without the deviceScale
            // parameter that DownloadAndSaveOnDiskTask may append.
            conn.addRequestProperty("qnl",  UrlApi.md5(url.toString()));
            conn.setDoInput(true);
            conn.setConnectTimeout(30000);

            conn.connect();

            md5 = conn.getHeaderField("ETag");

            if(md5!=null){
                // An ETag sent as "abc" in quotes yields abc.
                md5 = md5.replace("\"","");
            }

            conn.disconnect();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return md5;
    }

    @Override
    protected void onPostExecute(String result) {
        if(mDlImgListener!=null){
            mDlImgListener.onMd5Obtained(mResourceToDl, result);
        }
    }
}
