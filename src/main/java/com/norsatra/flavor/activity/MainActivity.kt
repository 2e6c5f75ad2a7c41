/*
 * Specializes the shared portrait main screen for this flavor. It draws the current device detail
 * into a program panel and into vacation, hold, boost and override status panels. It also sends
 * launches of shared activities to this flavor's subclasses. handleDeviceDetail runs each update
 * in a set order: setDefaultScreenBeforeUpdate resets every panel, each set*Status call then shows
 * its own panel, and the program panel is hidden if any mode panel ended up shown. refreshDevice
 * separately fetches the next program period into nextPeriod, which feeds the boost and override
 * end-time labels; until it arrives those labels show "----".
 */
package com.norsatra.flavor.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.forEach
import com.norsatra.frontier.Util
import com.norsatra.frontier.activity.portrait.PortraitMainActivity
import com.norsatra.frontier.moudle.DeviceDetail
import java.util.Calendar
import java.util.Date
import tw.tih.anwo.R
import tw.tih.norsatra.ProgramHelper

class MainActivity : PortraitMainActivity() {
    private lateinit var programRelativeLayout: ViewGroup
    private lateinit var programTemperatureTextView: TextView
    private lateinit var periodTextView: TextView
    private lateinit var helpViewGroup: ViewGroup
    /**
     * Next program period from ProgramHelper. It stays null until the first refreshDevice callback
     * delivers one, and it is null again whenever the callback delivers none; both end-time labels
     * fall back to "----" while it is null.
     */
    private var nextPeriod: ProgramHelper.Period? = null

    /**
     * Runs the base refresh, then asks ProgramHelper for the next period of currentDevice. The
     * result is stored and both end-time labels are redrawn from it. Any error passed to the
     * callback is ignored.
     */
    override fun refreshDevice() {
        super.refreshDevice()
        ProgramHelper.getNextPeriodWith(currentDevice) { period: ProgramHelper.Period?, _: Exception? ->
            Log.d(TAG, "nextPeriod: $period")
            nextPeriod = period
            setOverrideHasta()
            // This writes the boost end text even when the boost panel is hidden; only the panel's
            // visibility decides whether it is seen.
            setboostHasta()
        }
    }

    override fun findViewsById() {
        super.findViewsById()
        // The base class's show*ImageButton properties are pointed at the whole status panels
        // rather than at separate buttons.
        showVacationImageButton = vacationRelativeLayout
        showBoostImageButton = boostRelativeLayout
        showHoldImageButton = holdRelativeLayout
        showOverrideImageButton = overrideRelativeLayout
        programRelativeLayout = findViewById(R.id.program_relative_layout)
        // The temperature and period views are looked up inside the program panel, not across the
        // whole activity.
        programTemperatureTextView = programRelativeLayout.findViewById(R.id.program_temperature_text_view)
        periodTextView = programRelativeLayout.findViewById(R.id.period_text_view)
        helpViewGroup = findViewById(R.id.help_view_group)
    }

