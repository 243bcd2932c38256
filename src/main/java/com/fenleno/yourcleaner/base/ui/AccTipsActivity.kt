/*
 * Shows a guide screen that asks the user to enable the accessibility service. The tips text and
 * analytics event are chosen by the type extra that launched it. Continue opens the system
 * accessibility settings, finishes this screen at once, and after 300 ms starts
 * EnablePermissionActivity. The close icon only finishes the screen.
 */
package com.fenleno.yourcleaner.base.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.AppConfig
import com.fenleno.yourcleaner.base.analytics.AnalyticsManager
import com.fenleno.yourcleaner.base.analytics.EventNames
import com.fenleno.yourcleaner.base.permission.PermissionHelper
import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity

class AccTipsActivity : DarkmagicAppCompatActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.activity_acc_tips

    lateinit private var iconView: ImageView
    lateinit private var closeView: ImageView
    lateinit private var nameView: TextView
    lateinit private var tipsView: TextView
    lateinit private var continueButton: Button

    /**
     * Set from the intent's type extra. Both initViews and onClick compare it with the booster and
     * battery-saver types; any other value gets no tips text and no analytics event.
     */
    lateinit private var fromType: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before initViews, which reads fromType.
        fromType = intent.getStringExtra(AppConfig.ActionKeys.typeKey)
        initViews()
    }


    private fun initViews() {
        iconView = findViewById(R.id.img_icon) as ImageView
        closeView = findViewById(R.id.img_close) as ImageView
        nameView = findViewById(R.id.tv_name) as TextView
        tipsView = findViewById(R.id.tv_open_tips) as TextView
        continueButton = findViewById(R.id.btn_continue) as Button

        // The launcher icon stays visible until Glide finishes loading the rocket image into the
        // same view.
        iconView.setImageResource(R.mipmap.ic_launcher)

        Glide.with(this)
                .load(R.mipmap.moving_rocket).into(iconView)
        nameView.setText(getString(R.string.enable_acc))
        continueButton.setText(getString(R.string.btn_continue))
        if (fromType == AppConfig.ActionKeys.boosterType) {
            // Html.fromHtml turns the markup stored in the string resource into styled text.
            tipsView.setText(Html.fromHtml(getString(R.string.boost_get_acc_tips)))
            AnalyticsManager.getInstance().trackEvent(EventNames.EventIds.boosterShowAccTips)
        } else if (fromType == AppConfig.ActionKeys.batterySaverType) {
            tipsView.setText(Html.fromHtml(getString(R.string.battery_get_acc_tips)))
            AnalyticsManager.getInstance().trackEvent(EventNames.EventIds.batteryShowAccTips)
        }
        continueButton.setOnClickListener(this)
        closeView.setOnClickListener(this)


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_close -> {
                finish()
            }
            R.id.btn_continue -> {
                if (fromType == AppConfig.ActionKeys.boosterType) {
                    AnalyticsManager.getInstance().trackEvent(EventNames.EventIds.boosterAccContinue)
                } else if (fromType == AppConfig.ActionKeys.batterySaverType) {
                    AnalyticsManager.getInstance().trackEvent(EventNames.EventIds.batteryAccContinue)
                }
                PermissionHelper.openAccessibilitySettings(this)

                // Handler() binds to the main looper because onClick runs there. The delay gives
                // the settings screen time to open before EnablePermissionActivity is started over
                // it. The lambda runs after finish() below has been called, still using this
                // activity as the context, with NEW_TASK set on the intent.
                Handler().postDelayed({
                    val intent = Intent(this, EnablePermissionActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }, 300)
                finish()
            }
        }
    }
}
