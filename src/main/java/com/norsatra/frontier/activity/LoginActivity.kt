/*
 * Handles sign-in: the trimmed account and the password as typed go to AccountManager.login, which
 * opens the device list on success and shows the translated error on failure. The other two
 * buttons open the forgotten-password and account screens. findViews must run before
 * setViewListener, because the listeners attach to the lateinit fields it fills; both methods are
 * open for subclasses.
 */
package com.norsatra.frontier.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.norsatra.frontier.Util
import com.norsatra.frontier.util.AccountManager
import com.norsatra.frontier.util.ErrorMessageTranslator
import tw.tih.anwo.R
import tw.tih.norsatra.AlertHelper

open class LoginActivity : AppCompatActivity() {
  lateinit var edittextLoginAccount: EditText
  lateinit var edittextLoginPassword: EditText
  lateinit var buttonLogin: View
  lateinit var buttonLoginForget: View
  lateinit var buttonAccountOperation: View

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // If the process came back without passing the launcher screen, the app restarts from there
    // and this screen finishes.
    Util.restartAppIfPermissionIsRevoked(this)
    setContentView(R.layout.login)
    findViews()
    setViewListener()
  }

  open fun findViews() {
    edittextLoginAccount = findViewById(R.id.edittext_login_account)
    edittextLoginPassword = findViewById(R.id.edittext_login_password)
    buttonLogin = findViewById(R.id.button_login)
    buttonLoginForget = findViewById(R.id.button_login_forget)
    buttonAccountOperation = findViewById(R.id.button_account_operation)
  }

  open fun setViewListener() {
    buttonLogin.setOnClickListener {
      AccountManager.getInstance().login(
          edittextLoginAccount.text.toString().trim(),
          edittextLoginPassword.text.toString(),
          { startActivity(Intent(this, DeviceActivity::class.java)) },
          { AlertHelper.showErrorAlert(this, ErrorMessageTranslator.translate(it.message)) })
    }
    buttonLoginForget.setOnClickListener { startActivity(Intent(this, ForgetPasswordActivity::class.java)) }
    buttonAccountOperation.setOnClickListener { startActivity(Intent(this, AccountOperationActivity::class.java)) }
  }
}
