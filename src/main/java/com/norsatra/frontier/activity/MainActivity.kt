/*
 * Shows and controls the device stored in MyApplication.device2. onCreate reads that device and
 * its DeviceDetail once, finds the views and then wires the buttons. From onResume the refresher
 * runs refreshDevice at once and then every REFRESH_MILLIS until onPause removes it. refreshDevice
 * sets the name and leaves reading and drawing the rest of the state to the subclass's
 * handleDeviceDetail and handlerPeriod. The power button sends the opposite of the last power
 * state read; the other buttons open the program, vacation, boost, override, hold and setting
 * screens.
 */
package com.norsatra.frontier.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.norsatra.frontier.Constants
import com.norsatra.frontier.MyApplication
import com.norsatra.frontier.Util
import com.norsatra.frontier.moudle.DeviceDetail
import com.norsatra.frontier.moudle.NorsaTraDevice
import com.norsatra.frontier.util.ErrorMessageTranslator
import java.util.Calendar
import java.util.Date
import tw.tih.anwo.R
import tw.tih.norsatra.AlertHelper

/**
 * The thermostat screen of the device the user opened: its state, read again every few seconds
 * while the screen is shown, and the buttons to change it.
 */
abstract class MainActivity : AppCompatActivity() {
  /**
   * Set in onCreate from the application, so it is the device chosen on the device list.
   */
  lateinit var currentDevice: NorsaTraDevice
  /**
   * Taken from currentDevice once; the power button and handlerPeriod read whatever this object
   * holds at the time.
   */
  lateinit var deviceDetail: DeviceDetail
  lateinit var deviceNameTextView: TextView
  lateinit var temperatureTextView: TextView
  lateinit var heatCoolImageView: View
  lateinit var lanModeTextView: TextView
  lateinit var powerImageView: View
  lateinit var periodImageView: View
  lateinit var programImageButton: View
  lateinit var vacationImageButton: View
  lateinit var boostImageButton: View
  lateinit var overrideImageButton: View
  lateinit var settingImageButton: View
  lateinit var holdImageButton: View
  lateinit var vacationRelativeLayout: ViewGroup
  lateinit var holdRelativeLayout: ViewGroup
  lateinit var boostRelativeLayout: ViewGroup
  lateinit var overrideRelativeLayout: ViewGroup
  lateinit var showVacationImageButton: View
  lateinit var showHoldImageButton: View
  lateinit var showBoostImageButton: View
  lateinit var showOverrideImageButton: View
  lateinit var alCustomTextView: TextView
  lateinit var holdStartTempCustomTextView: TextView
  lateinit var boostHoursTextView: TextView
  lateinit var boostCustomTextView: TextView
  private val handler = Handler(Looper.getMainLooper())
  /**
   * Reposts itself after each refresh, so a single post in onResume keeps the screen updating
   * while it is shown.
   */
  private val refresher = object : Runnable {
    override fun run() {
      refreshDevice()
      handler.postDelayed(this, REFRESH_MILLIS)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    Util.restartAppIfPermissionIsRevoked(this)
    setContentView(R.layout.main)
    currentDevice = (application as MyApplication).device2
    deviceDetail = currentDevice.deviceDetail
    findViewsById()
    setOnListener()
  }

  override fun onResume() {
    super.onResume()
    // The first refresh runs as soon as the main looper reaches it, not after a delay.
    handler.post(refresher)
  }

  override fun onPause() {
    super.onPause()
    // Removing the pending runnable stops the cycle, since each run only schedules the next one.
    handler.removeCallbacks(refresher)
  }

  open fun findViewsById() {
    deviceNameTextView = findViewById(R.id.device_name_bar)
    temperatureTextView = findViewById(R.id.temperature_text_view)
    heatCoolImageView = findViewById(R.id.heat_cool_image_view)
    lanModeTextView = findViewById(R.id.lan_mode_text_view)
    powerImageView = findViewById(R.id.power_image_view)
    periodImageView = findViewById(R.id.period_image_view)
    programImageButton = findViewById(R.id.program_image_button)
    vacationImageButton = findViewById(R.id.vacation_image_button)
    boostImageButton = findViewById(R.id.boost_image_button)
    overrideImageButton = findViewById(R.id.override_image_button)
    settingImageButton = findViewById(R.id.setting_image_button)
    holdImageButton = findViewById(R.id.hold_image_button)
    vacationRelativeLayout = findViewById(R.id.vacation_relative_layout)
    holdRelativeLayout = findViewById(R.id.hold_relative_layout)
    boostRelativeLayout = findViewById(R.id.boost_relative_layout)
    overrideRelativeLayout = findViewById(R.id.override_relative_layout)
    // The whole vacation, hold, boost and override areas act as second buttons for their screens,
    // so these fields point to the same views as the layouts above.
    showVacationImageButton = vacationRelativeLayout
    showHoldImageButton = holdRelativeLayout
    showBoostImageButton = boostRelativeLayout
    showOverrideImageButton = overrideRelativeLayout
    alCustomTextView = findViewById(R.id.al_custom_text_view)
    holdStartTempCustomTextView = findViewById(R.id.hold_start_temp_text_view)
    boostHoursTextView = findViewById(R.id.boost_hours_text_view)
    boostCustomTextView = findViewById(R.id.boost_custom_text_view)
  }

  open fun setOnListener() {
    powerImageView.setOnClickListener {
      // Toggles from the last state read: when power is on it sends 0, when off it sends 1. The
      // success callback refreshes at once rather than waiting for the next timer tick.
      val power = if (deviceDetail.isSystemPower) Constants.DEVICE_PROPERTIES_VALUE_0 else Constants.DEVICE_PROPERTIES_VALUE_1
      currentDevice.setProperty(Constants.DEVICE_PROPERTIES_KEY_SYS_POWER, power, { refreshDevice() },
          { AlertHelper.showErrorAlert(this, ErrorMessageTranslator.translate(it.message)) })
    }
    open(ProgramTypeAActivity::class.java, programImageButton)
    open(VacationActivity::class.java, vacationImageButton, showVacationImageButton)
    open(BoostActivity::class.java, boostImageButton, showBoostImageButton)
    open(OverrideActivity::class.java, overrideImageButton, showOverrideImageButton)
    open(HoldActivity::class.java, holdImageButton, showHoldImageButton)
    open(SettingActivity::class.java, settingImageButton)
  }

  private fun open(target: Class<*>, vararg buttons: View) {
    // Every view given opens the same screen; program and setting are wired with a single view
    // each.
    buttons.forEach { button -> button.setOnClickListener { startActivity(Intent(this, target)) } }
  }

  /** Reads the device's state and shows it. */
  open fun refreshDevice() {
    // Falls back to the default device name when the property or its value is missing.
    deviceNameTextView.text = currentDevice.aylaDevice.getProperty(Constants.DEVICE_PROPERTIES_KEY_SYS_DEVICE_NAME)?.value?.toString()
        ?: getString(R.string.default_device_name)
    handleDeviceDetail()
    handlerPeriod(deviceDetail.period)
  }

  /** Reads currentDevice's state into deviceDetail and shows each part of it. */
  abstract fun handleDeviceDetail()

  abstract fun setDefaultScreenBeforeUpdate()

  open fun setTemperatureStatus(deviceDetail: DeviceDetail) {
    // A tempFormat of "01" shows ℉ and any other value shows ℃, with one decimal in the default
    // locale, as in "21.5 ℃".
    temperatureTextView.text = String.format("%.1f %s", deviceDetail.temperature, if (deviceDetail.tempFormat == "01") "℉" else "℃")
  }

  open fun setHeatCoolStatus(deviceDetail: DeviceDetail) {
    // INVISIBLE keeps the icon's space in the layout, so the views around it do not shift.
    heatCoolImageView.visibility = if (deviceDetail.isHeatOrCoolOn) View.VISIBLE else View.INVISIBLE
  }

  abstract fun setVacationStatus(deviceDetail: DeviceDetail)

  abstract fun setHoldStatus(deviceDetail: DeviceDetail)

  abstract fun setboostStatus(deviceDetail: DeviceDetail)

  abstract fun setOverrideStatus(deviceDetail: DeviceDetail)

  abstract fun setPowerStatus(deviceDetail: DeviceDetail)

  open fun setLanOrCloudMode() {
    lanModeTextView.setText(if (currentDevice.aylaDevice.isLanModeActive) R.string.lan_mode else R.string.cloud_mode)
  }

  /** Shows the program period running now. */
  abstract fun handlerPeriod(period: Int)

  abstract fun formatCalenderToString(calendar: Calendar): String

  /** The time hoursFromNow hours after date, as the device counts vacation times. */
  fun getCalender(hoursFromNow: Int, date: Date): Calendar =
      Calendar.getInstance().apply {
        time = date
        // Adding to HOUR_OF_DAY carries into the date, so 20:00 plus 6 hours gives 02:00 on the
        // next day, and a negative count goes back in time.
        add(Calendar.HOUR_OF_DAY, hoursFromNow)
      }

  companion object {
    /**
     * Five seconds between reads while the screen is shown.
     */
    const val REFRESH_MILLIS = 5000L
  }
}
