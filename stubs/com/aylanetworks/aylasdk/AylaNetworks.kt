// Stand-in for the cloud SDK, which no registry serves: an in-memory cloud of accounts, devices
// and shares, and the Wi-Fi setup that registers a new device to the signed-in account. The codes
// it "mails" are kept in mailbox, by address.
package com.aylanetworks.aylasdk

import com.aylanetworks.aylasdk.error.AylaError
import com.aylanetworks.aylasdk.error.AylaError.ErrorType
import java.util.Random

class AylaNetworks private constructor(val systemSettings: AylaSystemSettings) {
  private class Account(var password: String, val name: String) {
    var confirmed = false
  }

  private val accounts = mutableMapOf<String, Account>()
  private val confirmationCodes = mutableMapOf<String, String>()
  private val resetCodes = mutableMapOf<String, String>()
  private val random = Random()
  val mailbox = mutableMapOf<String, String>()
  val devices = mutableListOf<AylaDevice>()
  val shares = mutableListOf<AylaShare>()
  var userEmail: String? = null
    private set

  private fun mail(email: String): String =
      String.format("%06d", random.nextInt(1000000)).also { mailbox[email] = it }

  private fun account(email: String) =
      accounts[email] ?: throw AylaError(ErrorType.NotFound, "No account for $email")

  private fun user() = userEmail ?: throw AylaError(ErrorType.AuthError, "Not signed in")

  fun signUp(email: String, password: String, firstName: String, lastName: String, country: String) {
    if (accounts.containsKey(email)) throw AylaError(ErrorType.InvalidArgument, "$email is already taken")
    accounts[email] = Account(password, "$firstName $lastName, $country")
    confirmationCodes[email] = mail(email)
  }

  fun confirmSignUp(email: String, code: String) {
    val account = account(email)
    if (confirmationCodes[email] != code) throw AylaError(ErrorType.InvalidArgument, "Invalid confirmation code")
    confirmationCodes.remove(email)
    account.confirmed = true
  }

  fun resendConfirmation(email: String) {
    if (account(email).confirmed) throw AylaError(ErrorType.InvalidArgument, "$email is already confirmed")
    confirmationCodes[email] = mail(email)
  }

  fun requestPasswordReset(email: String) {
    account(email)
    resetCodes[mail(email)] = email
  }

  fun resetPassword(code: String, password: String) {
    val email = resetCodes.remove(code) ?: throw AylaError(ErrorType.InvalidArgument, "Invalid reset code")
    account(email).password = password
  }

  fun signIn(email: String, password: String) {
    val account = accounts[email]
    if (account == null || account.password != password) throw AylaError(ErrorType.AuthError, "Invalid email or password")
    if (!account.confirmed) throw AylaError(ErrorType.AuthError, "Your account has not been confirmed")
    userEmail = email
  }

  fun deleteAccount(email: String, password: String) {
    if (accounts[email]?.password != password) throw AylaError(ErrorType.AuthError, "Invalid email or password")
    accounts.remove(email)
    devices.filter { it.owner == email }.forEach { unregister(it) }
    shares.removeAll { it.userEmail == email }
    if (userEmail == email) userEmail = null
  }

  /** The signed-in user's own devices, then those shared with the user. */
  fun fetchDevices(): List<AylaDevice> {
    val email = user()
    return devices.filter { it.owner == email } +
        shares.filter { it.userEmail == email }.mapNotNull { share -> devices.find { it.dsn == share.dsn } }
  }

  /**
   * The device behind the access point deviceSsid joins the home network and is registered to the
   * signed-in user. It reports the state it starts in: 20.0 ℃, power on, period 1, and its name
   * property, empty until the user names it.
   */
  fun setupDevice(deviceSsid: String, homeSsid: String, homePassword: String): AylaDevice {
    val email = user()
    if (homeSsid.isEmpty()) throw AylaError(ErrorType.InvalidArgument, "No network chosen")
    val dsn = deviceSsid.substringAfter('-')
    val device = devices.find { it.dsn == dsn } ?: AylaDevice(dsn, null).also { devices.add(it) }
    if (device.owner != null && device.owner != email) throw AylaError(ErrorType.InvalidArgument, "$dsn belongs to another account")
    device.owner = email
    device.setDatapoint("get_device_info", "0114000001000114000000000000000008")
    device.getProperty("sys_device_name") ?: device.setDatapoint("sys_device_name", null)
    return device
  }

  /** The owner unregisters the device; a user it is shared with drops the share. */
  fun removeDevice(dsn: String) {
    val email = user()
    val device = devices.find { it.dsn == dsn } ?: throw AylaError(ErrorType.NotFound, "No device $dsn")
    if (device.owner == email) unregister(device) else shares.removeAll { it.dsn == dsn && it.userEmail == email }
  }

  private fun unregister(device: AylaDevice) {
    device.owner = null
    shares.removeAll { it.dsn == device.dsn }
  }

  fun createShare(dsn: String, email: String, operation: String): AylaShare {
    if (devices.find { it.dsn == dsn }?.owner != user()) throw AylaError(ErrorType.AuthError, "Only the owner can share $dsn")
    account(email)
    if (shares.any { it.dsn == dsn && it.userEmail == email }) throw AylaError(ErrorType.InvalidArgument, "Already shared with $email")
    return AylaShare(random.nextInt(Int.MAX_VALUE).toString(), dsn, email, operation).also { shares.add(it) }
  }

  fun fetchShares(dsn: String): List<AylaShare> {
    user()
    return shares.filter { it.dsn == dsn }
  }

  fun deleteShare(id: String) {
    user()
    if (!shares.removeAll { it.id == id }) throw AylaError(ErrorType.NotFound, "No share $id")
  }

  companion object {
    private var instance: AylaNetworks? = null

    @JvmStatic
    fun initialize(settings: AylaSystemSettings): AylaNetworks = AylaNetworks(settings).also { instance = it }

    @JvmStatic
    fun sharedInstance(): AylaNetworks = instance ?: throw IllegalStateException("AylaNetworks is not initialized")
  }
}
