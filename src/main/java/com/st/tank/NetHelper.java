package com.st.tank;

import android.app.Activity;

/** The game's network helper for Lua; init keeps the game's activity. */
public class NetHelper {
    private static Activity activity;

    public static void init(Activity activity) {
        NetHelper.activity = activity;
    }
}
