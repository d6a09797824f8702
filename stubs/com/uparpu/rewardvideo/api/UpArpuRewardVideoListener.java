// Stand-in for the UpArpu ad SDK: not the real SDK, only what UparpuTouchAdHelper calls; the rewarded video's callbacks.
package com.uparpu.rewardvideo.api;

import com.uparpu.api.AdError;

public interface UpArpuRewardVideoListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(AdError error);

    void onRewardedVideoAdPlayStart();

    void onRewardedVideoAdPlayEnd();

    void onRewardedVideoAdPlayFailed(AdError error);

    void onRewardedVideoAdClosed(boolean rewarded);

    void onRewardedVideoAdPlayClicked();
}
