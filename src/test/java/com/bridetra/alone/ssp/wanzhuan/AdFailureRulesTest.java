package com.bridetra.alone.ssp.wanzhuan;

import static com.bridetra.alone.ssp.BrideTraAdSDKTest.activity;
import static com.bridetra.alone.ssp.BrideTraAdSDKTest.idle;
import static com.bridetra.alone.ssp.BrideTraAdSDKTest.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bridetra.alone.ssp.BrideTraAdSDKTest.Rec;
import com.bridetra.alone.ssp.BrideTraAdSDKTest.VRec;
import com.bridetra.alone.ssp.SspServer;
import com.bridetra.alone.ssp.data.NativeADInfo;
import com.bridetra.alone.ssp.entity.ViewEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdFailureRulesTest {
    private final ViewEntity e = new ViewEntity();
    private final List<String> retries = new ArrayList<>();
    private final AdRetryCallback retry = retries::add;

    @Test
    public void hemediaRetryFailureAndTimeout() {
        Activity a = activity();
        AdDisplayManager h = AdDisplayManager.getInstance();
        NativeADInfo info = new NativeADInfo();
        h.initNative(a);
        Rec first = new Rec(), last = new Rec(), r2 = new Rec();
        h.showNative(a, info, e, first, retry, 0);
        h.nativeAdListener.onAdNoAd("no ad");
        assertTrue(first.hadRetry);
        last.hadRetry = true;
        h.showNative(a, info, e, last, retry, 1);
        h.nativeAdListener.onAdFailed("failed");
        assertEquals(List.of("hemedia"), retries);
        // a second interstitial takes over the SDK's answers: the first one never gets a result
        Rec t1 = new Rec(), t2 = new Rec();
        h.initInterstitial(a);
        h.showInterstitial(a, e, t1, null, 0);
        h.showInterstitial(a, e, t2, null, 0);
        idle(6);
        assertEquals(List.of(), first.log);
        assertEquals(List.of("fail:10004"), last.log);
        assertEquals(List.of("fail:11004"), t1.log);
        assertEquals(List.of("success"), t2.log);
        h.showNative(a, info, e, r2, null, 1);
        idle(6);
        h.nativeAdListener.onAdFailed("failed after showing");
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
        idle(6);
        assertEquals(List.of("wanzhuan"), retries);
        assertTrue(first.hadRetry);
        assertEquals(List.of(), first.log);
        assertEquals(List.of("fail:10004"), last.log);
    }

    @Test
    public void ksyunRequestBeforeInitFails() throws Exception {
        Field f = KsyunAdManager.class.getDeclaredField("instance"); // a manager not yet initialised
        f.setAccessible(true);
        f.set(null, null);
        VRec r = new VRec();
        KsyunAdManager.getInstance().requestAd(activity(), e, r, retry, 0);
        idle(6);
        assertEquals(List.of("fail:视频初始化失败"), r.log);
    }
}
