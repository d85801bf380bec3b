/*
 * Schedules and cancels local push notifications through AlarmManager. SetLocalNotification sends
 * Creceiver an intent carrying the message, ID and title, firing afterSec seconds ahead even if
 * the device sleeps. CancelNotification rebuilds a matching PendingIntent from the same ID and
 * drops the alarm.
 */
package com.eltefen.unityplugins.localpush;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

/**
 * Cnotification
 * ローカルプッシュ通知対応
 */
public class Cnotification {

    /**
     * Constructor
     */
    public Cnotification() {
    }

    /**
     * ローカルプッシュ通知セット
     *
     * @param afterSec       ローカルプッシュ通知が発行されるまでの時間(単位:秒)
     * @param notificationID ローカルプッシュ通知に割り当てるID
     * @param message        ローカルプッシュ通知に表示するメッセージ
     * @param title          ローカルプッシュ通知に表示されるタイトル
     * @return 戻り値なし
     */
    public void SetLocalNotification(int afterSec, int notificationID, String message, String title) {
        Log.d("Cnotification", "SetLocalNotification:start");

        Activity activity = UnityPlayer.currentActivity;
        Context context = activity.getApplicationContext();

        // Creceiver reads these extras by the same key strings, so keys must match on both sides.
        Intent intent = new Intent(context, Creceiver.class);
        intent.putExtra("MESSAGE", message);
        intent.putExtra("NOTIFICATION_ID", notificationID);
        intent.putExtra("TITLE", title);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Example: at 12:00:00 with afterSec 90, the alarm time becomes 12:01:30.
        cal.add(Calendar.SECOND, afterSec);

        // The notification ID is also the request code, so each ID has its own alarm; reusing an
        // ID updates its extras and replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // スリープ状態でも動作する
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);

        Log.d("Cnotification", "SetLocalNotification:end");
    }

    /**
     * ローカルプッシュ通知キャンセル
     *
     * @param notificationID ローカルプッシュ通知を生成したときに割り当てたID
     * @return 戻り値なし
     */
    public void CancelNotification(int notificationID) {
        Log.d("Cnotification", "CancelNotification:start");

        Activity activity = UnityPlayer.currentActivity;
        Context context = activity.getApplicationContext();

        Intent intent = new Intent(context, Creceiver.class);

        // Extras are not needed here because PendingIntent matching ignores them; component and
        // request code are enough.
        PendingIntent sender = PendingIntent.getBroadcast(context, notificationID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(sender);

        sender.cancel();

        Log.d("Cnotification", "CancelNotification:end");
    }
}
