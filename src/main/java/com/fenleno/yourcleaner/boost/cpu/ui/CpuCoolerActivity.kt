/*
 * Reads the CPU temperature once, then scans the running apps off the main thread and shows them
 * in a four-column grid. The scan result is kept in runningApps, which is what coolDown later
 * walks: it stops each app's processes, counts the ones that stopped and hands that count to
 * ResultActivity before closing this screen. A Cool down tap before the scan has finished does
 * nothing.
 */
package com.fenleno.yourcleaner.boost.cpu.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.AppConfig
import com.fenleno.yourcleaner.base.analytics.AnalyticsManager
import com.fenleno.yourcleaner.base.analytics.EventNames
import com.fenleno.yourcleaner.base.settings.ReminderSettings
import com.fenleno.yourcleaner.battery.ui.HibernateAdapter
import com.fenleno.yourcleaner.clean.engine.CleanEngine
import com.fenleno.yourcleaner.clean.engine.model.ScanItem
import com.fenleno.yourcleaner.clean.process.ProcessCleaner
import com.fenleno.yourcleaner.device.CpuInfo
import com.fenleno.yourcleaner.result.ResultActivity
import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * CPU cooler: shows the CPU temperature and the running apps that heat the CPU (the running-app
 * scan Phone Boost uses); Cool down stops their processes and shows the result with the number of
 * apps stopped.
 */
class CpuCoolerActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.activity_cpu_cooler

    private lateinit var tvTemperature: TextView
    private lateinit var tvFound: TextView
    private lateinit var appList: RecyclerView
    private lateinit var btnCoolDown: Button

    /** The running apps; null until the scan is done. */
    private var runningApps: ArrayList<ScanItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status notification and the CPU reminder open this screen with their own actions.
        if (intent.action == AppConfig.ActionKeys.fromStatusNotificationAction) {
            AnalyticsManager.getLazyInstance().trackEvent(EventNames.statusNotClickCpu)
        } else if (intent.action == AppConfig.ActionKeys.fromNotificationAction) {
            AnalyticsManager.getLazyInstance().trackEvent(EventNames.notClickCpu)
        }
        findViewById<View>(R.id.layout_back).setOnClickListener(this)
        tvTemperature = findViewById(R.id.tv_temperature)
        tvFound = findViewById(R.id.tv_found)
        appList = findViewById(R.id.rv_running_apps)
        appList.layoutManager = GridLayoutManager(this, 4)
        btnCoolDown = findViewById(R.id.btn_cool_down)
        btnCoolDown.setOnClickListener(this)

        // The temperature is read once here; the text is not refreshed while the screen stays
        // open.
        tvTemperature.text = getTemperatureText(CpuInfo.temperature)
        scanApps()
    }

    /**
     * Fahrenheit is truncated, as on the device info screen.
     */
    private fun getTemperatureText(celsius: Int): String {
        // For example 40 °C gives 104, and 37 °C gives 98.6, shown as 98.
        return if (ReminderSettings.getInstance().isFahrenheit()) {
            ((celsius * 1.8f) + 32).toInt().toString() + getString(R.string.fahrenheit_sign)
        } else {
            celsius.toString() + getString(R.string.celsius_sign)
        }
    }

    private fun scanApps() {
        val engine = CleanEngine(this)
        // The scan runs on a background thread; the list, adapter, text and button are set inside
        // uiThread, on the main thread.
        doAsync {
            val items = engine.scan(true)
            uiThread {
                runningApps = items
                appList.adapter = HibernateAdapter(this@CpuCoolerActivity, items)
                // An empty scan shows the no-need text instead of a count of zero.
                tvFound.text = if (items.isEmpty()) getString(R.string.cool_no_need)
                    else getString(R.string.app_found_count, items.size.toString())
                btnCoolDown.isEnabled = true
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.layout_back -> {
                AnalyticsManager.getLazyInstance().trackEvent(EventNames.cpuClickBack)
                finish()
            }
            R.id.btn_cool_down -> coolDown()
        }
    }

    /**
     * Stops every listed app's processes, then shows the cpu result with the number stopped (0:
     * nothing to cool).
     */
    private fun coolDown() {
        val items = runningApps ?: return
        AnalyticsManager.getLazyInstance().trackEvent(EventNames.cpuClickDown)
        // Disabled at once so a further tap cannot start a second run before finish() takes
        // effect.
        btnCoolDown.isEnabled = false
        // A Long, as it travels under sizeKey; for five apps where one has no package and one
        // fails to stop, it ends at 3.
        var stopped = 0L
        for (item in items) {
            // Items with no package name are skipped and never counted.
            val pkgName = item.getPkgName() ?: continue
            // Only a true return from killProcess counts as stopped.
            if (ProcessCleaner.getInstance().killProcess(pkgName)) {
                stopped++
            }
        }
        val intent = Intent(this, ResultActivity::class.java)
        intent.putExtra(AppConfig.ActionKeys.typeKey, AppConfig.ActionKeys.cpuType)
        intent.putExtra(AppConfig.ActionKeys.sizeKey, stopped)
        startActivity(intent)
        // Finishing means Back from the result screen does not return here.
        finish()
    }
}
