/*
 * Subclasses the base boost screen without changing behavior, because onCreate only delegates.
 */
package com.norsatra.flavor.activity

import android.os.Bundle

class BoostActivity: com.norsatra.frontier.activity.BoostActivity()  {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

}
