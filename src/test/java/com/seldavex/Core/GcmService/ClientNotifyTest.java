/*
 * Tests ClientNotify's alarm-driven notifications. Notify schedules an alarm with the delay given
 * in Settings. Firing that alarm shows a notification only when this app is not in front and the
 * display count is above zero. inFront fakes the process importance and the task list, and
 * fireNext fires the earliest scheduled alarm and idles the main looper so its work runs.
 * CancelAlarm, Reset and SetAlarm are checked against the alarm and notification shadows.
 */
package com.seldavex.Core.GcmService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import com.seldavex.game.Main;
import com.seldavex.game.R;
import com.seldavex.host.NativeGame;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ClientNotifyTest {
    Main main;
    ClientNotify notify;
    ShadowAlarmManager alarms;
    ShadowNotificationManager shown;

    @Before
    public void start() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        notify = new ClientNotify(main);
        alarms = shadowOf(main.getSystemService(AlarmManager.class));
        shown = shadowOf(main.getSystemService(NotificationManager.class));
    }

    /** This app's process: in front, or behind another app (with its own task still on top of its list). */
    void inFront(boolean thisApp) {
        ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(main.getPackageName(), Process.myPid(), null);
        // The task keeps Main on top in both cases, so the importance is the only thing that
        // differs between in front and behind.
        self.importance = thisApp ? IMPORTANCE_FOREGROUND : IMPORTANCE_CACHED;
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = main.getComponentName();
        shadowOf(main.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(self));
        shadowOf(main.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    void notify(int index, int displayCount, long delay) {
        // Settings is an inner class, so it is created through the ClientNotify instance.
        ClientNotify.Settings s = notify.new Settings();
        s.contentTitle = "Harvest";
        s.contentText = "Your crops are ready";
        s.iIndex = index;
        s.iDisplayCount = displayCount;
        s.lDelayTime = delay;
        notify.Notify(s);
    }

    void fireNext() {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAlarmShowsTheNotificationWhileAnotherAppIsInFront() {
        assertEquals("Init()", NativeGame.last("Init"));
        assertNotNull(main.getSystemService(NotificationManager.class).getNotificationChannel("Seldavex.Channel"));
        inFront(false);
        notify(7, 3, 60000);
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm is set on the elapsed-realtime clock, the delay after now: 60000 here.
        assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.triggerAtTime);
        fireNext();
        // The notification id is the index modulo the display count: 7 % 3 gives 1.
        Notification n = shown.getNotification(7 % 3);
        assertEquals("Harvest", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your crops are ready", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_launcher, n.getSmallIcon().getResId());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Main.class.getName(), open.getComponent().getClassName());
        // The content intent opens Main with the StFromNotification extra set to true.
        assertTrue(open.getBooleanExtra("StFromNotification", false));
    }

    @Test
    public void noNotificationWithThisAppInFrontOrADisplayCountOfZero() {
        inFront(true);
        notify(1, 3, 1000);
        // Both alarms fire, but neither may post a notification. In the first case this app is in
        // front; in the second the display count is 0.
        fireNext();
        inFront(false);
        notify(2, 0, 1000);
        fireNext();
        assertEquals(0, shown.size());
    }

    @Test
    public void cancelAlarmAndResetRemoveAlarmsAndNotifications() {
        inFront(false);
        notify(1, 5, 1000);
        notify(2, 5, 2000);
        notify(3, 5, 500);
        notify(1500, 5, 9000);
        // The earliest alarm is index 3 at 500 ms. Firing it shows one notification and leaves the
        // other three alarms scheduled.
        fireNext();
        // Cancelling index 1 leaves two alarms, for indexes 2 and 1500.
        notify.CancelAlarm(1);
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(1, shown.size());
        // Reset removes the shown notification and one more alarm, leaving one. SetAlarm then
        // schedules the next alarm 5000 ms from now.
        notify.Reset();
        assertEquals(0, shown.size());
        assertEquals(1, alarms.getScheduledAlarms().size());
        notify.SetAlarm();
        assertEquals(SystemClock.elapsedRealtime() + 5000, alarms.peekNextScheduledAlarm().triggerAtTime);
    }
}
