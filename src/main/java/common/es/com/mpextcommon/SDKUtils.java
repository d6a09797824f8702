package common.es.com.mpextcommon;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class SDKUtils {
    /** assets 里的广告配置文件 */
    private static final String CONFIG_FILE = "mpext_config.json";

    public static String getAssetString(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("mpextlog>", "[getAssetString] read " + CONFIG_FILE + " error[" + e.getMessage() + "]");
            return "";
        }
    }
}
