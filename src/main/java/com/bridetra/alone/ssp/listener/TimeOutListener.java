/*
 * Result callback for interstitial, splash and banner requests. showBlock checks and sets its
 * public hadReturned flag before reporting a failure.
 */
package com.bridetra.alone.ssp.listener;

/**
 * 插屏、开屏、banner 的结果回调，带超时标记。
 */
public abstract class TimeOutListener {
    public boolean hadReturned;
    public boolean hadRetry;

    public abstract void onSuccess(String msg);

    public abstract void onFailed(int code);

    /**
     * @param type 1 关闭，2 点击
     */
    public abstract void onClick(int type);
}
