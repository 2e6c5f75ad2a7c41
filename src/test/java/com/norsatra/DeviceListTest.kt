/*
 * Checks the device list, DeviceActivity, and the add-device flow against accounts and devices set
 * up directly in the shared cloud before logging in with Screens.logIn. look turns a tile's
 * visible texts and drawable resource ids into one list, so a whole tile is compared in a single
 * assertion. Each device's state is the status string stored under
 * DEVICE_PROPERTIES_KEY_GET_DEVICE_INFO, and the last test pins the CommandManager and
 * DeviceDetail parsing that the tiles depend on. Adding a device runs through faked Wi-Fi scan
 * results, the search and network screens, and a password dialog. Removing one runs through a drag
 * event built by reflection.
 */
package com.norsatra

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.view.DragEvent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aylanetworks.aylasdk.AylaDevice
import com.norsatra.Screens.click
import com.norsatra.Screens.cloud
import com.norsatra.Screens.next
import com.norsatra.Screens.tile
import com.norsatra.flavor.MyApplication
import com.norsatra.flavor.activity.DeviceAPSettingActivity
import com.norsatra.flavor.activity.DeviceActivity
import com.norsatra.flavor.activity.MainActivity
import com.norsatra.flavor.activity.SearchActivity
import com.norsatra.frontier.CommandManager
import com.norsatra.frontier.Constants
import com.norsatra.frontier.moudle.DeviceDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import tw.tih.anwo.R
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DeviceListTest {
  /**
   * Sets up a device on whichever account is signed in, with a fixed home network and password,
   * and stores state as its status string exactly as given, including null.
   */
  private fun device(ssid: String, state: String?) = cloud.setupDevice(ssid, "Home", "pw").apply { setDatapoint(Constants.DEVICE_PROPERTIES_KEY_GET_DEVICE_INFO, state) }

  /** Temperature, unit, name, icon and image of a tile as the user sees them; "" or 0 when hidden. */
  private fun look(t: View) = listOf(R.id.start_temp_text_view, R.id.end_temp_text_view, R.id.nameTv, R.id.addIcon, R.id.device_image_view).map {
    val v = t.findViewById<View>(it)
    // A hidden text gives "" and a hidden image gives 0, so positions line up whatever is visible;
    // a visible image gives the resource id its drawable was created from.
    if (v is TextView) (if (v.isShown) v.text.toString() else "") else if (v.isShown) shadowOf((v as ImageView).drawable).createdFromResId else 0
  }

  /**
   * Serial numbers of the devices the cloud returns for the account currently signed in.
   */
  private fun names() = cloud.fetchDevices().map { it.dsn }

  private fun drop(list: Activity, name: String) {
    // DragEvent has no public constructor, so one is obtained through the hidden factory and its
    // private action and clip fields are set by reflection. The clip carries the device id and the
    // name the drop target reads.
    val event = ReflectionHelpers.callStaticMethod<DragEvent>(DragEvent::class.java, "obtain")
    ReflectionHelpers.setField(event, "mAction", DragEvent.ACTION_DROP)
    ReflectionHelpers.setField(event, "mClipData", ClipData.newIntent("DEVICE", Intent().putExtra("DEVICE_ID", "AC01").putExtra("DEVICE_NAME", name)))
    // Dispatching on the drop target runs its drag handling as if a tile had been dropped there.
    list.findViewById<View>(R.id.device_drop_target).dispatchDragEvent(event)
  }

  /**
   * Each SSID becomes a scan result at -50 dBm, and repeats are kept, so the screens have to
   * handle the duplicates themselves.
   */
  private fun scan(vararg ssids: String) = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager)
      .setScanResults(ssids.map { ScanResult().apply { SSID = it; level = -50 } })

  @Test
  fun listShowsOwnAndSharedDevicesThroughTheFlavorAdapter() {
    Screens.account("ann@example.com", "secret1")
    Screens.account("bob@example.com", "secret1")
    // The second account owns C3 and shares it with the read role; signing the first account back
    // in makes the devices that follow its own.
    cloud.signIn("bob@example.com", "secret1")
    device("Thermostat-C3", "0148000100")
    cloud.createShare("C3", "ann@example.com", "read")
    cloud.signIn("ann@example.com", "secret1")
    // On the tile this name is cut to its first 19 characters followed by three dots.
    device("Thermostat-A1", "011505000101").setDatapoint(Constants.DEVICE_PROPERTIES_KEY_SYS_DEVICE_NAME, "Living room thermostat")
    device("Thermostat-B2", "0114000001").connectionStatus = AylaDevice.ConnectionStatus.Offline
    device("Thermostat-D4", null)
    val list = Screens.logIn()
    assertEquals(DeviceActivity::class.java, list.javaClass)
    // Position 0 is the add tile: no temperature, the add icon and the home image.
    assertEquals(listOf("", "", "Add device", R.drawable.add, R.drawable.device_home), look(tile(list, 0)))
    // The temperature is split across two views, the whole part and the decimal with its unit; the
    // fire icon appears for this status.
    assertEquals(listOf("21", ".5℃", "Living room thermos...", R.drawable.fire, R.drawable.device_home), look(tile(list, 1)))
    // Position 4 is the shared C3, as the click below confirms; it shows only a shortened name,
    // with no temperature or icon, and the off image.
    assertEquals(listOf("", "", "Thermostat", 0, R.drawable.device_off), look(tile(list, 4)))
    // Only tiles 2 and 3 are dimmed to 0.6 alpha.
    assertEquals(listOf(1.0f, 0.6f, 0.6f, 1.0f), (1..4).map { tile(list, it).alpha })
    tile(list, 4).performClick()
    assertEquals(MainActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    // Clicking a tile stores that device on the application as device2 before starting
    // MainActivity.
    assertEquals("C3", (list.application as MyApplication).device2.dsn)
  }

  @Test
  fun unreportedDeviceIsFetchedAgainFiveSecondsLater() {
    Screens.account("ann@example.com", "secret1")
    cloud.signIn("ann@example.com", "secret1")
    // An all-zero status shows like an off device.
    val thermostat = device("Thermostat-A1", "00000000000000")
    val list = Screens.logIn()
    val unreported = listOf("", "", "Thermostat", 0, R.drawable.device_off)
    assertEquals(unreported, look(tile(list, 1)))
    thermostat.setDatapoint(Constants.DEVICE_PROPERTIES_KEY_GET_DEVICE_INFO, "0116030101")
    // At 4.9 s the tile still shows the old status; the extra 0.1 s reaches 5 s, the list fetches
    // again, and the new status appears.
    ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS)
    assertEquals(unreported, look(tile(list, 1)))
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    assertEquals(listOf("22", ".3℉", "Thermostat", 0, R.drawable.device_home), look(tile(list, 1)))
  }

  @Test
  fun helpLinkAddTileAndAddButtonOpenTheirScreens() {
    val list = Screens.logIn()
    click(list, R.id.help_view_group)
    val help = shadowOf(list).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, help.action)
    // The help area opens an https page through an ACTION_VIEW intent.
    assertEquals("https", help.data!!.scheme)
    tile(list, 0).performClick()
    assertEquals(SearchActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    click(list, R.id.imageview_device_list_add)
    // The add tile and the add button both start SearchActivity.
    assertEquals(SearchActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
  }

  /**
   * Returns whichever alert dialog was opened last, so each call sees the newest one.
   */
  private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

  private fun items(view: ListView) = (0 until view.adapter.count).map { view.adapter.getItem(it) }

  /** Add button, the thermostat found, password dialog of home network n. */
  private fun wifiPassword(list: Activity, n: Int): Pair<Activity, AlertDialog> {
    click(list, R.id.imageview_device_list_add)
    val search = next<SearchActivity>(list)
    val aps = search.findViewById<ListView>(R.id.list_view)
    // The scan held the thermostat SSID twice plus two other networks, yet the search list shows
    // it once and nothing else.
    assertEquals(listOf("Thermostat-AC01"), items(aps))
    aps.performItemClick(null, 0, 0)
    val setting = next<DeviceAPSettingActivity>(search)
    // The chosen SSID reaches the network screen in the TARGET_SSID extra.
    assertEquals("Thermostat-AC01", setting.intent.getStringExtra(DeviceAPSettingActivity.TARGET_SSID))
    val networks = setting.findViewById<ListView>(R.id.list_view)
    // The network list holds the other scanned networks in scan order, and n picks one of them.
    assertEquals(listOf("Home", "Office"), items(networks))
    networks.performItemClick(null, n, 0)
    return setting to dialog()
  }

  @Test
  fun newUserAddsADeviceOpensItAndRemovesItByDragging() {
    scan("Thermostat-AC01", "Home", "Thermostat-AC01", "Office")
    val list = Screens.logIn()
    val (setting, cancelled) = wifiPassword(list, 1)
    cancelled.findViewById<View>(R.id.btn_cancel).performClick()
    // Cancelling the second network's dialog closes it; the first network is then picked for a
    // fresh dialog.
    assertFalse(cancelled.isShowing)
    setting.findViewById<ListView>(R.id.list_view).performItemClick(null, 0, 0)
    dialog().findViewById<TextView>(R.id.edittext_wifi_password).text = "home-pass"
    dialog().findViewById<View>(R.id.btn_confirm).performClick()
    // Confirming with a password adds the device and starts a new device list.
    val list2 = next<DeviceActivity>(setting)
    // The new device appears at position 1 showing 20.0℃.
    assertEquals(listOf("20", ".0℃", "Thermostat", 0, R.drawable.device_home), look(tile(list2, 1)))
    tile(list2, 1).performClick()
    val main = next<MainActivity>(list2)
    main.onBackPressed()
    // Back from the thermostat screen starts another device list instead of returning to the
    // earlier one.
    val list3 = next<DeviceActivity>(main)
    drop(list3, look(tile(list3, 1))[2] as String)
    val confirm = dialog()
    assertEquals("Remove Thermostat from your account?", shadowOf(confirm).message.toString())
    // Declining the removal leaves the device in the cloud.
    confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
    assertEquals(listOf("AC01"), names())
    drop(list3, "Thermostat")
    dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    // Idling lets the removal posted by the positive button finish before the cloud and the list
    // are checked.
    ShadowLooper.idleMainLooper()
    assertTrue(names().isEmpty())
    // Only the add tile is left.
    assertEquals(1, list3.findViewById<RecyclerView>(R.id.recycleView).adapter!!.itemCount)
  }

  @Test
  fun aDeviceOfAnotherAccountIsRefusedWithAnAlert() {
    Screens.account("bob@example.com", "secret1")
    cloud.signIn("bob@example.com", "secret1")
    // The second account owns AC01 before Screens.logIn creates the first account and tries to add
    // it.
    device("Thermostat-AC01", null)
    scan("Thermostat-AC01", "Home", "Office")
    val (setting, dialog) = wifiPassword(Screens.logIn(), 0)
    dialog.findViewById<View>(R.id.btn_confirm).performClick()
    assertEquals("AC01 belongs to another account", Screens.alert())
    // After the refusal no screen is started, and the first account has no devices.
    assertEquals(null, shadowOf(setting).nextStartedActivity)
    assertTrue(names().isEmpty())
  }

  @Test
  fun parsingRulesTheListRestsOn() {
    // These are the results the tile checks above depend on: 21.5 is the first tile's temperature,
    // and the format flag differs between a status beginning like the first device's and one
    // beginning like the shared one's.
    assertEquals(21.5, CommandManager.getTemperature("011505000101"), 0.0)
    assertEquals(listOf(true, false), listOf(CommandManager.getTemperatureFormat("01150500"), CommandManager.getTemperatureFormat("01480001")))
    val unreported = DeviceDetail("00000000000000")
    // An all-zero status reads as temperature 0, power off, and neither heating nor cooling.
    assertEquals(listOf(0.0, false, false), listOf(unreported.temperature, unreported.isSystemPower, unreported.isHeatOrCoolOn()))
    val on = DeviceDetail("0114000001")
    // A powered status does not have to be heating or cooling.
    assertEquals(listOf(true, false), listOf(on.isSystemPower, on.isHeatOrCoolOn()))
  }
}
