/*
 * Extends the base vacation screen to show dates as year/month/day with the hour and ":00", and to
 * pick them through a date dialog followed by a time dialog. setDefaultDay fills both fields from
 * two Calendar extras, or from the current time. formatCalenderToString builds the text for
 * display and for getStringDate. getDate parses that text back with a padded pattern.
 * goDatePickerActivity writes the chosen value into the start or end field, depending on the type
 * it is given.
 */
package com.norsatra.flavor.activity

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import com.norsatra.frontier.Constants
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class VacationActivity : com.norsatra.frontier.activity.VacationActivity() {

    companion object {

        const val START_CALENDER = "START_CALENDER"
        const val END_CALENDER = "END_CALENDER"
    }

    override fun setDefaultDay() {
        val startDateCalendar =
            intent?.getSerializableExtra(START_CALENDER) as? Calendar
        val endDateCalendar = intent?.getSerializableExtra(END_CALENDER) as? Calendar
        // If either extra is missing or not a Calendar, both fields show the current time, so a
        // start date sent alone is ignored.
        if (startDateCalendar == null || endDateCalendar == null) {
            val now = Calendar.getInstance()
            startDateTextView.text = formatCalenderToString(now)
            endDateTextView.text = formatCalenderToString(now)
        } else {
            startDateTextView.text = formatCalenderToString(startDateCalendar)
            endDateTextView.text = formatCalenderToString(endDateCalendar)
        }
    }

    override fun formatCalenderToString(calendar: Calendar): String {
        val year= calendar.get(Calendar.YEAR).toString()
        // Calendar months start at 0. For example, MONTH 2, DAY 5, HOUR 9 gives ".../3/5 09:00".
        // Month and day are not padded, and minutes are always dropped.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = String.format("%02d:00", calendar.get(Calendar.HOUR_OF_DAY))
        return "$year/$month/$day $hour"
    }

    override fun getStringDate(calendar: Calendar): String {
        return formatCalenderToString(calendar)
    }

    /**
     * SimpleDateFormat accepts one-digit numbers for MM and dd, so text from
     * formatCalenderToString parses back. A ParseException is logged and gives null.
     */
    override fun getDate(date: String) : Date? {
        val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        return try {
            simpleDateFormat.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
    }

    override fun goDatePickerActivity(type: Int) {
        // Counts calls to the date listener so a repeated callback from the same dialog does not
        // open a second time picker.
        var resultCount = 0
        // The current time, not the date already shown, sets the starting values of both pickers.
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, month, day ->
            resultCount++
            if (resultCount > 1) {
                return@OnDateSetListener
            }

            val timePickerDialog = TimePickerDialog(this, TimePickerDialog.OnTimeSetListener {
                    // The chosen minute is ignored and 0 is written. For example, picker month 11,
                    // day 3, hour 7 gives ".../12/3 07:00".
                    timePicker, hour, minute -> val strDate = String.format("%d/%d/%d %02d:%02d", year, month + 1, day, hour, 0)
                // A type matching neither constant leaves both fields unchanged.
                when (type) {
                    Constants.INTENT_DATE_TYPE_START -> startDateTextView.text = strDate
                    Constants.INTENT_DATE_TYPE_END -> endDateTextView.text = strDate
                }
            },
            // 當初picker calendar hour and minute
            calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true)
            // 是否為24小時制
            timePickerDialog.show()
        },
        // 當初picker calendar year month date
        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        datePickerDialog.show()
    }
}
