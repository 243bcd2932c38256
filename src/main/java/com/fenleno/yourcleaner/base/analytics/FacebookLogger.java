/*
 * Passes event names to the Facebook SDK's AppEventsLogger, made once per FacebookLogger from
 * CleanBooster's instance; a null name throws, and a null logger field skips logging without
 * error.
 */
package com.fenleno.yourcleaner.base.analytics;

import kotlin.jvm.internal.Intrinsics;

import com.facebook.appevents.AppEventsLogger;
import com.fenleno.yourcleaner.base.CleanBooster;

public final class FacebookLogger {
	private AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(CleanBooster.Companion.getInstance());

	public final void logEvent(String action) {
		Intrinsics.checkParameterIsNotNull(action, "action");
		AppEventsLogger fbLogger = this.appEventsLogger;
		if (fbLogger != null) {
			fbLogger.logEvent(action);
		}
	}
}
