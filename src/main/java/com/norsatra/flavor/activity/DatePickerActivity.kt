/*
 * Customizes the base date picker by applying its own theme, presetting the hour picker to the
 * current hour and hiding the 12-hour flag. On confirm it returns a Calendar built from the chosen
 * date and hour, with minutes and seconds zeroed, under the date extra.
 */
package com.norsatra.flavor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import java.util.Calendar

import tw.tih.anwo.R

class DatePickerActivity : com.norsatra.frontier.activity.DatePickerActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    // The theme is set before super.onCreate so it is in effect when the base inflates its views.
    setTheme(R.style.Theme_Orbis_TimePicker)
    super.onCreate(savedInstanceState)
    val c = Calendar.getInstance()
    val currentHour = c.get(Calendar.HOUR_OF_DAY)

    this.numberPicker.value = currentHour

    this.text12hFlag.visibility = View.INVISIBLE

    Log.d(TAG, "AnwoDatePickerActivity")
  }

  override fun setOnListener() {
    super.setOnListener()
    numberPicker.setOnValueChangedListener(null)
    confirmImageButton.setOnClickListener {
      // Clearing focus commits any value still being typed into a picker before the values are
      // read.
      datePicker.clearFocus()
      timePicker.clearFocus()
      numberPicker.clearFocus()
      val calendar = Calendar.getInstance()
      calendar.set(Calendar.YEAR, datePicker.year)
      // DatePicker.month is zero-based like Calendar.MONTH, so it is passed through unchanged.
      calendar.set(Calendar.MONTH, datePicker.month)
      calendar.set(Calendar.DATE, datePicker.dayOfMonth)
      calendar.set(Calendar.HOUR_OF_DAY, numberPicker.value)
      calendar.set(Calendar.MINUTE, 0)
      calendar.set(Calendar.SECOND, 0)
      val data = Intent()
      data.putExtra("date", calendar)
      setResult(Activity.RESULT_OK, data)
      finish()
    }
  }
}
