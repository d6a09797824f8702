/*
 * Holds one server reply, where code 0 means success. BrideTraAdSDK.init reads code, msg and
 * dspConfig from it; AdReporter.requestAd reads code, msg and viewData.
 */
package com.bridetra.alone.ssp.wanzhuan;

import com.bridetra.alone.ssp.data.ViewData;

/**
 * 服务器应答：code、msg 和配置或广告内容。
 */
public class AdResponse {
    private int code;
    private String msg;
    private DspConfig dspConfig;
    private ViewData viewData;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public DspConfig getDspConfig() { return dspConfig; }
    public void setDspConfig(DspConfig dspConfig) { this.dspConfig = dspConfig; }
    public ViewData getViewData() { return viewData; }
    public void setViewData(ViewData viewData) { this.viewData = viewData; }
}
