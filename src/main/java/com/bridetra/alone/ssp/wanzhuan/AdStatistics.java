/*
 * Keeps in-memory counters keyed by ad type, channel and outcome, and logs each new total. The
 * counts last only as long as the process.
 */
package com.bridetra.alone.ssp.wanzhuan;

import java.util.HashMap;
import java.util.Map;

/**
 * 按渠道统计各类广告的成功和失败次数。
 */
public class AdStatistics {
    /**
     * Keys look like "banner/hemedia/failed". Access goes only through record's class-level lock,
     * because HashMap itself is not thread-safe.
     */
    private static final Map<String, Integer> counts = new HashMap<>();

    public static void recordSplash(String channel, boolean success) {
        record("splash", channel, success);
    }

    public static void recordInterstitial(String channel, boolean success) {
        record("interstitial", channel, success);
    }

    public static void recordBanner(String channel, boolean success) {
        record("banner", channel, success);
    }

    public static void recordNative(String channel, boolean success) {
        record("native", channel, success);
    }

    /**
     * Example: two recordSplash("wanzhuan", true) calls log "splash/wanzhuan/success = 1" and then
     * "= 2".
     */
    private static synchronized void record(String type, String channel, boolean success) {
        String key = type + "/" + channel + (success ? "/success" : "/failed");
        Integer count = counts.get(key);
        count = count == null ? 1 : count + 1;
        counts.put(key, count);
        AdLog.debug("AdStatistics", key + " = " + count);
    }
}
