/*
 * Static helpers over the primary external storage directory.
 */
package com.bridetra.alone.ssp.wanzhuan;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储状态和目录。
 */
public class FileUtils {
    public static boolean isSdCardMounted() {
        // True only for the fully mounted read-write state; read-only media returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getExternalStorageDir() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static void createRootDir(String path) {
        // mkdirs also creates any missing parent directories and leaves an existing directory as
        // it is.
        new File(path).mkdirs();
    }

    public static void createDir(String path) {
        new File(path).mkdirs();
    }

    /**
     * @return 存储根目录的可用字节数
     */
    public static long getFreeSpace() {
        // Counts the bytes this app may use, which can be less than the raw free space.
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
