// Stand-in for the Ksyun (Kingsoft Cloud) ad SDK: not the real SDK, only what KsyunAdManager calls; loads answer on the main looper, a rewarded video plays as a plain Dialog.
package com.ksc.ad.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.standin.AdViews;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class KsyunAdSdk {
    private static final KsyunAdSdk instance = new KsyunAdSdk();
    private String slotId;
    private final Set<String> loaded = new HashSet<>();
    private IKsyunAdListener listener;

    public static KsyunAdSdk getInstance() {
        return instance;
    }

    /** On success the app has one video slot: appId + "_video". */
    public void init(Activity activity, String appId, String channelId, KsyunAdSdkConfig config, IKsyunAdInitResultListener l) {
        AdViews.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                l.onFailure(-1, "appId is empty");
            } else {
                slotId = appId + "_video";
                l.onSuccess(Collections.singletonMap("KeyAdSlots", slotId));
            }
        });
    }

    public void setAdListener(IKsyunAdListener listener) {
        this.listener = listener;
    }

    public boolean hasAd(String slotId) {
        return loaded.contains(slotId);
    }

    /** Loads the slot named at init. */
    public void loadAd(IKsyunAdLoadListener l) {
        loadAd(slotId, l);
    }

    public void loadAd(String slotId, IKsyunAdLoadListener l) {
        AdViews.post(() -> {
            if (TextUtils.isEmpty(slotId)) {
                l.onAdInfoFailed(-1, "no ad slot");
            } else {
                l.onAdInfoSuccess();
                loaded.add(slotId);
                l.onAdLoaded(slotId);
            }
        });
    }

    public void showAd(Activity activity, String slotId) {
        if (!loaded.remove(slotId)) {
            listener.onShowFailed(slotId, -1, "no ad loaded for " + slotId);
            return;
        }
        AdViews.dialog(activity, "Ksyun video " + slotId, () -> listener.onShowSuccess(slotId),
                () -> listener.onADClick(slotId), () -> {
                    listener.onADComplete(slotId);
                    listener.onADClose(slotId);
                });
    }
}
