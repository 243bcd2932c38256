package com.fenleno.yourcleaner.clean.ui

import android.app.Activity
import com.fenleno.yourcleaner.clean.engine.group.ScanGroup
import com.fenleno.yourcleaner.clean.engine.model.ScanCategory
import com.fenleno.yourcleaner.clean.engine.model.ScanItem
import com.matrix.framework.ui.activity.BaseView

/**
 * The Junk Clean screen as ScanPresenter sees it. Every call comes on the main thread.
 */
interface ScanView : BaseView {
    fun getActivity(): Activity

    /** The scan has begun, with its first category. */
    fun onScanStart(category: ScanCategory)

    fun onPathScanning(path: String)

    /** A category's bytes, and the bytes of the scan so far. */
    fun onSizeUpdate(category: ScanCategory, size: Long, total: Long)

    /** Percentage points of the scan done since the last call. */
    fun onProgress(increment: Float)

    fun onCategoryFinished(category: ScanCategory)

    /** The groups found (only those with items) and their bytes. */
    fun onScanFinished(data: MutableList<ScanGroup>, totalSize: Long)

    /** The bytes selected for cleaning, and the bytes found. */
    fun onSelectedSizeChanged(size: Long, total: Long)

    /** A row tap has checked or unchecked the item. */
    fun onItemCheckChanged(item: ScanItem)
}
