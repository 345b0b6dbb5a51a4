package com.st.tank;

import android.app.Activity;

/** The game's decompression helper for Lua; init keeps the game's activity. */
public class DecompressHelper {
    private static Activity activity;

    public static void init(Activity activity) {
        DecompressHelper.activity = activity;
    }
}
