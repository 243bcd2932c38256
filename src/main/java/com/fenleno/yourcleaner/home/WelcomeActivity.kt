/*
 * Shows a splash screen that logs an app-start event, fills in the description text and asks
 * AdConfig to load, then after 1500 ms opens either the update screen or the main screen and
 * closes itself. The delayed step is posted to a handler this activity owns, and onDestroy clears
 * it.
 */
package com.fenleno.yourcleaner.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.ad.AdConfig
import com.fenleno.yourcleaner.base.analytics.AnalyticsManager
import com.fenleno.yourcleaner.base.analytics.EventNames
import com.fenleno.yourcleaner.home.main.MainActivity
import com.fenleno.yourcleaner.home.update.UpdateChecker
import com.fenleno.yourcleaner.home.update.ui.UpdateActivity
import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity

class WelcomeActivity : DarkmagicAppCompatActivity() {

    /**
     * Built with no looper argument, so it binds to the thread that creates the activity, the main
     * thread, and the delayed step runs there.
     */
    private val handler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsManager.instance.trackEvent(
            EventNames.appStart
        )
        initView()
    }

    private fun initView() {
        val tvDesc = findViewById<View>(R.id.tv_desc) as TextView
        tvDesc.text = getString(R.string.app_desc)
        AdConfig.instance.load()
        // Show the splash briefly, then move on
        handler.postDelayed({
            startNextActivity()
            // Finishing right after the start takes the splash off the back stack, so pressing
            // back on the next screen does not return here.
            finish()
        }, 1500)
    }

    override fun onDestroy() {
        // Leaving during the splash cancels the delayed step, so no next screen opens.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun startNextActivity() {
        // Decided only when the delay fires: if needUpdate() is true, UpdateActivity opens;
        // otherwise MainActivity opens. Exactly one of the two is started.
        if (UpdateChecker.instance.needUpdate()) {
            startActivity(Intent(this, UpdateActivity::class.java))
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }
}
