/*
 * Keeps the ad layer's shared state in static fields and wires startup together. init must run
 * first. It stores the activity and listener, creates a main-thread Handler and loads config
 * through CommonHelper. It then starts Umeng with the key and channel read from that config and
 * asks the listener to start the platform SDK, recording the outcome in isPTInitSuccessed.
 * isVertical reads sActivity, so it also depends on init. requestPermission asks at runtime for
 * each declared permission not yet granted, and onResume and onPause forward the lifecycle to
 * Umeng.
 */
package common.admediation.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.uparpu.interstitial.api.UpArpuInterstitial;
import com.uparpu.rewardvideo.api.UpArpuRewardVideoAd;

import common.admediation.sdk.listeners.ADInitListener;
import common.admediation.sdk.listeners.AdHelpListener;
import common.es.com.ext.adcommon.CommonHelper;
import common.es.com.ext.adcommon.UmengHelper;
import common.es.com.mpextcommon.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UparpuSDKHelper {
    public static Activity sActivity;
    public static Handler mHandler;
    public static AdHelpListener sptAdHelpListener;
    /**
     * Set to true or false only inside the two init callbacks, and only when the listener calls
     * them.
     */
    public static boolean isPTInitSuccessed = false;
    public static UpArpuInterstitial mInterstitialAd;
    public static UpArpuRewardVideoAd mRewardVideoAd;
    /** 插屏/视频正在显示 */
    public static boolean isIshow = false;
    public static boolean isVshow = false;

    /**
     * 申请清单里尚未授予的权限（普通权限安装时已授予，剩下的即危险权限）
     */
    public static void requestPermission(Activity activity) {
        // Runtime permission checks exist only from API 23 (M); below that, permissions are
        // granted at install and nothing is asked.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> need = new ArrayList<>();
        try {
            // requestedPermissions lists every permission the manifest declares, granted or not;
            // the loop keeps those not yet granted.
            String[] perms = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (String p : perms) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    need.add(p);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("mpextlog>", "[requestPermission] error[" + e.getMessage() + "]");
        }
        LogUtil.i("mpextlog>", "[requestPermission] request " + need);
        if (!need.isEmpty()) {
            // 1001 is the request code that comes back to the activity's
            // onRequestPermissionsResult with the user's answers.
            activity.requestPermissions(need.toArray(new String[0]), 1001);
        }
    }

    public static void init(Activity activity, AdHelpListener listener) {
        sActivity = activity;
        sptAdHelpListener = listener;
        mHandler = new Handler(Looper.getMainLooper());
        // The config must be loaded before the Umeng and channel getters below are read; a false
        // result is only logged, and init carries on.
        boolean loaded = CommonHelper.initData(activity);
        LogUtil.i("mpextlog>", "[init] config loaded[" + loaded + "]");
        UmengHelper.initUmeng(activity, CommonHelper.getUMENGKEY(), CommonHelper.getUMENGChannel());
        listener.doInitPTSDK(activity, new ADInitListener() {
            @Override
            public void initSuccessedCallBack() {
                isPTInitSuccessed = true;
                LogUtil.i("mpextlog>", "pt[" + CommonHelper.getMChannel() + "] init success");
                UmengHelper.upPTEvent(UmengHelper.EVENT_PT_INITSDK_SUCCESS, "pt[" + CommonHelper.getMChannel() + "] init success");
            }

            @Override
            public void initFailedCallBack(String msg) {
                isPTInitSuccessed = false;
                LogUtil.e("mpextlog>", "pt[" + CommonHelper.getMChannel() + "] init faild:" + msg);
                UmengHelper.upPTEvent(UmengHelper.EVENT_PT_INITSDK_FAILD, msg);
            }
        });
    }

    /** 竖屏 */
    public static boolean isVertical() {
        // Throws if init has not yet set sActivity; square or undefined orientation counts as not
        // vertical.
        return sActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void onResume() {
        UmengHelper.onResume();
    }

    public static void onPause() {
        UmengHelper.onPause();
    }
}
