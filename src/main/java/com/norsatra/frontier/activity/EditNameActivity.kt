/*
 * Prefills the field with the device's sys_device_name property, or leaves it empty when the
 * property or its value is absent. On confirm it sends the trimmed text back under the same key.
 * Success closes the screen, while failure shows the translated error and keeps the typed name for
 * another try.
 */
package com.norsatra.frontier.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.norsatra.frontier.Constants
import com.norsatra.frontier.MyApplication
import com.norsatra.frontier.util.ErrorMessageTranslator
import tw.tih.anwo.R
import tw.tih.norsatra.AlertHelper

/** Renames the device. */
open class EditNameActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.edit_name)
    val device = (application as MyApplication).device2
    val nameEditText = findViewById<EditText>(R.id.name_edit_text)
    nameEditText.setText(device.aylaDevice.getProperty(Constants.DEVICE_PROPERTIES_KEY_SYS_DEVICE_NAME)?.value?.toString())
    findViewById<View>(R.id.cancel_image_button).setOnClickListener { finish() }
    findViewById<View>(R.id.confirm_image_button).setOnClickListener {
      device.setProperty(Constants.DEVICE_PROPERTIES_KEY_SYS_DEVICE_NAME, nameEditText.text.toString().trim(), { finish() },
          { AlertHelper.showErrorAlert(this, ErrorMessageTranslator.translate(it.message)) })
    }
  }
}
