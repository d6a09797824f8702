// Stand-in for the Uniplay (Wanzhuan) ad SDK: not the real SDK, only what WanzhuanAdManager calls; the interstitial, which loads on the main looper and shows as a plain Dialog.
package com.uniplay.adsdk;

import android.app.Activity;
import android.text.TextUtils;

import com.standin.AdViews;

public class InterstitialAd {
    private final String appId;
    private InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Activity activity, String appId) {
        this.appId = appId;
    }

    /** Each callback goes to the listener set at the time it is raised. */
    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadInterstitialAd() {
        AdViews.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onInterstitialAdFailed("appId is empty");
            } else {
                ready = true;
                listener.onInterstitialAdReady();
            }
        });
    }

    public boolean isInterstitialAdReady() {
        return ready;
    }

    public void showInterstitialAd(Activity activity) {
        if (!ready) {
            AdViews.post(() -> listener.onInterstitialAdFailed("interstitial not ready"));
            return;
        }
        ready = false;
        AdViews.dialog(activity, "Uniplay interstitial " + appId, () -> listener.onInterstitialAdShow(),
                () -> listener.onInterstitialAdClick(), () -> listener.onInterstitialAdClose());
    }
}
