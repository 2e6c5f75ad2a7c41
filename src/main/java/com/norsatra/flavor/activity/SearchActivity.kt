/*
 * Portrait search screen that sends launches of the base DeviceAPSettingActivity or DeviceActivity
 * to this package's classes of the same names. Both launch overrides rewrite the intent before
 * calling the superclass. A null intent, or one without an explicit component, passes through
 * unchanged.
 */
package com.norsatra.flavor.activity

import android.content.Intent
import android.os.Bundle

import com.norsatra.frontier.activity.portrait.PortraitSearchActivity

class SearchActivity: PortraitSearchActivity() {

    override fun startActivity(intent: Intent?, options: Bundle?) {
        changeTargetActivity(intent)
        super.startActivity(intent, options)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        changeTargetActivity(intent)
        super.startActivityForResult(intent, requestCode, options)
    }

    private fun changeTargetActivity(intent: Intent?) {
        val className = intent?.component?.className
        if (className == com.norsatra.frontier.activity.DeviceAPSettingActivity::class.java.name) {
            intent?.setClass(this, DeviceAPSettingActivity::class.java)
        } else if (className == com.norsatra.frontier.activity.DeviceActivity::class.java.name) {
            intent?.setClass(this, DeviceActivity::class.java)
        }
    }
}
