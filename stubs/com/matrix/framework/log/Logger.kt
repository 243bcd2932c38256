// Stand-in for the proprietary app framework's Logger (com.matrix.framework is not published).
// Debug logging to the Android log, reachable as Logger.instance.log, Logger.debug and Logger.log.
package com.matrix.framework.log

import android.util.Log

class Logger {

  fun log(tag: String, msg: String) {
    Log.d(tag, msg)
  }

  companion object {
    @JvmField
    val instance = Logger()

    fun debug(tag: String, msg: String) {
      Log.d(tag, msg)
    }

    fun log(tag: String, msg: String) {
      instance.log(tag, msg)
    }
  }
}
