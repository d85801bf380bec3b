/*
 * Runs the plug-ins once under Robolectric and prints each result: launch flags in hex, the
 * clipboard text, the alarms left after one is cancelled, the notifications they post, and the
 * activity each tap opens. Nothing is asserted; the output is meant to be read.
 */
package com.brasalix.forwardworks;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.ViewGroup;

import com.eltefen.unityplugins.clipboard.Cclipboard;
import com.eltefen.unityplugins.localpush.Cnotification;
import com.eltefen.unityplugins.statusbar.Cstatusbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * The start, not a test: Robolectric plays Android and this class plays the game's calls, then
 * prints what a person would see. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible, so its window and
        // player flags are already set when printed.
        Cstatusbar activity = Robolectric.buildActivity(Cstatusbar.class, launcher).setup().get();
        // %08x pads each flag word to eight hex digits so that the set bits can be read off.
        System.out.printf("launched %s%nwindow flags: 0x%08x%nplayer flags: 0x%08x%n",
                launcher.getComponent().getClassName(), activity.getWindow().getAttributes().flags,
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getSystemUiVisibility());

        Cclipboard.SetText("Friend code 3141-5926");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        System.out.println("clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());

        new Cnotification().SetLocalNotification(5, 1, "Your stamina is full.", "Stamina");
        new Cnotification().SetLocalNotification(3600, 2, "Your daily bonus is waiting.", "Bonus");
        // Cancelling id 2 leaves only the id 1 alarm to list and fire.
        new Cnotification().CancelNotification(2);
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent extras = shadowOf(alarm.operation).getSavedIntent();
            // %tT formats the trigger time in milliseconds as hours:minutes:seconds.
            System.out.printf("alarm scheduled: id %d at %tT, \"%s\"%n", extras.getIntExtra("NOTIFICATION_ID", 0),
                    alarm.triggerAtTime, extras.getStringExtra("MESSAGE"));
            // send() only queues the broadcast; nothing is posted until the looper is idled below.
            alarm.operation.send();
        }
        // A single idle runs every queued Creceiver broadcast.
        shadowOf(Looper.getMainLooper()).idle();

        for (StatusBarNotification posted : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            Notification notification = posted.getNotification();
            System.out.printf("notification %d: %s / %s%n", posted.getId(),
                    notification.extras.getString(Notification.EXTRA_TITLE), notification.extras.getString(Notification.EXTRA_TEXT));
            notification.contentIntent.send();
            // Each tap's started activity is taken off Robolectric's queue right after that tap,
            // pairing each tap with its intent.
            Intent opened = shadowOf(app).getNextStartedActivity();
            System.out.printf("tap opens %s with \"%s\"%n", opened.getComponent().getClassName(), opened.getStringExtra("MESSAGE"));
        }
    }
}
