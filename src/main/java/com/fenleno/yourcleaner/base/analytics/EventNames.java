/*
 * Defines fixed analytics event names and offers each through up to three routes: a public static
 * field, a field or static getter on the nested EventIds class, and an instance getter on the
 * shared EventNamesAccessor held in instance. Every route returns the same private constant, so a
 * screen logs the same text whichever it uses. Each name's text is its constant's name in lower
 * case, for example MAIN_CLICK_HOME gives main_click_home, and that text is what reaches the
 * loggers, since AnalyticsManager.trackEvent passes its argument on unchanged. No state is kept;
 * every value is fixed when the class is built.
 */
package com.fenleno.yourcleaner.base.analytics;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EventNames {

	/**
	 * No two constants share a value, so each logged string maps back to exactly one constant, and
	 * names are grouped by a leading word such as result_from_, main_click_, booster_ or battery_,
	 * so a search on one prefix finds that whole group.
	 */
	private static final String RESULT_FROM_CLEAN = "result_from_clean";
	private static final String RESULT_FROM_BOOSTER = "result_from_booster";
	private static final String RESULT_FROM_WIDGET = "result_from_widget";
	private static final String RESULT_FROM_COOLER = "result_from_cooler";
	private static final String RESULT_FROM_BATTERY = "result_from_battery";
	private static final String RESULT_FROM_NOTIFI_CLEANER = "result_from_notifi_cleaner";
	private static final String BATTERY_HIBERNATE_CLICK = "battery_hibernate_click";
	/**
	 * These three about-screen names are public only through the accessor getters; none has a
	 * public field or an EventIds entry.
	 */
	private static final String CLICK_RATE_US_ON_ABOUT = "click_rate_us_on_about";
	private static final String CLICK_PRIVACY_ON_ABOUT = "click_privacy_on_about";
	private static final String CLICK_TERMS_ON_ABOUT = "click_terms_on_about";
	private static final String CLICK_LANGUAGE_ON_SETTINGS = "click_language_on_settings";
	/**
	 * Every switch has separate _turn_on and _turn_off names, because trackEvent sends only a name
	 * and no value, so the direction of a toggle has to travel in the text itself.
	 */
	private static final String NOTIFICATION_TURN_ON = "notification_turn_on";
	private static final String NOTIFICATION_TURN_OFF = "notification_turn_off";
	private static final String JUNK_REMINDER_TURN_ON = "junk_reminder_turn_on";
	private static final String JUNK_REMINDER_TURN_OFF = "junk_reminder_turn_off";
	private static final String BOOST_REMINDER_TURN_ON = "boost_reminder_turn_on";
	private static final String BOOST_REMINDER_TURN_OFF = "boost_reminder_turn_off";
	private static final String COOLER_REMINDER_TURN_ON = "cooler_reminder_turn_on";
	private static final String COOLER_REMINDER_TURN_OFF = "cooler_reminder_turn_off";
	private static final String IGNORE_APP_FROM_SETTINGS = "ignore_app_from_settings";
	private static final String APP_START = "app_start";
	/**
	 * Of the fourteen main_click_ names, six (ram, storage, boost, junk, battery, ad) are public
	 * through EventIds and the other eight through public fields; all fourteen also have accessor
	 * getters.
	 */
	private static final String MAIN_CLICK_HOME = "main_click_home";
	private static final String MAIN_CLICK_TOOLS = "main_click_tools";
	private static final String MAIN_CLICK_ME = "main_click_me";
	private static final String MAIN_CLICK_RAM = "main_click_ram";
	private static final String MAIN_CLICK_STORAGE = "main_click_storage";
	private static final String MAIN_CLICK_BOOST = "main_click_boost";
	private static final String MAIN_CLICK_JUNK = "main_click_junk";
	private static final String MAIN_CLICK_BATTERY = "main_click_battery";
	private static final String MAIN_CLICK_AD = "main_click_ad";
	private static final String MAIN_CLICK_CPU = "main_click_cpu";
	private static final String MAIN_CLICK_DEVICE = "main_click_device";
	private static final String MAIN_CLICK_ABOUT = "main_click_about";
	private static final String MAIN_CLICK_SETTINGS = "main_click_settings";
	private static final String MAIN_CLICK_FEEDBACK = "main_click_feedback";
	/**
	 * The seventeen booster_ names, counting booster_result_click_ad further down, split four
	 * ways: five public fields, three EventIds fields, six EventIds static getters, and three
	 * (usage_continue, get_usage, show_overlay_tips) reachable only through the accessor.
	 */
	private static final String BOOSTER_CLICK_BOOST = "booster_click_boost";
	private static final String BOOSTER_CLICK_IGNORE_LIST = "booster_click_ignore_list";
	private static final String BOOSTER_RESULT_BACK = "booster_result_back";
	private static final String BOOSTER_SHOW_USAGE_TIPS = "booster_show_usage_tips";
	private static final String BOOSTER_USAGE_CONTINUE = "booster_usage_continue";
	private static final String BOOSTER_GET_USAGE = "booster_get_usage";
	private static final String BOOSTER_SHOW_ACC_TIPS = "booster_show_acc_tips";
	private static final String BOOSTER_ACC_CONTINUE = "booster_acc_continue";
	private static final String BOOSTER_GET_ACC = "booster_get_acc";
	private static final String BOOSTER_SHOW_OVERLAY_TIPS = "booster_show_overlay_tips";
	private static final String BOOSTER_GET_OVERLAY = "booster_get_overlay";
	/**
	 * These three are public only through EventIds static getters, so callers read them at call
	 * time rather than from a copied constant.
	 */
	private static final String BOOSTER_TRUE_CLEAN = "booster_true_clean";
	private static final String BOOSTER_FALSE_CLEAN = "booster_false_clean";
	private static final String BOOSTER_NO_SIZE = "booster_no_size";
	private static final String BOOSTER_RESULT_RECOMMEND = "booster_result_recommend";
	private static final String BOOSTER_RESULT_SHOW_AD = "booster_result_show_ad";
	/**
	 * All six cpu_ names and both device_ names below are public fields as well as accessor
	 * getters.
	 */
	private static final String CPU_CLICK_DOWN = "cpu_click_down";
	private static final String CPU_CLICK_BACK = "cpu_click_back";
	private static final String CPU_RESULT_RECOMMEND = "cpu_result_recommend";
	private static final String CPU_RESULT_BACK = "cpu_result_back";
	private static final String CPU_RESULT_SHOW_AD = "cpu_result_show_ad";
	private static final String CPU_RESULT_CLICK_AD = "cpu_result_click_ad";
	private static final String DEVICE_CLICK_DOWN = "device_click_down";
	private static final String DEVICE_CLICK_BOOST = "device_click_boost";
	/**
	 * The three recommend_boost names differ only in their first word, result, junk or battery,
	 * and all three are public fields.
	 */
	private static final String RESULT_RECOMMEND_BOOST = "result_recommend_boost";
	private static final String JUNK_RECOMMEND_BOOST = "junk_recommend_boost";
	private static final String BATTERY_RECOMMEND_BOOST = "battery_recommend_boost";
	/**
	 * The status_not_click_ names differ from the not_click_ names only by the status_ prefix, so
	 * the two sets stay apart in the logs; in each set the junk name is public through EventIds
	 * and the rest through fields.
	 */
	private static final String STATUS_NOT_CLICK_MAIN = "status_not_click_main";
	private static final String STATUS_NOT_CLICK_JUNK = "status_not_click_junk";
	private static final String STATUS_NOT_CLICK_BOOST = "status_not_click_boost";
	private static final String STATUS_NOT_CLICK_CPU = "status_not_click_cpu";
	private static final String STATUS_NOT_CLICK_BATTERY = "status_not_click_battery";
	private static final String NOT_CLICK_JUNK = "not_click_junk";
	private static final String NOT_CLICK_CPU = "not_click_cpu";
	private static final String NOT_CLICK_BATTERY = "not_click_battery";
	private static final String NOT_CLICK_BOOST = "not_click_boost";
	/**
	 * All four one_tap_boost names are public fields.
	 */
	private static final String ONE_TAP_BOOST = "one_tap_boost";
	private static final String ONE_TAP_BOOST_RESULT = "one_tap_boost_result";
	private static final String ONE_TAP_BOOST_SHOW_AD = "one_tap_boost_show_ad";
	private static final String ONE_TAP_BOOST_CLICK_AD = "one_tap_boost_click_ad";
	/**
	 * Like the about-screen names, these two result_ tips names have only accessor getters.
	 */
	private static final String RESULT_BOOST_SHOW_USAGE_TIPS = "result_boost_show_usage_tips";
	private static final String RESULT_BATTERY_SHOW_USAGE_TIPS = "result_battery_show_usage_tips";
	/**
	 * Public as the field boosterResultClickAd, the same route as booster_result_show_ad above.
	 */
	private static final String BOOSTER_RESULT_CLICK_AD = "booster_result_click_ad";
	/**
	 * Of the eight junk_ names here, click_clean and click_back are public through EventIds and
	 * the other six through fields; junk_clean_some is a field even though battery_clean_some
	 * below has only an accessor getter.
	 */
	private static final String JUNK_CLICK_CLEAN = "junk_click_clean";
	private static final String JUNK_CLICK_BACK = "junk_click_back";
	private static final String JUNK_NO_CLEAN = "junk_no_clean";
	private static final String JUNK_CLEAN_SOME = "junk_clean_some";
	private static final String JUNK_RESULT_RECOMMEND = "junk_result_recommend";
	private static final String JUNK_RESULT_BACK = "junk_result_back";
	private static final String JUNK_RESULT_SHOW_AD = "junk_result_show_ad";
	private static final String JUNK_RESULT_CLICK_AD = "junk_result_click_ad";
	/**
	 * The seventeen battery_ names here split into seven public fields, three EventIds fields
	 * (show_usage_tips, show_acc_tips, acc_continue) and seven accessor-only names; unlike the
	 * booster set, get_acc and get_overlay have no EventIds getter, so code that treats both sets
	 * alike must use the accessor here.
	 */
	private static final String BATTERY_CLICK_EXTEND = "battery_click_extend";
	private static final String BATTERY_CLICK_IGNORE_LIST = "battery_click_ignore_list";
	private static final String BATTERY_CLICK_BACK = "battery_click_back";
	private static final String BATTERY_SHOW_USAGE_TIPS = "battery_show_usage_tips";
	private static final String BATTERY_USAGE_CONTINUE = "battery_usage_continue";
	private static final String BATTERY_GET_USAGE = "battery_get_usage";
	private static final String BATTERY_SHOW_ACC_TIPS = "battery_show_acc_tips";
	private static final String BATTERY_ACC_CONTINUE = "battery_acc_continue";
	private static final String BATTERY_GET_ACC = "battery_get_acc";
	private static final String BATTERY_SHOW_OVERLAY_TIPS = "battery_show_overlay_tips";
	private static final String BATTERY_GET_OVERLAY = "battery_get_overlay";
	private static final String BATTERY_CLEAN_SOME = "battery_clean_some";
	private static final String BATTERY_NO_CLEAN = "battery_no_clean";
	private static final String BATTERY_RESULT_RECOMMEND = "battery_result_recommend";
	private static final String BATTERY_RESULT_BACK = "battery_result_back";
	private static final String BATTERY_RESULT_SHOW_AD = "battery_result_show_ad";
	private static final String BATTERY_RESULT_CLICK_AD = "battery_result_click_ad";

	/**
	 * Shared accessor object; its getters keep no state, so this one instance serves every caller,
	 * and it is built with a null marker through the public constructor.
	 */
	public static final EventNamesAccessor instance = new EventNamesAccessor(null);

	/**
	 * The event names under the names the screens use, each the value of the accessor getter of
	 * the same name.
	 */
	public static final String appStart = APP_START;
	/**
	 * These public fields are compile-time constants, so other classes take a copy of the text
	 * when they are built; a new value here reaches them only after they are rebuilt.
	 */
	public static final String batteryClickBack = BATTERY_CLICK_BACK;
	public static final String batteryClickIgnoreList = BATTERY_CLICK_IGNORE_LIST;
	public static final String batteryHibernateClick = BATTERY_HIBERNATE_CLICK;
	public static final String batteryNoClean = BATTERY_NO_CLEAN;
	public static final String batteryRecommendBoost = BATTERY_RECOMMEND_BOOST;
	public static final String batteryResultBack = BATTERY_RESULT_BACK;
	public static final String batteryResultClickAd = BATTERY_RESULT_CLICK_AD;
	public static final String batteryResultRecommend = BATTERY_RESULT_RECOMMEND;
	public static final String batteryResultShowAd = BATTERY_RESULT_SHOW_AD;
	public static final String boostReminderTurnOff = BOOST_REMINDER_TURN_OFF;
	public static final String boostReminderTurnOn = BOOST_REMINDER_TURN_ON;
	public static final String boosterClickIgnoreList = BOOSTER_CLICK_IGNORE_LIST;
	public static final String boosterResultBack = BOOSTER_RESULT_BACK;
	public static final String boosterResultClickAd = BOOSTER_RESULT_CLICK_AD;
	public static final String boosterResultRecommend = BOOSTER_RESULT_RECOMMEND;
	public static final String boosterResultShowAd = BOOSTER_RESULT_SHOW_AD;
	public static final String clickLanguageOnSettings = CLICK_LANGUAGE_ON_SETTINGS;
	public static final String coolerReminderTurnOff = COOLER_REMINDER_TURN_OFF;
	public static final String coolerReminderTurnOn = COOLER_REMINDER_TURN_ON;
	public static final String cpuClickBack = CPU_CLICK_BACK;
	public static final String cpuClickDown = CPU_CLICK_DOWN;
	public static final String cpuResultBack = CPU_RESULT_BACK;
	public static final String cpuResultClickAd = CPU_RESULT_CLICK_AD;
	public static final String cpuResultRecommend = CPU_RESULT_RECOMMEND;
	public static final String cpuResultShowAd = CPU_RESULT_SHOW_AD;
	public static final String deviceClickBoost = DEVICE_CLICK_BOOST;
	public static final String deviceClickDown = DEVICE_CLICK_DOWN;
	public static final String ignoreAppFromSettings = IGNORE_APP_FROM_SETTINGS;
	public static final String junkCleanSome = JUNK_CLEAN_SOME;
	public static final String junkNoClean = JUNK_NO_CLEAN;
	public static final String junkRecommendBoost = JUNK_RECOMMEND_BOOST;
	public static final String junkReminderTurnOff = JUNK_REMINDER_TURN_OFF;
	public static final String junkReminderTurnOn = JUNK_REMINDER_TURN_ON;
	public static final String junkResultBack = JUNK_RESULT_BACK;
	public static final String junkResultClickAd = JUNK_RESULT_CLICK_AD;
	public static final String junkResultRecommend = JUNK_RESULT_RECOMMEND;
	public static final String junkResultShowAd = JUNK_RESULT_SHOW_AD;
	public static final String mainClickAbout = MAIN_CLICK_ABOUT;
	public static final String mainClickCpu = MAIN_CLICK_CPU;
	public static final String mainClickDevice = MAIN_CLICK_DEVICE;
	public static final String mainClickFeedback = MAIN_CLICK_FEEDBACK;
	public static final String mainClickHome = MAIN_CLICK_HOME;
	public static final String mainClickMe = MAIN_CLICK_ME;
	public static final String mainClickSettings = MAIN_CLICK_SETTINGS;
	public static final String mainClickTools = MAIN_CLICK_TOOLS;
	public static final String notClickBattery = NOT_CLICK_BATTERY;
	public static final String notClickBoost = NOT_CLICK_BOOST;
	public static final String notClickCpu = NOT_CLICK_CPU;
	public static final String notificationTurnOff = NOTIFICATION_TURN_OFF;
	public static final String notificationTurnOn = NOTIFICATION_TURN_ON;
	public static final String oneTapBoost = ONE_TAP_BOOST;
	public static final String oneTapBoostClickAd = ONE_TAP_BOOST_CLICK_AD;
	public static final String oneTapBoostResult = ONE_TAP_BOOST_RESULT;
	public static final String oneTapBoostShowAd = ONE_TAP_BOOST_SHOW_AD;
	public static final String resultFromBattery = RESULT_FROM_BATTERY;
	public static final String resultFromBooster = RESULT_FROM_BOOSTER;
	public static final String resultFromClean = RESULT_FROM_CLEAN;
	public static final String resultFromCooler = RESULT_FROM_COOLER;
	public static final String resultFromNotifiCleaner = RESULT_FROM_NOTIFI_CLEANER;
	public static final String resultRecommendBoost = RESULT_RECOMMEND_BOOST;
	public static final String statusNotClickBattery = STATUS_NOT_CLICK_BATTERY;
	public static final String statusNotClickBoost = STATUS_NOT_CLICK_BOOST;
	public static final String statusNotClickCpu = STATUS_NOT_CLICK_CPU;
	public static final String statusNotClickMain = STATUS_NOT_CLICK_MAIN;

	/**
	 * The event names that the home, scan and guide screens and the boost presenter name as event
	 * ids.
	 */
	public static final class EventIds {
		/**
		 * EventIds fields are compile-time constants too and match the accessor getters of the
		 * same name, for example batteryAccContinue and getBatteryAccContinue() both give
		 * battery_acc_continue.
		 */
		public static final String batteryAccContinue = BATTERY_ACC_CONTINUE;
		public static final String batteryShowAccTips = BATTERY_SHOW_ACC_TIPS;
		public static final String batteryShowUsageTips = BATTERY_SHOW_USAGE_TIPS;
		public static final String boosterAccContinue = BOOSTER_ACC_CONTINUE;
		public static final String boosterShowAccTips = BOOSTER_SHOW_ACC_TIPS;
		public static final String boosterShowUsageTips = BOOSTER_SHOW_USAGE_TIPS;
		public static final String junkClickBack = JUNK_CLICK_BACK;
		public static final String junkClickClean = JUNK_CLICK_CLEAN;
		public static final String mainClickAd = MAIN_CLICK_AD;
		public static final String mainClickBattery = MAIN_CLICK_BATTERY;
		public static final String mainClickBoost = MAIN_CLICK_BOOST;
		public static final String mainClickJunk = MAIN_CLICK_JUNK;
		public static final String mainClickRam = MAIN_CLICK_RAM;
		public static final String mainClickStorage = MAIN_CLICK_STORAGE;
		public static final String notClickJunk = NOT_CLICK_JUNK;
		public static final String statusNotClickJunk = STATUS_NOT_CLICK_JUNK;

		/**
		 * The six booster names below are static getters rather than fields, so their text is
		 * looked up at call time instead of copied into callers; each returns the same constant as
		 * the accessor getter of the same name, as getBoosterNoSize() gives booster_no_size either
		 * way.
		 */
		public static String getBoosterClickBoost() {
			return BOOSTER_CLICK_BOOST;
		}

		public static String getBoosterFalseClean() {
			return BOOSTER_FALSE_CLEAN;
		}

		public static String getBoosterGetAcc() {
			return BOOSTER_GET_ACC;
		}

		public static String getBoosterGetOverlay() {
			return BOOSTER_GET_OVERLAY;
		}

		public static String getBoosterNoSize() {
			return BOOSTER_NO_SIZE;
		}

		public static String getBoosterTrueClean() {
			return BOOSTER_TRUE_CLEAN;
		}
	}

	/**
	 * Instance getters, one for every name that a public field or EventIds offers plus the
	 * accessor-only names; each reads a private constant of EventNames directly, which a nested
	 * class may do, and returns the same String on every call.
	 */
	public static final class EventNamesAccessor {
		/**
		 * The five result_from_ getters here match the resultFrom fields one for one, so either
		 * route logs the same text.
		 */
		public final String getResultFromClean() {
			return EventNames.RESULT_FROM_CLEAN;
		}

		public final String getResultFromBooster() {
			return EventNames.RESULT_FROM_BOOSTER;
		}

		public final String getResultFromCooler() {
			return EventNames.RESULT_FROM_COOLER;
		}

		public final String getResultFromBattery() {
			return EventNames.RESULT_FROM_BATTERY;
		}

		public final String getResultFromNotifiCleaner() {
			return EventNames.RESULT_FROM_NOTIFI_CLEANER;
		}

		public final String getBatteryHibernateClick() {
			return EventNames.BATTERY_HIBERNATE_CLICK;
		}

		/**
		 * With getClickLanguageOnSettings below these are the only click_ names; the language one
		 * also has a public field and the three about ones do not.
		 */
		public final String getClickRateUsOnAbout() {
			return EventNames.CLICK_RATE_US_ON_ABOUT;
		}

		public final String getClickPrivacyOnAbout() {
			return EventNames.CLICK_PRIVACY_ON_ABOUT;
		}

		public final String getClickTermsOnAbout() {
			return EventNames.CLICK_TERMS_ON_ABOUT;
		}

		public final String getClickLanguageOnSettings() {
			return EventNames.CLICK_LANGUAGE_ON_SETTINGS;
		}

		/**
		 * Eight getters for four switch pairs (notification and the junk, boost and cooler
		 * reminders); within a pair the two texts differ only in the final on or off.
		 */
		public final String getNotificationTurnOn() {
			return EventNames.NOTIFICATION_TURN_ON;
		}

		public final String getNotificationTurnOff() {
			return EventNames.NOTIFICATION_TURN_OFF;
		}

		public final String getJunkReminderTurnOn() {
			return EventNames.JUNK_REMINDER_TURN_ON;
		}

		public final String getJunkReminderTurnOff() {
			return EventNames.JUNK_REMINDER_TURN_OFF;
		}

		public final String getBoostReminderTurnOn() {
			return EventNames.BOOST_REMINDER_TURN_ON;
		}

		public final String getBoostReminderTurnOff() {
			return EventNames.BOOST_REMINDER_TURN_OFF;
		}

		public final String getCoolerReminderTurnOn() {
			return EventNames.COOLER_REMINDER_TURN_ON;
		}

		public final String getCoolerReminderTurnOff() {
			return EventNames.COOLER_REMINDER_TURN_OFF;
		}

		public final String getIgnoreAppFromSettings() {
			return EventNames.IGNORE_APP_FROM_SETTINGS;
		}

		public final String getAppStart() {
			return EventNames.APP_START;
		}

		/**
		 * For main_click_ names, instance.getMainClickRam() and EventIds.mainClickRam give the
		 * same text, main_click_ram; the field is copied into callers when they are built, while
		 * the getter is read at call time.
		 */
		public final String getMainClickHome() {
			return EventNames.MAIN_CLICK_HOME;
		}

		public final String getMainClickTools() {
			return EventNames.MAIN_CLICK_TOOLS;
		}

		public final String getMainClickMe() {
			return EventNames.MAIN_CLICK_ME;
		}

		public final String getMainClickRam() {
			return EventNames.MAIN_CLICK_RAM;
		}

		public final String getMainClickStorage() {
			return EventNames.MAIN_CLICK_STORAGE;
		}

		public final String getMainClickBoost() {
			return EventNames.MAIN_CLICK_BOOST;
		}

		public final String getMainClickJunk() {
			return EventNames.MAIN_CLICK_JUNK;
		}

		public final String getMainClickBattery() {
			return EventNames.MAIN_CLICK_BATTERY;
		}

		public final String getMainClickAd() {
			return EventNames.MAIN_CLICK_AD;
		}

		public final String getMainClickCpu() {
			return EventNames.MAIN_CLICK_CPU;
		}

		public final String getMainClickDevice() {
			return EventNames.MAIN_CLICK_DEVICE;
		}

		public final String getMainClickAbout() {
			return EventNames.MAIN_CLICK_ABOUT;
		}

		public final String getMainClickSettings() {
			return EventNames.MAIN_CLICK_SETTINGS;
		}

		public final String getMainClickFeedback() {
			return EventNames.MAIN_CLICK_FEEDBACK;
		}

		/**
		 * getBoosterClickBoost, getBoosterGetAcc, getBoosterGetOverlay, getBoosterTrueClean,
		 * getBoosterFalseClean and getBoosterNoSize have static twins on EventIds that return the
		 * same constants.
		 */
		public final String getBoosterClickBoost() {
			return EventNames.BOOSTER_CLICK_BOOST;
		}

		public final String getBoosterClickIgnoreList() {
			return EventNames.BOOSTER_CLICK_IGNORE_LIST;
		}

		public final String getBoosterResultBack() {
			return EventNames.BOOSTER_RESULT_BACK;
		}

		public final String getBoosterShowUsageTips() {
			return EventNames.BOOSTER_SHOW_USAGE_TIPS;
		}

		/**
		 * getBoosterUsageContinue, getBoosterGetUsage and getBoosterShowOverlayTips are the only
		 * routes to those three names.
		 */
		public final String getBoosterUsageContinue() {
			return EventNames.BOOSTER_USAGE_CONTINUE;
		}

		public final String getBoosterGetUsage() {
			return EventNames.BOOSTER_GET_USAGE;
		}

		public final String getBoosterShowAccTips() {
			return EventNames.BOOSTER_SHOW_ACC_TIPS;
		}

		public final String getBoosterAccContinue() {
			return EventNames.BOOSTER_ACC_CONTINUE;
		}

		public final String getBoosterGetAcc() {
			return EventNames.BOOSTER_GET_ACC;
		}

		public final String getBoosterShowOverlayTips() {
			return EventNames.BOOSTER_SHOW_OVERLAY_TIPS;
		}

		public final String getBoosterGetOverlay() {
			return EventNames.BOOSTER_GET_OVERLAY;
		}

		public final String getBoosterTrueClean() {
			return EventNames.BOOSTER_TRUE_CLEAN;
		}

		public final String getBoosterFalseClean() {
			return EventNames.BOOSTER_FALSE_CLEAN;
		}

		public final String getBoosterNoSize() {
			return EventNames.BOOSTER_NO_SIZE;
		}

		public final String getBoosterResultRecommend() {
			return EventNames.BOOSTER_RESULT_RECOMMEND;
		}

		public final String getBoosterResultShowAd() {
			return EventNames.BOOSTER_RESULT_SHOW_AD;
		}

		public final String getBoosterResultClickAd() {
			return EventNames.BOOSTER_RESULT_CLICK_AD;
		}

		/**
		 * getJunkClickClean and getJunkClickBack match EventIds.junkClickClean and
		 * EventIds.junkClickBack; the other six junk getters match public fields.
		 */
		public final String getJunkClickClean() {
			return EventNames.JUNK_CLICK_CLEAN;
		}

		public final String getJunkClickBack() {
			return EventNames.JUNK_CLICK_BACK;
		}

		public final String getJunkNoClean() {
			return EventNames.JUNK_NO_CLEAN;
		}

		public final String getJunkCleanSome() {
			return EventNames.JUNK_CLEAN_SOME;
		}

		public final String getJunkResultRecommend() {
			return EventNames.JUNK_RESULT_RECOMMEND;
		}

		public final String getJunkResultBack() {
			return EventNames.JUNK_RESULT_BACK;
		}

		public final String getJunkResultShowAd() {
			return EventNames.JUNK_RESULT_SHOW_AD;
		}

		public final String getJunkResultClickAd() {
			return EventNames.JUNK_RESULT_CLICK_AD;
		}

		/**
		 * getBatteryClickExtend has no other route; with getBatteryUsageContinue,
		 * getBatteryGetUsage, getBatteryGetAcc, getBatteryShowOverlayTips, getBatteryGetOverlay
		 * and getBatteryCleanSome it makes up the seven battery names offered only here.
		 */
		public final String getBatteryClickExtend() {
			return EventNames.BATTERY_CLICK_EXTEND;
		}

		public final String getBatteryClickIgnoreList() {
			return EventNames.BATTERY_CLICK_IGNORE_LIST;
		}

		public final String getBatteryClickBack() {
			return EventNames.BATTERY_CLICK_BACK;
		}

		public final String getBatteryShowUsageTips() {
			return EventNames.BATTERY_SHOW_USAGE_TIPS;
		}

		public final String getBatteryUsageContinue() {
			return EventNames.BATTERY_USAGE_CONTINUE;
		}

		public final String getBatteryGetUsage() {
			return EventNames.BATTERY_GET_USAGE;
		}

		public final String getBatteryShowAccTips() {
			return EventNames.BATTERY_SHOW_ACC_TIPS;
		}

		public final String getBatteryAccContinue() {
			return EventNames.BATTERY_ACC_CONTINUE;
		}

		public final String getBatteryGetAcc() {
			return EventNames.BATTERY_GET_ACC;
		}

		public final String getBatteryShowOverlayTips() {
			return EventNames.BATTERY_SHOW_OVERLAY_TIPS;
		}

		public final String getBatteryGetOverlay() {
			return EventNames.BATTERY_GET_OVERLAY;
		}

		public final String getBatteryCleanSome() {
			return EventNames.BATTERY_CLEAN_SOME;
		}

		public final String getBatteryNoClean() {
			return EventNames.BATTERY_NO_CLEAN;
		}

		public final String getBatteryResultRecommend() {
			return EventNames.BATTERY_RESULT_RECOMMEND;
		}

		public final String getBatteryResultBack() {
			return EventNames.BATTERY_RESULT_BACK;
		}

		public final String getBatteryResultShowAd() {
			return EventNames.BATTERY_RESULT_SHOW_AD;
		}

		public final String getBatteryResultClickAd() {
			return EventNames.BATTERY_RESULT_CLICK_AD;
		}

		/**
		 * The cpu_ and device_ getters each match a public field of the same name.
		 */
		public final String getCpuClickDown() {
			return EventNames.CPU_CLICK_DOWN;
		}

		public final String getCpuClickBack() {
			return EventNames.CPU_CLICK_BACK;
		}

		public final String getCpuResultRecommend() {
			return EventNames.CPU_RESULT_RECOMMEND;
		}

		public final String getCpuResultBack() {
			return EventNames.CPU_RESULT_BACK;
		}

		public final String getCpuResultShowAd() {
			return EventNames.CPU_RESULT_SHOW_AD;
		}

		public final String getCpuResultClickAd() {
			return EventNames.CPU_RESULT_CLICK_AD;
		}

		public final String getDeviceClickDown() {
			return EventNames.DEVICE_CLICK_DOWN;
		}

		public final String getDeviceClickBoost() {
			return EventNames.DEVICE_CLICK_BOOST;
		}

		public final String getResultRecommendBoost() {
			return EventNames.RESULT_RECOMMEND_BOOST;
		}

		public final String getJunkRecommendBoost() {
			return EventNames.JUNK_RECOMMEND_BOOST;
		}

		public final String getBatteryRecommendBoost() {
			return EventNames.BATTERY_RECOMMEND_BOOST;
		}

		/**
		 * For example getStatusNotClickJunk() gives status_not_click_junk while getNotClickJunk()
		 * gives not_click_junk; the two must not be swapped, as they are counted as different
		 * events.
		 */
		public final String getStatusNotClickMain() {
			return EventNames.STATUS_NOT_CLICK_MAIN;
		}

		public final String getStatusNotClickJunk() {
			return EventNames.STATUS_NOT_CLICK_JUNK;
		}

		public final String getStatusNotClickBoost() {
			return EventNames.STATUS_NOT_CLICK_BOOST;
		}

		public final String getStatusNotClickCpu() {
			return EventNames.STATUS_NOT_CLICK_CPU;
		}

		public final String getStatusNotClickBattery() {
			return EventNames.STATUS_NOT_CLICK_BATTERY;
		}

		public final String getNotClickJunk() {
			return EventNames.NOT_CLICK_JUNK;
		}

		public final String getNotClickCpu() {
			return EventNames.NOT_CLICK_CPU;
		}

		public final String getNotClickBattery() {
			return EventNames.NOT_CLICK_BATTERY;
		}

		public final String getNotClickBoost() {
			return EventNames.NOT_CLICK_BOOST;
		}

		/**
		 * The four one-tap getters match the oneTapBoost, oneTapBoostResult, oneTapBoostShowAd and
		 * oneTapBoostClickAd fields one for one.
		 */
		public final String getOneTapBoost() {
			return EventNames.ONE_TAP_BOOST;
		}

		public final String getOneTapBoostResult() {
			return EventNames.ONE_TAP_BOOST_RESULT;
		}

		public final String getOneTapBoostShowAd() {
			return EventNames.ONE_TAP_BOOST_SHOW_AD;
		}

		public final String getOneTapBoostClickAd() {
			return EventNames.ONE_TAP_BOOST_CLICK_AD;
		}

		public final String getResultBoostShowUsageTips() {
			return EventNames.RESULT_BOOST_SHOW_USAGE_TIPS;
		}

		public final String getResultBatteryShowUsageTips() {
			return EventNames.RESULT_BATTERY_SHOW_USAGE_TIPS;
		}

		/**
		 * Private, so outside EventNames the class is made only through the marker constructor
		 * below.
		 */
		private EventNamesAccessor() {
		}

		/**
		 * Forwards to the private constructor and ignores the marker; instance passes null for it.
		 */
		public EventNamesAccessor(DefaultConstructorMarker marker) {
			this();
		}

	}
}
