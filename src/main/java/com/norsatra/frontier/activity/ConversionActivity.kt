package com.norsatra.frontier.activity

import android.app.Activity

/** The temperature unit screen: a launch target that flavors redirect. */
open class ConversionActivity : Activity()
