/*
 * Holds one mutable set of ad settings: status integers for each ad format and platform, a display
 * mode, a login token, a JSON array of display durations, and app IDs and keys grouped by field
 * prefix. Each setter only assigns its field and each getter only returns it. No value is computed
 * or checked, and no method needs another to be called first. Fields that are never set keep the
 * Java defaults: 0 for ints, and null for the strings and the array. The four fields with explicit
 * initializers below are the exception.
 */
package com.bridetra.alone.ssp.wanzhuan;

import org.json.JSONArray;

/**
 * 广告平台配置类
 */
public class DspConfig {
	/**
	 * The six status fields from here through yeziStatus have no initializer, so they start at 0.
	 * A config read before its setters run reports 0 for every ad format and for both platform
	 * statuses.
	 */
	private int blockStatus;
	private int splashStatus;
	private int videoStatus;
	private int nativeStatus;
	private int hemediaStatus;
	private int yeziStatus;
	/**
	 * Unlike the other status ints, appStatus and userStatus start at 1, so a caller that never
	 * sets them reads 1, not 0.
	 */
	private int appStatus = 1;
	private int userStatus = 1;
	/**
	 * Explicitly 0, the same as the int default; setDisplayMode is the only way to change it.
	 */
	private int displayMode = 0;
	/**
	 * Starts as an empty string, so getOneKeyToken returns a non-null value until setOneKeyToken
	 * is passed null.
	 */
	private String oneKeyToken = "";
	// 展示时长
	private JSONArray keepTimes;
	
	/**
	 * The ID and key fields below start null until their setter runs. Only the hemedia and guangd
	 * groups have a native ID, only guangd has an "other" ID, and the wanzhuan group has no key
	 * field.
	 */
	private String ksyunAppKey;
	private String ksyunAppId;
	
	private String hemediaAppKey;
	private String hemediaAppId;
	private String hemediaBlockAppId;
	private String hemediaSplashAppId;
	private String hemediaVideoAppId;
	private String hemediaNativeAppId;
	
	private String wanzhuanAppId;
	private String wanzhuanBlockAppId;
	private String wanzhuanSplashAppId;
	private String wanzhuanVideoAppId;
	
	private String guangdAppKey;
	private String guangdAppId;
	private String guangdBlockAppId;
	private String guangdSplashAppId;
	private String guangdVideoAppId;
	private String guangdNativeAppId;
	private String guangdOtherAppId;
	
	private String yeziAppKey;
	private String yeziAppId;
	private String yeziBlockAppId;
	private String yeziSplashAppId;
	private String yeziVideoAppId;

	/**
	 * 设置插屏展示比例
	 * @param bs
	 */
	public void setBlockStatus(int bs) {
		// Stored as given with no range check. The comment calls it a ratio, but any int,
		// including a negative one, reaches getBlockStatus unchanged.
		this.blockStatus = bs;
	}
	
	/**
	 * 获取插屏展示比例
	 * @return
	 */
	public int getBlockStatus() {
		return this.blockStatus;
	}
	
	/**
	 * 设置开屏展示比例
	 * @param ss
	 */
	public void setSplashStatus(int ss) {
		this.splashStatus = ss;
	}
	
	/**
	 * 获取开屏展示比例
	 * @return
	 */
	public int getSplashStatus() {
		return this.splashStatus;
	}
	
	/**
	 * 设置视频展示比例
	 * @param vs
	 */
	public void setVideoStatus(int vs) {
		this.videoStatus = vs;
	}
	
	/**
	 * 获取视频展示比例
	 * @return
	 */
	public int getVideoStatus() {
		return this.videoStatus;
	}
	
	/**
	 * 设置信息流展示比例
	 * @param ns
	 */
	public void setNativeStatus(int ns) {
		this.nativeStatus = ns;
	}
	
	/**
	 * 获取信息流展示比例
	 * @return
	 */
	public int getNativeStatus() {
		return this.nativeStatus;
	}
	
	
	/**
	 * 设置贺米展示比例
	 * @param hs
	 */
	public void setHemediaStatus(int hs) {
		// Like the other status setters, it keeps the value exactly as passed, so any scaling or
		// bounds are left to whoever reads it.
		this.hemediaStatus = hs;
	}
	
