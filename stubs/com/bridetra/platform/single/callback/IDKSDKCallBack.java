// Stand-in for the DK game platform SDK (a sign-in and pay service, not rebuilt): not the real SDK, only what ADHelpers calls; the platform's answer, a JSON text.
package com.bridetra.platform.single.callback;

public interface IDKSDKCallBack {
    void onResponse(String json);
}
