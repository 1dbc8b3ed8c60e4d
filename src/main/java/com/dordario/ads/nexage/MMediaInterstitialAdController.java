/*
 * Wraps one Millennial Media interstitial for a single placement id, fetching and displaying it on
 * the shared activity's UI thread and keeping readiness in the isLoaded flag. The flag is set by
 * the fetch result inside the posted runnable and by the requestCompleted callback. When an
 * overlay closes after a loaded ad, the flag is cleared and a new load starts, so the next show
 * can find an ad ready.
 */
package com.dordario.ads.nexage;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.RequestListener;
import com.dordario.projectz.References;

public class MMediaInterstitialAdController implements RequestListener {

    private MMInterstitial interstitialAd = null;
    private boolean isLoaded = false;

    public MMediaInterstitialAdController(String apId) {
        init(apId);
    }

    /**
     * A fresh request is attached before the fetch is posted, and hasInterstitial keeps returning
     * the previous state until the runnable or a callback updates the flag.
     */
    public void loadInterstitial() {
        interstitialAd.setMMRequest(new MMRequest());
        References.getSharedActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.fetch();
                if (interstitialAd.isAdAvailable()) {
                    isLoaded = true;
                } else {
                    isLoaded = false;
                }
            }
        });
    }

    public boolean hasInterstitial() {
        return isLoaded;
    }

    public void showInterstitial() {
        References.getSharedActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.display();
            }
        });
    }

    private void init(String apId) {
        interstitialAd = new MMInterstitial(References.getSharedContext());
        interstitialAd.setApid(apId);
        interstitialAd.setListener(this);
    }

    @Override
    public void MMAdOverlayClosed(MMAd mmAd) {
        // A close with the flag already false starts no new fetch.
        if (isLoaded) {
            isLoaded = false;
            loadInterstitial();
        }
    }

    @Override
    public void MMAdOverlayLaunched(MMAd mmAd) {

    }

    @Override
    public void MMAdRequestIsCaching(MMAd mmAd) {

    }

    @Override
    public void onSingleTap(MMAd mmAd) {

    }

    @Override
    public void requestCompleted(MMAd mmAd) {
        isLoaded = true;
    }

    @Override
    public void requestFailed(MMAd mmAd, MMException e) {

    }
}
