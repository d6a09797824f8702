/*
 * Tests CommonHelper's static config: the getters after initData reads the app's asset config, and
 * the defaults when a key or the whole config is missing. It also covers the show-interval checks,
 * which compare now with times kept through SPUtil under "mpext", and the ad_mode switch. config()
 * replaces the parsed JSON with a given text. setTime() plants a timestamp to put a check on
 * either side of its limit.
 */
package common.es.com.ext.adcommon;

import static org.junit.Assert.*;

import android.content.Context;

import common.es.com.mpextcommon.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonHelperTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private long time(String key) {
        // Returns 0 when the key was never written.
        return SPUtil.getLong(app, "mpext", key, 0);
    }

    private void setTime(String key, long t) {
        SPUtil.putLong(app, "mpext", key, t);
    }

    private void config(String json) {
        // Both statics are reset before parsing, so only json decides what the getters return.
        CommonHelper.sJSONObject = null;
        CommonHelper.sContext = app;
        CommonHelper.parseJson(json);
    }

    @Test
    public void initDataReadsAssetConfig() {
        CommonHelper.sJSONObject = null;
        assertTrue(CommonHelper.initData(app));
        assertEquals("DK", CommonHelper.getMChannel());
        assertEquals("torvono_demo", CommonHelper.getMGameid());
        assertEquals("5c8f1a2b3d4e5f6a7b8c9d0e", CommonHelper.getUMENGKEY());
        assertEquals("torvono_demo", CommonHelper.getUMENGChannel());
        assertEquals("a5c8f1a2b3d4e5", CommonHelper.getUAppid());
        assertEquals("b5c8f1a2b3d4e6", CommonHelper.getUInterId());
        assertEquals("b5c8f1a2b3d4e7", CommonHelper.getUVideoId());
        assertEquals("b5c8f1a2b3d4e8", CommonHelper.getUBannerId());
        assertEquals("10001", CommonHelper.getPTInterId());
        assertTrue(CommonHelper.canDoUparpu() && CommonHelper.canShowUpInter() && CommonHelper.canShowUpVideo()
                && CommonHelper.canShowTPInter());
        assertFalse(CommonHelper.canShowUpBanner() || CommonHelper.isUBannerShowTop());
        assertEquals(0, CommonHelper.getUVideoEndShowInter());
        assertEquals(30, CommonHelper.getLongBykey("u_inter_show_interval"));
        assertEquals(30, CommonHelper.getIntBykey("u_video_show_interval"));
        assertTrue(CommonHelper.isAutoMode());
    }

    @Test
    public void missingKeyOrNoConfigGivesDefaults() {
        // null and "{}" give the same defaults. Ints default to -1 but longs default to 0.
        for (String json : new String[]{null, "{}"}) {
            config(json);
            assertEquals("", CommonHelper.getStrBykey("m_channal"));
            assertEquals(-1, CommonHelper.getIntBykey("u_banner_topMargin"));
            assertFalse(CommonHelper.getBoolBykey("pt_inter_show"));
            assertEquals(0, CommonHelper.getLongBykey("u_inter_show_interval"));
        }
    }

    @Test
    public void showIntervalRules() {
        config("{}");
        long now = System.currentTimeMillis();
        // With an empty config, the inter limit lies between 179 s and 181 s after the last show.
        setTime("SPU_LAST_SHOW_INTERTIME", now - 179_000);
        assertFalse(CommonHelper.isTime2ShowUInter());
        setTime("SPU_LAST_SHOW_INTERTIME", now - 181_000);
        assertTrue(CommonHelper.isTime2ShowUInter());
        // Stamps the inter show time near now, so the check fails again, and
        // isUInterShowed_ADD(1000) then makes it pass.
        CommonHelper.isUInterShowed();
        assertFalse(CommonHelper.isTime2ShowUInter());
        CommonHelper.isUInterShowed_ADD(1000);
        assertTrue(CommonHelper.isTime2ShowUInter());

        setTime("SPU_LAST_SHOW_INTERTIME", 0);
        setTime("SPU_LAST_SHOW_VIDEOTIME", 12345);
        CommonHelper.isUBannerShowed();
        assertFalse(CommonHelper.isTime2ShowUBanner());
        // Setting the banner time to 0 makes the banner due at once and leaves the video time of
        // 12345 untouched.
        CommonHelper.resetUBannerShowed();
        assertEquals(0, time("SPU_LAST_SHOW_BANNERTIME"));
        assertTrue(CommonHelper.isTime2ShowUBanner());
        assertEquals(12345, time("SPU_LAST_SHOW_VIDEOTIME"));
        // Both inter times end within 1 s of now minus 5000 ms. SPU_LAST_SHOW_INTERTIME was 0
        // before the banner calls, so one of those calls rewrote it.
        for (String key : new String[]{"SPU_LAST_SHOW_INTERTIME", "SPU_LAST_SHOW_INTERTIME_PT"}) {
            assertEquals(System.currentTimeMillis() - 5000, time(key), 1000);
        }
    }

    @Test
    public void autoMode() {
        config("{}");
        // A missing ad_mode counts as auto, and so does "AUTO", while "manual" turns auto mode
        // off.
        assertTrue(CommonHelper.isAutoMode());
        config("{\"ad_mode\":\"AUTO\"}");
        assertTrue(CommonHelper.isAutoMode());
        config("{\"ad_mode\":\"manual\"}");
        assertFalse(CommonHelper.isAutoMode());
    }
}
