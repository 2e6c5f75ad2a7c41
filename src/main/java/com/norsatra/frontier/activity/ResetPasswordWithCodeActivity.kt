/*
 * Reads the mailed code and the new password from the form and sends them to
 * AccountManager.resetPassword when the button is pressed. On success an uncancellable alert leads
 * to the login screen and closes this one; on failure the translated message shows and the form
 * stays.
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

/** Sets a new password with the reset code the cloud mailed. */
open class ResetPasswordWithCodeActivity : AppCompatActivity() {
  /**
   * These are set in onCreate, and reading any of them before then throws.
   */
  lateinit var edittextResetCodeInput: EditText
  lateinit var edittextResetPasswordInput: EditText
  lateinit var edittextResetConfirmPasswordInput: EditText
  lateinit var buttonResetPassword: View

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.reset_password)
    edittextResetCodeInput = findViewById(R.id.edittext_reset_code_input)
    edittextResetPasswordInput = findViewById(R.id.edittext_reset_password_input)
    edittextResetConfirmPasswordInput = findViewById(R.id.edittext_reset_confirm_password_input)
    buttonResetPassword = findViewById(R.id.button_reset_password)
    setViewListener()
  }

  open fun setViewListener() {
    buttonResetPassword.setOnClickListener {
      // Only the code is trimmed, so spaces typed in the password are kept as part of it.
      resetPasswordWithToken(edittextResetPasswordInput.text.toString(), edittextResetCodeInput.text.toString().trim())
    }
  }

  /**
   * This takes the password first, while AccountManager.resetPassword takes the token first.
   */
  fun resetPasswordWithToken(newPassword: String, token: String) {
    AccountManager.getInstance().resetPassword(token, newPassword,
        {
          AlertHelper.showAlert(this, "", getString(R.string.reset_password_success)) { _, _ ->
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
          }
        },
        { AlertHelper.showErrorAlert(this, ErrorMessageTranslator.translate(it.message)) })
  }
}
