/*
 * Runs one HTTP request to the app's API on a background thread and hands the parsed JSON reply to
 * a RequestListener. start() wraps the listener, prefixes the API base URL and executes the task.
 * doInBackground builds a client, sends a GET or a form-encoded POST with hash and identity
 * headers, retries up to nbMaxTries times, and returns either the body or "{success:0}".
 * onPostExecute parses that string, broadcasts a re-login intent when data.needReLogin is true,
 * and otherwise calls the listener, passing {"error":true} when parsing fails. A static list
 * tracks live tasks so killAllTasks can cancel them, and setTimeout and setMaxNbTries must be
 * called before start.
 */
package com.bridara.bridara.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bridara.bridara.BackgroundService;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.core.User;
import com.bridara.bridara.social.SocialCalls;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTask extends MAsyncTask<String, Boolean, String> {
	/**
	 * Shared by all instances; each constructed task is added here and is removed in onCancelled
	 * or onPostExecute.
	 */
	public static ArrayList<DownloadTask> mDownloadTasks = new ArrayList<DownloadTask>();

	public RequestListener mRequestListener;

	public DownloadTask(RequestListener pRequestListener) {
		mRequestListener = pRequestListener;
		// A task is registered at construction, not at start, so killAllTasks can reach it even
		// before it runs.
		mDownloadTasks.add(this);
	}
	
	/**
	 * Instantiate the task
	 * 
	 * @param pUrl
	 * @param pMethod
	 * @param pJsonPost
	 * @param pRequestListener
	 */
	public DownloadTask(String pUrl, String pMethod, JSONObject pJsonPost, RequestListener pRequestListener) {
		// mMethod defaults to "GET", and any other value, not only "POST", takes the POST branch
		// in doInBackground.
		this(pRequestListener);
		mUrl = pUrl;
		mMethod = pMethod;
		mJsonPost = pJsonPost;
	}

	@Override
	protected String doInBackground(String... params) {
        	
			// The watchdog is armed only when setTimeout was called. It cancels the task if
			// onPostExecute has not run after mTimeout ms, which bounds the whole request
			// including retries.
			if (mHasSetTimeOut)
				launchTimerTimeOut();	
			
			// The URL comes through execute(mUrl) in start(), already prefixed with the API base.
			String url = params[0];
			
        	// Records the request time in a static field that BackgroundService reads.
        	BackgroundService.mLastRequest=System.currentTimeMillis();
        	Log.v("keepalive", "DownloadTask starting : refreshing value of isAlive = "+BackgroundService.mLastRequest);
			
			if (mJsonPost != null)
				Log.v("REQ", "sending with data :  " + mJsonPost.toString());
			
			Thread.currentThread().setName("Task_" + url);
			
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, mTimeout);
			HttpConnectionParams.setSoTimeout(httpParameters, mTimeout);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			// For https URLs the client is rebuilt with its own scheme registry, an https socket
			// factory from UrlApi, HTTP/1.1 and no Expect-continue. Plain http keeps the client
			// built from httpParameters.
			if (url.startsWith("https")) {
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https", UrlApi.getSocketFactory(mForceNoPeerVerification), 443));
				if (mForceNoPeerVerification){
					// The flag is one-shot: it affects only this request's socket factory and is
					// then cleared.
					mForceNoPeerVerification=false;
				}
				
				HttpParams params2 = new BasicHttpParams();
				params2.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
				params2.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(30));
				params2.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
				HttpProtocolParams.setVersion(params2, HttpVersion.HTTP_1_1);
				HttpConnectionParams.setConnectionTimeout(params2, mTimeout);
				HttpConnectionParams.setSoTimeout(params2, mTimeout);
				SingleClientConnManager mgr = new SingleClientConnManager(params2, schemeRegistry);
				httpClient =  new DefaultHttpClient(mgr, params2);

				Log.v("M", "url.startsWith HTTPS");
			} else {
				httpClient = new DefaultHttpClient(httpParameters);
			}
			
			HttpRequestBase httpRequest;
			if (mMethod.equals("GET")) {
				httpRequest = new HttpGet(url);
				// For GET the qnl header is the md5 of the full URL. For POST it is the md5 of the
				// JSON text, so the header covers whatever carries the payload.
				httpRequest.addHeader("qnl", UrlApi.md5(url));
				
			} else {
				HttpPost httpPost = new HttpPost(url);
				httpRequest = (HttpPost) httpPost;
				
				if (mJsonPost != null) {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					
					String jsonDataString = mJsonPost.toString();

					// The whole JSON object travels as one form field named json-data, giving a
					// body such as json-data=%7B...%7D.
					nameValuePairs.add(new BasicNameValuePair("json-data", jsonDataString));
					httpRequest.addHeader("qnl", UrlApi.md5(jsonDataString));
					try {
						String param = URLEncodedUtils.format(nameValuePairs, HTTP.UTF_8);
						param.replaceAll("\\+", "%20");
						StringEntity entity = new StringEntity(param, HTTP.UTF_8);
						entity.setContentType("application/x-www-form-urlencoded");
						httpPost.setEntity(entity);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			
			

			httpRequest.addHeader("bridara-version", RalrerixApplication.APP_VERSION);
			// The udid header is sent only once User.mUuid is non-empty.
			if (!"".equals(User.mUuid))
				httpRequest.addHeader("udid", User.mUuid);
			
			HttpResponse response = null;
			InputStream is = null;
			boolean success = false;
			int responseCode=0;
			try {
				// Retry until a 200 response or nbMaxTries attempts
				for (int i = 0; !success && i < nbMaxTries; i++) {
					try {
						response = httpClient.execute(httpRequest);
						Log.v("REQ", "Req n\ufffd" + i + " responseCode=" + responseCode);
						responseCode = response.getStatusLine().getStatusCode();
						
						success = responseCode == HttpStatus.SC_OK;
						if (!success && nbMaxTries > 1) {
							try {
								Thread.sleep(DURATION_BEFORE_RETRY);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (nbMaxTries > 1) {
							try {
								Thread.sleep(DURATION_BEFORE_RETRY);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}
				}

				is = response.getEntity().getContent();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				return "{success:0}";
			} catch (javax.net.ssl.SSLPeerUnverifiedException e) {
				e.printStackTrace();
				return "{success:0}";
			} catch (Exception e) {
				e.printStackTrace();
				return "{success:0}";
			}

			String result = null;
			try {
				// Reads the whole body in 1024-byte chunks. bos.toString() decodes with the
				// platform default charset.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int bytecount = 0;
				while ((bytecount = is.read(buffer, 0, buffer.length)) != -1) {
					bos.write(buffer, 0, bytecount);
				}
				
				result = bos.toString();
				Log.v("REQ", result);
			} catch (SSLPeerUnverifiedException e) {
				e.printStackTrace();
				return "{success:0}";
			} catch (Exception e) {
				e.printStackTrace();
				return "{success:0}";
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			// Only a final 200 returns the body. Every other path returns the same failure string,
			// which onPostExecute parses as an object with success 0.
			if (responseCode == HttpStatus.SC_OK) {
				return result;
			} else {
				return "{success:0}";
			}
			
		}

	private void launchTimerTimeOut() {
		Timer timer = new Timer();
		// The TimerTask runs on the Timer's own thread and checks mHasBeenExecuted, which is set
		// in onPostExecute.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!mHasBeenExecuted){
					Log.v("timer", "Cancelling timeout");
					DownloadTask.this.cancel(true);
				}
			}
		}, mTimeout);
		
	}

	/**
	 * Set by setTimeout; it decides whether doInBackground arms the cancel timer.
	 */
	private boolean mHasSetTimeOut=false;
	private boolean mHasBeenExecuted=false;

	private boolean mForceNoPeerVerification=false;

	private boolean mIsSecure = true;
	
	public boolean mLogToFile=false;

	private String	mMethod			= "GET";
	private JSONObject mJsonPost;
	/**
	 * Counts total attempts, not extra retries. Below 1, no attempt is made, so response stays
	 * null and the failure string is returned.
	 */
	private int nbMaxTries = 1;

	/**
	 * Wait between attempts in ms, used only when nbMaxTries is greater than 1.
	 */
	private int DURATION_BEFORE_RETRY = 4000;

	private boolean mSynchronize = true;

	/**
	 * Used as the connect timeout, the socket timeout and the watchdog delay alike.
	 */
	private int mTimeout = 6000;

	private String mUrl;

	private Context	mCtx;

	private static int counter = 0;

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Cancelled tasks leave the static list here, so killAllTasks will not revisit them.
		mDownloadTasks.remove(this);
		Log.v("M", "Task cancelleld");
	}

	@Override
	protected void onPostExecute(String result) {
		mHasBeenExecuted=true;
		mDownloadTasks.remove(this);
		counter--;

		JSONObject resultObject;
		try {
			// Text that is not JSON, including a null result, throws here and falls through to the
			// catch.
			resultObject = new JSONObject(result);
			if (mRequestListener != null) {
				// A reply such as {"data":{"needReLogin":true}} triggers the re-login broadcast
				// instead of the listener, so the listener gets no callback for it.
				if (resultObject.has("data") && resultObject.optJSONObject("data") != null
						&& resultObject.getJSONObject("data").optBoolean("needReLogin",false) == true) {
					Intent intent = new Intent("com.bridara.bridara.needrelogin");
					RalrerixApplication.getInstance().sendBroadcast(intent);
				} else {
					Log.v("REQ", "mRequestListener.onTaskComplete");
					mRequestListener.onTaskComplete(resultObject);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure the listener receives {"error":true} instead of the reply.
			resultObject = new JSONObject();
			try {
				resultObject.put("error", true);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (mRequestListener != null) {
				mRequestListener.onTaskComplete(resultObject);
			}
		}
	}

	protected void onProgressUpdate(Integer... values) {

	}


	public void setMaxNbTries(int max) {
		nbMaxTries = max;
	}

	/**
	 * Must be called before start, since doInBackground reads both mTimeout and mHasSetTimeOut.
	 */
	public void setTimeout(int timeout) {
		mTimeout = timeout;
		mHasSetTimeOut=true;
	}

	public void start() {
		// Before execution the listener is replaced by a SocialCalls wrapper built with the posted
		// JSON, so onPostExecute calls the wrapper rather than the original listener.
		mRequestListener = SocialCalls.wrapperListener(mCtx, mRequestListener, mJsonPost);
		// mUrl holds a path relative to the API base, and mIsSecure selects which base is used.
		mUrl = UrlApi.getApiURL(mIsSecure) + mUrl;
		execute(mUrl);
		// Counts started tasks and is decremented in onPostExecute.
		counter++;
		Log.v("counter", "start(), counter is at " + counter + "   url=" + mUrl);
	}

	public static void killAllTasks() {
		Iterator<DownloadTask> i = mDownloadTasks.iterator();
		while (i.hasNext()) {
			DownloadTask dt = i.next();
			// cancel(true) asks each task to stop, and onCancelled then removes it from
			// mDownloadTasks.
			dt.cancel(true);
		}
	}
}
