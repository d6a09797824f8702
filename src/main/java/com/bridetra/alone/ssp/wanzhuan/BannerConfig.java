package com.bridetra.alone.ssp.wanzhuan;

import org.json.JSONObject;

/**
 * 自有 banner 配置，未下发时为 null。
 */
public class BannerConfig {
    public static JSONObject config;
}
