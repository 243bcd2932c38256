/*
 * Runs Junk Clean end to end under Robolectric. Each test builds files under the emulated external
 * storage and opens the scan screen, either directly, from the Home tab or through notification
 * intents. It then waits on the main looper for the scan or clean to finish and checks the shown
 * sizes, the started intents, the files left on disk and the logged events. The helpers file,
 * idleUntil, tap and scanned are shared by all tests, and idleUntil must follow any action whose
 * outcome appears only later.
 */
package com.fenleno.yourcleaner.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenleno.yourcleaner.AppEvents;
import com.fenleno.yourcleaner.R;
import com.fenleno.yourcleaner.base.AppConfig;
import com.fenleno.yourcleaner.base.analytics.EventNames;
import com.fenleno.yourcleaner.base.permission.SizeFormatter;
import com.fenleno.yourcleaner.base.stats.StatsRecorder;
import com.fenleno.yourcleaner.boost.memory.view.PinnedExpandableListView;
import com.fenleno.yourcleaner.clean.engine.CleanEngine;
import com.fenleno.yourcleaner.clean.engine.JunkScanner;
import com.fenleno.yourcleaner.clean.engine.group.ScanGroup;
import com.fenleno.yourcleaner.clean.engine.model.ScanCategory;
import com.fenleno.yourcleaner.clean.engine.model.ScanItem;
import com.fenleno.yourcleaner.clean.ui.ScanActivity;
import com.fenleno.yourcleaner.clean.view.TextProgress;
import com.fenleno.yourcleaner.home.main.MainActivity;
import com.fenleno.yourcleaner.result.ResultActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Junk Clean as the user runs it: files made on external storage the way the phone holds them,
 * the scan started from the Home tab, the result list, picking, cleaning and the result.
 */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that every row of the result list is laid out.
@Config(qualifiers = "h1000dp")
public class JunkCleanTest {
    /**
     * Registered with the package manager in setUp. GONE never is, so the tests expect files under
     * Android/data/GONE to be reported as residual rather than cache.
     */
    private static final String INSTALLED = "com.example.installed";
    private static final String GONE = "com.example.gone";

