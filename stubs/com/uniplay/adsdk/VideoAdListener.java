// Stand-in for the Uniplay (Wanzhuan) ad SDK: not the real SDK, only what WanzhuanAdManager calls; the rewarded video's callbacks.
package com.uniplay.adsdk;

public interface VideoAdListener {
    void onVideoAdReady();

    void onVideoAdStart();

    void onVideoAdProgress(int progress, int max);

    void onVideoAdFailed(String msg);

    void onVideoAdComplete();

    void onVideoAdClose();
}
