package com.fenleno.yourcleaner.clean.engine

import android.app.ActivityManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import com.fenleno.yourcleaner.clean.engine.callback.ScanCallback
import com.fenleno.yourcleaner.clean.engine.group.ScanGroup
import com.fenleno.yourcleaner.clean.engine.model.ScanCategory
import com.fenleno.yourcleaner.clean.engine.model.ScanItem
import com.fenleno.yourcleaner.clean.engine.request.CleanRequest
import com.fenleno.yourcleaner.clean.manager.IgnoredAppManager
import com.fenleno.yourcleaner.clean.process.ProcessCleaner
import java.io.File
import java.util.Locale

/**
 * Finds what can be cleaned and cleans it. Two scans:
 *  - the running-app scan: the apps used in the last hour by UsageStatsManager (usage access
 *    needed), less this app, system apps and the ignore list, with the memory their processes
 *    hold where ActivityManager reports it (only before API 26);
 *  - the storage scan of external storage, category by category (ScanCategory).
 * Every scan runs on the calling thread; call it off the main thread.
 */
class CleanEngine(context: Context) {

    companion object {
        /** "Recently used" means used within this time. */
        private const val RECENT_WINDOW_MS = 60 * 60 * 1000L
        /** The least time between two onScanPath reports. */
        private const val PATH_REPORT_INTERVAL_MS = 50L
        /** Folders deeper than this are not walked (guards against link loops). */
        private const val MAX_DEPTH = 12
        private const val THUMBNAILS_DIR = ".thumbnails"
        private val JUNK_EXTENSIONS = arrayOf(".tmp", ".log")

        /** The storage scan's categories, in the order the Junk Clean screen lists them. */
        private val STORAGE_CATEGORIES = arrayOf(ScanCategory.CATEGORY_CACHE, ScanCategory.CATEGORY_APK,
                ScanCategory.CATEGORY_PROCESS, ScanCategory.CATEGORY_RESIDUAL, ScanCategory.CATEGORY_JUNK)
    }

    private val context: Context = context.applicationContext ?: context
    private val packageManager: PackageManager = this.context.packageManager
    private var lastPathReport = 0L

    /**
     * Whether this Android has the usage stats the running-app scan reads (API 21 and up).
     */
    fun canRun(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context.getSystemService(Context.USAGE_STATS_SERVICE) != null
    }

    /**
     * The running-app scan without icons or memory sizes; null when it cannot run.
     */
    fun getRunningProcesses(): List<ScanItem>? {
        if (!canRun()) {
            return null
        }
        return findRunningApps(false, false, null)
    }

    /**
     * The running-app scan, reported through callback as one CATEGORY_PROCESS category.
     * withIcon loads labels' icons, withMemory asks for the memory each process holds, sorted puts
     * the biggest (then the most used) first.
     */
    fun scan(callback: ScanCallback, withIcon: Boolean, withMemory: Boolean, sorted: Boolean) {
        runCategory(ScanCategory.CATEGORY_PROCESS, 100f, callback) {
            val items = findRunningApps(withIcon, withMemory, callback)
            if (sorted) sortApps(items)
            items
        }
    }

    /**
     * The running-app scan, blocking, biggest first.
     */
    fun scan(withIcon: Boolean, withMemory: Boolean = true): ArrayList<ScanItem> {
        val items = findRunningApps(withIcon, withMemory, null)
        sortApps(items)
        return items
    }

    /**
     * Boosts one app the scan found: stops its processes, unless it is on the ignore list.
     */
    fun boostItem(item: ScanItem) {
        val pkgName = item.getPkgName() ?: return
        ProcessCleaner.getInstance().cleanProcess(pkgName, false, item.getSize())
    }

