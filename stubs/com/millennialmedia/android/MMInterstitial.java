package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the Millennial Media SDK's MMInterstitial. No ad network is asked: a fetch for an
 * apId caches an ad later on the main looper unless the apId is empty, and a displayed ad is
 * closed by the player a few seconds later.
 */
public class MMInterstitial implements MMAd {
    private static final String TAG = "MillennialMedia";
    private static final long SHOWN_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String apId;
    private RequestListener listener;
    private MMRequest request;
    private boolean cached;

    public MMInterstitial(Context context) {}

    public void setApid(String apId) {
        this.apId = apId;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void setMMRequest(MMRequest request) {
        this.request = request;
    }

    public void fetch() {
        Log.i(TAG, "fetch " + apId);
        handler.post(() -> {
            if (TextUtils.isEmpty(apId) || request == null) {
                Log.w(TAG, "request failed: no apId or request");
                listener.requestFailed(this, new MMException("no apId or request"));
            } else {
                cached = true;
                Log.i(TAG, "cached " + apId);
                listener.requestCompleted(this);
            }
        });
    }

    public boolean isAdAvailable() {
        return cached;
    }

    public void display() {
        if (!cached) {
            Log.w(TAG, "display " + apId + ": no ad cached");
            return;
        }
        cached = false;
        Log.i(TAG, "displaying " + apId);
        listener.MMAdOverlayLaunched(this);
        handler.postDelayed(() -> {
            Log.i(TAG, "closed " + apId);
            listener.MMAdOverlayClosed(this);
        }, SHOWN_MILLIS);
    }
}
