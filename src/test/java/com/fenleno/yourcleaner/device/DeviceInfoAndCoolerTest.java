/*
 * Drives the device-info and CPU-cooler screens under Robolectric against faked system services.
 * setUp seeds a 4 GB device with 1 GB free, a 16 GB card with 12 GB free, a battery at 48.0 °C and
 * granted usage-stats access. Each test then reaches a screen through the Tools tab or opens it
 * directly. Navigation is checked by reading the activity intents the shadow application recorded,
 * and each such intent is then opened for real with open(). The Processes shadow turns
 * killBackgroundProcesses into a recorded list, so cooling can be checked without stopping
 * anything. Background scans finish on their own threads, so the tests poll with idleUntil.
 */
package com.fenleno.yourcleaner.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenleno.yourcleaner.AppEvents;
import com.fenleno.yourcleaner.R;
import com.fenleno.yourcleaner.base.AppConfig;
import com.fenleno.yourcleaner.base.settings.ReminderSettings;
import com.fenleno.yourcleaner.boost.cpu.ui.CpuCoolerActivity;
import com.fenleno.yourcleaner.boost.memory.ui.PhoneBoostActivity;
import com.fenleno.yourcleaner.device.ui.DeviceInfoActivity;
import com.fenleno.yourcleaner.home.main.MainActivity;
import com.fenleno.yourcleaner.result.ResultActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowUsageStatsManager;

