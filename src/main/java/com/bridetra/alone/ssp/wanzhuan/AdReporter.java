/*
 * Talks to the SSP server through blocking HTTP GETs built on the base URL held by BrideTraAdSDK.
 * report sends a one-off event request on a new thread and only logs the outcome. requestAd
 * fetches an own ad on a background thread, then on the main thread stores it in the shared
 * viewData field and answers the listener. showAd later shows whatever viewData holds as a dialog,
 * so requestAd must have succeeded first. Clicking the dialog text starts DownloadServices with
 * the APK URL resolved against the server URL.
 */
package com.bridetra.alone.ssp.wanzhuan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridetra.alone.ssp.BrideTraAdSDK;
import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.download.DownloadServices;
import com.bridetra.alone.ssp.listener.CallBackListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向 SSP 服务器上报事件，拉取并展示自有广告。
 */
public class AdReporter {
    private static final String TAG = "AdReporter";
    private static AdReporter instance;

    /**
     * Used so that requestAd writes viewData and calls the listener on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // 最近一次拉取到的自有广告
    private ViewData viewData;

    public static synchronized AdReporter getInstance() {
        if (instance == null) {
            instance = new AdReporter();
        }
        return instance;
    }

    /**
     * GET 请求，返回应答内容；不要在主线程调用。
     */
    public static String get(String url) throws IOException {
        // Connect and read timeouts are both 5000 ms, so a stalled server fails with an
        // IOException after about five seconds per phase. For error statuses, getInputStream
        // throws, so callers get an exception rather than an error body.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        InputStream in = null;
        try {
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int readSize;
            // Copies the body in 1 KB chunks until read signals end of stream.
            while ((readSize = in.read(buff)) > 0) {
                out.write(buff, 0, readSize);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            // Runs in finally, so the stream is closed and the connection released even when
            // reading throws.
            if (in != null) {
                in.close();
            }
            conn.disconnect();
        }
    }

    private static String serverUrl() {
        return BrideTraAdSDK.getInstance().getServerUrl();
    }

    public void report(Context ctx, final int event, String key, String channel, long requestTime, int retryCount) {
        // The arguments are joined into the query string exactly as given. The request runs on its
        // own thread and errors are only logged, so the caller gets no result.
        final String url = serverUrl() + "report.json?event=" + event + "&key=" + key + "&channel=" + channel
                + "&requestTime=" + requestTime + "&retryCount=" + retryCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLog.debug(TAG, "report " + event + ": " + AdJsonParser.parseMessage(get(url)));
                } catch (Exception e) {
                    AdLog.debug(TAG, "report " + event + " failed: " + e);
                }
            }
        }).start();
    }

    /**
     * 拉取自有广告，主线程回调 onReady 或 onFailMsg。
     */
    public void requestAd(Activity activity, int adTaskId, int adType, final CallBackListener listener) {
        final String url = serverUrl() + "ad.json?adTaskId=" + adTaskId + "&adType=" + adType;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Errors are tracked as in init: a parse that returns null leaves "ad unparsable",
                // and an exception replaces it with its own text.
                AdResponse response = null;
                String error = "ad unparsable";
                try {
                    response = AdJsonParser.parseResponseData(get(url));
                } catch (Exception e) {
                    error = e.toString();
                }
                final AdResponse r = response;
                // When a reply exists, msg is the server's message even for a non-zero code, so a
                // rejected request reports the server's own text.
                final String msg = r == null ? error : r.getMsg();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every answer overwrites viewData, so a failed request also clears an ad
                        // loaded earlier, and showAd then reports "no ad".
                        viewData = r != null && r.getCode() == 0 ? r.getViewData() : null;
                        // Set before either callback runs, on success and on failure alike.
                        listener.hadReturned = true;
                        if (viewData != null) {
                            listener.onReady();
                        } else {
                            listener.onFailMsg(msg);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 以对话框展示自有广告：点击回调 onClick(2) 并下载其 APK，关闭回调 onComplete 和 onClick(1)。
     */
    public void showAd(final Activity activity, final CallBackListener listener) {
        // Taken as a snapshot, so a later requestAd that replaces viewData does not change the ad
        // behind this dialog's click handler.
        final ViewData data = viewData;
        if (data == null) {
            listener.onFailMsg("no ad");
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setTitle(data.getTitle());
        TextView content = new TextView(activity);
        content.setText(data.getDes());
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(2);
                // An ad without an APK still reports the click but starts no download.
                if (data.getApk() != null) {
                    download(activity, AdJsonParser.parseGameInfo(data.getApk()));
                }
            }
        });
        dialog.setContentView(content);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Any dismissal counts as completion followed by a close, including a cancel by
                // the back key.
                listener.onComplete();
                listener.onClick(1);
            }
        });
        dialog.show();
    }

    private void download(Activity activity, GameInfo game) {
        try {
            // Resolves downUrl against the server URL: a relative path is appended to the base
            // URL's directory, while an absolute URL is used unchanged. MalformedURLException is
            // an IOException, so a bad base or path is logged instead of thrown.
            String url = new URL(new URL(serverUrl()), game.getDownUrl()).toString();
            activity.startService(new Intent(activity, DownloadServices.class).putExtra("url", url));
        } catch (IOException e) {
            ErrorReporter.report(activity, e);
        }
    }
}
