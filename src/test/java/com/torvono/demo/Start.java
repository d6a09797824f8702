package com.torvono.demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches MainActivity under Robolectric (the Android host here) and prints the
 * Android log until the SSP init has answered. Not a test: run it with start.sh.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws InterruptedException {
        launch();
    }

    /** Launches MainActivity and runs the main looper until the SSP init has answered. */
    static MainActivity launch() throws InterruptedException {
        // Sends the Android log to stdout, so the run shows it.
        ShadowLog.stream = System.out;
        // The lifecycle is driven step by step so that "MainActivity created" is logged between
        // create and start.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        Log.i("Start", "MainActivity created");
        MainActivity activity = controller.start().postCreate(null).resume().visible().get();
        // Waits for up to 200 × 50 ms = 10 s. It returns the activity even when no answer came.
        for (int i = 0; i < 200 && !answered(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /**
     * Matches the same log line that ADHelpersTest.launch waits for, under any tag.
     */
    private static boolean answered() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("百度AD init")) {
                return true;
            }
        }
        return false;
    }
}
