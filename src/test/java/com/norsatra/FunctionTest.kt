/*
 * Opens each function screen of one thermostat from its main screen, then checks what the screen
 * shows, the limits its controls keep, and the property it writes back. info builds the status
 * string whose fields seed the screen, and screen makes the account and device with
 * Screens.thermostat before clicking the chosen button. sent reads back from the cloud's first
 * device, which is the only one each test sets up. pick drives the date and time dialogs by
 * checking the dialog's type, setting it, pressing OK and idling the looper.
 */
package com.norsatra

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import com.norsatra.flavor.activity.DatePickerActivity
import com.norsatra.flavor.activity.VacationActivity
import com.norsatra.frontier.Constants
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import tw.tih.anwo.R

/** Override, hold, boost, vacation and the date-hour picker, opened from the thermostat screen. */
@RunWith(RobolectricTestRunner::class)
class FunctionTest {
  /** A powered device; set temperature whole/tenths, format, boost hours, vacation start and end (hex, hours). */
  private fun info(whole: String = "15", tenths: String = "05", format: String = "00", boost: String = "00",
      start: String = "0000", end: String = "0000") = "011400${format}0100" + "01$whole${tenths}0000$boost$start${end}08"

  /**
   * Each pass of a loop that opens several screens needs its own address, because
   * Screens.thermostat signs up whatever address it is given.
   */
  private fun <T : Activity> screen(info: String, button: Int, email: String = "ann@example.com"): T {
    val main = Screens.thermostat(info, email)
    Screens.click(main, button)
    return Screens.next(main)
  }

  /**
   * Gives null when the property was never written, which is how a refused send is detected.
   */
  private fun sent(name: String) = Screens.cloud.devices[0].getProperty(name)?.value

  private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text

