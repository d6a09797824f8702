/*
 * Drives splash, interstitial, native and banner ads through Adx_Tool and turns its callbacks into
 * TimeOutListener results, retry requests, AdStatistics counts and AdReporter events. A single
 * shared instance keeps the latest activity, entity, listener, retry callback and retry count for
 * each ad kind. Each show call overwrites them, and long-lived callback objects read them when the
 * library calls back. Splash, interstitial and native shows also post a main-thread timeout that
 * ends in notifyFailure, where the listener's hadReturned and hadRetry flags decide whether a
 * failure reaches the caller.
 */
package com.bridetra.alone.ssp.wanzhuan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bridetra.alone.ssp.data.NativeADInfo;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.tencent.analytics.sdk.Adx_Tool;
import com.tencent.analytics.sdk.Listener;

public class AdDisplayManager{
    /**
     * Used as the log tag, and also passed as the source name of timeout reports and as the key
     * for AdTimeoutConfig.getTimeout.
     */
    private static final String TAG = "HC";

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static final AdDisplayManager instance = new AdDisplayManager();
    private ViewGroup splashContainer;
    /**
     * The interstitial, native and banner Listener objects read these per-kind fields only when a
     * callback arrives, so a new show call redirects any callbacks still pending from an earlier
     * show.
     */
    private TimeOutListener splashListener;
    private TimeOutListener bannerListener;
    private TimeOutListener intervalListener;
    private TimeOutListener nativeListener;
    private ViewEntity bannerEntity;
    private ViewEntity intervalEntity;
    private ViewEntity nativeEntity;
    private AdRetryCallback nativeRetry;
    private Activity bannerActivity;
    private Activity intervalActivity;
    private Activity nativeActivity;
    private AdRetryCallback intervalRetry;
    /**
     * A retry count of 0 lets a failure callback ask the retry callback for another attempt. Any
     * value of 1 or more ends with notifyFailure instead.
     */
    private int intervalRetryCount;
    private int nativeRetryCount;
    /**
     * Selects banner type 1 or 0 and which report codes the banner callbacks use. It starts true
     * and keeps its last value when showBanner gets a null entity.
     */
    boolean isLargeBanner = true;

    /**
     * Set to true only in the splash init-success callback. Until a splash has initialised,
     * initSdk runs again on every interstitial, native or banner call.
     */
    boolean sdkInited = false;

    private AdDisplayManager() {
    }

    public static AdDisplayManager getInstance() {
        return instance;
    }

    public synchronized void warmUp(Activity activity) {
    }

    /**
     * Starts the library with no listener, so no init callback comes back and sdkInited stays
     * unchanged.
     */
    public void initSdk(Activity activity) {
        Adx_Tool.adInit(activity, null);
    }

