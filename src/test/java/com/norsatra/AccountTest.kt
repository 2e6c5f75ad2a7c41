/*
 * Drives the account screens through Robolectric, starting from the login screen that
 * Screens.start reaches, against the shared cloud that Screens.cloud returns. Each step types into
 * fields and clicks a button. The test then reads either the alert the screen raised, through
 * Screens.alert, or the activity it started, through Screens.next or Screens.open. Confirmation
 * and reset codes are read back from cloud.mailbox, so each such read must come after the step
 * that mails the code. A refused login is told apart from a successful one because logIn returns
 * null when the login screen starts nothing.
 */
package com.norsatra

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import com.norsatra.Screens.alert
import com.norsatra.Screens.click
import com.norsatra.Screens.cloud
import com.norsatra.Screens.next
import com.norsatra.Screens.start
import com.norsatra.Screens.type
import com.norsatra.flavor.activity.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tw.tih.anwo.R

@RunWith(RobolectricTestRunner::class)
class AccountTest {
  /**
   * Every account in these tests uses this one address, so logins, mailbox reads and cloud calls
   * all refer to the same account.
   */
  private val email = "ann@example.com"

  /**
   * Fills both login fields and clicks login, then returns the activity that was started, or null
   * if none was. After a refused login the alert stays open, and the caller closes it with
   * Screens.alert.
   */
  private fun logIn(login: Activity, password: String): Activity? {
    type(login, R.id.edittext_login_account, email)
    type(login, R.id.edittext_login_password, password)
    click(login, R.id.button_login)
    // nextStartedActivity takes the intent off the shadow's queue, so a later next or logIn on the
    // same screen only sees what starts after this point.
    return shadowOf(login).nextStartedActivity?.let { Screens.open(it) }
  }

  /**
   * Clicks the button and opens whatever it started; Screens.next throws an AssertionError when
   * the click started nothing.
   */
  private fun opens(from: Activity, buttonId: Int): Activity {
    click(from, buttonId)
    return next(from)
  }

  /** Each eye icon shows its password, then hides it again. */
  private fun assertEyes(screen: Activity, vararg pairs: Pair<Int, Int>) = pairs.forEach { (eyeId, editTextId) ->
    val editText = screen.findViewById<EditText>(editTextId)
    // The first click must switch the field to plain text, which shows as a null transformation
    // method, and give the icon the eye_show drawable; the second click must put a transformation
    // back.
    click(screen, eyeId)
    assertEquals(null, editText.transformationMethod)
    assertEquals(R.drawable.eye_show, shadowOf(screen.findViewById<ImageView>(eyeId).drawable).createdFromResId)
    click(screen, eyeId)
    assertTrue(editText.transformationMethod != null)
  }

  @Test
  fun logInRefusesAWrongPasswordAndItsLinksOpenTheFlavorScreens() {
    val login = start()
    Screens.account(email, "secret1")
    // A wrong password starts no activity, and the next line reads and closes the refusal alert.
    assertEquals(null, logIn(login, "wrong"))
    assertEquals("Invalid email or password", alert())
    // The same login screen is reused for each link, because opens only consumes the newest
    // started intent and leaves the login activity alive.
    assertEquals(AccountOperationActivity::class.java, opens(login, R.id.button_account_operation).javaClass)
    assertEquals(ForgetPasswordActivity::class.java, opens(login, R.id.button_login_forget).javaClass)
    assertEquals(DeleteAccountActivity::class.java, opens(login, R.id.button_login_cancel).javaClass)
    // After the refusal and the three links, the right password on the same screen still reaches
    // the device list.
    assertEquals(DeviceActivity::class.java, logIn(login, "secret1")!!.javaClass)
  }

  @Test
  fun accountMenuOpensEachFlavorScreenAndCancelGoesBack() {
    val menu = opens(start(), R.id.button_account_operation)
    assertEquals(ForgetPasswordActivity::class.java, opens(menu, R.id.button_account_change_password).javaClass)
    assertEquals(SignUpActivity::class.java, opens(menu, R.id.button_account_sign_up).javaClass)
    assertEquals(ConfirmationCodeActivity::class.java, opens(menu, R.id.button_account_confirmation_code).javaClass)
    assertEquals(ResendEmailActivity::class.java, opens(menu, R.id.button_account_resend_email).javaClass)
    // Cancel starts nothing; it finishes the menu, which isFinishing shows.
    click(menu, R.id.btn_cancel)
    assertTrue(menu.isFinishing)
  }

