/*
 * Loads the bundled ad configuration file from the app's assets as one UTF-8 string.
 */
package common.es.com.mpextcommon;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SDKUtils {
    /** assets 里的广告配置文件 */
    private static final String CONFIG_FILE = "mpext_config.json";

    /**
     * Any failure, a missing file included, is logged and returns an empty string, so callers
     * cannot tell a missing file from an empty one.
     */
    public static String getAssetString(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int readSize;
            // Copies the asset in 1 KB chunks until read signals the end.
            while ((readSize = in.read(buff)) > 0) {
                out.write(buff, 0, readSize);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            LogUtil.e("mpextlog>", "[getAssetString] read " + CONFIG_FILE + " error[" + e.getMessage() + "]");
            return "";
        } finally {
            // Runs in finally, so the asset stream is closed on both the success and failure
            // paths; an error while closing is only printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
