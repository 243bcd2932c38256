// Stand-in for the proprietary app framework's DarkmagicAppCompatActivity (com.matrix.framework is
// not published). Sets the subclass's layout in onCreate.
package com.matrix.framework.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

abstract class DarkmagicAppCompatActivity : AppCompatActivity() {

  /** The layout set as content view in onCreate. */
  abstract fun getLayoutId(): Int

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(getLayoutId())
  }
}
