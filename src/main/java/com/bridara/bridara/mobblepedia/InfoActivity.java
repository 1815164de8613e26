/*
 * Shows the info sheet for one Ralrerix kind from the serialized object in the launch intent:
 * name, description, height, weight and a cached thumbnail that is greyed out when the player does
 * not own the kind. For catchable kinds a WebView loads a map page while a pulsing label runs,
 * until page script calls the MobbCall bridge, whose update() hides the progress views and shows
 * the weather icon chosen by the "weather" extra. When an egg is named, a button opens the shop on
 * that egg.
 */
package com.bridara.bridara.mobblepedia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.shop.Shopv3Activity;
import com.bridara.bridara.util.RalrerixLogger;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.UrlApi;

/**
 * Mobblepedia sheet for one Ralrerix kind. It expects a serializable "ralrerix" extra. Optional extras
 * are "catchable", "eggId"/"eggName" and "weather".
 */
public class InfoActivity extends MActivity {

    private ImageView mImg, mMapImg, mWeatherImg;
    private TextView mTxtName, mTxtDescr, mTxtRetrievingData, mTxtHeight, mTxtWeight;

    private Button mButtonEgg;
    /**
     * Deserialized from the launch intent; RalrerixPediaActivity.launchRalrerixFiche fills it with
     * kind id, name, description, height and weight.
     */
    private Ralrerix mRalrerix;
    private View mProgressMap;
    /**
     * Raw "weather" extra, read in onCreate but mapped to an icon only when JsInterface.update
     * runs.
     */
    private String mWeather;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mobblepedia_info_activity);

        mImg = (ImageView) findViewById(R.id.img);
        mTxtName = (TextView) findViewById(R.id.name);
        mTxtDescr = (TextView) findViewById(R.id.descr);
        mMapImg = (ImageView) findViewById(R.id.mapRalrerix);
        mButtonEgg = (Button) findViewById(R.id.buttonegg);
        // No null check follows, so launching without a "ralrerix" extra fails at the first field
        // access.
        mRalrerix = (Ralrerix) getIntent().getSerializableExtra("ralrerix");
        mWeatherImg = (ImageView) findViewById(R.id.imgWeather);
        Log.v("M", "Ralrerix received in info is " + mRalrerix);

        mTxtName.setText(mRalrerix.mName);
        mTxtDescr.setText(mRalrerix.mDescription);
        mTxtHeight = (TextView) findViewById(R.id.txtHeight);
        mTxtWeight = (TextView) findViewById(R.id.txtWeight);

        mTxtRetrievingData = (TextView) findViewById(R.id.txtRetrievingData);
        mTxtRetrievingData.setTypeface(MActivity.getFont(this));
        mTxtName.setTypeface(getFont());

        mProgressMap = findViewById(R.id.progressBarMap);

        // notcatchable layout
        View cantcatchlayout = findViewById(R.id.notcatchablelayout);
        TextView notcatchabletxt = (TextView) findViewById(R.id.notcachable);
        notcatchabletxt.setTypeface(getFont());

        //WebView
        WebView wv = (WebView) findViewById(R.id.webView1);
        wv.loadUrl(UrlApi.getUrlRalrerixMap(mRalrerix.mKindId));
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy of the map, even a stale one, before going
        // to the network.
        wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.setVerticalScrollBarEnabled(false);
        wv.setBackgroundColor(Color.TRANSPARENT);
        // Registers JsInterface under the JavaScript name MobbCall, so page scripts can call
        // MobbCall.update() once JavaScript is enabled on the next line.
        wv.addJavascriptInterface(new JsInterface(), "MobbCall");
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The load is cancelled whenever an SslError is passed in; proceed() is reached
                // only when the error argument is null.
                if (error != null) {
                    handler.cancel();
                } else {
                    handler.proceed();
                }
            }
        });

        // These two setters exist from API 16 (Jelly Bean), so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            wv.getSettings().setAllowUniversalAccessFromFileURLs(true);
            wv.getSettings().setAllowFileAccessFromFileURLs(true);
        }

        // Uses the same cache key, "pedia_" plus kind id (e.g. "pedia_12"), that the grid adapter
        // writes after downloading a thumbnail, so a thumbnail already downloaded there is reused
        // here.
        mImg.setImageBitmap(mImgCache.getBitmap("pedia_" + mRalrerix.mKindId));
        UiUtil.styleButton(this, mButtonEgg, 3);

        //show of hide the 'can't catch this ralrerix' layout
        if (getIntent().getBooleanExtra("catchable", false) == false) {
            findViewById(R.id.wrapperwebview).setVisibility(View.GONE);
            cantcatchlayout.setVisibility(View.VISIBLE);
        } else {
            cantcatchlayout.setVisibility(View.GONE);
            // loading
            Animation anim = new AlphaAnimation(1.0f, 0.2f);
            anim.setDuration(300);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            mTxtRetrievingData.startAnimation(anim);
        }

        // Only the presence of eggName decides the egg button; a missing eggId then defaults to 0.
        if (getIntent().hasExtra("eggName")) {
            final int eggId = getIntent().getIntExtra("eggId", 0);
            final String eggName = getIntent().getStringExtra("eggName");
            Log.v("egg", "has egg " + eggId + " " + eggName);
            //get egg img

            final Bitmap img_egg = mImgCache.getBitmap("egg_" + eggId);
            BitmapDrawable drawable = new BitmapDrawable(img_egg);

            mButtonEgg.setCompoundDrawablesWithIntrinsicBounds(
                    null, // left
                    null,//
                    drawable, // right
                    null
            );
            mButtonEgg.setCompoundDrawablePadding(5);
            mButtonEgg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(InfoActivity.this, Shopv3Activity.class);
                    // The shop receives the egg as "egg." plus its id, e.g. eggId 4 gives "egg.4".
                    i.putExtra("openItem", "egg." + eggId);
                    startActivity(i);
                }
            });

            // The egg name is uppercased before formatting and the whole formatted string again
            // afterwards, so the label is fully uppercase.
            String text = getString(R.string.mobblepedia_available_in_egg, eggName.toUpperCase()).toUpperCase();
            mButtonEgg.setText(text);
        } else {
            mButtonEgg.setVisibility(View.GONE);
        }

        mWeather = getIntent().getStringExtra("weather");
        // Stays hidden until JsInterface.update runs and finds a known weather value.
        mWeatherImg.setVisibility(View.GONE);

        mTxtHeight.setText(mRalrerix.mHeight);
        mTxtWeight.setText(mRalrerix.mWeight);

        // Applies the greyscale filter when the player does not own this kind, matching the grid.
        RalrerixPediaActivity.setColorThumbNail(mImg, mRalrerix.mKindId);

        // log
        Bundle bundle = new Bundle();
        bundle.putString("ralrerix", mRalrerix.mName);
        RalrerixLogger.logEvent("Open Mobblepedia fiche", bundle);
    }


    /**
     * Only logs; the map page's call reaches JsInterface.update, not this method.
     */
    public void update() {
        Log.v("M", "UPDATE from InfoActivity");
    }

    public class JsInterface {

        /**
         * The annotation makes this method callable from page JavaScript on API 17 and above.
         */
        @JavascriptInterface
        public void update() {

            // Bridge calls arrive on a WebView background thread, so view changes are posted to
            // the UI thread.
            InfoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressMap.setVisibility(View.GONE);
                    mTxtRetrievingData.clearAnimation();
                    mTxtRetrievingData.setVisibility(View.GONE);
                    // Putting the literal first tolerates a null extra. "all", null and unknown
                    // values hide the icon, while rainy, sunny, cloudy and snowy each show their
                    // radar drawable.
                    if ("all".equals(mWeather)) {
                        mWeatherImg.setVisibility(View.GONE);
                    } else if ("rainy".equals(mWeather)) {
                        mWeatherImg.setImageResource(R.drawable.radar_weather_rain);
                        mWeatherImg.setVisibility(View.VISIBLE);
                    } else if ("sunny".equals(mWeather)) {
                        mWeatherImg.setImageResource(R.drawable.radar_weather_sunny);
                        mWeatherImg.setVisibility(View.VISIBLE);
                    } else if ("cloudy".equals(mWeather)) {
                        mWeatherImg.setImageResource(R.drawable.radar_weather_cloudy);
                        mWeatherImg.setVisibility(View.VISIBLE);
                    } else if ("snowy".equals(mWeather)) {
                        mWeatherImg.setImageResource(R.drawable.radar_weather_snow);
                        mWeatherImg.setVisibility(View.VISIBLE);
                    } else {
                        mWeatherImg.setVisibility(View.GONE);
                    }
                }
            });

            Log.v("M", "update JSINTERFACE");
        }
    }

    /**
     * Fixed name for this screen, distinct from the grid's "mobblepedia".
     */
    @Override
    public String getName() {
        return "infopedia";
    }
}
