/*
 * Copies a string to the system clipboard from Unity as a static call, handing the work to the UI
 * thread of the current Unity activity.
 */
package com.eltefen.unityplugins.clipboard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

/**
 * Cclipboard
 * クリップボード操作
 */
public class Cclipboard {
    /**
     * Constructor
     */
    public Cclipboard() {
    }

    /**
     * クリップボードのセット
     * @param text クリップボードにセットする文字列
     * @return 戻り値なし
     */
    public static void SetText(final String text) {
        final Activity activity = UnityPlayer.currentActivity;
        // The clipboard is set on the UI thread, and text is final so the Runnable can still read
        // it after SetText returns.
        activity.runOnUiThread(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("ss label", text);
                clipboardManager.setPrimaryClip(clipData);
            }
        });
    }
}
