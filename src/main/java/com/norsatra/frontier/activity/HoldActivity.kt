package com.norsatra.frontier.activity

import com.norsatra.frontier.Constants
import tw.tih.anwo.R

/** Holds a temperature, whatever the program says, until hold is set off. */
open class HoldActivity : OverrideActivity() {
  override val propertyKey = Constants.DEVICE_PROPERTIES_KEY_SET_HOLD_TEMP
  override val titleId = R.string.hold
}
