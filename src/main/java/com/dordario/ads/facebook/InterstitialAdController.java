/*
 * Wraps one Audience Network interstitial per placement and listens to it, tracking whether an ad
 * is on screen. Loads run on the shared activity's UI thread and are skipped while showing; a
 * refresh during that time replaces the ad object and loads again.
 */
package com.dordario.ads.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dordario.projectz.References;

public class InterstitialAdController implements InterstitialAdListener {

    private InterstitialAd interstitialAd;
    private String placementId;
    private boolean isShowingAd = false;

    public InterstitialAdController(String placementId) {
        this.placementId = placementId;
        interstitialAd = new InterstitialAd(References.getSharedContext(), placementId);
        interstitialAd.setAdListener(this);
    }

    public void loadInterstitial() {
        if(!isShowingAd) {
            References.getSharedActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.loadAd();
                }
            });
        }
    }

    public boolean hasInterstitial() {
        return interstitialAd.isAdLoaded();
    }

    public void showInterstitial() {
        // The flag is set only if the SDK reports that the ad was displayed.
        if (interstitialAd.show()) {
            isShowingAd = true;
        }
    }

    public void destroyInterstitial() {
        interstitialAd.destroy();
    }

    public void refreshInterstitial() {
        if(isShowingAd) {
            isShowingAd = false;
            interstitialAd.destroy();
            // The new ad needs this controller as its listener again, and the flag was cleared
            // first so the load below is not skipped.
            interstitialAd = new InterstitialAd(References.getSharedContext(),placementId);
            interstitialAd.setAdListener(this);
            loadInterstitial();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override public void onAdLoaded(Ad ad) {}

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // After dismissal a refresh leaves the current ad object in place, since the flag it
        // checks is now false.
        isShowingAd = false;
    }

    @Override
    public void onAdClicked(Ad ad) {
    }
}
