/*
 * Checks whether the app holds the usage-access, overlay and accessibility-service permissions,
 * and opens the system settings screens where the user can grant them. Each method is a stateless
 * call on the singleton object. The accessibility check and canRunCleanEngine read the app-wide
 * context from CleanBooster instead of taking a Context argument. The overlay check branches on
 * API level: from 23 it uses the public Settings API, and below 23 it uses reflection into
 * AppOpsManager, which yields false on any failure.
 */
package com.fenleno.yourcleaner.base.permission

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Process
import android.provider.Settings
import com.fenleno.yourcleaner.base.CleanBooster
import com.fenleno.yourcleaner.clean.engine.CleanEngine

object PermissionHelper {
    /** The object itself, for callers that reach it as PermissionHelper.instance. */
    @JvmField
    val instance: PermissionHelper = this

    private val notificationListenerAction = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"

    fun hasUsageStatsPermission(context: Context): Boolean {
        // Below API 21 this returns false at once. Otherwise only MODE_ALLOWED counts, so
        // MODE_DEFAULT and MODE_IGNORED both give false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        return mode == AppOpsManager.MODE_ALLOWED
    }

    /**
     * Two settings must agree: the global accessibility switch must read 1, and the
     * enabled-services string must contain this package name, compared case-insensitively as a
     * plain substring. A missing switch setting is logged and leaves accessibilityOn at 0, so the
     * result is false.
     */
    fun isAccessibilityServiceEnabled(): Boolean {
        var accessibilityOn = 0
        try {
            accessibilityOn = Settings.Secure.getInt(CleanBooster.context.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }

        if (accessibilityOn == 1) {
            val settingValue = Settings.Secure.getString(CleanBooster.context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
            if (settingValue != null && settingValue.toLowerCase().contains(CleanBooster.context.packageName.toLowerCase())) {
                return true
            }
        }

        return false
    }

    fun hasOverlayPermission(context: Context): Boolean {
        var granted = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            granted = Settings.canDrawOverlays(context)
        } else {
            // Before API 23, ask AppOpsManager.checkOp for op 24 (system alert window) via reflection
            try {
                // Any exception from the reflective steps is swallowed, leaving granted false.
                val contextClass = Class.forName("android.content.Context")
                val appOpsServiceField = contextClass.getDeclaredField("APP_OPS_SERVICE")
                appOpsServiceField.setAccessible(true)
                // The Class object is passed as the receiver, which Field.get ignores for a static
                // field.
                val opsService = appOpsServiceField.get(contextClass)
                if (opsService !is String) return false
                val getSystemServiceMethod = contextClass.getMethod("getSystemService", String::class.java)
                val appOpsManager = getSystemServiceMethod.invoke(context, opsService)
                val appOpsManagerClass = Class.forName("android.app.AppOpsManager")
                val modeAllowedField = appOpsManagerClass.getDeclaredField("MODE_ALLOWED")
                modeAllowedField.setAccessible(true)
                val checkOp = appOpsManagerClass
                        .getMethod("checkOp", *arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE, String::class.java))
                // Outside an incoming binder call, getCallingUid returns this process's own uid.
                val result = checkOp.invoke(appOpsManager, 24, Binder.getCallingUid(), context.packageName)
                if (result == modeAllowedField.getInt(appOpsManagerClass)) {
                    granted = true
                }
            } catch (ex: Exception) {

            }
        }
        return granted
    }

    /**
     * An exact MANUFACTURER match picks that vendor's own security-app intent. Otherwise, on API
     * 23 and above, the standard overlay screen for this package is used. Below 23 on other
     * devices no intent is built and nothing is launched. NEW_TASK lets a non-activity context
     * start the screen.
     */
    fun openOverlaySettings(context: Context) {
        var intent: Intent? = null
        if (Build.MANUFACTURER == "Meizu") {
            intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.putExtra("packageName", "cleanup.green.freeze.memory.boost.battery.pro")
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
        }
        if (intent != null) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    fun openAccessibilitySettings(context: Context) {
        // No NEW_TASK flag is added here, so callers pass an Activity context, as AccTipsActivity
        // does.
        context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
    }

    fun canRunCleanEngine(): Boolean {
        // A new CleanEngine is built on the app-wide context on every call, and its canRun answer
        // is returned.
        return CleanEngine(CleanBooster.context).canRun()
    }
}