    override fun setOnListener() {
        super.setOnListener()
        // Opens the help page through an implicit ACTION_VIEW intent. It has no explicit
        // component, so changeTargetActivity leaves it unchanged.
        helpViewGroup.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor-help.example/calefaccion/inteligentes/resultado_nuevo.html?c=2216&u=1"))
            startActivity(intent)
        }
    }

    override fun handleDeviceDetail() {
        // The field must be set first, because setDefaultScreenBeforeUpdate reads the field rather
        // than a parameter.
        deviceDetail = currentDevice.deviceDetail


        // Every mode panel is hidden here, so each setter below only has to show its panel when
        // its mode is active. Setters that return early leave their panel hidden.
        setDefaultScreenBeforeUpdate()

        setTemperatureStatus(deviceDetail)

        setHeatCoolStatus(deviceDetail)

        setVacationStatus(deviceDetail)

        setHoldStatus(deviceDetail)

        setboostStatus(deviceDetail)

        setOverrideStatus(deviceDetail)

        setPowerStatus(deviceDetail)

        setLanOrCloudMode()

        // Vacation counts only when its second child is visible. setVacationStatus shows that
        // child only when a vacation is set and isSystemPower is false. With system power on, an
        // active vacation leaves the program panel shown.
        vacationRelativeLayout.getChildAt(1).apply {
            if (visibility == View.VISIBLE || holdRelativeLayout.visibility == View.VISIBLE ||
                    boostRelativeLayout.visibility == View.VISIBLE ||
                    overrideRelativeLayout.visibility == View.VISIBLE) {
                programRelativeLayout.visibility = View.GONE
            } else {
                programRelativeLayout.visibility = View.VISIBLE
            }
        }

    }


    /**
     * Shows the program panel with the override temperature, built from the tempOverrideStart
     * integer part and the tempOverrideEnd decimal part. For example, 21 and 5 with tempFormat 1
     * give "21.5 ℉"; any other format value gives ℃.
     */
    override fun setDefaultScreenBeforeUpdate() {
        programRelativeLayout.visibility = View.VISIBLE
        vacationRelativeLayout.visibility = View.GONE
        holdRelativeLayout.visibility = View.GONE
        boostRelativeLayout.visibility = View.GONE
        overrideRelativeLayout.visibility = View.GONE

        val overrideTemperatureInteger = deviceDetail.tempOverrideStart
        val overrideTemperatureDecimal = deviceDetail.tempOverrideEnd
        val overrideTemperatureUnitText = deviceDetail.tempFormat.toInt().let { if (it == 1) "℉" else "℃" }

        programTemperatureTextView.text = String.format("%d.%d %s", overrideTemperatureInteger,
                overrideTemperatureDecimal, overrideTemperatureUnitText)
    }

    override fun setTemperatureStatus(deviceDetail: DeviceDetail) {
        super.setTemperatureStatus(deviceDetail)
    }

    override fun setHeatCoolStatus(deviceDetail: DeviceDetail) {
        super.setHeatCoolStatus(deviceDetail)
    }

    override fun setVacationStatus(deviceDetail: DeviceDetail) {
        // The two fields are joined as strings, Hour2 first, and "0000" is treated as no vacation.
        // The joined text is then handed to Util.parseHex4.
        val vacationEndFromNow = deviceDetail.vacationEndFromNowHour2 + deviceDetail.vacationEndFromNowHour1

        if (vacationEndFromNow != "0000") {
            vacationRelativeLayout.visibility = View.VISIBLE
            if (deviceDetail.isSystemPower) {
                vacationRelativeLayout.getChildAt(1).visibility = View.GONE
                vacationRelativeLayout.setBackgroundResource(android.R.color.transparent)
            } else {
                val currentDate = Date(System.currentTimeMillis())
                val minutes = Util.parseHex4(vacationEndFromNow)

                // The parsed value and the current time are passed to getCalender. The resulting
                // calendar supplies the end date shown in alCustomTextView.
                val vacationCalendar = getCalender(minutes, currentDate)
                vacationRelativeLayout.getChildAt(1).visibility = View.VISIBLE
                vacationRelativeLayout.setBackgroundResource(R.drawable.status_panel_bg)
                alCustomTextView.text = formatCalenderToString(vacationCalendar)
            }
        } else {
            vacationRelativeLayout.visibility = View.GONE
            // The child is hidden as well, so the check in handleDeviceDetail does not see a
            // leftover visible child from an earlier update.
            vacationRelativeLayout.getChildAt(1).visibility = View.GONE
        }
    }

    override fun setHoldStatus(deviceDetail: DeviceDetail) {
        // 设置Hold，是否开启，开启就显示Temperature

        if (deviceDetail.holdStatus == "1") {
            holdRelativeLayout.visibility = View.VISIBLE

            val overrideTemperatureInteger = deviceDetail.tempOverrideStart
            val overrideTemperatureDecimal = deviceDetail.tempOverrideEnd
            val overrideTemperatureUnitText = deviceDetail.tempFormat.toInt().let { if (it == 1) "℉" else "℃" }

            holdStartTempCustomTextView.text=String.format("%d.%d %s", overrideTemperatureInteger,
                    overrideTemperatureDecimal, overrideTemperatureUnitText)
        } else {
            holdRelativeLayout.visibility = View.GONE
        }
    }

    override fun setboostStatus(deviceDetail: DeviceDetail) {
        // 设置boost
        if (deviceDetail.holdStatus == "1") {
            return
        }

        // Only "01" to "03" count as a boost. For example, "02" gives 2 hours, which selects the
        // plural label; any other value hides the panel.
        val hours = when (deviceDetail.newBoostClock) {
            "01" -> 1
            "02" -> 2
            "03" -> 3
            else -> 0 // 时间为零，显示就认为是没有Boost
        }

        if (hours == 0) {
            boostRelativeLayout.visibility = View.GONE
        } else {
            boostRelativeLayout.visibility = View.VISIBLE
            boostHoursTextView.setText(if (hours == 1) R.string.boost_hour else R.string.boost_hours)
            setboostHasta()
        }
    }

    /**
     * The boost end is the next period's time shifted by newBoostClock hours, wrapped at 24. For
     * example, next period 23:30 with "02" gives (23 + 2) % 24 = 1, shown as "01:30". Minutes are
     * taken from the period unchanged.
     */
    private fun setboostHasta() {
        if (nextPeriod == null) {
            boostCustomTextView.text = "----"
        } else {
            val deviceDetail = currentDevice.deviceDetail
            Log.d(TAG, "setBoostEndTime ${nextPeriod!!.hour} + ${deviceDetail.newBoostClock.toInt()}")
            // newBoostClock is parsed with toInt() here, so text that is not a number throws.
            val hour = (nextPeriod!!.hour + deviceDetail.newBoostClock.toInt()) % 24
            val minute = nextPeriod!!.minute
            boostCustomTextView.text = String.format("%02d:%02d", hour, minute)
        }
    }

    override fun setOverrideStatus(deviceDetail: DeviceDetail) {
        // 显示Override Temperatur
        if (deviceDetail.holdStatus == "1") {
            return
        }

        val overrideTemperatureTextView = overrideRelativeLayout.findViewById<TextView>(R.id.override_temperature_text_view)
        if (deviceDetail.overrideStatus == "1") {
            val overTemperatureInteger = deviceDetail.tempOverrideStart
            val overTemperatureDecimal = deviceDetail.tempOverrideEnd
            // The unit here is ℉ only when tempFormat is exactly the string "01". The hold and
            // program panels instead parse tempFormat as a number.
            val overTemperatureUnitText = if (deviceDetail.tempFormat == "01") "℉" else "℃"
            overrideRelativeLayout.visibility = View.VISIBLE
            overrideTemperatureTextView.text = String.format("%d.%d %s",
                    overTemperatureInteger, overTemperatureDecimal, overTemperatureUnitText)

            setOverrideHasta()
        } else {
            overrideRelativeLayout.visibility = View.GONE
        }
    }

    /**
     * The override end is the start of the next program period, written as zero-padded HH:MM.
     */
    private fun setOverrideHasta() {
        val overrideHastaTextView = overrideRelativeLayout.findViewById<TextView>(R.id.override_hasta_text_view)
        if (nextPeriod == null) {
            overrideHastaTextView.text = "----"
        } else {
            val overHour = nextPeriod!!.hour
            val overMinute = nextPeriod!!.minute
            overrideHastaTextView.text = String.format("%02d:%02d", overHour, overMinute)
        }
    }


    override fun setPowerStatus(deviceDetail: DeviceDetail) {
        // These two views may be missing from the layout, so findViewById can return null; the
        // safe calls below skip them in that case.
        val lowerLayout = findViewById<View>(R.id.panel)
        val deviceNameBar = findViewById<View>(R.id.device_name_bar)
        // Power on gives normal icons, clickable function buttons and the period number. Power off
        // gives the *_off icons, blocks clicks and shows periodImageView instead of the period
        // text.
        if (deviceDetail.isSystemPower) {
            powerImageView.setBackgroundResource(R.drawable.power_on)

            lowerLayout?.setBackgroundResource(R.drawable.login_panel_bg)
            deviceNameBar?.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.dark_blue, null))
            programImageButton.setBackgroundResource(R.drawable.program)
            vacationImageButton.setBackgroundResource(R.drawable.vacation)
            boostImageButton.setBackgroundResource(R.drawable.boost)
            overrideImageButton.setBackgroundResource(R.drawable.override)
            settingImageButton.setBackgroundResource(R.drawable.setting)
            holdImageButton.setBackgroundResource(R.drawable.hold)

            programImageButton.isClickable = true
            vacationImageButton.isClickable = true
            boostImageButton.isClickable = true
            overrideImageButton.isClickable = true
            settingImageButton.isClickable = true
            holdImageButton.isClickable = true

            periodTextView.visibility = View.VISIBLE
            periodImageView.visibility = View.INVISIBLE

            (powerImageView.parent as ViewGroup).forEach {
                if (it is TextView)
                    it.setTextColor(ResourcesCompat.getColor(resources, R.color.dark_blue, null))
            }
            (programTemperatureTextView.parent as ViewGroup).forEach {
                if (it is TextView)
                    it.setTextColor(ResourcesCompat.getColor(resources, R.color.dark_blue, null))
            }
        } else {
            powerImageView.setBackgroundResource(R.drawable.power_off)

            lowerLayout?.setBackgroundColor(PANEL_DISABLE_COLOR)
            deviceNameBar?.setBackgroundColor(DEVICE_NAME_BAR_DISABLE_COLOR)
            programImageButton.setBackgroundResource(R.drawable.program_off)
            vacationImageButton.setBackgroundResource(R.drawable.vacation_off)
            boostImageButton.setBackgroundResource(R.drawable.boost_off)
            overrideImageButton.setBackgroundResource(R.drawable.override_off)
            settingImageButton.setBackgroundResource(R.drawable.setting_off)
            holdImageButton.setBackgroundResource(R.drawable.hold_off)

            programImageButton.isClickable = false
            vacationImageButton.isClickable = false
            boostImageButton.isClickable = false
            overrideImageButton.isClickable = false
            settingImageButton.isClickable = false
            holdImageButton.isClickable = false

            periodTextView.visibility = View.INVISIBLE
            periodImageView.visibility = View.VISIBLE

            (powerImageView.parent as ViewGroup).forEach {
                if (it is TextView)
                    it.setTextColor(FUNCTION_BUTTON_TEXT_DISABLE_COLOR)
            }
            (programTemperatureTextView.parent as ViewGroup).forEach {
                if (it is TextView)
                    it.setTextColor(FUNCTION_BUTTON_TEXT_DISABLE_COLOR)
            }
        }
    }

    override fun setLanOrCloudMode() {
        super.setLanOrCloudMode()
    }

    /**
     * Writes "P" plus the number, so period 3 becomes "P3". It does this only when deviceType is
     * not null and programTemperatureTextView itself is visible.
     */
    override fun handlerPeriod(period: Int) {
        val deviceType = deviceDetail.deviceType

        deviceType?.let {
            if (programTemperatureTextView.visibility == View.VISIBLE) {
                periodTextView.text = "P$period"
            }
        }
    }

    /**
     * Calendar.MONTH starts at 0, hence the + 1. The parts are not zero-padded, so day 7 prints as
     * "7".
     */
    override fun formatCalenderToString(calendar: Calendar): String {
        return "${calendar.get(Calendar.YEAR)}/${calendar.get(Calendar.MONTH) + 1}/${calendar.get(Calendar.DATE)}"
    }

    /**
     * The intent is rewritten before it reaches the framework. In Activity, startActivity(Intent)
     * also goes through this overload, so plain launches are redirected too.
     */
    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        changeTargetActivity(intent)
        super.startActivityForResult(intent, requestCode, options)
    }

    // Redirects intents aimed at the shared activities to this flavor's subclasses
    private fun changeTargetActivity(intent: Intent?) {
        // Matching uses the explicit component's class name. Intents with no component, or with a
        // class not listed here, pass through unchanged.
        when (intent?.component?.className) {
            com.norsatra.frontier.activity.OverrideActivity::class.java.name -> {
                intent?.setClass(this, OverrideActivity::class.java)
            }
            com.norsatra.frontier.activity.SettingActivity::class.java.name -> {
                intent?.setClass(this, SettingActivity::class.java)
            }
            com.norsatra.frontier.activity.HoldActivity::class.java.name ->{
                intent?.setClass(this, HoldActivity::class.java)
            }
            com.norsatra.frontier.activity.BoostActivity::class.java.name ->{
                intent?.setClass(this, BoostActivity::class.java)
            }
            com.norsatra.frontier.activity.VacationActivity::class.java.name ->{
                intent?.setClass(this, VacationActivity::class.java)
                val currentDate = Date(System.currentTimeMillis())
                // Start and end are each built by joining the Hour2 and Hour1 strings, in the same
                // way as in setVacationStatus.
                val startFromNow= deviceDetail.vacationStartFromNowHour2 + deviceDetail.vacationStartFromNowHour1
                val startMinutes = Util.parseHex4(startFromNow)
                val endFromNow= deviceDetail.vacationEndFromNowHour2 + deviceDetail.vacationEndFromNowHour1
                val endMinutes = Util.parseHex4(endFromNow)

                // Calendar extras are attached only when the start value is positive. Otherwise
                // VacationActivity gets the intent without START_CALENDER or END_CALENDER.
                if (startMinutes > 0) {
                    // 产生开始日历和结束日历
                    val startCalender = getCalender(startMinutes, currentDate)
                    // Both calendars are computed from the same currentDate, so they share one
                    // reference time.
                    val endCalender = getCalender(endMinutes, currentDate)

                    intent?.putExtra(VacationActivity.START_CALENDER, startCalender)
                    intent?.putExtra(VacationActivity.END_CALENDER, endCalender)
                }
            }
            com.norsatra.frontier.activity.DeviceActivity::class.java.name -> {
                intent?.setClass(this, DeviceActivity::class.java)
            }
            com.norsatra.frontier.activity.ProgramTypeAActivity::class.java.name -> {
                intent?.setClass(this, ProgramTypeAActivity::class.java)
            }
        }
    }

    /**
     * Back goes to this flavor's DeviceActivity instead of the previous screen. It releases the
     * wake lock once and clears it to null, so a second release is never attempted, then finishes
     * this activity.
     */
    override fun onBackPressed() {
        val intent = Intent(this, DeviceActivity::class.java)
        startActivity(intent)
        if (m_wakeLock != null) {
            m_wakeLock.release()
            m_wakeLock = null
        }
        finish()
    }

    companion object {
        const val TAG:String = "MainActivity"
        /**
         * ARGB color ints are written as negative hex because an opaque alpha sets the sign bit of
         * an Int. They are applied when system power is off.
         */
        const val DEVICE_NAME_BAR_DISABLE_COLOR = -0xB2B2B3
        const val PANEL_DISABLE_COLOR = -0x666667
        const val FUNCTION_BUTTON_TEXT_DISABLE_COLOR = -0xB5B5B6
    }
}
