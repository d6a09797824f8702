/*
 * Robolectric tests for what the ad managers do when a channel fails, times out or is overtaken.
 * The tests call the SDK listener callbacks by hand and move the looper clock with idle. A
 * listener whose hadRetry is false passes the failure to the AdRetryCallback, which here records
 * the channel name in retries, and gets no callback itself. A listener already marked hadRetry
 * gets the failure code instead. Timeouts are checked through the reports posted to SspServer and
 * through the codes the listeners log after six idle seconds.
 */
package com.bridetra.alone.ssp.wanzhuan;

import static com.bridetra.alone.ssp.BrideTraAdSDKTest.activity;
import static com.bridetra.alone.ssp.BrideTraAdSDKTest.await;
import static com.bridetra.alone.ssp.BrideTraAdSDKTest.idle;
import static com.bridetra.alone.ssp.BrideTraAdSDKTest.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bridetra.alone.ssp.BrideTraAdSDK;
import com.bridetra.alone.ssp.BrideTraAdSDKTest.Rec;
import com.bridetra.alone.ssp.BrideTraAdSDKTest.VRec;
import com.bridetra.alone.ssp.SspServer;
import com.bridetra.alone.ssp.data.NativeADInfo;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.uniplay.adsdk.VideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdFailureRulesTest {
    private final ViewEntity e = new ViewEntity();
    private final List<String> retries = new ArrayList<>();
    /**
     * retry's only action is to add the channel name it receives to retries.
     */
    private final AdRetryCallback retry = retries::add;

    @Test
    public void hemediaRetryFailureAndTimeout() throws Exception {
        Activity a = activity();
        List<String> reports = Collections.synchronizedList(new ArrayList<>());
        SspServer s = new SspServer(a).on("/report.json", x -> {
            // The query is cut at requestTime, so reports compare equal whenever they were sent.
            reports.add(x.getRequestURI().getQuery().replaceAll("&requestTime.*", ""));
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        // setOnline(true) sends the reports to the address SspServer listens on.
        BrideTraAdSDK.getInstance().setOnline(true, a.getApplication());
        AdDisplayManager h = AdDisplayManager.getInstance();
        NativeADInfo info = new NativeADInfo();
        h.initNative(a);
        Rec first = new Rec(), last = new Rec(), r2 = new Rec();
        // The last argument is 0 here and 1 in the call for the listener marked hadRetry below.
        h.showNative(a, info, e, first, retry, 0);
        // nativeAdListener is the manager's callback object for the SDK; calling it directly fakes
        // a no-ad answer.
        h.nativeAdListener.onAdNoAd("no ad");
        assertTrue(first.hadRetry);
        // Setting hadRetry beforehand makes this the final attempt, so its failure goes to the
        // listener and not to retry.
        last.hadRetry = true;
        h.showNative(a, info, e, last, retry, 1);
        h.nativeAdListener.onAdFailed("failed");
        // Only the first failure reached retry; the final attempt's failure did not.
        assertEquals(List.of("hemedia"), retries);
        // a second interstitial takes over the SDK's answers: the first one never gets a result
        Rec t1 = new Rec(), t2 = new Rec(), s1 = new Rec(), s2 = new Rec();
        h.initInterstitial(a);
        h.showInterstitial(a, e, t1, null, 0);
        h.showInterstitial(a, e, t2, null, 0);
        h.showSplash(a, new FrameLayout(a), e, s1, null, 0); // and so with splashes
        h.showSplash(a, new FrameLayout(a), e, s2, null, 0);
        // Six idle seconds let the pending timeouts fire, and each one sends a report.
        idle(6);
        List<String> timeouts = List.of("event=1082100&key=&channel=HC", "event=1082101&key=&channel=HC",
                "event=1082103&key=&channel=HC"); // splash, interstitial, native
        // await also idles the looper, so reports posted from callbacks that run late are still
        // collected.
        await(() -> reports.containsAll(timeouts));
        s.close();
        assertTrue(reports.toString(), reports.containsAll(timeouts));
        // After the idle, the overtaken splash s1 ends with 11004.
        assertEquals(List.of("fail:11004"), s1.log);
        assertEquals(List.of(), first.log);
        // last got the code directly, while first got nothing because its failure went to retry.
        assertEquals(List.of("fail:10004"), last.log);
        // After the idle, the overtaken t1 ends with 11004, while t2, which the SDK answered, logs
        // success.
        assertEquals(List.of("fail:11004"), t1.log);
        assertEquals(List.of("success"), t2.log);
        h.showNative(a, info, e, r2, null, 1);
        idle(6);
        h.nativeAdListener.onAdFailed("failed after showing");
        // A failure that arrives after r2 was shown still reaches it, so success is followed by
        // 10004.
        assertEquals(List.of("success", "fail:10004"), r2.log);
    }

    @Test
    public void wanzhuanInterstitialRetryAndFailure() throws Exception {
        Activity a = activity();
        try (SspServer s = new SspServer(a)) {
            assertEquals(0, init(a));
        }
        WanzhuanAdManager w = WanzhuanAdManager.getInstance();
        w.loadInterstitial(a); // not ready until the looper runs
        Rec first = new Rec(), last = new Rec();
        w.showInterstitial(a, e, first, retry, 0);
        last.hadRetry = true;
        w.showInterstitial(a, e, last, retry, 1);
        // The six idle seconds let the load and any timeouts run: first failed over to retry, and
        // last got 10004.
        idle(6);
        assertEquals(List.of("wanzhuan"), retries);
        assertTrue(first.hadRetry);
        assertEquals(List.of(), first.log);
        assertEquals(List.of("fail:10004"), last.log);
    }

    @Test
    public void wanzhuanVideoLoadedAfterItsTimeoutIsNotPassedOn() throws Exception {
        // Clears both fields with reflection before anything is requested.
        for (Field f : new Field[]{VideoAd.class.getDeclaredField("instance"), BrideTraAdSDK.class.getDeclaredField("dspConfig")}) {
            f.setAccessible(true); // an SDK not yet loaded, and no SSP config yet
            f.set(BrideTraAdSDK.getInstance(), null);
        }
        Activity a = activity();
        VRec r = new VRec();
        WanzhuanAdManager.getInstance().requestVideoAd(a, e, r, null, 0);
        // With no SDK loaded and no config, nothing can load; after six idle seconds the timeout
        // has fired.
        idle(6);
        try (SspServer s = new SspServer(a)) {
            assertEquals(0, init(a)); // the config comes: the video loads
        }
        // The video that loads after init is not passed on, so the log holds only the code from
        // the timeout.
        assertEquals(List.of("fail:11004"), r.log);
    }

    @Test
    public void ksyunAndYeziShowFailsOnceTheVideoIsGone() throws Exception {
        Activity a = activity();
        try (SspServer s = new SspServer(a)) {
            assertEquals(0, init(a));
        }
        idle();
        // Both channels follow the same path; the assert message names the channel that failed.
        for (String ch : new String[]{"ksyun", "yezi"}) {
            VRec r = new VRec();
            ChannelAdManager.getInstance().requestAd(a, e, ch, 0, 4, r, null, 0);
            idle();
            ChannelAdManager.getInstance().showAd(a, e); // plays the loaded video
            ChannelAdManager.getInstance().showAd(a, e); // none is loaded now
            // The second show fails with a message string rather than a numeric code.
            assertEquals(ch, List.of("ready", "fail:视频未准备完成"), r.log);
            // Closing the video's dialog and idling leaves nothing open before the next channel
            // runs.
            ShadowDialog.getLatestDialog().dismiss();
            idle();
        }
    }

    @Test
    public void ksyunRequestBeforeInitFails() throws Exception {
        Field f = KsyunAdManager.class.getDeclaredField("instance"); // a manager not yet initialised
        f.setAccessible(true);
        // set(null, null) clears the static field, so the next getInstance cannot return a manager
        // that was already initialised.
        f.set(null, null);
        VRec r = new VRec();
        KsyunAdManager.getInstance().requestAd(activity(), e, r, retry, 0);
        idle(6);
        // Without initSdk the request ends with a message, and the retry callback passed in does
        // not replace it.
        assertEquals(List.of("fail:视频初始化失败"), r.log);
    }
}
