/*
 * Wraps one AdMob interstitial per ad unit and acts as its own listener. Loads and shows are
 * posted to the shared activity's UI thread, and a ready flag is set by the load callback and
 * cleared on close, which immediately requests the next ad.
 */
package com.dordario.ads.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dordario.projectz.References;

public class AdMobInterstitialAdController extends AdListener
{

    private InterstitialAd mInterstitialAd;
    /**
     * Written only by the listener callbacks; hasInterstitial returns it directly.
     */
    private boolean isAdLoaded;

    AdMobInterstitialAdController(String adUnitId) {
        init(adUnitId);
    }

    private void init(String adUnitId) {
        mInterstitialAd = new InterstitialAd(References.getSharedContext());
        mInterstitialAd.setAdUnitId(adUnitId);
        mInterstitialAd.setAdListener(this);
    }

    public void loadInterstitial() {
        // A ready ad is not reloaded; after a failed load the flag stays false, so a later call
        // tries again.
        if(!isAdLoaded) {
            References.getSharedActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }
    }

    public boolean hasInterstitial() {
        return isAdLoaded;
    }

    public void showInterstitial() {
        References.getSharedActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                mInterstitialAd.show();
            }
        });
    }

    @Override
    public void onAdClosed() {
        // Only a close that follows a successful load clears the flag and fetches a replacement.
        if(isAdLoaded) {
            isAdLoaded = false;
            loadInterstitial();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdLoaded() {
        isAdLoaded = true;
    }

    @Override public void onAdLeftApplication() {}

    @Override public void onAdOpened() {}
}
