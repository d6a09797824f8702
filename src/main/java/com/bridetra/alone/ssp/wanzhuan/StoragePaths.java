package com.bridetra.alone.ssp.wanzhuan;

import android.content.Context;

/**
 * 存储路径管理类。
 * <p>
 * 统一管理广告 SDK 使用的各类本地存储路径，
 * 包括 APK 缓存、资源文件、日志、闪屏等目录。
 */
public class StoragePaths {

    /**
     * 获取根目录路径，优先使用外部存储。
     *
     * @param ctx Context 上下文
     * @return 根目录路径
     */
    public static String getRootDir(Context ctx) {
        String root;
        if (FileUtils.isSdCardMounted()) {
            root = FileUtils.getExternalStorageDir() + "/BrideTraAd";
            FileUtils.createRootDir(root);
        } else {
            root = ctx.getCacheDir().getPath();
        }
        return root;
    }

    /**
     * 获取 APK 存储目录，不存在则自动创建。
     *
     * @param ctx Context 上下文
     * @return APK 存储目录路径
     */
    public static String getApkDir(Context ctx) {
        String dir = getRootDir(ctx) + "/APK/";
        FileUtils.createDir(dir);
        return dir;
    }

    /**
     * 获取资源文件存储目录，不存在则自动创建。
     *
     * @param ctx Context 上下文
     * @return 资源文件目录路径
     */
    public static String getResDir(Context ctx) {
        String dir = getRootDir(ctx) + "/dm_res/";
        FileUtils.createDir(dir);
        return dir;
    }

    /**
     * 获取日志存储目录，不存在则自动创建。
     *
     * @param ctx Context 上下文
     * @return 日志存储目录路径
     */
    public static String getLogDir(Context ctx) {
        String dir = getRootDir(ctx) + "/LOG/";
        FileUtils.createDir(dir);
        return dir;
    }

    /**
     * 获取文件存储目录，不存在则自动创建。
     *
     * @param ctx Context 上下文
     * @return 文件存储目录路径
     */
    public static String getFileDir(Context ctx) {
        String dir = getRootDir(ctx) + "/File/";
        FileUtils.createDir(dir);
        return dir;
    }

    /**
     * 获取闪屏存储目录，不存在则自动创建。
     *
     * @param ctx Context 上下文
     * @return 闪屏存储目录路径
     */
    public static String getSplashDir(Context ctx) {
        String dir = getRootDir(ctx) + "/splash/";
        FileUtils.createDir(dir);
        return dir;
    }
}
