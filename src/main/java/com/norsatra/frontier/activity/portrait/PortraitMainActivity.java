package com.norsatra.frontier.activity.portrait;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import com.norsatra.frontier.activity.MainActivity;

/** The thermostat screen in portrait; it keeps the screen on until m_wakeLock is released. */
public abstract class PortraitMainActivity extends MainActivity {
    protected PowerManager.WakeLock m_wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        m_wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "thermostat:MainActivity");
        m_wakeLock.acquire();
    }
}
