package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's UnityPlayer: only the current activity that the game's scripts and the
 * plug-in read. Creating the player for an activity makes that activity the current one.
 */
public class UnityPlayer {

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        currentActivity = activity;
    }
}
