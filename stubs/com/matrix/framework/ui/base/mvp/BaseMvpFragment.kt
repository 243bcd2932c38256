// Stand-in for the proprietary app framework's BaseMvpFragment (com.matrix.framework is not
// published). Creates the presenter in onCreate and drives its lifecycle from the fragment's.
package com.matrix.framework.ui.base.mvp

import android.os.Bundle
import android.support.v4.app.Fragment
import com.matrix.framework.ui.activity.BasePresenter

abstract class BaseMvpFragment<P : BasePresenter<*>> : Fragment() {

  private var presenter: P? = null

  /** Called once, from onCreate. */
  protected abstract fun createPresenter(): P

  /** Runs block on the presenter at once and returns its result. */
  fun <R> withPresenter(block: P.() -> R): R {
    val current = presenter ?: throw IllegalStateException("the presenter is created in onCreate")
    return current.block()
  }

  open fun getFragment(): Fragment = this

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val created = createPresenter()
    presenter = created
    created.onCreate(savedInstanceState)
  }

  override fun onStart() {
    super.onStart()
    presenter?.onStart()
  }

  override fun onResume() {
    super.onResume()
    presenter?.onResume()
  }

  override fun onPause() {
    presenter?.onPause()
    super.onPause()
  }

  override fun onStop() {
    presenter?.onStop()
    super.onStop()
  }

  override fun onDestroy() {
    presenter?.onDestroy()
    super.onDestroy()
  }
}
