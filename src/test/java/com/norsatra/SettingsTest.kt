/*
 * Tests the settings screen of one thermostat and the screens it opens: unit, name, share,
 * calibration and geofence. settings builds the thermostat with Screens.thermostat and clicks the
 * setting button, and open clicks any button and opens the activity it started. prop reads values
 * back from the cloud's single device, and removing that device with cloud.removeDevice produces
 * each failure path. A button counts as disabled when its label is drawn in GREY, and a geofence
 * tab counts as inactive when its background is that colour.
 */
package com.norsatra

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.norsatra.Screens.click
import com.norsatra.Screens.cloud
import com.norsatra.Screens.next
import com.norsatra.Screens.texts
import com.norsatra.flavor.activity.*
import com.norsatra.frontier.Constants
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import tw.tih.anwo.R

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
  /**
   * ARGB of a disabled label or an inactive tab, compared exactly.
   */
  private val GREY = 0xFF9E9E9E.toInt()
  /**
   * Failure message expected once AC01 has been removed from the cloud.
   */
  private val gone = "AC01 is not registered"

  /** Settings of a thermostat at 22.5 ℃ with calibration 05, opened from its screen. */
  private fun settings(info: String = "0116050001000114000000000000000005"): SettingActivity =
      open(Screens.thermostat(info), R.id.setting_image_button)

  /**
   * let only orders the two calls: click first, then open what it started.
   */
  private fun <T : Activity> open(from: Activity, id: Int): T = click(from, id).let { next(from) }

  /**
   * single() fails unless the cloud holds exactly one device; the result is null if the property
   * was never written.
   */
  private fun prop(name: String) = cloud.devices.single().getProperty(name)?.value

  private fun image(view: ImageView) = shadowOf(view.drawable).createdFromResId

  /**
   * The label is the button's second child.
   */
  private fun grey(button: Any) = ((button as ViewGroup).getChildAt(1) as TextView).currentTextColor == GREY

  private fun tabs(g: GeofenceActivity) =
      listOf(g.leaveSelector, g.backSelector).map { (it.background as ColorDrawable).color == GREY } + g.backSeekBarGroup.isShown

  /**
   * -1 is AlertDialog.BUTTON_POSITIVE; idling runs what the click posted before the caller
   * continues.
   */
  private fun ok() = ShadowAlertDialog.getLatestAlertDialog().also { it.getButton(-1).performClick(); ShadowLooper.idleMainLooper() }

  /**
   * measure(0, 0) passes unspecified specs, and the fixed layout then creates the rows so they can
   * be counted and clicked.
   */
  private fun rows(share: ShareActivity) = share.findViewById<RecyclerView>(R.id.recycleView).apply { measure(0, 0); layout(0, 0, 1080, 1920) }

  @Test
  fun settingsOpenTheFlavorScreensWithTheExtrasTheyRead() {
    val s = settings()
    // For the owner, share starts enabled and geofence starts greyed.
    assertTrue(!grey(s.shareImageButton) && s.shareImageButton.isEnabled && grey(s.geofenceButton))
    // A Celsius device passes isCelsius true to the unit screen.
    assertTrue(open<ConversionActivity>(s, R.id.conversion_image_button).intent.getBooleanExtra("isCelsius", false))
    assertTrue(open<Activity>(s, R.id.edit_name_image_button) is EditNameActivity)
    assertTrue(open<Activity>(s, R.id.share_image_button) is ShareActivity)
    val e = open<SetUpActivity>(s, R.id.set_up_image_button).intent
    assertEquals(listOf("16", "05", "05"), listOf("startTemp", "endTemp", "calibrationState").map { e.getStringExtra(it) })
  }

  @Test
  fun geofenceOpensOnlyOnceLocationIsGranted() {
    val s = settings()
    click(s, R.id.geofence_image_button)
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    ShadowLooper.idleMainLooper()
    assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION), shadowOf(s).lastRequestedPermission.requestedPermissions)
    shadowOf(s).nextStartedActivity // the system's permission screen
    val code = SettingActivity.LOCATION_PERMISSION_REQ_CODE
    s.onRequestPermissionsResult(code, arrayOf(ACCESS_FINE_LOCATION), intArrayOf(PERMISSION_DENIED))
    // A denial starts nothing and leaves geofence greyed.
    assertTrue(shadowOf(s).nextStartedActivity == null && grey(s.geofenceButton))
    shadowOf(s.application).grantPermissions(ACCESS_FINE_LOCATION)
    s.onRequestPermissionsResult(code, arrayOf(ACCESS_FINE_LOCATION), intArrayOf(PERMISSION_GRANTED))
    // Reporting the grant starts GeofenceActivity and removes the grey; later clicks open it
    // directly.
    assertTrue(next<Activity>(s) is GeofenceActivity && !grey(s.geofenceButton))
    assertTrue(open<Activity>(s, R.id.geofence_image_button) is GeofenceActivity)
  }

  @Test
  fun geofenceTabsToggleAndDistancesAreKept() {
    val s = settings()
    shadowOf(s.application).grantPermissions(ACCESS_FINE_LOCATION)
    var g = open<GeofenceActivity>(s, R.id.geofence_image_button)
    // The leave tab starts active: the back tab is greyed and its seek bar is hidden.
    assertEquals(listOf(false, true, false), tabs(g))
    g.backSelector.performClick()
    // Choosing back swaps the greying and shows the back seek bar.
    assertEquals(listOf(true, false, true), tabs(g))
    assertEquals(R.drawable.geolocation_off, image(g.enableImageView))
    g.enableImageView.performClick()
    assertEquals(R.drawable.geolocation_on, image(g.enableImageView))
    g.leaveSeekBar.progress = 5
    g.backSeekBar.progress = 12
    // Progress 5 shows 500 m, so each step is 100 m.
    assertEquals("500 m", g.leaveDistTv.text.toString())
    g = open(s, R.id.geofence_image_button)
    // A newly opened GeofenceActivity shows both distances and the enabled state set earlier, so
    // these outlive the activity.
    assertEquals(listOf("500 m", "1200 m"), listOf(g.leaveDistTv.text.toString(), g.backDistTv.text.toString()))
    assertEquals(R.drawable.geolocation_on, image(g.enableImageView))
  }

  @Test
  fun unitIsSentToTheDeviceOrItsErrorToasted() {
    val s = settings()
    var c = open<ConversionActivity>(s, R.id.conversion_image_button)
    c.fButton.performClick()
    // After F is chosen, the C button shows temp_c_press.
    assertEquals(R.drawable.temp_c_press, image(c.cButton))
    click(c, R.id.confirm_image_button)
    // Fahrenheit is written as 1, and the screen closes.
    assertTrue(prop(Constants.DEVICE_PROPERTIES_KEY_SYS_TEMP_FORMAT) == 1 && c.isFinishing)
    c = open(s, R.id.conversion_image_button)
    cloud.removeDevice("AC01")
    click(c, R.id.confirm_image_button)
    // With the device gone, the unit screen shows the error as a toast rather than an alert and
    // stays open.
    assertTrue(ShadowToast.getTextOfLatestToast() == gone && !c.isFinishing)
  }

  @Test
  fun calibrationShowsTheTemperatureAndSendsProgressPlusTwo() {
    val u = open<SetUpActivity>(settings(), R.id.set_up_image_button)
    val text = u.tempTextView.text as Spanned
    assertEquals("22.5℃", text.toString())
    // The span covering ".5℃" starts at index 3.
    assertEquals(3, text.getSpanStart(text.getSpans(0, 5, RelativeSizeSpan::class.java).single()))
    // Celsius scale labels run from -3 to 3.
    assertEquals((-3..3).map { "$it" }, texts(u.findViewById(R.id.values)))
    // Calibration 05 puts the seek bar at progress 3.
    assertEquals(3, u.seekbar.progress)
    u.seekbar.progress = 7
    click(u, R.id.confirm_image_button)
    // Progress 7 is sent as 9, which is progress plus two.
    assertTrue(prop(Constants.DEVICE_PROPERTIES_KEY_SET_CALIBRATION) == 9 && u.isFinishing)
  }

  @Test
  fun calibrationScaleDoublesInFahrenheitClampsAndAlertsAnError() {
    // This Fahrenheit status with calibration 20 shows 72.0℉.
    val u = open<SetUpActivity>(settings("0148000101000114000000000000000020"), R.id.set_up_image_button)
    assertEquals("72.0℉", u.tempTextView.text.toString())
    // In Fahrenheit the labels double, to -6..6.
    assertEquals((-3..3).map { "${it * 2}" }, texts(u.findViewById(R.id.values)))
    // Calibration 20 puts the seek bar at 12.
    assertEquals(12, u.seekbar.progress)
    // New screens built from copies of the intent check edge inputs: calibrationState 01 gives
    // progress 0, and an added setUpValue of 6 gives 4.
    assertEquals(0, Screens.open<SetUpActivity>(Intent(u.intent).putExtra("calibrationState", "01")).seekbar.progress)
    assertEquals(4, Screens.open<SetUpActivity>(Intent(u.intent).putExtra("setUpValue", "6")).seekbar.progress)
    cloud.removeDevice("AC01")
    click(u, R.id.confirm_image_button)
    // Calibration reports the failure as an alert and stays open.
    assertTrue(Screens.alert() == gone && !u.isFinishing)
  }

  @Test
  fun aSharedUserSeesTheDeviceWithoutTheShareButtonUntilTheShareIsDeleted() {
    Screens.account("bob@example.com", "secret2")
    val share = open<ShareActivity>(settings(), R.id.share_image_button)
    click(share, R.id.imageview_device_share_add)
    click(share, R.id.confirm_image_button)
    // Confirming an empty share form toasts the empty-input message.
    assertEquals(share.getString(R.string.device_share_input_null), ShadowToast.getTextOfLatestToast())
    share.onBackPressed()
    // Back while the form is open returns to the main layer instead of finishing.
    assertTrue(share.layerMain.isShown && !share.isFinishing)
    Screens.account("cy@example.com", "secret3")
    // The third account is shared in the cloud first, so its row comes before the one added
    // through the form.
    cloud.createShare("AC01", "cy@example.com", "read")
    click(share, R.id.imageview_device_share_add)
    Screens.type(share, R.id.emailEt, "bob@example.com")
    click(share, R.id.confirm_image_button)
    assertEquals(share.getString(R.string.device_share_success), Screens.alert())
    assertEquals(listOf("cy@example.com", "bob@example.com"), texts(rows(share)))

    val bob = Screens.logIn("bob@example.com", "secret2")
    Screens.tile(bob, 1).performClick()
    val s = open<SettingActivity>(next(bob), R.id.setting_image_button)
    // Logged in as the shared user, the share button is greyed and disabled.
    assertTrue(grey(s.shareImageButton) && !s.shareImageButton.isEnabled)

    // Switches the cloud back to the owner before the shares are deleted.
    cloud.signIn("ann@example.com", "secret1")
    val cm = share.getSystemService(ConnectivityManager::class.java)
    val (network, online) = shadowOf(cm) to cm.activeNetworkInfo
    network.setActiveNetworkInfo(null)
    rows(share).getChildAt(0).performLongClick()
    // With no active network, a long press only toasts the delete error.
    assertEquals(share.getString(R.string.device_delete_share_error), ShadowToast.getTextOfLatestToast())
    network.setActiveNetworkInfo(online)
    rows(share).getChildAt(0).performLongClick()
    // The first ok confirms the deletion, and the second closes the success alert.
    ok(); ok()
    // The row left moved up, and a reload comes before the last deletion's alert is closed.
    rows(share).getChildAt(0).performLongClick()
    // ok() presses the confirmation and returns it, so the success alert is the newer dialog.
    assertEquals(share.getString(R.string.device_delete_share_message), shadowOf(ok()).message)
    val done = ShadowAlertDialog.getLatestAlertDialog()
    assertEquals(share.getString(R.string.device_delete_share_success), shadowOf(done).title)
    // Reloads the share list while the success alert is still open.
    share.getSharedUserRequest()
    done.getButton(-1).performClick()
    // Both shares are gone, so no rows remain.
    assertEquals(0, rows(share).childCount)
    // The shared user now sees only the add tile.
    assertEquals(1, Screens.logIn("bob@example.com", "secret2").findViewById<RecyclerView>(R.id.recycleView).adapter!!.itemCount)
  }

  @Test
  fun aNewNameGoesToTheDeviceAndTheListShowsIt() {
    val n = open<EditNameActivity>(settings(), R.id.edit_name_image_button)
    Screens.type(n, R.id.name_edit_text, "Living room")
    click(n, R.id.confirm_image_button)
    assertTrue(prop(Constants.DEVICE_PROPERTIES_KEY_SYS_DEVICE_NAME) == "Living room" && n.isFinishing)
    // The new name is written to the device, the screen closes, and a new device list shows the
    // name on tile 1.
    assertTrue("Living room" in texts(Screens.tile(Screens.logIn(), 1)))
  }
}
