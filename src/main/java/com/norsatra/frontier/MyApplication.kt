package com.norsatra.frontier

import android.app.Application
import android.util.ArrayMap
import com.aylanetworks.aylasdk.AylaNetworks
import com.aylanetworks.aylasdk.AylaSystemSettings
import com.norsatra.frontier.moudle.NorsaTraDevice
import tw.tih.norsatra.FieldManager.ConnectionUrlSetting

/** Starts the cloud SDK with the connection setting of the app's service location. */
abstract class MyApplication : Application() {
  /** The device the user opened from the device list. */
  lateinit var device2: NorsaTraDevice

  abstract fun getConnectionUrlSettings(): ArrayMap<AylaSystemSettings.ServiceLocation, ConnectionUrlSetting>

  override fun onCreate() {
    super.onCreate()
    val setting = getConnectionUrlSettings()[SERVICE_LOCATION]
        ?: throw IllegalStateException("No connection setting for $SERVICE_LOCATION")
    AylaNetworks.initialize(AylaSystemSettings(setting.appId, setting.appSecret, setting.serviceType, SERVICE_LOCATION))
  }

  companion object {
    val SERVICE_LOCATION = AylaSystemSettings.ServiceLocation.USA
  }
}
