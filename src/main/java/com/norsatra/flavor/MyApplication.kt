/*
 * Supplies the app's connection settings by reading the US app id, secret and service type from
 * string resources and registering that one setting under the USA service location only.
 */
package com.norsatra.flavor

import android.util.ArrayMap

import com.aylanetworks.aylasdk.AylaSystemSettings

import tw.tih.anwo.R
import tw.tih.norsatra.FieldManager.ConnectionUrlSetting

class MyApplication : com.norsatra.frontier.MyApplication() {

  override fun getConnectionUrlSettings(): ArrayMap<AylaSystemSettings.ServiceLocation, ConnectionUrlSetting> {
    val appId = getString(R.string.app_id_us)
    val appSecret = getString(R.string.app_secret_us)
    // The string must match a ServiceType constant name exactly, or valueOf below throws
    // IllegalArgumentException.
    val serviceType = getString(R.string.app_service_type_us)
    val setting = ConnectionUrlSetting(
        appId,
        appSecret,
        AylaSystemSettings.ServiceType.valueOf(serviceType)
    )

    return ArrayMap<AylaSystemSettings.ServiceLocation, ConnectionUrlSetting>().apply {
      put(AylaSystemSettings.ServiceLocation.USA, setting)
    }
  }

}
