package com.norsatra.frontier.moudle;

/**
 * The thermostat's state, read from the hex string of its device-info property
 * (Constants.DEVICE_PROPERTIES_KEY_GET_DEVICE_INFO), two hex digits a field:
 * <pre>
 * field  meaning
 *  0     device type
 *  1     room temperature, whole degrees
 *  2     room temperature, tenths
 *  3     temperature format: 00 ℃, 01 ℉
 *  4     system power: 00 off, 01 on
 *  5     heating or cooling output: 00 off, 01 on
 *  6     program period running now, 1 to 6
 *  7     set temperature, whole degrees
 *  8     set temperature, tenths
 *  9     hold: 00 off, 01 on
 * 10     override: 00 off, 01 on
 * 11     boost hours: 00 none, 01 to 03
 * 12-13  vacation start, hours from now: low byte (Hour1), high byte (Hour2)
 * 14-15  vacation end, hours from now: low byte (Hour1), high byte (Hour2)
 * 16     calibration: 02 to 0E, half a degree a step, 08 for none
 * </pre>
 * Fourteen zeros at the start mean that the thermostat has not reported yet. Missing fields read
 * as 00.
 */
public class DeviceDetail {
    private final String[] fields = new String[17];

    public DeviceDetail(String info) {
        for (int i = 0; i < fields.length; i++) {
            fields[i] = info.length() >= 2 * i + 2 ? info.substring(2 * i, 2 * i + 2) : "00";
        }
    }

    private int number(int field) {
        return Integer.parseInt(fields[field], 16);
    }

    public String getDeviceType() { return fields[0]; }

    public double getTemperature() { return number(1) + number(2) / 10.0; }

    public String getStartTemp() { return fields[1]; }

    public String getEndTemp() { return fields[2]; }

    public String getTempFormat() { return fields[3]; }

    public boolean isSystemPower() { return number(4) == 1; }

    public boolean isHeatOrCoolOn() { return number(5) == 1; }

    public int getPeriod() { return number(6); }

    public int getTempOverrideStart() { return number(7); }

    public int getTempOverrideEnd() { return number(8); }

    public String getHoldStatus() { return String.valueOf(number(9)); }

    public String getOverrideStatus() { return String.valueOf(number(10)); }

    public String getNewBoostClock() { return fields[11]; }

    public String getVacationStartFromNowHour1() { return fields[12]; }

    public String getVacationStartFromNowHour2() { return fields[13]; }

    public String getVacationEndFromNowHour1() { return fields[14]; }

    public String getVacationEndFromNowHour2() { return fields[15]; }

    public String getCalibrationState() { return fields[16]; }
}