  private fun pick(type: Class<out Dialog>, set: (Dialog) -> Unit) {
    val dialog = ShadowDialog.getLatestDialog()
    assertEquals(type, dialog.javaClass)
    set(dialog)
    (dialog as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    // Idling lets the screen's dialog callback run before the next step reads the fields.
    ShadowLooper.idleMainLooper()
  }

  @Test
  fun overrideShowsTheSetTemperatureWithASmallerDecimalAndSendsTheNewOne() {
    // The default info has 15 hex as the whole part and 05 as the tenths, so the screen shows
    // 21.5℃.
    val override = screen<com.norsatra.flavor.activity.OverrideActivity>(info(), R.id.override_image_button)
    for (id in listOf(R.id.start_temp_text_view, R.id.default_start_temperature_text_view)) {
      val shown = text(override, id) as Spanned
      assertEquals("21.5℃", shown.toString())
      val span = shown.getSpans(0, shown.length, RelativeSizeSpan::class.java).single()
      // Only ".5℃", from index 3 onward, carries the single RelativeSizeSpan that draws it
      // smaller.
      assertEquals(3, shown.getSpanStart(span))
    }
    // One up step is half a degree, 21.5 to 22.0, while the default line keeps the device's value.
    Screens.click(override, R.id.up_image_button)
    assertEquals("22.0℃", text(override, R.id.start_temp_text_view).toString())
    assertEquals("21.5℃", text(override, R.id.default_start_temperature_text_view).toString())
    Screens.click(override, R.id.confirm_image_button)
    // The temperature is sent in tenths, so 22.0 becomes 220.
    assertEquals(220, sent(Constants.DEVICE_PROPERTIES_KEY_SET_OVERRIDE_TEMP))
    assertTrue(override.isFinishing)
  }

  @Test
  fun holdInFahrenheitStepsWholeDegreesUpToItsLimitAndSendsTheHeldOne() {
    // 5F hex is 95, and format 01 shows the value in ℉.
    val hold = screen<com.norsatra.flavor.activity.HoldActivity>(info("5F", "00", "01"), R.id.hold_image_button)
    assertEquals("95℉", text(hold, R.id.default_start_temperature_text_view).toString())
    Screens.click(hold, R.id.up_image_button)
    // 95℉ is the upper limit, so the up button leaves it unchanged.
    assertEquals("95℉", text(hold, R.id.start_temp_text_view).toString())
    Screens.click(hold, R.id.down_image_button)
    val shown = text(hold, R.id.start_temp_text_view) as Spanned
    assertEquals("94℉", shown.toString())
    // A whole Fahrenheit degree carries no smaller decimal span.
    assertEquals(0, shown.getSpans(0, shown.length, RelativeSizeSpan::class.java).size)
    Screens.click(hold, R.id.confirm_image_button)
    // This is also sent in tenths, so 94 becomes 940.
    assertEquals(940, sent(Constants.DEVICE_PROPERTIES_KEY_SET_HOLD_TEMP))
    assertTrue(hold.isFinishing)
  }

  @Test
  fun celsiusStepsHalfDegreesBetweenFiveAndThirtyFive() {
    // 22 hex with 05 tenths is 34.5℃.
    val override = screen<Activity>(info("22", "05"), R.id.override_image_button)
    repeat(2) { Screens.click(override, R.id.up_image_button) }
    // 34.5 plus two half steps stops at 35.0, the upper limit.
    assertEquals("35.0℃", text(override, R.id.start_temp_text_view).toString())
    repeat(61) { Screens.click(override, R.id.down_image_button) }
    // From 35.0, 60 half steps reach 5.0, and the 61st shows that the lower limit holds.
    assertEquals("5.0℃", text(override, R.id.start_temp_text_view).toString())
  }

  @Test
  fun boostStartsAtTheDeviceHoursAndSendsTheChosenOnes() {
    // Boost 02 in the status preselects the second of the three hour buttons.
    val boost = screen<com.norsatra.flavor.activity.BoostActivity>(info(boost = "02"), R.id.boost_image_button)
    val buttons = listOf(R.id.boost_1_button, R.id.boost_2_button, R.id.boost_3_button).map { boost.findViewById<View>(it) }
    assertEquals(listOf(false, true, false), buttons.map { it.isSelected })
    Screens.click(boost, R.id.boost_3_button)
    // Selecting one button deselects the other two.
    assertEquals(listOf(false, false, true), buttons.map { it.isSelected })
    Screens.click(boost, R.id.confirm_image_button)
    // Boost is sent as a plain hour count.
    assertEquals(3, sent(Constants.DEVICE_PROPERTIES_KEY_SET_BOOST))
    assertTrue(boost.isFinishing)
  }

  @Test
  fun vacationStartsAtTheDeviceDatesTakesAnHourFromTheDialogsAndSendsHoursFromNow() {
    // The expectations below read start 0500 as 5 hours from now and end 3000 as 48 hours from
    // now.
    val vacation = screen<VacationActivity>(info(start = "0500", end = "3000"), R.id.vacation_image_button)
    val inHours = { h: Int -> Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, h) } }
    assertEquals(vacation.formatCalenderToString(inHours(5)), text(vacation, R.id.start_date_text_view).toString())
    assertEquals(vacation.formatCalenderToString(inHours(48)), text(vacation, R.id.end_date_text_view).toString())
    Screens.click(vacation, R.id.start_date_text_view)
    pick(DatePickerDialog::class.java) { (it as DatePickerDialog).updateDate(2031, 0, 2) }
    pick(TimePickerDialog::class.java) { (it as TimePickerDialog).updateTime(7, 45) }
    // The dialogs chose 7:45 but the field shows 07:00, so only the hour is kept; Calendar months
    // start at 0, which is why month 0 shows as 1.
    assertEquals("2031/1/2 07:00", text(vacation, R.id.start_date_text_view).toString())
    Screens.click(vacation, R.id.confirm_image_button)
    val target = Calendar.getInstance().apply { set(2031, 0, 2, 7, 0, 0) }.timeInMillis
    val hours = sent(Constants.DEVICE_PROPERTIES_KEY_SET_VACATION_START) as Int
    // The sent hours, as milliseconds, must be at least the time left until 07:00 on that day and
    // at most one hour more, so a part hour is rounded up.
    assertTrue(hours * 3600000L - (target - System.currentTimeMillis()) in 0..3600000)
    // The end date was not touched, so it keeps the device's 48 hours.
    assertEquals(48, sent(Constants.DEVICE_PROPERTIES_KEY_SET_VACATION_END))
    assertTrue(vacation.isFinishing)
  }

  @Test
  fun vacationWithoutDeviceDatesStartsNowAndRefusesAnUnreadableDate() {
    val vacation = screen<VacationActivity>(info(), R.id.vacation_image_button)
    val now = vacation.formatCalenderToString(Calendar.getInstance())
    // With zero vacation fields, both dates show the current time.
    assertEquals(listOf(now, now), listOf(R.id.start_date_text_view, R.id.end_date_text_view).map { text(vacation, it).toString() })
    Screens.type(vacation, R.id.end_date_text_view, "next summer")
    Screens.click(vacation, R.id.confirm_image_button)
    assertEquals(vacation.getString(R.string.vacation_date_error), Screens.alert())
    assertEquals(null, sent(Constants.DEVICE_PROPERTIES_KEY_SET_VACATION_START))
    // An unparseable end date raises an alert, sends nothing and leaves the screen open.
    assertFalse(vacation.isFinishing)
  }

  @Test
  fun aDeviceErrorShowsItsMessageAndKeepsTheScreenOpen() {
    for (button in listOf(R.id.override_image_button, R.id.boost_image_button, R.id.vacation_image_button)) {
      val activity = screen<Activity>(info(), button, "u$button@example.com")
      // Removing the only device makes the confirm's send fail.
      Screens.cloud.removeDevice(Screens.cloud.devices[0].dsn)
      Screens.click(activity, R.id.confirm_image_button)
      assertEquals("AC01 is not registered", Screens.alert())
      assertFalse(activity.isFinishing)
    }
  }

  @Test
  fun datePickerStartsAtThisHourAndReturnsTheChosenDayAndHour() {
    val vacation = screen<VacationActivity>(info(), R.id.vacation_image_button)
    val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    // The picker is started for a result with the start request code.
    vacation.startActivityForResult(Intent(vacation, DatePickerActivity::class.java), Constants.INTENT_DATE_TYPE_START)
    val picker = Screens.next<DatePickerActivity>(vacation)
    // The picker may have read the clock just before or just after the test did, so either hour is
    // accepted.
    assertTrue(picker.numberPicker.value in setOf(hour, Calendar.getInstance().get(Calendar.HOUR_OF_DAY)))
    assertEquals(View.INVISIBLE, picker.text12hFlag.visibility)
    picker.datePicker.updateDate(2031, 4, 6)
    picker.numberPicker.value = 9
    Screens.click(picker, R.id.confirm_image_button)
    assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
    val date = shadowOf(picker).resultIntent.getSerializableExtra("date") as Calendar
    // Month 4 is May in Calendar, and minutes and seconds come back as zero.
    assertEquals(listOf(2031, 4, 6, 9, 0, 0), listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND).map { date.get(it) })
    assertTrue(picker.isFinishing)
  }
}
