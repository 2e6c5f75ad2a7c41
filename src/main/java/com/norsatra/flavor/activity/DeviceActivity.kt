/*
 * Shows this flavor's device list screen on top of PortraitDeviceActivity. It adds a help entry
 * that opens a web page and supplies an adapter that renders the device list. Launches of shared
 * activity classes are redirected to this flavor's subclasses. In the adapter, row 0 is an
 * add-device tile and every other row shows one device's temperature, power, heat/cool state and
 * name, read from its device properties. The adapter's add-click callback is forwarded to the
 * screen's add button, and its refresh callback triggers a delayed data refresh.
 */
package com.norsatra.flavor.activity

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.aylanetworks.aylasdk.AylaDevice
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norsatra.frontier.CommandManager
import com.norsatra.frontier.Constants
import com.norsatra.frontier.activity.heatCool.HeatCoolMainActivity
import com.norsatra.frontier.activity.portrait.MyDragShadowBuilder
import com.norsatra.frontier.activity.portrait.PortraitDeviceActivity
import com.norsatra.frontier.activity.portrait.PortraitRecyclerViewAdapter
import com.norsatra.frontier.moudle.NorsaTraDevice

import tw.tih.anwo.R

class DeviceActivity : PortraitDeviceActivity() {
    /**
     * Assigned in findViewsById. If setOnListener reads it before that, Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var helpViewGroup: ViewGroup

    override fun findViewsById() {
        super.findViewsById()
        helpViewGroup = findViewById(R.id.help_view_group)
    }

    override fun setOnListener() {
        super.setOnListener()
        // The implicit ACTION_VIEW intent has no component, so changeTargetActivity leaves it
        // unchanged when it passes through the startActivity override.
        helpViewGroup.setOnClickListener {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.heating-shop.example/calefaccion/inteligentes/resultado_nuevo.html?c=2216&u=1")
            )
            startActivity(intent)
        }
    }

    override fun getAdapter(): PortraitDeviceActivity.DeviceRecycleViewAdapter<NorsaTraDevice> {
        val adapter = DeviceRecycleViewAdapter()
        // Tapping the add tile replays a click on the base screen's add button. If that view is
        // null, nothing happens.
        adapter.setAddItemClickListener { view, position ->
            imageviewDeviceListAdd?.performClick()
        }
        // The adapter calls this when a device info value starts with the zero prefix checked in
        // updateDeviceUI.
        adapter.setShouldRefreshListener {
            refreshDataAfter5sec()
        }
        return adapter
    }

    override fun startActivity(intent: Intent?, options: Bundle?) {
        // The rewrite must happen before super, so the framework resolves the flavor class instead
        // of the shared one.
        changeTargetActivity(intent)
        super.startActivity(intent, options)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        // Same redirect as startActivity. A second pass over an already rewritten intent matches
        // no branch, because the flavor class names differ from the shared ones.
        changeTargetActivity(intent)
        super.startActivityForResult(intent, requestCode, options)
    }

    // Redirects intents aimed at the shared activities to this flavor's subclasses.
    private fun changeTargetActivity(intent: Intent?) {
        // A null intent or an implicit intent gives a null className, so no branch matches and the
        // intent is left as it was.
        val className = intent?.component?.className
        if (className == com.norsatra.frontier.activity.SearchActivity::class.java.name) {
            intent?.setClass(this, com.norsatra.flavor.activity.SearchActivity::class.java)
        } else if (className == com.norsatra.frontier.activity.LoginActivity::class.java.name) {
            intent?.setClass(this, com.norsatra.flavor.activity.LoginActivity::class.java)
        } else if (className == HeatCoolMainActivity::class.java.name
            || className == com.norsatra.frontier.activity.MainActivity::class.java.name) {
            // Both the heat/cool main screen and the shared main screen resolve to this flavor's
            // MainActivity.
            intent?.setClass(this, com.norsatra.flavor.activity.MainActivity::class.java)
        }
    }

    class DeviceRecycleViewAdapter : PortraitDeviceActivity.DeviceRecycleViewAdapter<NorsaTraDevice>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.choose_device_list_item, parent, false)
            val startTmpTv = view.findViewById<TextView>(R.id.start_temp_text_view)
            val endTmpTv = view.findViewById<TextView>(R.id.end_temp_text_view)
            val nameTv = view.findViewById<TextView>(R.id.nameTv)
            val addIcon = view.findViewById<ImageView>(R.id.addIcon)
            // bg is the only non-nullable holder field, so the inflated layout must contain
            // device_image_view. The text views and the icon may be absent.
            val bg = view.findViewById<ImageView>(R.id.device_image_view)
            return ViewHolder(
                view,
                startTmpTv,
                endTmpTv,
                nameTv,
                addIcon,
                bg
            )
        }

        /**
         * Holders are recycled, so each branch first resets the image, visibility and colours
         * before filling in data. Device rows then apply the info property, which sets
         * temperature, opacity and power state. After that they apply the name property, which
         * sets the text and the drag listener.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val context = viewHolder.itemView.context
            val holder = viewHolder as ViewHolder
            val itemViewType = getItemViewType(position)
            if (itemViewType == 1) {
                // Row 0 is the add tile, so adapter positions are shifted by one. For example,
                // position 3 binds getItems()[2].
                val device = getItems().get(position - 1)
                holder.bg.setImageResource(R.drawable.device_home)
                holder.startTmpTv?.visibility = View.VISIBLE
                holder.endTmpTv?.visibility = View.VISIBLE
                // The add icon starts hidden. updateDeviceUI shows it again only as the fire icon.
                holder.addIcon?.visibility = View.GONE
                holder.nameTv?.setBackgroundColor(
                    ResourcesCompat.getColor(
                        context.resources,
                        R.color.dark_blue,
                        null
                    )
                )
                updateDeviceUI(
                    device,
                    Constants.DEVICE_PROPERTIES_KEY_GET_DEVICE_INFO,
                    holder
                )
                updateDeviceUI(
                    device,
                    Constants.DEVICE_PROPERTIES_KEY_SYS_DEVICE_NAME,
                    holder
                )
                // Reports the item index (position - 1), not the adapter position, together with
                // the view type.
                holder.itemView.setOnClickListener { view -> getItemClickListener()?.onItemClick(view, position - 1, itemViewType) }
            } else {
                // This is the add tile: the temperatures are hidden, the add icon is shown on a
                // red name strip, and a click goes to the add-item listener.
                holder.bg.setImageResource(R.drawable.device_home)
                holder.startTmpTv?.visibility = View.GONE
                holder.endTmpTv?.visibility = View.GONE
                holder.addIcon?.visibility = View.VISIBLE
                holder.addIcon?.setImageResource(R.drawable.add)
                holder.nameTv?.setBackgroundColor(
                    ResourcesCompat.getColor(
                        context.resources,
                        R.color.red,
                        null
                    )
                )
                holder.nameTv?.text = context.getString(R.string.add_device)
                holder.itemView.setOnClickListener { view -> getAddItemClickListener()?.onAddItemClick(view, itemViewType) }
            }
        }

        // Position 0 is the "add device" item, all others are devices.
        override fun getItemViewType(position: Int): Int {
            if (position == 0) return 2
            return 1
        }

        inner class ViewHolder(
            root: View,
            val startTmpTv: TextView? = null,
            val endTmpTv: TextView? = null,
            val nameTv: TextView? = null,
            val addIcon: ImageView? = null,
            val bg: ImageView
        ) : RecyclerView.ViewHolder(root)

        /**
         * Handles only the info and name property keys. For any other name, it only reads the
         * property and logs.
         */
        fun updateDeviceUI(
            device: NorsaTraDevice,
            propname: String,
            holder: ViewHolder
        ) {
            Log.d("DeviceRecycleVAdapter", "updateDeviceUI: $device")
            /**
             * This can be null. The info branch then dims the row, and the name branch returns
             * early.
             */
            val property = device.aylaDevice.getProperty(propname)
            if (propname == Constants.DEVICE_PROPERTIES_KEY_GET_DEVICE_INFO) {
                val deviceDetail = device.deviceDetail
                if (property != null && property.value != null) {
                    val propertyValue = property.value.toString()
                    Log.d("DeviceRecycleVAdapter", "propertyValue: $propertyValue")
                    // A zero-prefixed value asks the screen to refresh later, but the row is still
                    // rendered from the current value.
                    if (propertyValue.startsWith("00000000000000")) {
                        getShouldRefreshListener()?.shouldRefresh()
                    }
                    // The temperature is converted to text and split at the dot, so 23.5 gives
                    // "23" and ".5" plus the unit. dropLastWhile removes trailing empty pieces.
                    val split = CommandManager.getTemperature(propertyValue).toString().split(".")
                    val currentTmps = split.dropLastWhile { it.isEmpty() }.toTypedArray()
                    // True selects the Celsius suffix. False selects Fahrenheit.
                    if (CommandManager.getTemperatureFormat(propertyValue)) {
                        holder.startTmpTv?.text = currentTmps[0]
                        holder.endTmpTv?.text = "." + currentTmps[1] + "℃"
                    } else {
                        holder.startTmpTv?.text = currentTmps[0]
                        holder.endTmpTv?.text = "." + currentTmps[1] + "℉"
                    }
                    // Online devices are fully opaque. Offline devices, or devices with no info
                    // value, are drawn at 0.6 alpha.
                    if (device.aylaDevice.connectionStatus == AylaDevice.ConnectionStatus.Online) {
                        holder.itemView.alpha = 1.0f
                        // When system power is off, the off image replaces the home image and both
                        // temperature views are hidden.
                        if (!deviceDetail.isSystemPower()) {
                            holder.bg.setImageResource(R.drawable.device_off)
                            holder.startTmpTv?.visibility = View.GONE
                            holder.endTmpTv?.visibility = View.GONE
                        } else {
                            holder.bg.setImageResource(R.drawable.device_home)
                            holder.startTmpTv?.visibility = View.VISIBLE
                            holder.endTmpTv?.visibility = View.VISIBLE
                        }
                        try {
                            // This block only ever shows the icon. Hiding it depends on
                            // onBindViewHolder having set it to GONE first.
                            if (deviceDetail.isHeatOrCoolOn()) {
                                holder.addIcon?.visibility = View.VISIBLE
                                holder.addIcon?.setImageResource(R.drawable.fire)
                            }
                        } catch (e: Exception) {

                        }
                    } else {
                        holder.itemView.alpha = 0.6f
                    }
                } else {
                    holder.itemView.alpha = 0.6f
                }
            } else if (propname == Constants.DEVICE_PROPERTIES_KEY_SYS_DEVICE_NAME) {
                // Returning early keeps whatever name text and touch listener the holder already
                // had.
                if (property == null) return
                Log.d("DeviceRecycleVAdapter", "sys_device_name: ${property.value}")
                var nameStr: String
                if (property.value == null) {
                    nameStr = holder.itemView.context.getString(R.string.default_device_name)
                } else {
                    nameStr = property.value.toString()
                }
                // The full, untruncated name is stored under a Crashlytics custom key for each
                // DSN.
                FirebaseCrashlytics.getInstance().setCustomKey(
                    "device_name_${device.dsn}",
                    nameStr
                )
                // Names longer than 20 characters are cut to 19 characters plus "...". For
                // example, 25 characters become 22, while a name of exactly 20 characters stays as
                // it is.
                if (nameStr.length > 20) {
                    nameStr = nameStr.substring(0, 19) +"..."
                }
                holder.nameTv?.text = nameStr
                // These locals are captured by the listener below, so the down and move events of
                // one binding share them.
                var downTime = 0L
                var downX = 0f
                var downY = 0f
                // Moving the finger far enough starts dragging the device item.
                holder.itemView.setOnTouchListener(object : View.OnTouchListener{
                    // Returning false lets the events continue, so the row's click listener still
                    // fires.
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        Log.d("DeviceRecycleVAdapter", "onTouch")
                        when (event?.action) {
                            MotionEvent.ACTION_DOWN -> {
                                Log.d("DeviceRecycleVAdapter", "onTouch: ACTION_DOWN")
                                downTime = System.currentTimeMillis()
                                downX = event.x
                                downY = event.y
                            }
                            MotionEvent.ACTION_MOVE -> {
                                // The offset is the distance along x plus the distance along y, in
                                // the view's own coordinates.
                                val offsetX = Math.abs(event.x - downX)
                                val offsetY = Math.abs(event.y - downY)
                                Log.d("DeviceRecycleVAdapter", "onTouch: ACTION_MOVE ($offsetX, $offsetY)")
                                // For example, a move of 12 horizontally and 9 vertically sums to
                                // 21, which exceeds 20 and starts a drag.
                                if ((offsetX + offsetY) > 20) {
                                    Log.d("DeviceRecycleVAdapter", "onDrag")
                                    val intent = Intent()
                                    // The drag payload is an intent wrapped in ClipData labelled
                                    // DEVICE. It carries the DSN and the name as currently shown,
                                    // which may be truncated.
                                    intent.putExtra("DEVICE_ID", device.dsn)
                                    intent.putExtra("DEVICE_NAME", holder.nameTv?.text ?: "")
                                    val clipData = ClipData.newIntent("DEVICE", intent)
                                    v?.startDrag(clipData, MyDragShadowBuilder(v), null, 0)
                                }
                            }
                        }
                        return false
                    }
                })
            }
        }
    }
}
