// Stand-in for the Uniplay (Wanzhuan) ad SDK: not the real SDK, only what WanzhuanAdManager calls; the banner's callbacks.
package com.uniplay.adsdk;

public interface AdBannerListener {
    void onAdShow(Object adView);

    void onAdError(String msg);

    void onAdClick();
}
