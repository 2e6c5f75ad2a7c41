/*
 * Extends the base sign-up screen with show/hide toggles for both password fields, a cancel
 * button, and a form check that runs before the inherited userSignUp. setViewListener adds its
 * listeners after the base ones are set. onSignUpButtonClick stops at the first failed check, in
 * this order: empty fields, email format, matching passwords. Only when all pass does it show a
 * spinner in the inherited mProgress field and call userSignUp. Launches aimed at the base
 * LoginActivity are redirected to this package's LoginActivity.
 */
package com.norsatra.flavor.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.norsatra.frontier.view.SafeProgressDialog
import tw.tih.anwo.R
import tw.tih.norsatra.AlertHelper

class SignUpActivity : com.norsatra.frontier.activity.SignUpActivity() {

    override fun setViewListener() {
        super.setViewListener()
        findViewById<View>(R.id.show_password1).setOnClickListener {
            val imageView = it as ImageView
            val editText = edittextSignupPasswordInput
            // A null transformation method means the text is shown plainly, so this branch masks
            // it and shows the hide icon; the other branch unmasks it and shows the show icon.
            if (editText.transformationMethod == null) {
                editText.transformationMethod = PasswordTransformationMethod()
                imageView.setImageResource(R.drawable.eye_hide)
            } else {
                editText.transformationMethod = null
                imageView.setImageResource(R.drawable.eye_show)
            }
            // Swapping the transformation method can move the cursor, so it is put back at the end
            // of the text.
            editText.setSelection(editText.text.toString().length)
        }

        // Same toggle as above, but for the confirm-password field and its own icon.
        findViewById<View>(R.id.show_password2).setOnClickListener {
            val imageView = it as ImageView
            val editText = edittextSignupConfirmPasswordInput
            if (editText.transformationMethod == null) {
                editText.transformationMethod = PasswordTransformationMethod()
                imageView.setImageResource(R.drawable.eye_hide)
            } else {
                editText.transformationMethod = null
                imageView.setImageResource(R.drawable.eye_show)
            }
            editText.setSelection(editText.text.toString().length)
        }

        findViewById<View>(R.id.btn_cancel).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onSignUpButtonClick() {

        // Every field is trimmed, so input that is only spaces counts as empty. The passwords are
        // trimmed too, so leading and trailing spaces are dropped.
        val sAccount = edittextSignupAccountInput.text.toString().trim()
        val sPassword = edittextSignupPasswordInput.text.toString().trim()
        val sConfPassword = edittextSignupConfirmPasswordInput.text.toString().trim()
        val sLastName = edittextSignupLastNameInput.text.toString().trim()
        val sFirstName = edittextSignupFirstNameInput.text.toString().trim()
        val sCountry = edittextSignupCountryInput.text.toString().trim()
        if (sAccount.isEmpty() || sPassword.isEmpty() || sConfPassword.isEmpty() || sLastName.isEmpty() || sFirstName.isEmpty() || sCountry.isEmpty()) {
            AlertHelper.showErrorAlert(this, R.string.sign_column_is_empty)
            return
        }

        // matches() needs the whole account string to fit the email pattern, not just part of it.
        if (!Patterns.EMAIL_ADDRESS.matcher(sAccount).matches()) {
            AlertHelper.showErrorAlert(this, R.string.sign_account_ver_is_not_email)
            edittextSignupAccountInput.requestFocus()
            return
        }

        // The comparison runs on trimmed values, so "abc " and "abc" count as the same.
        if (sPassword != sConfPassword) {
            AlertHelper.showErrorAlert(this, R.string.sign_password_confirm_ver_is_error)
            edittextSignupConfirmPasswordInput.requestFocus()
            return
        }

        // start to process
        mProgress = SafeProgressDialog(this)
        mProgress.progressStyle = ProgressDialog.STYLE_SPINNER
        mProgress.setMessage(resources.getText(R.string.progress_loading))
        // Because the dialog is not cancelable, the back key cannot dismiss the spinner while
        // sign-up runs.
        mProgress.setCancelable(false)
        mProgress.show()

        // sign here
        userSignUp()
    }

    /**
     * Activity.startActivity(Intent) forwards to this overload, so every launch, inherited ones
     * included, is checked for redirection first.
     */
    override fun startActivity(intent: Intent?, options: Bundle?) {
        changeTargetActivity(intent)
        super.startActivity(intent, options)
    }

    /**
     * Only explicit intents have a component, so implicit or null intents pass through unchanged.
     * setClass changes only the target and keeps extras and flags.
     */
    private fun changeTargetActivity(intent: Intent?) {
        val className = intent?.component?.className
        if (className == com.norsatra.frontier.activity.LoginActivity::class.java.name && intent != null) {
            intent.setClass(this, LoginActivity::class.java)
        }
    }
}
