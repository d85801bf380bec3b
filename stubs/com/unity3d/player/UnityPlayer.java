/*
 * Empty layout that renders nothing, unlike Unity's player.
 */
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's UnityPlayer: the view the game draws in. The engine itself is
 * not here; this keeps only what the plug-ins call.
 */
public class UnityPlayer extends FrameLayout {
    /** The activity that shows the player, as Unity sets it. */
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }
}
