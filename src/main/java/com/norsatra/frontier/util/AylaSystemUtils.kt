/*
 * Reports whether the device has an active network that is connected, and no active network gives
 * false.
 */
package com.norsatra.frontier.util

import android.content.Context
import android.net.ConnectivityManager

object AylaSystemUtils {
  @Suppress("DEPRECATION")
  fun networkIsReachable(context: Context): Boolean =
      (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
