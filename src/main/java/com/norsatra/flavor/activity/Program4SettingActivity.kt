/*
 * Gives this flavor the frontier Program4SettingActivity unchanged, under its own class name.
 */
package com.norsatra.flavor.activity

class Program4SettingActivity : com.norsatra.frontier.activity.Program4SettingActivity() {
}