    /**
     * The storage scan: one group per category, each reported through callback as it is done.
     * Process memory is asked for only before API 26; from then on Android reports no other app's
     * memory and the category comes back empty.
     */
    fun scanStorage(callback: ScanCallback?): ArrayList<ScanGroup> {
        val root = Environment.getExternalStorageDirectory()
        val dataDir = File(root, "Android/data")
        val installed = HashSet<String>()
        for (info in packageManager.getInstalledPackages(0)) {
            installed.add(info.packageName)
        }
        val share = 100f / STORAGE_CATEGORIES.size
        val groups = ArrayList<ScanGroup>()
        for (category in STORAGE_CATEGORIES) {
            val items = runCategory(category, share, callback) {
                when (category) {
                    ScanCategory.CATEGORY_CACHE -> findCaches(dataDir, installed, callback)
                    ScanCategory.CATEGORY_APK -> findApks(root, callback)
                    ScanCategory.CATEGORY_PROCESS -> if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) sortApps(findRunningApps(true, true, callback)) else ArrayList()
                    ScanCategory.CATEGORY_RESIDUAL -> findResiduals(dataDir, installed, callback)
                    else -> findJunk(root, callback)
                }
            }
            groups.add(ScanGroup(category, items))
        }
        return groups
    }

    /**
     * Cleans the requests' items: deletes files and folders (a cache folder is emptied, not
     * removed), stops apps' processes. Returns the bytes cleaned; callback, if any, hears of each
     * request as a category: its start, each path or package, the bytes cleaned and the items.
     */
    fun clean(requests: List<CleanRequest>, callback: ScanCallback?): Long {
        var total = 0L
        for (request in requests) {
            val category = request.getCategory()
            callback?.onCategoryStart(category)
            var cleaned = 0L
            val done = ArrayList<ScanItem>()
            for (item in ArrayList(request.getItems())) {
                if (!request.isForce() && !item.isChecked()) {
                    continue
                }
                val ok = if (category == ScanCategory.CATEGORY_PROCESS) {
                    val pkgName = item.getPkgName() ?: continue
                    callback?.onScanPath(pkgName)
                    ProcessCleaner.getInstance().cleanProcess(pkgName, request.isForce(), item.getSize())
                } else {
                    val path = item.getPath() ?: continue
                    callback?.onScanPath(path)
                    deleteItem(File(path), category == ScanCategory.CATEGORY_CACHE)
                }
                if (ok) {
                    cleaned += item.getSize()
                    done.add(item)
                }
            }
            total += cleaned
            callback?.onCategoryEnd(category, cleaned)
            callback?.onScanCompleted(category, done, cleaned)
        }
        return total
    }

    // --- categories ---

    private fun runCategory(category: ScanCategory, share: Float, callback: ScanCallback?,
                            find: () -> ArrayList<ScanItem>): ArrayList<ScanItem> {
        callback?.onCategoryStart(category)
        val items = find()
        var size = 0L
        for (item in items) {
            size += item.getSize()
        }
        callback?.onCategoryEnd(category, size)
        callback?.onScanCompleted(category, items, size)
        callback?.onScanProgress(share)
        return items
    }

    private fun findRunningApps(withIcon: Boolean, withMemory: Boolean, callback: ScanCallback?): ArrayList<ScanItem> {
        val items = ArrayList<ScanItem>()
        val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager
                ?: return items
        val now = System.currentTimeMillis()
        val since = now - RECENT_WINDOW_MS
        val stats = try {
            usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, since, now)
        } catch (e: RuntimeException) {
            null
        } ?: return items

        // One package may come in several buckets: add their foreground times up.
        val foregroundTimes = LinkedHashMap<String, Long>()
        for (usage in stats) {
            if (usage.lastTimeUsed < since) {
                continue
            }
            foregroundTimes[usage.packageName] = (foregroundTimes[usage.packageName] ?: 0L) + usage.totalTimeInForeground
        }

        val ignored = IgnoredAppManager.getInstance().getIgnoredApps()
        val memory = if (withMemory) findProcessMemory() else emptyMap<String, Long>()
        val apps = ArrayList<Pair<ScanItem, Long>>()
        for ((pkgName, foreground) in foregroundTimes) {
            if (pkgName == context.packageName || ignored.contains(pkgName)) {
                continue
            }
            val info = try {
                packageManager.getApplicationInfo(pkgName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                continue
            }
            if (info.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                continue
            }
            reportPath(callback, pkgName)
            val label = packageManager.getApplicationLabel(info).toString()
            val icon = if (withIcon) packageManager.getApplicationIcon(info) else null
            apps.add(Pair(ScanItem(ScanCategory.CATEGORY_PROCESS, pkgName, label, icon, memory[pkgName] ?: 0L, null), foreground))
        }

        var totalForeground = 0L
        for (app in apps) {
            totalForeground += app.second
        }
        for (app in apps) {
            if (totalForeground > 0) {
                app.first.setRatio(app.second.toFloat() / totalForeground)
            }
            items.add(app.first)
        }
        return items
    }

    /**
     * Bytes (total PSS) held by each package's processes, as far as ActivityManager lists them.
     */
    private fun findProcessMemory(): Map<String, Long> {
        val result = HashMap<String, Long>()
        try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processes = activityManager.runningAppProcesses ?: return result
            if (processes.isEmpty()) {
                return result
            }
            val pids = IntArray(processes.size) { processes[it].pid }
            val memoryInfos = activityManager.getProcessMemoryInfo(pids) ?: return result
            for (i in processes.indices) {
                if (i >= memoryInfos.size) {
                    break
                }
                val bytes = memoryInfos[i].totalPss * 1024L
                val packages = processes[i].pkgList ?: arrayOf(processes[i].processName)
                for (pkgName in packages) {
                    result[pkgName] = (result[pkgName] ?: 0L) + bytes
                }
            }
        } catch (e: RuntimeException) {
            // No figures: the apps are listed with size 0.
        }
        return result
    }

    private fun sortApps(items: ArrayList<ScanItem>): ArrayList<ScanItem> {
        items.sortWith(compareByDescending<ScanItem> { it.getSize() }.thenByDescending { it.getRatio() })
        return items
    }

    /** Android/data/&lt;package&gt;/cache of installed packages, when not empty. */
    private fun findCaches(dataDir: File, installed: Set<String>, callback: ScanCallback?): ArrayList<ScanItem> {
        val items = ArrayList<ScanItem>()
        for (dir in listDirs(dataDir)) {
            if (!installed.contains(dir.name)) {
                continue
            }
            val cache = File(dir, "cache")
            reportPath(callback, cache.path)
            val size = sizeOf(cache, 0)
            if (!cache.isDirectory || size <= 0) {
                continue
            }
            var label: String = dir.name
            var icon: android.graphics.drawable.Drawable? = null
            try {
                val info = packageManager.getApplicationInfo(dir.name, 0)
                label = packageManager.getApplicationLabel(info).toString()
                icon = packageManager.getApplicationIcon(info)
            } catch (e: PackageManager.NameNotFoundException) {
                // Listed under its package name.
            }
            items.add(ScanItem(ScanCategory.CATEGORY_CACHE, dir.name, label, icon, size, cache.path))
        }
        return items
    }

    /** Android/data/&lt;package&gt; folders of packages that are not installed. */
    private fun findResiduals(dataDir: File, installed: Set<String>, callback: ScanCallback?): ArrayList<ScanItem> {
        val items = ArrayList<ScanItem>()
        for (dir in listDirs(dataDir)) {
            if (installed.contains(dir.name) || dir.name.startsWith(".")) {
                continue
            }
            reportPath(callback, dir.path)
            items.add(ScanItem(ScanCategory.CATEGORY_RESIDUAL, dir.name, dir.name, null, sizeOf(dir, 0), dir.path))
        }
        return items
    }

    /** .tmp and .log files, thumbnail folders and empty folders. */
    private fun findJunk(root: File, callback: ScanCallback?): ArrayList<ScanItem> {
        val items = ArrayList<ScanItem>()
        walk(root, 0, callback) { file, depth ->
            val name = file.name.lowercase(Locale.US)
            if (file.isDirectory) {
                if (name == THUMBNAILS_DIR) {
                    items.add(ScanItem(ScanCategory.CATEGORY_JUNK, null, file.name, null, sizeOf(file, 0), file.path))
                    false
                } else {
                    // The top-level folders (DCIM, Music ...) are kept even when empty.
                    if (depth >= 2 && file.list()?.isEmpty() == true) {
                        items.add(ScanItem(ScanCategory.CATEGORY_JUNK, null, file.name, null, 0L, file.path))
                    }
                    true
                }
            } else {
                if (JUNK_EXTENSIONS.any { name.endsWith(it) }) {
                    items.add(ScanItem(ScanCategory.CATEGORY_JUNK, null, file.name, null, file.length(), file.path))
                }
                false
            }
        }
        return items
    }

    /** .apk files under root. */
    private fun findApks(root: File, callback: ScanCallback?): ArrayList<ScanItem> {
        val items = ArrayList<ScanItem>()
        walk(root, 0, callback) { file, _ ->
            if (file.isFile && file.name.lowercase(Locale.US).endsWith(".apk")) {
                items.add(ScanItem(ScanCategory.CATEGORY_APK, null, file.name, null, file.length(), file.path))
            }
            file.isDirectory
        }
        return items
    }

    // --- files ---

    /**
     * Visits every file and folder under dir; visit returns whether to go into a folder. The
     * top-level Android folder is left out: its data folders are the cache and residual categories.
     */
    private fun walk(dir: File, depth: Int, callback: ScanCallback?, visit: (File, Int) -> Boolean) {
        if (depth > MAX_DEPTH) {
            return
        }
        reportPath(callback, dir.path)
        val children = dir.listFiles() ?: return
        for (child in children) {
            if (depth == 0 && child.name == "Android") {
                continue
            }
            if (visit(child, depth + 1) && child.isDirectory) {
                walk(child, depth + 1, callback, visit)
            }
        }
    }

    private fun listDirs(dir: File): List<File> {
        return dir.listFiles()?.filter { it.isDirectory }?.sortedBy { it.name } ?: emptyList()
    }

    private fun sizeOf(file: File, depth: Int): Long {
        if (file.isFile) {
            return file.length()
        }
        if (depth > MAX_DEPTH) {
            return 0L
        }
        var size = 0L
        for (child in file.listFiles() ?: return 0L) {
            size += sizeOf(child, depth + 1)
        }
        return size
    }

    /**
     * Deletes a file or folder; with contentsOnly a folder is emptied and kept. True when nothing
     * of it is left.
     */
    private fun deleteItem(file: File, contentsOnly: Boolean): Boolean {
        if (!file.exists()) {
            return true
        }
        if (contentsOnly && file.isDirectory) {
            var ok = true
            for (child in file.listFiles() ?: arrayOf()) {
                ok = child.deleteRecursively() && ok
            }
            return ok
        }
        return file.deleteRecursively()
    }

    private fun reportPath(callback: ScanCallback?, path: String) {
        if (callback == null) {
            return
        }
        val now = SystemClock.uptimeMillis()
        if (now - lastPathReport >= PATH_REPORT_INTERVAL_MS || lastPathReport == 0L) {
            lastPathReport = now
            callback.onScanPath(path)
        }
    }
}
