// Stand-in for the Ksyun (Kingsoft Cloud) ad SDK: not the real SDK, only what KsyunAdManager calls; the init answer (onSuccess gets "KeyAdSlots").
package com.ksc.ad.sdk;

import java.util.Map;

public interface IKsyunAdInitResultListener {
    void onSuccess(Map<String, String> params);

    void onFailure(int errCode, String errMsg);
}
