package com.fenleno.yourcleaner.home.update.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.permission.AppStoreLauncher
import com.fenleno.yourcleaner.home.main.MainActivity
import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity

/**
 * Tells the user that a newer version is available. Update opens the app's store page; Continue
 * goes on to the main screen with the installed version.
 */
class UpdateActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

  override fun getLayoutId(): Int = R.layout.activity_update

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    findViewById<Button>(R.id.btn_update)?.setOnClickListener(this)
    findViewById<Button>(R.id.btn_continue)?.setOnClickListener(this)
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.btn_update -> AppStoreLauncher.openStore(packageName)
      R.id.btn_continue -> {
        startActivity(Intent(this, MainActivity::class.java))
        // Like the splash, this screen stays off the back stack.
        finish()
      }
    }
  }
}
