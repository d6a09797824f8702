/*
 * A shared, mutable, static map of open banner dialogs keyed by string; HashMap gives no thread
 * safety.
 */
package com.bridetra.alone.ssp.wanzhuan;

import java.util.HashMap;
import java.util.Map;

/**
 * 展示中的 banner 对话框。
 */
public class ViewCache {
    public static Map<String, BannerDialog> bannerDialogs = new HashMap<>();
}
