/*
 * Keeps the logo screen in portrait. It retargets explicit intents for the base login activity to
 * this package's LoginActivity, which then redirects its own targets in turn. Null and all other
 * intents pass through unchanged.
 */
package com.norsatra.flavor.activity

import android.content.Intent

class LogoActivity : com.norsatra.frontier.activity.LogoActivity() {

    override fun isPortrait() = true

    override fun startActivity(intent: Intent?) {
        changeTargetActivity(intent)
        super.startActivity(intent)
    }

    // Redirects the base login activity to this flavor's subclass
    private fun changeTargetActivity(intent: Intent?) {
        val componentClassName = intent?.component?.className
        if (componentClassName == com.norsatra.frontier.activity.LoginActivity::class.java.name) {
            if (intent != null) {
                intent.setClass(this, LoginActivity::class.java)
            }
        }
    }
}
