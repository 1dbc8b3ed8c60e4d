/*
 * Checks that the session-started event lands in the session opened with the key given to
 * startSession.
 */
package com.dordario.flurry;

import static org.junit.Assert.assertEquals;

import com.dordario.projectz.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FlurryBridgeTest {

    @Test
    public void sessionStartedIsLoggedInTheSessionOpenedWithTheKey() {
        Robolectric.setupActivity(UnityPlayerNativeActivity.class);

        FlurryBridge.startSession("KEY1");
        FlurryBridge.trackSessionStartedEvent();

        // FlurryAgent logs one line on init and one on opening a session before the event line, so
        // index 2 is the event; the brackets are the session's list of events so far.
        assertEquals("session KEY1 events [Session Started]", ShadowLog.getLogsForTag("Flurry").get(2).msg);
    }
}
