/*
 * Sends the typed email and code, both trimmed of surrounding spaces, to AccountManager's
 * confirmSignUp. On success it opens the login screen and finishes itself so Back does not return
 * here. On failure it shows the error as translated by ErrorMessageTranslator and stays open for
 * another try.
 */
package com.norsatra.frontier.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.norsatra.frontier.util.AccountManager
import com.norsatra.frontier.util.ErrorMessageTranslator
import tw.tih.anwo.R
import tw.tih.norsatra.AlertHelper

/** Confirms a new account with the code the cloud mailed. */
open class ConfirmationCodeActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.confirmation_code)
    findViewById<View>(R.id.btn_confirm).setOnClickListener {
      AccountManager.getInstance().confirmSignUp(
          findViewById<EditText>(R.id.edittext_email).text.toString().trim(),
          findViewById<EditText>(R.id.edittext_code).text.toString().trim(),
          {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
          },
          { AlertHelper.showErrorAlert(this, ErrorMessageTranslator.translate(it.message)) })
    }
  }
}
