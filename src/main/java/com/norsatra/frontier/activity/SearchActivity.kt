/*
 * Keeps a scan-results receiver registered only while the screen is in front, starts a scan on
 * each resume, and rebuilds the list both at once and whenever a scan finishes. Choosing an entry
 * opens the access point setup screen with that network's name.
 */
package com.norsatra.frontier.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.norsatra.frontier.Constants
import tw.tih.anwo.R

/** Lists the access points of thermostats waiting to be set up, again each time a scan ends. */
open class SearchActivity : AppCompatActivity() {
  private val wifiManager by lazy { applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager }
  private val scanReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = showAccessPoints()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.search)
  }

  override fun onResume() {
    super.onResume()
    // Registration in onResume pairs with removal in onPause, since unregistering a receiver that
    // is not registered throws.
    registerReceiver(scanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
    @Suppress("DEPRECATION")
    wifiManager.startScan()
    // Shows the results already held before the new scan ends.
    showAccessPoints()
  }

  override fun onPause() {
    super.onPause()
    unregisterReceiver(scanReceiver)
  }

  private fun showAccessPoints() {
    // Several results can share one name, so distinct leaves one row per name.
    val accessPoints = wifiManager.scanResults.map { it.SSID }.filter { it.startsWith(Constants.DEVICE_AP_SSID_PREFIX) }.distinct()
    val listView = findViewById<ListView>(R.id.list_view)
    listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, accessPoints)
    listView.setOnItemClickListener { _, _, position, _ ->
      startActivity(Intent(this, DeviceAPSettingActivity::class.java).putExtra(Constants.TARGET_SSID, accessPoints[position]))
    }
  }
}
