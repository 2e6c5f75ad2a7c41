/*
 * Callback for a request's result, which can be null, as for Void.
 */
package com.norsatra.frontier.util

fun interface SuccessListener<T> {
  fun onSuccess(obj: T?)
}