	/**
	 * 获取贺米展示比例
	 * @return
	 */
	public int getHemediaStatus() {
		return this.hemediaStatus;
	}
	
	/**
	 * 设置野梓展示比例
	 * @param us
	 */
	public void setYeziStatus(int us) {
		this.yeziStatus = us;
	}
	
	/**
	 * 获取野梓展示比例
	 * @return
	 */
	public int getYeziStatus() {
		return this.yeziStatus;
	}
	
	
	public void setAppStatus(int as) {
		// Replaces the default of 1 with any int, unchecked.
		this.appStatus = as;
	}
	
	public int getAppStatus() {
		return this.appStatus;
	}
	
	public void setUserStatus(int us) {
		// Replaces the default of 1; any int is accepted.
		this.userStatus = us;
	}
	
	public int getUserStatus() {
		return this.userStatus;
	}
	
	/**
	 * 返回单点登录token
	 * @return
	 */
	public String getOneKeyToken() {
		return this.oneKeyToken;
	}
	
	public void setOneKeyToken(String ot) {
		// Stored as passed, so passing null undoes the non-null default set at the declaration.
		this.oneKeyToken = ot;
	}
	
	/**
	 * 
	 * @return 保活广告的展示时长
	 */
	public JSONArray getKeepTimes() {
		// Returns the stored array object itself, not a copy, so a change made through any holder
		// shows up in every later call. It returns null until setKeepTimes runs.
		return keepTimes;
	}

	public void setKeepTimes(JSONArray keepTimes) {
		// Keeps the caller's reference, so afterwards the caller and this config share one array.
		this.keepTimes = keepTimes;
	}

	public String getYeziAppKey() {
		return yeziAppKey;
	}

	public void setYeziAppKey(String yeziAppKey) {
		this.yeziAppKey = yeziAppKey;
	}

	/**
	 * 贺米
	 * @return
	 */
	public String getHemediaAppId() {
		// Like every app ID and key getter, this returns null if the matching setter was never
		// called, not an empty string.
		return hemediaAppId;
	}
	
	public void setHemediaAppId(String hemediaAppId) {
		this.hemediaAppId = hemediaAppId;
	}
	
	public String getHemediaBlockAppId() {
		return hemediaBlockAppId;
	}

	public void setHemediaBlockAppId(String hemediaBlockAppId) {
		this.hemediaBlockAppId = hemediaBlockAppId;
	}

	public String getHemediaSplashAppId() {
		return hemediaSplashAppId;
	}

	public void setHemediaSplashAppId(String hemediaSplashAppId) {
		this.hemediaSplashAppId = hemediaSplashAppId;
	}

	public String getHemediaVideoAppId() {
		return hemediaVideoAppId;
	}

	public void setHemediaVideoAppId(String hemediaVideoAppId) {
		this.hemediaVideoAppId = hemediaVideoAppId;
	}

	public String getHemediaNativeAppId() {
		return hemediaNativeAppId;
	}

	public void setHemediaNativeAppId(String hemediaNativeAppId) {
		this.hemediaNativeAppId = hemediaNativeAppId;
	}
	
	public String getWanzhuanAppId() {
		// The wanzhuan group has no key field, so this config stores only app IDs for it.
		return wanzhuanAppId;
	}
	
	public void setWanzhuanAppId(String wanzhuanAppId) {
		this.wanzhuanAppId = wanzhuanAppId;
	}
	
	public String getWanzhuanBlockAppId() {
		return wanzhuanBlockAppId;
	}
	
	public void setWanzhuanBlockAppId(String wanzhuanBlockAppId) {
		this.wanzhuanBlockAppId = wanzhuanBlockAppId;
	}
	
	public String getWanzhuanSplashAppId() {
		return wanzhuanSplashAppId;
	}
	
	public void setWanzhuanSplashAppId(String wanzhuanSplashAppId) {
		this.wanzhuanSplashAppId = wanzhuanSplashAppId;
	}
	
