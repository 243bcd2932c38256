// Stand-in for the proprietary app framework's ThemeColors (com.matrix.framework is not published).
// Colour, size and toast helpers, and running a block once a view has been laid out.
package com.matrix.framework.util

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast

object ThemeColors {

  /** Runs block once view has been laid out: at once if it already is. */
  @JvmStatic
  fun runWithView(activity: Activity, view: View, block: () -> Unit) {
    if (view.isLaidOut) {
      block()
      return
    }
    view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        if (!view.isLaidOut) {
          return
        }
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (!activity.isFinishing) {
          block()
        }
      }
    })
  }

  /** Same as runWithView. */
  @JvmStatic
  fun onViewReady(activity: Activity, view: View, block: () -> Unit) {
    runWithView(activity, view, block)
  }

  /** The colour resource colorRes, resolved against themed (e.g. the activity and its theme). */
  @JvmStatic
  fun getThemeColor(context: Context, themed: Context, colorRes: Int): Int =
      ContextCompat.getColor(themed, colorRes)

  @JvmStatic
  fun getColor(context: Context, themed: Context, colorRes: Int): Int = getThemeColor(context, themed, colorRes)

  /** The real size of the activity's display in pixels. */
  @JvmStatic
  fun getScreenSize(activity: Activity): Point {
    val size = Point()
    @Suppress("DEPRECATION")
    activity.windowManager.defaultDisplay.getRealSize(size)
    return size
  }

  @JvmStatic
  fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

  @JvmStatic
  fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

  /** dp to pixels, like dpToPx. */
  @JvmStatic
  fun toPx(context: Context, dp: Int): Int = dpToPx(context, dp)

  /** sp to pixels. */
  @JvmStatic
  fun getScaledSize(context: Context, sp: Float): Float =
      TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)

  /** Shows a toast; from another thread it is posted to the main thread. */
  @JvmStatic
  @JvmOverloads
  fun showToast(context: Context, msg: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    val mainLooper = Looper.getMainLooper()
    if (Looper.myLooper() == mainLooper) {
      Toast.makeText(context, msg, duration).show()
    } else {
      Handler(mainLooper).post { Toast.makeText(context, msg, duration).show() }
    }
  }
}
