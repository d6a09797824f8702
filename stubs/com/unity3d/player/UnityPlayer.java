// Stand-in for the Unity engine's host class: not the real engine, only the UnitySendMessage that UparpuTouchAdHelper reaches by reflection; it logs what it receives (tag "Unity").
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("Unity", "UnitySendMessage " + obj + " " + method + " " + msg);
    }
}
