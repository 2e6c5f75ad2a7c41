/*
 * Checks under Robolectric how the app starts: the logo activity, once set up, asks for portrait
 * and leads on to the flavor LoginActivity. By then Screens.cloud carries the thermostat app id
 * and secret, the Field service type and the USA location.
 */
package com.norsatra

import android.content.pm.ActivityInfo
import com.aylanetworks.aylasdk.AylaSystemSettings
import com.norsatra.flavor.activity.LoginActivity
import com.norsatra.flavor.activity.LogoActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
  @Test
  fun startsTheCloudWithTheUsaSettingAndOpensTheFlavorLogin() {
    val logo = Robolectric.buildActivity(LogoActivity::class.java).setup().get()
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, logo.requestedOrientation)
    assertEquals(LoginActivity::class.java, Screens.next<LoginActivity>(logo).javaClass)
    val settings = Screens.cloud.systemSettings
    assertEquals(listOf("thermostat-app-id", "thermostat-app-secret"), listOf(settings.appId, settings.appSecret))
    assertEquals(AylaSystemSettings.ServiceType.Field, settings.serviceType)
    assertEquals(AylaSystemSettings.ServiceLocation.USA, settings.serviceLocation)
  }
}