	public String getWanzhuanVideoAppId() {
		return wanzhuanVideoAppId;
	}
	
	public void setWanzhuanVideoAppId(String wanzhuanVideoAppId) {
		this.wanzhuanVideoAppId = wanzhuanVideoAppId;
	}
	
	public String getKsyunAppId() {
		return ksyunAppId;
	}

	public void setKsyunAppId(String ksyunAppId) {
		this.ksyunAppId = ksyunAppId;
	}
	
	public String getHemediaAppKey() {
		return hemediaAppKey;
	}

	public void setHemediaAppKey(String hemediaAppKey) {
		this.hemediaAppKey = hemediaAppKey;
	}

	/**
	 * 广点通
	 * @return
	 */
	public String getGuangdAppKey() {
		return guangdAppKey;
	}
	
	public void setGuangdAppKey(String guangdAppKey) {
		// Assigned as given; nothing ties a key to its app ID, so the two can be set
		// independently.
		this.guangdAppKey = guangdAppKey;
	}
	
	public String getGuangdAppId() {
		return guangdAppId;
	}

	public void setGuangdAppId(String guangdAppId) {
		this.guangdAppId = guangdAppId;
	}
	
	public String getGuangdBlockAppId() {
		return guangdBlockAppId;
	}
	
	public void setGuangdBlockAppId(String guangdBlockAppId) {
		this.guangdBlockAppId = guangdBlockAppId;
	}
	
	public String getGuangdSplashAppId() {
		return guangdSplashAppId;
	}

	public void setGuangdSplashAppId(String guangdSplashAppId) {
		this.guangdSplashAppId = guangdSplashAppId;
	}

	public String getGuangdVideoAppId() {
		return guangdVideoAppId;
	}

	public void setGuangdVideoAppId(String guangdVideoAppId) {
		this.guangdVideoAppId = guangdVideoAppId;
	}
	
	public String getGuangdOtherAppId() {
		return guangdOtherAppId;
	}

	public void setGuangdOtherAppId(String guangdOtherAppId) {
		this.guangdOtherAppId = guangdOtherAppId;
	}
	
	/**
	 * 野指
	 * @return
	 */
	public String getYeziAppId() {
		return yeziAppId;
	}
	
	public void setYeziAppId(String yeziAppId) {
		this.yeziAppId = yeziAppId;
	}
	
	public String getYeziBlockAppId() {
		return yeziBlockAppId;
	}
	
	public void setYeziBlockAppId(String yeziBlockAppId) {
		this.yeziBlockAppId = yeziBlockAppId;
	}
	
	public String getYeziSplashAppId() {
		return yeziSplashAppId;
	}
	
	public void setYeziSplashAppId(String yeziSplashAppId) {
		this.yeziSplashAppId = yeziSplashAppId;
	}
	
	public String getYeziVideoAppId() {
		return yeziVideoAppId;
	}
	
	public void setYeziVideoAppId(String yeziVideoAppId) {
		this.yeziVideoAppId = yeziVideoAppId;
	}
	
	/**
	 * 获取展示模式
	 * @return
	 */
	public int getDisplayMode() {
		return displayMode;
	}
	
	/**
	 * 设置展示模式
	 * @param mode
	 */
	public void setDisplayMode(int mode) {
		// Replaces the default 0 with any int; no set of allowed modes is enforced here.
		this.displayMode = mode;
	}

	/**
	 * 广点通
	 * @return
	 */
	public String getGuangdNativeAppId() {
		// This accessor sits apart from the other guangd accessors, but its field is declared with
		// the rest of the guangd group.
		return guangdNativeAppId;
	}

	public void setGuangdNativeAppId(String guangdNativeAppId) {
		this.guangdNativeAppId = guangdNativeAppId;
	}
	
	public String getKsyunAppKey() {
		return ksyunAppKey;
	}

	public void setKsyunAppKey(String ksyunAppKey) {
		// Stored as passed. ksyunAppKey and ksyunAppId are the only fields with that prefix; there
		// are no per-format IDs for it.
		this.ksyunAppKey = ksyunAppKey;
	}
	
}
