/*
 * Robolectric tests of the one-tap boost screen, started from the Settings shortcut or from a
 * plain intent. The BoostDevice.Processes shadow records each killed package and reports process
 * memory, so the result texts can be checked against the sizes each test sets up. setUp clears
 * that shadow state, grants usage access and pauses the choreographer, so animation frames come
 * only as play advances the looper. tap gives the screen its intent with the icon's bounds, waits
 * until the count text is filled and plays 5 s of frames before the result is read.
 */
package com.fenleno.yourcleaner.boost;

import static com.fenleno.yourcleaner.boost.BoostDevice.waitUntil;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleno.yourcleaner.AppEvents;
import com.fenleno.yourcleaner.R;
import com.fenleno.yourcleaner.base.AppConfig;
import com.fenleno.yourcleaner.base.analytics.EventNames;
import com.fenleno.yourcleaner.boost.memory.ui.DesktopBoostActivity;
import com.fenleno.yourcleaner.settings.ui.SettingsActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/**
 * The one-tap boost: the home-screen shortcut made in Settings, and the boost it starts
 * with its result and native ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostDevice.Processes.class)
public class OneTapBoostTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Turns on the event log the tests read through AppEvents.logged().
        AppEvents.start();
        // The killed list and the memory map are static, so they are cleared before each test.
        BoostDevice.reset();
        BoostDevice.grantUsageAccess(app);
        // The fan spins without end: frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
    }

    /** Lets ms of animation frames run. */
    private static void play(long ms) {
        // 16 ms per step, about one frame at 60 Hz; 5000 ms takes 313 steps, from 0 to 4992.
        for (long t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(16, MILLISECONDS);
        }
    }

    /** Taps the shortcut: its intent as the launcher sends it, with the icon's bounds. */
    private DesktopBoostActivity tap(Intent shortcut) throws Exception {
        // The launcher passes the tapped icon's bounds; here the icon spans x 100 to 200, so its
        // center is at 150.
        shortcut.setSourceBounds(new Rect(100, 400, 200, 500));
        DesktopBoostActivity activity = Robolectric.buildActivity(DesktopBoostActivity.class, shortcut).setup().get();
        TextView num = activity.findViewById(R.id.tv_num);
        // The count text stays empty until the boost has a result.
        waitUntil(() -> num.getText().length() > 0);
        play(5000);
        return activity;
    }

    @Test
    public void shortcutFromSettingsBoostsRunningAppsAndShowsResultWithAd() throws Exception {
        // Two apps running 40 and 25 MB, both used a minute ago.
        BoostDevice.runningApp(app, "com.example.maps", "Maps", 40);
        BoostDevice.runningApp(app, "com.example.chat", "Chat", 25);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The create button on the shortcut item pins exactly one shortcut.
        settings.findViewById(R.id.item_shortcut_boost).findViewById(R.id.img_create).performClick();
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        Intent shortcut = pinned.get(0).getIntent();
        assertEquals(DesktopBoostActivity.class.getName(), shortcut.getComponent().getClassName());
        assertEquals(AppConfig.INSTANCE.getFromShortcutAction(), shortcut.getAction());

        DesktopBoostActivity activity = tap(shortcut);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_result).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_content).getVisibility());
        assertEquals("2 apps stopped", text(activity, R.id.tv_num));
        // Both apps were stopped, and 40 + 25 MB gives "65.00 MB".
        assertEquals("65.00 MB of memory freed", text(activity, R.id.tv_size));
        // The kills are recorded in the order the apps were set up.
        assertEquals(List.of("com.example.maps", "com.example.chat"), BoostDevice.Processes.killed);
        View content = activity.findViewById(R.id.layout_content);
        // The content is centered on the icon: leftMargin plus half the width must equal (100 +
        // 200) / 2 = 150.
        assertEquals(150, ((RelativeLayout.LayoutParams) content.getLayoutParams()).leftMargin + content.getWidth() / 2);

        View ad = activity.findViewById(R.id.layout_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(app.getString(R.string.app_name), text(activity, R.id.tv_name));
        // The ad click adds the click-ad event checked below.
        ad.performClick();
        List<String> events = AppEvents.logged();
        assertTrue(events.contains(EventNames.oneTapBoost));
        assertTrue(events.contains(EventNames.oneTapBoostShowAd));
        assertTrue(events.contains(EventNames.oneTapBoostClickAd));
    }

    @Test
    public void withNoRunningAppTheResultSaysNoNeed() throws Exception {
        // No app is set up, so nothing runs and nothing is killed.
        DesktopBoostActivity activity = tap(new Intent(AppConfig.INSTANCE.getFromShortcutAction()).setClass(app, DesktopBoostActivity.class));
        assertEquals(app.getString(R.string.booster_no_need), text(activity, R.id.tv_num));
        // With nothing freed, the size line is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_size).getVisibility());
        assertTrue(BoostDevice.Processes.killed.isEmpty());
    }

    @Test
    public void cancelClosesAndTheAdIsReleasedOnDestroy() throws Exception {
        // Built without an intent, so the screen has no source bounds.
        ActivityController<DesktopBoostActivity> controller = Robolectric.buildActivity(DesktopBoostActivity.class).setup();
        ShadowLooper.idleMainLooper();
        controller.get().findViewById(R.id.img_cancel).performClick();
        assertTrue(controller.get().isFinishing());
        // The ad view is kept so that it can be clicked after the screen is destroyed.
        View ad = controller.get().findViewById(R.id.layout_ad);
        controller.pause().stop().destroy();
        // A click after destroy logs nothing, showing the ad's click handling was released.
        ad.performClick();
        assertFalse(AppEvents.logged().contains(EventNames.oneTapBoostClickAd));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
