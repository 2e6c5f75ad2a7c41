/*
 * Account menu whose three buttons each open the screen class paired with their id: sign-up,
 * confirmation code and resend email. onCreate sets the layout before initView, so every id wired
 * there must exist in the account_operation layout.
 */
package com.norsatra.frontier.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import tw.tih.anwo.R

/** The account menu. */
open class AccountOperationActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.account_operation)
    initView()
  }

  /**
   * Open so a subclass can add or replace buttons; each listener starts a new screen and leaves
   * this menu in the back stack.
   */
  open fun initView() {
    open(R.id.button_account_sign_up, SignUpActivity::class.java)
    open(R.id.button_account_confirmation_code, ConfirmationCodeActivity::class.java)
    open(R.id.button_account_resend_email, ResendEmailActivity::class.java)
  }

  private fun open(buttonId: Int, target: Class<*>) {
    findViewById<View>(buttonId).setOnClickListener { startActivity(Intent(this, target)) }
  }
}
