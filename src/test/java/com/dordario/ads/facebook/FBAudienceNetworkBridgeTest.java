/*
 * Drives the Audience Network bridge through the SDK's InterstitialAd used here, which fills any
 * non-empty placement id on the main looper, dismisses a shown ad after five seconds and logs
 * "destroy" for each ad destroyed.
 */
package com.dordario.ads.facebook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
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
public class FBAudienceNetworkBridgeTest {

    @Before
    public void startGame() {
        Robolectric.setupActivity(UnityPlayerNativeActivity.class);
    }

    @Test
    public void noLoadWhileAnAdShowsAndDismissalEndsTheShowing() {
        String id = "placement_show";
        load(id);
        assertTrue(FBAudienceNetworkBridge.hasInterstitial(id));

        FBAudienceNetworkBridge.showInterstitial(id);
        // While the ad is still showing, the test expects the bridge to start no load, so the
        // placement stays without a loaded ad.
        load(id);
        assertFalse(FBAudienceNetworkBridge.hasInterstitial(id));

        // Ten seconds cover the five-second dismissal, after which loading is expected to work
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        load(id);
        assertTrue(FBAudienceNetworkBridge.hasInterstitial(id));
    }

    @Test
    public void refreshRebuildsOnlyTheAdBeingShownAndDestroyEmptiesTheCache() {
        load("placement_shown");
        load("placement_waiting");
        FBAudienceNetworkBridge.showInterstitial("placement_shown");

        // Refresh is expected to rebuild only the placement being shown; the absence of a destroy
        // line for the waiting one shows that its loaded ad was left alone.
        FBAudienceNetworkBridge.refreshInterstitials();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FBAudienceNetworkBridge.hasInterstitial("placement_shown"));
        assertTrue(FBAudienceNetworkBridge.hasInterstitial("placement_waiting"));
        assertTrue(ShadowLog.getLogsForTag("AudienceNetwork").stream().noneMatch(log -> log.msg.equals("destroy placement_waiting")));

        InterstitialAdController before = FBInterstitialAdManager.getInterstitialAd("placement_waiting");
        FBAudienceNetworkBridge.destroyInterstitials();
        // A different controller after destroy shows that the cache was emptied and a fresh,
        // unloaded one was built on lookup.
        assertNotSame(before, FBInterstitialAdManager.getInterstitialAd("placement_waiting"));
        assertFalse(FBAudienceNetworkBridge.hasInterstitial("placement_waiting"));
    }

    /**
     * Runs the main looper after loading so the posted load callback has arrived before the caller
     * checks.
     */
    private static void load(String placementId) {
        FBAudienceNetworkBridge.loadInterstitial(placementId);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
