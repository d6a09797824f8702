/*
 * Robolectric tests of ChannelAdManager, with one ViewEntity passed to every call. Tests that load
 * ads first open an SspServer and require init to return 0. They then request an ad, wait for its
 * first callback, show it and drain the main looper before reading the Rec or VRec log. Other
 * checks count the views that banner containers keep after closeAds, or the fail messages logged
 * for refused channels and requests.
 */
package com.bridetra.alone.ssp.wanzhuan;

import static com.bridetra.alone.ssp.BrideTraAdSDKTest.activity;
import static com.bridetra.alone.ssp.BrideTraAdSDKTest.await;
import static com.bridetra.alone.ssp.BrideTraAdSDKTest.idle;
import static com.bridetra.alone.ssp.BrideTraAdSDKTest.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bridetra.alone.ssp.BrideTraAdSDK;
import com.bridetra.alone.ssp.BrideTraAdSDKTest.Rec;
import com.bridetra.alone.ssp.BrideTraAdSDKTest.VRec;
import com.bridetra.alone.ssp.SspServer;
import com.bridetra.alone.ssp.entity.ViewEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelAdManagerTest {
    private final ChannelAdManager m = ChannelAdManager.getInstance();
    private final ViewEntity e = new ViewEntity();

    @Test
    public void rewardedVideoOnEachChannel() throws Exception {
        Activity a = activity();
        try (SspServer s = new SspServer(a)) {
            assertEquals(0, init(a));
            // Each channel gets its own VRec, so every log comparison below starts from an empty
            // list.
            for (String ch : new String[]{"wanzhuan", "ksyun", "yezi", "bridetra"}) {
                VRec r = new VRec();
                m.requestAd(a, e, ch, 7, 4, r, null, 0);
                // Polls until the first callback ("ready") is logged, so showAd runs only after
                // the load has answered.
                await(() -> !r.log.isEmpty());
                m.showAd(a, e);
                idle();
                Dialog d = ShadowDialog.getLatestDialog();
                assertTrue(ch, d.isShowing());
                if (ch.equals("bridetra")) { // the own ad: a tap downloads its APK
                    ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0).performClick();
                    assertEquals(BrideTraAdSDK.getInstance().getServerUrl() + "game.apk",
                            shadowOf(a).getNextStartedService().getStringExtra("url"));
                }
                d.dismiss();
                idle();
                // The tap on the bridetra ad adds "click:2" before "complete". For example, ksyun
                // has no tap, so its log is ready, complete, click:1.
                assertEquals(ch, ch.equals("bridetra") ? List.of("ready", "click:2", "complete", "click:1")
                        : List.of("ready", "complete", "click:1"), r.log);
            }
        }
    }

    @Test
    public void closeAdsClosesTheOtherChannels() throws Exception {
        Activity a = activity();
        try (SspServer s = new SspServer(a)) {
            // The server closes right after init, and the banner steps below run with it closed.
            assertEquals(0, init(a));
        }
        // box holds one plain View that the first closeAds must remove, and wz holds the Wanzhuan
        // banner.
        FrameLayout wz = new FrameLayout(a), box = new FrameLayout(a);
        box.addView(new View(a));
        ViewGroup content = a.findViewById(android.R.id.content);
        Rec hm = new Rec();
        WanzhuanAdManager.getInstance().showBanner(a, wz, new Rec(), e);
        AdDisplayManager.getInstance().showBanner(a, e, hm);
        idle();
        // Closing for "wanzhuan" leaves its banner in wz (1) and clears both the content root (0)
        // and box (0).
        m.closeAds(box, "wanzhuan", a);
        assertEquals(List.of(1, 0, 0), List.of(wz.getChildCount(), content.getChildCount(), box.getChildCount()));
        assertEquals(List.of("success", "click:1"), hm.log);
        AdDisplayManager.getInstance().showBanner(a, e, hm);
        idle();
        // With "hemedia" named instead, the Wanzhuan banner is removed and the new banner in the
        // content root stays.
        m.closeAds(null, "hemedia", a);
        assertEquals(List.of(0, 1), List.of(wz.getChildCount(), content.getChildCount()));
    }

    @Test
    public void refusedChannelsAndBadRequests() {
        Activity a = activity();
        VRec r = new VRec();
        // No init and no server run here. A null channel fails with the generic error, and the
        // showAd that follows adds no entry: the log holds four lines for four requests.
        m.requestAd(a, e, null, 0, 4, r, null, 0);
        m.showAd(a, e);
        m.requestAd(a, e, "lanmei", 0, 4, r, null, 0);
        m.requestAd(a, e, "yumi", 0, 4, r, null, 0);
        // bridetra fails on its seat id here, with 0 where the first test passed 7.
        m.requestAd(a, e, "bridetra", 0, 4, r, null, 0);
        assertEquals(List.of("fail: 未知错误", "fail:渠道限制", "fail:渠道限制", "fail:SeatId is error"), r.log);
    }
}
