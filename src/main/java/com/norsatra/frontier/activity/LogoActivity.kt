/*
 * Launcher screen: it sets Util.appStarted, which other screens check to tell a normal start from
 * a restored process, then opens login and finishes so Back does not return here.
 */
package com.norsatra.frontier.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.norsatra.frontier.Util

/** The launcher screen: it opens the login screen. */
open class LogoActivity : AppCompatActivity() {
  open fun isPortrait() = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A subclass returns true from isPortrait to lock this screen to portrait.
    if (isPortrait()) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    Util.appStarted = true
    startActivity(Intent(this, LoginActivity::class.java))
    finish()
  }
}
