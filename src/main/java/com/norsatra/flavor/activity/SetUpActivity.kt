/*
 * Lets the user choose a calibration step for the current device and sends it. onCreate reads the
 * temperature and calibration from intent extras and fills a label, a row of scale labels and a
 * seek bar. Confirming sends the seek bar position plus 2 through the application's device2 via
 * setProperty, behind a non-cancelable spinner that each callback dismisses. findViewsById must
 * run before listeners are set or values are written, or the lateinit fields throw.
 */
package com.norsatra.flavor.activity

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norsatra.frontier.Constants
import com.norsatra.frontier.MyApplication
import com.norsatra.frontier.Util
import com.norsatra.frontier.util.ErrorMessageTranslator
import com.norsatra.frontier.view.SafeProgressDialog

import tw.tih.anwo.R
import tw.tih.norsatra.AlertHelper

class SetUpActivity : Activity() {

    /**
     * Created on first use. setCancelable(false) keeps the user from closing it while a request is
     * pending. Because onPause touches it, the dialog is created even if it was never shown.
     */
    val progress by lazy {
        SafeProgressDialog(this).apply {
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setMessage(resources.getText(R.string.load))
            setCancelable(false)
        }
    }

    lateinit var cancelImageButton: View
    lateinit var confirmImageButton: View

    lateinit var tempTextView: TextView
    lateinit var seekbar: AppCompatSeekBar

    /** Called when the activity is first created. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.restartAppIfPermissionIsRevoked(this)
        Util.displayStatusBar(window)
        FirebaseCrashlytics.getInstance().log("enter SetUpActivity")
        FirebaseCrashlytics.getInstance().setCustomKey("now screen", "SetUpActivity")
        setContentView(R.layout.set_up)
        findViewsById()
        setOnListener()

        val isCelsius = intent.getBooleanExtra("isCelsius", true)

        AlertHelper.run {
            // Builds "start.end" plus a one-character unit, then shrinks the character just before
            // the unit to 80% size. For example, "23.5℃" has length 5, so the span covers index 3,
            // the "5".
            tempTextView.text = with (intent.getStringExtra("startTemp")) {
                val end = intent.getStringExtra("endTemp")
                val unit = if(!isCelsius) "℉" else "℃"
                val result = "${Util.hex2decimal(this)}.${Util.hex2decimal(end)}$unit"

                SpannableString(result).apply {
                    setSpan(RelativeSizeSpan(0.8f), result.length - 2, result.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        findViewById<ViewGroup>(R.id.values).let { linearLayout ->
            (-3..3).forEach {
                val value = if(!isCelsius) (it*2) else it
                (linearLayout.getChildAt(it+3) as TextView).text = value.toString()
            }

        }

        val calibrationState = intent.getStringExtra("calibrationState")
        // A setUpValue extra takes precedence over calibrationState. toInt throws if that extra is
        // not a decimal integer.
        val calibration = intent.getStringExtra("setUpValue")?.toInt() ?: Util.hex2decimal(calibrationState)
        // Clamps to 2..14 and then subtracts 2, giving progress 0..12. For example, 8 becomes 6, 0
        // becomes 0 and 20 becomes 12.
        val fixCal = when {
            calibration <= 2 -> 2
            calibration >= 14 -> 14
            else -> calibration
        } - 2
        seekbar.progress = fixCal
    }

    private fun findViewsById() {
        cancelImageButton = findViewById(R.id.cancel_image_button)
        confirmImageButton = findViewById(R.id.confirm_image_button)

        tempTextView = findViewById(R.id.temp_text_view)
        seekbar = findViewById(R.id.seekbar)

    }

    private fun setOnListener() {
        cancelImageButton.setOnClickListener { onBackPressed() }
        confirmImageButton.setOnClickListener { setupDevice() }
    }


    private fun setupDevice() {
        val myApplication = this.application as MyApplication
        val currentDevice = myApplication.device2
        val cal = seekbar.progress + 2//value=0~12 for temp -3~+3
        progress.show()

        // On success the spinner closes and the screen finishes. On failure the spinner closes and
        // the translated error is shown, leaving the screen open for another try.
        currentDevice.setProperty(
            Constants.DEVICE_PROPERTIES_KEY_SET_CALIBRATION,
            cal,
            { _ ->
                progress.dismiss()
                finish()
            },
            { error ->
                progress.dismiss()
                AlertHelper.showErrorAlert(
                    this@SetUpActivity,
                    ErrorMessageTranslator.translate(error.message)
                )
            }
        )
    }

    override fun onPause() {
        super.onPause()
        progress.dismiss()
    }

}
