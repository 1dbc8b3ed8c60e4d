/*
 * Drives the local notification helper through Android's alarm and notification managers:
 * scheduling from a JSON list, cancelling, posting when an alarm fires and reopening the game from
 * a tapped notification. Each test starts with the game's activity set up and resumed, which makes
 * it visible, and keeps the shadows of both managers to read what was scheduled and posted.
 */
package com.dordario.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dordario.projectz.UnityPlayerNativeActivity;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AndroidLocalNotificationTest {

    /**
     * Two notification objects with a plain string between them; the string is expected to be
     * skipped without stopping the entries after it.
     */
    private static final String TWO_AND_A_STRING = "{\"notifications\":["
            + "{\"id\":\"7\",\"text\":\"Energy is full\",\"fireDate\":\"2027-01-01 09:00:00\"},"
            + "\"not an object\","
            + "{\"id\":\"8\",\"text\":\"Come back\",\"fireDate\":\"2027-01-02 18:30:00\"}]}";

    /**
     * Kept so a test can pause and stop this same activity, which clears its visible flag.
     */
    private ActivityController<UnityPlayerNativeActivity> game;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        alarms = shadowOf((AlarmManager) game.get().getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) game.get().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void scheduleSetsOneExactAlarmPerEntryAndSkipsAnEntryThatIsNotAnObject() throws Exception {
        AndroidLocalNotificationHelper.scheduleNotifications(TWO_AND_A_STRING);

        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // SimpleDateFormat parses in the default time zone, so fire dates are expected to be read
        // as local times, with alarms in the order of the list.
        assertEquals(format.parse("2027-01-01 09:00:00").getTime(), scheduled.get(0).getTriggerAtMs());
        assertEquals(format.parse("2027-01-02 18:30:00").getTime(), scheduled.get(1).getTriggerAtMs());
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, scheduled.get(0).getWindowLengthMs());
    }

    @Test
    public void anEntryWithoutAReadableIdOrFireDateIsSkippedAndTheOthersAreScheduled() {
        // The first entry lacks an id and the second has a date the format cannot read; each is
        // expected to be skipped.
        AndroidLocalNotificationHelper.scheduleNotifications("{\"notifications\":["
                + "{\"text\":\"No id\",\"fireDate\":\"2027-01-01 09:00:00\"},"
                + "{\"id\":\"5\",\"text\":\"Bad date\",\"fireDate\":\"01/01/2027\"},"
                + "{\"id\":\"9\",\"text\":\"Kept\",\"fireDate\":\"2027-01-03 09:00:00\"}]}");

        assertEquals(1, alarms.getScheduledAlarms().size());
        // Only ids that were scheduled are stored, as a string set in the helper's preferences.
        assertEquals(Set.of("9"), game.get().getSharedPreferences("DAU.AndroidLocalNotificationHelper", Context.MODE_PRIVATE)
                .getStringSet("AndroidLocalNotificationHelper.NotificationIds", null));
    }

    @Test
    public void cancelAllCancelsEveryStoredAlarmAndForgetsTheIds() {
        AndroidLocalNotificationHelper.scheduleNotifications(TWO_AND_A_STRING);

        AndroidLocalNotificationHelper.cancelAllNotifications();

        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Cancelling must also leave the helper's preferences with no entries at all.
        assertTrue(game.get().getSharedPreferences("DAU.AndroidLocalNotificationHelper", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void anAlarmPostsTheNotificationWhileTheGameIsInTheBackground() {
        AndroidLocalNotificationHelper.scheduleNotifications(TWO_AND_A_STRING);
        // onPause sets the activity's visible flag to false, so the alarms fire with the game
        // counted as in the background.
        game.pause().stop();

        fireAlarms();

        Notification posted = notifications.getNotification(8);
        assertEquals("ProjectZ", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Both alarms posted, each under its entry's id and with the fixed title.
        assertEquals(2, notifications.size());
    }

    @Test
    public void anAlarmPostsNothingWhileTheGameIsVisible() {
        AndroidLocalNotificationHelper.scheduleNotifications(TWO_AND_A_STRING);

        // The activity is still resumed, so its visible flag is true and no alarm may post
        // anything.
        fireAlarms();

        assertEquals(0, notifications.size());
    }

    @Test
    public void tappingANotificationOpensTheGameWithItsId() throws Exception {
        AndroidLocalNotificationHelper.scheduleNotifications(TWO_AND_A_STRING);
        game.pause().stop();
        fireAlarms();

        // Sending the content intent starts the game's activity; the new activity's onCreate finds
        // the notification id extra and passes 7 to onNotificationClicked.
        notifications.getNotification(7).contentIntent.send();
        Intent opened = shadowOf(game.get().getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(UnityPlayerNativeActivity.class, opened).setup();

        assertEquals(7, AndroidLocalNotificationHelper.lastClickedNotificationId);
    }

    /**
     * Fires every scheduled alarm, then runs the main looper so work their receivers posted is
     * done before the checks.
     */
    private void fireAlarms() {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
