// Stand-in for the UpArpu ad SDK: not the real SDK, only what UparpuTouchAdHelper calls; the interstitial, which loads on the main looper and shows as a plain Dialog.
package com.uparpu.interstitial.api;

import android.app.Activity;
import android.text.TextUtils;

import com.standin.AdViews;
import com.uparpu.api.AdError;

public class UpArpuInterstitial {
    private final Activity activity;
    private final String placementId;
    private UpArpuInterstitialListener listener;
    private boolean ready;

    public UpArpuInterstitial(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
    }

    public void setAdListener(UpArpuInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdViews.post(() -> {
            if (listener == null) {
                return; // destroyed
            }
            if (TextUtils.isEmpty(placementId)) {
                listener.onInterstitialAdLoadFail(new AdError("-1", "placementId is empty"));
            } else {
                ready = true;
                listener.onInterstitialAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show() {
        UpArpuInterstitialListener l = listener;
        ready = false;
        AdViews.dialog(activity, "UpArpu interstitial " + placementId, l::onInterstitialAdShow,
                l::onInterstitialAdClicked, l::onInterstitialAdClose);
    }

    public void onDestory() {
        listener = null;
        ready = false;
    }
}
