package com.fenleno.yourcleaner.clean.engine.callback;

import com.fenleno.yourcleaner.clean.engine.model.ScanCategory;
import com.fenleno.yourcleaner.clean.engine.model.ScanItem;

import java.util.ArrayList;

/**
 * Reports of CleanEngine's scans, made on the scanning thread, in this order for each category:
 * onCategoryStart, onScanPath (any number), onCategoryEnd, onScanCompleted, onScanProgress.
 */
public interface ScanCallback {
    /** Percentage points of the whole scan done since the last report; one scan's reports add up to 100. */
    void onScanProgress(float progress);

    /** The folder or package being looked at. */
    void onScanPath(String path);

    void onCategoryStart(ScanCategory category);

    /** The category is done; size is the bytes it found. */
    void onCategoryEnd(ScanCategory category, long size);

    /** The items found in the category, and their size in bytes. */
    void onScanCompleted(ScanCategory category, ArrayList<ScanItem> results, long totalSize);
}
