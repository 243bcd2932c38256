package com.fenleno.yourcleaner.clean.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.fenleno.yourcleaner.base.AppConfig
import com.fenleno.yourcleaner.base.analytics.AnalyticsManager
import com.fenleno.yourcleaner.base.analytics.EventNames
import com.fenleno.yourcleaner.base.stats.StatsRecorder
import com.fenleno.yourcleaner.clean.engine.CleanEngine
import com.fenleno.yourcleaner.clean.engine.callback.ScanCallback
import com.fenleno.yourcleaner.clean.engine.group.ScanGroup
import com.fenleno.yourcleaner.clean.engine.model.ScanCategory
import com.fenleno.yourcleaner.clean.engine.model.ScanItem
import com.fenleno.yourcleaner.clean.engine.request.CleanRequest
import com.fenleno.yourcleaner.result.ResultActivity
import com.matrix.framework.ui.activity.BasePresenter
import org.jetbrains.anko.doAsync
import java.util.ArrayList

/**
 * Junk Clean: runs CleanEngine's storage scan when the screen is created and passes its reports to
 * the view; keeps the selected total while the user picks; cleans the selection and, once the
 * screen's clean animation is over, opens the result.
 */
class ScanPresenter(view: ScanView) : BasePresenter<ScanView>(view) {

    private val activity: Activity = view.getActivity()
    private val engine = CleanEngine(activity)

    /** The groups shown, only those with items. Main thread only, as are the sizes below. */
    private var groups: MutableList<ScanGroup> = ArrayList()
    private var totalSize = 0L
    private var selected = 0L

    /** Set when the engine has cleaned; the result waits for both this and finishClean. */
    private var cleanedSize: Long? = null
    private var finishRequested = false
    private var resultOpened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startScan()
    }

    /**
     * The scan runs on a background thread; each report reaches the view on the main thread, in
     * order, after the activity's onCreate.
     */
    private fun startScan() {
        doAsync {
            var started = false
            var scanned = 0L
            val found = engine.scanStorage(object : ScanCallback {
                override fun onScanProgress(progress: Float) {
                    withView { it.onProgress(progress) }
                }

                override fun onScanPath(path: String) {
                    withView { it.onPathScanning(path) }
                }

                override fun onCategoryStart(category: ScanCategory) {
                    if (!started) {
                        started = true
                        withView { it.onScanStart(category) }
                    }
                }

                override fun onCategoryEnd(category: ScanCategory, size: Long) {
                    scanned += size
                    val total = scanned
                    withView {
                        it.onSizeUpdate(category, size, total)
                        it.onCategoryFinished(category)
                    }
                }

                override fun onScanCompleted(category: ScanCategory, results: ArrayList<ScanItem>, totalSize: Long) {
                }
            })
            val shown: MutableList<ScanGroup> = found.filter { it.getChildren().isNotEmpty() }.toMutableList()
            withView { onScanDone(it, shown) }
        }
    }

    private fun onScanDone(view: ScanView, found: MutableList<ScanGroup>) {
        groups = found
        totalSize = 0L
        for (group in found) {
            totalSize += group.getSize()
        }
        if (found.isEmpty()) {
            // Nothing to clean: straight to the "no need" result.
            AnalyticsManager.getLazyInstance().trackEvent(EventNames.junkNoClean)
            openResult(0L)
            return
        }
        view.onScanFinished(found, totalSize)
    }

    /**
     * Works the selected total out again from the items and shows it.
     */
    fun refresh() {
        var size = 0L
        for (group in groups) {
            for (item in group.getChildren()) {
                if (item.isChecked()) {
                    size += item.getSize()
                }
            }
        }
        selected = size
        withView { it.onSelectedSizeChanged(selected, totalSize) }
    }

    /**
     * A row tap: checks or unchecks the item, sets its group's mark and redraws the list.
     */
    fun select(item: ScanItem, group: ScanGroup, adapter: ScanAdapter) {
        item.setChecked(!item.isChecked())
        group.updateChecked()
        adapter.notifyDataSetChanged()
        withView { it.onItemCheckChanged(item) }
    }

    /**
     * A check-box tap. The view has already taken a checked item's size out of the total, so only
     * an item that becomes checked adds its size here.
     */
    fun toggle(item: ScanItem) {
        item.setChecked(!item.isChecked())
        for (group in groups) {
            if (group.getChildren().contains(item)) {
                group.updateChecked()
            }
        }
        if (item.isChecked()) {
            selected += item.getSize()
        }
        withView { it.onSelectedSizeChanged(selected, totalSize) }
    }

    /**
     * Adds (checked) or takes away the size from the selected total and returns the new total.
     */
    fun selectedSize(size: Long, checked: Boolean): Long {
        selected = if (checked) selected + size else Math.max(0L, selected - size)
        return selected
    }

    /**
     * Deletes the selected files and folders (and stops selected processes) on a background thread.
     */
    fun clean(requests: List<CleanRequest>) {
        AnalyticsManager.getLazyInstance().trackEvent(EventNames.junkCleanSome)
        doAsync {
            val size = engine.clean(requests, null)
            withView { onCleaned(size) }
        }
    }

    private fun onCleaned(size: Long) {
        cleanedSize = size
        if (finishRequested) {
            openResult(size)
        }
    }

    /**
     * The screen's clean animation is over: adds the cleaned size to the lifetime total and opens
     * the result, as soon as the engine is done.
     */
    fun finishClean() {
        finishRequested = true
        val size = cleanedSize ?: return
        openResult(size)
    }

    private fun openResult(size: Long) {
        if (resultOpened) {
            return
        }
        resultOpened = true
        if (size > 0) {
            StatsRecorder.getInstance().addCleanedSize(size)
        }
        val intent = Intent(activity, ResultActivity::class.java)
        intent.putExtra(AppConfig.ActionKeys.typeKey, AppConfig.ActionKeys.cleanType)
        intent.putExtra(AppConfig.ActionKeys.sizeKey, size)
        activity.startActivity(intent)
        finish()
    }
}
