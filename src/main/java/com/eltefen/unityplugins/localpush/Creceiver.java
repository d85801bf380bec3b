/*
 * Turns a fired alarm broadcast into a status-bar notification. It reads the ID, message and title
 * extras and reuses the received intent to open the Cstatusbar activity when the notification is
 * tapped. It then looks up the small and large icons by drawable name and posts the notification
 * under the same ID, so a repeated ID replaces the earlier notification.
 */
package com.eltefen.unityplugins.localpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.eltefen.unityplugins.statusbar.Cstatusbar;

/**
 * Creceiver
 * ローカルプッシュ通知を受け取る実体
 */
public class Creceiver extends BroadcastReceiver {

    /**
     * ブロードキャストレシーバー
     *
     * @param context コンテキスト
     * @param intent  インテント
     * @return 戻り値なし
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing ID falls back to 0; a missing message or title comes back null.
        int id = intent.getIntExtra("NOTIFICATION_ID", 0);
        String message = intent.getStringExtra("MESSAGE");
        String title = intent.getStringExtra("TITLE");

        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The broadcast intent is retargeted in place, so its extras travel on to the launched
        // activity.
        intent.setClassName(context.getApplicationContext().getPackageName(), Cstatusbar.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Using the ID as request code keeps each notification's tap action separate.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // アプリケーションアイコン取得
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, no notification is posted.
            return;
        }

        int appIcon = applicationInfo.icon;
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), appIcon);

        // NotificationBuilder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentIntent(pendingIntent);
        builder.setTicker(title);

        //smallIcon
        Resources r = context.getResources();
        // Icons are resolved by name at run time; getIdentifier returns 0 if the drawable does not
        // exist.
        int smallIconId = r.getIdentifier("notification_icon_s", "drawable", context.getPackageName());
        builder.setSmallIcon(smallIconId);

        builder.setContentTitle(title);
        builder.setContentText(message);

        //largeIcon
        int largeIconId = r.getIdentifier("notification_icon_b", "drawable", context.getPackageName());
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), largeIconId);

        builder.setLargeIcon(largeIcon);
        builder.setWhen(System.currentTimeMillis());
        // DEFAULT_ALL adds the default sound, vibration and lights, and auto-cancel removes the
        // notification once tapped.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, builder.build());
    }
}
