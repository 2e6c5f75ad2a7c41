package com.norsatra.frontier.activity

import android.app.Activity

/** The calibration screen: a launch target that flavors redirect. */
open class SetUpActivity : Activity()