  @Test
  fun signUpChecksItsFormThenMakesAnAccountThatLogsInOnlyOnceConfirmed() {
    val signUp = opens(opens(start(), R.id.button_account_operation), R.id.button_account_sign_up)
    // The form starts with three faults at once: a country made only of a space, an account text
    // that is not an email address, and a confirmation that differs from the password. Each click
    // below must report exactly one fault, in this order.
    val fields = mapOf(R.id.edittext_signup_account_input to "ann", R.id.edittext_signup_password_input to "secret1",
        R.id.edittext_signup_confirm_password_input to "other", R.id.edittext_signup_last_name_input to "Lee",
        R.id.edittext_signup_first_name_input to "Ann", R.id.edittext_signup_country_input to " ")
    fields.forEach { (id, text) -> type(signUp, id, text) }
    click(signUp, R.id.button_signup)
    // A country made only of a space counts as empty, and this check comes before the email and
    // password checks.
    assertEquals(signUp.getString(R.string.sign_column_is_empty), alert())
    type(signUp, R.id.edittext_signup_country_input, "US")
    click(signUp, R.id.button_signup)
    // With the country filled in, the non-email account text is the next fault reported.
    assertEquals(signUp.getString(R.string.sign_account_ver_is_not_email), alert())
    type(signUp, R.id.edittext_signup_account_input, email)
    click(signUp, R.id.button_signup)
    // Only once every other field is valid is the mismatched confirmation reported.
    assertEquals(signUp.getString(R.string.sign_password_confirm_ver_is_error), alert())
    assertEyes(signUp, R.id.show_password1 to R.id.edittext_signup_password_input,
        R.id.show_password2 to R.id.edittext_signup_confirm_password_input)
    type(signUp, R.id.edittext_signup_confirm_password_input, "secret1")
    click(signUp, R.id.button_signup)
    // The success alert is closed without checking its text; the sign-up screen has started
    // LoginActivity.
    alert()
    val login = next<LoginActivity>(signUp)
    // The account now exists but is unconfirmed, so login starts nothing and its alert says so.
    assertEquals(null, logIn(login, "secret1"))
    assertEquals("Your account has not been confirmed", alert())

    val confirm = opens(opens(login, R.id.button_account_operation), R.id.button_account_confirmation_code)
    type(confirm, R.id.edittext_email, email)
    // Prefixing an x makes the code differ from the one mailed at sign-up, so it must be refused.
    type(confirm, R.id.edittext_code, "x" + cloud.mailbox[email])
    click(confirm, R.id.btn_confirm)
    assertEquals("Invalid confirmation code", alert())
    type(confirm, R.id.edittext_code, cloud.mailbox[email]!!)
    click(confirm, R.id.btn_confirm)
    // A correct code starts LoginActivity, and the same password now reaches the device list.
    assertEquals(DeviceActivity::class.java, logIn(next<LoginActivity>(confirm), "secret1")!!.javaClass)
    // Sending the accepted code again is refused, so a confirmation code works only once.
    click(confirm, R.id.btn_confirm)
    assertEquals("Invalid confirmation code", alert())
  }

  @Test
  fun resendMailsANewCodeThatConfirmsTheAccount() {
    val menu = opens(start(), R.id.button_account_operation)
    // The account is made directly in the cloud and left unconfirmed, which gives resend a pending
    // sign-up to act on.
    cloud.signUp(email, "secret1", "Ann", "Lee", "US")
    val first = cloud.mailbox[email]
    val resend = opens(menu, R.id.button_account_resend_email)
    type(resend, R.id.edittext_email, email)
    click(resend, R.id.btn_confirm)
    assertEquals(resend.getString(R.string.resend_email_success), alert())
    assertTrue(resend.isFinishing)
    // Resending replaced the mailbox entry with a different code, and confirmSignUp accepts that
    // new code.
    assertNotEquals(first, cloud.mailbox[email])
    cloud.confirmSignUp(email, cloud.mailbox[email]!!)
    val again = opens(menu, R.id.button_account_resend_email)
    // Once the account is confirmed, the resend screen still opens from the same menu, and its
    // cancel button finishes it.
    click(again, R.id.btn_cancel)
    assertTrue(again.isFinishing)
  }

