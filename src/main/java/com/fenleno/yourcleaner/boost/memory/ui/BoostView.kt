package com.fenleno.yourcleaner.boost.memory.ui

import android.app.Activity
import com.fenleno.yourcleaner.clean.engine.model.ScanItem
import com.matrix.framework.ui.activity.BaseView
import java.util.ArrayList

/**
 * The phone boost screen as MemoryBoostPresenter sees it.
 */
interface BoostView : BaseView {
    fun getActivity(): Activity

    /** The scan's groups and the running apps they hold. */
    fun showResult(typeResultList: ArrayList<MemoryBoostPresenter.TypeResult>, processAppList: ArrayList<ScanItem>)

    /** The selected size in bytes, shown on the Boost button. */
    fun showBoostSize(size: Long)

    fun animateBackground()

    /** The rocket scene played by the plain process clean. */
    fun startBoostAnimation()
}
