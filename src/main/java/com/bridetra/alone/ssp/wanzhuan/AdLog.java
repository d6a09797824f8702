/*
 * Thin wrappers over android.util.Log: log and info both write at info level, and debug writes at
 * debug level.
 */
package com.bridetra.alone.ssp.wanzhuan;

import android.util.Log;

/**
 * SDK 日志。
 */
public class AdLog {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
