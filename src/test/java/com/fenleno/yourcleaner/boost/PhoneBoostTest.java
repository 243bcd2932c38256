/*
 * Robolectric tests of Phone Boost, from the scan through picking, the run driven by the
 * accessibility service, the permission guides and the plain process clean. setUp installs Maps,
 * Chat and Radio as apps running 40, 25 and 10 MB and used a minute ago, and ignores Radio so the
 * scan lists two. It also grants usage access, overlay and accessibility and turns StatsRecorder
 * on. tearDown un-ignores Radio, destroys the screens kept in screens, idles and clears the
 * boosting flag, since the ignore list and that flag outlive one test. open waits for either the
 * list adapter or another started screen, and started reads one screen's intent out of the
 * started-activity queue, dropping what it passes.
 */
package com.fenleno.yourcleaner.boost;

import static com.fenleno.yourcleaner.boost.BoostDevice.MB;
import static com.fenleno.yourcleaner.boost.BoostDevice.waitUntil;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.fenleno.yourcleaner.AppEvents;
import com.fenleno.yourcleaner.R;
import com.fenleno.yourcleaner.base.AppActions;
import com.fenleno.yourcleaner.base.AppConfig;
import com.fenleno.yourcleaner.base.analytics.EventNames;
import com.fenleno.yourcleaner.base.settings.LanguageSettings;
import com.fenleno.yourcleaner.base.stats.StatsRecorder;
import com.fenleno.yourcleaner.base.ui.AccTipsActivity;
import com.fenleno.yourcleaner.base.ui.EnablePermissionActivity;
import com.fenleno.yourcleaner.boost.memory.ui.PhoneBoostActivity;
import com.fenleno.yourcleaner.boost.memory.view.PinnedExpandableListView;
import com.fenleno.yourcleaner.boost.powerboost.PowerBoostService;
import com.fenleno.yourcleaner.clean.engine.model.ScanItem;
import com.fenleno.yourcleaner.clean.manager.IgnoredAppManager;
import com.fenleno.yourcleaner.home.main.MainActivity;
import com.fenleno.yourcleaner.result.ResultActivity;
import com.matrix.framework.message.MessageBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Phone Boost: the running-app scan, picking, the boost app by app through the
 * accessibility service, the permission guide and the plain process clean.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostDevice.Processes.class)
public class PhoneBoostTest {
    private Application app;
    /**
     * Every controller opened in a test, destroyed in tearDown.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppEvents.start();
        BoostDevice.reset();
        BoostDevice.runningApp(app, "com.example.maps", "Maps", 40);
        BoostDevice.runningApp(app, "com.example.chat", "Chat", 25);
        BoostDevice.runningApp(app, "com.example.radio", "Radio", 10);
        // Radio still runs but stays out of the scan list.
        IgnoredAppManager.Companion.getInstance().setIgnored("com.example.radio", true);
        BoostDevice.grantUsageAccess(app);
        BoostDevice.grantOverlay(true);
        BoostDevice.accessibility(app, true);
        // With StatsRecorder on, a first boost without accessibility leads to the tips screen; the
        // test that turns it off sees a plain clean instead.
        StatsRecorder.getInstance().setEnabled(true);
    }

    @After
    public void tearDown() {
        IgnoredAppManager.Companion.getInstance().setIgnored("com.example.radio", false);
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Lets delayed work from the destroyed screens run out.
        ShadowLooper.idleMainLooper(5, SECONDS);
        // The flag is shared through the service's companion, and a run a test left unfinished
        // could leave it set.
        PowerBoostService.Companion.getBoostingFlag().set(false);
    }

    private PhoneBoostActivity open(Intent intent) throws Exception {
        ActivityController<PhoneBoostActivity> controller = Robolectric.buildActivity(PhoneBoostActivity.class, intent).setup();
        screens.add(controller);
        PhoneBoostActivity activity = controller.get();
        PinnedExpandableListView list = activity.findViewById(R.id.expandable_list);
        // peekNextStartedActivity leaves the intent in the queue, so a test can still read the
        // result or permission screen that came instead of a list.
        waitUntil(() -> list.getExpandableListAdapter() != null || shadowOf(app).peekNextStartedActivity() != null);
        return activity;
    }

    /** The App info page as the accessibility service sees it, with one button on it. */
    private static AccessibilityNodeInfo page(PowerBoostService service, String text, String id) {
        AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain();
        button.setText(text);
        // The button carries a Settings resource id besides its text.
        button.setViewIdResourceName(id);
        button.setClickable(true);
        button.setEnabled(true);
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        shadowOf(root).addChild(button);
        // Set as the active window and announced by a window-change event from the Settings
        // package, so the service handles it as an App info page.
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.android.settings");
        service.onAccessibilityEvent(event);
        return button;
    }

