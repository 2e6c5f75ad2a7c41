// Stand-in for the crash-report service's client, which no registry serves: it keeps what it is
// told, in memory, where a test or a run can read it.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
  val logs = mutableListOf<String>()
  val customKeys = mutableMapOf<String, String>()

  fun log(message: String) {
    logs.add(message)
  }

  fun setCustomKey(key: String, value: String) {
    customKeys[key] = value
  }

  companion object {
    private val instance = FirebaseCrashlytics()

    @JvmStatic
    fun getInstance() = instance
  }
}
