package common.admediation.sdk.listeners;

public interface AdListenner {

    /**
     * 加载成功
     */
    void onLoadSuccessed();

    /**
     * 加载失败
     * @param errorMsg 加载失败信息
     */
    void onloadFailed(String errorMsg);

    /**
     * 显示
     */
    void onShow();

    /**
     * 点击
     */
    void onClicked();

    /**
     * 关闭
     */
    void onClosed();
}
