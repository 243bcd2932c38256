/*
 * Asks the user to grant usage access, with explanatory text chosen by the source type (boost or
 * battery). On confirm it logs an analytics event for that type, dismisses itself and opens the
 * system usage access settings. A background loop then polls for the permission and, once it is
 * granted, sends an intent carrying fromType through MessageBus. show must run first, because
 * createView, onClick and the polling loop all read the context and fromType that it stores.
 */
package com.fenleno.yourcleaner.boost.memory.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.ActionKeys
import com.fenleno.yourcleaner.base.AppActions
import com.fenleno.yourcleaner.base.analytics.AnalyticsManager
import com.fenleno.yourcleaner.base.analytics.EventNames
import com.fenleno.yourcleaner.base.permission.PermissionHelper
import com.matrix.framework.message.MessageBus
import org.jetbrains.anko.doAsync

/**
 * des: turn on acc usage dialog
 */
class UsageAccessDialog : View.OnClickListener {

    private lateinit var context: Context
    private var dialog: AlertDialog? = null
    private lateinit var imgIcon: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvDesc: TextView
    private lateinit var btnCancel: Button
    private lateinit var btnConfirm: Button
    private lateinit var fromType: String

    private fun createView(): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_get_usage_acc, null, false)
        imgIcon = view.findViewById(R.id.img_icon)
        tvName = view.findViewById(R.id.tv_name)
        tvDesc = view.findViewById(R.id.tv_desc)
        btnCancel = view.findViewById(R.id.btn_cancel)
        btnConfirm = view.findViewById(R.id.btn_confirm)
        imgIcon.setImageResource(R.mipmap.ic_usage_acc)
        // A fromType that matches neither type leaves tvDesc with whatever text the layout gives
        // it.
        if (fromType == ActionKeys.boostType()) {
            // Html.fromHtml renders the markup inside the string resource, so the tips can carry
            // formatting.
            tvDesc.text = Html.fromHtml(context.getString(R.string.boost_get_usage_tips))
        } else if (fromType == ActionKeys.batteryType()) {
            tvDesc.text = Html.fromHtml(context.getString(R.string.battery_get_usage_tips))
        }
        tvName.text = context.getString(R.string.enable_usage)
        btnCancel.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)
        return view
    }

    fun show(context: Context, type: String) {
        this.context = context
        this.fromType = type
        val view = createView()
        this.dialog = AlertDialog.Builder(this.context).setView(view).create()
        // With both settings false, neither an outside touch nor the back key closes the dialog,
        // so only the two buttons do.
        this.dialog?.setCanceledOnTouchOutside(false)
        this.dialog?.setCancelable(false)
        this.dialog?.show()
    }

    private fun getUsageAccess() {
        // The usage access settings action needs API 21, so on older versions confirm only
        // dismisses the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored context is not
            // an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            // Poll for up to three minutes until the user grants usage access
            doAsync {
                // The counter adds only the sleep time, so the cap is 180000 / 300 = 600 checks,
                // and real elapsed time can run longer.
                var time = 0L
                while (time < (3 * 60 * 1000)) {
                    if (PermissionHelper.instance.hasUsageStatsPermission(context)) {
                        // The intent is sent at most once, and then the loop ends. If access is
                        // not granted within the window, nothing is sent.
                        val intent = Intent(AppActions.BoostActions.usageAccessGranted())
                        intent.putExtra(ActionKeys.fromTypeKey(), fromType)

                        MessageBus.instance.send(intent)
                        break
                    }
                    Thread.sleep(300L)
                    time += 300L
                }
            }

        }

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_cancel -> {
                this.dialog?.dismiss()
            }

            R.id.btn_confirm -> {
                // A type that matches neither branch logs no event but still opens settings.
                if (fromType == ActionKeys.boostType()) {
                    AnalyticsManager.getInstance()
                        .trackEvent(EventNames.instance.getBoosterUsageContinue())
                } else if (fromType == ActionKeys.batteryType()) {
                    AnalyticsManager.getInstance()
                        .trackEvent(EventNames.instance.getBatteryUsageContinue())
                }
                this.dialog?.dismiss()
                // getUsageAccess runs after dismiss and still uses the stored context and
                // fromType.
                getUsageAccess()
            }

        }
    }

}
