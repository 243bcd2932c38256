/*
 * Tests the status-bar toolbar and the reminder alarm that exist once the application has started,
 * since no test posts them itself. Some tests fire the scheduled alarm and wait, because its check
 * runs on the receiver's own thread. Others call checkAndNotify directly on the test thread.
 * ReminderQueue is a shared singleton whose current type picks which check runs first; each posted
 * reminder passes the turn on. The helpers fake the conditions: running apps through usage stats,
 * junk through a sparse file, and CPU heat through the battery's sticky broadcast.
 */
package com.fenleno.yourcleaner.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenleno.yourcleaner.AppEvents;
import com.fenleno.yourcleaner.R;
import com.fenleno.yourcleaner.base.AppConfig;
import com.fenleno.yourcleaner.base.analytics.EventNames;
import com.fenleno.yourcleaner.base.settings.ReminderSettings;
import com.fenleno.yourcleaner.battery.ui.BatterySaverActivity;
import com.fenleno.yourcleaner.boost.cpu.ui.CpuCoolerActivity;
import com.fenleno.yourcleaner.boost.memory.ui.PhoneBoostActivity;
import com.fenleno.yourcleaner.clean.ui.ScanActivity;
import com.fenleno.yourcleaner.home.main.MainActivity;
import com.fenleno.yourcleaner.home.notification.AutoScanReceiver;
import com.fenleno.yourcleaner.home.notification.NotificationHelper;
import com.fenleno.yourcleaner.home.notification.ReminderQueue;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

