/*
 * Keeps the SDK's shared state in one lazily created instance: the server URL, the channel, the
 * current activity and the fetched DspConfig. It also drives startup and interstitial display.
 * init builds its config URL from serverUrl, which only setOnline assigns. init fetches
 * config.json on a background thread and stores the DspConfig only when a code-0 reply carries
 * one, then switches to the main thread to initialise channels and answer the listener.
 * showBlockView walks BLOCK_CHANNELS in order and gives the first enabled channel a retry callback
 * that resumes the walk at the next index.
 */
package com.bridetra.alone.ssp;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.InitListener;
import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.bridetra.alone.ssp.wanzhuan.AdDisplayManager;
import com.bridetra.alone.ssp.wanzhuan.AdJsonParser;
import com.bridetra.alone.ssp.wanzhuan.AdReporter;
import com.bridetra.alone.ssp.wanzhuan.AdResponse;
import com.bridetra.alone.ssp.wanzhuan.AdRetryCallback;
import com.bridetra.alone.ssp.wanzhuan.AdTimeoutConfig;
import com.bridetra.alone.ssp.wanzhuan.ChannelAdManager;
import com.bridetra.alone.ssp.wanzhuan.DspConfig;
import com.bridetra.alone.ssp.wanzhuan.ErrorReporter;
import com.bridetra.alone.ssp.wanzhuan.WanzhuanAdManager;

/**
 * SDK 入口：读取服务器地址，拉取配置，初始化渠道，展示插屏。
 */
public class BrideTraAdSDK {
    // 插屏渠道顺序
    private static final String[] BLOCK_CHANNELS = {"wanzhuan", "hemedia"};
    /**
     * Created on first getInstance call; getInstance is synchronized, so threads calling it at the
     * same time still get a single instance.
     */
    private static BrideTraAdSDK instance;

    /**
     * Tied to the main looper, so init's result and channel initialisation run on the UI thread
     * whichever thread finishes the fetch.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the last non-null activity passed to init or initBlock; a null argument keeps the
     * previous one, which may itself be null.
     */
    private Activity activity;
    private String serverUrl;
    private String channel = "";
    /**
     * Written by init's background thread and read from other threads through getDspConfig;
     * volatile makes the new reference visible to them. Only non-null values are ever assigned, so
     * once set it never goes back to null.
     */
    private volatile DspConfig dspConfig;

    public static synchronized BrideTraAdSDK getInstance() {
        if (instance == null) {
            instance = new BrideTraAdSDK();
        }
        return instance;
    }

    public void initApplication(Application app) {
        ChannelAdManager.getInstance().setApplication(app);
    }

    /**
     * 从 manifest meta-data 读取正式或测试服务器地址。
     */
    public void setOnline(boolean online, Application app) {
        // The flag selects the meta-data key. If the package lookup fails, the exception is logged
        // and serverUrl keeps its previous value.
        try {
            serverUrl = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(online ? "BRIDETRA_ONLINE_URL" : "BRIDETRA_TEST_URL");
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.report(app, e);
        }
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public DspConfig getDspConfig() {
        return dspConfig;
    }

    /**
     * 后台拉取配置，主线程初始化渠道并回调：0 成功，否则服务器的 code，连不上或解析失败为 -1。
     */
    public void init(Activity act, final InitListener listener) {
        // A null act falls back to the activity remembered from an earlier call.
        if (act != null) {
            activity = act;
        }
        // Copied into a final local so the thread keeps the activity from call time, even if a
        // later call replaces the field.
        final Activity current = activity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdResponse response = null;
                // The error text follows how far the attempt got. It stays "activity is null" when
                // there is no activity and becomes "config unparsable" once a reply was parsed. It
                // is replaced by the exception text when the fetch or the parse throws.
                String error = "activity is null";
                try {
                    if (current != null) {
                        String json = AdReporter.get(serverUrl + "config.json?channel=" + channel + "&package=" + current.getPackageName());
                        response = AdJsonParser.parseResponse(current, json);
                        error = "config unparsable";
                    }
                } catch (Exception e) {
                    error = e.toString();
                }
                // A success code without a DspConfig is treated like an unparsable reply, so the
                // listener gets -1 and "config unparsable" instead of a success with no config.
                if (response != null && response.getCode() == 0 && response.getDspConfig() == null) {
                    response = null;
                }
                // Only a code-0 reply replaces the stored config; server errors and failed fetches
                // leave any earlier config in place.
                if (response != null && response.getCode() == 0) {
                    dspConfig = response.getDspConfig();
                }
                final AdResponse r = response;
                final String reason = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a reply with code 3 gives onBack(3, server msg) and skips
                        // channel init, while a read timeout gives onBack(-1, exception text).
                        if (r == null) {
                            listener.onBack(-1, reason);
                        } else if (r.getCode() != 0) {
                            listener.onBack(r.getCode(), r.getMsg());
                        } else {
                            // initChannels is called before onBack(0, …), and on the same
                            // main-thread pass.
                            ChannelAdManager.getInstance().initChannels(current);
                            listener.onBack(0, r.getMsg());
                        }
                    }
                });
            }
        }).start();
    }

    public void initBlock(Activity act) {
        if (act != null) {
            activity = act;
        }
        // Uses the same null-activity fallback as init.
        ChannelAdManager.getInstance().initAds(activity);
    }

    public void showBlockView(Activity act, ViewEntity entity, TimeOutListener listener) {
        // Starts the channel walk at index 0 with retry count 0.
        showBlock(act, entity, listener, 0, 0);
    }

    // 从 from 开始找第一个开启的渠道展示插屏，失败时重试下一个
    private void showBlock(final Activity act, final ViewEntity entity, final TimeOutListener listener, int from, int retryCount) {
        // A null activity skips the loop and goes straight to the failure branch. Channels never
        // switched on are skipped, because AdTimeoutConfig treats them as off.
        for (int i = from; act != null && i < BLOCK_CHANNELS.length; i++) {
            if (!AdTimeoutConfig.isChannelEnabled(act, BLOCK_CHANNELS[i])) {
                continue;
            }
            // next is captured per iteration, so a retry resumes after the channel that failed and
            // never at the same one. Every retry passes retryCount 1, however many hops came
            // before.
            final int next = i + 1;
            AdRetryCallback retry = new AdRetryCallback() {
                @Override
                public void onRetry(String failed) {
                    showBlock(act, entity, listener, next, 1);
                }
            };
            // Index 0 ("wanzhuan") goes to WanzhuanAdManager; every other index goes to
            // AdDisplayManager.
            if (i == 0) {
                WanzhuanAdManager.getInstance().showInterstitial(act, entity, listener, retry, retryCount);
            } else {
                AdDisplayManager.getInstance().showInterstitial(act, entity, listener, retry, retryCount);
            }
            // Each call tries a single channel; later channels are reached only through onRetry.
            return;
        }
        // Reached when no enabled channel remains from index from onward. If the listener has
        // already been answered, the failure is skipped; otherwise it is marked answered. Example:
        // with both channels disabled, onFailed(10001) fires at once.
        if (!listener.hadReturned) {
            listener.hadReturned = true;
            listener.onFailed(10001);
        }
    }
}
