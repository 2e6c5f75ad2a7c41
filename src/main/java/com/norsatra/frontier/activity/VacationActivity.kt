package com.norsatra.frontier.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.norsatra.frontier.Constants
import com.norsatra.frontier.MyApplication
import com.norsatra.frontier.util.ErrorListener
import com.norsatra.frontier.util.ErrorMessageTranslator
import java.util.Calendar
import java.util.Date
import tw.tih.anwo.R
import tw.tih.norsatra.AlertHelper

/** Sets a vacation: its start and end go to the device in hours from now. */
abstract class VacationActivity : AppCompatActivity() {
  lateinit var startDateTextView: TextView
  lateinit var endDateTextView: TextView

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.vacation)
    startDateTextView = findViewById(R.id.start_date_text_view)
    endDateTextView = findViewById(R.id.end_date_text_view)
    setDefaultDay()
    startDateTextView.setOnClickListener { goDatePickerActivity(Constants.INTENT_DATE_TYPE_START) }
    endDateTextView.setOnClickListener { goDatePickerActivity(Constants.INTENT_DATE_TYPE_END) }
    findViewById<View>(R.id.cancel_image_button).setOnClickListener { finish() }
    findViewById<View>(R.id.confirm_image_button).setOnClickListener { saveVacation() }
  }

  /** Fills both date fields. */
  abstract fun setDefaultDay()

  abstract fun formatCalenderToString(calendar: Calendar): String

  abstract fun getStringDate(calendar: Calendar): String

  /** The date a field shows, or null when it cannot be read. */
  abstract fun getDate(date: String): Date?

  /** Lets the user choose the date of the field of type, INTENT_DATE_TYPE_START or _END. */
  abstract fun goDatePickerActivity(type: Int)

  private fun saveVacation() {
    val start = getDate(startDateTextView.text.toString())
    val end = getDate(endDateTextView.text.toString())
    if (start == null || end == null) return AlertHelper.showErrorAlert(this, R.string.vacation_date_error)
    val device = (application as MyApplication).device2
    val error = ErrorListener { AlertHelper.showErrorAlert(this, ErrorMessageTranslator.translate(it.message)) }
    device.setProperty(Constants.DEVICE_PROPERTIES_KEY_SET_VACATION_START, hoursFromNow(start), {
      device.setProperty(Constants.DEVICE_PROPERTIES_KEY_SET_VACATION_END, hoursFromNow(end), { finish() }, error)
    }, error)
  }

  companion object {
    /** Whole hours from now to date, rounded up; 0 for a time already past. */
    fun hoursFromNow(date: Date): Int =
        Math.ceil((date.time - System.currentTimeMillis()) / 3600000.0).toInt().coerceAtLeast(0)
  }
}
