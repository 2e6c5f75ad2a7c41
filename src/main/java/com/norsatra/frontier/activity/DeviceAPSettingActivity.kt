/*
 * Lists the Wi-Fi networks from the phone's last scan and, once one is tapped, asks for its
 * password in a dialog the subclass supplies. Confirming passes the thermostat's access point name
 * from the TARGET_SSID extra, with the chosen network and password, to the cloud SDK's
 * setupDevice. It then returns to the device list, while an AylaError keeps the user here with an
 * alert.
 */
package com.norsatra.frontier.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.aylanetworks.aylasdk.AylaNetworks
import com.aylanetworks.aylasdk.error.AylaError
import com.norsatra.frontier.Constants
import com.norsatra.frontier.util.ErrorMessageTranslator
import tw.tih.anwo.R
import tw.tih.norsatra.AlertHelper

/**
 * Lists the home networks; the thermostat of TARGET_SSID joins the one chosen, with its password,
 * and is registered to the account.
 */
abstract class DeviceAPSettingActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.device_ap_setting)
    val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    // Drops networks with an empty name and the thermostats' own "Thermostat-" access points, and
    // lists a name seen on several access points only once, keeping its first scan result.
    val networks = wifiManager.scanResults
        .filter { it.SSID.isNotEmpty() && !it.SSID.startsWith(Constants.DEVICE_AP_SSID_PREFIX) }
        .distinctBy { it.SSID }
    val listView = findViewById<ListView>(R.id.list_view)
    // Rows hold only the names, in the same order as networks, so a tapped position indexes
    // networks directly.
    listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, networks.map { it.SSID })
    listView.setOnItemClickListener { _, _, position, _ ->
      setupWifiPasswordDialog(getWifiPasswordDialog(), networks[position].SSID, WifiManager.calculateSignalLevel(networks[position].level, 5))
    }
  }

  /** The dialog that asks the password of a home network; it holds device_ap_setting_password_edit. */
  abstract fun getWifiPasswordDialog(): AlertDialog

  open fun setupWifiPasswordDialog(dialog: AlertDialog, ssid: String, signalStrength: Int) {
    dialog.show()
    dialog.findViewById<TextView>(R.id.ssid_text_view).text = getString(R.string.wifi_network, ssid, signalStrength)
    dialog.findViewById<View>(R.id.btn_confirm).setOnClickListener {
      val password = dialog.findViewById<EditText>(R.id.edittext_wifi_password).text.toString()
      dialog.dismiss()
      try {
        // When the TARGET_SSID extra is missing, an empty string is passed as the device's access
        // point name.
        AylaNetworks.sharedInstance().setupDevice(intent.getStringExtra(Constants.TARGET_SSID) ?: "", ssid, password)
        // CLEAR_TOP clears any screens that sit above an existing device list in the task instead
        // of stacking another list on top.
        startActivity(Intent(this, DeviceActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
      } catch (e: AylaError) {
        AlertHelper.showErrorAlert(this, ErrorMessageTranslator.translate(e.message))
      }
    }
  }
}
