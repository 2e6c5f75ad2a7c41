/*
 * Extends the base confirmation-code screen by making cancel go back and by swapping any launch
 * aimed at the base LoginActivity for this package's LoginActivity before it starts.
 */
package com.norsatra.flavor.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import tw.tih.anwo.R

class ConfirmationCodeActivity : com.norsatra.frontier.activity.ConfirmationCodeActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // This relies on super.onCreate having set the content view, since otherwise findViewById
    // returns null and this line throws.
    this.findViewById<View>(R.id.btn_cancel).setOnClickListener { onBackPressed() }
  }


  override fun startActivity(intent: Intent?, options: Bundle?) {
    changeTargetActivity(intent)
    super.startActivity(intent, options)
  }


  // Redirects intents aimed at the base login activity to this flavor's subclass
  private fun changeTargetActivity(intent: Intent?) {
    val targetActivity = intent?.component?.className

    if (targetActivity == com.norsatra.frontier.activity.LoginActivity::class.java.name) {
      intent?.setClass(this, LoginActivity::class.java)
    }
  }
}
