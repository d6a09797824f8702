/*
 * Downloads one file over HTTP on a worker thread into a .tmp file beside the target path, and
 * renames it to .apk once complete. run calls downloadFile, which probes the URL once for its
 * length and range support. It then either streams the whole body or fetches 200 KiB ranges in a
 * loop until the temp file reaches that length. finishDownload then checks the result and sends
 * DOWNLOAD_OK or DOWNLOAD_FAILD to the Handler. Every message carries a bundle keyed by a hash of
 * url plus fileKey, so the receiver can tell downloads apart.
 */
package com.bridetra.alone.ssp.wanzhuan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bridetra.alone.ssp.download.DownloadServices;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

public class FileDownloadThread implements Runnable {
    private final static String TAG = "DownFileThread";
    private String tmpPath;
    private String apkPath;
    private boolean downloadComplete;
    /**
     * 200 MiB (209,715,200 bytes) that must stay free; it is checked before writing and, for
     * ranged downloads, again after subtracting the bytes still to fetch.
     */
    private long minFreeSpace = 200 * 1024 * 1024;
    private Context context;
    private String url;
    private Handler handler;
    private boolean isStopOnBlock;
    /**
     * Content-Length copied from the probe in downloadFile; a negative value marks an unknown size
     * and makes finishDownload skip its length check.
     */
    private int expectedLength;
    /**
     * This timestamp and lastProgressTime each limit their own message kind to one per 5 s; zero
     * means none has been sent yet.
     */
    private long lastRangeTime;
    private long lastProgressTime;
    private String fileKey;
    /**
     * Set by downloadRange when the Content-Disposition check fails; it ends the range loop.
     */
    private boolean fileChanged;

    public FileDownloadThread(Context context, Handler handler, String url, boolean isStopOnBlock,
                              String netPath, String fileKey) {
        AdLog.log(TAG, url);
        this.context = context;
        this.handler = handler;
        this.url = url;
        this.isStopOnBlock = isStopOnBlock;
        apkPath = netPath + ".apk";
        tmpPath = netPath + ".tmp";
        this.fileKey = fileKey;
    }

