/*
 * Sends the trimmed email to AccountManager's requestPasswordReset. On success it opens
 * ResetPasswordWithCodeActivity and finishes, so Back skips this screen; on failure it shows the
 * translated error. initView is open and runs after the layout is set, so a subclass can wire the
 * button differently.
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

/** Asks the cloud to mail a password reset code, then opens the reset screen. */
open class ForgetPasswordActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.forget_password)
    initView()
  }

  open fun initView() {
    findViewById<View>(R.id.btn_confirm).setOnClickListener {
      AccountManager.getInstance().requestPasswordReset(
          findViewById<EditText>(R.id.edittext_email).text.toString().trim(),
          {
            startActivity(Intent(this, ResetPasswordWithCodeActivity::class.java))
            finish()
          },
          { AlertHelper.showErrorAlert(this, ErrorMessageTranslator.translate(it.message)) })
    }
  }
}
