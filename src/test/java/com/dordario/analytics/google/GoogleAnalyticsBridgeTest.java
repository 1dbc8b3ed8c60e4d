/*
 * Checks that a session-started event sent after init reaches the tracker for the id given to
 * init.
 */
package com.dordario.analytics.google;

import static org.junit.Assert.assertEquals;

import com.dordario.projectz.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsBridgeTest {

    @Test
    public void aSessionStartedEventReachesTheTrackerOfThatId() {
        Robolectric.setupActivity(UnityPlayerNativeActivity.class);

        GoogleAnalyticsBridge.init("UA-1-1");
        GoogleAnalyticsBridge.trackSessionStartedEvent();

        // The hit is the third message under the tag; its map holds event action Started, category
        // Session, hit type event and the tracker id.
        assertEquals("hit {&ea=Started, &ec=Session, &t=event, &tid=UA-1-1}", ShadowLog.getLogsForTag("GoogleAnalytics").get(2).msg);
    }
}
