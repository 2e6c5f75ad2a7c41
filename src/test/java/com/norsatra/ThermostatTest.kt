/*
 * Drives the thermostat screen under Robolectric. Each test writes hex device-info reports and the
 * program onto the stub device with setDatapoint, then moves the main looper on five seconds so
 * the screen reads the device again. The tests check the state panels and their texts, the screens
 * the buttons start and the power switch. The last test calls ProgramHelper directly to pin down
 * how the next period is chosen.
 */
package com.norsatra

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norsatra.flavor.activity.MainActivity
import com.norsatra.frontier.Constants
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPowerManager
import tw.tih.anwo.R
import tw.tih.norsatra.ProgramHelper
import tw.tih.norsatra.ProgramHelper.Period

@RunWith(RobolectricTestRunner::class)
class ThermostatTest {
  /** The device-info string (layout in DeviceDetail): 21.5 ℃ set, period 2. */
  private fun info(power: Int = 1, hold: Int = 0, override: Int = 0, boost: Int = 0, vacationStart: Int = 0, vacationEnd: Int = 0) =
      String.format("01140000%02x00021505%02x%02x%02x%02x%02x%02x%02x08", power, hold, override, boost,
          vacationStart % 256, vacationStart / 256, vacationEnd % 256, vacationEnd / 256)

  private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
  private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
  /**
   * Keeps the visible panels in a fixed order, so a test compares an ordered list, and program
   * beside vacation reads as two entries.
   */
  private fun MainActivity.panels() = listOf(R.id.program_relative_layout, R.id.vacation_relative_layout, R.id.hold_relative_layout,
      R.id.boost_relative_layout, R.id.override_relative_layout).filter { shown(it) }

