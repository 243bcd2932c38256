/*
 * Exercises SettingsActivity, LanguageActivity and IgnoredAppListActivity under Robolectric. Most
 * tests start from openSettingsFromMoreTab, which builds MainActivity, keeps its controller in
 * mainScreen, moves to the More page and builds Settings from the intent its Settings item
 * records. Each setting is followed beyond its own screen: the temperature unit into
 * DeviceInfoActivity, the toolbar switch into the posted notification, the reminder switches into
 * ReminderSettings and later screens, the language into LanguageSettings and the recreated
 * screens, and ignored apps into CleanEngine's running-process list. Switches are toggled with
 * touch(), because a plain performClick is reverted and not saved. tearDown undoes the ignored
 * apps and the default Locale, since both outlive a single test.
 */
package com.fenleno.yourcleaner.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenleno.yourcleaner.AppEvents;
import com.fenleno.yourcleaner.R;
import com.fenleno.yourcleaner.base.AppConfig;
import com.fenleno.yourcleaner.base.analytics.EventNames;
import com.fenleno.yourcleaner.base.settings.LanguageSettings;
import com.fenleno.yourcleaner.base.settings.ReminderSettings;
import com.fenleno.yourcleaner.clean.engine.CleanEngine;
import com.fenleno.yourcleaner.clean.engine.model.ScanItem;
import com.fenleno.yourcleaner.clean.manager.IgnoredAppManager;
import com.fenleno.yourcleaner.device.ui.DeviceInfoActivity;
import com.fenleno.yourcleaner.home.main.MainActivity;
import com.fenleno.yourcleaner.settings.ignore.IgnoredAppListActivity;
import com.fenleno.yourcleaner.settings.ui.LanguageActivity;
import com.fenleno.yourcleaner.settings.ui.SettingsActivity;
import com.matrix.framework.message.MessageBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

