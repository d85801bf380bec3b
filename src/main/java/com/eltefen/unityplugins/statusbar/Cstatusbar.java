/*
 * Runs the Unity player activity with a translucent status bar and hidden navigation bar. It
 * applies the window and system UI flags after creation and again each time the window regains
 * focus.
 */
package com.eltefen.unityplugins.statusbar;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import net.gree.unitywebview.CUnityPlayerActivity;

public class Cstatusbar extends CUnityPlayerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetFlags();
    }

    private void SetFlags() {
        // Fullscreen is turned off so the status bar stays visible, then made translucent so
        // content can draw behind it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
        );

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        );

        mUnityPlayer.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only on gaining focus, since the flags are reapplied when returning to the window.
        if (hasFocus) {
            SetFlags();
        }
    }
}
