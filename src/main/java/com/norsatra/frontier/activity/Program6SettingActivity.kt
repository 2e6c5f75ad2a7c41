package com.norsatra.frontier.activity

/** The program editor of six periods a day. */
open class Program6SettingActivity : Program4SettingActivity() {
  override val periodCount = 6
}
