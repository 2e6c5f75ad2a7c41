/*
 * Two buttons open the four- or six-period program editor on top of this chooser, which stays on
 * the back stack so leaving an editor comes back here; cancel closes the chooser.
 */
package com.norsatra.frontier.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import tw.tih.anwo.R

/** Chooses a program of four or of six periods a day. */
open class ProgramTypeAActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.program_type_a)
    findViewById<View>(R.id.program_4_button).setOnClickListener { startActivity(Intent(this, Program4SettingActivity::class.java)) }
    findViewById<View>(R.id.program_6_button).setOnClickListener { startActivity(Intent(this, Program6SettingActivity::class.java)) }
    findViewById<View>(R.id.cancel_image_button).setOnClickListener { finish() }
  }
}
