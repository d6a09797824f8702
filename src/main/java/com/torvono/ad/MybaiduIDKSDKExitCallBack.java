/*
 * Exit callback that logs the platform's response, then ends the process with System.exit(0).
 */
package com.torvono.ad;

import android.util.Log;

import com.bridetra.platform.single.callback.IDKSDKCallBack;

public class MybaiduIDKSDKExitCallBack implements IDKSDKCallBack {

	@Override
	public void onResponse(String pResponse) {
		Log.d("GameMainActivity", "onResponse-->" + pResponse);
		System.exit(0);
	}
}
