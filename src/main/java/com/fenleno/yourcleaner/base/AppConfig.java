/*
 * Holds the app's fixed strings and numbers, such as extra keys, type tags, action strings and
 * request codes, and hands some of them out through getters on the single INSTANCE and as
 * constants of the nested ActionKeys class. Loading the class builds INSTANCE and then BACKUP_PATH
 * from the external storage directory, so that lookup runs when AppConfig is first initialized,
 * for example on the first use of INSTANCE. Only the package name is left open at load: getPkgName
 * fills a shared Lazy through PackageNameProvider on its first call and returns the cached string
 * afterwards.
 */
package com.fenleno.yourcleaner.base;

import android.os.Environment;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.io.File;

public final class AppConfig {

	/**
	 * Keys and tags are matched by their exact text, so editing a string here changes what every
	 * caller writes and reads, and anything filed under the old text is no longer found.
	 */
	private static final String KEY_SIZE = "key_size";
	private static final String KEY_TYPE = "key_type";
	private static final String KEY_NOTIFICATION_COUNT = "key_notification_count";
	private static final String KEY_SEND_NOTIFICATION = "key_send_notification";
	/**
	 * Of the six request codes, only 103 and 105 are exposed, through getRequestCode103,
	 * getRequestCode105 and the ActionKeys fields.
	 */
	private static final int REQUEST_CODE_100 = 100;
	private static final int REQUEST_CODE_101 = 101;
	private static final int REQUEST_CODE_102 = 102;
	private static final int REQUEST_CODE_103 = 103;
	private static final int REQUEST_CODE_104 = 104;
	private static final int REQUEST_CODE_105 = 105;
	private static final String TYPE_BOOSTER = "type_booster";
	private static final String TYPE_CLEAN = "type_clean";
	private static final String TYPE_CPU = "type_cpu";
	private static final String TYPE_NOTIFICATION_CLEAN = "type_notification_clean";
	private static final String TYPE_BATTERY_SAVER = "type_battery_saver";
	private static final String TYPE_SPACE_CLEAN = "type_space_clean";
	private static final String TYPE_APP_MANAGER = "type_app_manager";
	private static final String TYPE_WIDGET = "type_widget";
	private static final String KEY_GAME_PKG = "key_game_pkg";
	private static final String TYPE_OVERVIEW = "type_overview";
	private static final String TYPE_STATUS = "type_status";
	/**
	 * Same text as KEY_DEVICE_TYPE below, so a value stored under either name is read under the
	 * other; getDeviceTypeKey returns KEY_DEVICE_TYPE.
	 */
	private static final String DEVICE_TYPE_KEY = "key_device_type";
	private static final String KEY_DEVICE_TYPE = "key_device_type";
	private static final String KEY_PRIVACY = "key_privacy";
	private static final String KEY_TERMS = "key_terms";
	private static final String KEY_TYPE_FROM = "key_type_from";
	private static final String TYPE_FROM_GAME = "type_from_game";
	private static final String TYPE_FROM_BATTERY = "type_from_battery";
	private static final String ACTION_FROM_STATUS_NOTIFICATION = "com.action.from_status_notification";
	private static final String ACTION_FROM_NOTIFICATION = "com.action.from_notification";
	/**
	 * Unlike the other constants it is read from the device, once, when the class initializes.
	 */
	private static final String BACKUP_PATH;
	private static final String TYPE_APP = "type_app";
	private static final String TYPE_APK = "type_apk";
	private static final String APP_MANAGER_TYPE = "app_manager_type";
	private static final String KEY_APK_LIST = "key_apk_list";
	private static final String KEY_BIG_FILE_LIST = "key_big_file_list";
	private static final String KEY_PHOTO_SIMILAR = "key_photo_similar";
	private static final String KEY_PHOTO_SCREENSHOT = "key_photo_screenshot";
	private static final String KEY_PHOTO_ITEM = "key_photo_item";
	private static final String KEY_PHOTO_TYPE = "key_photo_type";
	private static final String KEY_VIDEO_LIST = "key_video_list";
	private static final String KEY_VIDEO = "key_video";
	private static final String KEY_MUSIC_LIST = "key_music_list";
	private static final String ACTION_FROM_SHORTCUT = "com.action.from_shortcut";
	private static final int VALUE_NINE = 9;
	private static final int VALUE_THREE = 3;
	private static final String KEY_PERMISSION_TYPE = "key_permission_type";
	private static final String FORGET_PASSWORD = "forget_password";
	private static final String KEY_ONE_KEY = "key_one_key";
	public static final AppConfig INSTANCE;

