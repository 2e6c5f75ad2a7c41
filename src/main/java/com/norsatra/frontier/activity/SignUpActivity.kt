/*
 * Holds the sign-up form and binds its button to the subclass's check. userSignUp sends the five
 * trimmed fields to AccountManager.signUp and dismisses mProgress on either outcome. Success shows
 * an uncancellable alert whose OK opens the login screen and closes this one; failure shows the
 * cloud's translated message and keeps the form.
 */
package com.norsatra.frontier.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.norsatra.frontier.util.AccountManager
import com.norsatra.frontier.util.ErrorMessageTranslator
import com.norsatra.frontier.view.SafeProgressDialog
import tw.tih.anwo.R
import tw.tih.norsatra.AlertHelper

abstract class SignUpActivity : AppCompatActivity() {
  lateinit var edittextSignupAccountInput: EditText
  lateinit var edittextSignupPasswordInput: EditText
  lateinit var edittextSignupConfirmPasswordInput: EditText
  lateinit var edittextSignupLastNameInput: EditText
  lateinit var edittextSignupFirstNameInput: EditText
  lateinit var edittextSignupCountryInput: EditText
  /**
   * This is never set here, yet userSignUp dismisses it in both callbacks, so it must be
   * initialized before then.
   */
  lateinit var mProgress: SafeProgressDialog

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.sign_up)
    edittextSignupAccountInput = findViewById(R.id.edittext_signup_account_input)
    edittextSignupPasswordInput = findViewById(R.id.edittext_signup_password_input)
    edittextSignupConfirmPasswordInput = findViewById(R.id.edittext_signup_confirm_password_input)
    edittextSignupLastNameInput = findViewById(R.id.edittext_signup_last_name_input)
    edittextSignupFirstNameInput = findViewById(R.id.edittext_signup_first_name_input)
    edittextSignupCountryInput = findViewById(R.id.edittext_signup_country_input)
    setViewListener()
  }

  open fun setViewListener() {
    findViewById<View>(R.id.button_signup).setOnClickListener { onSignUpButtonClick() }
  }

  /** Checks the form, shows mProgress and calls userSignUp. */
  abstract fun onSignUpButtonClick()

  /** Creates the account; the cloud mails its confirmation code. */
  fun userSignUp() {
    // The password is trimmed too, so leading or trailing spaces are dropped from it.
    AccountManager.getInstance().signUp(
        edittextSignupAccountInput.text.toString().trim(),
        edittextSignupPasswordInput.text.toString().trim(),
        edittextSignupFirstNameInput.text.toString().trim(),
        edittextSignupLastNameInput.text.toString().trim(),
        edittextSignupCountryInput.text.toString().trim(),
        {
          mProgress.dismiss()
          AlertHelper.showAlert(this, "", getString(R.string.sign_up_success)) { _, _ ->
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
          }
        },
        {
          // Failure keeps the screen open, so the user can correct the fields and press again.
          mProgress.dismiss()
          AlertHelper.showErrorAlert(this, ErrorMessageTranslator.translate(it.message))
        })
  }
}
