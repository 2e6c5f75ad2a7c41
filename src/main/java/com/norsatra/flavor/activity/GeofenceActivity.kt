/*
 * Reworks the inherited geofence screen into two tabs. The parents of the leave and back distance
 * labels act as selectors, and the parents of the matching seek bars are the panels. Clicking a
 * selector colours it dark blue, greys the other and shows only its own panel. A simulated click
 * at the end of onCreate opens the screen on the leave tab. It also supplies the on and off icons
 * for image buttons.
 */
package com.norsatra.flavor.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import tw.tih.anwo.R

class GeofenceActivity : com.norsatra.frontier.activity.GeofenceActivity() {
    lateinit var leaveSelector: View
    lateinit var backSelector: View
    lateinit var leaveSeekBarGroup: View
    lateinit var backSeekBarGroup: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each cast needs the inherited view to have a parent; a null parent makes the non-null
        // cast throw here.
        leaveSeekBarGroup = leaveSeekBar.parent as View
        backSeekBarGroup = backSeekBar.parent as View

        leaveSelector = leaveDistTv.parent as View
        // This listener reads backSelector, which is assigned below, so it must not run before
        // that assignment; the performClick at the end is placed after it for that reason.
        leaveSelector.setOnClickListener {
            leaveSelector.setBackgroundColor(ResourcesCompat.getColor(leaveSelector.resources, R.color.dark_blue, null))
            backSelector.setBackgroundColor(ResourcesCompat.getColor(leaveSelector.resources, R.color.gray, null))
            leaveSeekBarGroup.visibility = View.VISIBLE
            backSeekBarGroup.visibility = View.GONE
        }

        backSelector = backDistTv.parent as View
        backSelector.setOnClickListener {
            backSelector.setBackgroundColor(ResourcesCompat.getColor(backSelector.resources, R.color.dark_blue, null))
            leaveSelector.setBackgroundColor(ResourcesCompat.getColor(backSelector.resources, R.color.gray, null))
            backSeekBarGroup.visibility = View.VISIBLE
            leaveSeekBarGroup.visibility = View.GONE
        }

        // Runs the leave listener once so that exactly one panel is visible at start.
        leaveSelector.performClick()
    }

    override fun setButtonImages(imageView: ImageView, enable: Boolean) {
        if (enable)
            imageView.setImageResource(R.drawable.geolocation_on)
        else
            imageView.setImageResource(R.drawable.geolocation_off)
    }
}
