/*
 * Thin static access to named private SharedPreferences files. Each call looks the file up by
 * name, and the platform caches one instance per name.
 */
package common.es.com.mpextcommon;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写 file 所名的 SharedPreferences
 */
public class SPUtil {

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String file, String key, String def) {
        return sp(context, file).getString(key, def);
    }

    /**
     * Returns def when the key is absent.
     */
    public static long getLong(Context context, String file, String key, long def) {
        return sp(context, file).getLong(key, def);
    }

    public static void putLong(Context context, String file, String key, long value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // it sees the new value before the write completes.
        sp(context, file).edit().putLong(key, value).apply();
    }
}
