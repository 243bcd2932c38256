package com.fenleno.yourcleaner.base.permission

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.fenleno.yourcleaner.base.CleanBooster
import java.io.File

/**
 * RAM figures come from ActivityManager.MemoryInfo. Phone storage is the data partition and the
 * SD card figures are the external storage, both read with StatFs. Sizes are in bytes.
 */
object StorageInfo {

  fun dp2px(context: Context, dp: Float): Int =
      (dp * context.resources.displayMetrics.density + 0.5f).toInt()

  fun getTotalRam(): Long = memoryInfo(CleanBooster.context).totalMem

  fun getAvailableRam(context: Context): Long = memoryInfo(context).availMem

  fun getTotalMemory(): Long = getTotalRam()

  fun getAvailableMemory(context: Context): Long = getAvailableRam(context)

  /** true gives the total size of the data partition, false its available space. */
  fun getStorageSize(total: Boolean): Long = statSize(Environment.getDataDirectory(), total)

  fun getTotalStorage(total: Boolean): Long = getStorageSize(total)

  fun getSdTotal(): Long = statSize(Environment.getExternalStorageDirectory(), true)

  fun getSdAvailable(): Long = statSize(Environment.getExternalStorageDirectory(), false)

  /** The whole RAM, the base that an app's memory size is a share of. */
  fun getTotalSize(): Long = getTotalRam()

  private fun memoryInfo(context: Context): ActivityManager.MemoryInfo {
    val info = ActivityManager.MemoryInfo()
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    manager.getMemoryInfo(info)
    return info
  }

  /** A path that cannot be read (e.g. storage not mounted) counts as 0 bytes. */
  private fun statSize(dir: File?, total: Boolean): Long {
    if (dir == null) return 0L
    return try {
      val stat = StatFs(dir.path)
      if (total) stat.blockCountLong * stat.blockSizeLong
      else stat.availableBlocksLong * stat.blockSizeLong
    } catch (e: IllegalArgumentException) {
      0L
    }
  }
}
