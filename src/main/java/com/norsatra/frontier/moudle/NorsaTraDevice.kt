package com.norsatra.frontier.moudle

import com.aylanetworks.aylasdk.AylaDevice
import com.aylanetworks.aylasdk.AylaDevice.AylaProperty
import com.aylanetworks.aylasdk.AylaNetworks
import com.aylanetworks.aylasdk.AylaShare
import com.norsatra.frontier.Constants
import com.norsatra.frontier.util.ErrorListener
import com.norsatra.frontier.util.cloudRequest
import com.norsatra.frontier.util.SuccessListener

/** A thermostat of the signed-in user, as the cloud holds it. */
class NorsaTraDevice(val aylaDevice: AylaDevice) {
  val dsn: String get() = aylaDevice.dsn

  /** The state the thermostat last reported. */
  val deviceDetail: DeviceDetail
    get() = DeviceDetail(aylaDevice.getProperty(Constants.DEVICE_PROPERTIES_KEY_GET_DEVICE_INFO)?.value?.toString() ?: "")

  fun setProperty(name: String, value: Any, success: SuccessListener<AylaProperty>, error: ErrorListener) =
      cloudRequest(success, error) { aylaDevice.setDatapoint(name, value) }

  /** roleName: a role of the cloud's dashboard, null for none; the stand-in cloud has none. */
  fun shareWith(email: String, operation: String, roleName: String?, success: SuccessListener<Void>, error: ErrorListener) =
      cloudRequest(success, error) { AylaNetworks.sharedInstance().createShare(dsn, email, operation); null }

  fun getShareList(success: SuccessListener<List<AylaShare>>, error: ErrorListener) =
      cloudRequest(success, error) { AylaNetworks.sharedInstance().fetchShares(dsn) }

  fun deleteShare(id: String, success: SuccessListener<Void>, error: ErrorListener) =
      cloudRequest(success, error) { AylaNetworks.sharedInstance().deleteShare(id); null }

  fun amOwner() = aylaDevice.owner == AylaNetworks.sharedInstance().userEmail
}
