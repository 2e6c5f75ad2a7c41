package com.norsatra.frontier

/**
 * Property names of the thermostat and the values sent with them. Temperatures are sent in tenths
 * of a degree, vacation times in hours from now.
 */
object Constants {
  const val DEVICE_PROPERTIES_VALUE_0 = 0
  const val DEVICE_PROPERTIES_VALUE_1 = 1

  const val DEVICE_PROPERTIES_KEY_GET_DEVICE_INFO = "get_device_info"
  const val DEVICE_PROPERTIES_KEY_SYS_TEMP_FORMAT = "sys_temp_format"
  const val DEVICE_PROPERTIES_KEY_SYS_DEVICE_NAME = "sys_device_name"
  const val DEVICE_PROPERTIES_KEY_SYS_POWER = "sys_power"
  const val DEVICE_PROPERTIES_KEY_SET_CALIBRATION = "set_calibration"
  const val DEVICE_PROPERTIES_KEY_SET_OVERRIDE_TEMP = "set_override_temp"
  const val DEVICE_PROPERTIES_KEY_SET_HOLD_TEMP = "set_hold_temp"
  const val DEVICE_PROPERTIES_KEY_SET_BOOST = "set_boost"
  const val DEVICE_PROPERTIES_KEY_SET_VACATION_START = "set_vacation_start"
  const val DEVICE_PROPERTIES_KEY_SET_VACATION_END = "set_vacation_end"
  const val DEVICE_PROPERTIES_KEY_SET_PROGRAM = "set_program"

  const val INTENT_DATE_TYPE_START = 1
  const val INTENT_DATE_TYPE_END = 2

  /** The access point a thermostat opens until it has joined a home network. */
  const val DEVICE_AP_SSID_PREFIX = "Thermostat-"
  const val TARGET_SSID = "TARGET_SSID"
}
