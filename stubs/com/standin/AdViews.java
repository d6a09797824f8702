// Part of the stand-ins for the outside SDKs (not a real SDK): the plain Dialog or View in which a stand-in ad "shows", and the main-looper posting they share.
package com.standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class AdViews {

    /** How long a splash ad stays before it dismisses itself. */
    public static final long SPLASH_MILLIS = 3000;

    private AdViews() {
    }

    /** Runs r later on the main looper (never inside the caller's call). */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }

    /** The ad itself: a text naming the SDK and the slot; a tap on it runs onClick. */
    public static TextView view(Context context, String text, Runnable onClick) {
        return dress(new TextView(context), text, onClick);
    }

    /** Makes v (a TextView, or an SDK view that is one) look like the ad named by text. */
    public static <T extends TextView> T dress(T v, String text, Runnable onClick) {
        v.setId(android.R.id.message);
        v.setText("[AD] " + text);
        v.setGravity(Gravity.CENTER);
        v.setPadding(48, 48, 48, 48);
        v.setOnClickListener(x -> onClick.run());
        return v;
    }

    /** Shows the ad as a Dialog: onShow once shown, onClick on a tap, onClose once dismissed. */
    public static Dialog dialog(Activity activity, String text, Runnable onShow, Runnable onClick, Runnable onClose) {
        Dialog d = new Dialog(activity);
        d.setContentView(view(activity, text, onClick));
        d.setOnShowListener(x -> onShow.run());
        d.setOnDismissListener(x -> onClose.run());
        d.show();
        return d;
    }

    /** Takes v off the screen if it is in a layout. */
    public static void remove(View v) {
        if (v != null && v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }
}
