/*
 * Redirects launches from the inherited program-type screen so that the base and heat-cool program
 * setting screens open this package's own Program4SettingActivity or Program6SettingActivity
 * instead. Both launch overrides rewrite the intent in place before passing it to the superclass,
 * so launch code in the base class needs no change.
 */
package com.norsatra.flavor.activity

import android.content.Intent
import android.os.Bundle

import com.norsatra.frontier.activity.heatCool.HeatCoolProgram4SettingActivity
import com.norsatra.frontier.activity.heatCool.HeatCoolProgram6SettingActivity

class ProgramTypeAActivity : com.norsatra.frontier.activity.ProgramTypeAActivity() {

    /**
     * Activity.startActivity(Intent) forwards here with null options, so single-argument calls are
     * redirected too.
     */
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
        if (className == com.norsatra.frontier.activity.Program4SettingActivity::class.java.name
        || className == HeatCoolProgram4SettingActivity::class.java.name) {
            intent?.setClass(this, Program4SettingActivity::class.java)
        } else if (className == com.norsatra.frontier.activity.Program6SettingActivity::class.java.name
            || className == HeatCoolProgram6SettingActivity::class.java.name) {
            intent?.setClass(this, Program6SettingActivity::class.java)
        }
    }
}
