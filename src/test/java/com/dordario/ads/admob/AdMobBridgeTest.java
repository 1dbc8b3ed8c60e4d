/*
 * Drives the AdMob bridge through the SDK's InterstitialAd used here, which fills any non-empty ad
 * unit id on the main looper and closes a shown ad five seconds later.
 */
package com.dordario.ads.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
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
public class AdMobBridgeTest {

    @Before
    public void startGame() {
        // Setting up the activity constructs the UnityPlayer, so the bridge has a current activity
        // to build ads with.
        Robolectric.setupActivity(UnityPlayerNativeActivity.class);
    }

    @Test
    public void aLoadedAdIsShownAndLoadsAgainOnceClosed() {
        String id = "ca-app-pub-1/1";
        AdMobBridge.loadInterstitial(id);
        // Loading only posts the result to the main looper, so the ad is ready once the looper has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdMobBridge.hasInterstitial(id));
        assertSame(AdMobInterstitialAdManager.getInterstitialAd(id), AdMobInterstitialAdManager.getInterstitialAd(id));

        AdMobBridge.showInterstitial(id);
        // Ten seconds cover the five-second close, and the test expects the close to start a new
        // load that also completes in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(AdMobBridge.hasInterstitial(id));
        AdMobBridge.showInterstitial(id);

        // Two "showing" lines mean the second show found a reloaded ad, since InterstitialAd logs
        // a warning instead when nothing is ready.
        assertEquals(2, ShadowLog.getLogsForTag("AdMob").stream().filter(log -> log.msg.equals("showing " + id)).count());
    }

    @Test
    public void aFailedLoadLeavesHasFalse() {
        AdMobBridge.loadInterstitial("");
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AdMobBridge.hasInterstitial(""));
    }
}
