/*
 * Decides whether ads may be requested by checking the device locale's country against a
 * comma-separated block list.
 */
package common.admediation.sdk;

import common.es.com.ext.adcommon.CommonHelper;
import common.es.com.mpextcommon.LogUtil;

import java.util.Locale;

public class ABCRequest {

    /**
     * 设备所在地区不在配置的屏蔽列表(block_regions, 逗号分隔)里时才可请求广告
     */
    public static boolean canReqByLocation() {
        // This is the locale's country setting, not a location fix; an empty country always allows
        // requests.
        String region = Locale.getDefault().getCountry();
        if (region.isEmpty()) {
            return true;
        }
        // Entries are trimmed and compared ignoring case, so a list of "us, CN" blocks the locale
        // countries US and CN.
        for (String blocked : CommonHelper.getStrBykey("block_regions").split(",")) {
            if (blocked.trim().equalsIgnoreCase(region)) {
                LogUtil.e("mpextlog>", "[location] region[" + region + "] is blocked, no request...");
                return false;
            }
        }
        return true;
    }
}
