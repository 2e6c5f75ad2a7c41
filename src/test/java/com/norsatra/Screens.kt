package com.norsatra

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.aylanetworks.aylasdk.AylaNetworks
import androidx.recyclerview.widget.RecyclerView
import com.norsatra.flavor.activity.LogoActivity
import com.norsatra.flavor.activity.MainActivity
import com.norsatra.frontier.Constants
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import tw.tih.anwo.R

/** Drives the app as a user does, screen by screen, from its launcher activity. */
object Screens {
  val cloud: AylaNetworks get() = AylaNetworks.sharedInstance()

  fun start(): Activity = next(Robolectric.buildActivity(LogoActivity::class.java).setup().get())

  /** The screen that activity opened last, started with the intent it was given. */
  @Suppress("UNCHECKED_CAST")
  fun <T : Activity> next(activity: Activity): T {
    val intent = shadowOf(activity).nextStartedActivity ?: throw AssertionError("${activity.javaClass.name} opened nothing")
    return open(intent)
  }

  @Suppress("UNCHECKED_CAST")
  fun <T : Activity> open(intent: Intent): T =
      Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

  fun click(activity: Activity, id: Int) {
    activity.findViewById<View>(id).performClick()
    ShadowLooper.idleMainLooper()
  }

  fun type(activity: Activity, id: Int, text: String) = activity.findViewById<TextView>(id).setText(text)

  /** The message of the alert shown last, which the user then closes with its button. */
  fun alert(): String {
    val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    val message = shadowOf(dialog).message.toString()
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    ShadowLooper.idleMainLooper()
    ShadowAlertDialog.reset()
    return message
  }

  /** Signs up and confirms an account in the cloud, as the user did before. */
  fun account(email: String, password: String) {
    cloud.signUp(email, password, "Ann", "Lee", "US")
    cloud.confirmSignUp(email, cloud.mailbox[email]!!)
  }

  /** Logs in from the app's start; gives the device list. */
  fun logIn(email: String = "ann@example.com", password: String = "secret1"): Activity {
    val login = start()
    if (!cloud.mailbox.containsKey(email)) account(email, password)
    type(login, R.id.edittext_login_account, email)
    type(login, R.id.edittext_login_password, password)
    click(login, R.id.button_login)
    return next(login)
  }

  /** The device-list tile at position (0 is the add tile). */
  fun tile(list: Activity, position: Int): View {
    val recyclerView = list.findViewById<RecyclerView>(R.id.recycleView)
    recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    recyclerView.layout(0, 0, 1080, 1920)
    return recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
  }

  /**
   * Logs in to an account that owns one thermostat reporting info, and opens its screen from the
   * device list.
   */
  fun thermostat(info: String, email: String = "ann@example.com"): MainActivity {
    account(email, "secret1")
    cloud.signIn(email, "secret1")
    cloud.setupDevice("Thermostat-AC01", "Home", "wifi-password").setDatapoint(Constants.DEVICE_PROPERTIES_KEY_GET_DEVICE_INFO, info)
    val list = logIn(email)
    tile(list, 1).performClick()
    return next(list)
  }

  fun texts(view: View): List<String> = when (view) {
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    is TextView -> listOf(view.text.toString().ifEmpty { view.hint?.toString() ?: "" }).filter { it.isNotEmpty() }
    else -> emptyList()
  }
}
