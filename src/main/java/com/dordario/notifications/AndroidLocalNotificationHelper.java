/*
 * Schedules local notifications from a JSON request. Each Notification is built up front and
 * handed to AlarmManager inside a broadcast PendingIntent, and the receiver class may post it when
 * the alarm fires. Scheduled ids are stored in shared preferences so that cancelAllNotifications
 * can rebuild matching PendingIntents and cancel each alarm. Every PendingIntent uses the
 * notification id as its request code, which keeps alarms for different ids apart and lets a
 * repeated id replace the earlier alarm. The id of a clicked notification is recorded in a public
 * static field for the game side to read.
 */
package com.dordario.notifications;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dordario.projectz.R;
import com.dordario.projectz.References;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of Local Notifications on Android, scheduled through the AlarmManager.
 */
public class AndroidLocalNotificationHelper {

    private static final String NOTIFICATION_IDS_NAME = "DAU.AndroidLocalNotificationHelper";
    private static final String NOTIFICATION_IDS_KEY = "AndroidLocalNotificationHelper.NotificationIds";

    /**
     * -1 means no click has been recorded in this process; onNotificationClicked overwrites it.
     */
    public static int lastClickedNotificationId = -1;
    /**
     * getNotificationLargeIcon decodes this on first use, and all later notifications reuse it.
     */
    public static Bitmap appIcon = null;

    /**
     * Expects {"notifications":[{"id","text","fireDate"}, ...]}. An entry with bad JSON, or whose id
     * or fireDate can't be read, is skipped and the others are still scheduled.
     */
    public static void scheduleNotifications(String notificationsParamsJSON) {
        try {
            JSONObject jsonObject = new JSONObject(notificationsParamsJSON);
            JSONArray notificationsParamsArray = jsonObject.getJSONArray("notifications");
            // Only ids that scheduled without an exception are collected, and storeNotificationIds
            // replaces the stored set with them. Ids from an earlier call that are not scheduled
            // again are therefore no longer listed for cancelAllNotifications.
            Set<Integer> scheduledIds = new HashSet<>(notificationsParamsArray.length());
            for(int i = 0 ; i < notificationsParamsArray.length() ; i++) {
                try {
                    JSONObject notificationParams = notificationsParamsArray.getJSONObject(i);
                    int id = scheduleNotification(notificationParams);
                    scheduledIds.add(id);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            storeNotificationIds(scheduledIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void cancelAllNotifications() {
        // Only the stored ids are cancelled, and an empty store leaves nothing to do except remove
        // the key.
        Set<Integer> notificationIds = loadNotificationIds();
        for(final int id : notificationIds) {
            cancelNotification(id);
        }
        clearNotificationIds();
    }

    public static void onNotificationClicked(int id) {
        lastClickedNotificationId = id;
    }

    private static int scheduleNotification(JSONObject params) throws JSONException {
        Context context = References.getSharedContext();
        // A missing id becomes an empty string and throws NumberFormatException; both "7" and the
        // number 7 parse to 7 through optString.
        int id = Integer.parseInt(params.optString("id"));
        // The title is always the app name, and only the text comes from the request.
        String title = context.getString(R.string.app_name);
        String text = params.optString("text");
        // fireDate must match yyyy-MM-dd HH:mm:ss and is read in the device's default time zone.
        Date fireDate = toDate(params.optString("fireDate"));
        // setWhen stores the fire time in notification.when, which the scheduling overload reads
        // back as the alarm's trigger time.
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(fireDate.getTime())
                .setLargeIcon(getNotificationLargeIcon())
                .setSmallIcon(R.drawable.notification_app_icon)
                .setAutoCancel(true).build();
        scheduleNotification(context, id, notification);
        return id;
    }

    @SuppressLint("NewApi")
    private static void scheduleNotification(Context context, int id, Notification notification) {
        Intent notificationIntent = new Intent(context, AndroidLocalNotificationReceiver.class);
        notificationIntent.putExtra(LocalNotificationConstants.NOTIFICATION_ID, id);
        notificationIntent.putExtra(LocalNotificationConstants.NOTIFICATION, notification);
        // The request code is the notification id, and FLAG_UPDATE_CURRENT refreshes the extras
        // when an intent for that id already exists, so scheduling an id again replaces its alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, plain set may be deferred by the system, so setExact is used there.
        // RTC_WAKEUP uses wall-clock time and wakes the device.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, notification.when, pendingIntent);
        }
        else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, notification.when, pendingIntent);
        }
    }

    private static void cancelNotification(int id) {
        Context context = References.getSharedContext();
        Intent notificationIntent = new Intent(context, AndroidLocalNotificationReceiver.class);
        // This intent carries no extras, but PendingIntent matching ignores extras, so the same
        // component and request code find the alarm set in scheduleNotification.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Log.d("Unity", "Canceling notification " + id);
        cancelNotification(context, pendingIntent);
    }

    private static void cancelNotification(Context context, PendingIntent notificationIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(notificationIntent);
    }

    private static Date toDate(String dateStr) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return format.parse(dateStr);
        } catch (ParseException e) {
            // Rethrown as JSONException so that the per-entry catch in scheduleNotifications skips
            // just this entry.
            throw new JSONException("Unparseable fireDate: " + dateStr);
        }
    }

    private static void storeNotificationIds(Set<Integer> ids) {
        SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferences().edit();
        // The ids are converted to strings because SharedPreferences stores string sets.
        Set<String> stringIds = new HashSet<>();
        for(Integer id : ids) {
            stringIds.add(String.valueOf(id));
        }
        sharedPreferencesEditor.putStringSet(NOTIFICATION_IDS_KEY, stringIds);
        sharedPreferencesEditor.apply();
    }

    private static Set<Integer> loadNotificationIds() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        Set<Integer> ids = new HashSet<>();
        for(String stringId : sharedPreferences.getStringSet(NOTIFICATION_IDS_KEY, new HashSet<String>())) {
            // Each stored string was written from an int by storeNotificationIds, so it parses
            // back to the same id.
            ids.add(Integer.valueOf(stringId));
        }
        return ids;
    }

    private static void clearNotificationIds() {
        SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferences().edit();
        sharedPreferencesEditor.remove(NOTIFICATION_IDS_KEY);
        sharedPreferencesEditor.apply();
    }

    private static SharedPreferences getSharedPreferences() {
        return References.getSharedActivity().getSharedPreferences(NOTIFICATION_IDS_NAME, Context.MODE_PRIVATE);
    }

    private static Bitmap getNotificationLargeIcon() {
        if(appIcon == null) {
            appIcon = BitmapFactory.decodeResource(References.getSharedContext().getResources(), R.drawable.app_icon);
        }
        return appIcon;
    }
}
