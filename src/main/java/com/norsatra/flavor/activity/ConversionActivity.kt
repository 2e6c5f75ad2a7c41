/*
 * Lets the user choose Celsius or Fahrenheit and writes that choice to the device's
 * temperature-format property. The isCelsius LiveData holds the selection. It starts from the
 * intent extra, which defaults to true, and the C and F buttons change it. An observer swaps the
 * button images to match. Confirm maps the choice to a property value, shows a spinner and calls
 * setProperty on device2. Success closes the screen, and failure shows a translated toast.
 */
package com.norsatra.flavor.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norsatra.frontier.Constants
import com.norsatra.frontier.MyApplication
import com.norsatra.frontier.Util
import com.norsatra.frontier.util.ErrorMessageTranslator
import com.norsatra.frontier.view.SafeProgressDialog

import tw.tih.anwo.R

class ConversionActivity : AppCompatActivity() {
  lateinit var cancelButton: View
  lateinit var confirmButton: View
  lateinit var cButton: ImageView
  lateinit var fButton: ImageView
  private val isCelsius: MutableLiveData<Boolean> = MutableLiveData()
  /**
   * The dialog is built lazily on first show. It is non-cancelable so the user cannot dismiss it
   * while the request is running.
   */
  val progress: SafeProgressDialog by lazy {
    SafeProgressDialog(this).apply {
      setProgressStyle(ProgressDialog.STYLE_SPINNER)
      setMessage(resources.getText(R.string.load))
      setCancelable(false)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    Util.restartAppIfPermissionIsRevoked(this)
    Util.displayStatusBar(window)
    FirebaseCrashlytics.getInstance().log("enter ConversionActivity")
    FirebaseCrashlytics.getInstance().setCustomKey("now screen", "ConversionActivity")
    setContentView(R.layout.conversion)
    findViewsById()
    setOnListener()
    // The observer is already registered at this point, and LiveData delivers this value once the
    // activity starts, so the initial images reflect the extra.
    isCelsius.value = intent.getBooleanExtra("isCelsius", true)
  }

  private fun findViewsById() {
    cancelButton = findViewById(R.id.cancel_image_button)
    confirmButton = findViewById(R.id.confirm_image_button)
    cButton = findViewById(R.id.temp_c_image_button)
    fButton = findViewById(R.id.temp_f_image_button)
  }

  private fun setOnListener() {
    cButton.setOnClickListener { isCelsius.value = true }
    fButton.setOnClickListener { isCelsius.value = false }
    isCelsius.observe(this, Observer<Boolean> {
      if (it == null) {
        return@Observer
      }
      // For Celsius, C shows temp_c and F shows temp_f_press. Fahrenheit shows the reverse.
      if (it) {
        cButton.setImageResource(R.drawable.temp_c)
        fButton.setImageResource(R.drawable.temp_f_press)
      } else {
        cButton.setImageResource(R.drawable.temp_c_press)
        fButton.setImageResource(R.drawable.temp_f)
      }
    })
    cancelButton.setOnClickListener { onBackPressed() }
    confirmButton.setOnClickListener { saveChangeRequest() }
  }

  private fun saveChangeRequest() {
    // The !! holds because every assignment in this class, including the one in onCreate, sets a
    // non-null value. Celsius maps to VALUE_0 and Fahrenheit to VALUE_1.
    val value: Int = if (isCelsius.value!!)
      Constants.DEVICE_PROPERTIES_VALUE_0
    else
      Constants.DEVICE_PROPERTIES_VALUE_1
    progress.show()
    (application as MyApplication)
        .device2
        .setProperty(
            Constants.DEVICE_PROPERTIES_KEY_SYS_TEMP_FORMAT,
            value,
            {
              progress.dismiss()
              finish()
            },
            {
              progress.dismiss()
              Toast.makeText(
                  this,
                  ErrorMessageTranslator.translate(it.message), Toast.LENGTH_SHORT
              ).show()
            })
  }

}
