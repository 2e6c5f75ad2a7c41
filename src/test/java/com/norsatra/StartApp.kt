package com.norsatra

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts the app from its launcher activity and prints the screen it reaches with its texts. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
  @Test
  fun run() {
    val screen = Screens.start()
    println("Screen: ${screen.javaClass.name}")
    Screens.texts(screen.window.decorView).forEach { println("  $it") }
  }
}
