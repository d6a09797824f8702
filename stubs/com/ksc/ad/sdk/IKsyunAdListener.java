// Stand-in for the Ksyun (Kingsoft Cloud) ad SDK: not the real SDK, only what KsyunAdManager calls; the rewarded video's show callbacks.
package com.ksc.ad.sdk;

public interface IKsyunAdListener {
    void onShowSuccess(String adSlotId);

    void onShowFailed(String adSlotId, int errorCode, String errMsg);

    void onADComplete(String adSlotId);

    void onADClick(String adSlotId);

    void onADClose(String adSlotId);
}
