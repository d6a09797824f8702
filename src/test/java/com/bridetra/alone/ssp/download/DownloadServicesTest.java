/*
 * Robolectric tests for DownloadServices. Each test starts the service with a url extra, then
 * watches the APK folder, the notifications and the activities started. apkFile recomputes where a
 * download lands: the md5 of the url followed by the Content-Disposition value, or by an empty
 * string when there is none. A full download ends with an install intent and no notification left.
 * An unreachable host, or a body shorter than its Content-Length, ends with a failure
 * notification, and for the short body no file is kept. The last test checks the storage folder
 * layout.
 */
package com.bridetra.alone.ssp.download;

import static com.bridetra.alone.ssp.BrideTraAdSDKTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bridetra.alone.ssp.BrideTraAdSDK;
import com.bridetra.alone.ssp.SspServer;
import com.bridetra.alone.ssp.wanzhuan.StoragePaths;
import com.sun.net.httpserver.HttpHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServicesTest {
    /**
     * The whole header value, not only the file name inside it, goes into the md5 that names the
     * saved file.
     */
    private static final String DISPOSITION = "attachment; filename=\"game.apk\"";
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private static String md5(String s) throws Exception {
        // Formats the digest as 32 lowercase hex digits, padded with leading zeros: a digest whose
        // first byte is 0x0a still gives 32 characters starting with "0a".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    private static byte[] apk() throws IOException {
        return Files.readAllBytes(Paths.get("stubs/ssp/game.apk"));
    }

    /** Sends game.apk with the given Content-Length and headers (name, value, ...). */
    private static HttpHandler apk(long length, String... headers) {
        return x -> {
            // headers come as name, value pairs, so the loop steps by 2; an odd count would index
            // past the end and throw.
            for (int i = 0; i < headers.length; i += 2) {
                x.getResponseHeaders().add(headers[i], headers[i + 1]);
            }
            // The declared length need not match the bytes written, which lets a test send a body
            // shorter than it promises.
            x.sendResponseHeaders(200, length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(apk());
            }
        };
    }

    private String url(String path) {
        // setOnline(true) comes before getServerUrl, so the url points at the address SspServer
        // listens on.
        BrideTraAdSDK.getInstance().setOnline(true, app);
        return BrideTraAdSDK.getInstance().getServerUrl() + path;
    }

    private File apkFile(String url, String name) throws Exception {
        // The expected saved file is APK folder + md5(url + name) + ".apk", where name is the
        // Content-Disposition value or "".
        return new File(StoragePaths.getApkDir(app), md5(url + name) + ".apk");
    }

    private void download(String url) {
        // create() then startCommand(0, 1) runs onCreate and onStartCommand with the url extra;
        // the tests then poll, because the download finishes later.
        Robolectric.buildService(DownloadServices.class, new Intent().putExtra("url", url)).create().startCommand(0, 1);
    }

    private List<String> texts() {
        List<String> t = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Each notification becomes "ticker|text", the form the asserts compare.
            t.add(n.tickerText + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return t;
    }

    @Test
    public void downloadsTheApkThenStartsTheInstaller() throws Exception {
        try (SspServer s = new SspServer(app)) {
            String url = url("game.apk");
            File f = apkFile(url, "");
            download(url);
            // Polls up to about 10 seconds for the file without idling the looper; the await below
            // is what idles it.
            for (int i = 0; i < 400 && !f.exists(); i++) {
                Thread.sleep(25);
            }
            assertEquals(List.of("开始下载|当前有文件正在下载"), texts());
            // await idles the looper each round, letting the service's main-thread work run until
            // it starts the installer.
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(List.of(Intent.ACTION_VIEW, Uri.fromFile(f), "application/vnd.android.package-archive"),
                    List.of(install.getAction(), install.getData(), install.getType()));
            assertArrayEquals(apk(), Files.readAllBytes(f.toPath()));
            // Once the installer has started, no notification is left.
            assertEquals(List.of(), texts());
        }
    }

    @Test
    public void namedWrongLengthAndUnreachableDownloads() throws Exception {
        // Nothing listens on port 1 of the loopback address, so the connection fails and the
        // service shows a failure notification.
        download("http://127.0.0.1:1/game.apk");
        // Waits for the first notification whose text ends with the full-width exclamation mark
        // that both failure texts end with.
        await(() -> !texts().isEmpty() && texts().get(0).endsWith("！"));
        assertEquals(List.of("下载失败|文件下载失败！"), texts());
        try (SspServer s = new SspServer(app)) {
            // short.apk promises 100 bytes more than it sends; named.apk sends the exact length
            // along with a Content-Disposition header.
            s.on("/short.apk", apk(apk().length + 100)).on("/named.apk", apk(apk().length, "Content-Disposition", DISPOSITION));
            download(url("short.apk"));
            await(() -> texts().contains("下载失败|文件校验错误！"));
            assertTrue(texts().toString(), texts().contains("下载失败|文件校验错误！"));
            // A download that fails the length check leaves no file behind.
            assertFalse(apkFile(url("short.apk"), "").exists());
            String named = url("named.apk");
            download(named);
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            // With the header present, the saved name is md5(url + header value).
            assertEquals(Uri.fromFile(apkFile(named, DISPOSITION)), shadowOf(app).getNextStartedActivity().getData());
            assertArrayEquals(apk(), Files.readAllBytes(apkFile(named, DISPOSITION).toPath()));
            // The first request gets the old disposition, and any request with a Range header gets
            // a different file name, so the name changes once the download continues by range.
            s.on("/renamed.apk", x -> apk(apk().length, "Accept-Ranges", "bytes", "Content-Disposition",
                    x.getRequestHeaders().containsKey("Range") ? "attachment; filename=\"new.apk\"" : DISPOSITION).handle(x));
            download(url("renamed.apk")); // renamed on the server between its ranges: the download ends as failed
            // The check-error notification is counted rather than looked up, because the one from
            // short.apk is still listed.
            await(() -> Collections.frequency(texts(), "下载失败|文件校验错误！") == 2);
            assertEquals(2, Collections.frequency(texts(), "下载失败|文件校验错误！"));
        }
    }

    @Test
    public void storageFoldersExistUnderTheRoot() {
        String root = StoragePaths.getRootDir(app);
        List<String> dirs = List.of(StoragePaths.getApkDir(app), StoragePaths.getResDir(app), StoragePaths.getLogDir(app),
                StoragePaths.getFileDir(app), StoragePaths.getSplashDir(app));
        // Every folder sits directly under the root, and each path ends with a slash.
        assertEquals(List.of(root + "/APK/", root + "/dm_res/", root + "/LOG/", root + "/File/", root + "/splash/"), dirs);
        for (String d : dirs) {
            // The test creates none of these folders, so they must exist once their getters have
            // run.
            assertTrue(d, new File(d).isDirectory());
        }
    }
}
