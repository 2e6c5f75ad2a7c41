// Stand-in for the cloud SDK, which no registry serves: a thermostat as the cloud holds it. Its
// properties keep what is set on them, and what the app sets shows in the device's info report;
// the device's own reports are written the same way.
package com.aylanetworks.aylasdk

import com.aylanetworks.aylasdk.error.AylaError

class AylaDevice(val dsn: String, var owner: String?) {
  enum class ConnectionStatus { Online, Offline }

  class AylaProperty(val name: String, var value: Any?)

  var connectionStatus = ConnectionStatus.Online
  /** Only the cloud reaches the stand-in's devices. */
  val isLanModeActive = false
  private val properties = mutableMapOf<String, AylaProperty>()

  fun getProperty(name: String): AylaProperty? = properties[name]

  /** A device that no account holds any more refuses what is set on it. */
  fun setDatapoint(name: String, value: Any?): AylaProperty {
    if (owner == null) throw AylaError(AylaError.ErrorType.NotFound, "$dsn is not registered")
    return properties.getOrPut(name) { AylaProperty(name, null) }.also { it.value = value; report(name, value) }
  }

  /** Writes a set value into its fields of the info report, laid out as DeviceDetail reads it. */
  private fun report(name: String, value: Any?) {
    val info = properties["get_device_info"] ?: return
    val text = info.value?.toString() ?: return
    if (text.startsWith("0".repeat(14))) return
    val fields = text.padEnd(34, '0').chunked(2).toMutableList()
    val number = value.toString().toIntOrNull() ?: return
    fun put(field: Int, v: Int) { fields[field] = "%02X".format(v and 0xFF) }
    when (name) {
      "sys_temp_format" -> put(3, number)
      "sys_power" -> put(4, number)
      "set_override_temp" -> { put(7, number / 10); put(8, number % 10); put(9, 0); put(10, 1) }
      "set_hold_temp" -> { put(7, number / 10); put(8, number % 10); put(9, 1) }
      "set_boost" -> put(11, number)
      "set_vacation_start" -> { put(12, number); put(13, number shr 8) }
      "set_vacation_end" -> { put(14, number); put(15, number shr 8) }
      "set_calibration" -> put(16, number)
      else -> return
    }
    info.value = fields.joinToString("")
  }
}
