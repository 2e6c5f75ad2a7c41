/*
 * Lets the user pick a boost of one to three hours for the device stored in MyApplication.device2
 * and send it. The three buttons act as one single-choice group: the tapped index plus one is kept
 * in hours, and confirm sends that number under set_boost. The screen closes on success and shows
 * the translated error on failure.
 */
package com.norsatra.frontier.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.norsatra.frontier.Constants
import com.norsatra.frontier.MyApplication
import com.norsatra.frontier.util.ErrorMessageTranslator
import tw.tih.anwo.R
import tw.tih.norsatra.AlertHelper

/** Heats for one, two or three hours, whatever the program says. */
open class BoostActivity : AppCompatActivity() {
  private var hours = 1

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.boost)
    val buttons = listOf<View>(findViewById(R.id.boost_1_button), findViewById(R.id.boost_2_button), findViewById(R.id.boost_3_button))
    val device = (application as MyApplication).device2
    // The device's current boost clock preselects a button; values outside one to three are
    // clamped, so 0 shows as 1 and 5 as 3.
    hours = device.deviceDetail.newBoostClock.toInt().coerceIn(1, 3)
    buttons.forEachIndexed { i, button ->
      button.isSelected = i + 1 == hours
      button.setOnClickListener {
        hours = i + 1
        // Only the tapped button stays selected, because each view is compared by identity and the
        // other two are cleared.
        buttons.forEach { it.isSelected = it == button }
      }
    }
    findViewById<View>(R.id.cancel_image_button).setOnClickListener { finish() }
    findViewById<View>(R.id.confirm_image_button).setOnClickListener {
      device.setProperty(Constants.DEVICE_PROPERTIES_KEY_SET_BOOST, hours, { finish() },
          { AlertHelper.showErrorAlert(this, ErrorMessageTranslator.translate(it.message)) })
    }
  }
}
