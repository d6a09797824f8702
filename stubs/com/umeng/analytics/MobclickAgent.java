// Stand-in for the Umeng analytics SDK: not the real SDK, only what UmengHelper calls; it sends nothing and logs each call (tag "Umeng").
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        Log.i("Umeng", "setScenarioType " + type);
    }

    public static void onResume(Context context) {
        Log.i("Umeng", "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.i("Umeng", "onPause " + context);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i("Umeng", "onEvent " + eventId + " " + map);
    }
}
