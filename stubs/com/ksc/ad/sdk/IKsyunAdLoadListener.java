// Stand-in for the Ksyun (Kingsoft Cloud) ad SDK: not the real SDK, only what KsyunAdManager calls; the load answer.
package com.ksc.ad.sdk;

public interface IKsyunAdLoadListener {
    void onAdInfoSuccess();

    void onAdInfoFailed(int errCode, String errMsg);

    void onAdLoaded(String slotId);
}
