/*
 * Holds the ad configuration as one static JSON object and answers typed lookups from it, plus
 * per-format pacing checks stored in the SharedPreferences file "mpext". initData must run first.
 * It stores the Context that every SharedPreferences call here uses, then loads the JSON through
 * parseJson, from the saved key SPU_APP_ADCONFIG or else from the asset string SDKUtils returns.
 * The typed getters return fixed defaults when the config is missing or lacks a key. The pacing
 * methods work in pairs: an isTime2Show method compares now with a stored timestamp, and the
 * matching isShowed method writes that timestamp after a show.
 */
package common.es.com.ext.adcommon;

import android.content.Context;
import android.text.TextUtils;

import common.es.com.mpextcommon.LogUtil;
import common.es.com.mpextcommon.SDKUtils;
import common.es.com.mpextcommon.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonHelper {
    /**
     * Set by initData and read by every SharedPreferences call here, so the pacing methods need
     * initData to have run first.
     */
    public static Context sContext;

    /**
     * ipc配置
     */
    public static JSONObject sJSONObject;

    /**
     * Returns "" both when no config is loaded and when the key is absent, so callers can't tell
     * the two apart; a present non-string value comes back in its string form via optString.
     */
    public static String getStrBykey(String key) {
        if (sJSONObject == null) {
            return "";
        }
        String ret = "";
        if (sJSONObject.has(key)) {
            ret = sJSONObject.optString(key);
        }
        return ret;
    }

    /**
     * Gives -1 when the config or key is missing, but a present value that isn't numeric gives
     * optInt's fallback of 0, not -1.
     */
    public static int getIntBykey(String key) {
        if (sJSONObject == null) {
            return -1;
        }
        int ret = -1;
        if (sJSONObject.has(key)) {
            ret = sJSONObject.optInt(key);
        }
        return ret;
    }

    /**
     * A missing config or key means false, so every can... switch below is off by default.
     */
    public static boolean getBoolBykey(String key) {
        if (sJSONObject == null) {
            return false;
        }
        boolean ret = false;
        if (sJSONObject.has(key)) {
            ret = sJSONObject.optBoolean(key);
        }
        return ret;
    }

    /**
     * A missing config or key gives 0, which the interval readers treat as the default of 180
     * seconds.
     */
    public static long getLongBykey(String key) {
        if (sJSONObject == null) {
            return 0;
        }
        long ret = 0;
        if (sJSONObject.has(key)) {
            ret = sJSONObject.optLong(key);
        }
        return ret;
    }

    /**
     * Returns true only when a non-blank config string was found and parsed; sContext is stored
     * even when loading fails, so the timestamp helpers still work.
     */
    public static boolean initData(Context pContext) {
        boolean ret = false;
        if (pContext == null) {
            LogUtil.e("mpextlog>", "[initData] Context is null...please check...");
            ret = false;
        } else {
            sContext = pContext;
            // A config saved in SharedPreferences takes priority, and the asset copy is read only
            // when that value is null or blank.
            String ipccfg = SPUtil.getString(sContext, "mpext", "SPU_APP_ADCONFIG", "");
            if (ipccfg == null || ipccfg.trim().length() <= 0) {
                LogUtil.i("mpextlog>", "[initData] config is empty. reload from file...");
                ipccfg = SDKUtils.getAssetString(sContext);
            }

            if (ipccfg == null || ipccfg.trim().length() <= 0) {
                LogUtil.e("mpextlog>", "[initData] config is null...please check...");
            } else {
                ret = parseJson(ipccfg);
            }
        }
        return ret;
    }

    /**
     * Empty input returns false without touching sJSONObject; on a parse error sJSONObject keeps
     * its earlier value and the method also returns false.
     */
    public static boolean parseJson(String json) {
        LogUtil.i("mpext_gaid", "parseJson data:" + json);
        boolean ret = false;
        if (!TextUtils.isEmpty(json)) {
            try {
                // All newlines and spaces are stripped before parsing, including spaces inside
                // string values, so a value written as "a b" is stored as "ab".
                sJSONObject = new JSONObject(json.replaceAll("\n", "").replace(" ", ""));
                ret = true;
            } catch (JSONException e) {
                LogUtil.e("mpextlog>", "[adconfig] config is parse error");
            }
        }
        return ret;
    }

    /**
     * 获取mid gameid
     */
    public static String getMGameid() {
        return getStrBykey("m_gameid");
    }

    /**
     * 获取mid channel
     */
    public static String getMChannel() {
        return getStrBykey("m_channal");
    }

    public static boolean canDoUparpu() {
        return getBoolBykey("do_request_u_ad");
    }

    /**
     * 获取 up appid
     */
    public static String getUAppid() {
        return getStrBykey("u_appid");
    }

    /**
     * 获取 up Appkey
     */
    public static String getUAppkey() {
        return getStrBykey("u_appkey");
    }

    /**
     * 获取 umeng key
     */
    public static String getUMENGKEY() {
        return getStrBykey("umeng_key");
    }

    /**
     * 获取 umeng channel
     */
    public static String getUMENGChannel() {
        return getStrBykey("umeng_channal");
    }

    /**
     * 是否显示up banner
     */
    public static boolean canShowUpBanner() {
        return getBoolBykey("u_banner_show");
    }

    /**
     * 是否可以显示banner
     */
    public static boolean isTime2ShowUBanner() {
        // The interval is in seconds, and 0 or absent means 180. Example: a banner shown 100 s ago
        // with the default gives 100000 < 180000, so false; a stored 0 makes the elapsed time
        // equal to the epoch millis, so true.
        long lastshowbannertime = SPUtil.getLong(sContext,"mpext", "SPU_LAST_SHOW_BANNERTIME", 0l);
        long interval = getLongBykey("u_banner_show_interval");
        if (interval == 0) {
            interval = 3 * 60;
        }
        interval = interval * 1000;
        long newtime = System.currentTimeMillis() - lastshowbannertime;
        LogUtil.e("mpextlog>","time["+newtime+"]..."+"interval["+interval+"]");
        return newtime>=interval;
    }

    /**
     * banner显示
     */
    public static void isUBannerShowed() {
        SPUtil.putLong(sContext,"mpext", "SPU_LAST_SHOW_BANNERTIME", System.currentTimeMillis());
    }

    /**
     * 重置banner时间，下次可显示
     */
    public static void resetUBannerShowed() {
        // Setting the banner timestamp to 0 makes the next banner check pass at once. Any of the
        // other three timestamps still at 0 is set to five seconds ago, so with the default 180 s
        // interval they become due 175 s from now rather than immediately.
        SPUtil.putLong(sContext, "mpext","SPU_LAST_SHOW_BANNERTIME", 0L);
        long showvideo = SPUtil.getLong(sContext, "mpext", "SPU_LAST_SHOW_VIDEOTIME", 0L);
        Long delayshow = System.currentTimeMillis() - 5 * 1000;

        if (showvideo == 0) {
            SPUtil.putLong(sContext,"mpext","SPU_LAST_SHOW_VIDEOTIME",delayshow);
        }
        Long showuinter = SPUtil.getLong(sContext, "mpext", "SPU_LAST_SHOW_INTERTIME", 0L);
        if (showuinter == 0) {
            SPUtil.putLong(sContext, "mpext", "SPU_LAST_SHOW_INTERTIME", delayshow);
        }
        Long showptinter = SPUtil.getLong(sContext, "mpext", "SPU_LAST_SHOW_INTERTIME_PT", 0L);
        if (showptinter == 0) {
            SPUtil.putLong(sContext,"mpext", "SPU_LAST_SHOW_INTERTIME_PT", delayshow);
        }
    }

    /**
     * up banner id
     */
    public static String getUBannerId() {
        return getStrBykey("u_bannner_id");
    }

    /**
     * upBanner top show
     */
    public static boolean isUBannerShowTop(){
        // getStrBykey returns "" rather than null, so an unset location means not top; case is
        // ignored, so "TOP" counts.
        String showlocation = getStrBykey("u_banner_location");
        if(showlocation!=null){
            showlocation = showlocation.toLowerCase();
        }
        return "top".equals(showlocation);
    }

    /**
     * 是否显示up video
     */
    public static boolean canShowUpVideo() {
        return getBoolBykey("u_video_show");
    }

    public static boolean isTime2ShowUVideo() {
        // On first use the stored time is set to five seconds ago, but the local value stays 0, so
        // this call still returns true and later calls measure from the stored value.
        long lastshowTime = SPUtil.getLong(sContext,"mpext","SPU_LAST_SHOW_VIDEOTIME",0L);
        if(lastshowTime==0){
            SPUtil.putLong(sContext,"mpext","SPU_LAST_SHOW_VIDEOTIME",System.currentTimeMillis()-5*1000);
        }
        long interval = getLongBykey("u_video_show_interval");
        if (interval == 0) {
            interval = 3 * 60;
        }
        interval = interval * 1000;
        long newtime = System.currentTimeMillis() - lastshowTime;
        LogUtil.e("mpextlog>","time["+newtime+"]..."+"interval["+interval+"]");
        return newtime>=interval;
    }

    public static void isUVideoShowed() {
        SPUtil.putLong(sContext, "mpext", "SPU_LAST_SHOW_VIDEOTIME", System.currentTimeMillis());
    }

    /**
     * 获取视频id
     */
    public static String getUVideoId() {
        return getStrBykey("u_video_id");
    }

    public static int getUVideoEndShowInter() {
        return getIntBykey("u_video_end_needshowinter");
    }

    /**
     * Gives -1 when the key is absent.
     */
    public static int getUBannerTopMargin() {
        return getIntBykey("u_banner_topMargin");
    }

    /**
     * 是否显示up inter
     */
    public static boolean canShowUpInter() {
        return getBoolBykey("u_inter_show");
    }

    public static boolean isTime2ShowUInter() {
        // Same rule as the banner check, using u_inter_show_interval; a timestamp never written
        // returns true.
        long lastshowinterTime = SPUtil.getLong(sContext,"mpext","SPU_LAST_SHOW_INTERTIME",0L);
        long interval = getLongBykey("u_inter_show_interval");
        if (interval == 0) {
            interval = 3 * 60;
        }
        interval = interval * 1000;
        long newtime = System.currentTimeMillis() - lastshowinterTime;
        LogUtil.e("mpextlog>","time["+newtime+"]..."+"interval["+interval+"]");
        return newtime>=interval;
    }

    public static void isUInterShowed() {
        SPUtil.putLong(sContext,"mpext","SPU_LAST_SHOW_INTERTIME",System.currentTimeMillis());
    }

    /**
     * Backdates the last inter show by the interval plus add milliseconds. Example: an interval of
     * 180 s with add of -60000 stores now minus 120000, so the next isTime2ShowUInter passes in 60
     * s; an add of 0 or more makes it pass at once.
     */
    public static void isUInterShowed_ADD(long add) {
        long interval = getLongBykey("u_inter_show_interval");
        if (interval == 0) {
            interval = 3 * 60;
        }
        interval = interval * 1000;
        interval +=add;
        SPUtil.putLong(sContext,"mpext","SPU_LAST_SHOW_INTERTIME",System.currentTimeMillis()-interval);
    }

    /**
     * 获取插屏广告id
     */
    public static String getUInterId() {
        return getStrBykey("u_inter_id");
    }

    /**
     * 是否显示pt inter
     */
    public static boolean canShowTPInter() {
        return getBoolBykey("pt_inter_show");
    }

    public static boolean isTime2ShowTPInter() {
        // Uses its own timestamp key and pt_inter_show_interval, so PT and up inter pacing run
        // independently of each other.
        long lastshowinterTime = SPUtil.getLong(sContext, "mpext", "SPU_LAST_SHOW_INTERTIME_PT", 0L);
        long interval = getLongBykey("pt_inter_show_interval");
        if (interval == 0) {
            interval = 3 * 60;
        }
        interval = interval * 1000;
        long newtime = System.currentTimeMillis() - lastshowinterTime;
        LogUtil.e("mpextlog>","time["+newtime+"]..."+"interval["+interval+"]");
        return newtime>=interval;
    }

    public static void isPTInterShowed() {
        SPUtil.putLong(sContext,"mpext","SPU_LAST_SHOW_INTERTIME_PT",System.currentTimeMillis());
    }

    /**
     * 获取插屏广告id
     */
    public static String getPTInterId() {
        return getStrBykey("pt_inter_id");
    }

    /**
     * 是否为自动模式
     */
    public static boolean isAutoMode() {
        // An absent or blank ad_mode counts as auto, and case is ignored, so "AUTO" is auto while
        // any other text is not.
        String admode = getStrBykey("ad_mode");
        admode = admode.toLowerCase();
        if (admode == null || admode.trim().length() == 0) {
            admode = "auto";
        }
        return "auto".equals(admode);

    }

    /**
     * Returns the raw value, "" when absent, without the auto default that isAutoMode applies.
     */
    public static String getAdMode() {
        return getStrBykey("ad_mode");
    }
}
