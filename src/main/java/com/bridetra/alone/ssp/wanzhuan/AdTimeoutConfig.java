/*
 * Stores per-slot timeouts and per-channel switches in a private SharedPreferences file, and reads
 * app ids from the DspConfig that BrideTraAdSDK.init stored. Timeouts are saved in seconds and
 * returned in milliseconds. Each app id getter returns an empty string until a config has been
 * fetched.
 */
package com.bridetra.alone.ssp.wanzhuan;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridetra.alone.ssp.BrideTraAdSDK;

/**
 * 保存各广告位超时（秒）和渠道开关，读取初始化配置中的 appid。
 */
public class AdTimeoutConfig {
    private static final String PREFS = "bridetra_ad_config";
    private static final long DEFAULT_TIMEOUT = 5000;

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static DspConfig config() {
        return BrideTraAdSDK.getInstance().getDspConfig();
    }

    /**
     * The two save overloads write under different key prefixes, "time_" and "on_", so a slot and
     * a channel with the same name do not collide.
     */
    public static void save(Context ctx, String key, int seconds) {
        prefs(ctx).edit().putInt("time_" + key, seconds).apply();
    }

    public static void save(Context ctx, String channel, boolean enabled) {
        prefs(ctx).edit().putBoolean("on_" + channel, enabled).apply();
    }

    /**
     * @return 超时毫秒数，未配置时为默认值
     */
    public static long getTimeout(Context ctx, String key) {
        // A missing, zero or negative value falls back to 5000 ms; example: a stored 8 gives 8000
        // ms.
        int seconds = prefs(ctx).getInt("time_" + key, 0);
        return seconds > 0 ? seconds * 1000L : DEFAULT_TIMEOUT;
    }

    public static boolean isChannelEnabled(Context ctx, String channel) {
        // A channel is off until it is explicitly enabled, which is why showBlock skips channels
        // that were never saved.
        return prefs(ctx).getBoolean("on_" + channel, false);
    }

    public static String getBannerAppId(Context ctx) {
        // config() is read twice, but the stored config never returns to null once set, so the
        // second read cannot be null after the check passes.
        return config() == null ? "" : config().getWanzhuanAppId();
    }

    public static String getInterstitialAppId(Context ctx) {
        return config() == null ? "" : config().getWanzhuanBlockAppId();
    }

    public static String getSplashAppId(Context ctx) {
        return config() == null ? "" : config().getWanzhuanSplashAppId();
    }

    public static String getVideoAppId(Context ctx) {
        return config() == null ? "" : config().getWanzhuanVideoAppId();
    }

    /**
     * 金山云 appid（配置中只有 dsp_app_key）。
     */
    public static String getAppId(Context ctx) {
        return config() == null ? "" : config().getKsyunAppKey();
    }
}
