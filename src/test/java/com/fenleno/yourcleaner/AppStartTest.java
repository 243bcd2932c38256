/*
 * Runs under Robolectric with native graphics. Before each test, setUpDevice fakes memory and
 * storage figures and turns on the analytics hooks. splashHandsOver launches the splash, advances
 * the clock and returns the intent the splash started; tests then check which screen that intent
 * names, or build MainActivity from it. The other tests build MainActivity directly, after first
 * writing the "app_settings" preferences it reads, so the preference values must be in place
 * before the activity is built.
 */
package com.fenleno.yourcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenleno.yourcleaner.home.WelcomeActivity;
import com.fenleno.yourcleaner.home.main.MainActivity;
import com.fenleno.yourcleaner.home.update.ui.UpdateActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start as Android runs it: the manifest's launcher intent with the manifest's
 * Application class, the splash handing over after 1.5 s, the main screen with its three tabs.
 * It is also the README's start command: it prints the texts of the screen reached and saves a
 * picture of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /**
     * 1024 × 1024 × 1024 = 1,073,741,824 bytes.
     */
    private static final long GB = 1024L * 1024 * 1024;

    private Application app;

    @Before
    public void setUpDevice() {
        // The Application Robolectric created from the manifest; the first test checks its class.
        app = RuntimeEnvironment.getApplication();
        // Runs before any activity is built, so the content provider starts the SDK and app events
        // are logged from the start.
        AppEvents.start();
        // 4 GB total with 1 GB available leaves 3 GB used, 75 %: the "75", "3.00 GB" and "4.00 GB"
        // the first test expects.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4 * GB;
        memory.availMem = GB;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 32 GB of 4 KiB blocks, 8 GB of them free: 75 % used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8 * 1024 * 1024, 2 * 1024 * 1024, 2 * 1024 * 1024);
    }

    private Intent splashHandsOver() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Null here would mean the manifest declares no launcher activity.
        assertNotNull(launch);
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        // Moves the main looper's clock 1500 ms on and runs the delayed tasks due by then, which
        // includes the splash's handover.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // An intent, not a running activity; callers build the activity from it themselves.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launcherReachesMainScreenWithDeviceFigures() throws Exception {
        assertTrue(app instanceof com.fenleno.yourcleaner.base.CleanBooster);
        Intent next = splashHandsOver();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's intent, so any extras it carries reach MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets tasks posted within the next two seconds run before the texts are read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // The root holds the whole window, so the printout and the picture cover more than the RAM
        // card.
        View home = main.findViewById(R.id.layout_ram).getRootView();
        View ram = main.findViewById(R.id.layout_ram);
        View storage = main.findViewById(R.id.layout_storage);
        assertEquals("75", ((TextView) ram.findViewById(R.id.tv_percent)).getText().toString());
        assertEquals(main.getString(R.string.state_overview, "3.00 GB", "4.00 GB"),
                ((TextView) ram.findViewById(R.id.tv_overview)).getText().toString());
        // From the faked file system: 2 of 8 million blocks free leaves 75 % used.
        assertEquals("75", ((TextView) storage.findViewById(R.id.tv_percent)).getText().toString());

        List<String> texts = new ArrayList<>();
        collectTexts(home, texts);
        System.out.println("Screen reached: " + main.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        savePicture(home, new File("target/start-screen.png"));

        ViewPager pager = main.findViewById(R.id.view_pager);
        // Each tab switch is followed by idling, so the page is laid out before isShown checks the
        // view and its ancestors.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertTrue(main.findViewById(R.id.item_device).isShown());
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertTrue(main.findViewById(R.id.tv_days).isShown());
    }

    @Test
    public void backOnceShowsTipAndTwiceLeaves() {
        // Built without an intent. Only the first back press shows the exit tip; the second must
        // come soon enough to close the screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backPressesMoreThanTwoSecondsApartDoNotLeave() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        // 2001 ms is just past two seconds, so this second press counts as a new first press.
        ShadowLooper.idleMainLooper(2001, java.util.concurrent.TimeUnit.MILLISECONDS);
        main.onBackPressed();
        assertTrue(!main.isFinishing());
    }

    @Test
    public void firstStartStoresFirstLaunchTimeBeforeTheMoreTabIsOpened() {
        // Read before any activity is built, so a nonzero value can only have been stored when the
        // application started.
        long started = app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getLong("first_launch_time", 0);
        assertEquals(MainActivity.class.getName(), splashHandsOver().getComponent().getClassName());
        assertTrue(started > 0 && started <= System.currentTimeMillis());
    }

    @Test
    public void moreTabCountsDaysSinceFirstLaunchAndCleanedTotal() {
        // 2 × 24 × 3600 × 1000 = 172,800,000 ms plus one second back, shown as "3 days"; 50 × 1024
        // × 1024 = 52,428,800 bytes, shown as "50.0 MB". commit writes synchronously, so
        // MainActivity reads these values.
        app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                .putLong("first_launch_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L - 1000)
                .putLong("total_cleaned_size", 50L * 1024 * 1024).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("Protecting your phone for 3 days",
                ((TextView) main.findViewById(R.id.tv_days)).getText().toString());
        assertEquals("50.0 MB cleaned in total",
                ((TextView) main.findViewById(R.id.tv_size)).getText().toString());
    }

    @Test
    public void higherLatestVersionOpensUpdateScreen() {
        // The test expects 2 to be above the installed version code, so UpdateChecker reports an
        // update and the splash opens UpdateActivity.
        app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                .putInt("latest_version_code", 2).commit();
        assertEquals(UpdateActivity.class.getName(), splashHandsOver().getComponent().getClassName());
    }

    /**
     * Depth-first, each parent's text before its children's; a hidden view's whole subtree is
     * skipped.
     */
    private static void collectTexts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    private static void savePicture(View view, File file) throws Exception {
        // Uses the view's laid-out size; createBitmap throws if the width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates target/ if it is missing; try-with-resources closes the stream even when
        // compress fails.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