  @Test
  fun forgottenPasswordIsResetWithTheMailedCodeOnce() {
    val login = start()
    Screens.account(email, "secret1")
    val forget = opens(login, R.id.button_login_forget)
    type(forget, R.id.edittext_email, "nobody@example.com")
    click(forget, R.id.btn_confirm)
    // The alert names the unknown address.
    assertEquals("No account for nobody@example.com", alert())
    type(forget, R.id.edittext_email, email)
    click(forget, R.id.btn_confirm)
    // A known address moves on to ResetPasswordWithCodeActivity.
    val reset = next<ResetPasswordWithCodeActivity>(forget)
    click(reset, R.id.button_reset_password)
    assertEquals(reset.getString(R.string.sign_column_is_empty), alert())
    type(reset, R.id.edittext_reset_password_input, "newpass")
    click(reset, R.id.button_reset_password)
    // With only the new password typed, and both the confirmation and the code still empty, the
    // mismatch alert appears instead of the empty-field one.
    assertEquals(reset.getString(R.string.sign_password_confirm_ver_is_error), alert())
    assertEyes(reset, R.id.show_password1 to R.id.edittext_reset_password_input,
        R.id.show_password2 to R.id.edittext_reset_confirm_password_input)
    type(reset, R.id.edittext_reset_confirm_password_input, "newpass")
    type(reset, R.id.edittext_reset_code_input, "x")
    click(reset, R.id.button_reset_password)
    // A wrong code is only reported once both password fields agree.
    assertEquals("Invalid reset code", alert())
    // cloud.mailbox now gives the code mailed when the known address was submitted.
    val code = cloud.mailbox[email]!!
    type(reset, R.id.edittext_reset_code_input, code)
    click(reset, R.id.button_reset_password)
    alert()
    val newLogin = next<LoginActivity>(reset)
    // The old password is refused after the reset, and the next line closes that alert unread.
    assertEquals(null, logIn(newLogin, "secret1"))
    alert()
    assertEquals(DeviceActivity::class.java, logIn(newLogin, "newpass")!!.javaClass)
    // Using the same reset code a second time is refused.
    click(reset, R.id.button_reset_password)
    assertEquals("Invalid reset code", alert())
  }

  @Test
  fun deleteAccountChecksTheCredentialsThenTheAccountIsGone() {
    val login = start()
    Screens.account(email, "secret1")
    val delete = opens(login, R.id.button_login_cancel)
    // The delete screen's forgot-password link goes straight to the reset-with-code screen, unlike
    // the login screen's link, which opens ForgetPasswordActivity.
    assertEquals(ResetPasswordWithCodeActivity::class.java, opens(delete, R.id.button_login_forget).javaClass)
    assertEyes(delete, R.id.show_password to R.id.edittext_login_password)
    type(delete, R.id.edittext_login_account, "ann")
    click(delete, R.id.btn_confirm)
    // The account field must hold an email address before the password is checked at all.
    assertEquals(delete.getString(R.string.login_account_must_be_valid_email), alert())
    type(delete, R.id.edittext_login_account, email)
    type(delete, R.id.edittext_login_password, "wrong")
    click(delete, R.id.btn_confirm)
    assertEquals(delete.getString(R.string.login_input_error), alert())
    type(delete, R.id.edittext_login_password, "secret1")
    click(delete, R.id.btn_confirm)
    // Success raises an alert, finishes the delete screen and starts LoginActivity.
    assertEquals(delete.getString(R.string.you_have_delete_your_account), alert())
    assertTrue(delete.isFinishing)
    // The deleted account's credentials are now refused with the same message as a wrong password.
    assertEquals(null, logIn(next<LoginActivity>(delete), "secret1"))
    assertEquals("Invalid email or password", alert())
  }
}
