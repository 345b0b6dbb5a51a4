package com.st.tank;

import android.app.Activity;

/** The game's device helper for Lua; init keeps the game's activity. */
public class DeviceHelper {
    private static Activity activity;

    public static void init(Activity activity) {
        DeviceHelper.activity = activity;
    }
}
