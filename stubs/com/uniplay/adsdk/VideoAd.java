// Stand-in for the Uniplay (Wanzhuan) ad SDK: not the real SDK, only what WanzhuanAdManager calls; the rewarded video, which loads on the main looper and plays as a plain Dialog.
package com.uniplay.adsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.standin.AdViews;

public class VideoAd {
    private static VideoAd instance;
    private Activity activity;
    private String appId;
    private VideoAdListener listener;
    private boolean loaded;

    public static synchronized VideoAd getInstance() {
        if (instance == null) {
            instance = new VideoAd();
        }
        return instance;
    }

    /** The last Activity given here is where videos play (a Dialog needs one). */
    public void init(Context context, String appId, VideoAdListener listener) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        this.appId = appId;
        this.listener = listener;
    }

    public void loadVideoAd() {
        AdViews.post(() -> {
            if (listener == null) {
                return; // not initialised: nobody to answer
            }
            if (TextUtils.isEmpty(appId)) {
                listener.onVideoAdFailed("appId is empty");
            } else {
                loaded = true;
                listener.onVideoAdReady();
            }
        });
    }

    /** Ready to play: loaded, and an Activity to play in was given to init. */
    public boolean isVideoReady() {
        return loaded && activity != null;
    }

    public void playVideoAd() {
        if (!isVideoReady()) {
            AdViews.post(() -> listener.onVideoAdFailed("no video ready"));
            return;
        }
        loaded = false;
        AdViews.dialog(activity, "Uniplay video " + appId, () -> listener.onVideoAdStart(), () -> {
        }, () -> {
            listener.onVideoAdComplete();
            listener.onVideoAdClose();
        });
    }
}
