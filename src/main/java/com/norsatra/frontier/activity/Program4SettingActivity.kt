/*
 * Builds one row per period with a time field and a temperature field, fills the rows from the
 * program saved on the device, and on confirm checks every row and writes all of them back as one
 * comma-joined string. The period count is read only in onCreate and save, after construction, so
 * a subclass's override sets both the number of rows and the length that is saved.
 */
package com.norsatra.frontier.activity

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.norsatra.frontier.Constants
import com.norsatra.frontier.MyApplication
import com.norsatra.frontier.util.ErrorMessageTranslator
import java.util.Locale
import tw.tih.anwo.R
import tw.tih.norsatra.AlertHelper

/**
 * Edits the day's program, periodCount periods of a start time and a temperature, and saves it on
 * the device in the form ProgramHelper reads.
 */
open class Program4SettingActivity : AppCompatActivity() {
  open val periodCount = 4
  private val timeEditTexts = mutableListOf<EditText>()
  private val temperatureEditTexts = mutableListOf<EditText>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.program_setting)
    val device = (application as MyApplication).device2
    val saved = device.aylaDevice.getProperty(Constants.DEVICE_PROPERTIES_KEY_SET_PROGRAM)?.value?.toString().orEmpty().split(",")
    val periods = findViewById<LinearLayout>(R.id.periods)
    for (i in 0 until periodCount) {
      val row = LinearLayout(this)
      timeEditTexts.add(addEditText(row, R.string.program_time_hint, InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_TIME))
      temperatureEditTexts.add(addEditText(row, R.string.program_temperature_hint, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL))
      // Fields fill only when the saved list has exactly periodCount entries, each a time and a
      // temperature, so a six-period program opened here leaves every row blank.
      saved.getOrNull(i)?.trim()?.split(" ")?.takeIf { it.size == 2 && saved.size == periodCount }?.let {
        timeEditTexts[i].setText(it[0])
        temperatureEditTexts[i].setText(it[1])
      }
      periods.addView(row)
    }
    findViewById<View>(R.id.cancel_image_button).setOnClickListener { finish() }
    findViewById<View>(R.id.confirm_image_button).setOnClickListener { save() }
  }

  private fun addEditText(row: LinearLayout, hintId: Int, type: Int) =
      EditText(this).apply {
        setHint(hintId)
        inputType = type
        // Zero width with weight 1 makes the two fields split the row equally.
        row.addView(this, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
      }

  private fun save() {
    val program = (0 until periodCount).map {
      val time = TIME.matchEntire(timeEditTexts[it].text.toString().trim())
      val temperature = temperatureEditTexts[it].text.toString().trim().toDoubleOrNull()
      // This returns from save itself at the first bad row, so nothing is sent unless every row is
      // valid.
      if (time == null || temperature == null) return AlertHelper.showErrorAlert(this, R.string.program_input_error)
      // Locale.ROOT keeps a decimal point, so the comma stays the only separator: "7:05" and "21"
      // become "07:05 21.0".
      String.format(Locale.ROOT, "%02d:%s %.1f", time.groupValues[1].toInt(), time.groupValues[2], temperature)
    }
    (application as MyApplication).device2.setProperty(Constants.DEVICE_PROPERTIES_KEY_SET_PROGRAM, program.joinToString(","),
        { finish() }, { AlertHelper.showErrorAlert(this, ErrorMessageTranslator.translate(it.message)) })
  }

  companion object {
    private val TIME = Regex("([01]?\\d|2[0-3]):([0-5]\\d)")
  }
}
