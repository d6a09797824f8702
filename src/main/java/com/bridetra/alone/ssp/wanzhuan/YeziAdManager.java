package com.bridetra.alone.ssp.wanzhuan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bridetra.alone.ssp.BrideTraAdSDK;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;
import com.yezi.ad.YeziVideoAd;

/**
 * 野梓（Yezi）广告管理器。
 * <p>
 * 与 KsyunAdManager 同样负责激励视频的初始化、加载（超时与重试）与展示，并上报事件。
 */
public class YeziAdManager {

    /**
     * Tag used for logs and reports, and the name passed to AdRetryCallback.onRetry.
     */
    public static final String CHANNEL = "yezi";

    private static YeziAdManager instance = null;
    private CallBackListener listener;
    private AdRetryCallback retryCallback;
    private ViewEntity entity = new ViewEntity();
    private Context context;
    private int retryCount;
    /**
     * Set only after init found a non-empty app id. requestAd fails with "视频初始化失败" while this is
     * false.
     */
    private boolean sdkReady = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private YeziAdManager() {
    }

    public static synchronized YeziAdManager getInstance() {
        if (null == instance) {
            instance = new YeziAdManager();
        }
        return instance;
    }

    /**
     * 初始化野梓 SDK，appid 与 key 取自后台配置。
     */
    public void init(Application application) {
        this.context = application;
        DspConfig config = BrideTraAdSDK.getInstance().getDspConfig();
        // With no config yet the app id is empty, so init stops before touching the SDK and
        // sdkReady stays false.
        String appId = config == null ? "" : config.getYeziVideoAppId();
        if (TextUtils.isEmpty(appId)) {
            AdLog.log(CHANNEL, "野梓视频appid为空");
            return;
        }
        // adListener is declared further down, but field initialisers run in the constructor, so
        // it is already set by the time this line runs.
        YeziVideoAd.getInstance().init(application, appId, config.getYeziAppKey(), adListener);
        sdkReady = true;
    }

    /**
     * 请求激励视频，已有缓存则直接回调，否则加载。
     */
    public void requestAd(Context context, ViewEntity viewEntity, CallBackListener callBackListener, AdRetryCallback retryCallback, int retryCount) {
        // Each request overwrites the shared fields. SDK callbacks always go to the listener and
        // retryCount of the latest request.
        this.context = context;
        this.listener = callBackListener;
        this.entity = viewEntity;
        this.retryCallback = retryCallback;
        this.retryCount = retryCount;
        if (!sdkReady) {
            notifyFailure(callBackListener, "视频初始化失败");
            return;
        }
        // A video that is already cached answers at once. No load is started and no timeout is
        // posted.
        if (YeziVideoAd.getInstance().isReady()) {
            callBackListener.hadReturned = true;
            callBackListener.onReady();
            return;
        }
        YeziVideoAd.getInstance().load();
        // If nothing has answered within the "YZvideo" time (10000 ms for show type 4 with limit
        // time 10), the request is marked answered and 1082102 is reported. The listener gets
        // 11004 only on the last try (retryCount 1), or when no retry was started.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the captured parameters, not the fields, so a newer request does not
                // change which listener this timer checks.
                if (!callBackListener.hadReturned) {
                    if (retryCount == 1 || !callBackListener.hadRetry) {
                        callBackListener.onFailed(11004);
                    }
                    callBackListener.hadReturned = true;
                    AdReporter.getInstance().report(context, 1082102, "", CHANNEL, viewEntity.getRequestTime(), retryCount);
                }
            }
        }, AdTimeoutConfig.getTimeout(context, "YZvideo"));
    }

    /**
     * 展示已加载的激励视频，未加载则回调失败。
     */
    public void showAd(Activity activity) {
        if (YeziVideoAd.getInstance().isReady()) {
            YeziVideoAd.getInstance().show(activity);
        } else {
            notifyFailure(listener, "视频未准备完成");
        }
    }

    /**
     * 关闭正在展示的野梓视频。
     */
    public void closeAd(Activity activity) {
        YeziVideoAd.getInstance().close();
    }

    private final YeziVideoAd.Listener adListener = new YeziVideoAd.Listener() {
        @Override
        public void onLoaded() {
            AdLog.log(CHANNEL, "视频加载成功");
            // A load that ends after the timeout finds hadReturned set and is not passed on.
            if (!listener.hadReturned) {
                listener.hadReturned = true;
                listener.onReady();
            }
        }

        @Override
        public void onFailed(String msg) {
            AdLog.log(CHANNEL, "视频加载失败 " + msg);
            if (listener.hadReturned) {
                return;
            }
            // Only a first try (retryCount below 1) that has a retry callback asks for a retry.
            // Setting hadRetry stops the timeout from also answering 11004.
            if (retryCallback != null && retryCount < 1) {
                retryCallback.onRetry(CHANNEL);
                listener.hadRetry = true;
            } else {
                notifyFailure(listener, msg);
            }
            // Reported both when a retry is asked for and when the failure is final.
            report(1064203);
        }

        @Override
        public void onShow() {
            AdLog.log(CHANNEL, "视频展示成功");
        }

        @Override
        public void onClick() {
            AdLog.log(CHANNEL, "视频点击");
            listener.onClick(2);
            report(1064400);
        }

        @Override
        public void onComplete() {
            AdLog.log(CHANNEL, "视频播放完成");
            listener.onComplete();
            report(1064610);
            // Starts loading the next video right away, so a later request can find one ready.
            YeziVideoAd.getInstance().load();
        }

        @Override
        public void onClose() {
            AdLog.log(CHANNEL, "视频关闭");
            // A close is passed on as onClick(1), while a real click is onClick(2).
            listener.onClick(1);
            report(1064502);
        }
    };

    private void report(int event) {
        AdReporter.getInstance().report(context, event, "", CHANNEL, entity.getRequestTime(), retryCount);
    }

    // Passed on whatever hadReturned says: a show failure comes after the request was answered, and a late load failure checks hadReturned itself.
    private void notifyFailure(CallBackListener listener, String message) {
        if (listener != null) {
            listener.hadReturned = true;
            listener.onFailMsg(message);
        }
    }
}
