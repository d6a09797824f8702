package common.admediation.sdk.listeners;

/**
 *广告SDK初始化回调
 */
public interface ADInitListener {

    /**
     * 初始化成功
     */
    void initSuccessedCallBack();

    /**
     * 初始化失败
     * @param msg 提示信息
     */
    void initFailedCallBack(String msg);

}
