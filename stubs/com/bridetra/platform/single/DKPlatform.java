// Stand-in for the DK game platform SDK (a sign-in and pay service, not rebuilt): not the real SDK, only what ADHelpers calls; init answers on the main looper, exit asks in an AlertDialog.
package com.bridetra.platform.single;

import android.app.Activity;
import android.app.AlertDialog;

import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.standin.AdViews;

public class DKPlatform {
    private static final DKPlatform instance = new DKPlatform();

    public static DKPlatform getInstance() {
        return instance;
    }

    /** function_code 5001: init succeeded. */
    public void init(Activity activity, boolean landscape, DKPlatformSettings.SdkMode mode, IDKSDKCallBack callback) {
        AdViews.post(() -> callback.onResponse("{\"function_code\":5001,\"message\":\"init success\"}"));
    }

    public void bdgameInit(Activity activity, IDKSDKCallBack callback) {
        AdViews.post(() -> callback.onResponse("{\"function_code\":5001,\"message\":\"bdgameInit success\"}"));
    }

    /** Only the confirm button answers the callback (the game exits there). */
    public void bdgameExit(Activity activity, IDKSDKCallBack callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", (d, which) -> callback.onResponse("{\"message\":\"exit confirmed\"}"))
                .setNegativeButton("取消", null)
                .show();
    }
}
