/*
 * Extends the shared access-point setting screen for this flavor. It adds a cancel button that
 * acts as back, builds the Wi-Fi password dialog from this flavor's layout and adds a cancel
 * button to it after the base setup. Every activity launch goes through changeTargetActivity,
 * which swaps base-module targets for this package's subclasses. When the dialog hooks run is
 * decided by the base class.
 */
package com.norsatra.flavor.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import tw.tih.anwo.R

class DeviceAPSettingActivity: com.norsatra.frontier.activity.DeviceAPSettingActivity() {

    companion object {
        const val TARGET_SSID = "TARGET_SSID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe call skips the listener if the layout has no btn_cancel; going through
        // onBackPressed keeps the base back handling.
        findViewById<View>(R.id.btn_cancel)?.setOnClickListener {
            onBackPressed()
        }
    }

    override fun getWifiPasswordDialog(): android.app.AlertDialog {
        // The fullscreen no-title theme makes the password dialog cover the whole screen.
        val dialog = android.app.AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen).create()
        val inflater = this@DeviceAPSettingActivity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.device_ap_setting_password_edit, null)
        dialog.setView(view)
        return dialog
    }

    override fun setupWifiPasswordDialog(dialog: android.app.AlertDialog, ssid: String, signalStrength: Int) {
        // Base setup runs first, then the layout's cancel button is made to dismiss the dialog.
        super.setupWifiPasswordDialog(dialog, ssid, signalStrength)

        dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
        }
    }

    override fun startActivity(intent: Intent?, options: Bundle?) {
        // The one-argument startActivity delegates to this variant, so those launches are
        // redirected too.
        changeTargetActivity(intent)
        super.startActivity(intent, options)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        changeTargetActivity(intent)
        super.startActivityForResult(intent, requestCode, options)
    }

    // Redirects base-module activities to their flavor counterparts
    private fun changeTargetActivity(intent: Intent?) {
        // Implicit intents have no component, so targetName is null and nothing changes; an intent
        // for frontier SearchActivity gets this package's SearchActivity with its extras kept.
        val targetName: String? = intent?.component?.className
        if (targetName == com.norsatra.frontier.activity.SearchActivity::class.java.name) {
            intent?.setClass(this, SearchActivity::class.java)
        } else if (targetName == com.norsatra.frontier.activity.DeviceActivity::class.java.name) {
            intent?.setClass(this, DeviceActivity::class.java)
        }
    }

}
