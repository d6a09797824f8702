/*
 * A lazily created singleton that initialises the GDT SDK with the app id and key from the fetched
 * DspConfig and passes ad closing on to it. init reads BrideTraAdSDK's config at call time, so
 * calling it before a successful BrideTraAdSDK.init passes empty strings.
 */
package com.bridetra.alone.ssp.wanzhuan;

import android.app.Activity;
import android.app.Application;

import com.bridetra.alone.ssp.BrideTraAdSDK;
import com.gdt.ad.GdtAdSdk;

/**
 * 广点通（GDT）广告管理器：初始化 SDK，关闭其展示的广告。
 */
public class GuangdAdManager {

    /**
     * Tag used for this manager's log lines.
     */
    private static final String CHANNEL_TAG = "guangd";

    private static GuangdAdManager instance = null;

    private GuangdAdManager() {
    }

    public static synchronized GuangdAdManager getInstance() {
        if (null == instance) {
            instance = new GuangdAdManager();
        }
        return instance;
    }

    /**
     * 初始化广点通 SDK，appid 取自后台配置（未配置时 SDK 回调失败）。
     */
    public void init(Application application) {
        DspConfig config = BrideTraAdSDK.getInstance().getDspConfig();
        String appId = config == null ? "" : config.getGuangdAppId();
        String appKey = config == null ? "" : config.getGuangdAppKey();
        // The init result is only logged; callers of this method are not told whether the SDK
        // started.
        GdtAdSdk.init(application, appId, appKey, new GdtAdSdk.InitListener() {
            @Override
            public void onSuccess() {
                AdLog.log(CHANNEL_TAG, "广点通初始化成功");
            }

            @Override
            public void onFailed(String msg) {
                AdLog.log(CHANNEL_TAG, "广点通初始化失败 " + msg);
            }
        });
    }

    /**
     * 关闭广点通展示的广告。
     */
    public void closeAd(Activity activity) {
        GdtAdSdk.closeAd(activity);
    }
}
