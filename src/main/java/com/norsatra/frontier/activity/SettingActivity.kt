/*
 * Looks up the four setting buttons, lets the subclass show which apply, then makes each button
 * open its screen. Each click builds the intent and adds the device's format, temperatures and
 * calibration state, read at that moment from the device's last report.
 */
package com.norsatra.frontier.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.norsatra.frontier.MyApplication
import tw.tih.anwo.R

/** The device's settings: unit, name, calibration and sharing. */
abstract class SettingActivity : AppCompatActivity() {
  lateinit var conversionImageButton: View
  lateinit var editNameImageButton: View
  lateinit var setUpImageButton: View
  lateinit var shareImageButton: View

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.setting)
    // These run in this order because the listeners read the lateinit buttons, which must be found
    // first.
    findViewsById()
    setButtonImages()
    setOnListener()
  }

  open fun findViewsById() {
    conversionImageButton = findViewById(R.id.conversion_image_button)
    editNameImageButton = findViewById(R.id.edit_name_image_button)
    setUpImageButton = findViewById(R.id.set_up_image_button)
    shareImageButton = findViewById(R.id.share_image_button)
  }

  /** Shows which buttons the user can use. */
  abstract fun setButtonImages()

  open fun setOnListener() {
    open(conversionImageButton, ConversionActivity::class.java)
    open(editNameImageButton, EditNameActivity::class.java)
    open(setUpImageButton, SetUpActivity::class.java)
    open(shareImageButton, ShareActivity::class.java)
    findViewById<View>(R.id.back_image_button).setOnClickListener { finish() }
  }

  private fun open(button: View, target: Class<*>) {
    button.setOnClickListener {
      val intent = Intent(this, target)
      // The extras are read at click time, so each screen gets the latest values the device holds.
      putExtra(intent)
      startActivity(intent)
    }
  }

  /** Adds the device's unit, temperature and calibration, which the settings screens read. */
  fun putExtra(intent: Intent) {
    val deviceDetail = (application as MyApplication).device2.deviceDetail
    // isCelsius is true only for format "00", while startTemp and endTemp carry the report's
    // fields 1 and 2 as two-digit hex strings.
    intent.putExtra("isCelsius", deviceDetail.tempFormat == "00")
        .putExtra("startTemp", deviceDetail.startTemp)
        .putExtra("endTemp", deviceDetail.endTemp)
        .putExtra("calibrationState", deviceDetail.calibrationState)
  }
}
