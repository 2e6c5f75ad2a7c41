/*
 * Callback that receives the exception of a failed cloud request.
 */
package com.norsatra.frontier.util

fun interface ErrorListener {
  fun onError(error: Exception)
}
