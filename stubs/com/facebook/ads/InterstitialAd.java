package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the Audience Network SDK's InterstitialAd. No ad network is asked: a placement id
 * is filled unless it is empty, and a shown ad is dismissed by the player a few seconds later.
 * Callbacks reach the listener on the main looper; a destroyed ad calls nobody back.
 */
public class InterstitialAd implements Ad {
    private static final String TAG = "AudienceNetwork";
    private static final long SHOWN_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + placementId);
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(placementId)) {
                AdError error = new AdError(AdError.NO_FILL_ERROR_CODE, "no placement id");
                Log.w(TAG, "error " + error);
                listener.onError(this, error);
            } else {
                loaded = true;
                Log.i(TAG, "loaded " + placementId);
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            Log.w(TAG, "show " + placementId + ": no ad loaded");
            return false;
        }
        loaded = false;
        Log.i(TAG, "showing " + placementId);
        handler.post(() -> {
            if (!destroyed) {
                listener.onInterstitialDisplayed(this);
            }
        });
        handler.postDelayed(() -> {
            if (!destroyed) {
                Log.i(TAG, "dismissed " + placementId);
                listener.onInterstitialDismissed(this);
            }
        }, SHOWN_MILLIS);
        return true;
    }

    public void destroy() {
        Log.i(TAG, "destroy " + placementId);
        destroyed = true;
        loaded = false;
    }
}
