package com.norsatra.frontier.util

import org.json.JSONException
import org.json.JSONObject

/** Turns what the cloud answers, {"error":"..."}, into the sentence a user reads. */
object ErrorMessageTranslator {
  fun translate(message: String?): String {
    if (message.isNullOrBlank()) return "Unknown error"
    return try {
      JSONObject(message).optString("error", message)
    } catch (e: JSONException) {
      message
    }
  }
}
