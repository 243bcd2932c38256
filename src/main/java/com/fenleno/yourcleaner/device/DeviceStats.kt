package com.fenleno.yourcleaner.device

object DeviceStats {
  /** The CPU temperature in whole degrees Celsius; the same reading as CpuInfo.temperature. */
  fun getCpuTemperature(): Int = CpuInfo.temperature
}
