// Stand-in for the proprietary app framework's DarkmagicAppCompatActivity (com.matrix.framework is
// not published). Sets the subclass's layout in onCreate and, while the activity lives, recreates
// it when the framework's language-changed event is sent.
package com.matrix.framework.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.matrix.framework.message.MessageBus

abstract class DarkmagicAppCompatActivity : AppCompatActivity() {

  private val languageChanged: (Context, Intent) -> Unit = { _, _ -> recreate() }

  /** The layout set as content view in onCreate. */
  abstract fun getLayoutId(): Int

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(getLayoutId())
    MessageBus.register(ACTION_LANGUAGE_CHANGED, languageChanged)
  }

  override fun onDestroy() {
    MessageBus.unregister(ACTION_LANGUAGE_CHANGED, languageChanged)
    super.onDestroy()
  }

  companion object {
    const val ACTION_LANGUAGE_CHANGED = "com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED"
  }
}
