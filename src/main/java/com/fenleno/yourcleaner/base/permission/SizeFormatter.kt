package com.fenleno.yourcleaner.base.permission

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Byte counts as text in binary units. formatSize and splitSize show one decimal
 * (12,897,484 bytes gives "12.3 MB"), format shows two ("12.30 MB"). Below 1 KB the whole number
 * of bytes is shown ("512 B").
 */
object SizeFormatter {
  private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")

  fun formatSize(bytes: Long): String {
    val parts = splitSize(bytes)
    return parts[0] + " " + parts[1]
  }

  /**
   * The number and the unit apart, e.g. ["12.3", "MB"], for screens that show them in two views.
   * Zero and negative sizes give ["0", "B"].
   */
  fun splitSize(bytes: Long): Array<String> = split(bytes, 1)

  /** The size with two decimals, e.g. "3.00 GB", for the usage figures. */
  fun format(bytes: Long): String {
    val parts = split(bytes, 2)
    return parts[0] + " " + parts[1]
  }

  /** A plain number with the given count of decimals, e.g. (25.5f, 2) gives "25.50". */
  fun format(value: Float, decimals: Int): String =
      String.format(Locale.getDefault(), "%." + decimals + "f", value)

  fun formatTime(millis: Long, dateFormat: SimpleDateFormat): String = dateFormat.format(Date(millis))

  private fun split(bytes: Long, decimals: Int): Array<String> {
    if (bytes <= 0) return arrayOf("0", UNITS[0])
    var value = bytes.toDouble()
    var unit = 0
    // A value that would round up to 1024 (e.g. 1023.96 KB) is shown in the next unit instead.
    val limit = 1024 - 0.5 / Math.pow(10.0, decimals.toDouble())
    while (unit < UNITS.size - 1 && value >= limit) {
      value /= 1024
      unit++
    }
    if (unit == 0) return arrayOf(bytes.toString(), UNITS[0])
    return arrayOf(String.format(Locale.getDefault(), "%." + decimals + "f", value), UNITS[unit])
  }
}
