/*
 * Robolectric tests drive the Battery Saver screen from opening, through the scan and the
 * hibernation run, to the result screen. setUp fakes three apps with 60, 30 and 10 s of foreground
 * time and grants usage access, overlay and accessibility. It also broadcasts a sticky battery
 * level of 64 out of 100, creates the accessibility service and collects on the message bus the
 * packages it reports as failed. Tests open the screen, wait for the list with listShown, and play
 * each App info page through page and pageOk, which give the service a one-button window and a
 * window-change event. Started screens are read out of one shared queue, so appInfoOpened must
 * consume each details intent before the next page is faked.
 */
package com.fenleno.yourcleaner.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenleno.yourcleaner.AppEvents;
import com.fenleno.yourcleaner.R;
import com.fenleno.yourcleaner.base.AppActions;
import com.fenleno.yourcleaner.base.AppConfig;
import com.fenleno.yourcleaner.base.ui.AccTipsActivity;
import com.fenleno.yourcleaner.battery.ui.BatterySaverActivity;
import com.fenleno.yourcleaner.boost.powerboost.PowerBoostService;
import com.fenleno.yourcleaner.clean.manager.IgnoredAppManager;
import com.fenleno.yourcleaner.home.main.MainActivity;
import com.fenleno.yourcleaner.result.ResultActivity;
import com.fenleno.yourcleaner.settings.ignore.IgnoredAppListActivity;
import com.matrix.framework.message.MessageBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

/**
 * Battery Saver: the battery level, the scan of the apps used lately, hibernating the
 * checked ones app by app through their App info pages, and the result.
 */