    @Override
    public void run() {
        try {
            downloadFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs after downloadFile returns or throws an IOException, turning downloadComplete and
        // the files on disk into the final message.
        finishDownload();
    }

    private void sendStatusMessage(int status, String obj) {
        Message msg = handler.obtainMessage(status, buildBundle(obj));
        handler.sendMessage(msg);
    }

    private void sendThrottledStatus(int status, String obj) {
        if (lastRangeTime <= 0 || System.currentTimeMillis() - lastRangeTime >= 5000) {
            lastRangeTime = System.currentTimeMillis();
            AdLog.log(TAG, "file req RANGE " + status);
            Message msg = handler.obtainMessage(status, buildBundle(obj));

            handler.sendMessage(msg);
        }
    }


    private void sendProgress(long position) {
        if (lastProgressTime <= 0 || System.currentTimeMillis() - lastProgressTime >= 5000) {
            lastProgressTime = System.currentTimeMillis();
            AdLog.log(TAG, "file req RANGE " + position);
            // Shows megabytes with two decimals. 5,242,880 bytes gives 524,288,000 / 1024 / 1024 =
            // 500, then 500 / 100.00 = 5.0. The max with 10486 makes 0.01 the smallest value
            // shown.
            Bundle b = buildBundle("已下载 " + Math.round(Math.max(position, 10486L) * 100 / 1024 / 1024) / 100.00
                    + "M");

            Message msg = handler.obtainMessage(DownloadServices.DOWNLOAD_UPDATE, b);
            handler.sendMessage(msg);
        }
    }

    private Bundle buildBundle(String o) {
        Bundle bundle = new Bundle();

        bundle.putString("url", HashUtil.hash(url + fileKey));
        bundle.putString("s", o);
        return bundle;
    }

    public String getApkPath() {
        // Null until downloadComplete has been set.
        if (downloadComplete) {
            return apkPath;
        } else {
            return null;
        }
    }

    private void finishDownload() {
        if (downloadComplete) {
            File tmp = new File(tmpPath);
            File file = new File(apkPath);
            if (tmp.exists()) {
                // A negative expected length means the size was unknown, so the temp file is
                // accepted as is; otherwise a length mismatch reports failure and deletes the temp
                // file.
                if (expectedLength >= 0) {
                    if (tmp.length() == expectedLength) {
                        tmp.renameTo(file);
                        sendStatusMessage(DownloadServices.DOWNLOAD_OK, "下载完成，请点击安装！");
                    } else {
                        sendStatusMessage(DownloadServices.DOWNLOAD_FAILD, "文件校验错误！");
                        tmp.delete();
                    }
                } else {
                    tmp.renameTo(file);
                    sendStatusMessage(DownloadServices.DOWNLOAD_OK, "下载完成，请点击安装！");
                }
            } else if (file.exists()) {
                sendStatusMessage(DownloadServices.DOWNLOAD_OK, "下载完成，请点击安装！");
            }
        } else {
            sendStatusMessage(DownloadServices.DOWNLOAD_FAILD, "文件下载失败！");
        }
    }

    private void downloadFile() throws IOException {
        try {
            File downloadFile = new File(apkPath);

            // An existing .apk skips the network entirely.
            if (downloadFile.exists()) {
                AdLog.log(TAG, "file exists " + apkPath);
                downloadComplete = true;
                return;
            }

            URL reqUrl = new URL(url);
            HttpURLConnection httpConn = null;
            // -2 remains when the probe response is not 200; -1 means a 200 response without
            // Content-Length.
            int originalSize = -2;
            String rangeType ;

            try {
                httpConn = (HttpURLConnection) reqUrl.openConnection();
                httpConn.setDoInput(true);
                httpConn.setUseCaches(false);
                httpConn.connect();
                rangeType = httpConn.getHeaderField("Accept-Ranges");
                // A missing Accept-Ranges header is treated like none, which forces a single
                // stream.
                if (rangeType == null) {
                    rangeType = "none";
                }

                if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Set<String> fields = httpConn.getHeaderFields().keySet();

                    for (String s : fields) {
                        AdLog.log(TAG,
                                "head  " + s + " = " + httpConn.getHeaderField(s));
                    }

                    originalSize = httpConn.getHeaderFieldInt("Content-Length", -1);
                } else {
                    AdLog.log(TAG, "getResponseCode " + httpConn.getResponseCode());
                }
            } catch (Exception e) {
                AdLog.log(TAG, "getFileSize " + e.getMessage());
                ErrorReporter.report(context, e);

                // Returning here leaves downloadComplete false, so finishDownload reports failure.
                return;
            }

            AdLog.log(TAG, "originalSize=" + originalSize);

            // A zero Content-Length counts as finished without creating a temp file.
            if (originalSize == 0) {
                downloadComplete = true;
                return;
            }

            RandomAccessFile tmpFile = null;

            try {
                tmpFile = new RandomAccessFile(tmpPath, "rw");
                AdLog.log(TAG, "tmp file init length " + tmpFile.length());
            } catch (FileNotFoundException e) {
                AdLog.log(TAG, "RandomAccessFile FileNotFoundException");
                return;
            } catch (IOException e) {
                AdLog.log(TAG, "RandomAccessFile IOException");
                return;
            }

            if (FileUtils.getFreeSpace() < minFreeSpace) {
                // downloadComplete stays false, so finishDownload sends a second failure message
                // after this one.
                sendStatusMessage(DownloadServices.DOWNLOAD_FAILD, "存储空间不足！");
                tmpFile.close();
                return;
            }

            expectedLength = originalSize;

            if (originalSize < 0) {
                // Unknown length: the temp file is truncated and the whole body is streamed from
                // the probe connection.
                tmpFile.setLength(0);
                downloadStream(httpConn.getInputStream(), tmpFile);
            } else {
                if ("none".equals(rangeType)) {
                    // Without range support, the probe body is written from offset 0 over whatever
                    // the temp file already holds.
                    downloadStream(httpConn.getInputStream(), tmpFile);
                } else {
                    long freeSpace = FileUtils.getFreeSpace();
                    // Space still needed is the full size minus the bytes already in the temp
                    // file. With 500 MiB free, a 350 MiB file and 100 MiB done, 250 MiB is
                    // available, which passes the 200 MiB floor.
                    long availableSpace = freeSpace - originalSize + tmpFile.length();
                    if (minFreeSpace > availableSpace) {
                        sendStatusMessage(DownloadServices.DOWNLOAD_FAILD, "存储空间不足！");
                        tmpFile.close();
                        return;
                    }

                    int size = originalSize;
                    // Seeking to the end makes range writes append. The probe connection is closed
                    // because each range opens its own.
                    tmpFile.seek(tmpFile.length());
                    httpConn.disconnect();

                    // A file renamed on the server ends the download; finishDownload then rejects its length.
                    while (!fileChanged && tmpFile.length() < originalSize) {
                        // Each pass requests the next chunk from the current temp length, so a
                        // pass that writes nothing simply retries the same range, with no limit on
                        // attempts.
                        downloadRange(reqUrl, 200 * 1024, size, tmpFile);
                    }

                    tmpFile.close();
                    downloadComplete = true;
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(context, e);
        }
    }

    /**
     * 分段下载
     *
     * @param reqUrl
     * @param increase
     */
    private void downloadRange(URL reqUrl, int increase, int originalSize, RandomAccessFile tmpFile) {
        try {
            // With no network and isStopOnBlock false, the pass sends a throttled pause message,
            // waits 5 s and returns so the loop tries again. With isStopOnBlock true, the request
            // is made anyway.
            if (!NetworkUtils.isNetworkConnected(context) && !isStopOnBlock) {
                sendThrottledStatus(DownloadServices.DOWNLOAD_UPDATE, "暂停下载！");

                try {
                    Thread.sleep(1000 * 5);
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.report(context, e);
                }
            } else {
                int start = (int) tmpFile.length();
                // Clamped to the file size: start 204,800 with increase 204,800 on a 300,000-byte
                // file requests bytes 204800-300000.
                int end = start + increase;

                if (end > originalSize) {
                    end = originalSize;
                }

                AdLog.log(TAG, "file req RANGE " + start + "-" + end);
                HttpURLConnection httpConn = null;

                try {
                    httpConn = (HttpURLConnection) reqUrl.openConnection();
                } catch (Exception e) {
                    AdLog.log(TAG, "DownFileThread" + e.getMessage());
                    ErrorReporter.report(context, e);
                }

                httpConn.setDoInput(true);
                httpConn.setUseCaches(false);
                // The RANGE property has to be set before getHeaderField, because reading a header
                // opens the connection, after which request properties can no longer change.
                httpConn.setRequestProperty("RANGE", "bytes=" + start + "-" + end);
                String fileName = httpConn.getHeaderField("Content-Disposition");
                if (null == fileName) {
                    fileName = "";
                }

                // The hashes are meant to match when Content-Disposition equals fileKey, with a
                // missing header counted as an empty string.
                if (!HashUtil.hash(url + fileName).equals(HashUtil.hash(url + fileKey))) {
                    tmpFile.setLength(0);
                    fileChanged = true;
                    httpConn.disconnect();
                    return;
                }

                byte[] buff = new byte[102400];
                int readSize;

                // Writes go to the file pointer, which the seek and earlier writes keep at the
                // end, so tmpFile.length() gives the next range start.
                while ((readSize = httpConn.getInputStream().read(buff)) > 0) {
                    try {
                        tmpFile.write(buff, 0, readSize);
                    } catch (Exception e) {
                        sendStatusMessage(DownloadServices.DOWNLOAD_FAILD, "文件读写错误");
                        AdLog.log(TAG, "DownFileThread" + e.getMessage());

                        try {
                            Thread.sleep(1000 * 5);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                            ErrorReporter.report(context, e1);
                        }

                        ErrorReporter.report(context, e);
                    }

                    sendProgress(tmpFile.length());
                }
                httpConn.disconnect();
            }
        } catch (Exception e) {
            // Any failure in the pass sends a throttled pause message and waits 5 s; the caller's
            // loop then re-requests from the current temp length.
            AdLog.log(TAG, "DownFileThread" + e.getMessage());
            sendThrottledStatus(DownloadServices.DOWNLOAD_UPDATE, "暂停下载！");

            try {
                Thread.sleep(1000 * 5);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
                ErrorReporter.report(context, e1);
            }

            ErrorReporter.report(context, e);
        }
    }

    /**
     * Sets downloadComplete only when the stream ends normally. A network loss with isStopOnBlock
     * false throws to mark the download incomplete. The finally block closes both the stream and
     * the file either way.
     */
    private void downloadStream(InputStream is, RandomAccessFile tmpFile) {
        try {
            byte[] buff = new byte[1024 * 100];
            int readSize;

            while ((readSize = is.read(buff)) > 0) {
                tmpFile.write(buff, 0, readSize);
                sendProgress(tmpFile.length());

                if (!NetworkUtils.isNetworkConnected(context) && !isStopOnBlock) {
                    throw new Exception();
                }
            }

            downloadComplete = true;
        } catch (Exception e) {
            downloadComplete = false;
        } finally {
            try {
                is.close();
                tmpFile.close();
            } catch (IOException e) {
                ErrorReporter.report(context, e);
            }
        }
    }
}
