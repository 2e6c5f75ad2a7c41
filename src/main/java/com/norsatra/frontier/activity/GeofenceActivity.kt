/*
 * Stores the geofence settings only in the "geofence" shared preferences on the phone, keyed by
 * the serial number of the device in MyApplication.device2, so each device keeps its own values;
 * nothing is sent to the device here. Each tap on the image flips the on/off flag, and the leave
 * and back seek bars set distances shown in steps of 100. Every change is written at once with
 * apply.
 */
package com.norsatra.frontier.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.norsatra.frontier.MyApplication
import tw.tih.anwo.R

/**
 * The device's geofence: whether it is on, and the distances from home at which leaving and coming
 * back count, kept for each device.
 */
abstract class GeofenceActivity : AppCompatActivity() {
  lateinit var leaveSeekBar: SeekBar
  lateinit var backSeekBar: SeekBar
  lateinit var leaveDistTv: TextView
  lateinit var backDistTv: TextView
  lateinit var enableImageView: ImageView

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.geofence)
    leaveSeekBar = findViewById(R.id.leave_seek_bar)
    backSeekBar = findViewById(R.id.back_seek_bar)
    leaveDistTv = findViewById(R.id.leave_dist_text_view)
    backDistTv = findViewById(R.id.back_dist_text_view)
    enableImageView = findViewById(R.id.enable_image_view)
    val dsn = (application as MyApplication).device2.dsn
    val preferences = getSharedPreferences("geofence", Context.MODE_PRIVATE)
    // A device with no saved values starts switched off, with both bars at progress 0.
    var enable = preferences.getBoolean("enable_$dsn", false)
    setButtonImages(enableImageView, enable)
    enableImageView.setOnClickListener {
      enable = !enable
      preferences.edit().putBoolean("enable_$dsn", enable).apply()
      setButtonImages(enableImageView, enable)
    }
    // Both bars share one setup; each triple holds a seek bar, its label and its preference key,
    // such as "leave_" followed by the serial number.
    listOf(Triple(leaveSeekBar, leaveDistTv, "leave_$dsn"), Triple(backSeekBar, backDistTv, "back_$dsn")).forEach { (seekBar, textView, key) ->
      seekBar.progress = preferences.getInt(key, 0)
      // Progress counts hundreds, so a progress of 7 is shown as 700 in the distance string.
      textView.text = getString(R.string.distance, seekBar.progress * 100)
      seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
          textView.text = getString(R.string.distance, progress * 100)
          // Saved on every change, whether or not the user made it.
          preferences.edit().putInt(key, progress).apply()
        }

        override fun onStartTrackingTouch(bar: SeekBar) {}

        override fun onStopTrackingTouch(bar: SeekBar) {}
      })
    }
    findViewById<View>(R.id.back_image_button).setOnClickListener { finish() }
  }

  /** Shows whether the geofence is on. */
  abstract fun setButtonImages(imageView: ImageView, enable: Boolean)
}
