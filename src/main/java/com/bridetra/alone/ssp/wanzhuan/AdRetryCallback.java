/*
 * Implemented by BrideTraAdSDK.showBlock, whose onRetry moves the walk to the next channel index
 * and ignores the argument.
 */
package com.bridetra.alone.ssp.wanzhuan;

/**
 * 渠道失败后换下一个渠道重试。
 */
public interface AdRetryCallback {
    void onRetry(String channel);
}
