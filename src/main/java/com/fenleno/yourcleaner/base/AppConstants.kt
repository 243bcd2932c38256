package com.fenleno.yourcleaner.base

object AppConstants {
  /** The status-bar toolbar notification is posted with request code 103. */
  fun getToolbarNotificationId(): Int = AppConfig.INSTANCE.requestCode103
}