    /** The latest start of that screen (reading out the starts recorded after it). */
    private Intent started(Class<?> screen) {
        Intent intent;
        // Starts of other screens met on the way are read out and lost; null when none matches.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * From the home item: the scan lists two running apps, unchecking Chat leaves 40 MB, and the
     * boost force-stops Maps through its App info page before the result.
     */
    @Test
    public void homeItemScansPicksAndBoostsAppByAppToResult() throws Exception {
        // The service must exist before the run, so the faked pages reach it.
        PowerBoostService service = Robolectric.setupService(PowerBoostService.class);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(home);
        home.get().findViewById(R.id.item_boost).performClick();
        ShadowLooper.idleMainLooper(1, SECONDS);
        PhoneBoostActivity activity = open(started(PhoneBoostActivity.class));
        PinnedExpandableListView list = activity.findViewById(R.id.expandable_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // One group, with the two apps that are not ignored.
        assertEquals(1, adapter.getGroupCount());
        assertEquals(2, adapter.getChildrenCount(0));
        // Child 0 of the list view is the group header; children 1 and 2 are the Maps and Chat
        // rows.
        assertEquals("Running apps", ((TextView) list.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
        assertEquals("Maps", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Chat", ((TextView) list.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
        // The size text counts the checked apps, and the button sums 40 + 25 MB.
        assertEquals("2", text(activity, R.id.tv_size));
        assertEquals("Boost 65.0 MB", text(activity, R.id.btn_boost));

        // Unchecking Chat drops its 25 MB from the button.
        list.getChildAt(2).findViewById(R.id.layout_checked).performClick();
        assertEquals("Boost 40.0 MB", text(activity, R.id.btn_boost));

        activity.findViewById(R.id.btn_boost).performClick();
        ShadowLooper.idleMainLooper(1, SECONDS);
        // The run opens Maps' App info page first.
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("com.example.maps", details.getData().getSchemeSpecificPart());
        // Force stop carries Settings' button3 id and OK the dialog's button1 id; each must be
        // clicked.
        AccessibilityNodeInfo forceStop = page(service, "Force stop", "com.android.settings:id/button3");
        assertTrue(shadowOf(forceStop).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
        AccessibilityNodeInfo ok = page(service, "OK", "android:id/button1");
        assertTrue(shadowOf(ok).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
        ShadowLooper.idleMainLooper(1, SECONDS);

        // Only Maps is recorded as killed, since Chat was unchecked.
        assertEquals(List.of("com.example.maps"), BoostDevice.Processes.killed);
        Intent result = started(ResultActivity.class);
        assertEquals(AppConfig.ActionKeys.boosterType, result.getStringExtra(AppConfig.ActionKeys.typeKey));
        // The result carries the freed bytes: 40 MB is 40 * 1024 * 1024.
        assertEquals(40 * MB, result.getLongExtra(AppConfig.ActionKeys.sizeKey, -1));
        // A further start of PhoneBoostActivity is also recorded during the run.
        assertNotNull(started(PhoneBoostActivity.class));
        assertTrue(activity.isFinishing());
    }

    /**
     * The status-bar intent is logged, and the scan leaves out a system app, this app itself and
     * an app last used two hours ago.
     */
    @Test
    public void statusBarIntentIsLoggedAndScanLeavesOutSystemAppsThisAppAndAppsNotUsedLately() throws Exception {
        // Clock is flagged as a system app, though it runs and was used a minute ago.
        BoostDevice.install(app, "com.example.clock", "Clock", 50, true);
        BoostDevice.used(app, "com.example.clock", 60000);
        // This app shows as used too, but the scan must not list it.
        BoostDevice.used(app, app.getPackageName(), 60000);
        BoostDevice.install(app, "com.example.old", "Old", 50, false);
        // Old runs 50 MB but was last used 2 h ago.
        BoostDevice.used(app, "com.example.old", 2 * 3600 * 1000L);

        Intent fromStatusBar = new Intent(app, PhoneBoostActivity.class).setAction(AppConfig.ActionKeys.fromStatusNotificationAction);
        PinnedExpandableListView list = open(fromStatusBar).findViewById(R.id.expandable_list);
        assertTrue(AppEvents.logged().contains(EventNames.statusNotClickBoost));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getChildrenCount(0));
        // Only Maps and Chat remain, with 40 and 25 MB in bytes.
        assertEquals(40 * MB, ((ScanItem) adapter.getChild(0, 0)).getSize());
        assertEquals(25 * MB, ((ScanItem) adapter.getChild(0, 1)).getSize());
    }

    @Test
    public void reminderIntentIsLoggedAndNoRunningAppOpensResultWithSizeZero() throws Exception {
        // With Maps and Chat also ignored, no app is left, so the screen goes straight to the
        // result.
        IgnoredAppManager.Companion.getInstance().setIgnored("com.example.maps", true);
        IgnoredAppManager.Companion.getInstance().setIgnored("com.example.chat", true);
        // finally restores the ignore list even when an assertion fails, since the list outlives
        // the test.
        try {
            PhoneBoostActivity activity = open(new Intent(app, PhoneBoostActivity.class).setAction(AppConfig.ActionKeys.fromNotificationAction));
            assertTrue(AppEvents.logged().contains(EventNames.notClickBoost));
            Intent result = started(ResultActivity.class);
            assertEquals(AppConfig.ActionKeys.boosterType, result.getStringExtra(AppConfig.ActionKeys.typeKey));
            // Size 0 when nothing was boosted.
            assertEquals(0L, result.getLongExtra(AppConfig.ActionKeys.sizeKey, -1));
            assertTrue(activity.isFinishing());
        } finally {
            IgnoredAppManager.Companion.getInstance().setIgnored("com.example.maps", false);
            IgnoredAppManager.Companion.getInstance().setIgnored("com.example.chat", false);
        }
    }

    /**
     * The group check, the row checks and the pinned header keep each other in step, and a boost
     * with nothing checked only shows a toast.
     */
    @Test
    public void rowGroupAndPinnedHeaderChecksFollowEachOther() throws Exception {
        PhoneBoostActivity activity = open(null);
        PinnedExpandableListView list = activity.findViewById(R.id.expandable_list);
        // Tapping the group header's check area unchecks the rows: the button loses its size and
        // the count reads 0.
        list.getChildAt(0).findViewById(R.id.layout_checked).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Boost", text(activity, R.id.btn_boost));
        assertEquals("0", ((TextView) list.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());

        // Checking Maps alone gives 40 MB and leaves the group box unchecked; checking Chat too
        // checks it.
        list.getChildAt(1).findViewById(R.id.layout_checked).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Boost 40.0 MB", text(activity, R.id.btn_boost));
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_all_checked)).isChecked());
        list.getChildAt(2).findViewById(R.id.layout_checked).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_all_checked)).isChecked());

        // The pinned header lies over the group row: a tap on its check area unchecks every row.
        View checkArea = list.getChildAt(0).findViewById(R.id.layout_checked);
        // The tap lands at the center of the group row's check area, where the pinned header lies.
        float x = checkArea.getLeft() + checkArea.getWidth() / 2f;
        float y = checkArea.getTop() + checkArea.getHeight() / 2f;
        // DOWN at 0 ms and UP at 50 ms at the same point make a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // The header's change may land after posted work, so the test waits for the plain label.
        waitUntil(() -> "Boost".equals(text(activity, R.id.btn_boost)));
        assertEquals("Boost", text(activity, R.id.btn_boost));

        activity.findViewById(R.id.btn_boost).performClick();
        assertEquals(activity.getString(R.string.no_one_checked_tips), ShadowToast.getTextOfLatestToast());
        // No screen is started when nothing is checked.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The row dialog's clean stops the app, cancel only closes, and ignore keeps the app running
     * but out of the list and the next scan.
     */
    @Test
    public void rowDialogCleanStopsTheAppCancelClosesIgnoreKeepsItRunningAndOutOfNextScan() throws Exception {
        PhoneBoostActivity activity = open(null);
        PinnedExpandableListView list = activity.findViewById(R.id.expandable_list);
        // Tapping Maps' row opens its dialog.
        list.getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Maps", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        // Clean kills Maps, removes its row and closes the dialog.
        dialog.findViewById(R.id.btn_clean).performClick();
        waitUntil(() -> !BoostDevice.Processes.killed.isEmpty());
        assertEquals(List.of("com.example.maps"), BoostDevice.Processes.killed);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertFalse(dialog.isShowing());

        // Row 1 is now Chat; cancel closes its dialog and keeps the row.
        list.getChildAt(1).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));

        // This time the ignore area of Chat's dialog is tapped.
        list.getChildAt(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.layout_ignore).performClick();
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
        assertTrue(IgnoredAppManager.Companion.getInstance().getIgnoredApps().contains("com.example.chat"));
        ShadowLooper.idleMainLooper(1, SECONDS);
        // Ignoring does not kill: the killed list still holds only Maps.
        assertEquals(List.of("com.example.maps"), BoostDevice.Processes.killed);
        // A fresh scan leaves Chat out; Maps is listed again because the shadow only records kills
        // and keeps the process running.
        PinnedExpandableListView rescan = open(null).findViewById(R.id.expandable_list);
        assertEquals(1, rescan.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("com.example.maps", ((ScanItem) rescan.getExpandableListAdapter().getChild(0, 0)).getPkgName());
    }

    /**
     * Without accessibility the first boost leads to the tips screen and the permission guide, and
     * a second boost cleans the processes directly.
     */
    @Test
    public void withoutAccessibilityFirstBoostGuidesSecondCleansPlainly() throws Exception {
        BoostDevice.accessibility(app, false);
        PhoneBoostActivity activity = open(null);
        activity.findViewById(R.id.btn_boost).performClick();
        // The first tap opens the accessibility tips screen, typed for the booster.
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(AccTipsActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(AppConfig.ActionKeys.boosterType, guide.getStringExtra(AppConfig.ActionKeys.typeKey));
        ActivityController<AccTipsActivity> tips = Robolectric.buildActivity(AccTipsActivity.class, guide).setup();
        // Continue starts, within 300 ms, the permission guide screen and the accessibility
        // settings.
        tips.get().findViewById(R.id.btn_continue).performClick();
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        assertNotNull(started(EnablePermissionActivity.class));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        tips.pause().stop().destroy();

        // The second tap, with accessibility still off, kills both checked apps directly through
        // killBackgroundProcesses.
        activity.findViewById(R.id.btn_boost).performClick();
        waitUntil(() -> BoostDevice.Processes.killed.size() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_boost).getVisibility());
        // After 5 s the result carries 40 + 25 = 65 MB.
        ShadowLooper.idleMainLooper(5, SECONDS);
        Intent result = started(ResultActivity.class);
        assertEquals(65 * MB, result.getLongExtra(AppConfig.ActionKeys.sizeKey, -1));
        // The settings are saved before last_boost_time is read from the app_settings preferences;
        // a value above 0 shows the boost time was stored.
        LanguageSettings.getInstance().save();
        assertTrue(app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getLong("last_boost_time", 0) > 0);
    }

    @Test
    public void withGuideTurnedOffFirstBoostCleansPlainly() throws Exception {
        BoostDevice.accessibility(app, false);
        // With StatsRecorder off, the first boost skips the tips screen and cleans at once.
        StatsRecorder.getInstance().setEnabled(false);
        PhoneBoostActivity activity = open(null);
        activity.findViewById(R.id.btn_boost).performClick();
        waitUntil(() -> BoostDevice.Processes.killed.size() == 2);
        assertEquals(2, BoostDevice.Processes.killed.size());
        assertNull(started(AccTipsActivity.class));
    }

    /**
     * The overlay request polls until granted, then accessibility settings open, and connecting
     * the service resumes the boost.
     */
    @Test
    public void overlayGuidePollsUntilGrantedThenAccessibilityGrantResumesBoost() throws Exception {
        BoostDevice.grantOverlay(false);
        BoostDevice.accessibility(app, false);
        PhoneBoostActivity activity = open(null);
        activity.findViewById(R.id.btn_boost).performClick();
        // Overlay permission is asked for first.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        BoostDevice.grantOverlay(true);
        // The screen polls the grant and, once it sees it, opens the accessibility settings; peek
        // leaves that intent for the next line.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The guide screen is started within 300 ms, and a tap on its root closes it.
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        Intent guide = started(EnablePermissionActivity.class);
        ActivityController<EnablePermissionActivity> guideScreen = Robolectric.buildActivity(EnablePermissionActivity.class, guide).setup();
        guideScreen.get().findViewById(R.id.root_view).performClick();
        assertTrue(guideScreen.get().isFinishing());
        guideScreen.pause().stop().destroy();

        BoostDevice.accessibility(app, true);
        PowerBoostService service = Robolectric.setupService(PowerBoostService.class);
        // onServiceConnected is protected, so reflection calls it as Android would on enabling the
        // service; the pending run then opens Maps' page.
        Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);
        ShadowLooper.idleMainLooper(1, SECONDS);
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.maps", details.getData().getSchemeSpecificPart());
        // Stops the run so no page or watchdog carries over into the next test.
        MessageBus.Companion.send(AppActions.BoostActions.getBoostStopAction());
    }

