/*
 * Adds a cancel button to the inherited resend-email screen that acts like pressing Back.
 */
package com.norsatra.flavor.activity

import android.view.View

import tw.tih.anwo.R

class ResendEmailActivity: com.norsatra.frontier.activity.ResendEmailActivity() {

    override fun initView() {
        super.initView()
        findViewById<View>(R.id.btn_cancel).setOnClickListener {
            onBackPressed()
        }
    }
}
