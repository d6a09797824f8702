/*
 * Tests what MainActivity's start sets up, and how back presses, the PT interstitial request, and
 * pause and resume behave. launch() clears the static flags and the parsed config that the start
 * fills, then builds the activity. It then alternates 50 ms sleeps with main-looper runs until the
 * log shows the SSP init's answer. Each test gets a fresh launch between opening and closing its
 * SspServer. logs() turns one log tag into its messages, which most checks search.
 */
package com.torvono.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.KeyEvent;

import com.bridetra.alone.ssp.SspServer;
import com.bridetra.alone.ssp.wanzhuan.AdTimeoutConfig;
import com.torvono.demo.MainActivity;

import common.admediation.sdk.UparpuSDKHelper;
import common.admediation.sdk.UparpuTouchAdHelper;
import common.es.com.ext.adcommon.CommonHelper;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// The demo app (MainActivity, ADHelpers); launch() is also used by UparpuTouchAdHelperTest.
@RunWith(RobolectricTestRunner.class)
public class ADHelpersTest {
    private SspServer server;
    private ActivityController<MainActivity> ctl;
    private MainActivity a;

    /** Starts MainActivity (the SSP stand-in must be up) and waits for the SSP init's answer. */
    public static ActivityController<MainActivity> launch() throws InterruptedException {
        // These statics can outlive an activity, so clearing them keeps a test from seeing an
        // earlier launch's results.
        ADHelpers.isAdSuccess = false;
        ADHelpers.last_click_back = 0;
        UparpuSDKHelper.isPTInitSuccessed = UparpuSDKHelper.isIshow = UparpuSDKHelper.isVshow = false;
        CommonHelper.sJSONObject = null;
        // Written into the application before the activity is built, so the start already finds
        // it.
        AdTimeoutConfig.save(RuntimeEnvironment.getApplication(), "wanzhuan", true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // At most 100 rounds of 50 ms, about 5 s. The sleep lets off-thread work answer, and
        // idle() runs what it posted. If no line starting with "百度AD init" appears, launch returns
        // anyway and the test's checks fail.
        for (int i = 0; i < 100 && logs(ADHelpers.LOG_TAG).stream().noneMatch(m -> m.startsWith("百度AD init")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more run for callbacks that the answer itself posted.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Before
    public void start() throws Exception {
        // Opened before launch, because the init during the start talks to it.
        server = new SspServer(RuntimeEnvironment.getApplication());
        ctl = launch();
        a = ctl.get();
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void appStartInitsEverything() {
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals("torvono_pt_key", CommonHelper.getStrBykey("pt_app_key"));
        assertTrue(logs("Umeng").contains("init 5c8f1a2b3d4e5f6a7b8c9d0e torvono_demo"));
        assertTrue(UparpuSDKHelper.isPTInitSuccessed);
        // The SSP init answered with code 0, and isAdSuccess is set once it has.
        assertTrue(logs(ADHelpers.LOG_TAG).contains("百度AD init sussecc code[0]:stand-in SSP config"));
        assertTrue(ADHelpers.isAdSuccess);
        assertTrue(logs("WZ").contains("视频准备完成"));
        assertTrue(logs("InterstitialActivity").contains("onInterstitialAdReady "));
    }

    @Test
    public void backTwiceShowsExitDialog() {
        // The first back press only shows a toast. The second, through onKeyDown, is consumed,
        // opens the exit dialog and resets last_click_back to 0.
        a.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, ADHelpers.last_click_back);
    }

    @Test
    public void ptInterstitialFailsWhileTheSspInitHasNotSucceeded() {
        // Forced false after a successful launch, and the log is cleared, so the Umeng line found
        // comes from this request alone.
        ADHelpers.isAdSuccess = false;
        ShadowLog.reset();
        UparpuTouchAdHelper.requestInterProxy();
        assertTrue(logs("Umeng").stream().anyMatch(m -> m.startsWith("onEvent event_pt_InterLoadFaild ")));
    }

    @Test
    public void resumeAndPauseReportedToUmeng() {
        ShadowLog.reset();
        ctl.pause();
        // Each lifecycle step logs one Umeng line that holds the activity's toString.
        assertEquals(List.of("onPause " + a), logs("Umeng"));
        ctl.resume();
        assertEquals(List.of("onPause " + a, "onResume " + a), logs("Umeng"));
    }
}