    /**
     * Without the service answering, the watchdog moves the run from app to app, a kill-process
     * message kills a named package, and the stop message ends the run on the result.
     */
    @Test
    public void watchdogKillProcessAndStopMessagesDriveTheRun() throws Exception {
        PhoneBoostActivity activity = open(null);
        activity.findViewById(R.id.btn_boost).performClick();
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals("com.example.maps", shadowOf(app).getNextStartedActivity().getData().getSchemeSpecificPart());
        // No answer from the service: the watchdog moves on to the next app.
        ShadowLooper.idleMainLooper(2, SECONDS);
        // The 2 s watchdog plus one more second brings Chat's page.
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals("com.example.chat", shadowOf(app).getNextStartedActivity().getData().getSchemeSpecificPart());
        // The overlay shows the app being handled out of two.
        assertTrue(overlayTexts().contains("2/2"));

        // The kill-process message kills the named package directly, even Radio, which is ignored
        // and not in the run.
        MessageBus.Companion.send(AppActions.BoostActions.getKillProcessAction(), PowerBoostService.Companion.getPkgNameKey(), "com.example.radio");
        // Maps and Chat are already recorded though no page answered, then Radio.
        assertEquals(List.of("com.example.maps", "com.example.chat", "com.example.radio"), BoostDevice.Processes.killed);
        MessageBus.Companion.send(AppActions.BoostActions.getBoostStopAction());
        ShadowLooper.idleMainLooper(3, SECONDS);
        // The result size is 65 MB: the two listed apps, not Radio's 10 MB.
        assertEquals(65 * MB, started(ResultActivity.class).getLongExtra(AppConfig.ActionKeys.sizeKey, -1));
        assertEquals(3, BoostDevice.Processes.killed.size());
        // After the stop the overlay's count is gone.
        assertFalse(overlayTexts().contains("2/2"));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts in windows other than activities (the boost overlay). */
    private static List<String> overlayTexts() {
        // Roots whose class name contains DecorView belong to activity and dialog windows and are
        // skipped, leaving windows added directly, such as the boost overlay.
        List<String> texts = new ArrayList<>();
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View root : windows.getViews()) {
            if (!root.getClass().getName().contains("DecorView")) {
                collect(root, texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> out) {
        // Depth-first; TextView subclasses such as buttons count as texts, and other views without
        // children are skipped.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
