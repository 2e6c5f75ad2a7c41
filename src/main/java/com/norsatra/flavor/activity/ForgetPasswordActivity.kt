/*
 * Extends the shared forgot-password screen with a cancel button that acts like Back. It also
 * redirects launches of the shared reset-with-code screen to this flavor's subclass.
 */
package com.norsatra.flavor.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import tw.tih.anwo.R

class ForgetPasswordActivity : com.norsatra.frontier.activity.ForgetPasswordActivity() {
    override fun initView() {
        super.initView()
        // The layout must contain btn_cancel. Otherwise this call fails on a null view.
        findViewById<View>(R.id.btn_cancel).setOnClickListener { onBackPressed() }
    }

    override fun startActivity(intent: Intent?, options: Bundle?) {
        // The rewrite runs before super, so the framework starts the flavor class.
        changeTargetActivity(intent)
        super.startActivity(intent, options)
    }

    // Redirects the shared reset activity to this flavor's subclass.
    private fun changeTargetActivity(intent: Intent?) {
        val className = intent?.component?.className
        if (className == com.norsatra.frontier.activity.ResetPasswordWithCodeActivity::class.java.name) {
            intent?.setClass(this, com.norsatra.flavor.activity.ResetPasswordWithCodeActivity::class.java)
        }
    }
}
