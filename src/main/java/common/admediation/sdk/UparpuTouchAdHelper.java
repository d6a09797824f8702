/*
 * Routes ad requests to the Uparpu interstitial and reward-video SDK objects and to a pt
 * interstitial reached through UparpuSDKHelper.sptAdHelpListener, and can pass messages to Unity
 * by reflection. Shared state lives in UparpuSDKHelper's static fields (activity, handler, ad
 * instances, the isIshow and isVshow flags) and in isPTShowed here. SDK callbacks set and clear
 * those flags, so new requests are skipped while an ad is on screen. For the interstitial,
 * requestInterProxy applies the gates, requestInterUparpu builds and loads a fresh instance, and
 * the load callback calls showInterProxy, so a loaded ad shows at once. A reward video is only
 * loaded by requestVideoProxy; showVideoProxy, or one error-code branch in its failure callback,
 * shows it.
 */
package common.admediation.sdk;

import android.widget.Toast;

import com.uparpu.api.AdError;
import com.uparpu.interstitial.api.UpArpuInterstitial;
import com.uparpu.interstitial.api.UpArpuInterstitialListener;
import com.uparpu.rewardvideo.api.UpArpuRewardVideoAd;
import com.uparpu.rewardvideo.api.UpArpuRewardVideoListener;

import common.admediation.sdk.listeners.AdListenner;
import common.es.com.ext.adcommon.CommonHelper;
import common.es.com.ext.adcommon.UmengHelper;
import common.es.com.mpextcommon.LogUtil;

import java.lang.reflect.Method;

public class UparpuTouchAdHelper {
    private static String CLASS_NAME_PROXY     = "com.unity3d.player.UnityPlayer";
    /**
     * Cached after the first successful Class.forName and reused; it stays null while lookup
     * fails, so every later call retries the lookup.
     */
    private static Class<?> UnityPlayerProxyClass = null;


    // Forwards a message to a Unity object via reflection
    public static void UnitySendMessageProxy(String unityObjectName, String eventName, String msgStr) {
        // Any failure, including the Unity player class not being on the classpath, is logged here
        // and never reaches the caller, so callers get no signal that delivery failed.
        try {
            if (null == UnityPlayerProxyClass) {
            	UnityPlayerProxyClass = Class.forName(CLASS_NAME_PROXY);
            }
            if(null != UnityPlayerProxyClass) {
                Method method = UnityPlayerProxyClass.getMethod("UnitySendMessage",new Class[]{String.class,String.class,String.class});
                if(null != method) {
                    // UnitySendMessage is static, hence the null receiver; the three strings are
                    // passed in order as target object name, method name and payload.
                    method.invoke(null, unityObjectName, eventName, msgStr);
                }
            }
        } catch (Exception pE) {
        	LogUtil.e("mpextlog>","[touch] send msg to["+unityObjectName+"]"
        			+" event["+eventName+"]"
        			+"  msgStr["+msgStr+"]...error["+pE.getMessage()+"]");
        }
    }

    /**
     * Posts the toast through UparpuSDKHelper.mHandler rather than showing it directly, so Toast
     * is created on that handler's thread. The call is silently dropped when the handler or
     * activity is still null, and any exception is swallowed.
     */
    public static void showToastProxy(final String msg) {
        try {
        	if((null != UparpuSDKHelper.mHandler) && (null != UparpuSDKHelper.sActivity)) {
	        	UparpuSDKHelper.mHandler.post(new Runnable() {
					@Override
					public void run() {
		        		Toast.makeText(UparpuSDKHelper.sActivity, msg, Toast.LENGTH_SHORT).show();
					}
	        	});
        	}
        } catch (Exception e) {}
    }
    
