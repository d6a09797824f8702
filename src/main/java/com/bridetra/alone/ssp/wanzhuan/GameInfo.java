/*
 * A mutable holder filled field by field through setters. Only the download URL has a getter, and
 * AdReporter resolves it against the server URL before starting a download.
 */
package com.bridetra.alone.ssp.wanzhuan;

/**
 * 广告中推广的 APK 信息。
 */
public class GameInfo {
    private String icon, gameId, name, downUrl, packageName, versionCode, versionName, fileName, gameDesc;
    private long size;

    /**
     * May be relative, because AdReporter.download resolves it against the server base URL.
     */
    public String getDownUrl() { return downUrl; }

    public void setIcon(String icon) { this.icon = icon; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public void setName(String name) { this.name = name; }
    public void setDownUrl(String downUrl) { this.downUrl = downUrl; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setSize(long size) { this.size = size; }
    public void setVersionCode(String versionCode) { this.versionCode = versionCode; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setGameDesc(String gameDesc) { this.gameDesc = gameDesc; }
}
