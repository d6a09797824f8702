/*
 * Robolectric tests of the normal path through the wanzhuan, hemedia and ksyun ad managers. Each
 * test shows an ad in a view or dialog, taps it and, where there is a close step, closes it. It
 * then compares the listener log: success on show, click:2 on tap and click:1 on close. The
 * wanzhuan and ksyun tests first run init against SspServer through configured(); the hemedia test
 * does not.
 */
package com.bridetra.alone.ssp.wanzhuan;

import static com.bridetra.alone.ssp.BrideTraAdSDKTest.activity;
import static com.bridetra.alone.ssp.BrideTraAdSDKTest.idle;
import static com.bridetra.alone.ssp.BrideTraAdSDKTest.init;
import static com.bridetra.alone.ssp.BrideTraAdSDKTest.tapAndClose;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bridetra.alone.ssp.BrideTraAdSDKTest.Rec;
import com.bridetra.alone.ssp.BrideTraAdSDKTest.VRec;
import com.bridetra.alone.ssp.SspServer;
import com.bridetra.alone.ssp.data.NativeADInfo;
import com.bridetra.alone.ssp.entity.ViewEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {
    private static final List<String> SHOWN_TAPPED_CLOSED = List.of("success", "click:2", "click:1");
    private final ViewEntity e = new ViewEntity();

    private static Activity configured() throws Exception {
        Activity a = activity();
        // The server is needed only for init and closes before any ad is shown.
        try (SspServer s = new SspServer(a)) {
            assertEquals(0, init(a));
        }
        return a;
    }

    @Test
    public void wanzhuanBannerSplashInterstitial() throws Exception {
        Activity a = configured();
        WanzhuanAdManager w = WanzhuanAdManager.getInstance();
        FrameLayout banner = new FrameLayout(a), splash = new FrameLayout(a);
        Rec b = new Rec(), s = new Rec(), i = new Rec();
        w.showBanner(a, banner, b, e);
        w.showSplash(a, splash, e, s, null, 0);
        // The interstitial load starts here, so the idle below also completes it before
        // showInterstitial.
        w.loadInterstitial(a);
        idle();
        // Each ad view is the first child its manager added to the given container.
        banner.getChildAt(0).performClick();
        splash.getChildAt(0).performClick();
        idle(6); // the splash closes itself; its timeout then passes silently
        w.showInterstitial(a, e, i, null, 0);
        idle();
        tapAndClose(ShadowDialog.getLatestDialog());
        // The wanzhuan banner has no close step, so its log stops at click:2.
        assertEquals(List.of("success", "click:2"), b.log);
        assertEquals(SHOWN_TAPPED_CLOSED, s.log);
        // The splash removes its own view when it closes.
        assertEquals(0, splash.getChildCount());
        assertEquals(SHOWN_TAPPED_CLOSED, i.log);
    }

    @Test
    public void hemediaSplashInterstitialNativeBanner() {
        Activity a = activity();
        AdDisplayManager h = AdDisplayManager.getInstance();
        // content is the activity's root content frame; the hemedia native and banner views are
        // added to it.
        ViewGroup splash = new FrameLayout(a), content = a.findViewById(android.R.id.content);
        Rec s = new Rec(), i = new Rec(), n = new Rec(), b = new Rec();
        h.showSplash(a, splash, e, s, null, 0);
        idle();
        splash.getChildAt(0).performClick();
        idle(6);
        h.initInterstitial(a);
        h.showInterstitial(a, e, i, null, 0);
        idle();
        tapAndClose(ShadowDialog.getLatestDialog());
        h.initNative(a);
        h.showNative(a, new NativeADInfo(), e, n, null, 0);
        h.showBanner(a, null, b); // a banner may come without a view entity
        idle();
        content.getChildAt(0).performClick();
        // Both added views are tapped. removeBanner then takes one out and logs the banner's close
        // as click:1, leaving a single child.
        content.getChildAt(1).performClick();
        h.removeBanner(a);
        assertEquals(SHOWN_TAPPED_CLOSED, s.log);
        assertEquals(SHOWN_TAPPED_CLOSED, i.log);
        assertEquals(List.of("success", "click:2"), n.log);
        assertEquals(SHOWN_TAPPED_CLOSED, b.log);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void ksyunRewardedVideo() throws Exception {
        Activity a = configured();
        KsyunAdManager k = KsyunAdManager.getInstance();
        // Idling after initSdk and after requestAd lets each step's main-thread work finish before
        // the next step starts.
        k.initSdk(a);
        idle();
        VRec r = new VRec();
        k.requestAd(a, e, r, null, 0);
        idle();
        k.showAd(a);
        tapAndClose(ShadowDialog.getLatestDialog());
        // The rewarded video logs ready on load, click:2 on tap, then complete and click:1 when
        // its dialog is dismissed.
        assertEquals(List.of("ready", "click:2", "complete", "click:1"), r.log);
    }
}
