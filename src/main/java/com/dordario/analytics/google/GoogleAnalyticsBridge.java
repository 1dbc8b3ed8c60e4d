/*
 * Holds one static Google Analytics tracker. init must run before trackSessionStartedEvent, which
 * sends a Session/Started event through that tracker, because the field is null until then.
 */
package com.dordario.analytics.google;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dordario.projectz.References;

public class GoogleAnalyticsBridge {

    private static Tracker tracker;

    public static void init(String trackingId) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(References.getSharedContext());
        // Hits are batched and dispatched locally every 1800 seconds, which is every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker(trackingId);
    }

    public static void trackSessionStartedEvent() {
        tracker.send(new HitBuilders.EventBuilder().setCategory("Session").setAction("Started").build());
    }
}
