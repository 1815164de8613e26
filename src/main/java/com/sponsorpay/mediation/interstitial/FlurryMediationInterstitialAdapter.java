/*
 * Wraps a Flurry interstitial as a mediation adapter. The constructor starts a fetch, and the
 * Flurry listener callbacks report availability, impressions, clicks, closes and errors to the
 * base class. Closing an ad starts the next fetch. mAdIsBeingFetched prevents overlapping fetches:
 * initInterstitial sets it, and onFetched or onError clears it. show locks the activity to the
 * orientation captured at fetch time, and onClose restores the orientation that was in place
 * before.
 */
package com.sponsorpay.mediation.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.flurry.android.ads.FlurryAdTargeting;
import com.sponsorpay.mediation.FlurryMediationAdapter;
import com.sponsorpay.mediation.SPMediationConfigurator;
import com.sponsorpay.mediation.utils.NetworkHelper;
import com.sponsorpay.publisher.interstitial.mediation.SPInterstitialMediationAdapter;

import java.lang.ref.WeakReference;

/**
 * Defines the actual integration of the Flurry Mobile Ad banners into the SDK as a mediation adapter for the
 * Interstitials format.
 *
 */
public class FlurryMediationInterstitialAdapter extends SPInterstitialMediationAdapter<FlurryMediationAdapter> implements FlurryAdInterstitialListener {

    private static final String TAG = "FlurryMediationInterstitialAdapter";
    private static final String NO_INTERNET = "NO_INTERNET_CONNECTION";
    private static final String FILL_FAILED = "FILL_FAILED";
    /**
     * Replaced by a new instance on every fetch started in initInterstitial.
     */
    private FlurryAdInterstitial mAd;
    private WeakReference<Context> mActContext;
    /**
     * A Configuration orientation value captured when the fetch starts, then applied by show.
     */
    private int mRequestOrientation;
    private FlurryAdTargeting mTestAdTargeting = new FlurryAdTargeting();
    /**
     * True from fetchAd until onFetched or onError; while it is true, initInterstitial does
     * nothing.
     */
    private boolean mAdIsBeingFetched = false;
    /**
     * Saved by show and restored in onClose.
     */
    private int mPreviousOrientation;
    private WeakReference<Activity> mShownActivity;

    public FlurryMediationInterstitialAdapter(FlurryMediationAdapter parentAdapter, Context context) {
        super(parentAdapter);
        this.mActContext = new WeakReference<Context>(context);
        // Set before initInterstitial because that method attaches this targeting to each new ad.
        mTestAdTargeting.setEnableTestAds(parentAdapter.shouldEnabledTestAds());
        initInterstitial();
    }

    @Override
    protected boolean show(final Activity targetActivity) {

        // When offline, an error event is fired and false is returned without changing the
        // orientation.
        if(NetworkHelper.isDeviceOnline(targetActivity)) {
            mPreviousOrientation = targetActivity.getRequestedOrientation();
            mShownActivity = new WeakReference<Activity>(targetActivity);
            // Only ORIENTATION_LANDSCAPE locks landscape; any other captured value, including
            // undefined, locks portrait.
            targetActivity.setRequestedOrientation(mRequestOrientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mAd.displayAd();
            return true;
        } else {
            fireShowErrorEvent(NO_INTERNET);
        }
        return false;
    }

    @Override
    protected void checkForAds(Context appContext) {
        //If ad is not being 'fetched' (like the requestAd() in other mediation sources - not pro-actively
        //fetching/displaying an ad
        if(mAd.isReady()) {
            setAdAvailable();
        } else if(!mAdIsBeingFetched) {
            // Starts a new fetch only when the ad is not ready and no fetch is in flight.
            initInterstitial();
        }
    }

    // ##################### Interstitial Listener Callbacks #####################


    @Override
    public void onAppExit(FlurryAdInterstitial adInterstitial) {

    }

    @Override
    public void onClicked(FlurryAdInterstitial adInterstitial) {
        fireClickEvent();
    }

    @Override
    public void onClose(FlurryAdInterstitial adInterstitial) {
        fireCloseEvent();
        // The weak reference may already be cleared, and then the orientation is left as it is.
        Activity shownActivity = mShownActivity != null ? mShownActivity.get() : null;
        if (shownActivity != null) {
            shownActivity.setRequestedOrientation(mPreviousOrientation);
        }
        mShownActivity = null;
        // Clearing the activity first means a later close cannot restore orientation on a stale
        // activity.
        initInterstitial();
    }

    @Override
    public void onDisplay(FlurryAdInterstitial adInterstitial) {

        fireImpressionEvent();
    }

    @Override
    public void onError(FlurryAdInterstitial adInterstitial, FlurryAdErrorType flurryAdErrorType, int i) {
        // The error type and code are ignored, and FILL_FAILED is always reported. Clearing the
        // flag lets checkForAds retry.
        fireValidationErrorEvent(FILL_FAILED);
        mAdIsBeingFetched = false;
    }

    @Override
    public void onFetched(FlurryAdInterstitial adInterstitial) {
        setAdAvailable();
        mAdIsBeingFetched = false;
    }

    @Override
    public void onRendered(FlurryAdInterstitial adInterstitial) {

    }

    @Override
    public void onVideoCompleted(FlurryAdInterstitial adInterstitial) {

    }

    // ##################### Interstitial utility methods #####################

    private void initInterstitial() {
        Context context = mActContext.get();
        if (!mAdIsBeingFetched && context != null) {
            // Uses the weakly held context; once it has been collected, no new ad is made.
            mAd = new FlurryAdInterstitial(context, getAdSpaceFromConfig());
            mAd.setTargeting(mTestAdTargeting);
            mAd.setListener(this);
            //Save request orientation
            mRequestOrientation = context.getResources().getConfiguration().orientation;
            mAd.fetchAd();
            mAdIsBeingFetched = true;
        }
    }

    private String getAdSpaceFromConfig() {
        // Looks up the ad space under this adapter's name.
        return SPMediationConfigurator.getConfiguration(getName(), "interstitial.ad.name.space", String.class);
    }


}
