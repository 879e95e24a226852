package com.miretec.admanager.util;

import android.util.Log;

/**
 * All of the library's logging goes through here, under one tag.
 */
public class DebugLog {

    public static final String TAG = "AdManager";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String msg, Throwable tr) {
        Log.w(TAG, msg, tr);
    }
}
