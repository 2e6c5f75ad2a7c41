package tw.tih.norsatra

import com.aylanetworks.aylasdk.AylaSystemSettings

object FieldManager {
  /** What the app needs to reach the cloud in one service location. */
  class ConnectionUrlSetting(val appId: String, val appSecret: String, val serviceType: AylaSystemSettings.ServiceType)
}
