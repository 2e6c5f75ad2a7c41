/*
 * Points this login screen's navigation at this package's activity subclasses and adds a cancel
 * button. Every startActivity call here passes through changeTargetActivity. It matches the
 * intent's explicit component class name against three base classes and retargets the intent to
 * the local class of the same name. Other intents pass through unchanged. The cancel button opens
 * DeleteAccountActivity.
 */
package com.norsatra.flavor.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import tw.tih.anwo.R

class LoginActivity : com.norsatra.frontier.activity.LoginActivity() {
    /**
     * Nullable so that a layout without this id leaves it null, and the safe call below then skips
     * the listener.
     */
    private var buttonLoginCancel: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun findViews() {
        super.findViews()

        buttonLoginCancel = findViewById(R.id.button_login_cancel)
    }

    override fun setViewListener() {
        super.setViewListener()

        buttonLoginCancel?.setOnClickListener {
            // This intent names a local class, so the redirect leaves it alone.
            val intent = Intent(this, DeleteAccountActivity::class.java)
            startActivity(intent)
        }
    }

    override fun startActivity(intent: Intent?) {
        // The intent is changed in place before the platform sees it; a null intent, or one
        // without a component, yields a null name that matches no branch.
        changeTargetActivity(intent)
        super.startActivity(intent)
    }

    // Redirects intents aimed at the base activities to this flavor's subclasses
    private fun changeTargetActivity(intent: Intent?) {
        val componentClassName = intent?.component?.className
        if (componentClassName == com.norsatra.frontier.activity.AccountOperationActivity::class.java.name) {
            intent?.setClass(this, AccountOperationActivity::class.java)
        } else if (componentClassName == com.norsatra.frontier.activity.ForgetPasswordActivity::class.java.name) {
            intent?.setClass(this, ForgetPasswordActivity::class.java)
        } else if (componentClassName == com.norsatra.frontier.activity.DeviceActivity::class.java.name) {
            intent?.setClass(this, DeviceActivity::class.java)
        }
    }
}
