/*
 * Holds a date picker, a time picker and an hour picker that runs from 0 to 23, with a label
 * beside the hour that shows am or pm as it changes. The public fields are set in onCreate before
 * setOnListener runs, so a subclass overriding setOnListener can use them. This class only makes
 * cancel close the screen; confirm is left for subclasses to wire.
 */
package com.norsatra.frontier.activity

import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AppCompatActivity
import tw.tih.anwo.R

/** Chooses a date and an hour; text12hFlag tells the hour's half of the day. */
open class DatePickerActivity : AppCompatActivity() {
  lateinit var datePicker: DatePicker
  lateinit var timePicker: TimePicker
  lateinit var numberPicker: NumberPicker
  lateinit var text12hFlag: TextView
  lateinit var confirmImageButton: View

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.date_picker)
    datePicker = findViewById(R.id.date_picker)
    timePicker = findViewById(R.id.time_picker)
    numberPicker = findViewById(R.id.number_picker)
    text12hFlag = findViewById(R.id.text_12h_flag)
    confirmImageButton = findViewById(R.id.confirm_image_button)
    numberPicker.minValue = 0
    numberPicker.maxValue = 23
    setOnListener()
  }

  open fun setOnListener() {
    // Hours 0 to 11 show am and 12 to 23 show pm, so midnight (0) reads am and noon (12) reads pm.
    numberPicker.setOnValueChangedListener { _, _, hour -> text12hFlag.setText(if (hour < 12) R.string.am else R.string.pm) }
    findViewById<View>(R.id.cancel_image_button).setOnClickListener { finish() }
  }

  companion object {
    const val TAG = "DatePickerActivity"
  }
}
