/*
 * A singleton that runs the ad SDK's rewarded video, banner, interstitial and splash ads. It turns
 * the SDK callbacks into calls on the caller's CallBackListener or TimeOutListener and sends event
 * codes through AdReporter. Each flow reads its app id from AdTimeoutConfig, and an empty id stops
 * that flow. The video, interstitial and splash flows share one main-thread Handler, which posts a
 * timeout that fails the request with 11004 if no result has come by then. The hadReturned and
 * hadRetry flags on the listener let only the first result through, and a single retry through
 * AdRetryCallback happens only while retryCount is below 1.
 */
package com.bridetra.alone.ssp.wanzhuan;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;
import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.uniplay.adsdk.AdBannerListener;
import com.uniplay.adsdk.AdView;
import com.uniplay.adsdk.InterstitialAd;
import com.uniplay.adsdk.InterstitialAdListener;
import com.uniplay.adsdk.SplashAdListener;
import com.uniplay.adsdk.SplashAdView;
import com.uniplay.adsdk.VideoAd;
import com.uniplay.adsdk.VideoAdListener;

public class WanzhuanAdManager {
    /**
     * Channel name passed to the retry callback and to most reports; the timeout reports send
     * LOG_TAG instead.
     */
    public static final String CHANNEL = "wanzhuan";
    /**
     * True after a requestVideoAd that found no ready video, until a ready, failed or close
     * callback clears it; onVideoAdReady calls onReady only while it is set.
     */
    private boolean videoPending;
    private Context context;

    private final static String LOG_TAG = "WZ";

    /**
     * Replaced by each requestVideoAd; this default gives the video listener a request time to
     * report before the first request.
     */
    private ViewEntity viewEntity = new ViewEntity();

    // 视频对象状态
    private final static int STATE_IDLE = 0;// 空闲
    private final static int STATE_LOADING = 1;// 加载中
    private final static int STATE_READY = 2;// 准备完成
    private final static int STATE_FAILED = 3;// 加载失败

    /**
     * Static and shared by every use; it stays STATE_IDLE until init finds an app id, and
     * showVideoAd uses that to choose between calling init and only reloading.
     */
    private static int videoState = STATE_IDLE;
    private static boolean initialized = false;

    // 视频播放监听器
    final private VideoAdListener videoListener = new VideoAdListener() {
        @Override
        public void onVideoAdReady() {
            AdLog.log(LOG_TAG, "视频准备完成");
            if (callBackListener != null) {
                // Skipped when requestVideoAd already answered from a ready video, because that
                // path sets hadReturned and clears videoPending.
                if (videoPending && !callBackListener.hadReturned) {
                    callBackListener.onReady();
                    callBackListener.hadReturned = true;
                }
            }
            videoPending = false;
            videoState = STATE_READY;
        }

        @Override
        public void onVideoAdStart() {
            AdLog.log(LOG_TAG, "开始播放");
        }

        @Override
        public void onVideoAdProgress(int progress, int max) {
            AdLog.log(LOG_TAG, "播放进度：" + "progress" + progress + ":" + "max" + max);

        }

        @Override
        public void onVideoAdFailed(String msg) {
            videoPending = false;
            AdLog.log(LOG_TAG, "视频：" + msg);
            // With retryCount 0 and a retry listener, the first failure hands off to the retry and
            // sets hadRetry; with retryCount 1 it fails to the caller. If hadRetry is already true
            // with retryCount 0, neither branch notifies, so the pending timeout later reports
            // 11004.
            if (retryListener != null && retryCount < 1) {
                if (callBackListener != null && !callBackListener.hadRetry) {
                    retryListener.onRetry(CHANNEL);
                    callBackListener.hadRetry = true;
                }
            } else {
                notifyVideoFailed(callBackListener, msg);
                videoState = STATE_FAILED;
                AdReporter.getInstance().report(context, 1064203, "", CHANNEL, viewEntity.getRequestTime(), retryCount);
            }
        }

        @Override
        public void onVideoAdComplete() {
            AdLog.log(LOG_TAG, "视频播放完成");
            if (callBackListener != null) {
                callBackListener.onComplete();
            }

            AdReporter.getInstance().report(context, 1064610, "", CHANNEL, viewEntity.getRequestTime(), retryCount);
            // Preloads the next video so a later requestVideoAd can find one ready.
            VideoAd.getInstance().loadVideoAd();
        }

        @Override
        public void onVideoAdClose() {
            videoPending = false;
            AdLog.log(LOG_TAG, "视频关闭");
            if (callBackListener != null) {
                // Close is passed as onClick(1), the same code the banner, interstitial and splash
                // flows use for close, while 2 means an ad click.
                callBackListener.onClick(1);
            }
            AdReporter.getInstance().report(context, 1064502, "", CHANNEL, viewEntity.getRequestTime(), retryCount);
        }
    };

