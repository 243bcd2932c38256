package com.fenleno.yourcleaner.device

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.fenleno.yourcleaner.base.CleanBooster
import java.io.File
import java.util.Locale

/**
 * CPU facts as the device reports them. Android gives apps no CPU temperature sensor, so the
 * battery temperature, which follows the CPU's heat, stands for it.
 */
object CpuInfo {
  private const val MAX_FREQ_PATH = "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq"

  /**
   * Core count and the highest core clock, e.g. "8 cores, 2.2 GHz". The clock is left out when
   * the system does not expose it.
   */
  val summary: String
    get() {
      val cores = Runtime.getRuntime().availableProcessors()
      val maxKhz = (0 until cores).map { readKhz(String.format(Locale.US, MAX_FREQ_PATH, it)) }.max()
      val text = if (cores == 1) "1 core" else "$cores cores"
      return if (maxKhz > 0) {
        text + String.format(Locale.US, ", %.1f GHz", maxKhz / 1_000_000f)
      } else {
        text
      }
    }

  /**
   * Whole degrees Celsius from the temperature extra of the sticky battery broadcast, which is
   * in tenths of a degree (325 gives 32). 0 when there is no reading.
   */
  val temperature: Int
    get() {
      val battery: Intent? = CleanBooster.context.registerReceiver(null,
          IntentFilter(Intent.ACTION_BATTERY_CHANGED))
      return (battery?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0) / 10
    }

  private fun readKhz(path: String): Long = try {
    File(path).readText().trim().toLong()
  } catch (e: Exception) {
    0L
  }
}
