// Stand-in for the proprietary app framework's LogUtils (com.matrix.framework is not published).
// Debug logging to the Android log.
package com.matrix.framework.utils

import android.util.Log

object LogUtils {
  @JvmStatic
  fun log(tag: String, msg: String) {
    Log.d(tag, msg)
  }
}