    private CallBackListener callBackListener;
    private AdRetryCallback retryListener;

    private int retryCount;

    /**
     * Synchronized so concurrent first calls still create one instance.
     */
    public static synchronized WanzhuanAdManager getInstance() {
        if (instance == null) {
            instance = new WanzhuanAdManager();
        }
        return instance;
    }

    private WanzhuanAdManager() {

    }

    /**
     * Stores the context the video listener uses for reports. Requests without a ready video call
     * this again, so SDK init can run many times. With no app id it returns before changing
     * videoState.
     */
    public void init(Context context) {
        this.context = context;
        String appId = AdTimeoutConfig.getVideoAppId(context);
        if (TextUtils.isEmpty(appId)) {
            AdLog.debug(WanzhuanAdManager.class.getSimpleName(), "请在后台配置玩转视频appid");
            return;
        }
        videoState = STATE_LOADING;
        VideoAd.getInstance().init(context, appId, videoListener);
        VideoAd.getInstance().loadVideoAd();
    }

    /**
     * Asks the SDK directly rather than trusting videoState.
     */
    public boolean isVideoReady() {
        return VideoAd.getInstance().isVideoReady();
    }

    /**
     * Overwrites the shared listener fields, so callbacks from an earlier request that is still
     * loading go to this caller.
     */
    public void requestVideoAd(final Context context, final ViewEntity viewEntity, final CallBackListener callBackListener, AdRetryCallback retryListener, final int retryCount) {
        this.callBackListener = callBackListener;
        this.viewEntity = viewEntity;
        this.retryListener = retryListener;
        this.retryCount = retryCount;

        // hadReturned is set before onReady so a timeout firing during the callback sees the
        // request as answered.
        if (VideoAd.getInstance().isVideoReady()) {
            if (callBackListener != null) {
                callBackListener.hadReturned = true;
                callBackListener.onReady();
            }
            videoPending = false;
        } else {
            videoPending = true;
            // init registers the listener and starts a load only when an app id exists; the
            // loadVideoAd that follows runs either way.
            init(context);
            VideoAd.getInstance().loadVideoAd();
        }

        // The delay comes from AdTimeoutConfig under "WZvideo". The runnable holds the listener
        // passed in, not the field, and is never removed; after a success it does nothing because
        // hadReturned is true.
        if (callBackListener != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callBackListener != null && !callBackListener.hadReturned) {
                        callBackListener.onFailed(11004);
                        callBackListener.hadReturned = true;
                        AdReporter.getInstance().report(context, 1082102, "", LOG_TAG, viewEntity.getRequestTime(), retryCount);
                    }
                }
            }, AdTimeoutConfig.getTimeout(context, "WZvideo"));
        }
    }

    /**
     * Plays if the SDK reports a video ready. Otherwise it calls init when init never found an app
     * id, or else starts another load without telling the caller.
     */
    public void showVideoAd(final Context context) {
        if (VideoAd.getInstance().isVideoReady()) {
            videoState = STATE_READY;
            VideoAd.getInstance().playVideoAd();
        } else {
            if (videoState == STATE_IDLE) {
                if (context != null) {
                    init(context);
                } else {
                    // The null-context failure is reported only in the idle state; other states
                    // just reload.
                    notifyVideoFailed(callBackListener, "\"context\" is null");
                }
            } else {
                VideoAd.getInstance().loadVideoAd();
            }
        }
    }

    /**
     * Detaches the most recent banner from its parent; bannerView keeps pointing at it.
     */
    public void removeBannerView() {
        if (bannerView != null) {
            ViewParent parent = bannerView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(bannerView);
            }
        }
    }

    private AdView bannerView;

    /**
     * Each call builds a new AdView and adds it to adLayout, and bannerView tracks only the latest
     * one. clickListener is used without a null check, and banners get no timeout.
     */
    public void showBanner(final Activity activity, final FrameLayout adLayout, final TimeOutListener clickListener, final ViewEntity viewEntity) {
        // 初始化banner
        final String wzBannerKey = AdTimeoutConfig.getBannerAppId(activity);
        if (TextUtils.isEmpty(wzBannerKey)) {
            AdLog.debug(WanzhuanAdManager.class.getSimpleName(), "请在后台配置玩转banner appid");
            clickListener.onFailed(10030);
            AdStatistics.recordBanner(CHANNEL, false);
        } else {
            bannerView = new AdView(activity, wzBannerKey);
            bannerView.setAdListener(new AdBannerListener() {
                @Override
                public void onAdShow(Object adView) {
                    // 广告展示成功
                    if (adLayout.getVisibility() != View.VISIBLE) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    AdLog.debug(LOG_TAG, "banner展示成功");
                    AdStatistics.recordBanner(CHANNEL, true);
                    clickListener.onSuccess("");
                    // Position 2 selects the first set of report codes, and the error and click
                    // callbacks make the same choice.
                    if (viewEntity.getPostion() == 2) {
                        AdReporter.getInstance().report(activity, 1020302, wzBannerKey, CHANNEL, viewEntity.getRequestTime(), 0);
                    } else {
                        AdReporter.getInstance().report(activity, 1040302, wzBannerKey, CHANNEL, viewEntity.getRequestTime(), 0);
                    }

                }

                @Override
                public void onAdError(String msg) {
                    // 广告条展示失败
                    AdLog.debug(LOG_TAG, "banner展示失败：" + msg);
                    AdStatistics.recordBanner(CHANNEL, false);
                    clickListener.onFailed(10031);

                    if (viewEntity.getPostion() == 2) {
                        AdReporter.getInstance().report(activity, 1020303, wzBannerKey, CHANNEL, viewEntity.getRequestTime(), 0);
                    } else {
                        AdReporter.getInstance().report(activity, 1040303, wzBannerKey, CHANNEL, viewEntity.getRequestTime(), 0);
                    }
                }

                @Override
                public void onAdClick() {
                    // 广告条点击
                    AdLog.debug(LOG_TAG, "banner点击广告");
                    clickListener.onClick(2);

                    if (viewEntity.getPostion() == 2) {
                        AdReporter.getInstance().report(activity, 1020400, wzBannerKey, CHANNEL, viewEntity.getRequestTime(), 0);
                    } else {
                        AdReporter.getInstance().report(activity, 1040400, wzBannerKey, CHANNEL, viewEntity.getRequestTime(), 0);
                    }
                }
            });
            adLayout.addView(bannerView);
        }

    }

    /**
     * Must run before showInterstitial, which otherwise takes the null branch. The log-only
     * listener it sets reloads on close.
     */
    public void loadInterstitial(Activity activity) {
        String appId = AdTimeoutConfig.getInterstitialAppId(activity);
        if (TextUtils.isEmpty(appId)) {
            AdLog.debug(WanzhuanAdManager.class.getSimpleName(), "请在后台配置玩转插屏 appid");
            AdStatistics.recordInterstitial(CHANNEL, false);
        } else {
            interstitialAd = new InterstitialAd(activity, appId);
            interstitialAd.setInterstitialAdListener(new InterstitialLogListener());
            interstitialAd.loadInterstitialAd();
        }
    }

    // 插屏是否已展示
    private boolean interstitialShown = false;

    /**
     * 展示插屏
     */
    public void showInterstitial(final Activity activity, final ViewEntity viewEntity, final TimeOutListener clickListener,
                                 final AdRetryCallback retryListener, final int retryCount) {
        // Reset on each show and read by onInterstitialAdFailed, so a failure after display
        // triggers no retry.
        interstitialShown = false;
        if (interstitialAd == null) {
            AdLog.debug(LOG_TAG, "插屏初始化失败");
            AdStatistics.recordInterstitial(CHANNEL, false);
            // The same single-retry rule as video: retry when retryCount is 0 and a retry listener
            // exists, otherwise fail with 10020.
            if (retryListener != null && retryCount < 1) {
                retryListener.onRetry(CHANNEL);
                if (clickListener != null) {
                    clickListener.hadRetry = true;
                }
            } else {
                reportFailed(clickListener, 10020, retryCount);
            }
        } else {
            if (interstitialAd.isInterstitialAdReady()) {
                // Replaces the InterstitialLogListener, so from here on close no longer reloads;
                // onInterstitialAdShow reloads instead.
                interstitialAd.setInterstitialAdListener(new InterstitialAdListener() {

                    @Override
                    public void onInterstitialAdClose() {
                        // 关闭广告
                        AdLog.debug(LOG_TAG, "插屏关闭");

                        clickListener.onClick(1);
                        AdReporter.getInstance().report(activity, 1051502, "", CHANNEL, viewEntity.getRequestTime(), retryCount);

                    }

                    @Override
                    public void onInterstitialAdFailed(String msg) {
                        // 插屏展示失败
                        AdLog.debug(LOG_TAG, "插屏显示失败" + msg);
                        if (retryListener != null && retryCount < 1) {
                            // A failure after a successful show is not retried.
                            if (!interstitialShown) {
                                retryListener.onRetry(CHANNEL);
                                if (clickListener != null) {
                                    clickListener.hadRetry = true;
                                }
                            }

                        } else {
                            // reportFailed ignores calls once hadReturned is true, so a failure
                            // after success never reaches onFailed.
                            reportFailed(clickListener, 10021, retryCount);
                        }
                        AdReporter.getInstance().report(activity, 1051303, "", CHANNEL, viewEntity.getRequestTime(), retryCount);
                    }

                    @Override
                    public void onInterstitialAdReady() {
                        // 广告准备完毕
                        AdLog.debug(LOG_TAG, "插屏准备完成");
                    }

                    @Override
                    public void onInterstitialAdShow() {
                        // 展示广告成功
                        interstitialShown = true;
                        AdLog.debug(LOG_TAG, "插屏显示成功");
                        if (clickListener != null && !clickListener.hadReturned) {
                            clickListener.hadReturned = true;
                            clickListener.onSuccess("");
                        }
                        AdReporter.getInstance().report(activity, 1051302, "", CHANNEL, viewEntity.getRequestTime(), retryCount);
                        // Preloads the next interstitial right after display.
                        interstitialAd.loadInterstitialAd();
                    }

                    @Override
                    public void onInterstitialAdClick() {
                        // 点击广告
                        AdLog.debug(LOG_TAG, "插屏点击");
                        clickListener.onClick(2);
                        AdReporter.getInstance().report(activity, 1051400, "", CHANNEL, viewEntity.getRequestTime(), retryCount);
                    }

                });

                interstitialAd.showInterstitialAd(activity);
                if (clickListener != null) {
                    // Started after showInterstitialAd. timedOut is read before reportFailed,
                    // because reportFailed sets hadReturned, so 1082101 is reported only for a
                    // real timeout.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean timedOut = !clickListener.hadReturned;
                            reportFailed(clickListener, 11004, retryCount);
                            if (timedOut) {
                                AdReporter.getInstance().report(activity, 1082101, "", LOG_TAG, viewEntity.getRequestTime(), retryCount);
                            }
                        }
                    }, AdTimeoutConfig.getTimeout(activity, "WZblock"));
                }
            } else {
                // Starts a load for a later call, then retries once or fails with 10004.
                AdLog.debug(LOG_TAG, "插屏未准备完成");
                interstitialAd.loadInterstitialAd();
                if (retryListener != null && retryCount < 1) {
                    retryListener.onRetry(CHANNEL);
                    if (clickListener != null) {
                        clickListener.hadRetry = true;
                    }
                } else {
                    reportFailed(clickListener, 10004, retryCount);
                }
            }

        }
    }

    private InterstitialAd interstitialAd;
    /**
     * Bound to the main looper so the timeout runnables run on the UI thread whatever thread calls
     * in.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The SDK view is built with parent as its container. clickListener is used without a null
     * check when the app id is empty.
     */
    public void showSplash(final Activity activity, final ViewGroup parent, final ViewEntity viewEntity, final TimeOutListener clickListener,
                           final AdRetryCallback retryListener, final int retryCount) {
        final String wzSplashKey = AdTimeoutConfig.getSplashAppId(activity);
        if (TextUtils.isEmpty(wzSplashKey)) {
            AdLog.debug(WanzhuanAdManager.class.getSimpleName(), "请在后台配置玩转闪屏 appid");
            clickListener.onFailed(10040);
            AdStatistics.recordSplash(CHANNEL, false);
        } else {
            splashView = new SplashAdView(activity, parent, wzSplashKey, new SplashAdListener() {
                @Override
                public void onSplashAdShow() {
                    // 展示开屏成功
                    AdLog.debug(LOG_TAG, "开屏展示成功");

                    AdStatistics.recordSplash(CHANNEL, true);
                    if (clickListener != null && !clickListener.hadReturned) {
                        clickListener.hadReturned = true;
                        clickListener.onSuccess("");
                    }
                    AdReporter.getInstance().report(activity, 1062302, wzSplashKey, CHANNEL, viewEntity.getRequestTime(), retryCount);
                }

                @Override
                public void onSplashAdFailed(String msg) {
                    // 开屏展示失败
                    AdLog.debug(LOG_TAG, "开屏展示失败" + msg);
                    AdStatistics.recordSplash(CHANNEL, false);
                    // Same single-retry rule; the final failure goes through callbackFailed.
                    if (retryListener != null && retryCount < 1) {
                        retryListener.onRetry(CHANNEL);
                        if (clickListener != null) {
                            clickListener.hadRetry = true;
                        }
                    } else {
                        // callbackFailed, unlike reportFailed, still forwards errors after
                        // hadReturned except 11004, so a splash failure that follows a success
                        // still reaches onFailed.
                        callbackFailed(clickListener, 10041, retryCount);
                    }
                    AdReporter.getInstance().report(activity, 1062303, wzSplashKey, CHANNEL, viewEntity.getRequestTime(), retryCount);
                }

                @Override
                public void onSplashAdDismiss() {
                    // 开屏展示结束
                    AdLog.debug(LOG_TAG, "开屏展示关闭");

                    clickListener.onClick(1);
                    AdReporter.getInstance().report(activity, 1062503, wzSplashKey, CHANNEL, viewEntity.getRequestTime(), retryCount);

                }

                @Override
                public void onSplashAdClick() {
                    // 开屏点击
                    AdLog.debug(LOG_TAG, "开屏点击");
                    clickListener.onClick(2);

                    AdReporter.getInstance().report(activity, 1062400, wzSplashKey, CHANNEL, viewEntity.getRequestTime(), retryCount);
                }
            });
            if (clickListener != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Read before callbackFailed sets hadReturned; after a success,
                        // callbackFailed drops 11004 and no timeout report is sent.
                        boolean timedOut = !clickListener.hadReturned;
                        callbackFailed(clickListener, 11004, retryCount);
                        if (timedOut) {
                            AdReporter.getInstance().report(activity, 1082100, "", LOG_TAG, viewEntity.getRequestTime(), retryCount);
                        }
                    }
                }, AdTimeoutConfig.getTimeout(activity, "WZsplash"));
            }
        }
    }

    /**
     * The default interstitial listener set by loadInterstitial; it only logs, apart from
     * reloading on close.
     */
    class InterstitialLogListener implements InterstitialAdListener {

        private InterstitialLogListener() {

        }

        @Override
        public void onInterstitialAdClose() {
            Log.e("InterstitialActivity", "onInterstitialAdClose ");
            // Reloads so a later showInterstitial can find an ad ready.
            interstitialAd.loadInterstitialAd();
        }

        @Override
        public void onInterstitialAdFailed(String s) {
            Log.e("InterstitialActivity", "onInterstitialAdFailed " + s);

        }

        @Override
        public void onInterstitialAdReady() {
            Log.e("InterstitialActivity", "onInterstitialAdReady ");

        }

        @Override
        public void onInterstitialAdShow() {
            Log.e("InterstitialActivity", "onInterstitialAdShow");
        }

        @Override
        public void onInterstitialAdClick() {
            Log.e("InterstitialActivity", "onInterstitialAdClick");
        }
    }

    /**
     * Marks the request returned even when a retry is running and onFailMsg is skipped, so the
     * video timeout stays silent afterwards.
     */
    private void notifyVideoFailed(CallBackListener callBackListener, String msg) {
        if (callBackListener != null && !callBackListener.hadReturned) {
            callBackListener.hadReturned = true;
            if (!callBackListener.hadRetry) {
                callBackListener.onFailMsg(msg);
            }
        }
    }

    /**
     * Traces: first call with retryCount 1 always calls onFailed; first call with retryCount 0 and
     * hadRetry true only sets hadReturned; later calls forward any code but 11004.
     */
    private void callbackFailed(TimeOutListener listener, int errorCode, int retryCount) {
        if (listener != null) {
            if (!listener.hadReturned) {
                listener.hadReturned = true;
                if (retryCount == 1) {
                    listener.onFailed(errorCode);
                } else {
                    if (!listener.hadRetry) {
                        listener.onFailed(errorCode);
                    }
                }
            } else {
                if (errorCode != 11004) {
                    listener.onFailed(errorCode);
                }
            }
        }
    }

    /**
     * Same first-call rules as callbackFailed, but it ignores every call once hadReturned is true,
     * whatever the code.
     */
    private void reportFailed(TimeOutListener listener, int errorCode, int retryCount) {
        if (listener != null) {
            AdLog.debug(LOG_TAG, "失败回调" + listener.hadReturned + retryCount + listener.hadRetry);
            if (!listener.hadReturned) {
                listener.hadReturned = true;
                if (retryCount == 1) {
                    listener.onFailed(errorCode);
                } else {
                    if (!listener.hadRetry) {
                        listener.onFailed(errorCode);
                    }
                }
            }
        }
    }

    private static WanzhuanAdManager instance = null;
    /**
     * Holds the latest SplashAdView built by showSplash.
     */
    private SplashAdView splashView;
}
