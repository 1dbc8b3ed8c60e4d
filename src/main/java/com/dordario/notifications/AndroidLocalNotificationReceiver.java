/*
 * Runs when a scheduled alarm fires and posts the Notification carried in the intent, but only
 * while the Unity activity is missing or not visible; in the foreground the alarm ends without
 * showing anything. Before posting, it attaches a content intent that opens
 * UnityPlayerNativeActivity with the notification id as an extra. That PendingIntent is keyed by
 * the id, so each notification opens with its own id.
 */
package com.dordario.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordario.projectz.UnityPlayerNativeActivity;
import com.unity3d.player.UnityPlayer;

public class AndroidLocalNotificationReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "Unity";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The id is -1 if the extra is absent.
        int id = intent.getIntExtra(LocalNotificationConstants.NOTIFICATION_ID, -1);
        UnityPlayerNativeActivity unityActivity = (UnityPlayerNativeActivity) UnityPlayer.currentActivity;
        boolean isInForeground = unityActivity != null && unityActivity.isVisible();
        if(!isInForeground) {
            Intent notificationClickedIntent = new Intent(context, UnityPlayerNativeActivity.class);
            notificationClickedIntent.putExtra(LocalNotificationConstants.NOTIFICATION_ID, id);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id, notificationClickedIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = intent.getParcelableExtra(LocalNotificationConstants.NOTIFICATION);
            notification.contentIntent = pendingIntent;
            NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with an id that is already showing replaces that notification.
            notificationMgr.notify(id, notification);
        }
    }
}