    /**
     * True from the pt onShow callback until onClosed or onloadFailed; while true, tryshowPTInter
     * registers callbacks but sends no new load request.
     */
    private static boolean isPTShowed = false;
    /**
     * Three gates run in order (channel switch, listener present, pt init succeeded) and each
     * failure only logs. Past them, callbacks are registered through doInitPTInter before
     * doLoadPTInter is called, so the load result has a listener to reach.
     */
    private static void tryshowPTInter() {
    	if(!CommonHelper.canShowTPInter()) {
    		LogUtil.e("mpextlog>", "[touch] do pt["+(CommonHelper.getMChannel())+"] inter by close...");
    	} else if(null == UparpuSDKHelper.sptAdHelpListener) {
        	LogUtil.e("mpextlog>","[touch] do pt["+(CommonHelper.getMChannel())+"]seterror by sptAdHelpListener = null...");
        } else if (!UparpuSDKHelper.isPTInitSuccessed) {
        	LogUtil.e("mpextlog>","[touch] pt["+(CommonHelper.getMChannel())+"] by init faild...");            
        } else  {            
        	UparpuSDKHelper.sptAdHelpListener.doInitPTInter(UparpuSDKHelper.sActivity, new AdListenner() {
                //加载成功
                @Override
                public void onLoadSuccessed() {
                	LogUtil.i("mpextlog>","pt["+(CommonHelper.getMChannel())+"] inter loadSuccessed");
                	UmengHelper.upPTInterEvent(UmengHelper.EVENT_PT_INITSDK_INTER_SUCCESS,"pt["+(CommonHelper.getMChannel())+"] inter loadSuccessed");
                	// A successful load triggers an immediate show; there is no separate show step
                	// for the pt interstitial.
                	UparpuSDKHelper.sptAdHelpListener.doShowPTInter(UparpuSDKHelper.sActivity);
                }

                //加载失败
                @Override
                public void onloadFailed(String error) {
                	UmengHelper.upPTInterEvent(UmengHelper.EVENT_PT_INITSDK_INTER_FAILD,"pt["+(CommonHelper.getMChannel())+"] inter loadFailed");
                	LogUtil.e("mpextlog>","pt["+(CommonHelper.getMChannel())+"] inter loadFailed");
                	// Cleared on failure as well as on close, so the next requestInterProxy call
                	// can issue a fresh load.
                	isPTShowed = false;
                }

                @Override
                public void onShow() {
                    LogUtil.i("mpextlog>","pt["+(CommonHelper.getMChannel())+"] inter showed");
                    UmengHelper.upPTInterEvent(UmengHelper.EVENT_PT_INITSDK_INTER_SHOW,"pt["+(CommonHelper.getMChannel())+"] inter onShow");
                    isPTShowed = true;
                }

                @Override
                public void onClosed() {
                    LogUtil.i("mpextlog>","pt["+(CommonHelper.getMChannel())+"] inter closed");
                    UmengHelper.upPTInterEvent(UmengHelper.EVENT_PT_INITSDK_INTER_CLOSE,"pt["+(CommonHelper.getMChannel())+"] inter onClosed");
                    isPTShowed = false;
                }

                // 点击事件
                @Override
                public void onClicked() {
                	LogUtil.i("mpextlog>","pt["+(CommonHelper.getMChannel())+"] inter clicked");
                	UmengHelper.upPTInterEvent(UmengHelper.EVENT_PT_INITSDK_INTER_CLICKED,"pt["+(CommonHelper.getMChannel())+"] inter onClicked");
                }
            });

            // Checked after doInitPTInter has replaced the listener, so an ad already on screen
            // keeps its state and no second load is started.
            if(isPTShowed) {
            	LogUtil.e("mpextlog>","pt["+(CommonHelper.getMChannel())+"] inter no request by one ad is showed");            
            } else {
            	UparpuSDKHelper.sptAdHelpListener.doLoadPTInter(UparpuSDKHelper.sActivity);     
            	UmengHelper.upPTInterEvent(UmengHelper.EVENT_PT_INITSDK_INTER_REQUEST,"pt["+(CommonHelper.getMChannel())+"] inter request");
            }         
        }
    }
    
    /**
     * Both CommonHelper.canDoUparpu and ABCRequest.canReqByLocation must be true; the initial true
     * is overwritten in both branches, so it never decides the result alone.
     */
    private static boolean canDoUparpu() {
    	boolean b = true;
        if(!CommonHelper.canDoUparpu()) {
        	LogUtil.e("mpextlog>", "[touch] do nothing...");
        	b = false;
        } else {
        	b = ABCRequest.canReqByLocation();
        }
        return b;
    }

    /**
     * Order matters: a null activity stops everything, the pt interstitial is then tried
     * regardless of the Uparpu switch, and only after canShowUpInter and canDoUparpu pass is an
     * Uparpu interstitial requested. For example, with the Uparpu switch closed, only the pt path
     * runs.
     */
    public static void requestInterProxy() {
    	LogUtil.d("mpextlog>","---requestInterProxy---");

        if(null == UparpuSDKHelper.sActivity) {
        	LogUtil.e("mpextlog>", "[touch] sActivity is null...");
        	return;
        } 

        tryshowPTInter();
        
        if(!CommonHelper.canShowUpInter()) {
        	LogUtil.e("mpextlog>", "[touch] do n iad by close...");
        	return;
        }
        
        if(canDoUparpu()) {
        	requestInterUparpu();
        }   
    }
    
