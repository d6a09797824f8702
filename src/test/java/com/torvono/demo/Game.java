package com.torvono.demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import common.admediation.sdk.UparpuTouchAdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part, as a Unity game would call the mediation helper after MainActivity's start.
 * Not a test: run it with start.sh Game.
 */
@RunWith(RobolectricTestRunner.class)
public class Game {

    @Test
    public void play() throws InterruptedException {
        Start.launch();
        UparpuTouchAdHelper.requestInterProxy();
        // Each call is followed by an idle, so what it posted runs before the next call.
        idle();
        UparpuTouchAdHelper.requestVideoProxy();
        idle();
        UparpuTouchAdHelper.showVideoProxy();
        idle();
        // Only logged under the "Unity" tag, as UparpuTouchAdHelperTest checks.
        UparpuTouchAdHelper.UnitySendMessageProxy("GameManager", "OnVideoReward", "1");
        UparpuTouchAdHelper.showToastProxy("奖励已发放");
        idle();
        UparpuTouchAdHelper.exitProxy();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
