/*
 * Closes a banner dialog; a null dialog throws NullPointerException.
 */
package com.bridetra.alone.ssp.wanzhuan;

public class BannerUtils {
    public static void dismissBanner(BannerDialog dialog) {
        dialog.dismiss();
    }
}