/**
 * The status-bar toolbar posted at the app's start, and the reminder alarm it schedules.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * Every reminder type posts under this one id, so each new reminder replaces the last and
     * getNotification returns the latest.
     */
    private static final int REMINDER_ID = AppConfig.ActionKeys.requestCode105;
    private static final long MB = 1024L * 1024;

    private Application app;
    private NotificationManager notifications;
    private AlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppEvents.start();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    // --- from the app's start ---

    @Test
    public void startPostsToolbarWhoseItemsOpenTheirScreens() {
        // No setup in the test: the toolbar must already be present from the application's start.
        Notification toolbar = shadowOf(notifications).getNotification(AppConfig.ActionKeys.notificationId);
        assertNotNull(toolbar);
        // Either flag is accepted; both keep the toolbar from being swiped away.
        assertTrue((toolbar.flags & Notification.FLAG_ONGOING_EVENT) != 0 || (toolbar.flags & Notification.FLAG_NO_CLEAR) != 0);
        assertEquals(NotificationHelper.INSTANCE.getDefaultChannelId(), toolbar.getChannelId());
        // Inflates the RemoteViews into real views so their click intents can be fired; the
        // FrameLayout is only the inflation parent.
        View view = toolbar.contentView.apply(app, new FrameLayout(app));
        int[] items = {R.id.item_home, R.id.item_clean, R.id.item_boost, R.id.item_cpu, R.id.item_battery};
        Class<?>[] screens = {MainActivity.class, ScanActivity.class, PhoneBoostActivity.class,
                CpuCoolerActivity.class, BatterySaverActivity.class};
        // Each click fires its pending intent; the start is consumed before the next item, so item
        // i must match screens[i].
        for (int i = 0; i < items.length; i++) {
            view.findViewById(items[i]).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(AppConfig.ActionKeys.fromStatusNotificationAction, started.getAction());
        }
        assertEquals(app.getString(R.string.notification_boost), ((TextView) view.findViewById(R.id.tv_boost)).getText().toString());
        // The screen opened from the toolbar logs it.
        view.findViewById(R.id.item_home).performClick();
        // Building MainActivity from the toolbar's intent is what logs the status-bar click.
        Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(AppEvents.logged().contains(EventNames.statusNotClickMain));
    }

    @Test
    public void startSchedulesTheFirstAlarmForTheComputedTime() {
        // Read after the alarm was set at start, so "now" lies a little after the start time.
        Calendar now = Calendar.getInstance();
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        Intent target = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AutoScanReceiver.class.getName(), target.getComponent().getClassName());
        assertTrue(target.getBooleanExtra(AppConfig.ActionKeys.sendNotificationKey, false));
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // After 21 h the alarm goes to tomorrow evening, before 17 h to this evening. From 17 to
        // 21 h inclusive it is ten minutes after start: at 18:30 the trigger falls between 18:35
        // and 18:40.
        if (hour > 21) {
            assertInEvening(alarm.triggerAtTime, 1);
        } else if (hour < 17) {
            assertInEvening(alarm.triggerAtTime, 0);
        } else {
            // Ten minutes after the start, which was a moment ago.
            assertTrue(alarm.triggerAtTime <= now.getTimeInMillis() + 10 * 60_000);
            // The lower bound assumes the start happened less than five minutes before now.
            assertTrue(alarm.triggerAtTime > now.getTimeInMillis() + 5 * 60_000);
        }
    }

    // --- from the alarm's broadcast ---

    @Test
    public void alarmWithNineRunningAppsPostsBoostReminderAndSchedulesTomorrow() {
        // Nine apps, which triggers the boost reminder first.
        runningApps(9);
        fireStartAlarm();
        Notification reminder = waitForReminder();
        assertEquals(app.getString(R.string.phone_boost), text(reminder, R.id.tv_title));
        // The description begins with the count of apps found.
        assertTrue(text(reminder, R.id.tv_desc).startsWith("9 apps"));
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(PhoneBoostActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(AppConfig.ActionKeys.fromNotificationAction, tap.getAction());
        // The turn passed to the next type.
        assertEquals(AppConfig.ActionKeys.cleanType, ReminderQueue.Companion.getInstance().getCurrentType());

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // A single alarm remains, set for tomorrow evening.
        assertInEvening(scheduled.get(0).triggerAtTime, 1);
    }

    @Test
    public void alarmWithBoostReminderOffAndJunkPostsCleanReminder() throws Exception {
        // With boost off, nine running apps no longer lead to the boost reminder, so the 600 MB of
        // junk, above the 500 MB threshold, gets the turn.
        ReminderSettings.getInstance().setPhoneBoostReminderEnabled(false);
        runningApps(9);
        junk(600 * MB);
        fireStartAlarm();
        Notification reminder = waitForReminder();
        assertEquals(app.getString(R.string.junk_clean), text(reminder, R.id.tv_title));
        assertTrue(text(reminder, R.id.tv_desc).startsWith("600"));
        assertEquals(ScanActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    // --- rules ---

    @Test
    public void withEveryReminderOffOnlyTheForcedBatteryCheckPosts() {
        ReminderSettings settings = ReminderSettings.getInstance();
        settings.setPhoneBoostReminderEnabled(false);
        settings.setJunkCleanReminderEnabled(false);
        settings.setCpuReminderEnabled(false);
        // With no apps and all three reminders off, nothing is posted.
        NotificationHelper.INSTANCE.checkAndNotify();
        assertNull(shadowOf(notifications).getNotification(REMINDER_ID));

        // Two apps are enough for the battery check, which posts even with every reminder switched
        // off.
        runningApps(2);
        NotificationHelper.INSTANCE.checkAndNotify();
        Notification reminder = shadowOf(notifications).getNotification(REMINDER_ID);
        assertEquals(app.getString(R.string.battery_saver), text(reminder, R.id.tv_title));
        assertTrue(text(reminder, R.id.tv_desc).startsWith("2 apps"));
    }

    @Test
    public void firstPassChecksTheCurrentTypeAgainstItsThreshold() throws Exception {
        // The shared singleton; each post below advances it, giving clean, then CPU, then battery.
        ReminderQueue queue = ReminderQueue.Companion.getInstance();
        runningApps(3);
        // Clean's turn, 600 MB of junk: over 500 MB, the clean reminder.
        queue.moveToNext();
        junk(600 * MB);
        NotificationHelper.INSTANCE.checkAndNotify();
        assertEquals(app.getString(R.string.junk_clean), text(shadowOf(notifications).getNotification(REMINDER_ID), R.id.tv_title));
        // CPU's turn at 60 °C: the CPU reminder.
        assertEquals(AppConfig.ActionKeys.cpuType, queue.getCurrentType());
        // 600 tenths is 60 °C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 600));
        NotificationHelper.INSTANCE.checkAndNotify();
        Notification cpu = shadowOf(notifications).getNotification(REMINDER_ID);
        assertEquals(app.getString(R.string.cpu_cooler), text(cpu, R.id.tv_title));
        assertEquals(CpuCoolerActivity.class.getName(), shadowOf(cpu.contentIntent).getSavedIntent().getComponent().getClassName());
        // Battery's turn with 3 apps (under 8): the forced pass goes by queue order, boost first.
        assertEquals(AppConfig.ActionKeys.batterySaverType, queue.getCurrentType());
        NotificationHelper.INSTANCE.checkAndNotify();
        assertEquals(app.getString(R.string.phone_boost), text(shadowOf(notifications).getNotification(REMINDER_ID), R.id.tv_title));
    }

    // --- helpers ---

    private void fireStartAlarm() {
        // Takes the earliest alarm and fires its PendingIntent; idling delivers the broadcast to
        // the receiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        shadowOf(alarms).fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
    }

    /** The check runs on the receiver's own thread; waits for its reminder. */
    private Notification waitForReminder() {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            Notification reminder = shadowOf(notifications).getNotification(REMINDER_ID);
            // A posted reminder is not enough: the turn must also have moved off booster, which
            // shows the receiver's thread has finished its pass.
            if (reminder != null && !AppConfig.ActionKeys.boosterType.equals(ReminderQueue.Companion.getInstance().getCurrentType())) {
                return reminder;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no reminder posted");
    }

    /**
     * Adds packages com.example.app0 upward, each with a thirty-minute window ending now and last
     * used a minute ago; they have no labels.
     */
    private void runningApps(int count) {
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        for (int i = 0; i < count; i++) {
            String pkg = "com.example.app" + i;
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
            usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(pkg).setFirstTimeStamp(now - 30 * 60_000).setLastTimeStamp(now)
                    .setLastTimeUsed(now - 60_000).setTotalTimeInForeground(60_000).build());
        }
    }

    /** A leftover log file of the given size (sparse, so nothing is written). */
    private static void junk(long bytes) throws Exception {
        File log = new File(Environment.getExternalStorageDirectory(), "Download/old.log");
        log.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(log, "rw")) {
            // setLength grows the file to the given size without writing data, so 600 MB costs no
            // time.
            file.setLength(bytes);
        }
    }

    private String text(Notification notification, int id) {
        // Inflates the RemoteViews again on every call, so it always reads the notification it is
        // given.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Between 17:00 and 21:00 (plus the seconds carried over), days after today. */
    private static void assertInEvening(long time, int days) {
        // Start of the window: the given number of days from today at 17:00:00.000.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_YEAR, days);
        from.set(Calendar.HOUR_OF_DAY, 17);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        assertTrue(time >= from.getTimeInMillis());
        // Four hours plus one minute, so the trigger must come before 21:01; with days = 1 at
        // 22:30, that means tomorrow from 17:00 to 21:01.
        assertTrue(time < from.getTimeInMillis() + 4 * 60 * 60_000 + 60_000);
    }
}