	static final /* synthetic */ KProperty[] delegates = new KProperty[] {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppConfig.class), "pkgName", "getPkgName()Ljava/lang/String;"))};
	/**
	 * Filled by PackageNameProvider on the first getValue; LazyKt.lazy with no mode argument
	 * locks, so threads racing on the first call still run the provider once.
	 */
	private static final Lazy packageNameProvider = LazyKt.lazy(PackageNameProvider.INSTANCE);

	private AppConfig() {
	}

	/**
	 * Each getter from here to getFromShortcutAction returns one private constant; where
	 * ActionKeys has a field or static getter of the same name, it holds that same constant, so
	 * both routes give one text.
	 */
	public final String getSizeKey() {
		return KEY_SIZE;
	}

	public final String getTypeKey() {
		return KEY_TYPE;
	}

	public final String getSendNotificationKey() {
		return KEY_SEND_NOTIFICATION;
	}

	public final int getRequestCode103() {
		return REQUEST_CODE_103;
	}

	public final int getRequestCode105() {
		return REQUEST_CODE_105;
	}

	public final String getBoosterType() {
		return TYPE_BOOSTER;
	}

	public final String getCleanType() {
		return TYPE_CLEAN;
	}

	public final String getCpuType() {
		return TYPE_CPU;
	}

	public final String getNotificationCleanType() {
		return TYPE_NOTIFICATION_CLEAN;
	}

	public final String getBatterySaverType() {
		return TYPE_BATTERY_SAVER;
	}

	public final String getSpaceCleanType() {
		return TYPE_SPACE_CLEAN;
	}

	public final String getAppManagerType() {
		return TYPE_APP_MANAGER;
	}

	public final String getDeviceTypeKey() {
		return KEY_DEVICE_TYPE;
	}

	public final String getPrivacyKey() {
		return KEY_PRIVACY;
	}

	public final String getTermsKey() {
		return KEY_TERMS;
	}

	public final String getFromStatusNotificationAction() {
		return ACTION_FROM_STATUS_NOTIFICATION;
	}

	public final String getFromNotificationAction() {
		return ACTION_FROM_NOTIFICATION;
	}

	public final String getFromShortcutAction() {
		return ACTION_FROM_SHORTCUT;
	}

	/**
	 * The first call asks CleanBooster for its package name through the Lazy; later calls return
	 * that cached string without reaching CleanBooster again.
	 */
	public final String getPkgName() {
		return (String) packageNameProvider.getValue();
	}

	static {
		INSTANCE = new AppConfig();
		File externalStorageDirectory = Environment.getExternalStorageDirectory();

		// Throws if the directory is null, which fails AppConfig's class initialization, and every
		// later use of the class then fails as well.
		Intrinsics.checkExpressionValueIsNotNull(externalStorageDirectory, "Environment.getExternalStorageDirectory()");

		// Example: a storage root of /storage/emulated/0 gives /storage/emulated/0/exampleBackup.
		BACKUP_PATH = externalStorageDirectory.getAbsolutePath() + "/exampleBackup";
	}

	/**
	 * The keys, types, actions and codes under the names the screens use; each has the value of
	 * the INSTANCE getter of the same name.
	 */
	public static final class ActionKeys {
		public static final String typeKey = KEY_TYPE;
		public static final String sizeKey = KEY_SIZE;
		public static final String boosterType = TYPE_BOOSTER;
		public static final String batterySaverType = TYPE_BATTERY_SAVER;
		public static final String cleanType = TYPE_CLEAN;
		public static final String cpuType = TYPE_CPU;
		public static final String notificationCleanType = TYPE_NOTIFICATION_CLEAN;
		public static final String spaceCleanType = TYPE_SPACE_CLEAN;
		public static final String appManagerType = TYPE_APP_MANAGER;
		/**
		 * Unlike the other fields here it has no constant or getter in the outer class; its text
		 * is written only on this line.
		 */
		public static final String protocolTypeKey = "key_protocol_type";
		public static final String privacyType = KEY_PRIVACY;
		public static final String termsType = KEY_TERMS;
		/** The status notification's id, the code it is posted with. */
		public static final int notificationId = REQUEST_CODE_103;
		public static final String sendNotificationKey = KEY_SEND_NOTIFICATION;
		/**
		 * Same number, 103, as notificationId, so the notification id and this request code cannot
		 * be changed apart.
		 */
		public static final int requestCode103 = REQUEST_CODE_103;
		public static final int requestCode105 = REQUEST_CODE_105;
		public static final String fromNotificationAction = ACTION_FROM_NOTIFICATION;
		public static final String fromStatusNotificationAction = ACTION_FROM_STATUS_NOTIFICATION;

		/**
		 * Static forms of the INSTANCE getters for typeKey, sizeKey and boosterType, usable
		 * without going through INSTANCE.
		 */
		public static String getTypeKey() {
			return typeKey;
		}

		public static String getSizeKey() {
			return sizeKey;
		}

		public static String getBoosterType() {
			return boosterType;
		}
	}

	/**
	 * The Lazy's initializer: invoke forwards to loadPackageName, whose String becomes the cached
	 * pkgName.
	 */
	static final class PackageNameProvider extends Lambda implements Function0 {
		public static final PackageNameProvider INSTANCE = new PackageNameProvider();

		@Override
		public Object invoke() {
			return loadPackageName();
		}

		public final String loadPackageName() {
			return CleanBooster.Companion.getInstance().getPackageName();
		}

		/**
		 * super(0) sets the arity to zero, matching Function0's no-argument invoke.
		 */
		PackageNameProvider() {
			super(0);
		}
	}
}
