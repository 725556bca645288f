/*
 * Static debug logging: log, logArgs and logMessage write a line under one fixed tag only while
 * the public flag debug is true, while logError always writes the throwable at error level.
 */
package com.obbedex.services.external.hex;

import android.util.Log;

import java.util.Arrays;

/**
 * The SDK's log. Only errors are written unless debug is on (MuMuApiInterface.setDebugMode).
 */
public class Logger {
    private static final String TAG = "MuMuSdk";
    public static boolean debug;

    public static void log(String tag, String msg) {
        if (debug)
            Log.d(TAG, tag + msg);
    }

    public static void logArgs(Object[] args) {
        if (debug)
            Log.d(TAG, Arrays.toString(args));
    }

    public static void logMessage(String msg) {
        if (debug)
            Log.d(TAG, msg);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, "error", e);
    }
}