  /** The screen reads the device again every 5 s. */
  private fun tick() = ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)

  @Test
  fun showsTheProgramAndEachStatePanel() {
    // With its defaults, info() fills the 17 two-digit hex fields the stub device reads. Field 4
    // is power 01, field 6 is period 02, and fields 7 and 8 are 0x15 and 0x05, the 21 and 5 of
    // 21.5 ℃. The hold, override and boost flags go in fields 9 to 11.
    val screen = Screens.thermostat(info())
    assertEquals(listOf(R.id.program_relative_layout), screen.panels())
    assertEquals(listOf("21.5 ℃", "P2"), listOf(screen.text(R.id.program_temperature_text_view), screen.text(R.id.period_text_view)))
    val device = screen.currentDevice.aylaDevice
    // Writes a report, lets the five-second re-read run and returns the panels then shown; the
    // stub's report hook leaves get_device_info itself untouched.
    fun state(info: String): List<Int> {
      device.setDatapoint(Constants.DEVICE_PROPERTIES_KEY_GET_DEVICE_INFO, info)
      tick()
      return screen.panels()
    }
    // With hold, override and boost all set, only the hold panel shows.
    assertEquals(listOf(R.id.hold_relative_layout), state(info(hold = 1, override = 1, boost = 2)))
    assertEquals("21.5 ℃", screen.text(R.id.hold_start_temp_text_view))
    assertEquals(listOf(R.id.boost_relative_layout), state(info(boost = 1)))
    assertEquals(screen.getString(R.string.boost_hour), screen.text(R.id.boost_hours_text_view))
    assertEquals("----", screen.text(R.id.boost_custom_text_view))
    assertEquals(listOf(R.id.override_relative_layout), state(info(override = 1)))
    assertEquals(listOf("21.5 ℃", "----"), listOf(screen.text(R.id.override_temperature_text_view), screen.text(R.id.override_hasta_text_view)))
    // Vacation with power on: the bare panel beside the program.
    assertEquals(listOf(R.id.program_relative_layout, R.id.vacation_relative_layout), state(info(vacationStart = 2, vacationEnd = 300)))
    assertFalse(screen.shown(R.id.al_custom_text_view))
    // The expected end is now plus 300 hours, taken before and after the report in case the day
    // turns between; MONTH counts from zero, hence the + 1.
    val before = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, 300) }
    // vacationEnd 300 goes in low byte first: 300 % 256 = 44 as 2c, then 300 / 256 = 1 as 01.
    assertEquals(listOf(R.id.vacation_relative_layout), state(info(power = 0, vacationStart = 2, vacationEnd = 300)))
    val after = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, 300) }
    assertTrue(screen.text(R.id.al_custom_text_view) in listOf(before, after).map { "${it.get(Calendar.YEAR)}/${it.get(Calendar.MONTH) + 1}/${it.get(Calendar.DATE)}" })
    assertFalse(screen.findViewById<View>(R.id.hold_image_button).isClickable)
    assertEquals(R.drawable.power_off, shadowOf(screen.findViewById<View>(R.id.power_image_view).background).createdFromResId)
    Screens.click(screen, R.id.power_image_view)
    assertEquals(Constants.DEVICE_PROPERTIES_VALUE_1, device.getProperty(Constants.DEVICE_PROPERTIES_KEY_SYS_POWER)!!.value)
    assertEquals(listOf(R.id.program_relative_layout), state(info()))
    assertTrue(screen.findViewById<View>(R.id.hold_image_button).isClickable)
  }

  @Test
  fun boostAndOverrideEndAtTheNextPeriodWrappingPastMidnight() {
    val screen = Screens.thermostat(info(boost = 2))
    // Both periods start at 23:30, so whatever the clock reads, the next period is 23:30, today or
    // after midnight, and the expected texts do not hang on when the test runs.
    screen.currentDevice.aylaDevice.setDatapoint(Constants.DEVICE_PROPERTIES_KEY_SET_PROGRAM, "23:30 20.0,23:30 21.0")
    tick()
    // The plural label goes with boost 2, and 01:30 lies two hours after 23:30, past midnight.
    assertEquals(listOf(screen.getString(R.string.boost_hours), "01:30"), listOf(screen.text(R.id.boost_hours_text_view), screen.text(R.id.boost_custom_text_view)))
    screen.currentDevice.aylaDevice.setDatapoint(Constants.DEVICE_PROPERTIES_KEY_GET_DEVICE_INFO, info(override = 1))
    tick()
    assertEquals("23:30", screen.text(R.id.override_hasta_text_view))
  }

  @Test
  fun buttonsOpenTheFlavorScreensAndPowerSwitches() {
    val screen = Screens.thermostat(info(vacationStart = 2, vacationEnd = 30))
    // nextStartedActivity also takes the intent off the queue, so each entry belongs to its own
    // click.
    val opened = listOf(R.id.program_image_button, R.id.vacation_image_button, R.id.boost_image_button, R.id.override_image_button,
        R.id.setting_image_button, R.id.hold_image_button, R.id.vacation_relative_layout, R.id.boost_relative_layout,
        R.id.override_relative_layout, R.id.hold_relative_layout).map {
      Screens.click(screen, it)
      shadowOf(screen).nextStartedActivity
    }
    assertEquals(listOf("ProgramTypeA", "Vacation", "Boost", "Override", "Setting", "Hold", "Vacation", "Boost", "Override", "Hold").map { "com.norsatra.flavor.activity.${it}Activity" },
        opened.map { it.component!!.className })
    // opened[1] comes from the vacation button; vacationStart 2 and vacationEnd 30 give 30 − 2 =
    // 28 hours between the extras, 28 × 3,600,000 ms.
    val start = opened[1].getSerializableExtra("START_CALENDER") as Calendar
    val end = opened[1].getSerializableExtra("END_CALENDER") as Calendar
    assertEquals(28 * 3600_000L, end.timeInMillis - start.timeInMillis)
    Screens.click(screen, R.id.power_image_view)
    assertEquals(Constants.DEVICE_PROPERTIES_VALUE_0, screen.currentDevice.aylaDevice.getProperty(Constants.DEVICE_PROPERTIES_KEY_SYS_POWER)!!.value)
    Screens.click(screen, R.id.help_view_group)
    assertEquals(Intent.ACTION_VIEW, shadowOf(screen).nextStartedActivity.action)
    // The wake lock is held while the screen is open; going back starts DeviceActivity, releases
    // it and finishes the screen.
    assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
    screen.onBackPressed()
    assertEquals("com.norsatra.flavor.activity.DeviceActivity", shadowOf(screen).nextStartedActivity.component!!.className)
    assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
    assertTrue(screen.isFinishing)
  }

  /** In Spanish, where the decimal mark is a comma, which also parts the periods. */
  @Test
  @Config(qualifiers = "es-rES")
  fun aSavedProgramGivesTheOverrideEnd() {
    val screen = Screens.thermostat(info(override = 1))
    assertEquals("----", screen.text(R.id.override_hasta_text_view))
    Screens.click(screen, R.id.program_image_button)
    val type = Screens.next<Activity>(screen)
    Screens.click(type, R.id.program_6_button)
    assertEquals("com.norsatra.flavor.activity.Program6SettingActivity", shadowOf(type).nextStartedActivity.component!!.className)
    Screens.click(type, R.id.program_4_button)
    val editor = Screens.next<Activity>(type)
    assertEquals("com.norsatra.flavor.activity.Program4SettingActivity", editor.javaClass.name)
    Screens.click(editor, R.id.confirm_image_button)
    assertEquals(editor.getString(R.string.program_input_error), Screens.alert())
    val rows = editor.findViewById<ViewGroup>(R.id.periods)
    assertEquals(4, rows.childCount)
    // Each of the four rows gets 6:45 and 20.5, typed with a point although the locale's decimal
    // mark is a comma.
    for (i in 0 until 4) {
      val row = rows.getChildAt(i) as ViewGroup
      (row.getChildAt(0) as TextView).text = "6:45"
      (row.getChildAt(1) as TextView).text = "20.5"
    }
    Screens.click(editor, R.id.confirm_image_button)
    assertTrue(editor.isFinishing)
    // The saved program pads the hour to 06:45 and joins the periods with commas.
    assertEquals(List(4) { "06:45 20.5" }.joinToString(","), screen.currentDevice.aylaDevice.getProperty(Constants.DEVICE_PROPERTIES_KEY_SET_PROGRAM)!!.value)
    tick()
    assertEquals("06:45", screen.text(R.id.override_hasta_text_view))
  }

  @Test
  fun nextPeriodIsTheFirstAfterNowAndWrapsPastMidnight() {
    // The periods are out of time order; the answers show nextPeriod goes by time of day, not list
    // position.
    val periods = ProgramHelper.parse("06:30 21.0,22:00 17.5,08:00 19.0,17:00 21.5")
    fun at(hour: Int, minute: Int) = ProgramHelper.nextPeriod(periods, Calendar.getInstance().apply {
      set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute) })
    // At 7:00 the answer is 8:00, though 22:00 comes earlier in the list.
    assertEquals(Period(8, 0), at(7, 0))
    assertEquals(Period(17, 0), at(8, 0))
    // At 23:00 nothing later remains that day, so the answer wraps to 6:30; at 0:00, 6:30 is
    // simply the first ahead.
    assertEquals(Period(6, 30), at(23, 0))
    assertEquals(Period(6, 30), at(0, 0))
    assertNull(ProgramHelper.nextPeriod(ProgramHelper.parse(null), Calendar.getInstance()))
  }
}
