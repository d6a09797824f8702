/*
 * Routes ad work for several ad networks by a channel string, all through one process-wide
 * singleton. A host calls setApplication, then initChannels and initAds, and each of those starts
 * only the networks that AdTimeoutConfig reports as enabled for the activity. requestAd stores the
 * channel and listener it was given, and showAd later uses those stored values, so showAd must
 * follow a requestAd for the same ad. closeAds tears down the banner or ad resources of every
 * network except the one named, then empties the given container.
 */
package com.bridetra.alone.ssp.wanzhuan;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;

/**
 * 渠道广告适配器。
 * <p>
 * 根据 channel 标识将广告请求路由到对应的渠道 Manager，
 * 统一管理渠道的初始化、请求、展示和关闭流程。
 */
public class ChannelAdManager {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static ChannelAdManager instance = null;

    /**
     * Channel of the most recent requestAd. showAd dispatches on it, and while it is still null or
     * empty, showAd reports a failure instead of showing an ad.
     */
    private String channel;

    private CallBackListener callBackListener;
    public Application application;

    private ChannelAdManager() {
    }

    /**
     * 获取渠道适配器单例实例。
     */
    public static synchronized ChannelAdManager getInstance() {
        if (null == instance) {
            instance = new ChannelAdManager();
        }
        return instance;
    }

