package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Flurry's FlurryAgent. No data leaves the device: the session opened for the key
 * that init gave keeps its events, and each is logged as the service would receive it.
 */
public final class FlurryAgent {
    private static final String TAG = "Flurry";
    private static String apiKey;
    private static String sessionKey;
    private static List<String> sessionEvents;

    public static void init(Context context, String apiKey) {
        FlurryAgent.apiKey = apiKey;
        Log.i(TAG, "init " + apiKey);
    }

    public static void onStartSession(Context context) {
        if (apiKey == null) {
            Log.w(TAG, "no session: init was not called");
            return;
        }
        sessionKey = apiKey;
        sessionEvents = new ArrayList<>();
        Log.i(TAG, "session opened for " + sessionKey);
    }

    public static void logEvent(String event) {
        if (sessionEvents == null) {
            Log.w(TAG, "no session: " + event + " dropped");
            return;
        }
        sessionEvents.add(event);
        Log.i(TAG, "session " + sessionKey + " events " + sessionEvents);
    }
}
