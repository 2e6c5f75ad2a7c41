package com.norsatra.frontier.activity

import android.app.Activity

/** The sharing screen: a launch target that flavors redirect. */
open class ShareActivity : Activity()
