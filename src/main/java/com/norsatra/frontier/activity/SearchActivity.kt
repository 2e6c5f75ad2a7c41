package com.norsatra.frontier.activity

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.norsatra.frontier.Constants
import tw.tih.anwo.R

/** Lists the access points of thermostats waiting to be set up. */
open class SearchActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.search)
  }

  override fun onResume() {
    super.onResume()
    val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    @Suppress("DEPRECATION")
    wifiManager.startScan()
    val accessPoints = wifiManager.scanResults.map { it.SSID }.filter { it.startsWith(Constants.DEVICE_AP_SSID_PREFIX) }.distinct()
    val listView = findViewById<ListView>(R.id.list_view)
    listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, accessPoints)
    listView.setOnItemClickListener { _, _, position, _ ->
      startActivity(Intent(this, DeviceAPSettingActivity::class.java).putExtra(Constants.TARGET_SSID, accessPoints[position]))
    }
  }
}
