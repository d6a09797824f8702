package com.bridetra.alone.ssp.listener;

/**
 * SDK 初始化回调：code 为 0 表示成功。
 */
public interface InitListener {
    void onBack(int code, String msg);
}
