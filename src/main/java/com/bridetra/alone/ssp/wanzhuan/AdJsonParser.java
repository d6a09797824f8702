/*
 * Turns server JSON strings into the SDK's ad, configuration and game objects. parseResponse and
 * parseResponseData unwrap a common code, msg and data envelope. parseResponse hands the data
 * object to parseDspConfig. parseResponseData turns data back into text for parseViewData.
 * parseMessage reads only msg. parseDspConfig also saves per-provider timeouts and on/off flags
 * through AdTimeoutConfig, so calling it changes stored settings as well as building the returned
 * object. The parsers catch and print exceptions instead of throwing them, so callers must
 * null-check what they get back.
 */
package com.bridetra.alone.ssp.wanzhuan;

import android.content.Context;
import android.text.TextUtils;

import com.bridetra.alone.ssp.data.ViewData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and no state, so no instance is needed.
 */
public class AdJsonParser {

	/**
	 * 解析广告内容
	 * 
	 * @param json
	 * @return
	 */
	public static ViewData parseViewData(String json) {
		// Stays null for null or empty input and for text that is not a JSON object, because the
		// JSONObject constructor throws before any ViewData is created.
		ViewData viewData = null;
		try {
			if (StringUtils.isNotEmpty(json)) {
				JSONObject obj = new JSONObject(json);
				viewData = new ViewData();
				// Every field uses org.json's opt accessors, so a missing key never throws: ints
				// default to 0, strings to an empty string, and arrays or objects to null.
				viewData.setShowType(obj.optInt("showType"));
				viewData.setBtype(obj.optInt("btype"));
				viewData.setResUrl(obj.optString("resUrl"));
				viewData.setPicWidth(obj.optInt("picWidth"));
				viewData.setPicHeight(obj.optInt("picHeight"));
				viewData.setJumpAction(obj.optString("jumpAction"));
				viewData.setTitle(obj.optString("title"));
				viewData.setSubTitle(obj.optString("subTitle"));
				viewData.setClickThrut(obj.optInt("clickThrut"));
				viewData.setClose(obj.optInt("close"));
				viewData.setShowTime(obj.optInt("showTime"));
				viewData.setDes(obj.optString("des"));
				viewData.setBidId(obj.optString("bidId"));
				viewData.setNurls(obj.optJSONArray("nurls"));
				viewData.setCurls(obj.optJSONArray("curls"));
				viewData.setImpTrack(obj.optString("impTrack"));
				viewData.setClkTrack(obj.optString("clkTrack"));
				viewData.setAppStatus(obj.optInt("appStatus"));
				viewData.setUserStatus(obj.optInt("userStatus"));
				viewData.setCid(obj.optString("cid"));
				viewData.setApk(obj.optJSONObject("apk"));
				// Keys are matched case-sensitively, so the JSON must spell these two with a
				// capital I, unlike the other keys.
				viewData.setIncentiveVideoUrl(obj.optString("IncentiveVideoUrl"));
				viewData.setIncentiveImgUrl(obj.optString("IncentiveImgUrl"));
				viewData.setHtmlCode(obj.optString("htmlCode"));
				viewData.setExt(obj.optString("ext"));
				viewData.setStartPlayTrack(obj.optJSONArray("startPlayTrack"));
				viewData.setFinishPlayTrack(obj.optJSONArray("finishPlayTrack"));
				viewData.setVideoPageType(obj.optInt("videoPageType"));
				viewData.setClose_postion(obj.optInt("close_postion"));
				viewData.setDsp(obj.optString("dsp"));
				// The JSON keys appId and appKey, not dspId or dspKey, feed the DSP id and key.
				viewData.setDspId(obj.optString("appId"));
				viewData.setDspKey(obj.optString("appKey"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return viewData;
	}

	/**
	 * 解析参数配置数据
	 * 
	 * @param json
	 * @return
	 */
	public static AdResponse parseResponse(Context context, String json) {
		AdResponse adResponse = null;
		try {
			if (StringUtils.isNotEmpty(json)) {
				JSONObject obj = new JSONObject(json);
				adResponse = new AdResponse();
				adResponse.setCode(obj.optInt("code"));
				adResponse.setMsg(obj.optString("msg"));
				// When data is absent, optJSONObject returns null; parseDspConfig then throws on
				// obj.toString() inside its own try and returns null, so the response keeps code
				// and msg with a null config.
				adResponse.setDspConfig(parseDspConfig(context, obj.optJSONObject("data")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Resetting to null makes a failure after the envelope was created yield null rather
			// than a half-filled response.
			adResponse = null;
		}

		return adResponse;
	}

	public static AdResponse parseResponseData(String json) {
		AdResponse adResponse = null;
		try {
			if (StringUtils.isNotEmpty(json)) {
				JSONObject obj = new JSONObject(json);
				adResponse = new AdResponse();
				adResponse.setCode(obj.optInt("code"));
				adResponse.setMsg(obj.optString("msg"));
				JSONObject data = obj.optJSONObject("data");
				if (data != null) {
					// parseViewData takes a string, so the object is serialised again; if data is
					// missing or not an object, the response carries code and msg but no view
					// data.
					adResponse.setViewData(parseViewData(data.toString()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			adResponse = null;
		}

		return adResponse;
	}

	public static String parseMessage(String json) {
		String msg = null;
		try {
			if (StringUtils.isNotEmpty(json)) {
				JSONObject obj = new JSONObject(json);
				// A missing msg key yields an empty string, while empty input or malformed JSON
				// yields null.
				msg = obj.optString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return msg;
	}
	
	/**
	 * 解析参数配置数据
	 * 
	 * @param context
	 * @param obj
	 * @return
	 */
	public static DspConfig parseDspConfig(Context context, JSONObject obj) {
		// The AdTimeoutConfig writes below take effect as they run, so they stay saved even when a
		// later exception makes this method return null.
		DspConfig dspConfig = null;
		try {
			if (StringUtils.isNotEmpty(obj.toString())) {
				dspConfig = new DspConfig();
				dspConfig.setAppStatus(obj.optInt("appStatus"));
				dspConfig.setUserStatus(obj.optInt("userStatus"));
				dspConfig.setKeepTimes(obj.optJSONArray("keepTimes"));
				dspConfig.setOneKeyToken(obj.optString("oneKeyToken"));
				
				// Without a dsp object no provider flag or timeout is saved at all.
				JSONObject dspObject = obj.optJSONObject("dsp");
				if (dspObject != null) {
					JSONArray wzArray = dspObject.optJSONArray("wanzhuan");
					// A missing or empty array saves this provider's flag as false; a non-empty
					// one saves true even when no element has a recognised show_type.
					if (wzArray != null && wzArray.length() > 0) {
						for (int i = 0; i < wzArray.length(); i++) {
							JSONObject wzObject = wzArray.optJSONObject(i);
							if (wzObject != null) {
								// show_type is read as a string with default "-1", so both 1 and
								// "1" in the JSON match (optString converts numbers) while a
								// missing value matches no branch. Type 0 sets only the app id;
								// types 1, 2 and 4 also save dsp_limit_time under their own key,
								// as 0 when absent. With two entries of one type, the later one
								// overwrites the id and timeout.
								String str = wzObject.optString("show_type", "-1");
								if ("0".equals(str)) {
									dspConfig.setWanzhuanAppId(wzObject.optString("dsp_app_id"));
								} else if ("1".equals(str)) {
									dspConfig.setWanzhuanBlockAppId(wzObject.optString("dsp_app_id"));
									AdTimeoutConfig.save(context, "WZblock", wzObject.optInt("dsp_limit_time"));
								} else if ("2".equals(str)) {
									dspConfig.setWanzhuanSplashAppId(wzObject.optString("dsp_app_id"));
									AdTimeoutConfig.save(context, "WZsplash", wzObject.optInt("dsp_limit_time"));
								} else if ("4".equals(str)) {
									dspConfig.setWanzhuanVideoAppId(wzObject.optString("dsp_app_id"));
									AdTimeoutConfig.save(context, "WZvideo", wzObject.optInt("dsp_limit_time"));
								}
							}
						}
						AdTimeoutConfig.save(context, "wanzhuan", true);
					} else {
						AdTimeoutConfig.save(context, "wanzhuan", false);
					}

					JSONArray hmArray = dspObject.optJSONArray("hemedia");
					if (hmArray != null && hmArray.length() > 0) {
						for (int i = 0; i < hmArray.length(); i++) {
							JSONObject hmObject = hmArray.optJSONObject(i);
							if (hmObject != null) {
								// Every non-null element overwrites the key and the timeout, so
								// with several entries the last one wins.
								dspConfig.setHemediaAppKey(hmObject.optString("dsp_app_key"));
								AdTimeoutConfig.save(context, "HC", hmObject.optInt("dsp_limit_time"));
							}
						}
						AdTimeoutConfig.save(context, "hemedia", true);
					} else {
						AdTimeoutConfig.save(context, "hemedia", false);
					}

					JSONArray gdtArray = dspObject.optJSONArray("guangd");
					if (gdtArray != null && gdtArray.length() > 0) {
						for (int i = 0; i < gdtArray.length(); i++) {
							JSONObject gdtObject = gdtArray.optJSONObject(i);
							if (gdtObject != null) {
								if (TextUtils.isEmpty(dspConfig.getGuangdOtherAppId())) {
									dspConfig.setGuangdAppKey(gdtObject.optString("dsp_app_key"));
								}
								String str = gdtObject.optString("show_type", "-1");
								if ("0".equals(str)) {
									dspConfig.setGuangdAppId(gdtObject.optString("dsp_app_id"));
								} else if ("1".equals(str)) {
									dspConfig.setGuangdBlockAppId(gdtObject.optString("dsp_app_id"));
									AdTimeoutConfig.save(context, "GDblock", gdtObject.optInt("dsp_limit_time"));
								} else if ("2".equals(str)) {
									dspConfig.setGuangdSplashAppId(gdtObject.optString("dsp_app_id"));
									AdTimeoutConfig.save(context, "GDsplash", gdtObject.optInt("dsp_limit_time"));
								} else if ("4".equals(str)) {
									dspConfig.setGuangdVideoAppId(gdtObject.optString("dsp_app_id"));
									AdTimeoutConfig.save(context, "GDvideo", gdtObject.optInt("dsp_limit_time"));
								} else if ("3".equals(str)) {
									dspConfig.setGuangdNativeAppId(gdtObject.optString("dsp_app_id"));
									AdTimeoutConfig.save(context, "GDnative", gdtObject.optInt("dsp_limit_time"));
								}
							}
						}
						AdTimeoutConfig.save(context, "guangd", true);
					} else {
						AdTimeoutConfig.save(context, "guangd", false);
					}
					
					JSONArray yeziArray = dspObject.optJSONArray("yezi");
					if (yeziArray != null && yeziArray.length() > 0) {
						for (int i = 0; i < yeziArray.length(); i++) {
							JSONObject yzObject = yeziArray.optJSONObject(i);
							if (yzObject != null) {
								if (TextUtils.isEmpty(dspConfig.getGuangdOtherAppId())) {
									dspConfig.setYeziAppKey(yzObject.optString("dsp_app_key"));
								}
								String str = yzObject.optString("show_type", "-1");
								if ("0".equals(str)) {
									dspConfig.setYeziAppId(yzObject.optString("dsp_app_id"));
								} else if ("1".equals(str)) {
									dspConfig.setYeziBlockAppId(yzObject.optString("dsp_app_id"));
									AdTimeoutConfig.save(context, "YZblock", yzObject.optInt("dsp_limit_time"));
								} else if ("2".equals(str)) {
									dspConfig.setYeziSplashAppId(yzObject.optString("dsp_app_id"));
									AdTimeoutConfig.save(context, "YZsplash", yzObject.optInt("dsp_limit_time"));
								} else if ("4".equals(str)) {
									dspConfig.setYeziVideoAppId(yzObject.optString("dsp_app_id"));
									AdTimeoutConfig.save(context, "YZvideo", yzObject.optInt("dsp_limit_time"));
								}
							}
						}
						AdTimeoutConfig.save(context, "yezi", true);
					} else {
						AdTimeoutConfig.save(context, "yezi", false);
					}
					
					JSONArray ksArray = dspObject.optJSONArray("ksyun");
					if (ksArray != null && ksArray.length() > 0) {
						for (int i = 0; i < ksArray.length(); i++) {
							JSONObject ksObject = ksArray.optJSONObject(i);
							if (ksObject != null) {
								// Same last-wins rule as the earlier array without show_type:
								// later elements overwrite the key and timeout.
								dspConfig.setKsyunAppKey(ksObject.optString("dsp_app_key"));
								AdTimeoutConfig.save(context, "KSYun", ksObject.optInt("dsp_limit_time"));
							}
						}
						AdTimeoutConfig.save(context, "ksyun", true);
					} else {
						AdTimeoutConfig.save(context, "ksyun", false);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Discards the partly filled config, but the timeouts and flags already saved remain.
			dspConfig = null;
		}

		return dspConfig;
	}
	
	public static GameInfo parseGameInfo(JSONObject obj) {
		GameInfo gameInfo = null;
		try {
			// A null obj throws here and is caught, returning null. Keys are matched exactly,
			// including the lowercase gameid, versioncode, versionname and gamedesc, and a missing
			// size becomes 0.
			if (StringUtils.isNotEmpty(obj.toString())) {
				gameInfo = new GameInfo();
				gameInfo.setIcon(obj.optString("icon"));
				gameInfo.setGameId(obj.optString("gameid"));
				gameInfo.setName(obj.optString("name"));
				gameInfo.setDownUrl(obj.optString("downUrl"));
				gameInfo.setPackageName(obj.optString("packageName"));
				gameInfo.setSize(obj.optLong("size"));
				gameInfo.setVersionCode(obj.optString("versioncode"));
				gameInfo.setVersionName(obj.optString("versionname"));
				gameInfo.setFileName(obj.optString("fileName"));
				gameInfo.setGameDesc(obj.optString("gamedesc"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			gameInfo = null;
		}

		return gameInfo;
	}
}