    public void showSplash(Activity activity, ViewGroup container, ViewEntity entity, TimeOutListener listener, AdRetryCallback retry, int retryCount) {

        this.splashListener = listener;
        this.splashContainer = container;
        // A new callback object is made for each call and captures this call's activity, entity,
        // retry and retryCount. Most callbacks still go through the shared splashListener field,
        // while onAdInitSucessed and the timeout use the listener parameter.
        Listener ad = new Listener() {
            @Override
            public void onAdClick(String msg) {
                AdLog.debug(TAG, "闪屏广告点击:" + msg);
                if (splashListener != null) {
                    // Listeners get onClick(2) for a click and onClick(1) for a close, in every ad
                    // kind here.
                    splashListener.onClick(2);
                }
                AdReporter.getInstance().report(activity, 1062400, "", "hemedia", entity.getRequestTime(), retryCount);
            }
            @Override
            public void onAdClosed(String str) {
                AdLog.debug(TAG, "闪屏关闭:" + str);
                if (splashListener != null) {
                    splashListener.onClick(1);
                }
                AdReporter.getInstance().report(activity, 1062503, "", "hemedia", entity.getRequestTime(), retryCount);
            }
            @Override
            public void onAdFailed(String msg) {
                AdLog.debug(TAG, "闪屏展示失败:" + msg);
                // On a first attempt (retryCount 0) with a retry callback, another attempt is
                // requested and hadRetry is set. That makes this attempt's pending timeout silent
                // in notifyFailure. Otherwise 20001 is reported.
                if (retry != null && retryCount < 1) {
                    retry.onRetry("hemedia");
                    if(splashListener != null) {
                        splashListener.hadRetry = true;
                    }
                }else{
                    notifyFailure(splashListener,20001,retryCount);
                }
                // Statistics and the report are recorded for every failure, whether or not a retry
                // was requested.
                AdStatistics.recordSplash("hemedia", false);
                AdReporter.getInstance().report(activity, 1062303, "", "hemedia", entity.getRequestTime(), retryCount);
            }
            @Override
            public void onAdInitFailed(String msg) {
                AdLog.debug(TAG, "初始化失败:" + msg);
            }
            @Override
            public void onAdInitSucessed(String msg) {
                AdLog.debug(TAG, "初始化成功:" + msg);
                sdkInited = true;
                // The splash view is placed only after init succeeds. With a container it is added
                // there, and without one it replaces the activity's content. A null view gives
                // 20003; a view with neither a container nor an activity gives 20002.
                View adView = Adx_Tool.ad_getSplashView();
                if (adView != null && container != null) {
                    container.addView(adView);
                } else if(adView != null && activity != null){
                    activity.setContentView(adView);
                } else if (adView == null) {
                    notifyFailure(listener,20003,retryCount);
                } else {
                    notifyFailure(listener,20002,retryCount);
                }
            }
            @Override
            public void onAdNoAd(String msg) {
                AdLog.info(TAG, "闪屏展示失败:无 " + msg);
                if (retry != null && retryCount < 1) {
                    retry.onRetry("hemedia");
                    if(splashListener != null) {
                        splashListener.hadRetry = true;
                    }
                }else{
                    notifyFailure(splashListener,20001,retryCount);
                }
                AdStatistics.recordSplash("hemedia", false);
                AdReporter.getInstance().report(activity, 1062303, "", "hemedia", entity.getRequestTime(), retryCount);
            }
            @Override
            public void onAdPresent(String msg) {
                AdLog.info(TAG, "闪屏展示成功:" + msg);
                // hadReturned makes success reach the caller at most once. It also stops the later
                // timeout from reporting a failure.
                if (splashListener != null && !splashListener.hadReturned) {
                    splashListener.hadReturned = true;
                    splashListener.onSuccess("");
                }
                AdStatistics.recordSplash("hemedia", true);
                AdReporter.getInstance().report(activity, 1062302, "", "hemedia", entity.getRequestTime(), retryCount);
            }
        };
        // Starting the library with this listener is what loads the splash; the splash is shown
        // from onAdInitSucessed.
        Adx_Tool.adInit(activity, ad);
        if(listener != null) {
            // Runs on the main thread after the configured delay, whatever happened meanwhile.
            // notifyFailure then ignores its 11004 if a result was already returned.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Read before notifyFailure, because notifyFailure sets hadReturned. For
                    // example, with no callback yet, timedOut is true, the failure path runs and
                    // the timeout report is sent. After onAdPresent, timedOut is false and nothing
                    // is sent.
                    boolean timedOut = !listener.hadReturned;
                    notifyFailure(listener,11004,retryCount);
                    if(timedOut){
                        AdReporter.getInstance().report(activity, 1082100, "", TAG, entity.getRequestTime(), retryCount);
                    }
                }
            }, AdTimeoutConfig.getTimeout(activity, TAG));
        }
    }

    /**
     * Bound to the main looper, so every timeout runnable runs on the UI thread. Field
     * initialisers run in the constructor, so it exists before any method is called.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only here is intervalAdListener handed to the library, so this must run before
     * showInterstitial for its callbacks to arrive.
     */
    public void initInterstitial(Activity activity) {
        intervalActivity = activity;
        if(!sdkInited){
            initSdk(activity);
        }
        AdLog.info(TAG,"初始化插屏");
        Adx_Tool.adIntervalInit(activity, intervalAdListener);
    }

    /**
     * Only here is nativeAdListener registered with the library. The shared callbacks read
     * nativeEntity, which only showNative sets.
     */
    public void initNative(Activity activity) {
        if(!sdkInited){
            initSdk(activity);
        }
        this.nativeActivity = activity;
        Adx_Tool.adNativeInit(activity, nativeAdListener);
    }

    /**
     * All request state is stored before adIntervalShow, so callbacks triggered by the show read
     * this request's listener, entity and retry count.
     */
    public void showInterstitial(Activity activity, ViewEntity entity, TimeOutListener listener, AdRetryCallback retry, int retryCount) {
        intervalListener = listener;
        intervalEntity = entity;
        intervalActivity = activity;
        intervalRetry = retry;
        intervalRetryCount = retryCount;
        Adx_Tool.adIntervalShow(activity, 0);
        if(listener != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean timedOut = !listener.hadReturned;
                    notifyFailure(listener,11004,retryCount);
                    if(timedOut){
                        AdReporter.getInstance().report(activity, 1082101, "", TAG, entity.getRequestTime(), retryCount);
                    }
                }
            }, AdTimeoutConfig.getTimeout(activity, TAG));
        }
    }

    /**
     * nativeADInfo supplies the margins and size of the native view; its fields are read directly,
     * so it must be non-null.
     */
    public void showNative(Activity activity, NativeADInfo nativeADInfo, ViewEntity entity, TimeOutListener listener, AdRetryCallback retry, int retryCount) {
        nativeListener = listener;
        nativeActivity = activity;
        nativeEntity = entity;
        nativeRetry = retry;
        nativeRetryCount = retryCount;
        Adx_Tool.adNativeShow(activity,nativeADInfo.leftMargin,nativeADInfo.topMargin,nativeADInfo.width,nativeADInfo.height,true,4);
        if(listener != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean timedOut = !listener.hadReturned;
                    notifyFailure(listener,11004,retryCount);
                    if(timedOut){
                        AdReporter.getInstance().report(activity, 1082103, "", TAG, entity.getRequestTime(), retryCount);
                    }
                }
            }, AdTimeoutConfig.getTimeout(activity, TAG));
        }
    }

    /**
     * One callback object is shared by every interstitial show. It reads the interval fields at
     * callback time rather than capturing per-call values.
     */
    private Listener intervalAdListener = new Listener() {
        @Override
        public void onAdClick(String msg) {
            AdLog.info(TAG, "click:" + msg);
            if (intervalListener != null) {
                intervalListener.onClick(2);
            }
            AdReporter.getInstance().report(intervalActivity, 1051400, "", "hemedia", intervalEntity.getRequestTime(), intervalRetryCount);
        }

        @Override
        public void onAdClosed(String str) {
            AdLog.info(TAG, "close:" + str);
            if (intervalListener != null) {
                intervalListener.onClick(1);
            }
            AdReporter.getInstance().report(intervalActivity, 1051502, "", "hemedia", intervalEntity.getRequestTime(), intervalRetryCount);
        }

        @Override
        public void onAdFailed(String str) {
            AdLog.debug(TAG, "failed:" + str);
            // Same retry rule as the splash. The first attempt with a retry callback requests
            // another attempt; otherwise 10004 goes through notifyFailure.
            if(intervalRetry != null && intervalRetryCount < 1){
                intervalRetry.onRetry("hemedia");
                if(intervalListener != null) {
                    intervalListener.hadRetry = true;
                }
            }else{
                notifyFailure(intervalListener,10004,intervalRetryCount);
            }
            AdStatistics.recordInterstitial("hemedia", false);
            AdReporter.getInstance().report(intervalActivity, 1051303, "", "hemedia", intervalEntity.getRequestTime(), intervalRetryCount);
        }

        @Override
        public void onAdInitFailed(String str) {
            // Both init callbacks here only log; interstitial init results change no state.
            AdLog.debug(TAG, "initFailed:" + str);
        }

        @Override
        public void onAdInitSucessed(String str) {
            AdLog.info(TAG, "initSuccess:" + str);

        }

        @Override
        public void onAdNoAd(String str) {
            AdLog.info(TAG, "noAd:" + str);
            if(intervalRetry != null && intervalRetryCount < 1){
                intervalRetry.onRetry("hemedia");
                if(intervalListener != null) {
                    intervalListener.hadRetry = true;
                }
            }else{
                notifyFailure(intervalListener,10004,intervalRetryCount);
            }
            AdStatistics.recordInterstitial("hemedia", false);
            AdReporter.getInstance().report(intervalActivity, 1051303, "", "hemedia", intervalEntity.getRequestTime(), intervalRetryCount);
        }

        @Override
        public void onAdPresent(String str) {
            AdLog.info(TAG, "adPresent:" + str);
            if (intervalListener != null && !intervalListener.hadReturned) {
                intervalListener.hadReturned = true;
                intervalListener.onSuccess("");
            }
            AdStatistics.recordInterstitial("hemedia", true);
            AdReporter.getInstance().report(intervalActivity, 1051302, "", "hemedia", intervalEntity.getRequestTime(), intervalRetryCount);
        }
    };

    /**
     * Banners have no timeout and no retry. Every failure callback calls onFailed directly, and
     * the report retry count is always 0.
     */
    public void showBanner(Activity activity ,ViewEntity viewEntity, TimeOutListener listener) {
        if(!sdkInited){
            initSdk(activity);
        }
        if (viewEntity != null) {
            // For example, position 2 gives a large banner, so adBannerAdd gets type 1 and the
            // 1020xxx codes are used. Any other position gives type 0 and the 1040xxx codes.
            isLargeBanner = viewEntity.getPostion() == 2;
        }
        // An empty entity is substituted so the banner callbacks can always read a request time.
        bannerEntity = viewEntity != null ? viewEntity : new ViewEntity();
        bannerActivity = activity;
        bannerListener = listener;
        Adx_Tool.adBannerAdd(activity,isLargeBanner ? 1 : 0,bannerAdListener);
    }

    /**
     * Only asks the library to remove the banner; the stored banner fields are left as they are.
     */
    public void removeBanner(Activity activity){
        Adx_Tool.adBannerRemove(activity);
    }

    /**
     * Every banner event picks its report code from isLargeBanner at callback time, so a later
     * showBanner changes the codes of any earlier banner's events.
     */
    private Listener bannerAdListener = new Listener() {
        @Override
        public void onAdClick(String msg) {
            AdLog.info(TAG, "click:" + msg);
            if (bannerListener != null) {
                bannerListener.onClick(2);
            }
            if (isLargeBanner) {
                AdReporter.getInstance().report(bannerActivity, 1020400, "", "hemedia", bannerEntity.getRequestTime(), 0);
            } else {
                AdReporter.getInstance().report(bannerActivity, 1040400, "", "hemedia", bannerEntity.getRequestTime(), 0);
            }
        }

        @Override
        public void onAdClosed(String str) {
            AdLog.info(TAG, "close:" + str);
            if (bannerListener != null) {
                bannerListener.onClick(1);
            }
            if (isLargeBanner) {
                AdReporter.getInstance().report(bannerActivity, 1020502, "", "hemedia", bannerEntity.getRequestTime(), 0);
            } else {
                AdReporter.getInstance().report(bannerActivity, 1040502, "", "hemedia", bannerEntity.getRequestTime(), 0);
            }
        }

        @Override
        public void onAdFailed(String str) {
            AdLog.debug(TAG, "failed:" + str);
            // Unlike the other ad kinds, hadReturned is neither checked nor set here, so each
            // failure callback reaches the listener.
            if (bannerListener != null) {
                bannerListener.onFailed(10004);
            }
            AdStatistics.recordBanner("hemedia", false);
            if (isLargeBanner) {
                AdReporter.getInstance().report(bannerActivity, 1020303, "", "hemedia", bannerEntity.getRequestTime(), 0);
            } else {
                AdReporter.getInstance().report(bannerActivity, 1040303, "", "hemedia", bannerEntity.getRequestTime(), 0);
            }
        }

        @Override
        public void onAdInitFailed(String str) {
            AdLog.debug(TAG, "initFailed:" + str);
        }

        @Override
        public void onAdInitSucessed(String str) {
            AdLog.info(TAG, "initSuccess:" + str);

        }

        @Override
        public void onAdNoAd(String str) {
            AdLog.info(TAG, "noAd:" + str);
            if (bannerListener != null) {
                bannerListener.onFailed(10004);
            }
            AdStatistics.recordBanner("hemedia", false);
            if (isLargeBanner) {
                AdReporter.getInstance().report(bannerActivity, 1020303, "", "hemedia", bannerEntity.getRequestTime(), 0);
            } else {
                AdReporter.getInstance().report(bannerActivity, 1040303, "", "hemedia", bannerEntity.getRequestTime(), 0);
            }
        }

        @Override
        public void onAdPresent(String str) {
            AdLog.info(TAG, "adPresent:" + str);
            // Success is passed on for every present callback, without a hadReturned guard.
            if (bannerListener != null) {
                bannerListener.onSuccess("");
            }
            AdStatistics.recordBanner("hemedia", true);
            if (isLargeBanner) {
                AdReporter.getInstance().report(bannerActivity, 1020302, "", "hemedia", bannerEntity.getRequestTime(), 0);
            } else {
                AdReporter.getInstance().report(bannerActivity, 1040302, "", "hemedia", bannerEntity.getRequestTime(), 0);
            }
        }
    };

    /**
     * Its two init callbacks do nothing, so native init results change no state.
     */
    Listener nativeAdListener = new Listener() {
        @Override
        public void onAdInitSucessed(String data) {

        }
        @Override
        public void onAdInitFailed(String msg) {

        }

        @Override
        public void onAdPresent(String msg) {
            AdLog.info(TAG, "原生展示成功:" + msg);
            if (nativeListener != null && !nativeListener.hadReturned) {
                nativeListener.hadReturned = true;
                nativeListener.onSuccess("");
            }
            AdStatistics.recordNative("hemedia", true);
            AdReporter.getInstance().report(nativeActivity, 1072302, "", "hemedia", nativeEntity.getRequestTime(), nativeRetryCount);
        }

        @Override
        public void onAdNoAd(String str) {
            AdLog.info(TAG, "原生展示失败:无 " + str);
            // Same retry rule as interstitials. The first attempt with a retry callback requests
            // another attempt; otherwise 10004 goes through notifyFailure.
            if(nativeRetry != null && nativeRetryCount < 1){
                nativeRetry.onRetry("hemedia");
                if(nativeListener != null) {
                    nativeListener.hadRetry = true;
                }
            }else{
                notifyFailure(nativeListener,10004,nativeRetryCount);
            }
            AdStatistics.recordNative("hemedia", false);
            AdReporter.getInstance().report(nativeActivity, 1072303, "", "hemedia", nativeEntity.getRequestTime(), nativeRetryCount);
        }

        @Override
        public void onAdFailed(String msg) {
            AdLog.debug(TAG, "原生展示失败:" + msg);
            if(nativeRetry != null && nativeRetryCount < 1){
                nativeRetry.onRetry("hemedia");
                if(nativeListener != null) {
                    nativeListener.hadRetry = true;
                }
            }else{
                notifyFailure(nativeListener,10004,nativeRetryCount);
            }
            AdStatistics.recordNative("hemedia", false);
            AdReporter.getInstance().report(nativeActivity, 1072303, "", "hemedia", nativeEntity.getRequestTime(), nativeRetryCount);
        }

        @Override
        public void onAdClick(String msg) {
            AdLog.debug(TAG, "闪屏广告点击:" + msg);
            if (nativeListener != null) {
                nativeListener.onClick(2);
            }
            AdReporter.getInstance().report(nativeActivity, 1072400, "", "hemedia", nativeEntity.getRequestTime(), nativeRetryCount);
        }

        @Override
        public void onAdClosed(String msg) {
            if (nativeListener != null) {
                nativeListener.onClick(1);
            }
            AdReporter.getInstance().report(nativeActivity, 1072502, "", "hemedia", nativeEntity.getRequestTime(), nativeRetryCount);
        }
    };

    // Reports a failure once; after a result was returned only non-timeout errors are passed on.
    private void notifyFailure(TimeOutListener listener,int errorcode,int retryCount){
        // A null listener means the caller asked for no results, so nothing is delivered.
        if(listener != null){
            // The first call for a listener claims it by setting hadReturned, even when the
            // failure is then held back.
            if(!listener.hadReturned){
                listener.hadReturned = true;
                // A retry count of exactly 1 always reports. Otherwise it reports only if no retry
                // was requested. For example, a first attempt that requested a retry holds back
                // its own timeout 11004, leaving the result to the retry attempt.
                if(retryCount == 1){
                    listener.onFailed(errorcode);
                }else if(!listener.hadRetry){
                    listener.onFailed(errorcode);
                }
            }else if(errorcode != 11004){
                listener.onFailed(errorcode);
            }
        }
    }
}
