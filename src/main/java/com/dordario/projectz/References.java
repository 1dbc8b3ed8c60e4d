package com.dordario.projectz;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

/**
 * Hands the game's current activity, the one that Unity keeps, to the plug-in's bridges.
 */
public class References {

    public static Activity getSharedActivity() {
        return UnityPlayer.currentActivity;
    }

    public static Context getSharedContext() {
        return UnityPlayer.currentActivity;
    }
}