    public void onActivityEvent(Activity activity, int e1, int e2) {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    /**
     * 设置 Application 引用。
     *
     * @param app Application 对象
     */
    public void setApplication(Application app) {
        // initChannels passes this field to three of the networks, so it must be set before
        // initChannels is called.
        this.application = app;
    }

    /**
     * 初始化各渠道的广告平台。
     *
     * @param activity Activity 上下文
     */
    public void initChannels(Activity activity) {
        // Each check is independent, so any mix of networks can be enabled. ksyun is the only
        // network initialised with the activity instead of the stored Application.
        if (AdTimeoutConfig.isChannelEnabled(activity, "wanzhuan"))
            WanzhuanAdManager.getInstance().init(application);

        if (AdTimeoutConfig.isChannelEnabled(activity, "yezi"))
            YeziAdManager.getInstance().init(application);

        if (AdTimeoutConfig.isChannelEnabled(activity, "guangd"))
            GuangdAdManager.getInstance().init(application);

        if (AdTimeoutConfig.isChannelEnabled(activity, "ksyun"))
            KsyunAdManager.getInstance().initSdk(activity);

    }

    /**
     * Preloads ads. wanzhuan gets an interstitial, and when hemedia is enabled, AdDisplayManager
     * loads both an interstitial and a native ad.
     */
    public void initAds(Activity activity) {
        if (AdTimeoutConfig.isChannelEnabled(activity, "wanzhuan")) {
            WanzhuanAdManager.getInstance().loadInterstitial(activity);
        }
        if (AdTimeoutConfig.isChannelEnabled(activity, "hemedia")) {
            AdDisplayManager.getInstance().initInterstitial(activity);
            AdDisplayManager.getInstance().initNative(activity);
        }

    }

    /**
     * 根据渠道标识发起广告请求。
     *
     * @param activity      Activity 上下文
     * @param entity        广告视图实体
     * @param channel       渠道标识
     * @param adTaskId      任务 ID（多酷渠道使用）
     * @param adType        广告类型（多酷渠道使用）
     * @param callBackListener 回调监听
     * @param retryCallback 重试回调
     * @param retryCount    已重试次数
     */
    public void requestAd(Activity activity, ViewEntity entity, String channel, int adTaskId, int adType, CallBackListener callBackListener, AdRetryCallback retryCallback, int retryCount) {
        // Both values are stored before dispatch, so a later showAd targets the same channel and
        // reports to the same listener. This holds even for channels that fail straight away here.
        this.channel = channel;
        this.callBackListener = callBackListener;
        // A channel that matches no branch, such as guangd or hemedia, gets no request and no
        // callback.
        if ("lanmei".equals(channel)) {
            callBackListener.onFailMsg("渠道限制");
        } else if ("wanzhuan".equals(channel)) {
            WanzhuanAdManager.getInstance().requestVideoAd(activity, entity, callBackListener, retryCallback, retryCount);
        } else if ("yumi".equals(channel)) {
            callBackListener.onFailMsg("渠道限制");
        } else if ("bridetra".equals(channel)) {
            // bridetra requests go through AdReporter with the task id and ad type, and they need
            // a non-zero task id. A task id of 0 fails at once with the seat id message.
            if (adTaskId != 0) {
                AdReporter.getInstance().requestAd(activity, adTaskId, adType, callBackListener);
            } else {
                callBackListener.onFailMsg("SeatId is error");
            }
        } else if ("yezi".equals(channel)) {
            YeziAdManager.getInstance().requestAd(activity, entity, callBackListener, retryCallback, retryCount);
        } else if ("ksyun".equals(channel)) {
            KsyunAdManager.getInstance().requestAd(activity, entity, callBackListener, retryCallback, retryCount);
        }

    }

    /**
     * 展示指定渠道的广告。
     *
     * @param activity Activity 上下文
     * @param entity   广告视图实体
     */
    public void showAd(Activity activity, ViewEntity entity) {

        // Failures here go to the listener stored by the last requestAd, because no listener is
        // passed in.
        if (TextUtils.isEmpty(channel)) {
            if (callBackListener != null) callBackListener.onFailMsg(" 未知错误");
        } else if ("lanmei".equals(channel)) {
            if (callBackListener != null) callBackListener.onFailMsg(" 未知错误");
        } else if ("wanzhuan".equals(channel)) {
            WanzhuanAdManager.getInstance().showVideoAd(activity);
        } else if ("yumi".equals(channel)) {
            callBackListener.onFailMsg("渠道限制");
        } else if ("bridetra".equals(channel)) {
            AdReporter.getInstance().showAd(activity, callBackListener);
        } else if ("yezi".equals(channel)) {
            YeziAdManager.getInstance().showAd(activity);
        } else if ("ksyun".equals(channel)) {
            KsyunAdManager.getInstance().showAd(activity);
        }
    }

    /**
     * 关闭所有非当前渠道的广告资源，移除视图容器。
     *
     * @param container 广告容器 ViewGroup
     * @param channel   当前渠道标识
     * @param activity  Activity 上下文
     */
    public void closeAds(ViewParent container, String channel, Activity activity) {
        // Each check compares against the channel that stays. For example, with channel wanzhuan,
        // the wanzhuan banner is kept while the bridetra, hemedia, yezi and guangd resources are
        // all closed.
        if (!"wanzhuan".equals(channel)) {
            WanzhuanAdManager.getInstance().removeBannerView();
        }
        if (!"bridetra".equals(channel)) {
            // The AppBanner dialog is dismissed only when the banner config and the dialog cache
            // both exist and the dialog is currently showing.
            if (null != BannerConfig.config && null != ViewCache.bannerDialogs) {
                BannerDialog mBannerDialog = ViewCache.bannerDialogs.get("AppBanner");
                if (null != mBannerDialog && mBannerDialog.isShowing()) {
                    BannerUtils.dismissBanner(mBannerDialog);
                }
            }
        }

        if (!"hemedia".equals(channel)) {
            AdDisplayManager.getInstance().removeBanner(activity);
        }
        if (!"yezi".equals(channel)) {
            YeziAdManager.getInstance().closeAd(activity);
        }
        if (!"guangd".equals(channel)) {
            GuangdAdManager.getInstance().closeAd(activity);
        }
        // The container is cast to ViewGroup before its children are removed, and a null container
        // skips this step.
        if (null != container) {
            ((ViewGroup) container).removeAllViews();
        }

    }
}
