/*
 * Sends analytics event names to two loggers through one shared AnalyticsManager. A synchronized
 * Lazy built by InstanceFactory holds that object; the fields instance, lazyInstance and
 * EventTracker.lazyInstance and every getter here return it, and instance reads the Lazy while the
 * class loads. trackEvent checks the name and then passes it to firebaseLogger and facebookLogger,
 * in that order.
 */
package com.fenleno.yourcleaner.base.analytics;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class AnalyticsManager {

	public static final Companion Companion = new Companion(null);

	/**
	 * Must stay above instance, as must Companion: static fields initialize in textual order and
	 * instance reads this Lazy during loading, so moving either below would leave it null at that
	 * point.
	 */
	private static final Lazy instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.INSTANCE);
	/**
	 * The shared instance under the names the screens use.
	 */
	public static final AnalyticsManager instance = Companion.getInstance();
	public static final AnalyticsManager lazyInstance = instance;
	/**
	 * FacebookLogger's constructor reads CleanBooster's instance, and the eager instance field
	 * builds an AnalyticsManager when the class loads, so that read happens as soon as
	 * AnalyticsManager loads.
	 */
	private FacebookLogger facebookLogger = new FacebookLogger();
	private AnalyticsLogger firebaseLogger = new AnalyticsLogger();

	public static final class Companion {

		static final /* synthetic */ KProperty[] delegates = new KProperty[] {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance", "getInstance()Lcom/fenleno/yourcleaner/base/analytics/AnalyticsManager;"))};

		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		public final AnalyticsManager getInstance() {
			return (AnalyticsManager) AnalyticsManager.instanceLazy.getValue();
		}

		public final AnalyticsManager getLazyInstance() {
			return getInstance();
		}
	}

	public static AnalyticsManager getInstance() {
		return instance;
	}

	public static AnalyticsManager getLazyInstance() {
		return instance;
	}

	/**
	 * The home screen's name for the shared instance.
	 */
	public static final class EventTracker {
		public static final AnalyticsManager lazyInstance = AnalyticsManager.instance;
	}

	/**
	 * SYNCHRONIZED mode runs createInstance once even when several threads reach the Lazy first at
	 * the same time.
	 */
	static final class InstanceFactory extends Lambda implements Function0 {
		public static final InstanceFactory INSTANCE = new InstanceFactory();

		@Override
		public Object invoke() {
			return createInstance();
		}

		public final AnalyticsManager createInstance() {
			return new AnalyticsManager();
		}

		InstanceFactory() {
			super(0);
		}
	}

	/**
	 * Throws before any logger runs if action is null. firebaseLogger goes first, so if it throws,
	 * facebookLogger never sees the event.
	 */
	public final void trackEvent(String action) {
		Intrinsics.checkParameterIsNotNull(action, "action");
		this.firebaseLogger.logEvent(action);
		this.facebookLogger.logEvent(action);
	}
}
