/*
 * A started service that downloads a file from a URL passed in its start intent, shows a
 * notification for each request, and opens the package installer when a download succeeds.
 * onStartCommand passes the request to startDownThread. That method probes the URL on a background
 * thread for a Content-Disposition header. startDown then registers a notification under a hashed
 * file key and starts a FileDownloadThread only when no notification already holds that key.
 * Progress, success and failure come back as messages on updateHandler, which updates every
 * notification registered for the key. The same lock guards startDown and handleMessage.
 */
package com.bridetra.alone.ssp.download;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.bridetra.alone.ssp.wanzhuan.StoragePaths;
import com.bridetra.alone.ssp.wanzhuan.ErrorReporter;
import com.bridetra.alone.ssp.wanzhuan.AdLog;
import com.bridetra.alone.ssp.wanzhuan.HashUtil;
import com.bridetra.alone.ssp.wanzhuan.DownloadNotification;
import com.bridetra.alone.ssp.wanzhuan.FileDownloadThread;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

public class DownloadServices extends Service {
    /**
     * Maps a notification to its download thread. Only the notification that started a download
     * gets an entry; later requests for the same key appear only in nfUrl.
     */
    private HashMap<DownloadNotification, FileDownloadThread> mapUrl = new HashMap<DownloadNotification, FileDownloadThread>();
    /**
     * Maps every registered notification to its hashed file key. Several notifications can share
     * one key.
     */
    private HashMap<DownloadNotification, String> nfUrl = new HashMap<DownloadNotification, String>();
    /**
     * Notification ids in use. An id is freed when its download succeeds or fails.
     */
    private HashSet<Integer> integerHashSet = new HashSet<Integer>();
    /**
     * The three values below are the Message.what codes that handleMessage switches on.
     */
    public static final int DOWNLOAD_OK =1;
    public static final int DOWNLOAD_FAILD=2;
    public static final int DOWNLOAD_UPDATE=3;
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;
    /**
     * A Handler built without a Looper binds to the thread that constructs the service, so
     * handleMessage runs on that thread rather than on the download threads.
     */
    private Handler updateHandler = new Handler() {

        // Holds the lock that startDown takes: the download maps are filled on a worker thread.
        public synchronized void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    Bundle bundle = (Bundle) msg.obj;
                    String url = bundle.getString("url");
                    // The bundle's "url" entry is compared with the hashed keys stored in nfUrl,
                    // not with raw URLs.
                    HashSet<DownloadNotification> hashSet =  getNotifications(url);
                    if (hashSet != null) {
                        String remsg = bundle.getString("s");
                        for(DownloadNotification downloadNotification : hashSet) {
                            switch (msg.what) {
                                case DOWNLOAD_OK:
                                    FileDownloadThread fileDownloadThread = mapUrl.get(downloadNotification);
                                    if(fileDownloadThread!=null){
                                        if(fileDownloadThread.getApkPath() == null) {
                                            Log.i("DownFileThread", "DownFileThread.ApkFile is null");
                                            return;
                                        }
                                        // An ACTION_VIEW intent with the APK MIME type resolves to
                                        // the package installer. It is attached to the
                                        // notification and also started at once, so the install
                                        // screen opens without a tap.
                                        Uri path = Uri.fromFile(new File(fileDownloadThread.getApkPath()));
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(path, "application/vnd.android.package-archive");
                                        updatePendingIntent = PendingIntent.getActivity(DownloadServices.this, 0, intent, 0);
                                        downloadNotification.setClickIntent(updatePendingIntent);
                                        downloadNotification.showFinished(remsg, "下载完成");
                                        // The flag is needed because startActivity is called from
                                        // a Service context. It is set after the PendingIntent is
                                        // built, so it applies only to the direct start.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }else{
                                        Log.i("DownFileThread", "DownFileThread is null");
                                    }
                                    // On success the notification is cancelled and all three
                                    // bookkeeping entries are dropped. On failure below, the
                                    // finished notification stays visible but the same entries are
                                    // dropped.
                                    downloadNotification.cancel();
                                    nfUrl.remove(downloadNotification);
                                    mapUrl.remove(downloadNotification);
                                    integerHashSet.remove(downloadNotification.getNotificationId());
                                    break;
                                case DOWNLOAD_FAILD:
                                    downloadNotification.showFinished(remsg, "下载失败");
                                    nfUrl.remove(downloadNotification);
                                    mapUrl.remove(downloadNotification);
                                    integerHashSet.remove(downloadNotification.getNotificationId());
                                    break;
                                case DOWNLOAD_UPDATE:
                                    // Progress only changes the text; all entries stay registered.
                                    downloadNotification.updateText(remsg);
                                    break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public DownloadServices() {
        Log.i("service", "DownloadServices1");
    }
    /**
     * Scans every registered notification. The result is empty, never null, when no key matches.
     */
    private HashSet<DownloadNotification> getNotifications(String url){
        HashSet<DownloadNotification> hashSet = new HashSet<DownloadNotification>();
        for(DownloadNotification downloadNotification : nfUrl.keySet()){
            if(nfUrl.get(downloadNotification).equals(url)){
                hashSet.add(downloadNotification);
            }
        }
        return hashSet;
    }
    /**
     * True when any registered notification already uses this key, which means a download for it
     * is running.
     */
    private boolean isDownUrl(String url){
        for(DownloadNotification downloadNotification : nfUrl.keySet()){
            if(nfUrl.get(downloadNotification).equals(url)){
                return true;
            }
        }
        return false;
    }



    @Override
    public void onCreate() {
        Log.i("service","onCreate");
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only started.
        Log.i("service","onBind");
        return null;
    }



    @Override
    public void onDestroy() {
        Log.i("service","onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Log.i("service","onStartCommand");
           // A service restarted by the system can receive a null intent; it then has nothing to
           // download.
           if(intent == null){
               return super.onStartCommand(intent, flags, startId);
           }
            Log.i("down",intent.getStringExtra("url"));
            // The "flow" extra defaults to false and is handed through to FileDownloadThread
            // unchanged.
            startDownThread(this, intent.getStringExtra("url"), intent.getBooleanExtra("flow", false));
        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.report(this,e);
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * The probe runs on a new thread because network I/O is not allowed on the main thread. Every
     * path ends in startDownByUrl or startDownByUrlAndName, so a failed probe still starts a
     * download keyed by the URL alone.
     */
    public synchronized void startDownThread(final Context ctx, final String downUrl, final boolean flow){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(downUrl);
                    HttpURLConnection conn;
                    try {
                        conn = (HttpURLConnection) url.openConnection();
                    }catch (Exception e){
                        startDownByUrl(ctx, flow, downUrl);
                        return;
                    }
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    try {
                        conn.connect();
                    }catch (Exception e){
                        AdLog.log("getFileName", "getFileSize " + e.getMessage());
                        startDownByUrl(ctx, flow, downUrl);
                        return;
                    }
                    // Every response header is logged for diagnosis; none but Content-Disposition
                    // is used.
                    for(String key : conn.getHeaderFields().keySet()){
                        AdLog.log("getHeaderField", "head  "+key+" = "
                                + conn.getHeaderField(key));
                    }

                    // The raw header value is used as the name without parsing, for example a
                    // whole "attachment; filename=..." string.
                    String fileName = conn.getHeaderField("Content-Disposition");
                    // This connection is used only for headers; FileDownloadThread fetches the
                    // body separately.
                    conn.disconnect();
                    if(fileName==null){
                        startDownByUrl(ctx, flow, downUrl);
                    }else{
                        startDownByUrlAndName(ctx, flow, downUrl, fileName);
                    }
                }catch (Exception e) {
                    AdLog.log("getFileName", "getFileSize " + e.getMessage());
                    startDownByUrl(ctx, flow, downUrl);
                }
            }
        }).start();
    }

    public void startDownByUrl(Context ctx, boolean flow, String downUrl){
        // The key is the hash of the URL alone, with an empty name.
        startDown(ctx,HashUtil.hash(downUrl), flow, downUrl, "");
    }

    public void startDownByUrlAndName(Context ctx,boolean flow, String downUrl, String name){
        // The header value is hashed together with the URL, so one URL served under different
        // headers gets different keys and files.
        startDown(ctx,HashUtil.hash(downUrl+name), flow, downUrl, name);
    }

    /**
     * A new notification is always created and shown, even for a key that is already downloading.
     * For example, two requests for the same URL with no header give the same key. The first
     * starts a thread and gets a mapUrl entry; the second gets only an nfUrl entry. On DOWNLOAD_OK
     * both are handled, and the second just logs a null thread and is cancelled.
     */
    public void startDown(Context ctx,String mDownFile,boolean flow, String downUrl, String name){
        synchronized (updateHandler) {
            int nd = newNotificationId();
            DownloadNotification notification = new DownloadNotification(ctx, nd);
            notification.updateNotification(ctx, mDownFile, "当前有文件正在下载", "开始下载");
            // The check runs before the put below, so the new notification does not match its own
            // key.
            if(!isDownUrl(mDownFile)){
                FileDownloadThread mDownFileThread = new FileDownloadThread(ctx,
                        updateHandler, downUrl, flow,
                        StoragePaths.getApkDir(ctx) + mDownFile, name);
                new Thread(mDownFileThread).start();
                // The thread is started while the lock is held. Its first message therefore waits
                // in handleMessage until this entry and the nfUrl entry exist.
                mapUrl.put(notification, mDownFileThread);
            }
            nfUrl.put(notification, mDownFile);
        }
    }

    // Picks an unused notification id, falling back to 100 after ten collisions.
    private int newNotificationId(){
        // Candidate ids fall in 0 to 9999.
        Random random = new Random();
        for(int i=0;i<10;i++){
            int nd = random.nextInt(10000);
            if(!integerHashSet.contains(nd)){
                integerHashSet.add(nd);
                return nd;
            }
        }
        return 100;
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        // Deprecated callback, only logged; requests are handled in onStartCommand.
        Log.i("service","onStart");
        super.onStart(intent, startId);
    }

}
