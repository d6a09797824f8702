// Stand-in for the GDT (Tencent Guangdiantong) ad SDK: not the real SDK (its names are chosen here), only the init and close that GuangdAdManager calls; init answers on the main looper.
package com.gdt.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.standin.AdViews;

public class GdtAdSdk {
    public interface InitListener {
        void onSuccess();

        void onFailed(String msg);
    }

    public static void init(Context context, String appId, String appKey, InitListener listener) {
        AdViews.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onFailed("appId is empty");
            } else {
                listener.onSuccess();
            }
        });
    }

    /** Closes GDT's ads in the activity: the project shows none, so nothing of GDT is on screen. */
    public static void closeAd(Activity activity) {
        Log.i("GDT", "closeAd: no GDT ad on screen");
    }
}
