package com.norsatra.frontier.util

import com.aylanetworks.aylasdk.error.AylaError

/** Runs a request to the cloud and hands its result to success, or its refusal to error. */
fun <T> cloudRequest(success: SuccessListener<T>, error: ErrorListener, request: () -> T?) {
  val result = try {
    request()
  } catch (e: AylaError) {
    return error.onError(e)
  }
  success.onSuccess(result)
}
