package com.fenleno.yourcleaner.home.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fenleno.yourcleaner.base.AppConfig

/**
 * Target of the daily reminder alarm. The check scans running apps and junk, so it runs on its
 * own thread (a reminder shown passes the turn to the next type); the next alarm is set at once.
 */
class AutoScanReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent?) {
    if (intent?.getBooleanExtra(AppConfig.INSTANCE.sendNotificationKey, false) == true) {
      // goAsync keeps the receiver alive until the check has finished off the main thread.
      val result = goAsync()
      Thread(Runnable {
        try {
          NotificationHelper.checkAndNotify()
        } finally {
          result?.finish()
        }
      }).start()
    }
    NotificationHelper.scheduleAlarm(context, AppConfig.INSTANCE.requestCode105, false)
  }
}
