/*
 * Holds one ad answer from the server as plain fields, each set through its own setter; only the
 * title, description and apk object can be read back. Nothing is checked or converted on the way
 * in, so each field keeps exactly the value last passed to its setter.
 */
package com.bridetra.alone.ssp.data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器返回的广告内容。
 */
public class ViewData {
    /**
     * No constructor sets these fields, so an int whose setter is never called reads as 0 and any
     * object field reads as null.
     */
    private int showType, btype, picWidth, picHeight, clickThrut, close, showTime;
    private int appStatus, userStatus, videoPageType, closePostion;
    private String resUrl, jumpAction, title, subTitle, des, bidId, impTrack, clkTrack, cid;
    private String incentiveVideoUrl, incentiveImgUrl, htmlCode, ext, dsp, dspId, dspKey;
    /**
     * The JSON arrays and the apk object are kept by reference, so later edits to the object that
     * was passed in show through here.
     */
    private JSONArray nurls, curls, startPlayTrack, finishPlayTrack;
    private JSONObject apk;

    /**
     * title, des and apk are the only fields with getters; this class writes the other fields but
     * never reads them back.
     */
    public String getTitle() { return title; }
    public String getDes() { return des; }
    public JSONObject getApk() { return apk; }

    public void setShowType(int showType) { this.showType = showType; }
    public void setBtype(int btype) { this.btype = btype; }
    public void setResUrl(String resUrl) { this.resUrl = resUrl; }
    public void setPicWidth(int picWidth) { this.picWidth = picWidth; }
    public void setPicHeight(int picHeight) { this.picHeight = picHeight; }
    public void setJumpAction(String jumpAction) { this.jumpAction = jumpAction; }
    public void setTitle(String title) { this.title = title; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public void setClickThrut(int clickThrut) { this.clickThrut = clickThrut; }
    public void setClose(int close) { this.close = close; }
    public void setShowTime(int showTime) { this.showTime = showTime; }
    public void setDes(String des) { this.des = des; }
    public void setBidId(String bidId) { this.bidId = bidId; }
    public void setNurls(JSONArray nurls) { this.nurls = nurls; }
    public void setCurls(JSONArray curls) { this.curls = curls; }
    public void setImpTrack(String impTrack) { this.impTrack = impTrack; }
    public void setClkTrack(String clkTrack) { this.clkTrack = clkTrack; }
    public void setAppStatus(int appStatus) { this.appStatus = appStatus; }
    public void setUserStatus(int userStatus) { this.userStatus = userStatus; }
    public void setCid(String cid) { this.cid = cid; }
    public void setApk(JSONObject apk) { this.apk = apk; }
    /**
     * Both incentive setters take a parameter named url, but one writes the video field and the
     * other the image field.
     */
    public void setIncentiveVideoUrl(String url) { this.incentiveVideoUrl = url; }
    public void setIncentiveImgUrl(String url) { this.incentiveImgUrl = url; }
    public void setHtmlCode(String htmlCode) { this.htmlCode = htmlCode; }
    public void setExt(String ext) { this.ext = ext; }
    public void setStartPlayTrack(JSONArray track) { this.startPlayTrack = track; }
    public void setFinishPlayTrack(JSONArray track) { this.finishPlayTrack = track; }
    public void setVideoPageType(int videoPageType) { this.videoPageType = videoPageType; }
    /**
     * The setter for closePostion is named setClose_postion, so a caller has to use that exact
     * name.
     */
    public void setClose_postion(int closePostion) { this.closePostion = closePostion; }
    public void setDsp(String dsp) { this.dsp = dsp; }
    public void setDspId(String dspId) { this.dspId = dspId; }
    public void setDspKey(String dspKey) { this.dspKey = dspKey; }
}
