/*
 * Logs a throwable at error level with its stack trace; String.valueOf turns a null message into
 * "null".
 */
package com.bridetra.alone.ssp.wanzhuan;

import android.content.Context;
import android.util.Log;

/**
 * 异常记录到日志。
 */
public class ErrorReporter {
    public static void report(Context ctx, Throwable e) {
        Log.e("ErrorReporter", String.valueOf(e.getMessage()), e);
    }
}
