// Stand-in for the Uniplay (Wanzhuan) ad SDK: not the real SDK, only what WanzhuanAdManager calls; the splash, a View put into the given parent that dismisses itself after a few seconds.
package com.uniplay.adsdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.standin.AdViews;

public class SplashAdView {

    public SplashAdView(Activity activity, ViewGroup parent, String appId, SplashAdListener listener) {
        if (TextUtils.isEmpty(appId)) {
            AdViews.post(() -> listener.onSplashAdFailed("appId is empty"));
            return;
        }
        View view = AdViews.view(activity, "Uniplay splash " + appId, listener::onSplashAdClick);
        AdViews.post(() -> {
            parent.addView(view);
            listener.onSplashAdShow();
        });
        AdViews.postDelayed(() -> {
            AdViews.remove(view);
            listener.onSplashAdDismiss();
        }, AdViews.SPLASH_MILLIS);
    }
}
