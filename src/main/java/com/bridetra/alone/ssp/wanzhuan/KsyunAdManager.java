/*
 * Drives the Ksyun rewarded-video SDK through initialisation, request and show, with a main-thread
 * timeout guarding each request. initSdk must succeed before requestAd can load anything, because
 * its success callback registers one shared event listener and sets sdkReady. requestAd stores the
 * caller's listener, context, entity and retry count in fields. The shared event listener reads
 * those fields, so show, click, close and completion events are reported against the most recent
 * request. adSlotId records the last loaded slot. showAd plays it only if the SDK still holds an
 * ad for it, and a completion or a show failure starts a reload of the same slot.
 */
package com.bridetra.alone.ssp.wanzhuan;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;
import com.ksc.ad.sdk.IKsyunAdInitResultListener;
import com.ksc.ad.sdk.IKsyunAdListener;
import com.ksc.ad.sdk.IKsyunAdLoadListener;
import com.ksc.ad.sdk.KsyunAdSdk;
import com.ksc.ad.sdk.KsyunAdSdkConfig;

import java.util.Map;

/**
 * 金山云（Ksyun）广告管理器。
 * <p>
 * 负责金山云广告 SDK 的初始化、激励视频加载与展示，
 * 包括广告状态监听和事件上报。
 */
public class KsyunAdManager {

    private static final String CHANNEL_TAG = "ksyun";
    public static final String CHANNEL = "ksyun";

    private static KsyunAdManager instance = null;
    private CallBackListener listener;
    /**
     * Empty until a load completes. requestAd treats an empty id as no cached ad and loads a new
     * one.
     */
    private String adSlotId = "";
    /**
     * Written only from the SDK init callbacks and read by requestAd. While it is false, every
     * request fails immediately.
     */
    private boolean sdkReady = false;
    private ViewEntity entity = new ViewEntity();
    private Context context;
    /**
     * Retry count of the latest request, sent with every event report.
     */
    private int retryCount;

    private KsyunAdManager() {
    }

    /**
     * 获取金山云广告管理器单例实例。
     */
    public static synchronized KsyunAdManager getInstance() {
        if (null == instance) {
            instance = new KsyunAdManager();
        }
        return instance;
    }


    /**
     * 初始化金山云广告 SDK，配置视频播放参数并注册初始化回调。
     *
     * @param activity 上下文 Activity
     */
    public void initSdk(Activity activity) {
        KsyunAdSdkConfig adSdkConfig = new KsyunAdSdkConfig();
        adSdkConfig.setSdkEnvironment(2);
        adSdkConfig.setShowCloseBtnOfRewardVideo(true);
        adSdkConfig.setCloseBtnComingTimeOfRewardVideo(5);
        // With no configured app id, the method returns before calling the SDK, so sdkReady stays
        // false.
        String appId = AdTimeoutConfig.getAppId(activity);
        if (TextUtils.isEmpty(appId)) {
            AdLog.log(CHANNEL_TAG, "金山云视频为空 ");
            return;
        }
        KsyunAdSdk.getInstance().init(activity, appId, "channelId", adSdkConfig, new IKsyunAdInitResultListener() {
            @Override
            public void onSuccess(Map<String, String> params) {
                // The event listener is registered before sdkReady turns true, so events from any
                // later load already have a listener.
                registerAdListener();
                sdkReady = true;
                AdLog.log(CHANNEL_TAG, "视频初始化成功 " + params.get("KeyAdSlots"));
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                AdLog.log(CHANNEL_TAG, "视频初始化失败 " + errMsg);
                sdkReady = false;
            }
        });
    }


