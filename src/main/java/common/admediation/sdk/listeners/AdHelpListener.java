/*
 * Declares Activity-based hooks for initializing an SDK, then setting up, loading and showing
 * content, and exiting the game.
 */
package common.admediation.sdk.listeners;

import android.app.Activity;

public interface AdHelpListener {

    void doInitPTSDK(Activity context, ADInitListener adInitListener);

    void doInitPTInter(Activity context, AdListenner adListenner);

    void doLoadPTInter(Activity context);

    void doShowPTInter(Activity context);

    /*退出*/
    void doExitGame(Activity context);
}
