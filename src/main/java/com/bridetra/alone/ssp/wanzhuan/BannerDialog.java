/*
 * A plain Dialog subtype that gives banner dialogs their own type for ViewCache and BannerUtils.
 */
package com.bridetra.alone.ssp.wanzhuan;

import android.app.Dialog;
import android.content.Context;

/**
 * 自有 banner 的对话框。
 */
public class BannerDialog extends Dialog {
    public BannerDialog(Context context) {
        super(context);
    }
}
