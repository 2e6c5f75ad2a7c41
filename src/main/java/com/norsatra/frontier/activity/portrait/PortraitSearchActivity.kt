package com.norsatra.frontier.activity.portrait

import com.norsatra.frontier.activity.SearchActivity

/** The access point search in portrait. */
open class PortraitSearchActivity : SearchActivity()
