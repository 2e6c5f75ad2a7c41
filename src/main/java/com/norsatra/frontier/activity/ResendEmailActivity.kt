/*
 * Sends the trimmed email from the form to AccountManager.resendConfirmation when confirm is
 * pressed. Success shows an alert that cannot be cancelled and closes the screen on OK; failure
 * shows the cloud's translated message and leaves the form for another try.
 */
package com.norsatra.frontier.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.norsatra.frontier.util.AccountManager
import com.norsatra.frontier.util.ErrorMessageTranslator
import tw.tih.anwo.R
import tw.tih.norsatra.AlertHelper

/** Asks the cloud to mail a new confirmation code. */
open class ResendEmailActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.resend_email)
    initView()
  }

  open fun initView() {
    findViewById<View>(R.id.btn_confirm).setOnClickListener {
      AccountManager.getInstance().resendConfirmation(
          findViewById<EditText>(R.id.edittext_email).text.toString().trim(),
          { AlertHelper.showAlert(this, "", getString(R.string.resend_email_success)) { _, _ -> finish() } },
          { AlertHelper.showErrorAlert(this, ErrorMessageTranslator.translate(it.message)) })
    }
    // Cancel closes the screen without any request.
    findViewById<View>(R.id.btn_cancel).setOnClickListener { finish() }
  }
}
