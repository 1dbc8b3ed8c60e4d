package com.dordario.projectz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dordario.notifications.AndroidLocalNotificationHelper;
import com.dordario.notifications.LocalNotificationConstants;
import com.unity3d.player.UnityPlayer;

/**
 * The game's activity. It creates the UnityPlayer, which makes it the current activity, and hands
 * the id of a tapped notification to AndroidLocalNotificationHelper.
 */
public class UnityPlayerNativeActivity extends Activity {

    private boolean visible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UnityPlayer(this);
        Intent intent = getIntent();
        if (intent.hasExtra(LocalNotificationConstants.NOTIFICATION_ID)) {
            AndroidLocalNotificationHelper.onNotificationClicked(intent.getIntExtra(LocalNotificationConstants.NOTIFICATION_ID, -1));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
    }

    public boolean isVisible() {
        return visible;
    }
}
