package com.fenleno.yourcleaner.clean.engine.model;

/**
 * Kinds of items the clean engine finds. The storage scan (Junk Clean) walks the first five in
 * this order; the running-app scan (Phone Boost, Battery Saver, CPU Cooler) reports only
 * CATEGORY_PROCESS.
 */
public enum ScanCategory {
    /** Android/data/&lt;package&gt;/cache folders of installed packages. */
    CATEGORY_CACHE,
    /** .apk files on external storage. */
    CATEGORY_APK,
    /** Running or recently used apps and the memory they hold. */
    CATEGORY_PROCESS,
    /** Android/data/&lt;package&gt; folders of packages that are no longer installed. */
    CATEGORY_RESIDUAL,
    /** Temporary and log files, thumbnail caches and empty folders. */
    CATEGORY_JUNK,
    /** Large files; no scan fills it yet. */
    CATEGORY_LARGE_FILE
}
