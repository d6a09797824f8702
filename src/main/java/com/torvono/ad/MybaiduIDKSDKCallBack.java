/*
 * Callback given to bdgameInit in ADHelpers; it only logs each platform response.
 */
package com.torvono.ad;

import android.util.Log;

import com.bridetra.platform.single.callback.IDKSDKCallBack;

public class MybaiduIDKSDKCallBack implements IDKSDKCallBack {

    @Override
	public void onResponse(String pResponse) {
		Log.d("GameMainActivity", "onResponse -->" + pResponse);
	}
}
