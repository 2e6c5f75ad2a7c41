/*
 * Edits one temperature, kept in tenths of a degree, and sends it under propertyKey, which a
 * subclass can replace along with titleId (HoldActivity uses the hold key and title). The starting
 * value comes from the device's tempOverrideStart and tempOverrideEnd, and the up and down buttons
 * step it within fixed bounds. Confirm sends the integer, closing on success and showing the
 * translated error otherwise. findViewsById runs before setDefaultTemp, which needs the views.
 */
package com.norsatra.frontier.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.norsatra.frontier.Constants
import com.norsatra.frontier.MyApplication
import com.norsatra.frontier.moudle.NorsaTraDevice
import com.norsatra.frontier.util.ErrorMessageTranslator
import tw.tih.anwo.R
import tw.tih.norsatra.AlertHelper

/**
 * Sets a temperature that overrides the program until its next period: half a degree a step in
 * ℃, one in ℉. The temperature is kept, and sent, in tenths of a degree.
 */
open class OverrideActivity : AppCompatActivity() {
  open val propertyKey = Constants.DEVICE_PROPERTIES_KEY_SET_OVERRIDE_TEMP
  open val titleId = R.string.override
  lateinit var device: NorsaTraDevice
  lateinit var startTempCustomTextView: TextView
  lateinit var endTempCustomTextView: TextView
  lateinit var defaultStartTempCustomTextView: TextView
  var isCelsius = true
  var temperature = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.override)
    device = (application as MyApplication).device2
    val deviceDetail = device.deviceDetail
    // Only "00" counts as Celsius; any other format uses the Fahrenheit steps and bounds.
    isCelsius = deviceDetail.tempFormat == "00"
    // Start holds the whole degrees and End the tenths, so 21 and 5 give 215, which is 21.5
    // degrees.
    temperature = deviceDetail.tempOverrideStart * 10 + deviceDetail.tempOverrideEnd
    findViewsById()
    findViewById<TextView>(R.id.title_text_view).setText(titleId)
    setDefaultTemp()
    findViewById<View>(R.id.up_image_button).setOnClickListener { changeTemperature(1) }
    findViewById<View>(R.id.down_image_button).setOnClickListener { changeTemperature(-1) }
    findViewById<View>(R.id.cancel_image_button).setOnClickListener { finish() }
    findViewById<View>(R.id.confirm_image_button).setOnClickListener {
      device.setProperty(propertyKey, temperature, { finish() },
          { AlertHelper.showErrorAlert(this, ErrorMessageTranslator.translate(it.message)) })
    }
  }

  open fun findViewsById() {
    startTempCustomTextView = findViewById(R.id.start_temp_text_view)
    endTempCustomTextView = findViewById(R.id.end_temp_text_view)
    defaultStartTempCustomTextView = findViewById(R.id.default_start_temperature_text_view)
  }

  /** Shows the temperature the screen opened with, in both views. */
  open fun setDefaultTemp() {
    setTempTexts()
    // Both halves are copied once when the screen opens, so this view keeps the starting value
    // while the other two follow the buttons, as in "21.5℃".
    defaultStartTempCustomTextView.text = "${startTempCustomTextView.text}${endTempCustomTextView.text}"
  }

  /** Shows the temperature: "21." and "5℃", or "70" and "℉". */
  open fun showTemp() = setTempTexts()

  private fun setTempTexts() {
    if (isCelsius) {
      // In Celsius, the tenths are split into whole degrees and one decimal digit, so 215 shows as
      // "21." and "5℃".
      startTempCustomTextView.text = "${temperature / 10}."
      endTempCustomTextView.text = "${temperature % 10}℃"
    } else {
      // In Fahrenheit the tenths digit is dropped by integer division, so 705 would show as 70.
      startTempCustomTextView.text = "${temperature / 10}"
      endTempCustomTextView.text = "℉"
    }
  }

  private fun changeTemperature(direction: Int) {
    // One step is 5 tenths, half a degree, in ℃ and 10 tenths, one degree, in ℉.
    val next = if (isCelsius) temperature + direction * 5 else temperature + direction * 10
    // The bounds are 5.0 to 35.0 ℃ and 41 to 95 ℉, in tenths; for example, 350 plus 5 stays at
    // 350. A starting value outside the bounds is pulled in on the first press.
    temperature = if (isCelsius) next.coerceIn(50, 350) else next.coerceIn(410, 950)
    showTemp()
  }
}
