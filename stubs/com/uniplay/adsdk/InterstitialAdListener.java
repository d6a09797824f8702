// Stand-in for the Uniplay (Wanzhuan) ad SDK: not the real SDK, only what WanzhuanAdManager calls; the interstitial's callbacks.
package com.uniplay.adsdk;

public interface InterstitialAdListener {
    void onInterstitialAdClose();

    void onInterstitialAdFailed(String msg);

    void onInterstitialAdReady();

    void onInterstitialAdShow();

    void onInterstitialAdClick();
}
