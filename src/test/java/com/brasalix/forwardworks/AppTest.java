/*
 * Robolectric tests of the app's Unity plug-ins. Launching the app opens Cstatusbar and sets
 * window and player flags, and regaining focus restores them. Cclipboard writes plain text.
 * Cnotification schedules RTC_WAKEUP alarms aimed at Creceiver, which posts notifications whose
 * tap reopens the game. The private helpers read Robolectric shadows: the alarms still scheduled,
 * the intent kept inside an alarm's PendingIntent, and notifications by id. Each test launches the
 * activity first, which also sets UnityPlayer.currentActivity, before calling a plug-in.
 */
package com.brasalix.forwardworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.eltefen.unityplugins.clipboard.Cclipboard;
import com.eltefen.unityplugins.localpush.Cnotification;
import com.eltefen.unityplugins.localpush.Creceiver;
import com.eltefen.unityplugins.statusbar.Cstatusbar;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The four system UI visibility bits the player view must carry after launch and after focus
     * returns: immersive sticky, with hidden navigation and a layout that extends under the
     * navigation and status bars.
     */
    private static final int UI_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resolves the manifest's launcher intent and checks that it names Cstatusbar, so a wrong
     * launcher activity fails here; setup() then drives the activity through create, start, resume
     * and visible.
     */
    private ActivityController<Cstatusbar> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Cstatusbar.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(Cstatusbar.class, launcher).setup();
    }

    /**
     * Alarms the shadow AlarmManager still holds; a cancelled alarm is gone from this list, which
     * the cancel test relies on.
     */
    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Reads the intent the PendingIntent was built from, so extras can be checked without firing
     * the alarm.
     */
    private Intent extras(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /**
     * send() only queues the broadcast; idling the main looper runs Creceiver before the caller
     * looks for a notification.
     */
    private void fire(ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null when nothing is posted under that id, which the cancel test checks.
     */
    private Notification posted(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private View player(Cstatusbar activity) {
        // The content view's first child is the player that UnityPlayerActivity set as content.
        View player = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(player instanceof UnityPlayer);
        return player;
    }

    @Test
    public void opensGameScreenWithItsFlags() {
        Cstatusbar activity = launch().get();
        assertEquals(activity, UnityPlayer.currentActivity);
        int written = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Masking with written compares only the three bits the launch touches, so other default
        // window flags don't matter: FLAG_FULLSCREEN must be clear and the other two set.
        assertEquals(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                activity.getWindow().getAttributes().flags & written);
        assertEquals(UI_FLAGS, player(activity).getSystemUiVisibility());
    }

    @Test
    public void focusComingBackPutsFlagsBack() {
        ActivityController<Cstatusbar> controller = launch();
        Cstatusbar activity = controller.get();
        int covered = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // A mask of -1 replaces every bit, leaving exactly FULLSCREEN and KEEP_SCREEN_ON; together
        // with the zeroed player visibility, this shows what regaining focus restores.
        activity.getWindow().setFlags(covered, -1);
        View player = player(activity);
        player.setSystemUiVisibility(0);
        // Losing focus must leave the window flags untouched.
        controller.windowFocusChanged(false);
        assertEquals(covered, activity.getWindow().getAttributes().flags);
        controller.windowFocusChanged(true);
        // Regaining focus clears FULLSCREEN, keeps KEEP_SCREEN_ON, which the activity never
        // writes, and adds FORCE_NOT_FULLSCREEN and TRANSLUCENT_STATUS.
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, activity.getWindow().getAttributes().flags);
        assertEquals(UI_FLAGS, player.getSystemUiVisibility());
    }

    @Test
    public void copiesText() {
        launch();
        Cclipboard.SetText("invite code 42");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is checked for its plain-text MIME type as well as for its text.
        assertEquals("text/plain", clipboard.getPrimaryClipDescription().getMimeType(0));
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void schedulesNotification() {
        launch();
        long before = System.currentTimeMillis();
        // Arguments are delay in seconds, id, message and title: 60 s gives a trigger 60000 ms
        // after the clock reading taken inside the call.
        new Cnotification().SetLocalNotification(60, 7, "Stamina is full", "Ready");
        long after = System.currentTimeMillis();
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(1, alarms().size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // before and after bracket that clock reading, so the trigger must fall within [before +
        // 60000, after + 60000].
        assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= after + 60000);
        Intent intent = extras(alarm);
        assertEquals(Creceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals(7, intent.getIntExtra("NOTIFICATION_ID", 0));
        assertEquals("Stamina is full", intent.getStringExtra("MESSAGE"));
        assertEquals("Ready", intent.getStringExtra("TITLE"));
    }

    @Test
    public void sameIdReplacesAlarmAndExtras() {
        launch();
        new Cnotification().SetLocalNotification(60, 7, "first", "one");
        // Same id 7: there is still one alarm, now 3600 s out (3600000 ms, well past the 3500000
        // ms threshold), and it carries the second call's extras.
        new Cnotification().SetLocalNotification(3600, 7, "second", "two");
        assertEquals(1, alarms().size());
        assertTrue(alarms().get(0).triggerAtTime > System.currentTimeMillis() + 3500000);
        assertEquals("second", extras(alarms().get(0)).getStringExtra("MESSAGE"));
        assertEquals("two", extras(alarms().get(0)).getStringExtra("TITLE"));
    }

    @Test
    public void showsNotification() throws Exception {
        launch();
        // A delay of 0 schedules at the current time; fire sends the alarm at once in any case.
        new Cnotification().SetLocalNotification(0, 7, "Stamina is full", "Ready");
        fire(alarms().get(0));
        Notification notification = posted(7);
        assertEquals("Ready", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Stamina is full", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Ready", notification.tickerText);
        // R is this app's resource class, so the small icon must be this app's drawable.
        assertEquals(R.drawable.notification_icon_s, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        // Auto cancel removes the notification when it is tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void tapOpensGameWithExtras() throws Exception {
        launch();
        new Cnotification().SetLocalNotification(0, 7, "Stamina is full", "Ready");
        fire(alarms().get(0));
        // Id 8 is posted after id 7, so the tap below proves that id 7 keeps its own extras rather
        // than the later notification's.
        new Cnotification().SetLocalNotification(0, 8, "Bonus is waiting", "Bonus");
        fire(alarms().get(1));
        posted(7).contentIntent.send();
        // The tap starts Cstatusbar; Robolectric records the start rather than running it.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Cstatusbar.class.getName(), opened.getComponent().getClassName());
        assertEquals(7, opened.getIntExtra("NOTIFICATION_ID", 0));
        assertEquals("Stamina is full", opened.getStringExtra("MESSAGE"));
        assertEquals("Ready", opened.getStringExtra("TITLE"));
    }

    @Test
    public void cancelledIdFiresNothingWhileAnotherDoes() throws Exception {
        launch();
        new Cnotification().SetLocalNotification(0, 1, "gone", "one");
        new Cnotification().SetLocalNotification(0, 2, "kept", "two");
        new Cnotification().CancelNotification(1);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so no broadcast to
        // Creceiver under request code 1 is left.
        assertNull(PendingIntent.getBroadcast(app, 1, new Intent(app, Creceiver.class), PendingIntent.FLAG_NO_CREATE));
        // Only id 2's alarm remains, so firing the first alarm posts id 2 and nothing for id 1.
        assertEquals(1, alarms().size());
        fire(alarms().get(0));
        assertNull(posted(1));
        assertEquals("kept", posted(2).extras.getString(Notification.EXTRA_TEXT));
    }
}
