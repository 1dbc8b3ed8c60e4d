/*
 * Initialises Flurry on the shared context with the given API key, starts a session, and logs a
 * named session-start event; startSession should run before that event call.
 */
package com.dordario.flurry;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.dordario.projectz.References;

public class FlurryBridge {

    public static void startSession(String apiKey) {
        Context ctx = References.getSharedContext();
        FlurryAgent.init(ctx, apiKey);
        FlurryAgent.onStartSession(ctx);
    }

    public static void trackSessionStartedEvent() {
        FlurryAgent.logEvent("Session Started");
    }
}
