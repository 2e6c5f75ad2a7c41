package com.norsatra.frontier.activity.heatCool

import android.app.Activity

/** The thermostat screen of heat-and-cool devices: a launch target that flavors redirect. */
open class HeatCoolMainActivity : Activity()
