/*
 * run reads the calls file and passes each line's words to run(String[]), which either acts on the
 * activity in the activity field or finds a static method or field by reflection; anything thrown
 * is printed and the script goes on. tap replaces that activity, so later background and
 * foreground lines act on the new one.
 */
package com.dordario.projectz;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * The start example: it plays the host's part. Android (Robolectric) launches the game's activity,
 * and each line of the calls file (-Dcalls=FILE) is Unity calling the plug-in (CLASS METHOD ARGS...,
 * the last argument taking the rest of the line and "" an empty string; or CLASS FIELD), or the
 * device and the player acting: background, foreground, wait SECONDS, alarms, tap ID. After each
 * line the main looper runs what is due; # starts a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<UnityPlayerNativeActivity> activity;

    @Test
    public void run() throws Exception {
        // Sends Android log lines to standard output, so the SDK classes' messages appear between
        // the echoed script lines.
        ShadowLog.stream = System.out;
        activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // At most three words: command or class, method, then the rest unsplit. For
                // "com.dordario.mixpanel.MixpanelBridge eventsTrack Won {"level": 4}" the third
                // word is "Won {"level": 4}", which the two-parameter method later splits into Won
                // and the JSON with its space intact.
                run(line.split("\\s+", 3));
            } catch (InvocationTargetException e) {
                System.out.println("  threw " + e.getCause());
            } catch (Exception e) {
                System.out.println("  threw " + e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void run(String[] words) throws Exception {
        switch (words[0]) {
            case "background":
                activity.pause().stop();
                return;
            case "foreground":
                // onResume sets the visible flag again, so alarms fired after this post nothing.
                activity.restart().resume();
                return;
            case "wait":
                // Advances the looper's clock and runs delayed tasks that fall due, such as an
                // ad's close five seconds after showing; "wait 10" covers it.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words[1])));
                return;
            case "alarms":
                fireAlarms();
                return;
            case "tap":
                tap(Integer.parseInt(words[1]));
                return;
        }
        Class<?> type = Class.forName(words[0]);
        for (Method method : type.getMethods()) {
            // Methods are matched by name alone among public ones, and only static ones can be
            // invoked without an instance.
            if (method.getName().equals(words[1]) && Modifier.isStatic(method.getModifiers())) {
                Class<?>[] types = method.getParameterTypes();
                // With no parameters no arguments are read; otherwise the rest of the line splits
                // into exactly as many pieces as there are parameters, the last taking what
                // remains.
                String[] args = types.length == 0 ? new String[0] : words[2].split("\\s+", types.length);
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // Only int and float are converted and "" becomes an empty string; any other
                    // parameter gets the raw text, so a parameter of another type makes invoke
                    // throw, which is printed.
                    values[i] = types[i] == int.class ? Integer.valueOf(args[i])
                            : types[i] == float.class ? Float.valueOf(args[i])
                            : "\"\"".equals(args[i]) ? "" : args[i];
                }
                Object result = method.invoke(null, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("  = " + result);
                }
                return;
            }
        }
        // With no static method of that name the word is read as a public static field, for
        // example lastClickedNotificationId of the notification helper; getField throws if there
        // is none.
        System.out.println("  = " + type.getField(words[1]).get(null));
    }

    private void fireAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Snapshot taken before the alarms fire, so that only notifications that differ from it
        // are printed afterwards.
        Map<Integer, Notification> before = posted();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            System.out.println("  alarm goes off, set for " + new Date(alarm.getTriggerAtMs()));
            alarms.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Map.Entry<Integer, Notification> entry : posted().entrySet()) {
            Notification notification = entry.getValue();
            if (before.get(entry.getKey()) != notification) {
                System.out.println("  posted " + entry.getKey() + ": " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    private void tap(int id) throws Exception {
        // Only a currently posted notification can be tapped; otherwise the script just notes it.
        Notification notification = posted().get(id);
        if (notification == null) {
            System.out.println("  no notification " + id);
            return;
        }
        notification.contentIntent.send();
        notifications().cancel(id); // the notification is auto-cancelled
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The started intent carries the notification id, so the new activity's onCreate reports
        // the tap; later lines act on this activity.
        activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class, opened).setup();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Maps each active notification's id to its Notification, read afresh on every call.
     */
    private Map<Integer, Notification> posted() {
        Map<Integer, Notification> posted = new HashMap<>();
        for (StatusBarNotification notification : notifications().getActiveNotifications()) {
            posted.put(notification.getId(), notification.getNotification());
        }
        return posted;
    }
}
