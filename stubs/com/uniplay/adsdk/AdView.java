// Stand-in for the Uniplay (Wanzhuan) ad SDK: not the real SDK, only what WanzhuanAdManager calls; the banner, a View that the code adds to its layout.
package com.uniplay.adsdk;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.standin.AdViews;

public class AdView extends TextView {
    private AdBannerListener listener;

    public AdView(Activity activity, String appId) {
        super(activity);
        AdViews.dress(this, "Uniplay banner " + appId, () -> listener.onAdClick());
        AdViews.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onAdError("appId is empty");
            } else {
                listener.onAdShow(this);
            }
        });
    }

    public void setAdListener(AdBannerListener listener) {
        this.listener = listener;
    }
}
