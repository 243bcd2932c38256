/*
 * Tests how the Home tab's feature items behave depending on the usage-stats app-op mode, plus the
 * ad wall. openHome sets the mode before MainActivity is built, so the screen sees it from its
 * first check. Without access, the booster, battery and RAM items show a guide dialog. Its confirm
 * button opens the system usage-access screen; the test then flips the mode to allowed, and
 * awaitStarted polls until the waiting code opens the feature. With access, a click shows the
 * reveal view and the feature starts only after 600 ms of looper time.
 */
package com.fenleno.yourcleaner.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenleno.yourcleaner.AppEvents;
import com.fenleno.yourcleaner.R;
import com.fenleno.yourcleaner.base.analytics.EventNames;
import com.fenleno.yourcleaner.battery.ui.BatterySaverActivity;
import com.fenleno.yourcleaner.boost.memory.ui.PhoneBoostActivity;
import com.fenleno.yourcleaner.clean.ui.ScanActivity;
import com.fenleno.yourcleaner.home.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Home tab's feature items with and without usage access (the usage-access guide), and the
 * ad wall.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeGuideTest {
    private Application app;
    /**
     * Left null until openHome runs, which is why tearDown checks it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppEvents.start();
    }

    @After
    public void tearDown() {
        // Its presenter leaves the message bus.
        if (controller != null) {
            // Pause, stop and destroy in that order, the same sequence the system would use to
            // take the screen down.
            controller.pause().stop().destroy();
        }
    }

    // --- the guide, from the Home item ---

    @Test
    public void phoneBoostWithoutAccessGuidesAndOpensOnceGranted() {
        // MODE_DEFAULT counts as no access, so the boost item shows the guide.
        openHome(AppOpsManager.MODE_DEFAULT);
        main.findViewById(R.id.item_boost).performClick();
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(guide.isShowing());
        // The tip string is passed through Html.fromHtml and compared as plain text, as the dialog
        // shows it.
        assertEquals(Html.fromHtml(app.getString(R.string.boost_get_usage_tips)).toString(),
                ((TextView) guide.findViewById(R.id.tv_desc)).getText().toString());
        // While the guide is up, no feature screen has started.
        assertNull(shadowOf(main).getNextStartedActivity());

        guide.findViewById(R.id.btn_confirm).performClick();
        assertFalse(guide.isShowing());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(AppEvents.logged().contains(EventNames.instance.getBoosterUsageContinue()));

        // The user turns usage access on in the system screen.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        // The feature opens only after the mode changes, and from another thread, so the test
        // polls rather than reading once.
        assertEquals(PhoneBoostActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(AppEvents.logged().contains(EventNames.instance.getBoosterGetUsage()));
    }

    @Test
    public void batterySaverWithoutAccessGuidesAndOpensOnceGranted() {
        // MODE_IGNORED also counts as no access, so both non-allowed modes lead to the guide.
        openHome(AppOpsManager.MODE_IGNORED);
        main.findViewById(R.id.item_battery).performClick();
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Html.fromHtml(app.getString(R.string.battery_get_usage_tips)).toString(),
                ((TextView) guide.findViewById(R.id.tv_desc)).getText().toString());
        guide.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(AppEvents.logged().contains(EventNames.instance.getBatteryUsageContinue()));

        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        assertEquals(BatterySaverActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(AppEvents.logged().contains(EventNames.instance.getBatteryGetUsage()));
    }

    // --- rules ---

    @Test
    public void withAccessTheRevealPlaysAndTheFeatureOpens() {
        openHome(AppOpsManager.MODE_ALLOWED);
        // Three parallel arrays: item i opens screens[i] and logs logged[i]. The RAM card shares
        // Phone Boost, and the storage card shares the scan screen.
        int[] items = {R.id.item_boost, R.id.item_battery, R.id.layout_ram, R.id.item_clean, R.id.layout_storage};
        Class<?>[] screens = {PhoneBoostActivity.class, BatterySaverActivity.class, PhoneBoostActivity.class,
                ScanActivity.class, ScanActivity.class};
        String[] logged = {EventNames.EventIds.mainClickBoost, EventNames.EventIds.mainClickBattery,
                EventNames.EventIds.mainClickRam, EventNames.EventIds.mainClickJunk, EventNames.EventIds.mainClickStorage};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            // Nothing opens before the reveal has covered the screen.
            assertNull(shadowOf(main).getNextStartedActivity());
            assertEquals(View.VISIBLE, main.findViewById(R.id.reveal_view).getVisibility());
            // 600 ms of fake time lets the reveal finish and post the start of the screen.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(AppEvents.logged().contains(logged[i]));
        }
        // With access granted, no guide dialog was shown at any point in the loop.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void ramCardWithoutAccessGuidesForTheBoosterAndCancelCloses() {
        openHome(AppOpsManager.MODE_DEFAULT);
        main.findViewById(R.id.layout_ram).performClick();
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Html.fromHtml(app.getString(R.string.boost_get_usage_tips)).toString(),
                ((TextView) guide.findViewById(R.id.tv_desc)).getText().toString());
        // Cancel only closes the guide; no settings screen or feature starts.
        guide.findViewById(R.id.btn_cancel).performClick();
        assertFalse(guide.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Junk Clean needs no usage access.
        main.findViewById(R.id.item_clean).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(ScanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adWallTapShowsTheLoadedBanner() {
        openHome(AppOpsManager.MODE_ALLOWED);
        View gif = main.findViewById(R.id.img_right);
        assertEquals(View.VISIBLE, gif.getVisibility());
        ViewGroup wall = main.findViewById(R.id.layout_appwall);
        // The wall is empty until the image is tapped.
        assertEquals(0, wall.getChildCount());
        gif.performClick();
        // Lets the banner that was loaded for the tap attach to the wall.
        ShadowLooper.idleMainLooper();
        assertTrue(AppEvents.logged().contains(EventNames.EventIds.mainClickAd));
        assertEquals(1, wall.getChildCount());
        // Searches the whole banner subtree, since the title can sit at any depth.
        assertTrue(texts(wall).contains("Your Cleaner"));
    }

    @Test
    public void adsOffHideTheAdWall() {
        // Written before the activity is built, so the screen reads the ad switch as off from the
        // start.
        app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putBoolean("ad_enabled", false).commit();
        openHome(AppOpsManager.MODE_ALLOWED);
        assertEquals(View.GONE, main.findViewById(R.id.img_right).getVisibility());
    }

    // --- helpers ---

    private void openHome(int usageAccess) {
        setUsageAccess(usageAccess);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Runs whatever MainActivity posted while starting, so its items are ready to click.
        ShadowLooper.idleMainLooper();
    }

    private void setUsageAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /** The guide polls for the access on its own thread; waits for the screen it opens. */
    private Intent awaitStarted() {
        // Up to 1000 rounds of 10 ms, about ten seconds. Each round drains the looper and then
        // consumes the next recorded start, so the first one found is returned.
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown as an AssertionError because this helper does not declare
                // InterruptedException.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("nothing opened");
    }

    /**
     * Depth-first, starting with the view itself; TextView subclasses such as buttons count too.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
