/*
 * Robolectric tests for AdJsonParser, using the JSON files in stubs/ssp and strings built in the
 * test. parseResponse reads a config answer into an AdResponse with a DspConfig. As it parses, it
 * also stores per-channel timeouts and switches, which AdTimeoutConfig reads back.
 * parseResponseData and parseViewData read an ad answer into ViewData. Missing or malformed JSON
 * gives null, except a well-formed answer whose data is not an object, which keeps its code and
 * has a null config.
 */
package com.bridetra.alone.ssp.wanzhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.bridetra.alone.ssp.data.ViewData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdJsonParserTest {
    private final Context c = RuntimeEnvironment.getApplication();

    private static String ssp(String file) throws Exception {
        // Paths are relative to the working directory the tests run in.
        return Files.readString(Paths.get("stubs/ssp", file));
    }

    /** A channel's array: show type t has app id p+t, key p+"k" and limit time t+6 seconds. */
    private static String channel(String p, String types) {
        StringBuilder b = new StringBuilder();
        for (char t : types.toCharArray()) {
            // For p "w" and types "01" this builds
            // [{"show_type":"0","dsp_app_id":"w0","dsp_app_key":"wk","dsp_limit_time":6},{…"1","w1","wk",7}];
            // t - '0' turns the digit character into its number.
            b.append(b.length() == 0 ? "[" : ",").append("{\"show_type\":\"").append(t).append("\",\"dsp_app_id\":\"")
                    .append(p).append(t).append("\",\"dsp_app_key\":\"").append(p).append("k\",\"dsp_limit_time\":")
                    .append(t - '0' + 6).append('}');
        }
        return b + "]";
    }

    @Test
    public void readsTheServersAnswers() throws Exception {
        AdResponse config = AdJsonParser.parseResponse(c, ssp("config.json"));
        DspConfig d = config.getDspConfig();
        // keepTimes is compared through its toString, so "[5,10]" depends on how that list prints.
        assertEquals(List.of(0, "stand-in SSP config", 1, 1, "[5,10]", "standin-token", "hm-key-standin", "ks-key-standin"),
                List.of(config.getCode(), config.getMsg(), d.getAppStatus(), d.getUserStatus(), d.getKeepTimes().toString(),
                        d.getOneKeyToken(), d.getHemediaAppKey(), d.getKsyunAppKey()));
        AdResponse ad = AdJsonParser.parseResponseData(ssp("ad.json"));
        ViewData v = ad.getViewData();
        assertEquals(List.of(0, "Stand-in own ad", "Tap to download the stand-in game", "game.apk"),
                List.of(ad.getCode(), v.getTitle(), v.getDes(), AdJsonParser.parseGameInfo(v.getApk()).getDownUrl()));
        assertEquals("ok", AdJsonParser.parseMessage(ssp("report.json")));
    }

    @Test
    public void showTypesTimeoutsAndSwitches() throws Exception {
        // hemedia and ksyun are switched on first, so the asserts below show that the parse turns
        // them off.
        AdTimeoutConfig.save(c, "hemedia", true);
        AdTimeoutConfig.save(c, "ksyun", true);
        DspConfig d = AdJsonParser.parseResponse(c, "{\"code\":0,\"data\":{\"dsp\":{\"wanzhuan\":" + channel("w", "0124")
                + ",\"guangd\":" + channel("g", "01234") + ",\"yezi\":" + channel("y", "0124") + ",\"hemedia\":[]}}}").getDspConfig();
        // Show type 0 fills the plain app id, 1 the block id, 2 splash, 3 native and 4 video; each
        // key getter returns p + "k".
        assertEquals(List.of("w0", "w1", "w2", "w4", "g0", "g1", "g2", "g3", "g4", "gk", "y0", "y1", "y2", "y4", "yk"),
                List.of(d.getWanzhuanAppId(), d.getWanzhuanBlockAppId(), d.getWanzhuanSplashAppId(), d.getWanzhuanVideoAppId(),
                        d.getGuangdAppId(), d.getGuangdBlockAppId(), d.getGuangdSplashAppId(), d.getGuangdNativeAppId(),
                        d.getGuangdVideoAppId(), d.getGuangdAppKey(), d.getYeziAppId(), d.getYeziBlockAppId(),
                        d.getYeziSplashAppId(), d.getYeziVideoAppId(), d.getYeziAppKey()));
        long[] ms = new long[11];
        String[] keys = {"WZblock", "WZsplash", "WZvideo", "GDblock", "GDsplash", "GDnative", "GDvideo", "YZblock", "YZsplash", "YZvideo", "HC"};
        for (int i = 0; i < keys.length; i++) {
            ms[i] = AdTimeoutConfig.getTimeout(c, keys[i]);
        }
        // Each timeout is dsp_limit_time in milliseconds. Block type 1 gives 1 + 6 = 7 s = 7000,
        // splash 8000, native 9000 and video 4 + 6 = 10000. HC reads 5000 although hemedia's array
        // is empty.
        assertEquals("[7000, 8000, 10000, 7000, 8000, 9000, 10000, 7000, 8000, 10000, 5000]", java.util.Arrays.toString(ms));
        // Channels with entries end up on. hemedia, with an empty array, and ksyun, absent from
        // the JSON, end up off even though both were saved as on above.
        assertEquals(List.of(true, true, true, false, false), List.of(AdTimeoutConfig.isChannelEnabled(c, "wanzhuan"),
                AdTimeoutConfig.isChannelEnabled(c, "guangd"), AdTimeoutConfig.isChannelEnabled(c, "yezi"),
                AdTimeoutConfig.isChannelEnabled(c, "hemedia"), AdTimeoutConfig.isChannelEnabled(c, "ksyun")));
    }

    @Test
    public void missingOrBrokenJson() {
        // A null input, truncated JSON, an empty string and text that is not JSON all give null
        // rather than throwing.
        assertNull(AdJsonParser.parseResponse(c, null));
        assertNull(AdJsonParser.parseResponse(c, "{\"code\":0,"));
        assertNull(AdJsonParser.parseViewData(""));
        assertNull(AdJsonParser.parseViewData("not json"));
        // A valid answer with no data still gives a response, but its ViewData is null.
        assertNull(AdJsonParser.parseResponseData("{\"code\":0}").getViewData());
        assertNull(AdJsonParser.parseResponseData("{]"));
        assertNull(AdJsonParser.parseDspConfig(c, null));
        // Here data is a string, not an object: the code is kept and only the config is null.
        AdResponse r = AdJsonParser.parseResponse(c, "{\"code\":0,\"data\":\"broken\"}");
        assertEquals(0, r.getCode());
        assertNull(r.getDspConfig());
    }
}
