// Stand-in for the cloud SDK, which no registry serves: the settings the app starts it with.
package com.aylanetworks.aylasdk

class AylaSystemSettings(
    val appId: String,
    val appSecret: String,
    val serviceType: ServiceType,
    val serviceLocation: ServiceLocation
) {
  enum class ServiceLocation { USA, China, Europe }

  enum class ServiceType { Development, Field, Staging, Demo }
}
