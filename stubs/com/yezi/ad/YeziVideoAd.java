// Stand-in for the Yezi rewarded-video SDK: not the real SDK (its names are chosen here), only what YeziAdManager needs; loads answer on the main looper, a video plays as a plain Dialog.
package com.yezi.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.standin.AdViews;

public class YeziVideoAd {
    public interface Listener {
        void onLoaded();

        void onFailed(String msg);

        void onShow();

        void onClick();

        void onComplete();

        void onClose();
    }

    private static YeziVideoAd instance;
    private String appId;
    private Listener listener;
    private boolean ready;
    private Dialog dialog;

    public static synchronized YeziVideoAd getInstance() {
        if (instance == null) {
            instance = new YeziVideoAd();
        }
        return instance;
    }

    public void init(Context context, String appId, String appKey, Listener listener) {
        this.appId = appId;
        this.listener = listener;
    }

    public void load() {
        AdViews.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onFailed("appId is empty");
            } else {
                ready = true;
                listener.onLoaded();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Dismissing the video completes it, then closes it. */
    public void show(Activity activity) {
        ready = false;
        dialog = AdViews.dialog(activity, "Yezi video " + appId, listener::onShow, listener::onClick, () -> {
            dialog = null;
            listener.onComplete();
            listener.onClose();
        });
    }

    /** Closes the video on screen, if any. */
    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