/**
 * Device Info and CPU Cooler: the device figures with the battery-reported temperature,
 * and cooling the running apps down to the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceInfoAndCoolerTest.Processes.class)
public class DeviceInfoAndCoolerTest {
    /**
     * Binary gigabyte in bytes, so 4 * GB is 4294967296 and the screen prints it as "4.00 GB".
     */
    private static final long GB = 1024L * 1024 * 1024;

    /** ActivityManager that remembers every killBackgroundProcesses. */
    @Implements(ActivityManager.class)
    public static class Processes extends ShadowActivityManager {
        /**
         * Static so the shadow and the test read the same list; setUp clears it so one test's
         * kills never carry into the next.
         */
        static final List<String> killed = new ArrayList<>();

        /**
         * Replaces the real call: nothing is stopped, and each package name is appended as given,
         * duplicates included.
         */
        @Implementation
        protected void killBackgroundProcesses(String pkg) {
            killed.add(pkg);
        }
    }

    private Application app;
    /**
     * Every controller opened through open(), so tearDown can close them in the order they were
     * opened.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppEvents.start();
        Processes.killed.clear();
        // Total 4 GB and available 1 GB give a used figure of 3 GB, which is 75 % of the bar.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4 * GB;
        memory.availMem = GB;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 16 GB card of 4 KiB blocks, 12 GB of them free: 25 % used.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 * 1024 * 1024, 3 * 1024 * 1024, 3 * 1024 * 1024);
        // 480 tenths is 48.0 °C, the "48°C" both screens are expected to show.
        battery(480);
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Usage-stats access is granted for this app's own uid and package, so the cooler can list
        // running apps without asking first.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // Closing runs each screen through its remaining lifecycle steps.
            screen.close();
        }
        // Advances the fake clock two seconds so callbacks posted during destruction run before
        // the next test starts.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** The battery reports its temperature in tenths of a degree Celsius. */
    private void battery(int tenths) {
        // Sticky, so a later read of the battery state gets this intent at once; a new call
        // replaces the previous one, which is how a test raises the temperature partway through.
        // The level is always 80.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths));
    }

    /**
     * Installs a package carrying the given label and one usage record for it: a ten-minute window
     * ending now, last used one minute ago, with one minute in the foreground.
     */
    private void runningApp(String pkg, String label) {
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
                        .setLastTimeUsed(now - 60000).setTotalTimeInForeground(60000).build());
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist and
     * can be clicked on return.
     */
    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Opens the Tools tab of the main screen and clicks the tile. */
    private void clickTool(int tile) {
        // Page index 1 is the Tools tab; idling lets the page switch settle before the tile is
        // looked up and clicked.
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        main.findViewById(tile).performClick();
    }

    /** Idles the main looper until done holds, while background work runs in real time. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms real sleep plus 100 ms of looper time: about 5 s of wall
        // time and 50 s of fake time before giving up.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Re-checks after the loop, so running out of rounds fails the test rather than returning
        // quietly.
        assertTrue(done.getAsBoolean());
    }

    private Intent started(Class<?> screen) {
        // Takes the intent off the shadow's queue, so two calls read two successive starts.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Two overloads because Activity and View each declare their own findViewById.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void deviceInfoTileShowsFiguresAndOpensBoostAndCooler() {
        clickTool(R.id.item_device);
        // The click only records the start; the recorded intent is passed to open() so the screen
        // really runs.
        DeviceInfoActivity activity = open(DeviceInfoActivity.class, started(DeviceInfoActivity.class));

        // Maps each row's name to its detail; a repeated name would keep only its last detail.
        Map<String, String> rows = new HashMap<>();
        ViewGroup textRows = activity.findViewById(R.id.layout_text_item_list);
        for (int i = 0; i < textRows.getChildCount(); i++) {
            rows.put(text(textRows.getChildAt(i), R.id.tv_item_name), text(textRows.getChildAt(i), R.id.tv_item_detail));
        }
        assertEquals(Build.MODEL, rows.get("My phone"));
        assertTrue(rows.get("CPU").startsWith(Runtime.getRuntime().availableProcessors() + " core"));
        assertEquals("4.00 GB", rows.get("RAM"));
        assertTrue(rows.get("Resolution").matches("[1-9][0-9]*x[1-9][0-9]*"));
        assertEquals(Build.VERSION.RELEASE, rows.get("Android version"));

        ViewGroup progressRows = activity.findViewById(R.id.layout_progress_item_list);
        View temperature = progressRows.getChildAt(0);
        View ram = progressRows.getChildAt(1);
        View sd = progressRows.getChildAt(2);
        // 480 tenths from setUp, shown in Celsius because Fahrenheit is not set in this test.
        assertEquals("CPU: 48°C", text(temperature, R.id.tv_progress_text));
        assertEquals("3.00 GB / 4.00 GB", text(ram, R.id.tv_progress_text));
        assertEquals(75, ((ProgressBar) ram.findViewById(R.id.pb_item)).getProgress());
        // 16 GB card with 12 GB free: 4 GB used, which is 25 % of the bar.
        assertEquals("4.00 GB / 16.00 GB", text(sd, R.id.tv_progress_text));
        assertEquals(25, ((ProgressBar) sd.findViewById(R.id.pb_item)).getProgress());
        assertEquals(View.GONE, sd.findViewById(R.id.tv_btn).getVisibility());

        // The RAM button leads to Phone Boost and the temperature button to the cooler; each
        // started() consumes one recorded start, so the order of these checks matters.
        ram.findViewById(R.id.tv_btn).performClick();
        started(PhoneBoostActivity.class);
        temperature.findViewById(R.id.tv_btn).performClick();
        started(CpuCoolerActivity.class);
    }

    @Test
    public void temperatureFollowsTheFahrenheitSettingAndRefreshesEverySecond() throws Exception {
        // Set before the screen opens so the first reading is already in Fahrenheit: 48 °C × 9/5 +
        // 32 = 118.4, shown as 118.
        ReminderSettings.getInstance().setFahrenheit(true);
        DeviceInfoActivity activity = open(DeviceInfoActivity.class, new Intent(app, DeviceInfoActivity.class));
        View temperature = ((ViewGroup) activity.findViewById(R.id.layout_progress_item_list)).getChildAt(0);
        assertEquals("CPU: 118°F", text(temperature, R.id.tv_progress_text));

        // 500 tenths replaces the sticky intent; the stats object reads 50 at once, but the label
        // changes only on a later refresh, so it is polled: 50 × 9/5 + 32 = 122.
        battery(500);
        assertEquals(50, DeviceStats.INSTANCE.getCpuTemperature());
        idleUntil(() -> text(temperature, R.id.tv_progress_text).equals("CPU: 122°F"));
        // The bar keeps the Celsius value, 50, while the label shows Fahrenheit.
        assertEquals(50, ((ProgressBar) temperature.findViewById(R.id.pb_item)).getProgress());
    }

    @Test
    public void cpuCoolerTileShowsAppsAndTemperatureAndCoolsThemToResult() throws Exception {
        runningApp("com.example.maps", "Maps");
        runningApp("com.example.chat", "Chat");
        clickTool(R.id.item_cpu);
        CpuCoolerActivity activity = open(CpuCoolerActivity.class, started(CpuCoolerActivity.class));
        RecyclerView list = activity.findViewById(R.id.rv_running_apps);
        // The adapter is set only after the background scan of running apps finishes.
        idleUntil(() -> list.getAdapter() != null);

        assertEquals("48°C", text(activity, R.id.tv_temperature));
        assertEquals("2 apps found", text(activity, R.id.tv_found));
        // The RecyclerView creates no child rows until it is measured and laid out; a 1080×1920
        // pass gives room for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Compared as sets because the order of the scanned apps is not fixed.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Maps", "Chat")), new java.util.HashSet<>(
                java.util.Arrays.asList(text(list.getChildAt(0), R.id.tv_label), text(list.getChildAt(1), R.id.tv_label))));

        activity.findViewById(R.id.btn_cool_down).performClick();
        // Both seeded packages went through killBackgroundProcesses, recorded by the Processes
        // shadow.
        assertTrue(Processes.killed.contains("com.example.maps") && Processes.killed.contains("com.example.chat"));
        Intent result = started(ResultActivity.class);
        assertEquals(AppConfig.ActionKeys.cpuType, result.getStringExtra(AppConfig.ActionKeys.typeKey));
        assertTrue(activity.isFinishing());
        ResultActivity shown = open(ResultActivity.class, result);
        assertEquals("Cooled down", text(shown, R.id.tv_clean));
        assertEquals("2 apps stopped", text(shown, R.id.tv_desc));
        assertTrue(AppEvents.logged().contains("cpu_click_down"));
    }

    @Test
    public void cpuCoolerFromRemindersWithNothingRunningShowsNoNeed() throws Exception {
        // The status-bar action is used first, then the back button, so the back event is logged
        // before the reminder-opened screen starts.
        CpuCoolerActivity fromStatus = open(CpuCoolerActivity.class, new Intent(app, CpuCoolerActivity.class)
                .setAction(AppConfig.ActionKeys.fromStatusNotificationAction));
        fromStatus.findViewById(R.id.layout_back).performClick();
        assertTrue(fromStatus.isFinishing());
        CpuCoolerActivity activity = open(CpuCoolerActivity.class, new Intent(app, CpuCoolerActivity.class)
                .setAction(AppConfig.ActionKeys.fromNotificationAction));
        assertTrue(AppEvents.logged().containsAll(List.of("status_not_click_cpu", "cpu_click_back", "not_click_cpu")));
        // No apps were seeded, so the scan finds nothing; the button is enabled once the scan is
        // done.
        idleUntil(() -> activity.findViewById(R.id.btn_cool_down).isEnabled());
        assertEquals("CPU temperature is normal", text(activity, R.id.tv_found));

        activity.findViewById(R.id.btn_cool_down).performClick();
        assertTrue(Processes.killed.isEmpty());
        Intent result = started(ResultActivity.class);
        // Defaults to -1 so a missing extra cannot pass as the expected 0.
        assertEquals(0L, result.getLongExtra(AppConfig.ActionKeys.sizeKey, -1));
        assertEquals("CPU temperature is normal", text(open(ResultActivity.class, result), R.id.tv_clean));
    }
}
