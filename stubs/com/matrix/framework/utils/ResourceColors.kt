// Stand-in for the proprietary app framework's ResourceColors (com.matrix.framework is not
// published). Reads colour resources and pauses the calling thread.
package com.matrix.framework.utils

import android.content.Context
import android.support.v4.content.ContextCompat

object ResourceColors {

  /** The ARGB value of the colour resource colorRes. */
  @JvmStatic
  fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

  /** Sleeps the calling thread for ms milliseconds; an interrupt ends the pause early. */
  @JvmStatic
  fun pause(ms: Long) {
    try {
      Thread.sleep(ms)
    } catch (e: InterruptedException) {
      Thread.currentThread().interrupt()
    }
  }
}
