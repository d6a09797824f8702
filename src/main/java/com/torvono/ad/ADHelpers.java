/*
 * Connects a mediation helper (UparpuSDKHelper) to a platform SDK (DKPlatform) and an ad SDK
 * (BrideTraAdSDK) that shows interstitials. init stores the activity and registers callbacks that
 * the mediation layer calls to initialise the SDKs, load an interstitial and exit. State is shared
 * through static fields: the activity, the last interstitial listener, and isAdSuccess. The ad
 * SDK's init callback sets isAdSuccess, and showInter reads it to choose between starting init
 * again and showing an ad. Keys and seat ids are read from configuration through CommonHelper.
 */
package com.torvono.ad;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.bridetra.alone.ssp.BrideTraAdSDK;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.InitListener;
import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.DKPlatformSettings;
import com.bridetra.platform.single.callback.IDKSDKCallBack;

import common.admediation.sdk.UparpuSDKHelper;
import common.admediation.sdk.listeners.ADInitListener;
import common.admediation.sdk.listeners.AdHelpListener;
import common.admediation.sdk.listeners.AdListenner;
import common.es.com.ext.adcommon.CommonHelper;
import common.es.com.mpextcommon.LogUtil;

import org.json.JSONObject;

public class ADHelpers {

    public static String LOG_TAG = "baidu-pt";
    /**
     * Set by init; the callbacks below use it instead of their own activity parameter.
     */
    static Activity sActivity;
    static AdListenner sAdListenner;
    /**
     * Stays false until the ad SDK's init callback reports code 0.
     */
    static boolean isAdSuccess = false;
    public static void init(Activity pActivity) {
        // A null activity keeps the one stored by an earlier call.
        if (pActivity != null) {
            sActivity = pActivity;
        }
        UparpuSDKHelper.requestPermission(sActivity);
        UparpuSDKHelper.init(sActivity, new AdHelpListener() {
            @Override
            public void doInitPTSDK(Activity pActivity, ADInitListener pADInitListener) {
                initSdk(pADInitListener);
            }

            @Override
            public void doInitPTInter(Activity pActivity, AdListenner pListenner) {
                Log.i(LOG_TAG, "onInitPTInter");
                initAndLoadInter(null, pListenner);
                // Saved so later load requests, which receive no listener, report to this one.
                sAdListenner = pListenner;
            }

            @Override
            public void doLoadPTInter(Activity pActivity) {
                Log.i(LOG_TAG, "onLoadPTInter");
                // Uses the stored activity and listener, not the parameter.
                showInter(sActivity, sAdListenner);
            }

            @Override
            public void doShowPTInter(Activity pActivity) {
                // A show request only logs; the ad is shown on the load path.
                Log.i(LOG_TAG, "onLoadPTInter");
            }

            @Override
            public void doExitGame(Activity pActivity) {
                exit(pActivity);
            }
        });
    }

    /**
     * Time of the last unconfirmed back press in milliseconds; 0 means none is pending.
     */
    static long last_click_back = 0;