    private Application app;
    /**
     * Every test file is created beneath this directory. The second test strips its path and one
     * separator to get relative paths.
     */
    private File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Started before any activity is built, because the tests later read AppEvents.logged() to
        // check which events were recorded.
        AppEvents.start();
        root = Environment.getExternalStorageDirectory();
        PackageInfo info = new PackageInfo();
        info.packageName = INSTALLED;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = INSTALLED;
        // Only INSTALLED is installed, and the ApplicationInfo carries the same package name as
        // the PackageInfo.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Makes missing parent folders, then writes bytes zero bytes, so the file length is exactly
     * bytes. For example, 10 * 1024 gives 10240 bytes, shown as "10.0 KB". If mkdirs fails, the
     * FileOutputStream constructor throws IOException.
     */
    private static File file(File parent, String path, int bytes) throws IOException {
        File f = new File(parent, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /** Runs the main looper until the condition holds (the scan and the clean run on real threads). */
    private static void idleUntil(java.util.function.BooleanSupplier done) {
        // At most 400 rounds, each advancing the looper clock 100 ms and sleeping 5 ms of real
        // time so the background threads can progress. The assert after the loop checks once more,
        // so a condition that turns true on the last round still passes.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A finger tap: down and up in the middle of the view. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are relative to the view and are 0 until it has been laid out.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, so it counts as a click, not
        // a long press. Idling afterwards runs the click that View posts to the main looper.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if it is
        // missing from parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the Junk Clean screen with intent and waits for the result list. */
    private ScanActivity scanned(Intent intent) {
        // setup() takes the activity through create, start, resume and visible before the wait
        // below.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        PinnedExpandableListView list = scan.findViewById(R.id.list_view);
        // A visible list with at least one row means the scan has finished and its results are
        // laid out.
        idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        return scan;
    }

    @Test
    public void homeItemScansPicksCleansAndShowsResult() throws Exception {
        // One file per category: 10, 30, 50 and 7 KB, which sum to 97 KB.
        File cache = file(root, "Android/data/" + INSTALLED + "/cache/img.bin", 10 * 1024);
        File apk = file(root, "Download/old.apk", 30 * 1024);
        File residual = file(root, "Android/data/" + GONE + "/files/left.dat", 50 * 1024);
        File tmp = file(root, "work/x.tmp", 7 * 1024);
        // StatsRecorder is a singleton whose total can carry over between tests, so the check at
        // the end is relative to this value.
        long before = StatsRecorder.getInstance().getTotalCleanedSize();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.item_clean));
        // One second of looper time for any delayed start of the scan screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), next.getComponent().getClassName());

        ScanActivity scan = scanned(next);
        assertEquals("10.0 KB", text(scan.findViewById(R.id.item_cache), R.id.item_size));
        assertEquals("30.0 KB", text(scan.findViewById(R.id.item_apk), R.id.item_size));
        assertEquals("50.0 KB", text(scan.findViewById(R.id.item_residual), R.id.item_size));
        assertEquals("7.0 KB", text(scan.findViewById(R.id.item_junk), R.id.item_size));
        // No memory item is expected in this flow.
        assertEquals(View.GONE, scan.findViewById(R.id.item_memory).getVisibility());
        // The tests expect the red background when junk is found.
        assertEquals(scan.getColor(R.color.scan_red),
                ((ColorDrawable) scan.findViewById(R.id.layout_base).getBackground()).getColor());
        View scene = scan.findViewById(R.id.layout_scene);
        // 10 + 30 + 50 + 7 = 97 KB, split between the number and its unit views.
        assertEquals("97.0 KB", text(scene, R.id.tv_size) + " " + text(scene, R.id.tv_unit));
        TextView button = scan.findViewById(R.id.btn_clean);
        assertEquals("Clean 97.0 KB", button.getText().toString());

        // Rows: a group, then its item, for cache, APK, residual and junk files.
        PinnedExpandableListView list = scan.findViewById(R.id.list_view);
        // Four groups, each with one expanded child: cache 0/1, APK 2/3, residual 4/5, junk 6/7.
        // So row 3 is the APK item.
        assertEquals(8, list.getChildCount());
        assertEquals("old.apk", text(list.getChildAt(3), R.id.tv_name));
        // Unchecking the APK item subtracts its size: 97 − 30 = 67 KB.
        tap(list.getChildAt(3).findViewById(R.id.layout_checked));
        assertEquals("Clean 67.0 KB", button.getText().toString());

        tap(button);
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(AppConfig.ActionKeys.cleanType, result.getStringExtra(AppConfig.ActionKeys.typeKey));
        // 67 * 1024 = 68608 bytes, the checked cache, residual and junk sizes.
        assertEquals(67 * 1024L, result.getLongExtra(AppConfig.ActionKeys.sizeKey, -1));
        assertFalse(cache.exists());
        // Cache files are deleted but their folder is kept.
        assertTrue(cache.getParentFile().exists());
        // The APK was unchecked, so it must survive the clean.
        assertTrue(apk.exists());
        // The grandparent of left.dat is Android/data/GONE, so the whole residual folder is
        // removed.
        assertFalse(residual.getParentFile().getParentFile().exists());
        assertFalse(tmp.exists());
        assertTrue(scan.isFinishing());

        ResultActivity shown = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertEquals(shown.getString(R.string.cleaned), text(shown.getWindow().getDecorView(), R.id.tv_clean));
        assertEquals("67.0 KB", text(shown.getWindow().getDecorView(), R.id.tv_desc));

        ViewPager pager = main.findViewById(R.id.view_pager);
        // Page 2 of the Home pager holds the cleaning statistics. tv_days is used only to reach
        // that page's root view.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        View more = main.findViewById(R.id.tv_days).getRootView();
        // The resource text carries bold tags that the TextView's plain text lacks, so they are
        // removed from the expected string. The expected total is the earlier total plus 68608
        // bytes.
        assertEquals(main.getString(R.string.cleaned_statistics, SizeFormatter.INSTANCE.formatSize(before + 67 * 1024L))
                .replace("<b>", "").replace("</b>", ""), text(more, R.id.tv_size));
    }

    @Test
    public void scanFindsEachKindOfJunkAndJunkScannerGivesTheSameTotal() throws Exception {
        // Not junk: a file in an installed package's files folder and its empty cache folder (next
        // line).
        file(root, "Android/data/" + INSTALLED + "/files/keep.dat", 1000);
        new File(root, "Android/data/" + INSTALLED + "/cache").mkdirs();
        // Reported as one residual item at Android/data/GONE, the folder of the uninstalled
        // package.
        file(root, "Android/data/" + GONE + "/cache/c.bin", 2000);
        // The OBB of the uninstalled package is not in the expected list.
        file(root, "Android/obb/" + GONE + "/main.apk", 4000);
        // Matched despite the upper-case extension, as junk.
        file(root, "Download/logs/app.LOG", 300);
        file(root, "Download/a.apk", 5000);
        // The thumbnails folder is reported as one junk item. The photo next to it is not
        // reported.
        file(root, "DCIM/.thumbnails/t.jpg", 600);
        file(root, "DCIM/photo.jpg", 9000);
        // The empty Pictures/empty folder is expected as junk of size 0, but the empty top-level
        // Movies folder is not.
        new File(root, "Pictures/empty").mkdirs();
        new File(root, "Movies").mkdirs();

        List<String> found = new ArrayList<>();
        long total = 0;
        for (ScanGroup group : new CleanEngine(app).scanStorage(null)) {
            for (ScanItem item : group.getChildren()) {
                // Dropping root and one separator gives paths such as "Download/a.apk".
                found.add(group.getCategory() + " " + item.getPath().substring(root.getPath().length() + 1) + " " + item.getSize());
            }
            total += group.getSize();
        }
        // Sorting makes the check independent of group and item order. Each string starts with its
        // category, so it sorts by category, then path.
        java.util.Collections.sort(found);
        assertEquals(java.util.Arrays.asList(
                ScanCategory.CATEGORY_APK + " Download/a.apk 5000",
                ScanCategory.CATEGORY_JUNK + " DCIM/.thumbnails 600",
                ScanCategory.CATEGORY_JUNK + " Download/logs/app.LOG 300",
                ScanCategory.CATEGORY_JUNK + " Pictures/empty 0",
                ScanCategory.CATEGORY_RESIDUAL + " Android/data/" + GONE + " 2000"), found);
        // 5000 + 600 + 300 + 0 + 2000 = 7900 bytes, which JunkScanner must report on its own as
        // well.
        assertEquals(total, new JunkScanner().getJunkSize());
    }

    @Test
    public void nothingSelectedShowsTipAndReCheckedItemsAreCleaned() throws Exception {
        File apk = file(root, "Download/old.apk", 30 * 1024);
        File tmp = file(root, "work/x.tmp", 7 * 1024);
        // Only APK and junk are found. Rows: APK group 0, APK item 1, junk group 2, junk item 3.
        // The start total is 37 KB.
        ScanActivity scan = scanned(new Intent(app, ScanActivity.class));
        PinnedExpandableListView list = scan.findViewById(R.id.list_view);
        TextView button = scan.findViewById(R.id.btn_clean);

        // Unchecking the junk group removes its 7 KB: 37 − 7 = 30.
        tap(list.getChildAt(2).findViewById(R.id.layout_checked));
        assertEquals("Clean 30.0 KB", button.getText().toString());
        // Tapping the APK item row itself, not its checkbox, also unchecks it, leaving 0 B.
        tap(list.getChildAt(1));
        assertEquals("Clean 0 B", button.getText().toString());
        // With nothing selected, a toast is shown instead of cleaning.
        tap(button);
        assertEquals(scan.getString(R.string.clean_no_selected_tip), ShadowToast.getTextOfLatestToast());
        // Five seconds of looper time to show that no clean or result screen follows later.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(apk.exists() && tmp.exists());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        // Checking the junk item again brings back only its 7 KB.
        tap(list.getChildAt(3).findViewById(R.id.layout_checked));
        assertEquals("Clean 7.0 KB", button.getText().toString());
        tap(button);
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(7 * 1024L, shadowOf(app).getNextStartedActivity().getLongExtra(AppConfig.ActionKeys.sizeKey, -1));
        assertTrue(apk.exists());
        assertFalse(tmp.exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanBarSetBeforeLayoutShowsItsProgressOnceLaidOut() {
        TextProgress bar = new TextProgress(app, null);
        // Progress is set before the view has been measured or laid out.
        bar.setProgress(50f);
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(24, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 24);
        Bitmap picture = Bitmap.createBitmap(200, 24, Bitmap.Config.ARGB_8888);
        // Native graphics mode makes the drawn pixels real, so they can be read back.
        bar.draw(new Canvas(picture));
        // The text left of the progress takes the cover colour (green), the rest stays white.
        int green = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 24; y++) {
                int c = picture.getPixel(x, y);
                // White has equal channels, so only pixels whose green exceeds red by more than 60
                // count.
                if (Color.green(c) - Color.red(c) > 60) {
                    // 50% of 200 px puts the boundary at x = 100.
                    assertTrue(x < 100);
                    green++;
                }
            }
        }
        // At least one green pixel shows the progress set before layout took effect.
        assertTrue(green > 0);
    }

    @Test
    public void nothingFoundOpensNoNeedResult() {
        long before = StatsRecorder.getInstance().getTotalCleanedSize();
        // No files are created, so the scan finds nothing and should skip the list entirely.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, new Intent(app, ScanActivity.class)).setup().get();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(AppConfig.ActionKeys.cleanType, result.getStringExtra(AppConfig.ActionKeys.typeKey));
        // get() is used instead of getLongExtra so that the extra must really be present as a Long
        // equal to 0.
        assertEquals(0L, result.getExtras().get(AppConfig.ActionKeys.sizeKey));
        assertTrue(AppEvents.logged().contains(EventNames.junkNoClean));
        assertTrue(scan.isFinishing());
        // An empty clean must not change the lifetime total.
        assertEquals(before, StatsRecorder.getInstance().getTotalCleanedSize());
    }

    @Test
    public void storageCardAndNotificationsOpenTheScanWithTheirEvents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The storage card on Home starts the same scan screen as the clean item.
        tap(main.findViewById(R.id.layout_storage));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ScanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppEvents.logged().contains(EventNames.EventIds.mainClickStorage));

        // The status notification action must log only its own event, not the reminder
        // notification event.
        Intent status = new Intent(app, ScanActivity.class).setAction(AppConfig.ActionKeys.fromStatusNotificationAction);
        Robolectric.buildActivity(ScanActivity.class, status).setup();
        assertTrue(AppEvents.logged().contains(EventNames.EventIds.statusNotClickJunk));
        assertFalse(AppEvents.logged().contains(EventNames.EventIds.notClickJunk));
        Intent reminder = new Intent(app, ScanActivity.class).setAction(AppConfig.ActionKeys.fromNotificationAction);
        Robolectric.buildActivity(ScanActivity.class, reminder).setup();
        assertTrue(AppEvents.logged().contains(EventNames.EventIds.notClickJunk));
    }
}