    /**
     * 请求激励视频广告，如果已有缓存则直接回调，否则触发加载。
     */
    public void requestAd(Context context, ViewEntity viewEntity, CallBackListener callBackListener, AdRetryCallback retryCallback, int retryCount) {
        this.context = context;
        this.listener = callBackListener;
        this.entity = viewEntity;
        this.retryCount = retryCount;
        // The request fails at once. hadReturned is set first, so the timeout posted below finds
        // the request already answered.
        if (!sdkReady) {
            callBackListener.hadReturned = true;
            callBackListener.onFailMsg("视频初始化失败");
            if (callBackListener != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callBackListener != null && !callBackListener.hadReturned) {
                            if (retryCount == 1) {
                                callBackListener.onFailed(11004);
                            } else if (!callBackListener.hadRetry) {
                                callBackListener.onFailed(11004);
                            }
                            callBackListener.hadReturned = true;
                            AdReporter.getInstance().report(context, 1082102, "", "WZ", viewEntity.getRequestTime(), retryCount);
                        }
                    }
                }, AdTimeoutConfig.getTimeout(context, "WZvideo"));
            }
            return;
        }
        //判断是否有缓存如果有缓存则直接返回
        if (TextUtils.isEmpty(adSlotId) || !KsyunAdSdk.getInstance().hasAd(adSlotId)) {
            //如果没有则重新请求广告
            KsyunAdSdk.getInstance().loadAd(new IKsyunAdLoadListener() {
                @Override
                public void onAdInfoSuccess() {
                    AdLog.log(CHANNEL_TAG, "加载广告配置信息成功");
                }

                @Override
                public void onAdInfoFailed(int errCode, String errMsg) {
                    // Only a first attempt (retryCount 0) with a retry callback asks for a retry.
                    // It sets hadRetry so the timeout does not fail this request too. A retried
                    // attempt (retryCount 1) reports the failure directly.
                    if (retryCallback != null && retryCount < 1) {
                        retryCallback.onRetry(CHANNEL_TAG);
                        callBackListener.hadRetry = true;
                    } else {
                        callBackListener.hadReturned = true;
                        callBackListener.onFailMsg("视频未准备完成");
                    }
                    AdLog.log(CHANNEL_TAG, "加载广告失败");
                }

                @Override
                public void onAdLoaded(String slotId) {
                    AdLog.log(CHANNEL_TAG, "加载广告成功");
                    // The slot is kept so that showAd and later requests can check the SDK cache
                    // for it. onReady fires only if a failure or the timeout has not already
                    // answered.
                    adSlotId = slotId;
                    if (!callBackListener.hadReturned) {
                        callBackListener.hadReturned = true;
                        callBackListener.onReady();
                    }
                }
            });
        } else {
            // A cached ad answers the request immediately, which also makes the timeout below do
            // nothing.
            callBackListener.hadReturned = true;
            callBackListener.onReady();
        }
        // The timeout uses the WZvideo value from AdTimeoutConfig and answers any request that is
        // still unanswered. Example: a first attempt (retryCount 0) whose info load failed and
        // triggered a retry has hadRetry set, so no onFailed is sent, but it is still marked
        // answered and reported. With retryCount 1, onFailed(11004) is always sent.
        if (callBackListener != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callBackListener != null && !callBackListener.hadReturned) {
                        if (retryCount == 1) {
                            callBackListener.onFailed(11004);
                        } else if (!callBackListener.hadRetry) {
                            callBackListener.onFailed(11004);
                        }
                        callBackListener.hadReturned = true;
                        AdReporter.getInstance().report(context, 1082102, "", "WZ", viewEntity.getRequestTime(), retryCount);
                    }
                }
            }, AdTimeoutConfig.getTimeout(context, "WZvideo"));
        }
    }


    /**
     * 注册金山云广告监听器，处理展示、点击、关闭、播放完成等回调。
     */
    private void registerAdListener() {
        // Registered once and shared by all slots. Its callbacks read the manager's fields rather
        // than captured values, so they use whatever the latest requestAd stored.
        KsyunAdSdk.getInstance().setAdListener(new IKsyunAdListener() {

            @Override
            public void onShowSuccess(String adSlotId) {
                AdLog.log(CHANNEL_TAG, "视频展示成功");
            }

            @Override
            public void onShowFailed(String adSlotId, int errorCode, String errMsg) {
                // A failed show starts reloading the same slot so that a later request can find it
                // cached.
                preloadAd(adSlotId);
                notifyFailure(listener, errMsg);
                AdReporter.getInstance().report(context, 1064203, "", CHANNEL, entity.getRequestTime(), retryCount);
                AdLog.log(CHANNEL_TAG, "视频展示失败");
            }


            //视频播放完成
            @Override
            public void onADComplete(String adSlotId) {

                // Completion also reloads the slot before notifying the listener, keeping an ad
                // ready for the next request.
                preloadAd(adSlotId);
                if (listener != null) {
                    listener.onComplete();
                }
                AdReporter.getInstance().report(context, 1064610, "", CHANNEL, entity.getRequestTime(), retryCount);
                AdLog.log(CHANNEL_TAG, "视频播放完成");
            }


            @Override
            public void onADClick(String adSlotId) {
                // A click reaches the listener as onClick(2), while a close below reaches it as
                // onClick(1).
                if (listener != null) {
                    listener.onClick(2);
                }
                AdReporter.getInstance().report(context, 1064400, "", CHANNEL, entity.getRequestTime(), retryCount);
                AdLog.log(CHANNEL_TAG, "视频点击");
            }

            @Override
            public void onADClose(String adSlotId) {
                if (listener != null) {
                    listener.onClick(1);
                }
                AdReporter.getInstance().report(context, 1064502, "", CHANNEL, entity.getRequestTime(), retryCount);
                AdLog.log(CHANNEL_TAG, "视频关闭");
            }
        });
    }


    /**
     * 展示当前缓存的激励视频广告，如果无缓存则回调失败。
     *
     * @param activity 上下文 Activity
     */
    public void showAd(Activity activity) {
        // Plays only when the SDK still holds an ad for the stored slot. Otherwise the current
        // listener receives a failure message.
        AdLog.log(CHANNEL_TAG, "请求视频" + KsyunAdSdk.getInstance().hasAd(adSlotId));
        if (KsyunAdSdk.getInstance().hasAd(adSlotId)) {
            KsyunAdSdk.getInstance().showAd(activity, adSlotId);
        } else {
            notifyFailure(listener, "视频未准备完成");
        }
    }

    /**
     * Load results are ignored here except for a successful load, which updates adSlotId for the
     * next showAd or requestAd.
     */
    private void preloadAd(String slotId) {
        KsyunAdSdk.getInstance().loadAd(slotId, new IKsyunAdLoadListener() {
            @Override
            public void onAdInfoSuccess() {
            }

            @Override
            public void onAdInfoFailed(int errCode, String errMsg) {
            }

            @Override
            public void onAdLoaded(String slotId) {
                adSlotId = slotId;
            }
        });
    }

    // A show failure comes after the request was answered, so it is passed on whatever hadReturned says.
    private void notifyFailure(CallBackListener listener, String message) {
        if (listener != null) {
            listener.hadReturned = true;
            listener.onFailMsg(message);
        }
    }

    /**
     * Bound to the main looper, so request timeouts run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
}
