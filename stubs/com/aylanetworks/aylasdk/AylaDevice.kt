// Stand-in for the cloud SDK, which no registry serves: a thermostat as the cloud holds it. Its
// properties keep what is set on them; the device's own reports are written the same way. The
// cloud refuses both once the device is unregistered.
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

  fun setDatapoint(name: String, value: Any?): AylaProperty =
      if (owner == null) throw AylaError(AylaError.ErrorType.NotFound, "$dsn is not registered")
      else properties.getOrPut(name) { AylaProperty(name, null) }.also { it.value = value }
}
