// Stand-in for the proprietary app framework's DarkmagicApplication (com.matrix.framework is not
// published). Keeps the running application as a static instance, reads the version from the
// PackageManager and calls onSessionEnd when the last started activity stops.
package com.matrix.framework

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Bundle
import com.matrix.framework.message.MessageBus

abstract class DarkmagicApplication : Application() {

  /** Keys the app asks to be kept; the subclass decides them. */
  abstract val preservedKeys: Set<String>

  open val isDebug: Boolean
    get() = false

  /** Called when the last started activity stops. */
  open fun onSessionEnd() {
  }

  open fun onRelease() {
  }

  open fun onStateChanged(state: Int) {
  }

  /** Returns true when the error was handled. */
  open fun handleError(e: Throwable): Boolean = false

  val versionName: String
    get() = packageInfo().versionName ?: ""

  @Suppress("DEPRECATION")
  fun getVersionCode(): Int = packageInfo().versionCode

  private fun packageInfo(): PackageInfo = packageManager.getPackageInfo(packageName, 0)

  override fun attachBaseContext(base: Context?) {
    super.attachBaseContext(base)
    current = this
    MessageBus.INSTANCE.clear()
  }

  override fun onCreate() {
    super.onCreate()
    current = this
    registerActivityLifecycleCallbacks(SessionTracker())
  }

  /** Counts started activities; the count falling to zero ends the session. */
  private inner class SessionTracker : ActivityLifecycleCallbacks {
    private var started = 0

    override fun onActivityStarted(activity: Activity) {
      started++
    }

    override fun onActivityStopped(activity: Activity) {
      if (started > 0) {
        started--
        if (started == 0) {
          onSessionEnd()
        }
      }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
  }

  companion object {
    @Volatile
    private var current: DarkmagicApplication? = null

    /** The running application; throws if none has been attached yet. */
    @JvmStatic
    fun getInstance(): DarkmagicApplication =
        current ?: throw IllegalStateException("DarkmagicApplication is not attached yet")

    @JvmStatic
    fun getAppContext(): Context {
      val app = getInstance()
      // During attachBaseContext the application context is not set up yet.
      return app.applicationContext ?: app
    }
  }
}
