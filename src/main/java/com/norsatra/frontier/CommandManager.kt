package com.norsatra.frontier

import com.norsatra.frontier.moudle.DeviceDetail

/** Reads the device-info string; its layout is given in DeviceDetail. */
object CommandManager {
  fun getTemperature(info: String): Double = DeviceDetail(info).temperature

  /** True for ℃, false for ℉. */
  fun getTemperatureFormat(info: String): Boolean = DeviceDetail(info).tempFormat == "00"
}
