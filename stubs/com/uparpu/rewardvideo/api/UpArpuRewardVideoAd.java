// Stand-in for the UpArpu ad SDK: not the real SDK, only what UparpuTouchAdHelper calls; the rewarded video, which loads on the main looper and plays as a plain Dialog.
package com.uparpu.rewardvideo.api;

import android.app.Activity;
import android.text.TextUtils;

import com.standin.AdViews;
import com.uparpu.api.AdError;

public class UpArpuRewardVideoAd {
    private final Activity activity;
    private final String placementId;
    private UpArpuRewardVideoListener listener;
    private boolean ready;

    public UpArpuRewardVideoAd(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
    }

    /** Only a real ad server would read the user data. */
    public void setUserData(String userId, String customData) {
    }

    public void setAdListener(UpArpuRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdViews.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onRewardedVideoAdFailed(new AdError("-1", "placementId is empty"));
            } else {
                ready = true;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /** Played to the end when dismissed, so the reward is always given. */
    public void show() {
        ready = false;
        AdViews.dialog(activity, "UpArpu rewarded video " + placementId, listener::onRewardedVideoAdPlayStart,
                listener::onRewardedVideoAdPlayClicked, () -> {
                    listener.onRewardedVideoAdPlayEnd();
                    listener.onRewardedVideoAdClosed(true);
                });
    }

    public void clean() {
        ready = false;
    }
}
