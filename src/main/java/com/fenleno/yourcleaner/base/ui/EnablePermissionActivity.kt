/*
 * Shows a hint naming this app that any tap on the root view dismisses. Whenever the screen is
 * destroyed, by a tap or otherwise, it tells PowerBoostService that the permission guide is
 * closed.
 */
package com.fenleno.yourcleaner.base.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.boost.powerboost.PowerBoostService
import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity

class EnablePermissionActivity : DarkmagicAppCompatActivity() {
    override fun getLayoutId(): Int = R.layout.activity_get_accessibility


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()

    }

    private fun initViews() {
        val rootView = findViewById(R.id.root_view) as View
        val tipView = findViewById(R.id.tv_tip) as TextView
        val nameView = findViewById(R.id.tv_name) as TextView

        tipView.setText(getString(R.string.get_acc_tips))
        nameView.setText(getString(R.string.app_name))

        // The whole layout acts as the dismiss target.
        rootView.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        PowerBoostService.setPermissionGuideClosed(true)

        super.onDestroy()
    }
}
