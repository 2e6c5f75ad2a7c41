/*
 * Lets a signed-in user delete their account by re-entering email and password. The confirm button
 * reads both fields, checks the account is an email address, shows a spinner and passes the
 * request to the shared AccountManager with success and error callbacks. The spinner lives in
 * mProgress so whichever callback fires can dismiss it. Success shows a confirmation whose button
 * opens the login screen; failure shows an alert. The other buttons open password reset, close the
 * screen or toggle password masking.
 */
package com.norsatra.flavor.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.aylanetworks.aylasdk.error.AylaError
import com.norsatra.frontier.Util
import com.norsatra.frontier.util.AccountManager
import com.norsatra.frontier.util.ErrorListener
import com.norsatra.frontier.util.ErrorMessageTranslator
import com.norsatra.frontier.util.SuccessListener
import com.norsatra.frontier.view.SafeProgressDialog
import tw.tih.anwo.R
import tw.tih.norsatra.AlertHelper

class DeleteAccountActivity : Activity() {

    /**
     * Replaced by a new dialog in showLoading on every attempt and dismissed in both callbacks; it
     * is null before the first attempt.
     */
    var mProgress: SafeProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Util.restartAppIfPermissionIsRevoked(this)

        setContentView(R.layout.activity_delete_account)

        // Both fields are read at click time, so text edited after a failed attempt is used on
        // retry.
        findViewById<View>(R.id.btn_confirm).setOnClickListener {
            val acc = findViewById<EditText>(R.id.edittext_login_account).text.toString()
            val pw = findViewById<EditText>(R.id.edittext_login_password).text.toString()
            deleteAccount(acc, pw)
        }

        findViewById<View>(R.id.button_login_forget).setOnClickListener {
            val intent = Intent(this, ResetPasswordWithCodeActivity::class.java)
            startActivity(intent)
        }

        findViewById<View>(R.id.btn_cancel).setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.show_password).setOnClickListener { view ->
            val iv = view as ImageView
            val et = findViewById<EditText>(R.id.edittext_login_password)
            // A null transformation means the password is in clear text, so a tap masks it and
            // shows eye_hide; otherwise it unmasks and shows eye_show.
            if (et.transformationMethod == null) {
                et.transformationMethod = PasswordTransformationMethod()
                iv.setImageResource(R.drawable.eye_hide)
            } else {
                et.transformationMethod = null
                iv.setImageResource(R.drawable.eye_show)
            }
            // Puts the cursor after the last character so typing continues at the end after the
            // toggle.
            et.setSelection(et.text.toString().length)
        }
    }

    private fun deleteAccount(acc: String, pw: String) {
        // Rejects input that fails Android's email pattern before any request, e.g. "user@" shows
        // an alert and returns without a spinner.
        if (!Patterns.EMAIL_ADDRESS.matcher(acc).matches()) {
            AlertHelper.showErrorAlert(this, R.string.login_account_must_be_valid_email)
            return
        }

        // The spinner is shown before the request so both callbacks find a dialog to dismiss.
        showLoading()
        AccountManager.getInstance().deleteAccount(acc, pw, object : SuccessListener<Void> {
            override fun onSuccess(obj: Void?) {
                mProgress?.dismiss()
                // The alert has an empty title; only tapping its button moves to LoginActivity and
                // finishes, so the user reads the confirmation first.
                AlertHelper.showAlert(
                    this@DeleteAccountActivity,
                    "",
                    getString(R.string.you_have_delete_your_account),
                    DialogInterface.OnClickListener { _, _ ->
                        val intent = Intent(this@DeleteAccountActivity, LoginActivity::class.java)
                        startActivity(intent)
                        finish()
                    })
            }
        }, object : ErrorListener {
            override fun onError(error: Exception) {
                mProgress?.dismiss()
                // Ayla authentication errors get a fixed wrong-input message; any other exception
                // has its localized message passed through the translator.
                if (error is AylaError && error.errorType == AylaError.ErrorType.AuthError) {
                    AlertHelper.showErrorAlert(this@DeleteAccountActivity, R.string.login_input_error)
                } else {
                    AlertHelper.showErrorAlert(this@DeleteAccountActivity, ErrorMessageTranslator.translate(error.localizedMessage))
                }
            }
        })
    }

    private fun showLoading() {
        mProgress = SafeProgressDialog(this)
        mProgress?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        mProgress?.setMessage(resources.getText(R.string.progress_loading))
        // Not cancelable, so the user cannot close the spinner while the request runs; only the
        // callbacks dismiss it.
        mProgress?.setCancelable(false)
        mProgress?.show()
    }

    companion object {
        const val TAG = "DeleteAccountActivity"
    }

}
