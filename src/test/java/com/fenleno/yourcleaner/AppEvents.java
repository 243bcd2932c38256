package com.fenleno.yourcleaner;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.internal.FacebookInitProvider;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's analytics as the tests see them: started the way Android starts them, and read back
 * from Facebook's app-events log, which logs each event it creates.
 */
public final class AppEvents {
    private static final String NAME = "\"_eventName\":\"";

    private AppEvents() {
    }

    /** Android creates the manifest's content providers at process start; Robolectric leaves it to the test. */
    public static void start() {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    /** The event names logged so far. */
    public static List<String> logged() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            int at = item.msg == null ? -1 : item.msg.indexOf(NAME);
            if (at >= 0) {
                at += NAME.length();
                names.add(item.msg.substring(at, item.msg.indexOf('"', at)));
            }
        }
        return names;
    }
}