    /**
     * Each call builds a new UpArpuInterstitial with a new listener and starts its load, unless
     * one is currently on screen.
     */
    private static void requestInterUparpu() {
    	
    	// Returning here keeps the displayed instance from being destroyed and replaced mid-show.
    	if(UparpuSDKHelper.isIshow) {
    		return;
    	}
        // The previous instance is destroyed before the reference is overwritten, so only one
        // interstitial object is held at a time.
        if(null != UparpuSDKHelper.mInterstitialAd) {
        	UparpuSDKHelper.mInterstitialAd.onDestory();
        	UparpuSDKHelper.mInterstitialAd = null;
        }
        UparpuSDKHelper.mInterstitialAd = new UpArpuInterstitial(UparpuSDKHelper.sActivity, CommonHelper.getUInterId());
        LogUtil.e("mpextlog>", "[touch] sActivity is null...");

        UparpuSDKHelper.mInterstitialAd.setAdListener(new UpArpuInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
            	UmengHelper.upUparpuInterEvent(UmengHelper.EVENT_UPARPU_INTER_SUCCESS,"appid["+(CommonHelper.getUAppid())+"]++interid["+(CommonHelper.getUInterId())+"] inter onInterstitialAdLoaded");
                LogUtil.d("mpextlog>", "onInterstitialAdLoaded");
                // Routes through showInterProxy, which finds the ad ready and calls show(), making
                // load and display one step for the caller.
                showInterProxy();
            }

            @Override
            public void onInterstitialAdLoadFail(AdError pAdError) {
            	UmengHelper.upUparpuInterEvent(UmengHelper.EVENT_UPARPU_INTER_FAILD,"appid["+(CommonHelper.getUAppid())+"]++interid["+(CommonHelper.getUInterId())+"] inter onInterstitialAdLoadFail->"+pAdError.printStackTrace());
                LogUtil.e("mpextlog>", "onInterstitialAdLoadFail-->" + pAdError.printStackTrace());
                
                // Cleared on load failure as well as close and video error, so a failed ad never
                // leaves requestInterUparpu permanently blocked.
                UparpuSDKHelper.isIshow = false;
            }

            @Override
            public void onInterstitialAdClicked() {
            	UmengHelper.upUparpuInterEvent(UmengHelper.EVENT_UPARPU_INTER_CLICKED,"appid["+(CommonHelper.getUAppid())+"]++interid["+(CommonHelper.getUInterId())+"] inter onInterstitialAdClicked");
                LogUtil.d("mpextlog>", "onInterstitialAdClicked");
            }

            @Override
            public void onInterstitialAdShow() {
            	UmengHelper.upUparpuInterEvent(UmengHelper.EVENT_UPARPU_INTER_SHOW,"appid["+(CommonHelper.getUAppid())+"]++interid["+(CommonHelper.getUInterId())+"] inter onInterstitialAdShow");
                LogUtil.d("mpextlog>", "onInterstitialAdShow");
                
                // Set only when the SDK reports the ad on screen; requestInterUparpu then refuses
                // to replace it until a close or error callback clears the flag.
                UparpuSDKHelper.isIshow = true;
            }

            @Override
            public void onInterstitialAdClose() {
            	UmengHelper.upUparpuInterEvent(UmengHelper.EVENT_UPARPU_INTER_CLOSE,"appid["+(CommonHelper.getUAppid())+"]++interid["+(CommonHelper.getUInterId())+"] inter onInterstitialAdClose");
                LogUtil.d("mpextlog>", "onInterstitialAdClose");  
                
                UparpuSDKHelper.isIshow = false;
            }

            @Override
            public void onInterstitialAdVideoStart() {
                LogUtil.d("mpextlog>", "onInterstitialAdVideoStart");
            }

            @Override
            public void onInterstitialAdVideoEnd() {
                LogUtil.d("mpextlog>", "onInterstitialAdVideoEnd");
            }

            @Override
            public void onInterstitialAdVideoError(AdError pAdError) {
                LogUtil.e("mpextlog>", "onRewardedVideoAdLoaded-->" + pAdError);
                UparpuSDKHelper.isIshow = false;
            }
        });
        
        // The request event is reported after load() is called, once per new instance.
        UparpuSDKHelper.mInterstitialAd.load();
        UmengHelper.upUparpuInterEvent(UmengHelper.EVENT_UPARPU_INTER_REQUEST,"appid["+(CommonHelper.getUAppid())+"]++interid["+(CommonHelper.getUInterId())+"] inter request");
    }
    
    /**
     * Returns false when no interstitial has been created yet, instead of failing on a null
     * instance.
     */
    public static boolean isInterReadyProxy() {
    	LogUtil.d("mpextlog>","---isInterReadyProxy---");
        return (null == UparpuSDKHelper.mInterstitialAd)?false:UparpuSDKHelper.mInterstitialAd.isAdReady();
    }

    /**
     * When no instance exists, a full request is built, whose load callback calls back here to
     * show it. An existing instance is shown if ready, otherwise reloaded with its existing
     * listener.
     */
    public static void showInterProxy() {
    	LogUtil.d("mpextlog>","---showInterProxy---");
        if(null == UparpuSDKHelper.mInterstitialAd) {
        	requestInterUparpu();
        } else {
        	if(UparpuSDKHelper.mInterstitialAd.isAdReady()) {
        		UparpuSDKHelper.mInterstitialAd.show();
        	} else {
        		UparpuSDKHelper.mInterstitialAd.load();
        	}
        }
    }
    
    /**
     * Only the video switch is checked here; the activity null check and location gate used for
     * interstitials are not applied on this path.
     */
    public static void requestVideoProxy() {
    	LogUtil.d("mpextlog>","---requestVideoProxy---");
	    if(!CommonHelper.canShowUpVideo()) {
	    	LogUtil.e("mpextlog>", "[touch] do n vad by close...");
	    } else {       	
	    	LogUtil.d("mpextlog>", "[touch][video] init...");
	        // The new instance replaces mRewardVideoAd before the isVshow check below, so that
	        // check only decides whether load() is called on it.
	        UparpuSDKHelper.mRewardVideoAd = new UpArpuRewardVideoAd(UparpuSDKHelper.sActivity,CommonHelper.getUVideoId());

	        String userid = "test_userid_001";
	        UparpuSDKHelper.mRewardVideoAd.setUserData(userid, "");
	        UparpuSDKHelper.mRewardVideoAd.setAdListener(new UpArpuRewardVideoListener() {
	            @Override
	            public void onRewardedVideoAdLoaded() {
	            	UmengHelper.upUparpuVideoEvent(UmengHelper.EVENT_UPARPU_VIDEO_SUCCESS,"appid["+(CommonHelper.getUAppid())+"]++videoid["+(CommonHelper.getUVideoId())+"] video onRewardedVideoAdLoaded");
	                LogUtil.d("mpextlog>", "onRewardedVideoAdLoaded");
	            }

	            @Override
	            public void onRewardedVideoAdFailed(AdError pAdError) {
	            	UmengHelper.upUparpuVideoEvent(UmengHelper.EVENT_UPARPU_VIDEO_FAILD,"appid["+(CommonHelper.getUAppid())+"]++videoid["+(CommonHelper.getUVideoId())+"] video onRewardedVideoAdFailed "+pAdError.printStackTrace());
	                UparpuSDKHelper.isVshow = false;
	                LogUtil.e("mpextlog>", "onRewardedVideoAdFailed-->" + pAdError.printStackTrace());
	                // The error code is compared as a string; for that one code, an ad that still
	                // reports ready is shown, otherwise clean() is called on it.
	                if(pAdError.getCode().equals("2005")){
	                    if(UparpuSDKHelper.mRewardVideoAd.isAdReady()){
	                    	LogUtil.e("mpextlog>", "onRewardedVideoAdFailed-->video is ready showing");
	                    	UparpuSDKHelper.mRewardVideoAd.show();
	                    }else{
	                    	LogUtil.e("mpextlog>", "onRewardedVideoAdFailed-->video is not ready cleaning");
	                    	UparpuSDKHelper.mRewardVideoAd.clean();
	                    }
	                }
	            }

	            @Override
	            public void onRewardedVideoAdPlayStart() {
	            	UmengHelper.upUparpuVideoEvent(UmengHelper.EVENT_UPARPU_VIDEO_SHOW,"appid["+(CommonHelper.getUAppid())+"]++videoid["+(CommonHelper.getUVideoId())+"] video onRewardedVideoAdPlayStart");
	                LogUtil.d("mpextlog>", "onRewardedVideoAdPlayStart");
	                // isVshow stays true from play start until a close, play failure or load
	                // failure callback clears it.
	                UparpuSDKHelper.isVshow = true;
	            }

	            @Override
	            public void onRewardedVideoAdPlayEnd() {
	                LogUtil.d("mpextlog>", "onRewardedVideoAdPlayEnd");

	            }

	            @Override
	            public void onRewardedVideoAdPlayFailed(AdError pAdError){
	            	UmengHelper.upUparpuVideoEvent(UmengHelper.EVENT_UPARPU_VIDEO_FAILD,"appid["+(CommonHelper.getUAppid())+"]++videoid["+(CommonHelper.getUVideoId())+"] video onRewardedVideoAdPlayFailed "+pAdError.printStackTrace());
	                UparpuSDKHelper.isVshow = false;
	                LogUtil.e("mpextlog>", "onRewardedVideoAdPlayFailed-->" + pAdError.printStackTrace());
	                CommonHelper.isUVideoShowed();
	            }

	            @Override
	            public void onRewardedVideoAdClosed(boolean pRewarded) {
	            	UmengHelper.upUparpuVideoEvent(UmengHelper.EVENT_UPARPU_VIDEO_CLOSE,"appid["+(CommonHelper.getUAppid())+"]++videoid["+(CommonHelper.getUVideoId())+"] video onRewardedVideoAdClosed");
	                LogUtil.d("mpextlog>", "onRewardedVideoAdClosed-->" + pRewarded);
	                UparpuSDKHelper.isVshow = false;
	            }

	            @Override
	            public void onRewardedVideoAdPlayClicked() {
	            	UmengHelper.upUparpuVideoEvent(UmengHelper.EVENT_UPARPU_VIDEO_CLICKED,"appid["+(CommonHelper.getUAppid())+"]++videoid["+(CommonHelper.getUVideoId())+"] video onRewardedVideoAdPlayClicked");
	                LogUtil.d("mpextlog>", "onRewardedVideoAdPlayClicked");
	            }
	        });

	        // While a video is showing, the new instance is kept but not loaded; a later
	        // showVideoProxy call will find it not ready and call load().
	        if(UparpuSDKHelper.isVshow) {
	        	LogUtil.d("mpextlog>","---nop request video ---");
	        } else {
	        	LogUtil.d("mpextlog>","---start request video---");	            
	        	UparpuSDKHelper.mRewardVideoAd.load();
	        	UmengHelper.upUparpuVideoEvent(UmengHelper.EVENT_UPARPU_VIDEO_REQUEST,"appid["+(CommonHelper.getUAppid())+"]++videoid["+(CommonHelper.getUVideoId())+"] video request");
	        }
        }    	
    }

    /**
     * Returns false when no reward video object exists yet.
     */
    public static boolean isVideoReadyProxy() {
    	LogUtil.d("mpextlog>","---isVideoReadyProxy---");
        return (null == UparpuSDKHelper.mRewardVideoAd)?false:UparpuSDKHelper.mRewardVideoAd.isAdReady();
    }

    /**
     * With no instance, requestVideoProxy only starts loading, so the caller must call this again
     * once the ad is ready to actually show it.
     */
    public static void showVideoProxy() {
    	LogUtil.d("mpextlog>","---showVideoProxy---");
        if(null == UparpuSDKHelper.mRewardVideoAd) {
        	requestVideoProxy();
        } else {
        	if(UparpuSDKHelper.mRewardVideoAd.isAdReady()) {
        		UparpuSDKHelper.mRewardVideoAd.show();
        	} else {
        		// Reloads the existing object, reusing the listener set in requestVideoProxy.
        		UparpuSDKHelper.mRewardVideoAd.load();
        	}
        }    	
    }

    /**
     * Exit is handed to the pt listener when one is set; otherwise System.exit(0) ends the whole
     * process at once, with no further cleanup here.
     */
    public static void exitProxy() {
	    LogUtil.d("mpextlog>","---exitProxy---");

	    if(null != UparpuSDKHelper.sptAdHelpListener) {
	    	UparpuSDKHelper.sptAdHelpListener.doExitGame(UparpuSDKHelper.sActivity);
	    } else {
	    	System.exit(0);
	    }
    }

}
