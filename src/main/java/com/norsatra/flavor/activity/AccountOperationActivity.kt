/*
 * Extends the base account screen so that change-password opens ForgetPasswordActivity and cancel
 * goes back. Both Bundle-taking launch overloads pass their intent through changeTargetActivity
 * first, so launches the base class makes are also redirected. That method swaps the base sign-up,
 * confirmation-code and resend-email targets for the same-named classes in this package. A
 * RESULT_OK for request code 101 opens sign-up.
 */
package com.norsatra.flavor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import tw.tih.anwo.R

class AccountOperationActivity : com.norsatra.frontier.activity.AccountOperationActivity() {
  /**
   * Only results carrying this request code in onActivityResult can trigger the sign-up launch.
   */
  private val REQ_CODE = 101

  override fun initView() {
    super.initView()

    this.findViewById<View>(R.id.button_account_change_password).setOnClickListener {
      val intent = Intent(this, ForgetPasswordActivity::class.java)
      // ForgetPasswordActivity matches none of the redirect branches, so this intent is started
      // unchanged.
      startActivity(intent)
    }

    this.findViewById<View>(R.id.btn_cancel).setOnClickListener { onBackPressed() }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == REQ_CODE) {
      if (resultCode == Activity.RESULT_OK) {
        val intent = Intent(this, SignUpActivity::class.java)
        // This intent already names this package's SignUpActivity, so the redirect leaves it as
        // is.
        startActivity(intent)
      }
    }
  }


  override fun startActivity(intent: Intent?, options: Bundle?) {
    changeTargetActivity(intent)
    super.startActivity(intent, options)
  }

  override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
    changeTargetActivity(intent)
    super.startActivityForResult(intent, requestCode, options)
  }

  // Redirects intents aimed at the base activities to this flavor's subclasses
  private fun changeTargetActivity(intent: Intent?) {
    // A null intent or an implicit one without a component gives null here, which matches no
    // branch, so it passes through untouched.
    val targetActivity = intent?.component?.className

    if (targetActivity == com.norsatra.frontier.activity.SignUpActivity::class.java.name) {
      intent?.setClass(this, SignUpActivity::class.java)
    } else if (targetActivity == com.norsatra.frontier.activity.ConfirmationCodeActivity::class.java.name) {
      intent?.setClass(this, ConfirmationCodeActivity::class.java)
    } else if (targetActivity == com.norsatra.frontier.activity.ResendEmailActivity::class.java.name) {
      intent?.setClass(this, ResendEmailActivity::class.java)
    }
  }
}
