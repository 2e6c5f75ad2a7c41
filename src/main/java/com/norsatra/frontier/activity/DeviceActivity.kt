/*
 * Lists the account's devices in a two-column grid, built from the cloud SDK's fetchDevices with
 * each device wrapped in a NorsaTraDevice. The list is read again on every onResume and, when
 * refreshDataAfter5sec is called, once more five seconds later; onPause cancels any pending read.
 * Tapping a row stores that device in MyApplication.device2 before MainActivity opens, which is
 * how the later screens know which device to act on. A drop on the drop target takes the device
 * name and id from the dragged clip's intent and asks before removing the device.
 */
package com.norsatra.frontier.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.DragEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aylanetworks.aylasdk.AylaNetworks
import com.aylanetworks.aylasdk.error.AylaError
import com.norsatra.frontier.MyApplication
import com.norsatra.frontier.Util
import com.norsatra.frontier.activity.portrait.PortraitDeviceActivity
import com.norsatra.frontier.moudle.NorsaTraDevice
import com.norsatra.frontier.util.ErrorMessageTranslator
import tw.tih.anwo.R
import tw.tih.norsatra.AlertHelper

/**
 * The user's devices. Tapping one opens it; a device dragged onto the drop target is removed from
 * the account.
 */
abstract class DeviceActivity : AppCompatActivity() {
  var imageviewDeviceListAdd: View? = null
  lateinit var recyclerView: RecyclerView
  lateinit var dropTarget: View
  /**
   * Supplied by the subclass through getAdapter in onCreate, before setOnListener attaches the
   * item click listener to it.
   */
  private lateinit var deviceAdapter: PortraitDeviceActivity.DeviceRecycleViewAdapter<NorsaTraDevice>
  private val handler = Handler(Looper.getMainLooper())
  /**
   * A single Runnable instance, so removeCallbacks can find and cancel the exact one that was
   * posted.
   */
  private val refresh = Runnable { loadDevices() }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Runs before the layout is set; when the process came back without passing the launcher
    // screen, it relaunches the app from the start and finishes this screen.
    Util.restartAppIfPermissionIsRevoked(this)
    setContentView(R.layout.device)
    findViewsById()
    deviceAdapter = getAdapter()
    recyclerView.layoutManager = GridLayoutManager(this, 2)
    recyclerView.adapter = deviceAdapter
    setOnListener()
  }

  override fun onResume() {
    super.onResume()
    loadDevices()
  }

  override fun onPause() {
    super.onPause()
    handler.removeCallbacks(refresh)
  }

  open fun findViewsById() {
    recyclerView = findViewById(R.id.recycleView)
    imageviewDeviceListAdd = findViewById(R.id.imageview_device_list_add)
    dropTarget = findViewById(R.id.device_drop_target)
  }

  open fun setOnListener() {
    imageviewDeviceListAdd?.setOnClickListener { startActivity(Intent(this, SearchActivity::class.java)) }
    deviceAdapter.setItemClickListener { _, position, _ ->
      (application as MyApplication).device2 = deviceAdapter.items[position]
      startActivity(Intent(this, MainActivity::class.java))
    }
    dropTarget.setOnDragListener { _, event ->
      if (event.action == DragEvent.ACTION_DROP) confirmRemove(event.clipData.getItemAt(0).intent)
      true
    }
  }

  abstract fun getAdapter(): PortraitDeviceActivity.DeviceRecycleViewAdapter<NorsaTraDevice>

  /** Reads the devices again in five seconds, once a device that has not reported yet is shown. */
  fun refreshDataAfter5sec() {
    // Removing first means several calls in a row leave one read pending, five seconds after the
    // last call.
    handler.removeCallbacks(refresh)
    handler.postDelayed(refresh, 5000)
  }

  private fun loadDevices() {
    // The list is cleared and refilled in place, so the adapter keeps the same list object and
    // positions match the latest fetch.
    deviceAdapter.items.clear()
    deviceAdapter.items.addAll(AylaNetworks.sharedInstance().fetchDevices().map(::NorsaTraDevice))
    deviceAdapter.notifyDataSetChanged()
  }

  private fun confirmRemove(device: Intent) {
    AlertDialog.Builder(this)
        .setMessage(getString(R.string.device_remove_message, device.getStringExtra("DEVICE_NAME")))
        .setPositiveButton(R.string.ok) { _, _ ->
          try {
            AylaNetworks.sharedInstance().removeDevice(device.getStringExtra("DEVICE_ID")!!)
          } catch (e: AylaError) {
            AlertHelper.showErrorAlert(this, ErrorMessageTranslator.translate(e.message))
          }
          // The list is reloaded whether or not the removal threw.
          loadDevices()
        }
        .setNegativeButton(R.string.dialog_cancel, null)
        .show()
  }
}
