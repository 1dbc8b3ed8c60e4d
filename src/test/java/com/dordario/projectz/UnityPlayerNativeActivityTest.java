/*
 * Checks that creating the game's activity makes it Unity's current activity and that References
 * hands out that same object as both activity and context.
 */
package com.dordario.projectz;

import static org.junit.Assert.assertSame;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {

    @Test
    public void startHandsTheActivityToUnityAndTheBridges() {
        // setupActivity runs onCreate, where the UnityPlayer is constructed with this activity.
        UnityPlayerNativeActivity activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);

        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, References.getSharedActivity());
        assertSame(activity, References.getSharedContext());
    }
}
