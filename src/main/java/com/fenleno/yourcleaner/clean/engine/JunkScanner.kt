package com.fenleno.yourcleaner.clean.engine

import com.fenleno.yourcleaner.base.CleanBooster

/**
 * The Junk Clean total without the screen (for the reminders): CleanEngine's storage scan, run on
 * the calling thread.
 */
class JunkScanner {

    /**
     * Bytes the Junk Clean scan would find now, all categories together.
     */
    fun getJunkSize(): Long {
        var size = 0L
        for (group in CleanEngine(CleanBooster.context).scanStorage(null)) {
            size += group.getSize()
        }
        return size
    }
}