/**
 * Settings, Language and the ignore list, each started from the More tab's Settings item.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Packages installed by the ignore-list test. Their last segments become the labels Alpha,
     * Beta and Gamma, and tearDown clears each one from the ignore list.
     */
    private static final String[] APPS = {"com.example.alpha", "com.example.beta", "com.example.gamma"};

    private Application app;
    /**
     * Captured when JUnit creates the instance for each test, so tearDown restores the Locale in
     * force before that test.
     */
    private final Locale startLocale = Locale.getDefault();
    /** The main screen the last openSettingsFromMoreTab started from. */
    private ActivityController<MainActivity> mainScreen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppEvents.start();
    }

    @After
    public void tearDown() {
        for (String pkg : APPS) {
            // IgnoredAppManager is a shared instance, so ignored flags set in one test would
            // otherwise carry into the next.
            IgnoredAppManager.Companion.getInstance().setIgnored(pkg, false);
        }
        Locale.setDefault(startLocale);
    }

    // --- the jobs, from the More tab ---

    @Test
    public void fahrenheitPickedInDialogShowsOnRowAndInDeviceInfo() {
        SettingsActivity settings = openSettingsFromMoreTab().get();
        View unitRow = settings.findViewById(R.id.item_fahrenheit);
        assertEquals("°C", desc(unitRow));

        unitRow.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog opens with the Celsius radio checked; choosing the Fahrenheit layout closes
        // it and saves the unit.
        assertTrue(((RadioButton) dialog.findViewById(R.id.layout_c).findViewById(R.id.radio_bt)).isChecked());
        dialog.findViewById(R.id.layout_f).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("°F", desc(unitRow));
        assertTrue(ReminderSettings.getInstance().isFahrenheit());

        // 25 °C from the battery is 77 °F.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 250));
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 250 is 25.0 °C, and 25 × 9 / 5 +
        // 32 = 77 gives 77°F on the CPU row. The broadcast is sticky, so a receiver registered
        // later still gets it.
        ActivityController<DeviceInfoActivity> info = Robolectric.buildActivity(DeviceInfoActivity.class).setup();
        assertTrue(texts(info.get().findViewById(R.id.layout_progress_item_list))
                .contains(info.get().getString(R.string.cpu_with_temp, "77°F")));
        info.destroy();
    }

    @Test
    public void toolbarSwitchRemovesAndPostsStatusNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The app's start posted it (the toolbar is on by default).
        assertNotNull(shadowOf(manager).getNotification(AppConfig.ActionKeys.notificationId));
        SettingsActivity settings = openSettingsFromMoreTab().get();
        // Each row's switch is read from its bt_switch child; the toolbar switch is on by default.
        SwitchCompat toolbar = switchOf(settings, R.id.item_notification);
        assertTrue(toolbar.isChecked());

        // Turning the switch off by touch saves the setting, cancels the notification with
        // notificationId and logs the turn-off event.
        touch(toolbar);
        assertFalse(toolbar.isChecked());
        assertFalse(ReminderSettings.getInstance().isNotificationEnabled());
        assertNull(shadowOf(manager).getNotification(AppConfig.ActionKeys.notificationId));
        assertTrue(AppEvents.logged().contains(EventNames.notificationTurnOff));

        // Touching it again saves it on, posts the notification again and logs the turn-on event.
        touch(toolbar);
        assertTrue(ReminderSettings.getInstance().isNotificationEnabled());
        assertNotNull(shadowOf(manager).getNotification(AppConfig.ActionKeys.notificationId));
        assertTrue(AppEvents.logged().contains(EventNames.notificationTurnOn));
    }

    @Test
    public void reminderSwitchesKeepTheirStateAcrossRestart() {
        ActivityController<SettingsActivity> first = openSettingsFromMoreTab();
        // Row ids of the junk, boost and CPU reminders; each starts on and is turned off by touch.
        int[] rows = {R.id.item_junk_clean_remind, R.id.item_phone_boost_remind, R.id.item_cpu_cooler_remind};
        for (int row : rows) {
            SwitchCompat sw = switchOf(first.get(), row);
            assertTrue(sw.isChecked());
            touch(sw);
        }
        assertTrue(AppEvents.logged().contains(EventNames.junkReminderTurnOff));
        assertTrue(AppEvents.logged().contains(EventNames.boostReminderTurnOff));
        assertTrue(AppEvents.logged().contains(EventNames.coolerReminderTurnOff));
        // The first screen is destroyed before the second is built, so the second can only show
        // the saved values.
        first.pause().stop().destroy();

        // Built directly, without MainActivity, since only the saved settings matter here.
        ActivityController<SettingsActivity> second = Robolectric.buildActivity(SettingsActivity.class).setup();
        for (int row : rows) {
            assertFalse(switchOf(second.get(), row).isChecked());
        }
        ReminderSettings settings = ReminderSettings.getInstance();
        assertFalse(settings.isCleanReminderEnabled() || settings.isBoostReminderEnabled() || settings.isCpuReminderEnabled());
        // Turned back on by touch, the next screen shows it on again.
        touch(switchOf(second.get(), R.id.item_phone_boost_remind));
        second.pause().stop().destroy();
        assertTrue(switchOf(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.id.item_phone_boost_remind).isChecked());
        assertTrue(AppEvents.logged().contains(EventNames.boostReminderTurnOn));
    }

    @Test
    public void secondLanguageIsSavedAndRecreatesTheOpenScreensInIt() {
        List<String> messages = new ArrayList<>();
        // Records the action of every message the bus delivers for the language-changed action, so
        // the test can count them.
        Function2<Context, Intent, Unit> listener = (c, i) -> {
            messages.add(i.getAction());
            return Unit.INSTANCE;
        };
        String languageChanged = "com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED";
        // Unregistered in finally, because the bus is a shared instance that outlives this test.
        MessageBus.INSTANCE.register(languageChanged, listener);
        try {
            ActivityController<SettingsActivity> settingsScreen = openSettingsFromMoreTab();
            SettingsActivity settings = settingsScreen.get();
            View languageRow = settings.findViewById(R.id.item_language);
            assertEquals("English", desc(languageRow));
            // The row shows the current language, English, and clicking it only records an intent
            // for LanguageActivity.
            languageRow.performClick();
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());

            LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, next).setup().get();
            RecyclerView list = language.findViewById(R.id.rv_language_list);
            // Two languages are listed and the first, English, is checked. Tapping the second
            // saves fr, finishes the screen and sends exactly one language-changed message.
            assertEquals(2, list.getChildCount());
            assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.radio_bt)).isChecked());
            assertEquals("Français", ((TextView) list.getChildAt(1).findViewById(R.id.tv_category)).getText().toString());
            list.getChildAt(1).findViewById(R.id.layout_language_item).performClick();

            assertEquals("fr", LanguageSettings.getInstance().getLanguage());
            assertTrue(language.isFinishing());
            assertEquals(1, messages.size());
            // The status notification was rebuilt, in the new language.
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification's RemoteViews are inflated into a FrameLayout so the text of its
            // tv_clean view can be read.
            View toolbar = shadowOf(manager).getNotification(AppConfig.ActionKeys.notificationId).contentView
                    .apply(app, new android.widget.FrameLayout(app));
            assertEquals("Nettoyer", ((TextView) toolbar.findViewById(R.id.tv_clean)).getText().toString());

            // The main screen and Settings, open behind, are recreated in French.
            ShadowLooper.idleMainLooper();
            // Collects every text in the main screen's view tree from its root; the list is the
            // failure message if the French boost label is missing.
            List<String> home = texts(mainScreen.get().findViewById(R.id.item_boost).getRootView());
            assertTrue(home.toString(), home.contains("Accélérer"));
            assertTrue(home.contains("Économie de batterie"));
            // The settings controller now holds a different activity than before, so Settings was
            // recreated rather than updated in place.
            assertNotSame(settings, settingsScreen.get());
            View unitRow = settingsScreen.get().findViewById(R.id.item_fahrenheit);
            assertEquals("Unité de température", ((TextView) unitRow.findViewById(R.id.tv_name)).getText().toString());
            assertEquals("Français", desc(settingsScreen.get().findViewById(R.id.item_language)));
        } finally {
            MessageBus.INSTANCE.unregister(languageChanged, listener);
        }
    }

    @Test
    public void savedLanguageIsInForceWhenTheAppStartPostsTheToolbar() {
        // Saves fr under the language key of app_settings with commit() and reruns the
        // application's onCreate, which posts the toolbar notification; its text must already be
        // French.
        app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putString("language", "fr").commit();
        app.onCreate();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        View toolbar = shadowOf(manager).getNotification(AppConfig.ActionKeys.notificationId).contentView
                .apply(app, new android.widget.FrameLayout(app));
        assertEquals("Nettoyer", ((TextView) toolbar.findViewById(R.id.tv_clean)).getText().toString());
    }

    @Test
    public void twoAppsCheckedInIgnoreListShowOnRowAndStayOutOfBoostScan() throws Exception {
        // Gives each app usage stats covering the last 30 minutes, last used a minute ago, with 60
        // s in the foreground.
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        for (String pkg : APPS) {
            install(pkg);
            usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(pkg).setFirstTimeStamp(now - 30 * 60_000).setLastTimeStamp(now)
                    .setLastTimeUsed(now - 60_000).setTotalTimeInForeground(60_000).build());
        }
        ActivityController<SettingsActivity> controller = openSettingsFromMoreTab();
        SettingsActivity settings = controller.get();
        View ignoreRow = settings.findViewById(R.id.item_app_ignore);
        // No app is ignored yet, so the row shows the app_count string with 0.
        assertEquals(settings.getString(R.string.app_count, "0"), desc(ignoreRow));
        ignoreRow.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(IgnoredAppListActivity.class.getName(), next.getComponent().getClassName());

        // Settings is paused and stopped, as if the list screen covered it, so restart().resume()
        // can bring it back later.
        controller.pause().stop();
        ActivityController<IgnoredAppListActivity> listController = Robolectric.buildActivity(IgnoredAppListActivity.class, next).setup();
        RecyclerView list = listController.get().findViewById(R.id.rv_ignored_apps);
        // The apps are read on a background thread.
        for (int i = 0; i < 1000 && list.getChildCount() < 3; i++) {
            // Polls up to 1000 times at 10 ms each, about 10 s, until three rows appear. Each pass
            // runs posted main-thread work and lays the list out at 1080 × 1920, because a
            // RecyclerView only creates child views during layout.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        // All three installed apps are listed, with Alpha first.
        assertEquals(3, list.getChildCount());
        assertEquals("Alpha", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Clicking rows 0 and 2 marks two apps ignored, and row 2's checkbox shows it.
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        assertTrue(((android.widget.CheckBox) list.getChildAt(2).findViewById(R.id.cb_checked)).isChecked());
        listController.pause().stop().destroy();

        // Restarting and resuming Settings refreshes the row, which now counts 2 ignored apps.
        controller.restart().resume();
        assertEquals(settings.getString(R.string.app_count, "2"), desc(ignoreRow));

        // A new CleanEngine's running-process list leaves out both ignored apps and returns only
        // com.example.beta.
        List<ScanItem> running = new CleanEngine(app).getRunningProcesses();
        assertEquals(1, running.size());
        assertEquals("com.example.beta", running.get(0).getPkgName());
    }

    // --- rules ---

    @Test
    public void switchChangedWithoutTouchIsRevertedAndNotSaved() {
        SettingsActivity settings = openSettingsFromMoreTab().get();
        // performClick toggles the switch without a touch, so the screen sets it back on, keeps
        // the junk reminder enabled and logs no turn-off event.
        SwitchCompat junk = switchOf(settings, R.id.item_junk_clean_remind);
        junk.performClick();
        assertTrue(junk.isChecked());
        assertTrue(ReminderSettings.getInstance().isJunkCleanReminderEnabled());
        assertFalse(AppEvents.logged().contains(EventNames.junkReminderTurnOff));
    }

    @Test
    public void tappingTheCheckedLanguageKeepsTheScreenOpen() {
        // Built without an intent; its first row is the checked language, English.
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView list = language.findViewById(R.id.rv_language_list);
        list.getChildAt(0).findViewById(R.id.layout_language_item).performClick();
        assertFalse(language.isFinishing());
        assertEquals("en", LanguageSettings.getInstance().getLanguage());
    }

    // --- helpers ---

    private ActivityController<SettingsActivity> openSettingsFromMoreTab() {
        // Kept in mainScreen so a test can reach the main screen after Settings changes it.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Index 2 is the More page; idling runs work posted by the switch before the Settings item
        // is clicked.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.item_settings).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only recorded the start, so Settings is built from that intent and returned
        // as a controller that callers can pause, restart or destroy.
        return Robolectric.buildActivity(SettingsActivity.class, next).setup();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The label is the last package segment, capitalised: com.example.alpha gives alpha, then
        // Alpha. A package ending in a dot makes charAt(0) throw.
        String name = pkg.substring(pkg.lastIndexOf('.') + 1);
        info.applicationInfo.nonLocalizedLabel = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static SwitchCompat switchOf(Activity activity, int row) {
        // Each settings row holds its switch under bt_switch.
        return activity.findViewById(row).findViewById(R.id.bt_switch);
    }

    private static String desc(View row) {
        // Each row's secondary text, such as °C, the language name or the app count.
        return ((TextView) row.findViewById(R.id.tv_desc)).getText().toString();
    }

    /** A finger's tap: down and up on the view, then the posted click runs. */
    private static void touch(View view) {
        // The down and up events share down time t, and the up comes 50 ms later at the same point
        // (5, 5). That is well under the long-press timeout, so the pair counts as a tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static List<String> texts(View view) {
        // Depth-first list, in tree order, of the text of every TextView under the view, the view
        // itself included. Subclasses such as buttons and radio buttons count too.
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Recurses into each child in index order, so nested layouts contribute their texts as
            // well.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
