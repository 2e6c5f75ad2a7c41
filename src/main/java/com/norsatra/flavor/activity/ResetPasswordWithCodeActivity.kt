/*
 * Extends the inherited reset-password screen in three ways: visibility toggles for both password
 * fields, its own input checks before the reset request, and redirection of base LoginActivity
 * launches to this package's LoginActivity. setViewListener runs the superclass wiring first and
 * then attaches these listeners, so the reset button listener set here replaces any listener the
 * superclass set on it.
 */
package com.norsatra.flavor.activity

import android.content.Intent
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.ImageView

import tw.tih.anwo.R
import tw.tih.norsatra.AlertHelper

class ResetPasswordWithCodeActivity : com.norsatra.frontier.activity.ResetPasswordWithCodeActivity() {

    override fun setViewListener() {
        super.setViewListener()
        findViewById<View>(R.id.btn_cancel).setOnClickListener {
            onBackPressed()
        }

        // A null transformation means the text is shown plainly. Each tap switches between masked
        // and plain text and swaps the eye icon to match.
        findViewById<View>(R.id.show_password1).setOnClickListener {
            val imageView = it as ImageView
            val editText = edittextResetPasswordInput
            if (editText.transformationMethod == null) {
                editText.transformationMethod = PasswordTransformationMethod()
                imageView.setImageResource(R.drawable.eye_hide)
            } else {
                editText.transformationMethod = null
                imageView.setImageResource(R.drawable.eye_show)
            }
            // Puts the cursor after the last character, so typing continues at the end after the
            // switch.
            editText.setSelection(editText.text.toString().length)
        }

        // Same toggle as above, applied to the confirmation field.
        findViewById<View>(R.id.show_password2).setOnClickListener {
            val imageView = it as ImageView
            val editText = edittextResetConfirmPasswordInput
            if (editText.transformationMethod == null) {
                editText.transformationMethod = PasswordTransformationMethod()
                imageView.setImageResource(R.drawable.eye_hide)
            } else {
                editText.transformationMethod = null
                imageView.setImageResource(R.drawable.eye_show)
            }
            editText.setSelection(editText.text.toString().length)
        }

        buttonResetPassword.setOnClickListener {
            val newPassword = edittextResetPasswordInput.text.toString().trim()
            val confirmPassword = edittextResetConfirmPasswordInput.text.toString().trim()
            val token = edittextResetCodeInput.text.toString().trim()

            // Only both fields being empty counts as empty. If one is filled and the other is
            // empty, the mismatch check below reports it, e.g. "abc" and "".
            if (newPassword.isEmpty() && confirmPassword.isEmpty()) {
                AlertHelper.showErrorAlert(this@ResetPasswordWithCodeActivity, R.string.sign_column_is_empty)
                return@setOnClickListener
            }

            if (newPassword != confirmPassword) {
                AlertHelper.showErrorAlert(this@ResetPasswordWithCodeActivity, R.string.sign_password_confirm_ver_is_error)
                return@setOnClickListener
            }

            // Inputs are trimmed first, so "abc " and "abc" match and are sent as "abc".
            resetPasswordWithToken(newPassword, token)
        }
    }

    override fun startActivity(intent: Intent?, options: Bundle?) {
        changeTargetActivity(intent)
        super.startActivity(intent, options)
    }

    private fun changeTargetActivity(intent: Intent?) {
        val className = intent?.component?.className
        if (className == com.norsatra.frontier.activity.LoginActivity::class.java.name) {
            intent?.setClass(this, LoginActivity::class.java)
        }
    }
}
