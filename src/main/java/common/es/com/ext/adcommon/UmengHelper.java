/*
 * Sends ad lifecycle events to Umeng analytics, each as an event ID from the constants below plus
 * a map of code, msg, type and two timestamps. initUmeng must run first because it sets the
 * Context that onResume, onPause and every upload pass to MobclickAgent. The PT methods build
 * their own maps, while the uparpu banner, inter, video and init methods all delegate to one
 * private builder that only varies the type tag.
 */
package common.es.com.ext.adcommon;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import common.es.com.mpextcommon.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class UmengHelper {
    public static Context sContext;

    /*PT SDK*/
    public static String EVENT_PT_INITSDK_SUCCESS = "event_pt_initsdk_success";//广告SDK初始化成功
    public static String EVENT_PT_INITSDK_FAILD = "event_pt_initsdk_faild";//广告SDK初始化失败
    public static String EVENT_PT_INITSDK_INTER_SUCCESS = "event_pt_InterLoadSuccess";//广告SDK 插屏加载成功
    public static String EVENT_PT_INITSDK_INTER_FAILD = "event_pt_InterLoadFaild";//广告SDK 插屏加载失败
    public static String EVENT_PT_INITSDK_INTER_SHOW = "event_pt_InterShow";//广告SDK 插屏显示
    public static String EVENT_PT_INITSDK_INTER_CLICKED = "event_pt_InterClicked";//广告SDK 插屏点击
    public static String EVENT_PT_INITSDK_INTER_CLOSE = "event_pt_InterClose";//广告SDK 插屏关闭
    public static String EVENT_PT_INITSDK_INTER_REQUEST = "event_pt_InterRequest";//广告SDK 插屏发起请求

    /*UPARPU SDK*/
    public static String EVENT_UPARPU_INITSDK_SUCCESS = "event_uparpu_initsdk_success";//uparpu SDK初始化成功
    public static String EVENT_UPARPU_INITSDK_FAILD = "event_uparpu_initsdk_faild";//uparpu SDK初始化失败
    public static String EVENT_UPARPU_INTER_SUCCESS = "event_uparpu_InterLoadSuccess";//uparpu SDK 插屏加载成功
    public static String EVENT_UPARPU_INTER_FAILD = "event_uparpu_InterLoadFaild";//uparpu SDK 插屏加载失败
    public static String EVENT_UPARPU_INTER_SHOW = "event_uparpu_InterShow";//uparpu SDK 插屏显示
    public static String EVENT_UPARPU_INTER_CLICKED = "event_uparpu_InterClicked";//uparpu SDK 插屏点击
    public static String EVENT_UPARPU_INTER_CLOSE = "event_uparpu_InterClose";//uparpu SDK 插屏关闭
    public static String EVENT_UPARPU_INTER_REQUEST= "event_uparpu_InterRequest";//uparpu SDK 插屏发起请求

    public static String EVENT_UPARPU_BANNER_SUCCESS= "event_uparpu_bannerLoadSuccess";//uparpu SDK 横幅加载成功
    public static String EVENT_UPARPU_BANNER_FAILD= "event_uparpu_bannerLoadFaild";//uparpu SDK 横幅加载失败
    public static String EVENT_UPARPU_BANNER_SHOW= "event_uparpu_bannerShow";//uparpu SDK 横幅显示
    public static String EVENT_UPARPU_BANNER_CLICKED= "event_uparpu_bannerClicked";//uparpu SDK 横幅点击
    public static String EVENT_UPARPU_BANNER_CLOSE= "event_uparpu_bannerClose";//uparpu SDK 横幅关闭
    public static String EVENT_UPARPU_BANNER_REQUEST= "event_uparpu_bannerRequest";//uparpu SDK 横幅请求

    public static String EVENT_UPARPU_VIDEO_SUCCESS= "event_uparpu_videoLoadSuccess";//uparpu SDK 视频广告加载成功
    public static String EVENT_UPARPU_VIDEO_FAILD= "event_uparpu_videoLoadFaild";//uparpu SDK 视频广告加载失败
    public static String EVENT_UPARPU_VIDEO_SHOW= "event_uparpu_videoShow";//uparpu SDK 视频广告显示
    public static String EVENT_UPARPU_VIDEO_CLICKED= "event_uparpu_videoClicked";//uparpu SDK 视频广告点击
    public static String EVENT_UPARPU_VIDEO_CLOSE= "event_uparpu_videoClose";//uparpu SDK 视频广告关闭
    public static String EVENT_UPARPU_VIDEO_REQUEST = "event_uparpu_videoRequest";//uparpu SDK 视频广告请求

    /**
     * Static and shared by every upload; its pattern yields a local-time string to the second,
     * sent alongside the raw epoch millis.
     */
    static SimpleDateFormat formatter;

    static {
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Turns on Umeng SDK logging, registers as a phone device with no push secret and sets the
     * normal scenario type; sContext is stored before the SDK calls so that later uploads use the
     * same Context.
     */
    public static void initUmeng(Context pContext, String key, String channel) {
        sContext = pContext;
        LogUtil.i("mpextlog>", "[initUmeng] init...key:" + key + "..channel:" + channel);
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(pContext, key, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setScenarioType(pContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * Forwards activity lifecycle to MobclickAgent with the stored Context, so it depends on
     * initUmeng having run.
     */
    public static void onResume() {
        MobclickAgent.onResume(sContext);
    }

    public static void onPause() {
        MobclickAgent.onPause(sContext);
    }

    /**
     * 上传广告事件
     */
    public static void upPTInterEvent(String eventid, String code) {
        // The code is sent under both code and msg. The type embeds the channel from CommonHelper,
        // so channel abc gives "pt[abc]Inter", and an unloaded config gives "pt[]Inter".
        HashMap<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", code);
        map.put("type", "pt[" + CommonHelper.getMChannel() + "]Inter");
        map.put("currtime", ("" + System.currentTimeMillis()));
        map.put("currtime-str", getStringDate());
        MobclickAgent.onEvent(sContext, eventid, map);
    }

    /**
     * 上传广告事件 pt init
     */
    public static void upPTEvent(String eventid, String code) {
        // Same map as upPTInterEvent except for the type suffix "-init", as in "pt[abc]-init".
        HashMap<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", code);
        map.put("type", "pt[" + CommonHelper.getMChannel() + "]-init");
        map.put("currtime", ("" + System.currentTimeMillis()));
        map.put("currtime-str", getStringDate());
        MobclickAgent.onEvent(sContext, eventid, map);
    }

    /**
     * Formats the current time with the shared formatter, once per upload.
     */
    public static String getStringDate() {
        return formatter.format(new Date());
    }

    /**
     * up基本操作事件
     */
    private static void upUparpuBaseEvent(String eventid, String code, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", code);
        // No separator is added, so the tags read "uparpubanner", "uparpuinter", "uparpuvideo" and
        // "uparpuinit".
        map.put("type", "uparpu" + type);
        map.put("currtime", ("" + System.currentTimeMillis()));
        map.put("currtime-str", getStringDate());
        MobclickAgent.onEvent(sContext, eventid, map);
    }

    /**
     * Each of these wrappers passes msg as the code argument, so it lands in both the code and msg
     * fields.
     */
    public static void upUparpuBannerEvent(String eventid, String msg) {
        upUparpuBaseEvent(eventid, msg, "banner");
    }

    public static void upUparpuInterEvent(String eventid, String msg) {
        upUparpuBaseEvent(eventid, msg, "inter");
    }

    public static void upUparpuVideoEvent(String eventid, String msg) {
        upUparpuBaseEvent(eventid, msg, "video");
    }

    public static void upUparpuInitEvent(String eventid, String msg) {
        upUparpuBaseEvent(eventid, msg, "init");
    }
}
