/*
 * Drives the MMedia bridge's interstitial cycle for one ad id: request, report, show, and fetch
 * again after the ad closes.
 */
package com.dordario.ads.nexage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordario.projectz.UnityPlayerNativeActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MMediaBridgeTest {

    @Before
    public void startGame() {
        Robolectric.setupActivity(UnityPlayerNativeActivity.class);
    }

    @Test
    public void hasTurnsTrueOnRequestCompletedAndAClosedAdFetchesAgain() {
        MMediaBridge.loadInterstitial("111");
        // The request completes on the main looper, so before the looper runs the bridge must
        // still report no ad.
        assertFalse(MMediaBridge.hasInterstitial("111"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MMediaBridge.hasInterstitial("111"));

        MMediaBridge.showInterstitial("111");
        // The test expects the shown ad to close and a new one to be fetched within these ten
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(MMediaBridge.hasInterstitial("111"));
        MMediaBridge.showInterstitial("111");

        // Two "displaying" lines under the SDK's tag mean both show calls displayed an ad.
        assertEquals(2, ShadowLog.getLogsForTag("MillennialMedia").stream().filter(log -> log.msg.equals("displaying 111")).count());
    }
}
