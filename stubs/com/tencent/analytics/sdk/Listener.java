// Stand-in for Hemedia's Adx_Tool ad SDK (package com.tencent.analytics.sdk): not the real SDK, only what AdDisplayManager calls; the callbacks of every ad kind.
package com.tencent.analytics.sdk;

public interface Listener {
    void onAdClick(String msg);

    void onAdClosed(String msg);

    void onAdFailed(String msg);

    void onAdInitFailed(String msg);

    void onAdInitSucessed(String msg);

    void onAdNoAd(String msg);

    void onAdPresent(String msg);
}
