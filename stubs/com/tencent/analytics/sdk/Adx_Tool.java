// Stand-in for Hemedia's Adx_Tool ad SDK (package com.tencent.analytics.sdk): not the real SDK, only what AdDisplayManager calls; answers on the main looper; the interstitial shows as a plain Dialog, splash, native and banner as Views.
package com.tencent.analytics.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.standin.AdViews;

public class Adx_Tool {
    private static Activity activity;
    private static Listener splashListener;
    private static Listener intervalListener;
    private static Listener nativeListener;
    private static Listener bannerListener;
    private static View nativeView;
    private static View bannerView;

    /** A null listener initialises without callbacks and keeps the earlier one for the splash. */
    public static void adInit(Activity a, Listener l) {
        activity = a;
        if (l != null) {
            splashListener = l;
            AdViews.post(() -> l.onAdInitSucessed("init"));
        }
    }

    /** The splash for the last adInit listener; it closes itself after a few seconds. */
    public static View ad_getSplashView() {
        Listener l = splashListener;
        View v = AdViews.view(activity, "Hemedia splash", () -> l.onAdClick("splash"));
        AdViews.post(() -> l.onAdPresent("splash"));
        AdViews.postDelayed(() -> {
            AdViews.remove(v);
            l.onAdClosed("splash");
        }, AdViews.SPLASH_MILLIS);
        return v;
    }

    public static void adIntervalInit(Activity a, Listener l) {
        intervalListener = l;
        AdViews.post(() -> l.onAdInitSucessed("interval"));
    }

    /** Without adIntervalInit there is nothing to show. */
    public static void adIntervalShow(Activity a, int type) {
        Listener l = intervalListener;
        if (l != null) {
            AdViews.dialog(a, "Hemedia interstitial", () -> l.onAdPresent("interval"),
                    () -> l.onAdClick("interval"), () -> l.onAdClosed("interval"));
        }
    }

    public static void adNativeInit(Activity a, Listener l) {
        nativeListener = l;
    }

    /** Without adNativeInit there is nothing to show. */
    public static void adNativeShow(Activity a, int left, int top, int width, int height, boolean closable, int type) {
        Listener l = nativeListener;
        if (l == null) {
            return;
        }
        AdViews.remove(nativeView);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width, height);
        p.leftMargin = left;
        p.topMargin = top;
        nativeView = AdViews.view(a, "Hemedia native", () -> l.onAdClick("native"));
        ((ViewGroup) a.findViewById(android.R.id.content)).addView(nativeView, p);
        AdViews.post(() -> l.onAdPresent("native"));
    }

    /** type 1: large banner. */
    public static void adBannerAdd(Activity a, int type, Listener l) {
        AdViews.remove(bannerView);
        bannerListener = l;
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        bannerView = AdViews.view(a, type == 1 ? "Hemedia large banner" : "Hemedia banner", () -> l.onAdClick("banner"));
        ((ViewGroup) a.findViewById(android.R.id.content)).addView(bannerView, p);
        AdViews.post(() -> l.onAdPresent("banner"));
    }

    public static void adBannerRemove(Activity a) {
        if (bannerView != null) {
            AdViews.remove(bannerView);
            bannerView = null;
            bannerListener.onAdClosed("banner");
        }
    }
}
