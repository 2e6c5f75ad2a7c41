package com.norsatra.frontier.activity.heatCool

import android.app.Activity

/** The six-period program of heat-and-cool devices: a launch target that flavors redirect. */
open class HeatCoolProgram6SettingActivity : Activity()
