// Stand-in for the proprietary app framework's DarkmagicMVPAppCompatActivity (com.matrix.framework
// is not published). Creates the presenter in onCreate, after the content view is set, and drives
// its lifecycle from the activity's.
package com.matrix.framework.ui.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle

abstract class DarkmagicMVPAppCompatActivity<P : BasePresenter<*>> : DarkmagicAppCompatActivity() {

  private var presenter: P? = null

  /** Called once, from onCreate. */
  protected abstract fun createPresenter(): P

  /** Runs block on the presenter at once and returns its result. */
  fun <R> withPresenter(block: P.() -> R): R {
    val current = presenter ?: throw IllegalStateException("the presenter is created in onCreate")
    return current.block()
  }

  open fun getActivity(): Activity = this

  fun context(): Context = this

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
