/*
 * Drives the Mixpanel bridge: how it picks the distinct id, how events and people updates are
 * built, push setup and in-app messages. Each test starts the game's activity and sets a token
 * first, and results are read from the SDK's log lines in the order they were written.
 */
package com.dordario.mixpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.dordario.projectz.UnityPlayerNativeActivity;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MixpanelBridgeTest {

    /**
     * Kept so tests can reach the activity's system services and preferences, and compare it with
     * the activity an in-app message is shown over.
     */
    private UnityPlayerNativeActivity game;

    @Before
    public void startGame() {
        game = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
        MixpanelBridge.setToken("ignored");
    }

    @Test
    public void theDistinctIdIsTheWifiMacTurnedOnOnlyToReadItStoredAndReused() {
        WifiManager wifi = (WifiManager) game.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off so the test can check afterwards that the bridge switched it back off
        // after reading the MAC.
        wifi.setWifiEnabled(false);
        assertFalse(wifi.isWifiEnabled());
        shadowOf(wifi.getConnectionInfo()).setMacAddress("0a:0b:0c:0d:0e:0f");

        assertEquals("0a:0b:0c:0d:0e:0f", MixpanelBridge.eventsGetDistinctId());
        assertFalse(wifi.isWifiEnabled());

        // A changed MAC must not change the id, because the first one was stored and is reused.
        shadowOf(wifi.getConnectionInfo()).setMacAddress("01:01:01:01:01:01");
        assertEquals("0a:0b:0c:0d:0e:0f", MixpanelBridge.eventsGetDistinctId());
    }

    @Test
    public void withoutAReadableMacTheDistinctIdIsMixpanelsAnonymousId() {
        WifiManager wifi = (WifiManager) game.getSystemService(Context.WIFI_SERVICE);
        String anonymousId = MixpanelAPI.getInstance(game, "YOUR_MIXPANEL_PROD_TOKEN").getDistinctId();
        // No MAC, and the fixed MAC that Android 6 and later report for every device.
        for (String mac : new String[] {null, "02:00:00:00:00:00"}) {
            // Clearing the bridge's preferences drops the id stored in the previous round, which
            // would otherwise be returned as it is.
            game.getSharedPreferences("MixpanelBridge.MixpanelBridge", Context.MODE_PRIVATE).edit().clear().commit();
            shadowOf(wifi.getConnectionInfo()).setMacAddress(mac);

            assertEquals(anonymousId, MixpanelBridge.eventsGetDistinctId());
        }
    }

    @Test
    public void eventsCarryPropertiesSuperPropertiesAndTheIdentifiedIdAndBadJsonSendsNothing() {
        MixpanelBridge.eventsRegisterSuperProperties("{\"kept\":1,\"replaced\":1}");
        // Register-once leaves kept at 1 and adds once; the next register overwrites replaced,
        // giving kept 1, replaced 3 and once 2.
        MixpanelBridge.eventsRegisterSuperPropertiesOnce("{\"kept\":2,\"once\":2}");
        MixpanelBridge.eventsRegisterSuperProperties("{\"replaced\":3}");
        MixpanelBridge.eventsIdentify("player-7");

        MixpanelBridge.eventsTrack("Won", "{\"level\":4}");
        // Malformed JSON must send nothing and log an error, so only the Won event appears as a
        // sent line.
        MixpanelBridge.eventsTrack("Lost", "{not json");

        List<String> sent = logs("Mixpanel").stream().filter(msg -> msg.startsWith("sent ")).collect(Collectors.toList());
        assertEquals(1, sent.size());
        for (String part : new String[] {"\"event\":\"Won\"", "\"level\":4", "\"kept\":1", "\"replaced\":3", "\"once\":2", "\"distinct_id\":\"player-7\""}) {
            assertTrue(sent.get(0), sent.get(0).contains(part));
        }
        assertEquals("Unable to decode json string for eventsTrack", ShadowLog.getLogsForTag("MixpanelBridge").get(0).msg);
    }

    @Test
    public void peopleCallsChangeTheProfileWithAmountsRoundedToTwoPlaces() {
        MixpanelBridge.peopleIdentify("player-8");
        MixpanelBridge.peopleSet("{\"name\":\"Ann\"}");
        MixpanelBridge.peopleSetOnce("{\"name\":\"Bob\",\"country\":\"FR\"}");
        MixpanelBridge.peopleIncrementInt("lives", 3);
        MixpanelBridge.peopleIncrementFloat("gems", 0.125f);
        MixpanelBridge.peopleTrackChargeFloat(1.005f);

        List<String> updates = logs("Mixpanel");
        // peopleIdentify is expected to write the id as a $set, the first update logged.
        assertTrue(updates.get(0).startsWith("people player-8 $set {\"$Id\":\"player-8\"}"));
        // Set-once keeps name Ann from the earlier set and only adds country FR.
        assertTrue(updates.get(2).endsWith("\"name\":\"Ann\",\"country\":\"FR\"}"));
        assertTrue(updates.get(3).contains("$add {\"lives\":3}"));
        // 0.125 is exact as a float and is expected to round up to 0.13.
        assertTrue(updates.get(4).contains("$add {\"gems\":0.13}"));
        // 1.005f is stored slightly below 1.005, so rounding to two places gives 1.00, written as
        // 1.
        assertTrue(updates.get(5).contains("$append {\"$transactions\":{\"$amount\":1,"));
    }

    @Test
    public void pushHandlingIsSetUpWithTheSenderId() {
        MixpanelBridge.peopleInitPushHandling("1234");

        assertEquals("push handling set up with sender id 1234", logs("Mixpanel").get(0));
    }

    @Test
    public void aPendingInAppMessageIsShownOverTheGameOnce() {
        MixpanelAPI.queueInAppMessageFromServer("Sale");

        MixpanelBridge.showNotificationIfAvailable();
        MixpanelBridge.showNotificationIfAvailable();

        // The second call finds no pending message and logs nothing, so only the shown and seen
        // lines appear.
        assertEquals(List.of("in-app message \"Sale\" shown over " + game, "in-app message \"Sale\" seen"), logs("Mixpanel"));
    }

    /**
     * Collects the messages of one tag in logging order.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
