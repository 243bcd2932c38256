package com.fenleno.yourcleaner.base.permission

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.fenleno.yourcleaner.base.CleanBooster

/**
 * Opens an app's store page: the market app when one is installed, otherwise the Play Store web
 * page in a browser.
 */
object AppStoreLauncher {
  fun openStore(packageName: String) {
    val context = CleanBooster.context
    var intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
    if (intent.resolveActivity(context.packageManager) == null) {
      intent = Intent(Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
    }
    // Started from the application context, so it needs a new task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
      context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
      // Neither a store app nor a browser is installed: nothing to open.
    }
  }
}
