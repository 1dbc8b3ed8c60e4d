/*
 * Intent extra keys shared by the scheduler, the alarm receiver and the activity launch intent.
 */
package com.dordario.notifications;

public class LocalNotificationConstants {
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    public static final String NOTIFICATION = "NOTIFICATION";
}
