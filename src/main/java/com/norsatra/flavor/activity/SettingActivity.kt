/*
 * Extends the base settings screen with a geofence button and sends launches of several base
 * activities to this flavor's subclasses. findViewsById binds the extra button, setButtonImages
 * colors the share and geofence buttons by ownership and fine-location permission, and
 * setOnListener adds the geofence click handler. Tapping geofence either opens GeofenceActivity or
 * shows a dialog whose positive button asks for the permission. A granted result under
 * LOCATION_PERMISSION_REQ_CODE refreshes the buttons and opens that screen. Intents passed to the
 * overridden start methods go through changeTargetActivity first.
 */
package com.norsatra.flavor.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.res.ResourcesCompat

import com.norsatra.frontier.MyApplication

import tw.tih.anwo.R

class SettingActivity : com.norsatra.frontier.activity.SettingActivity() {

    /**
     * Saturation 0 turns the icon grayscale; lazy builds the filter once on first use, and both
     * buttons share that one instance.
     */
    val grayColorFilter: ColorMatrixColorFilter by lazy {
        val grayMatrix = ColorMatrix()
        grayMatrix.setSaturation(0.0f)
        return@lazy ColorMatrixColorFilter(grayMatrix)
    }
    /**
     * Assigned in findViewsById, so that must run before setButtonImages or setOnListener touch
     * it, or lateinit access throws.
     */
    lateinit var geofenceButton: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun findViewsById() {
        super.findViewsById()
        geofenceButton = findViewById<View>(R.id.geofence_image_button)
    }

    override fun setButtonImages() {
        var imageView: ImageView
        var textView: TextView

        // Each button is assumed to be a ViewGroup whose child 0 is an ImageView and child 1 a
        // TextView; another layout makes these casts throw.
        shareImageButton.let {
            imageView = (it as ViewGroup).getChildAt(0) as ImageView
            textView = it.getChildAt(1) as TextView
            // Only an owner device gets a colored, clickable share button; otherwise it is grayed
            // and disabled.
            if ((application as MyApplication).device2.amOwner()) {
                imageView.colorFilter = null
                textView.setTextColor(
                    ResourcesCompat.getColor(
                        it.resources,
                        R.color.dark_blue,
                        null
                    )
                )
                it.isEnabled = true
            } else {
                imageView.colorFilter = grayColorFilter
                textView.setTextColor(
                    ResourcesCompat.getColor(
                        it.resources,
                        R.color.gray,
                        null
                    )
                )
                it.isEnabled = false
            }
        }

        // Unlike share, geofence is only recolored, never disabled, so a tap without permission
        // can still reach the dialog in setOnListener.
        geofenceButton.let {
            imageView = (it as ViewGroup).getChildAt(0) as ImageView
            textView = it.getChildAt(1) as TextView
            if (checkPermission()) {
                imageView.colorFilter = null
                textView.setTextColor(
                    ResourcesCompat.getColor(
                        it.resources,
                        R.color.dark_blue,
                        null
                    )
                )
            } else {
                imageView.colorFilter = grayColorFilter
                textView.setTextColor(
                    ResourcesCompat.getColor(
                        it.resources,
                        R.color.gray,
                        null
                    )
                )
            }
        }
    }

    override fun setOnListener() {
        super.setOnListener()

        // With permission granted the tap navigates at once; otherwise the dialog explains the
        // need, and only its positive button triggers requestPermission, while the negative one
        // just closes it.
        geofenceButton.setOnClickListener {
            if (checkPermission())
                gotoGeofenceActivity()
            else {
                AlertDialog.Builder(this)
                    .setTitle(R.string.android_location_background_permission_aler_title)
                    .setMessage(R.string.android_location_background_permission_alert_message)
                    .setPositiveButton(R.string.notification_positive_button_text) { _, _ ->
                        requestPermission()
                    }
                    .setNegativeButton(R.string.notification_negative_button_text, null)
                    .show()

            }
        }
    }

    private fun gotoGeofenceActivity() {
        val intent = Intent(this, GeofenceActivity::class.java)
        putExtra(intent)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The request code ties the system's answer to the LOCATION_PERMISSION_REQ_CODE branch in
     * onRequestPermissionsResult.
     */
    private fun requestPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            LOCATION_PERMISSION_REQ_CODE
        )
    }

    private fun checkPermission(): Boolean =
        ActivityCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        when (requestCode) {
            // An empty grantResults or a denial does nothing, so the button stays gray; on grant
            // the buttons are recolored before GeofenceActivity opens.
            LOCATION_PERMISSION_REQ_CODE -> if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                setButtonImages()
                gotoGeofenceActivity()
            }

        }
    }

    /**
     * Activity.startActivity(Intent) also reaches this override, so single-argument launches are
     * redirected as well.
     */
    override fun startActivity(intent: Intent?, options: Bundle?) {
        changeTargetActivity(intent)
        super.startActivity(intent, options)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        changeTargetActivity(intent)
        super.startActivityForResult(intent, requestCode, options)
    }

    // Redirects the base module's activities to this flavor's subclasses
    private fun changeTargetActivity(intent: Intent?) {
        // Matching is on the component's class name, so an intent for the base ConversionActivity
        // is re-pointed with setClass to the flavor ConversionActivity while keeping its extras;
        // intents without a component, or for any other class, pass unchanged.
        when (intent?.component?.className) {
            com.norsatra.frontier.activity.ConversionActivity::class.java.name ->
                intent?.setClass(this, com.norsatra.flavor.activity.ConversionActivity::class.java)

            com.norsatra.frontier.activity.EditNameActivity::class.java.name ->
                intent?.setClass(this, com.norsatra.flavor.activity.EditNameActivity::class.java)

            com.norsatra.frontier.activity.SetUpActivity::class.java.name ->
                intent?.setClass(this, com.norsatra.flavor.activity.SetUpActivity::class.java)

            com.norsatra.frontier.activity.ShareActivity::class.java.name ->
                intent?.setClass(this, com.norsatra.flavor.activity.ShareActivity::class.java)

            else -> {
            }
        }
    }

    companion object {
        /**
         * Arbitrary request code, checked only in onRequestPermissionsResult.
         */
        const val LOCATION_PERMISSION_REQ_CODE = 1234
    }
}
