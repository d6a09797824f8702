package com.torvono.ad;

import android.util.Log;

import com.bridetra.platform.single.callback.IDKSDKCallBack;

public class MybaiduIDKSDKExitCallBack implements IDKSDKCallBack {

	@Override
	public void onResponse(String pS) {
		Log.d("GameMainActivity", "onResponse-->" + pS);
		System.exit(0);
	}
}
