package com.norsatra.frontier

import android.app.Activity
import android.content.Intent
import android.view.Window
import android.view.WindowManager

object Util {
  /**
   * Set when the app starts from its launcher screen. Revoking a permission kills the process, and
   * a screen that Android brings back in a new process finds it unset.
   */
  var appStarted = false

  fun restartAppIfPermissionIsRevoked(activity: Activity) {
    if (appStarted) return
    activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.let {
      activity.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
    activity.finish()
  }

  fun displayStatusBar(window: Window) {
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
  }

  fun parseHex4(hex: String): Int = hex.toInt(16)

  fun hex2decimal(hex: String?): Int = hex?.toIntOrNull(16) ?: 0
}
