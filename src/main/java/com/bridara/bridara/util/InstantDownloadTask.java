/*
 * Sends one asynchronous HTTP request and always answers a RequestListener with a JSONObject. A
 * constructor stores the URL, method and JSON body, and start or execute then calls run. run
 * installs the pinned socket factory outside dev mode, wraps the listener via
 * SocialCalls.wrapperListener, adds the version, qnl and udid headers and enqueues the call.
 * Results arrive on an OkHttp worker thread and are posted to mHandler when it is set. Every
 * failure reaches the listener as {"error":true}.
 */
package com.bridara.bridara.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.User;
import com.bridara.bridara.social.SocialCalls;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class InstantDownloadTask {

	public RequestListener mRequestListener;
	public Handler mHandler;

	private String mUrl;
	private String mMethod = "GET";
	private JSONObject mJsonPost;
	/**
	 * Static, so the setSslSocketFactory call in run changes the factory for requests from every
	 * instance.
	 */
	private static OkHttpClient client = new OkHttpClient();
	private SocketFactory mSocketFactoryProd;

	public InstantDownloadTask(RequestListener listener) {
		this.mRequestListener = listener;
	}

	/**
	 * Builds a TLS socket factory whose trust managers accept only certificates that chain to the
	 * BKS keystore in R.raw.mykeystore. Any failure is logged and returns null instead of
	 * throwing.
	 */
	public static SSLSocketFactory getPinnedCertSslSocketFactory(Context context) {
		try {


			KeyStore trusted = KeyStore.getInstance("BKS");
			InputStream in = context.getResources().openRawResource(R.raw.mykeystore);

			trusted.load(in, "KEYSTORE_PASSWORD".toCharArray());
			// Create a TrustManager that trusts the CAs in our
			// KeyStore
			SSLContext tlsContext = SSLContext.getInstance("TLS");

			String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
			tmf.init(trusted);

			// Initialize the SSLContext with the pinned trust managers.
			tlsContext.init(null, tmf.getTrustManagers(), null);
			return tlsContext.getSocketFactory();

		} catch (Exception e) {
			Log.e("MyApp", e.getMessage(), e);
			return null;
		}
	}

	public void run() throws Exception {
		Log.v("REQ2", "Request start URL=" + this.mUrl);

		if (!RalrerixApplication.USE_DEV) {
			if (mSocketFactoryProd == null) {
				mSocketFactoryProd = getPinnedCertSslSocketFactory(RalrerixApplication.getInstance());
			}
			client.setSslSocketFactory((SSLSocketFactory) mSocketFactoryProd);
		}

		if (mMethod.equals("POST")) {
			Log.v("REQ2", "POST, Data=" + mJsonPost.toString());
		}

		// Reassigned on each run, so the callbacks below deliver through the wrapper, which also
		// receives the posted JSON.
		this.mRequestListener = SocialCalls.wrapperListener(RalrerixApplication.getInstance(), mRequestListener, mJsonPost);

		RequestBody body = null;
		String quickness = null;
		// Any method other than GET needs a non-null mJsonPost. The qnl header is md5 of the URL
		// for GET and md5 of the JSON text otherwise. A form body is built for every non-GET
		// method but attached only for POST.
		if (mMethod.equals("GET")) {
			quickness = md5(mUrl);
		} else {
			String postData = mJsonPost.toString();
			body = new FormEncodingBuilder()
					.add("json-data", mJsonPost.toString())
					.build();
			quickness = md5(postData);
		}
		Request.Builder reqBuilder = new Request.Builder();
		reqBuilder.url(mUrl);
		if (mMethod.equals("POST")) {
			reqBuilder.post(body);
		}
		reqBuilder.addHeader("bridara-version", RalrerixApplication.APP_VERSION);
		reqBuilder.addHeader("qnl", quickness);
		if (!"".equals(User.mUuid)) {
			reqBuilder.addHeader("udid", User.mUuid);
		}

		Request request = reqBuilder.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				e.printStackTrace();
				try {
					final JSONObject jerror = new JSONObject();
					jerror.put("error", true);

					if (mHandler != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mRequestListener.onTaskComplete(jerror);
							}
						});
					} else {
						mRequestListener.onTaskComplete(jerror);
					}

				} catch (Exception e1) {
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				Log.v("REQ2", "onResponse Code=" + response.code());
				// A non-2xx status is reported like a network failure, and the body is not read.
				if (!response.isSuccessful()) {
					try {
						final JSONObject jerror = new JSONObject();
						jerror.put("error", true);

						if (mHandler != null) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mRequestListener.onTaskComplete(jerror);
								}
							});
						} else {
							mRequestListener.onTaskComplete(jerror);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						String resp = response.body().string();
						Log.v("REQ2", "RESP=" + resp);
						final JSONObject jresp = new JSONObject(resp);

						if (mHandler != null) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mRequestListener.onTaskComplete(jresp);
								}
							});
						} else {
							mRequestListener.onTaskComplete(jresp);
						}
					} catch (IOException | JSONException e) {
						e.printStackTrace();
						// A body that cannot be read or is not JSON becomes a failure, so the
						// listener still gets the error object.
						onFailure(response.request(), new IOException(e));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public InstantDownloadTask(String url, String method, JSONObject jsonPost, RequestListener listener) {
		this(url, method, jsonPost, listener, null);
	}

	public InstantDownloadTask(String url, String method, JSONObject jsonPost, RequestListener listener, Handler handler) {
		this(listener);
		// A null URL, or one not starting with http, is treated as relative and prefixed with
		// UrlApi.getApiURL(true). A null URL therefore yields the base followed by the text null.
		this.mUrl = (url == null || !url.startsWith("http")) ? UrlApi.getApiURL(true) + url : url;
		this.mMethod = method;
		mJsonPost = jsonPost;
		mHandler = handler;
	}

	protected void onProgressUpdate(Integer... progress) {
	}

	/**
	 * Stores path exactly as given, without the base-URL prefix the constructor applies.
	 */
	public void execute(String path) {
		this.mUrl = path;
		start();
	}

	public void start() {
		try {
			run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancel() {
	}

	/**
	 * Returns the hex MD5 of a fixed prefix plus the file part of url, meaning its path and query.
	 * Text that is not a URL, such as a JSON body, is hashed whole. BigInteger drops leading zero
	 * digits, so the loop pads the result back to 32: a digest starting with byte 0x0a gives 31
	 * characters and gets one zero prepended.
	 */
	public static String md5(String url) {
		try {
			String path = "";

			try {
				path = "SIGNING_SALT" + new java.net.URL(url).getFile().trim();
			} catch (Exception e) {
				path = "SIGNING_SALT" + url;
			}
			MessageDigest mdEnc = MessageDigest.getInstance("MD5");
			mdEnc.update(path.getBytes(), 0, path.getBytes().length);
			String m1 = new BigInteger(1, mdEnc.digest()).toString(16); // Hex digest
			while (m1.length() < 32) m1 = "0" + m1;

			return m1;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

}
