/*
 * Wraps one status-bar notification for showing download progress and results, identified by the
 * id given at construction. The constructor builds a NotificationCompat.Builder with default
 * title, text, ticker and the static smallIcon. Each update method changes fields on that same
 * builder and reposts it under the same id, so later calls keep what earlier calls set. smallIcon
 * must be assigned before an instance is created, because the constructor is the only place that
 * reads it.
 */
package com.bridetra.alone.ssp.wanzhuan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class DownloadNotification {
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private int notificationId;
    public static int smallIcon;

    public DownloadNotification(Context context, int id) {
        this.notificationId = id;

        try {
            this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(context);

            // The initial content intent wraps an empty Intent; setClickIntent later replaces it
            // on the same builder.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), 0))
                    .setWhen(System.currentTimeMillis()).setOngoing(false).setDefaults(Notification.DEFAULT_LIGHTS)
                    .setContentTitle("下载中")
                    .setContentText("当前有文件正在下载")
                    .setTicker("开始下载")
                    .setSmallIcon(smallIcon);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(context, e);
        }
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void updateNotification(Context context, String title, String text, String ticker) {
        notificationBuilder.setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis());
        notificationManager.notify(notificationId, notificationBuilder.getNotification());
    }

    public void showDownloading() {
        notificationBuilder.setContentTitle("正在下载")
                .setContentText("进度:")
                .setTicker("开始下载");
        notificationManager.notify(notificationId, notificationBuilder.getNotification());
    }

    /**
     * Reposts with only the ticker reset, leaving title and text as earlier calls left them.
     */
    public void updateTicker() {
        notificationBuilder.setTicker("开始下载");
        notificationManager.notify(notificationId, notificationBuilder.getNotification());
    }


    public void showFinished(String text, String ticker) {
        notificationBuilder.setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setTicker(ticker);
        // Auto-cancel makes a tap dismiss the finished notification; the title set earlier is
        // kept, since only text, time and ticker change here.
        notificationBuilder.setAutoCancel(true);
        notificationManager.notify(notificationId, notificationBuilder.getNotification());
    }

    public void updateText(String text) {
        notificationBuilder.setContentText(text)
                .setWhen(System.currentTimeMillis());
        notificationManager.notify(notificationId, notificationBuilder.getNotification());
    }

    public void cancel() {
        // Removes the posted notification but keeps the builder, so any later update method posts
        // it again under the same id.
        notificationManager.cancel(notificationId);
    }

    public void setClickIntent(PendingIntent pendingIntent) {
        notificationBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, notificationBuilder.getNotification());
    }
}
