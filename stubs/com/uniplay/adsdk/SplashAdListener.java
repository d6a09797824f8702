// Stand-in for the Uniplay (Wanzhuan) ad SDK: not the real SDK, only what WanzhuanAdManager calls; the splash's callbacks.
package com.uniplay.adsdk;

public interface SplashAdListener {
    void onSplashAdShow();

    void onSplashAdFailed(String msg);

    void onSplashAdDismiss();

    void onSplashAdClick();
}