    private static void initSdk(ADInitListener pADInitListener) {
        try {
            Log.i(LOG_TAG, "initSdk....");
            // The app key is read only for logging here.
            String appkey = CommonHelper.getStrBykey("pt_app_key");
            LogUtil.i("mpextlog>", "initsdk[" + CommonHelper.getMChannel() + "] APPKEY[" + appkey + "]");

            BrideTraAdSDK.getInstance().initApplication(sActivity.getApplication());
            BrideTraAdSDK.getInstance().setOnline(true, sActivity.getApplication());
            BrideTraAdSDK.getInstance().setChannel("DK");
            boolean isv = UparpuSDKHelper.isVertical();
            final MybaiduIDKSDKCallBack callBack = new MybaiduIDKSDKCallBack();
            // The orientation argument is the negation of isVertical.
            DKPlatform.getInstance().init(sActivity, !isv, DKPlatformSettings.SdkMode.SDK_PAY, new IDKSDKCallBack() {
                @Override
                public void onResponse(String pResponse) {
                    try {
                        JSONObject mJsonObject = new JSONObject(pResponse);
                        int mFunctionCode = mJsonObject.getInt("function_code");
                        // Only function_code 5001 counts as success. It triggers bdgameInit and
                        // the listener's success callback; any other code reports failure.
                        if (mFunctionCode == 5001) {
                            Log.i(LOG_TAG, "百度品宣init sussecc code[" + mFunctionCode + "]:" + pResponse);
                            DKPlatform.getInstance().bdgameInit(sActivity, callBack);
                            if (pADInitListener!=null)
                                pADInitListener.initSuccessedCallBack();
                        } else {
                            Log.i(LOG_TAG, "百度品宣init error code[" + mFunctionCode + "]:" + pResponse);
                            pADInitListener.initFailedCallBack("百度品宣init error code[" + mFunctionCode + "]:" + pResponse);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // The ad SDK is initialised alongside the platform SDK, and its result alone sets
            // isAdSuccess.
            BrideTraAdSDK.getInstance().init(sActivity, new InitListener() {
                @Override
                public void onBack(int code, String msg) {
                    if (code == 0) {
                        Log.i(LOG_TAG, "百度AD init sussecc code[" + code + "]:" + msg);

                        BrideTraAdSDK.getInstance().initBlock(sActivity);
                        isAdSuccess = true;
                    } else {
                        Log.e(LOG_TAG, "百度AD init error code[" + code + "]:" + msg);
                        isAdSuccess = false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   private static void initAndLoadInter(Activity pActivity, AdListenner pAdListenner){
        Log.i(LOG_TAG, "initAndLoadInter");
        showInter(pActivity, pAdListenner);

    }

    /**
     * When the ad SDK is not ready, the listener gets a failure at once and init is started again.
     * This request is not retried, but a later call can show an ad once init succeeds.
     */
    private static void showInter(final Activity pActivity, final AdListenner pListenner) {
        if (isAdSuccess == false) {
            Log.i(LOG_TAG, "广告平台未初始化成功");
            if (pListenner != null)
                pListenner.onloadFailed("广告平台未初始化成功");
            BrideTraAdSDK.getInstance().init(pActivity, new InitListener() {
                @Override
                public void onBack(int code, String msg) {
                    if (code == 0) {
                        Log.i(LOG_TAG, "百度AD init sussecc code[" + code + "]:" + msg);

                        BrideTraAdSDK.getInstance().initBlock(pActivity);
                        isAdSuccess = true;
                    } else {
                        Log.e(LOG_TAG, "百度AD init error code[" + code + "]:" + msg);
                        isAdSuccess = false;
                    }
                }
            });
        } else {
            try {
                // The seat id must parse as an int; a parse error is caught below and passed to
                // onloadFailed.
                String INTER_ID = CommonHelper.getStrBykey("pt_inter_id");
                Log.i(LOG_TAG, "initadsdk[" + CommonHelper.getMChannel() + "] INTER_ID[" + INTER_ID + "]");

                ViewEntity viewEntity = new ViewEntity();
                viewEntity.setType(1);
                boolean isv = UparpuSDKHelper.isVertical();
                Log.i(LOG_TAG, "setType");
                // Direction 2 for a vertical layout, 1 otherwise.
                viewEntity.setDirection(isv?2:1);
                viewEntity.setSeatId(Integer.parseInt(INTER_ID));
                Log.i(LOG_TAG, "setSeatId");
                BrideTraAdSDK.getInstance().showBlockView(pActivity, viewEntity, new TimeOutListener() {

                    @Override
                    public void onSuccess(String pMsg) {
                        Log.i(LOG_TAG, "Inter-onSuccess");
                        if (pListenner != null) {
                            // A single success event reports both loaded and shown.
                            pListenner.onLoadSuccessed();
                            pListenner.onShow();
                        }
                    }

                    @Override
                    public void onFailed(int pCode) {
                        Log.e(LOG_TAG, "Inter-onFailed"+pCode);
                        if (pListenner != null)
                            pListenner.onloadFailed(""+pCode);
                    }


                    @Override
                    public void onClick(int type) {
                        Log.i(LOG_TAG, "Inter-onClick "+type);
                        // Type 1 means closed and type 2 means clicked; any other type is only
                        // logged.
                        if (type==1) {
                            Log.i(LOG_TAG, "Inter-onClosed");
                            if (pListenner != null)
                                pListenner.onClosed();
                        }else if(type==2){
                            Log.i(LOG_TAG, "Inter-onClicked");
                            if (pListenner != null)
                                pListenner.onClicked();
                        }
                    }
                });
                Log.i(LOG_TAG, "request end[" + CommonHelper.getMChannel() + "] INTER_ID[" + INTER_ID + "]");
            } catch (Exception e) {
                e.printStackTrace();
                if (pListenner != null)
                    pListenner.onloadFailed(""+e.getMessage());
            }
        }
    }
    // A second back press within two seconds exits the game.
    public static boolean exit(Activity pActivity) {
        // Example: last_click_back is 0, so a press at time 10000 differs by more than 2000. It
        // shows the toast, stores 10000 and returns false. A press at 11500 differs by 1500, so it
        // calls bdgameExit, resets the timestamp to 0 and returns true.
        if (System.currentTimeMillis()-last_click_back>2000) {
            Toast.makeText(pActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            last_click_back = System.currentTimeMillis();
            return false;
        }else{
            DKPlatform.getInstance().bdgameExit(pActivity, new MybaiduIDKSDKExitCallBack());
            last_click_back=0;
        }
        return true;

    }

    /**
     * Activity lifecycle events are forwarded to the mediation helper.
     */
    public static void onResume(){
        UparpuSDKHelper.onResume();
    }

    public static void onPause(){
        UparpuSDKHelper.onPause();
    }
}
