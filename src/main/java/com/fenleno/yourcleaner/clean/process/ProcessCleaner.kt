package com.fenleno.yourcleaner.clean.process

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import com.fenleno.yourcleaner.base.CleanBooster
import com.fenleno.yourcleaner.clean.manager.IgnoredAppManager
import com.matrix.framework.utils.LogUtils

/**
 * Stops the background processes of other apps through ActivityManager.killBackgroundProcesses,
 * the one way an ordinary app has (it needs the KILL_BACKGROUND_PROCESSES permission).
 */
class ProcessCleaner private constructor() {

    companion object {
        private const val TAG = "ProcessCleaner"

        private val holder: ProcessCleaner by lazy { ProcessCleaner() }

        fun getInstance(): ProcessCleaner = holder
    }

    /**
     * Missing or empty package names and this app itself are ignored. Returns whether Android took
     * the request.
     */
    fun killProcess(pkgName: String): Boolean {
        val context = CleanBooster.context
        if (TextUtils.isEmpty(pkgName) || pkgName == context.packageName) {
            return false
        }
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return try {
            activityManager.killBackgroundProcesses(pkgName)
            true
        } catch (e: RuntimeException) {
            // A missing permission arrives as a SecurityException.
            LogUtils.log(TAG, "killBackgroundProcesses($pkgName) failed: $e")
            false
        }
    }

    /**
     * Stops the app's processes; size is the memory they held, for the log. Without force an app on
     * the ignore list is left running.
     */
    fun cleanProcess(pkgName: String, force: Boolean, size: Long): Boolean {
        if (!force && IgnoredAppManager.getInstance().getIgnoredApps().contains(pkgName)) {
            return false
        }
        val stopped = killProcess(pkgName)
        if (stopped) {
            LogUtils.log(TAG, "stopped $pkgName, $size bytes")
        }
        return stopped
    }
}
