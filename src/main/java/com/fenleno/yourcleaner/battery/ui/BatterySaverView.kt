package com.fenleno.yourcleaner.battery.ui

import android.app.Activity
import com.fenleno.yourcleaner.clean.engine.model.ScanItem
import com.matrix.framework.ui.activity.BaseView
import java.util.ArrayList

/**
 * The battery saver screen as BatterySaverPresenter sees it.
 */
interface BatterySaverView : BaseView {
    fun getActivity(): Activity

    /** The scanned apps; an empty list ends the screen. */
    fun showScanItems(list: ArrayList<ScanItem>)

    /** Puts the screen into (or out of) its hibernating state. */
    fun showCleaning(cleaning: Boolean)

    /** The battery level, a percentage. */
    fun showBatteryLevel(level: Int)

    fun onAllChecked(checked: Boolean)
}
