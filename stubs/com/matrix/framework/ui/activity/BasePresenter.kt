// Stand-in for the proprietary app framework's BasePresenter (com.matrix.framework is not
// published). Its lifecycle is driven by DarkmagicMVPAppCompatActivity / BaseMvpFragment; it reaches
// its view through withView until onDestroy detaches it.
package com.matrix.framework.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment

/**
 * The constructor takes the view as a BaseView so that Java subclasses may pass it cast to the base
 * type; it must be a V.
 */
open class BasePresenter<V : BaseView>(callback: BaseView) {

  @Volatile
  private var view: V?

  init {
    @Suppress("UNCHECKED_CAST")
    view = callback as V
  }

  open fun onCreate(savedInstanceState: Bundle?) {
  }

  open fun onStart() {
  }

  open fun onResume() {
  }

  open fun onPause() {
  }

  open fun onStop() {
  }

  /** Detaches the view: later withView blocks are skipped. */
  open fun onDestroy() {
    view = null
  }

  /** Target for the message-bus handlers of subclasses. */
  protected open fun onReceive(context: Context, intent: Intent) {
  }

  /**
   * Runs block on the view if it is still attached: at once on the main thread, otherwise posted
   * to it.
   */
  fun withView(block: (V) -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      view?.let(block)
    } else {
      Handler(Looper.getMainLooper()).post { view?.let(block) }
    }
  }

  /** Runs block at once with a Handler on the main looper. */
  fun withHandler(block: (Handler) -> Unit) {
    block(Handler(Looper.getMainLooper()))
  }

  /** Finishes the activity of the view (the view itself, or the activity of a fragment view). */
  fun finish() {
    val activity: Activity? = when (val current = view) {
      is Activity -> current
      is Fragment -> current.activity
      else -> null
    }
    if (activity == null) {
      return
    }
    if (Looper.myLooper() == Looper.getMainLooper()) {
      activity.finish()
    } else {
      Handler(Looper.getMainLooper()).post { activity.finish() }
    }
  }
}
