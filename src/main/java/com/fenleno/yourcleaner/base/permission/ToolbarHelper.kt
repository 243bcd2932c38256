package com.fenleno.yourcleaner.base.permission

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.AppConfig
import com.fenleno.yourcleaner.base.CleanBooster
import com.fenleno.yourcleaner.boost.memory.ui.DesktopBoostActivity
import java.lang.ref.WeakReference

/**
 * Screen titles and the one-tap boost shortcut on the home screen.
 */
object ToolbarHelper {
  private const val BOOST_SHORTCUT_ID = "one_tap_boost"
  private const val ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT"

  /** The activity created last; setTitle is called from an activity's onCreate. */
  private var createdActivity: WeakReference<Activity>? = null
  /** A title asked for before any activity was seen; the next activity to start takes it. */
  private var pendingTitle: String? = null

  init {
    CleanBooster.application.registerActivityLifecycleCallbacks(ActivityTracker())
  }

  /** Sets the title of the screen being created, which shows in recents and to accessibility. */
  fun setTitle(title: String) {
    val activity = createdActivity?.get()
    if (activity != null && !activity.isFinishing) {
      activity.title = title
    } else {
      pendingTitle = title
    }
  }

  /**
   * Asks the launcher to add a shortcut that opens the one-tap boost screen. From API 26 the
   * launcher confirms it with the user; before that the legacy install broadcast adds it.
   */
  fun createShortcut(label: String) {
    val context = CleanBooster.context
    val intent = Intent(context, DesktopBoostActivity::class.java)
    intent.action = AppConfig.INSTANCE.fromShortcutAction
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val manager = context.getSystemService(ShortcutManager::class.java)
      if (manager != null && manager.isRequestPinShortcutSupported) {
        val info = ShortcutInfo.Builder(context, BOOST_SHORTCUT_ID)
            .setShortLabel(label)
            .setIcon(Icon.createWithResource(context, R.mipmap.ic_phone_boost))
            .setIntent(intent)
            .build()
        manager.requestPinShortcut(info, null)
      }
    } else {
      @Suppress("DEPRECATION")
      val install = Intent(ACTION_INSTALL_SHORTCUT)
          .putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent)
          .putExtra(Intent.EXTRA_SHORTCUT_NAME, label)
          .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
              Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_phone_boost))
          .putExtra("duplicate", false)
      context.sendBroadcast(install)
    }
  }

  private class ActivityTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
      createdActivity = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {
      val title = pendingTitle ?: return
      pendingTitle = null
      activity.title = title
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
  }
}
