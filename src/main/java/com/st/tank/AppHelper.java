package com.st.tank;

import android.app.Activity;

/** The game's app helper for Lua; init keeps the game's activity. */
public class AppHelper {
    private static Activity activity;

    public static void init(Activity activity) {
        AppHelper.activity = activity;
    }
}