@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {
    /**
     * Listed in the order of their foreground time, which is also the order the rows appear and
     * the order the App info pages open.
     */
    private static final String[] PKGS = {"com.example.maps", "com.example.chat", "com.example.radio"};

    private Application app;
    private PowerBoostService service;
    private ActivityController<BatterySaverActivity> screen;
    /**
     * Packages named in PowerBoostFailed messages; JUnit builds a new instance for each test, so
     * the list starts empty each time.
     */
    private final List<String> failed = new ArrayList<>();
    /**
     * The bus takes a Kotlin Function2, so the lambda returns Unit.INSTANCE; it keeps only the
     * package extra of each message.
     */
    private final Function2<Context, Intent, Unit> failedListener = (context, intent) -> {
        failed.add(intent.getStringExtra(PowerBoostService.Companion.getExtraPackageName()));
        return Unit.INSTANCE;
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Starts the event log that the tests read back through AppEvents.logged().
        AppEvents.start();
        // Used for 60, 30 and 10 s in the last hour: shares of 60, 30 and 10 %.
        usedApp(PKGS[0], "Maps", 60);
        usedApp(PKGS[1], "Chat", 30);
        usedApp(PKGS[2], "Radio", 10);
        // Without the usage-stats app op set to allowed for this uid and package, the scan could
        // not read the stats added by usedApp.
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        accessibility(true);
        // Sent sticky so that a receiver the screen registers later still gets it; level 64 at
        // scale 100 is shown as "Battery level: 64%".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 64).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // setupService runs the service through its creation and gives the tests an instance they
        // can set an active window on and feed events to.
        service = Robolectric.setupService(PowerBoostService.class);
        MessageBus.Companion.register(AppActions.Companion.getPowerBoostFailed(), failedListener);
    }

    @After
    public void tearDown() {
        // The bus outlives the test, so the listener is removed to keep later tests from adding to
        // this instance's list.
        MessageBus.Companion.unregister(AppActions.Companion.getPowerBoostFailed(), failedListener);
        // screen stays null in a test that never opens the screen.
        if (screen != null) {
            screen.close();
        }
        // Lets delayed work posted before or during close run, for up to 5 s of looper time.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The overlay is looked up in BatteryHelper by context and hidden, so it does not stay up
        // into the next test.
        BatteryHelper.Companion.getInstance(screen.get()).dismiss();
    }

    /**
     * Installs pkg under label and adds usage stats for the last 10 minutes with a last use one
     * minute ago; seconds * 1000L keeps the foreground time a long in milliseconds.
     */
    private void usedApp(String pkg, String label, int seconds) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                        .setFirstTimeStamp(now - 600000).setLastTimeStamp(now)
                        .setLastTimeUsed(now - 60000).setTotalTimeInForeground(seconds * 1000L).build());
    }

    /**
     * On writes flag 1 and "<package>/<service class>" as the only enabled service; off writes 0
     * and an empty list.
     */
    private void accessibility(boolean on) {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, on ? 1 : 0);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                on ? app.getPackageName() + "/" + PowerBoostService.class.getName() : "");
    }

    /** Idles the main looper in steps of step ms until done holds, while background work runs. */
    private static void idleUntil(long step, BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds; with a 100 ms step that is up to 50 s of looper time before the
        // AssertionError.
        for (int i = 0; i < 500; i++) {
            // done is checked before any idling, so a condition that already holds costs no looper
            // time.
            if (done.getAsBoolean()) {
                return;
            }
            // The real 2 ms sleep lets background threads make progress between looper steps.
            Thread.sleep(2);
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
        }
        throw new AssertionError("not reached in " + 500 * step + " ms");
    }

    private BatterySaverActivity open(Intent intent) {
        screen = Robolectric.buildActivity(BatterySaverActivity.class, intent).setup();
        return screen.get();
    }

    /** Waits out the scan, the 5 s handshake and the circle's exit, then lays the list out. */
    private RecyclerView listShown(BatterySaverActivity activity) throws InterruptedException {
        // The adapter is set only once the scan result reaches the list, so its presence marks the
        // end of the scan.
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        idleUntil(100, () -> list.getAdapter() != null);
        // One more second lets the circle's exit animation finish before the rows are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // An explicit 1080 by 1920 measure and layout makes the RecyclerView create and place its
        // rows, so the tests can read them as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The App info page as the accessibility service sees it, with one button on it. */
    private AccessibilityNodeInfo page(String text, boolean clickWorks) {
        // Clickable and enabled so the service treats it as a button it can press.
        AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain();
        button.setText(text);
        button.setClickable(true);
        button.setEnabled(true);
        // The perform-action listener returns clickWorks, so the service sees its click either
        // succeed or fail.
        shadowOf(button).setOnPerformActionListener((action, args) -> clickWorks);
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        shadowOf(root).addChild(button);
        // The service reads this root as the active window when it handles the event below.
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        // The event comes from the Settings package, as it would for an App info page.
        event.setPackageName("com.android.settings");
        service.onAccessibilityEvent(event);
        // Returned so the caller can check which actions the service performed on it.
        return button;
    }

    /**
     * One app's pass: the Force stop button and then the OK of its confirmation must each have
     * been clicked.
     */
    private void pageOk() {
        assertTrue(shadowOf(page("Force stop", true)).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
        assertTrue(shadowOf(page("OK", true)).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
    }

    /** The newest started screen of screenClass (Robolectric hands out the newest first). */
    private Intent nextOf(Class<?> screenClass) {
        Intent intent;
        // Starts of other screens are read out and dropped on the way, so a later call cannot find
        // them; null when none matches.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screenClass.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Waits for the next started screen; leaving the app for it stops this screen, as on Android. */
    private Intent leftFor() throws InterruptedException {
        // A one-element array lets the lambda hand the intent out, since a lambda cannot assign a
        // local variable.
        Intent[] opened = new Intent[1];
        idleUntil(100, () -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Only the first call after a resume pauses and stops the screen; later calls find it
        // already stopped.
        if (screen.get().isResumed()) {
            screen.pause().stop();
        }
        return opened[0];
    }

    /** Waits until the presenter opens the next App info page and returns its package. */
    private String appInfoOpened() throws InterruptedException {
        Intent opened = leftFor();
        // Each App info page is opened with ACTION_APPLICATION_DETAILS_SETTINGS and data
        // "package:<name>", whose scheme-specific part is the package.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        return opened.getData().getSchemeSpecificPart();
    }

    /**
     * From the home item: the level shows, the scan lists three apps with their shares, and
     * hibernating the two left checked ends on the result.
     */
    @Test
    public void homeItemShowsLevelListsAppsAndHibernatesCheckedToResult() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.item_battery).performClick();
        // One second lets the home screen's start of Battery Saver be recorded.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Taken before the screen opens, to measure how long the scan holds the list back.
        long opened = SystemClock.uptimeMillis();
        BatterySaverActivity activity = open(nextOf(BatterySaverActivity.class));

        assertEquals("Battery level: 64%", ((TextView) activity.findViewById(R.id.tv_state)).getText().toString());
        TextView desc = activity.findViewById(R.id.tv_desc);
        // With three apps, the description counts all of them once the scan is done.
        idleUntil(100, () -> desc.getText().toString().equals("3 apps are draining your battery"));
        // At least the 5 s handshake must have passed in looper time before the count appears.
        assertTrue(SystemClock.uptimeMillis() - opened >= 5000);
        RecyclerView list = listShown(activity);
        // The circle has shrunk to nothing as it leaves, and the list takes its place.
        assertEquals(0f, activity.findViewById(R.id.circle_view).getScaleX(), 0.01f);
        assertEquals(3, list.getChildCount());
        String[] labels = {"Maps", "Chat", "Radio"};
        // Each share is the app's time over the 100 s total: 60/100 gives "60.00%" and a progress
        // of 60.
        int[] shares = {60, 30, 10};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.tv_label)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.img_icon)).getDrawable());
            assertEquals(shares[i] + ".00%", ((TextView) row.findViewById(R.id.tv_percent)).getText().toString());
            assertEquals(shares[i], ((ProgressBar) row.findViewById(R.id.progress_bar)).getProgress());
            // Every row starts checked.
            assertTrue(((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
        }
        CheckBox all = activity.findViewById(R.id.checkbox_all);
        assertTrue(all.isChecked());
        // Unchecking Radio's row clears the select-all box, so the run covers only Maps and Chat.
        list.getChildAt(2).findViewById(R.id.checkbox).performClick();
        assertFalse(all.isChecked());

        activity.findViewById(R.id.btn_hibernate).performClick();
        // The button stays disabled during the run, so a second tap cannot start another run.
        assertFalse(activity.findViewById(R.id.btn_hibernate).isEnabled());
        BatteryHelper overlay = BatteryHelper.Companion.getInstance(activity);
        assertTrue(overlay.isShowing());
        // Pages open in list order, and the unchecked Radio is never visited.
        for (int i = 0; i < 2; i++) {
            assertEquals(PKGS[i], appInfoOpened());
            pageOk();
        }
        Intent result = nextOf(ResultActivity.class);
        // The size extra carries the number of hibernated apps here: 2.
        assertEquals(2L, result.getLongExtra(AppConfig.ActionKeys.sizeKey, -1));
        assertTrue(activity.isFinishing());
        // Within 2 s after the result is started, the overlay is gone.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(overlay.isShowing());

        // The result intent is built into a real screen so that its texts can be checked.
        ResultActivity shown = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertEquals("Hibernated", ((TextView) shown.findViewById(R.id.tv_clean)).getText().toString());
        assertEquals("2 apps hibernated", ((TextView) shown.findViewById(R.id.tv_desc)).getText().toString());
        assertTrue(AppEvents.logged().contains("battery_clean_some"));
    }

    /**
     * Hibernate checks for a selection, then for overlay permission, then for accessibility, and
     * the run starts once the service connects.
     */
    @Test
    public void hibernateAsksForSelectionOverlayAndAccessibilityThenRunsOnceGranted() throws Exception {
        BatterySaverActivity activity = open(new Intent(app, BatterySaverActivity.class));
        RecyclerView list = listShown(activity);
        activity.findViewById(R.id.img_ignore).performClick();
        // The ignore icon opens the ignored-apps list; nextOf also drains that start from the
        // queue.
        assertNotNull(nextOf(IgnoredAppListActivity.class));

        CheckBox all = activity.findViewById(R.id.checkbox_all);
        // Clearing select-all unchecks the rows; the first row is checked here.
        all.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        activity.findViewById(R.id.btn_hibernate).performClick();
        assertEquals("Select at least one item", ShadowToast.getTextOfLatestToast());
        // Nothing is started: an empty selection stops the tap before any permission check.
        assertNull(shadowOf(app).getNextStartedActivity());

        all.performClick();
        // With a selection but no overlay permission, the tap opens the overlay settings.
        ShadowSettings.setCanDrawOverlays(false);
        activity.findViewById(R.id.btn_hibernate).performClick();
        Intent overlaySettings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlaySettings.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // The screen notices the grant by itself and logs it; the test only waits for the event.
        idleUntil(100, () -> AppEvents.logged().contains("battery_get_overlay"));

        accessibility(false);
        // With accessibility off, the tap leads to the tips screen typed for Battery Saver, and
        // the button stays usable.
        activity.findViewById(R.id.btn_hibernate).performClick();
        Intent tips = leftFor();
        assertEquals(AccTipsActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals(AppConfig.ActionKeys.batterySaverType, tips.getStringExtra(AppConfig.ActionKeys.typeKey));
        assertTrue(activity.findViewById(R.id.btn_hibernate).isEnabled());

        // The user turns the service on in Settings; Android connects it.
        accessibility(true);
        // onServiceConnected is protected in AccessibilityService, so reflection calls it as
        // Android would on enabling the service; the pending run then opens the first app's page.
        Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);
        assertEquals(PKGS[0], appInfoOpened());
        assertTrue(AppEvents.logged().contains("battery_get_acc"));
    }

    /**
     * A page whose click fails is reported at once, a page that never answers is reported by the
     * watchdog, and the run still ends on the result.
     */
    @Test
    public void failedAndSilentPagesAreReportedAndSkipped() throws Exception {
        BatterySaverActivity activity = open(new Intent(app, BatterySaverActivity.class));
        listShown(activity);
        activity.findViewById(R.id.btn_hibernate).performClick();

        assertEquals(PKGS[0], appInfoOpened());
        // Force stop's click returns false, so Maps is reported as failed and the run moves on to
        // Chat.
        page("Force stop", false);
        assertEquals(PKGS[0], failed.get(0));
        // The next page stays silent: the 2 s watchdog reports it and moves on.
        shadowOf(service).setRootInActiveWindow(AccessibilityNodeInfo.obtain());
        assertEquals(PKGS[1], appInfoOpened());
        // Radio's page opening shows the run gave up on Chat after its silent page.
        assertEquals(PKGS[2], appInfoOpened());
        assertTrue(failed.contains(PKGS[1]));
        // Radio is the last app, so one good page ends the run on the result.
        pageOk();
        assertNotNull(nextOf(ResultActivity.class));
        assertTrue(activity.isFinishing());
    }

    /**
     * An interrupt of the service during the run ends it at once on the result.
     */
    @Test
    public void serviceInterruptedStopsTheRunOnTheResult() throws Exception {
        BatterySaverActivity activity = open(new Intent(app, BatterySaverActivity.class));
        listShown(activity);
        activity.findViewById(R.id.btn_hibernate).performClick();
        assertEquals(PKGS[0], appInfoOpened());
        service.onInterrupt();
        assertNotNull(nextOf(ResultActivity.class));
        // The shared boosting flag is cleared, so a new run is not blocked.
        assertFalse(PowerBoostService.Companion.getBoosting().get());
        // After the queue is cleared, 5 s of looper time must start nothing more: no next page or
        // watchdog survives the interrupt.
        shadowOf(app).clearNextStartedActivities();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void statusNotificationOpensItAndNoAppsEndOnResultWithNone() throws Exception {
        // All three apps are ignored, so the scan finds nothing to list.
        for (String pkg : PKGS) {
            IgnoredAppManager.Companion.getInstance().setIgnored(pkg, true);
        }
        BatterySaverActivity activity = open(new Intent(app, BatterySaverActivity.class)
                .setAction(AppConfig.ActionKeys.fromStatusNotificationAction));
        // Opening from the status notification logs its own event.
        assertTrue(AppEvents.logged().contains("status_not_click_battery"));
        // With nothing to hibernate, the screen finishes by itself.
        idleUntil(100, () -> activity.isFinishing());
        Intent result = nextOf(ResultActivity.class);
        assertEquals(AppConfig.ActionKeys.batterySaverType, result.getStringExtra(AppConfig.ActionKeys.typeKey));
        // Size 0 stands for no apps hibernated.
        assertEquals(0L, result.getLongExtra(AppConfig.ActionKeys.sizeKey, -1));
        assertTrue(AppEvents.logged().contains("battery_no_clean"));
        // Closing the screen must also unregister its battery receiver.
        screen.close();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
    }
}
