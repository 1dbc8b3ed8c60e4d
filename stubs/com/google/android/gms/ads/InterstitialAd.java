package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd. No ad network is asked: a request for
 * an ad unit id is filled unless the id is empty, and a shown ad is closed by the player a few
 * seconds later. Callbacks reach the listener on the main looper, as the SDK's do.
 */
public class InterstitialAd {
    private static final String TAG = "AdMob";
    private static final long SHOWN_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean ready;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "loadAd " + adUnitId);
        handler.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                Log.w(TAG, "failed to load: no ad unit id");
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            } else {
                ready = true;
                Log.i(TAG, "loaded " + adUnitId);
                listener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!ready) {
            Log.w(TAG, "show " + adUnitId + ": no ad ready");
            return;
        }
        ready = false;
        Log.i(TAG, "showing " + adUnitId);
        listener.onAdOpened();
        handler.postDelayed(() -> {
            Log.i(TAG, "closed " + adUnitId);
            listener.onAdClosed();
        }, SHOWN_MILLIS);
    }
}
