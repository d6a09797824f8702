/*
 * Callback contract for rewarded-video flows. AdReporter sets hadReturned before calling onReady
 * or onFailMsg, and its dialog reports a close as onComplete followed by onClick(1).
 */
package com.bridetra.alone.ssp.listener;

/**
 * 激励视频回调，带超时标记。
 */
public abstract class CallBackListener {
    public boolean hadReturned;
    public boolean hadRetry;

    public abstract void onReady();

    public abstract void onComplete();

    public abstract void onFailMsg(String msg);

    public abstract void onFailed(int code);

    /**
     * @param type 1 关闭，2 点击
     */
    public abstract void onClick(int type);
}
