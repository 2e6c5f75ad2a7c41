/*
 * Forwards each account action to the cloud's shared instance through one helper, which runs the
 * request and reports its outcome to the given listeners. Every request here returns nothing, so
 * success always receives null, while an AylaError thrown by the cloud goes to error instead.
 */
package com.norsatra.frontier.util

import com.aylanetworks.aylasdk.AylaNetworks

/** The account requests to the cloud. */
class AccountManager private constructor() {
  /**
   * This is a getter, so each call fetches the shared instance anew rather than keeping one.
   */
  private val cloud get() = AylaNetworks.sharedInstance()

  fun login(email: String, password: String, success: SuccessListener<Void>, error: ErrorListener) =
      call(success, error) { cloud.signIn(email, password) }

  fun signUp(email: String, password: String, firstName: String, lastName: String, country: String,
             success: SuccessListener<Void>, error: ErrorListener) =
      call(success, error) { cloud.signUp(email, password, firstName, lastName, country) }

  fun confirmSignUp(email: String, code: String, success: SuccessListener<Void>, error: ErrorListener) =
      call(success, error) { cloud.confirmSignUp(email, code) }

  fun resendConfirmation(email: String, success: SuccessListener<Void>, error: ErrorListener) =
      call(success, error) { cloud.resendConfirmation(email) }

  fun requestPasswordReset(email: String, success: SuccessListener<Void>, error: ErrorListener) =
      call(success, error) { cloud.requestPasswordReset(email) }

  fun resetPassword(token: String, password: String, success: SuccessListener<Void>, error: ErrorListener) =
      call(success, error) { cloud.resetPassword(token, password) }

  fun deleteAccount(email: String, password: String, success: SuccessListener<Void>, error: ErrorListener) =
      call(success, error) { cloud.deleteAccount(email, password) }

  /**
   * The trailing null is what success receives, since the request's own result is discarded.
   */
  private fun call(success: SuccessListener<Void>, error: ErrorListener, request: () -> Unit) =
      cloudRequest(success, error) {
        request()
        null
      }

  companion object {
    /**
     * Created once when the companion is loaded, and getInstance hands out this one object.
     */
    private val instance = AccountManager()

    @JvmStatic
    fun getInstance() = instance
  }
}
