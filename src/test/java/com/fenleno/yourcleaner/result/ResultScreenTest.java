/*
 * Drives ResultActivity under Robolectric: open() builds the screen from an intent carrying a
 * feature type and a size, and each test reads its texts, view visibilities, logged events and the
 * activity it starts. The size is bytes for clean and boost results and an app count for CPU
 * cooler and battery saver results, so the expected size text changes unit with the type. Timing
 * is checked by pausing the Choreographer and moving the main looper's clock with advance(), so
 * the pad slide and the ad dialog can be caught at known points. setUp fetches the application and
 * calls AppEvents.start() before any test builds a screen.
 */
package com.fenleno.yourcleaner.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenleno.yourcleaner.AppEvents;
import com.fenleno.yourcleaner.R;
import com.fenleno.yourcleaner.base.AppConfig;
import com.fenleno.yourcleaner.base.analytics.EventNames;
import com.fenleno.yourcleaner.battery.ui.BatterySaverActivity;
import com.fenleno.yourcleaner.boost.cpu.ui.CpuCoolerActivity;
import com.fenleno.yourcleaner.boost.memory.ui.PhoneBoostActivity;
import com.fenleno.yourcleaner.clean.ui.ScanActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The result screen every feature ends on, opened with the type and size extras the features put.
 * Events are read from the Facebook SDK's app-event log.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {
    /**
     * Bytes per mebibyte, 1024 × 1024 = 1,048,576, so 50 * MB is 52,428,800 bytes, which the
     * screen shows as 50.0 MB.
     */
    private static final long MB = 1024L * 1024;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppEvents.start();
    }

    /**
     * Builds the screen as a feature would start it: typeKey picks the feature's texts and
     * recommendation, and sizeKey is a byte count for clean and boost or an app count for CPU and
     * battery. setup() takes the activity through create, start and resume before it is returned.
     */
    private ResultActivity open(String type, long size) {
        Intent intent = new Intent(app, ResultActivity.class);
        intent.putExtra(AppConfig.ActionKeys.typeKey, type);
        intent.putExtra(AppConfig.ActionKeys.sizeKey, size);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    /**
     * Reads a TextView's current text by id; an id naming another kind of view makes the cast
     * throw ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Moves the clock on frame by frame (with the Choreographer paused). */
    private static void advance(long ms) {
        // Moves the main looper in 16 ms steps until at least ms has passed, so paused frames run
        // one step at a time. For example, advance(1000) takes 63 steps (1008 ms), and
        // advance(4000) takes 250 steps (exactly 4000 ms).
        for (long t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void cleanResultShowsSizeAndOpensRecommendedFeature() {
        ResultActivity result = open(AppConfig.ActionKeys.cleanType, 50 * MB);
        assertEquals(result.getString(R.string.junk_clean), text(result, R.id.tv_title));
        assertTrue(AppEvents.logged().contains(EventNames.resultFromClean));
        assertEquals(result.getString(R.string.cleaned), text(result, R.id.tv_type_top));
        assertEquals("50.0 MB", text(result, R.id.tv_desc_top));
        // With the Choreographer running normally, the top pad is already visible when setup
        // returns.
        assertEquals(View.VISIBLE, result.findViewById(R.id.layout_pad_top).getVisibility());
        assertEquals(result.getString(R.string.phone_boost), text(result, R.id.recommend_title));
        assertEquals(result.getString(R.string.recommend_boost_btn), text(result, R.id.btn_open));

        // The open button starts the recommended feature, which is phone boost after a clean, and
        // finishes this screen. Robolectric only records the start, and getNextStartedActivity
        // returns it.
        result.findViewById(R.id.btn_open).performClick();
        assertEquals(PhoneBoostActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    public void nothingCleanedShowsNoNeedWithoutSizeLine() {
        // A zero size counts as nothing cleaned, so tv_clean and the top type line both show the
        // no-need text.
        ResultActivity result = open(AppConfig.ActionKeys.cleanType, 0L);
        assertEquals(result.getString(R.string.junk_no_need), text(result, R.id.tv_clean));
        assertEquals(result.getString(R.string.junk_no_need), text(result, R.id.tv_type_top));
        assertEquals(View.VISIBLE, result.findViewById(R.id.tv_clean).getVisibility());
        // The lower size line is INVISIBLE and keeps its space in the layout, while the top one is
        // GONE and takes no space.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.tv_desc).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.tv_desc_top).getVisibility());
    }

    @Test
    public void eachFeatureShowsItsOwnTextsAndRecommendsAnotherFeature() {
        // Title resource expected for each type; it is used to check tv_title and to rule out the
        // screen recommending its own feature.
        Map<String, Integer> titles = new HashMap<>();
        titles.put(AppConfig.ActionKeys.cleanType, R.string.junk_clean);
        titles.put(AppConfig.ActionKeys.boosterType, R.string.phone_boost);
        titles.put(AppConfig.ActionKeys.cpuType, R.string.cpu_cooler);
        titles.put(AppConfig.ActionKeys.batterySaverType, R.string.battery_saver);
        // Maps each feature's title to the activity that opens it, so the shown recommendation can
        // be matched to the activity the button starts.
        Map<Integer, Class<?>> screens = new HashMap<>();
        screens.put(R.string.junk_clean, ScanActivity.class);
        screens.put(R.string.phone_boost, PhoneBoostActivity.class);
        screens.put(R.string.cpu_cooler, CpuCoolerActivity.class);
        screens.put(R.string.battery_saver, BatterySaverActivity.class);
        // Each row holds the type, the size extra, the expected top type text, the expected top
        // size text (or null when that line must be GONE) and the event logged on open. A CPU size
        // of 3 is a count, so it reads 3 apps stopped rather than a byte size.
        Object[][] cases = {
                {AppConfig.ActionKeys.boosterType, 80 * MB, R.string.boosted, "80.0 MB", EventNames.resultFromBooster},
                {AppConfig.ActionKeys.boosterType, 0L, R.string.boosted, null, EventNames.resultFromBooster},
                {AppConfig.ActionKeys.cpuType, 3L, R.string.cooled_down, "3 apps stopped", EventNames.resultFromCooler},
                {AppConfig.ActionKeys.cpuType, 0L, R.string.cool_no_need, null, EventNames.resultFromCooler},
                {AppConfig.ActionKeys.batterySaverType, 4L, R.string.hibernated, "4 apps hibernated", EventNames.resultFromBattery},
                {AppConfig.ActionKeys.batterySaverType, 0L, R.string.battery_no_need, null, EventNames.resultFromBattery},
        };
        for (Object[] c : cases) {
            String type = (String) c[0];
            // Empties Robolectric's captured log before each case's screen is opened.
            ShadowLog.clear();
            ResultActivity result = open(type, (Long) c[1]);
            int title = titles.get(type);
            assertEquals(result.getString(title), text(result, R.id.tv_title));
            assertTrue(type, AppEvents.logged().contains((String) c[4]));
            assertEquals(result.getString((Integer) c[2]), text(result, R.id.tv_type_top));
            if (c[3] != null) {
                assertEquals(c[3], text(result, R.id.tv_desc_top));
            } else {
                assertEquals(View.GONE, result.findViewById(R.id.tv_desc_top).getVisibility());
            }

            String recommended = text(result, R.id.recommend_title);
            // A screen never recommends its own feature; the type is the failure message and names
            // the case.
            assertNotEquals(type, result.getString(title), recommended);
            int recommendedTitle = 0;
            // Finds the title resource whose string equals the shown recommendation. If none
            // matches, recommendedTitle stays 0, screens.get(0) returns null and getName() throws.
            for (int t : screens.keySet()) {
                if (result.getString(t).equals(recommended)) {
                    recommendedTitle = t;
                }
            }
            result.findViewById(R.id.btn_open).performClick();
            assertEquals(type, screens.get(recommendedTitle).getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backIsIgnoredUntilThePadSlideEndsAndTheAdShowsOnceThen() {
        // With the Choreographer paused, frames run only as advance() moves the looper clock, so
        // the pad slide can be stopped partway.
        ShadowChoreographer.setPaused(true);
        ResultActivity result = open(AppConfig.ActionKeys.cleanType, 50 * MB);
        // At about one second (1008 ms) the slide is still running, so back neither finishes the
        // screen nor brings up an ad dialog.
        advance(1000);
        result.findViewById(R.id.layout_back).performClick();
        assertFalse(result.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // After 4000 ms more the slide has ended, the top pad is visible and an ad dialog is
        // showing.
        advance(4000);
        assertEquals(View.VISIBLE, result.findViewById(R.id.layout_pad_top).getVisibility());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Dismissing the dialog and draining the looper logs the junk result ad event.
        ad.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(AppEvents.logged().contains(EventNames.junkResultClickAd));
        // Another second passes without a second dialog, so exactly one dialog is shown in the
        // whole test.
        advance(1000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Once the slide is done, back logs the back event and finishes the screen.
        result.findViewById(R.id.layout_back).performClick();
        assertTrue(AppEvents.logged().contains(EventNames.junkResultBack));
        assertTrue(result.isFinishing());
    }

    @Test
    public void adsOffShowNoInterstitial() {
        // Writes ad_enabled false into the app_settings preferences with commit(), which saves
        // synchronously before the screen is built.
        app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putBoolean("ad_enabled", false).commit();
        ResultActivity result = open(AppConfig.ActionKeys.cpuType, 2L);
        assertEquals(View.VISIBLE, result.findViewById(R.id.layout_pad_top).getVisibility());
        // With ads off, no dialog appears, and onBackPressed finishes the screen at once.
        assertNull(ShadowDialog.getLatestDialog());
        result.onBackPressed();
        assertTrue(result.isFinishing());
    }
}
