/*
 * Tests the static proxies of UparpuTouchAdHelper on a started app. Each test opens an SspServer,
 * runs ADHelpersTest.launch() and clears the log. It then calls a proxy, drains the main looper
 * with idle(), and checks the Umeng event lines, the ad dialog's text, toasts and dialogs. An ad
 * counts as clicked when its message view is tapped, and as closed once its dialog is dismissed.
 */
package common.admediation.sdk;

import static com.torvono.ad.ADHelpersTest.logs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.bridetra.alone.ssp.SspServer;
import com.torvono.ad.ADHelpersTest;

import common.es.com.ext.adcommon.CommonHelper;
import common.es.com.mpextcommon.SDKUtils;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// What a game calls on the mediation helper after the app's start.
@RunWith(RobolectricTestRunner.class)
public class UparpuTouchAdHelperTest {
    private SspServer server;

    @Before
    public void start() throws Exception {
        server = new SspServer(RuntimeEnvironment.getApplication());
        ADHelpersTest.launch();
        // Cleared after launch, so ev() finds only the events this test causes.
        ShadowLog.reset();
    }

    @After
    public void stop() {
        server.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean ev(String id) {
        // The trailing space makes the id match whole, so ev("event_uparpu_Inter") does not match
        // an "event_uparpu_InterRequest ..." line.
        return logs("Umeng").stream().anyMatch(m -> m.startsWith("onEvent " + id + " "));
    }

    private static void has(String... ids) {
        for (String id : ids) {
            // The id is used as the failure message, so it names the event that is missing.
            assertTrue(id, ev(id));
        }
    }

    private static String text(Dialog d) {
        // AdViews.dress gives every ad view the android.R.id.message id and an "[AD] " prefix,
        // which the expected texts include.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void ptInterstitialShownThroughWanzhuan() {
        UparpuTouchAdHelper.requestInterProxy();
        // The dialog is read here before any idle(), so this interstitial opens inside
        // requestInterProxy itself, while its show event is logged only after idle().
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("[AD] Uniplay interstitial wz-block-standin", text(d));
        idle();
        has("event_pt_InterShow");
        // The click and close events must wait for the tap and the dismiss.
        assertFalse(ev("event_pt_InterClicked") || ev("event_pt_InterClose"));
        d.findViewById(android.R.id.message).performClick();
        has("event_pt_InterClicked");
        d.dismiss();
        idle();
        has("event_pt_InterClose");
    }

    @Test
    public void uparpuInterstitialLoadShowClickClose() {
        UparpuTouchAdHelper.requestInterProxy();
        // Not ready until the looper runs the load answer.
        assertFalse(UparpuTouchAdHelper.isInterReadyProxy());
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("[AD] UpArpu interstitial b5c8f1a2b3d4e6", text(d));
        has("event_uparpu_InterRequest", "event_uparpu_InterLoadSuccess", "event_uparpu_InterShow");
        d.findViewById(android.R.id.message).performClick();
        has("event_uparpu_InterClicked");
        d.dismiss();
        idle();
        has("event_uparpu_InterClose");
        // Readiness stays false after the close, yet showInterProxy still opens a new dialog.
        assertFalse(UparpuTouchAdHelper.isInterReadyProxy());
        UparpuTouchAdHelper.showInterProxy();
        idle();
        assertNotSame(d, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void uparpuRewardedVideoLoadPlayRewardClose() {
        UparpuTouchAdHelper.requestVideoProxy();
        idle();
        has("event_uparpu_videoRequest", "event_uparpu_videoLoadSuccess");
        assertTrue(UparpuTouchAdHelper.isVideoReadyProxy());
        UparpuTouchAdHelper.showVideoProxy();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("[AD] UpArpu rewarded video b5c8f1a2b3d4e7", text(d));
        has("event_uparpu_videoShow");
        // Ready was true before showVideoProxy and is false after it, so showing takes the loaded
        // video.
        assertFalse(UparpuTouchAdHelper.isVideoReadyProxy());
        d.findViewById(android.R.id.message).performClick();
        has("event_uparpu_videoClicked");
        d.dismiss();
        idle();
        has("event_uparpu_videoClose");
        assertTrue(logs("mpextlog>").contains("onRewardedVideoAdClosed-->true"));
    }

    @Test
    public void exitProxyGoesThroughAdHelpersExit() {
        UparpuTouchAdHelper.exitProxy();
        // The same two-step exit as the back key: a toast on the first call, the dialog on the
        // second.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        UparpuTouchAdHelper.exitProxy();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void unityMessageAndToast() {
        UparpuTouchAdHelper.UnitySendMessageProxy("GameManager", "OnVideoReward", "1");
        // The log was cleared in start(), so get(0) is the first Unity line.
        assertEquals("UnitySendMessage GameManager OnVideoReward 1", logs("Unity").get(0));
        UparpuTouchAdHelper.showToastProxy("奖励已发放");
        idle();
        assertEquals("奖励已发放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uparpuInterSkippedWhenOffOrRegionBlocked() throws Exception {
        String country = Locale.getDefault().getCountry();
        // The locale's country must be non-empty, or "XX," + country would add only an empty entry
        // to the block list.
        assertFalse(country.isEmpty());
        assertFalse(uparpuRequested("do_request_u_ad", false));
        assertFalse(uparpuRequested("block_regions", "XX," + country));
        // The off switch, or the locale's country in block_regions, stops the request, while a
        // list without that country lets it through.
        assertTrue(uparpuRequested("block_regions", "XX"));
    }

    private static boolean uparpuRequested(String key, Object value) throws Exception {
        // Each call starts again from the asset config with one key changed, so the three cases do
        // not add up.
        JSONObject cfg = new JSONObject(SDKUtils.getAssetString(RuntimeEnvironment.getApplication()));
        CommonHelper.parseJson(cfg.put(key, value).toString());
        ShadowLog.reset();
        UparpuTouchAdHelper.requestInterProxy();
        idle();
        return ev("event_uparpu_InterRequest");
    }
}
