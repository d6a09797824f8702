/*
 * Robolectric tests for the SDK's init answer and interstitial fallback, plus shared helpers used
 * by the other test classes. Rec and VRec turn listener callbacks into string logs that tests
 * compare as lists. idle and await drive the paused main looper so posted work and delayed
 * timeouts run. init performs the app's startup sequence against whatever SspServer is listening
 * and returns the answer code.
 */
package com.bridetra.alone.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;
import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.bridetra.alone.ssp.wanzhuan.AdTimeoutConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BrideTraAdSDKTest {
    /** Records a TimeOutListener's callbacks: "success", "fail:<code>", "click:<type>". */
    public static class Rec extends TimeOutListener {
        public final List<String> log = new ArrayList<>();
        public void onSuccess(String m) { log.add("success"); }
        public void onFailed(int c) { log.add("fail:" + c); }
        public void onClick(int t) { log.add("click:" + t); }
    }

    /** Records a CallBackListener's callbacks: "ready", "complete", "fail:<msg|code>", "click:<type>". */
    public static class VRec extends CallBackListener {
        public final List<String> log = new ArrayList<>();
        public void onReady() { log.add("ready"); }
        public void onComplete() { log.add("complete"); }
        public void onFailMsg(String m) { log.add("fail:" + m); }
        public void onFailed(int c) { log.add("fail:" + c); }
        public void onClick(int t) { log.add("click:" + t); }
    }

    public static void idle() {
        // Runs every task already due on the paused main looper, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle(int seconds) {
        // Moves the looper clock forward by the given seconds, running each delayed task that
        // falls due on the way, such as the ad timeouts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times with 25 ms sleeps, about 10 seconds in all, idling the looper each
        // round so callbacks posted from background work can land. It returns quietly on timeout,
        // so callers assert afterwards.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    public static Activity activity() {
        // setup() takes the activity through create, start and resume, so it can host dialogs and
        // added views.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static String text(Dialog d) {
        // Expects the dialog to hold a TextView with id android.R.id.message; the shown ads put
        // their label there.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the stand-in ad shown in d, then closes it. */
    public static void tapAndClose(Dialog d) {
        // The tap comes before dismiss, so a listener logs click:2 and then click:1, the order in
        // SHOWN_TAPPED_CLOSED; idle then delivers the posted callbacks.
        d.findViewById(android.R.id.message).performClick();
        d.dismiss();
        idle();
    }

    /** BrideTraAdSDK.init as the app runs it (config from the SspServer, channels initialised); its answer code. */
    public static int init(Activity a) throws InterruptedException {
        BrideTraAdSDK sdk = BrideTraAdSDK.getInstance();
        // setOnline(true) makes the SDK use the online server address, the same one SspServer
        // binds to from the manifest meta-data.
        sdk.initApplication(a.getApplication());
        sdk.setOnline(true, a.getApplication());
        // MIN_VALUE marks "no answer yet", because real codes such as -1 and 0 must stay distinct
        // from it; the one-element array lets the lambda write to it.
        int[] code = {Integer.MIN_VALUE};
        sdk.init(a, (c, m) -> code[0] = c);
        // If no answer comes within await's limit, MIN_VALUE is returned and the caller's assert
        // fails.
        await(() -> code[0] != Integer.MIN_VALUE);
        return code[0];
    }

    @Test
    public void initAnswersMinusOneWithServerDownAndZeroWithServerUp() throws Exception {
        Activity a = activity();
        // With no server listening, init answers -1. The same activity then gets 0 once SspServer
        // is up, so a failed init can be run again.
        assertEquals(-1, init(a));
        try (SspServer s = new SspServer(a)) {
            assertEquals(0, init(a));
        }
        // The ksyun switch, saved while the served config was parsed, stays on after the server
        // has closed.
        assertTrue(AdTimeoutConfig.isChannelEnabled(a, "ksyun"));
    }

    @Test
    public void blockViewRetriesOnHemediaAndFailsWithoutActivity() throws Exception {
        Activity a = activity();
        List<String> reports = Collections.synchronizedList(new ArrayList<>());
        try (SspServer s = new SspServer(a)) {
            s.on("/report.json", x -> {
                reports.add(x.getRequestURI().getQuery());
                x.sendResponseHeaders(200, -1);
                x.close();
            });
            assertEquals(0, init(a));
            BrideTraAdSDK.getInstance().initBlock(a); // Wanzhuan's interstitial is still loading: it fails
            Rec r = new Rec();
            BrideTraAdSDK.getInstance().showBlockView(a, new ViewEntity(), r);
            idle();
            // The fallback dialog's message text names the channel that served the ad.
            assertEquals("[AD] Hemedia interstitial", text(ShadowDialog.getLatestDialog()));
            assertEquals(List.of("success"), r.log);
            // hadRetry must be set on the listener, because the success came from the retry on
            // hemedia rather than from the first channel.
            assertTrue(r.hadRetry);
            // Reports arrive on the server's thread, so the test waits for one that starts with
            // event 1051302, carries channel=hemedia and ends with retryCount=1.
            BooleanSupplier shownOnRetry = () -> reports.stream().anyMatch(q -> q.startsWith("event=1051302&")
                    && q.contains("channel=hemedia") && q.endsWith("retryCount=1"));
            await(shownOnRetry);
            assertTrue(shownOnRetry.getAsBoolean());
        }
        Rec n = new Rec();
        // A null activity is refused at once, before any idle, with code 10001.
        BrideTraAdSDK.getInstance().showBlockView(null, new ViewEntity(), n);
        assertEquals(List.of("fail:10001"), n.log);
    }
}
