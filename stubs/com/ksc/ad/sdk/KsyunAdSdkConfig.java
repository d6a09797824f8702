// Stand-in for the Ksyun (Kingsoft Cloud) ad SDK: not the real SDK, only what KsyunAdManager calls; the init settings, which change nothing in the stand-in.
package com.ksc.ad.sdk;

public class KsyunAdSdkConfig {
    public void setSdkEnvironment(int environment) {
    }

    public void setShowCloseBtnOfRewardVideo(boolean show) {
    }

    public void setCloseBtnComingTimeOfRewardVideo(int seconds) {
    }
}
