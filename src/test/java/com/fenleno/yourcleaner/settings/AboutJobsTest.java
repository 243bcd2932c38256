/*
 * Checks the About screen and the feedback action, both reached by moving MainActivity's pager to
 * page index 2 and clicking an item there. Robolectric only records activities started by a click,
 * so the helpers take the recorded Intent, assert its target and build that activity from it.
 * Intent resolution is controlled through the shadow PackageManager: rate us and feedback behave
 * differently depending on whether the test has registered a matching store or mail component.
 * Bundled HTML pages are checked two ways, by the URL the WebView loaded and by reading the asset
 * text directly.
 */
package com.fenleno.yourcleaner.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenleno.yourcleaner.AppEvents;
import com.fenleno.yourcleaner.R;
import com.fenleno.yourcleaner.base.AppConfig;
import com.fenleno.yourcleaner.home.main.MainActivity;
import com.fenleno.yourcleaner.settings.ui.AboutActivity;
import com.fenleno.yourcleaner.settings.ui.ProtocolActivity;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * About (rate us, privacy policy, terms of use) and Feedback, each started from the More tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutJobsTest {
    /**
     * Address expected in the mail intent and in the privacy page's link.
     */
    private static final String FEEDBACK = "feedback@example.com";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppEvents.start();
    }

    @Test
    public void aboutShowsNameAndManifestVersion() {
        // The version text puts a v before 1.0, the same version the mail subject uses without it.
        AboutActivity about = openAbout();
        assertEquals("Your Cleaner", ((TextView) about.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void rateUsOpensTheStoreAppOrElseItsWebPage() {
        AboutActivity about = openAbout();
        // No component handles the market scheme yet, so the click falls back to the store's web
        // page.
        about.findViewById(R.id.item_rate).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.fenleno.yourcleaner", web.getDataString());

        // Registers a store component with an ACTION_VIEW filter for the market scheme.
        // CATEGORY_DEFAULT is needed because implicit startActivity intents only resolve to
        // filters that include it.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Details");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);
        // The same click now resolves to a market: URI. The web case has to be checked first
        // because the registration lasts for the rest of the test.
        about.findViewById(R.id.item_rate).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.fenleno.yourcleaner", market.getDataString());
    }

    @Test
    public void privacyAndTermsShowTheirBundledPages() throws Exception {
        AboutActivity about = openAbout();
        about.findViewById(R.id.item_privacy).performClick();
        // Privacy policy opens ProtocolActivity with the privacy title and loads the bundled asset
        // page.
        ProtocolActivity privacy = openProtocol(shadowOf(about).getNextStartedActivity());
        assertEquals(about.getString(R.string.privacy_policy), ((TextView) privacy.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf((WebView) privacy.findViewById(R.id.web_content)).getLastLoadedUrl());
        // The page links the feedback address with an email: scheme, which the WebView client
        // intercepts.
        assertTrue(asset("privacy_policy.html").contains("href=\"email:" + FEEDBACK + "\""));

        about.findViewById(R.id.item_terms).performClick();
        ProtocolActivity terms = openProtocol(shadowOf(about).getNextStartedActivity());
        assertEquals(about.getString(R.string.terms_of_use), ((TextView) terms.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("file:///android_asset/term_of_use.html", shadowOf((WebView) terms.findViewById(R.id.web_content)).getLastLoadedUrl());
        // Only checks that the terms asset is an HTML page with a body tag.
        assertTrue(asset("term_of_use.html").contains("<body>"));
    }

    @Test
    public void feedbackLinkInPageStartsTheMailIntent() {
        // Without a registered mail component, the intercepted link would start nothing.
        installMailApp();
        Intent intent = new Intent(app, ProtocolActivity.class)
                .putExtra(AppConfig.ActionKeys.protocolTypeKey, AppConfig.ActionKeys.privacyType);
        ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_content);
        // A true return means the client handled the email: link itself by starting the mail
        // intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "email:" + FEEDBACK));
        assertMailIntent(shadowOf(page).getNextStartedActivity());
        // Any other link is left to the page.
        assertTrue(!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/"));
    }

    @Test
    public void feedbackFromMoreTabStartsTheMailIntent() {
        installMailApp();
        MainActivity main = moreTab();
        main.findViewById(R.id.item_feedback).performClick();
        assertMailIntent(shadowOf(main).getNextStartedActivity());
    }

    // --- rules ---

    @Test
    public void feedbackWithoutMailAppSaysSoAndStartsNothing() {
        // No mail app is registered here, so the click starts nothing and shows the no_email_app
        // toast.
        MainActivity main = moreTab();
        main.findViewById(R.id.item_feedback).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(app.getString(R.string.no_email_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void protocolScreenClosesForAnyOtherType() {
        // An intent with no protocol type and one with an unknown type both finish the screen
        // during setup.
        assertTrue(Robolectric.buildActivity(ProtocolActivity.class).setup().get().isFinishing());
        Intent other = new Intent(app, ProtocolActivity.class).putExtra(AppConfig.ActionKeys.protocolTypeKey, "key_other");
        assertTrue(Robolectric.buildActivity(ProtocolActivity.class, other).setup().get().isFinishing());
    }

    // --- helpers ---

    private MainActivity moreTab() {
        // Page index 2 is the More tab; idling the main looper runs work posted by the page change
        // before callers look up its items.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        return main;
    }

    private AboutActivity openAbout() {
        MainActivity main = moreTab();
        main.findViewById(R.id.item_about).performClick();
        // The click only records the intent, so AboutActivity is built from it and gets the same
        // extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AboutActivity.class, next).setup().get();
    }

    private static ProtocolActivity openProtocol(Intent intent) {
        assertEquals(ProtocolActivity.class.getName(), intent.getComponent().getClassName());
        ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
        // ProtocolActivity finishes itself for an unrecognised type, so a page that stays open
        // shows the type was accepted.
        assertTrue(!page.isFinishing());
        return page;
    }

    private void installMailApp() {
        // Registers a component with an ACTION_SENDTO filter for the mailto scheme, the intent the
        // feedback action sends, so that intent resolves.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
    }

    private void assertMailIntent(Intent mail) {
        // Expects a SENDTO intent to mailto: plus the address, the address alone in EXTRA_EMAIL,
        // and a subject built from the app name and version 1.0.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + FEEDBACK, mail.getDataString());
        assertArrayEquals(new String[] {FEEDBACK}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Your Cleaner 1.0 feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private String asset(String name) throws Exception {
        // The \A delimiter matches only at the start of input, so next() returns the whole file as
        // one token. An empty asset makes next() throw NoSuchElementException. The stream and the
        // scanner both close on return.
        try (InputStream in = app.getAssets().open(name); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
