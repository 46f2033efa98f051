/*
 * Checks Analytics through small subclasses and Robolectric's log capture. It covers how setInfo's
 * JSON switches the tracking flags, debug mode and log level, and when calls without an
 * implementation log under the TGTS tag. It also covers how the three-argument trackEvent reaches
 * the two-argument one, and the shape of generated transaction ids.
 */
package com.minelor.platformsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Empty, so it differs from Analytics only in its class name; the test below expects that
     * alone to turn standard and custom tracking on, so renaming it changes the results.
     */
    static class AnalyticsAmazon extends Analytics {
    }

    static class Tracker extends Analytics {
        String received;

        @Override
        public void trackEvent(String eventName, HashMap<String, Object> parameters) {
            received = eventName + parameters;
        }
    }

    /**
     * Order is purchase, standard, customer, matching the arrays asserted below.
     */
    private static boolean[] tracking(Analytics analytics) {
        return new boolean[] {analytics.isTrackPurchaseEnabled(),
                analytics.isTrackStandardEventEnabled(), analytics.isTrackCustomerEventEnabled()};
    }

    /**
     * The log is cleared after setInfo so that only lines written by the call itself are counted.
     */
    private static int logged(Analytics analytics, String json, Runnable call) throws Exception {
        analytics.setInfo(new JSONObject(json));
        ShadowLog.clear();
        call.run();
        return ShadowLog.getLogsForTag("TGTS").size();
    }

    @Test
    public void setInfoTrackOptions() throws Exception {
        Analytics analytics = new Analytics();
        analytics.setInfo(new JSONObject("{\"_TrackOption\":\"TP|TC\",\"_Debug\":true,\"_LogLevel\":2}"));
        // TP and TC switch on purchase and customer tracking while standard stays off; with no
        // _TrackOption, only purchase tracking is on.
        assertArrayEquals(new boolean[] {true, false, true}, tracking(analytics));
        assertTrue(analytics.isDebugMode());
        assertEquals(2, analytics.getLogLevel());

        Analytics defaults = new Analytics();
        defaults.setInfo(new JSONObject("{\"_Debug\":false}"));
        assertArrayEquals(new boolean[] {true, false, false}, tracking(defaults));

        // A null info clears getInfo but keeps the flags and log level from the last JSON.
        analytics.setInfo(null);
        assertNull(analytics.getInfo());
        assertArrayEquals(new boolean[] {true, false, true}, tracking(analytics));
        assertEquals(2, analytics.getLogLevel());
    }

    @Test
    public void amazonAlwaysTracksStandardAndCustomEvents() throws Exception {
        Analytics amazon = new AnalyticsAmazon();
        amazon.setInfo(new JSONObject("{}"));
        assertArrayEquals(new boolean[] {true, true, true}, tracking(amazon));
        amazon.setInfo(new JSONObject("{\"_TrackOption\":\"TS\"}"));
        assertArrayEquals(new boolean[] {false, true, true}, tracking(amazon));
    }

    @Test
    public void unimplementedCallsLogOnlyWithDebugAndLevel() throws Exception {
        Analytics analytics = new Analytics();
        Runnable trackEvent = () -> analytics.trackEvent("win");
        Runnable setUserID = () -> analytics.setUserID("42");
        // trackEvent needs debug mode and a log level of at least 4, setUserID needs at least 5,
        // and debug off silences both even at 5.
        assertEquals(1, logged(analytics, "{\"_Debug\":true,\"_LogLevel\":4}", trackEvent));
        assertEquals(0, logged(analytics, "{\"_Debug\":true,\"_LogLevel\":3}", trackEvent));
        assertEquals(0, logged(analytics, "{\"_Debug\":false,\"_LogLevel\":5}", trackEvent));
        assertEquals(0, logged(analytics, "{\"_Debug\":true,\"_LogLevel\":4}", setUserID));
        assertEquals(1, logged(analytics, "{\"_Debug\":true,\"_LogLevel\":5}", setUserID));

        analytics.setInfo(new JSONObject("{\"_Debug\":false,\"_LogLevel\":0}"));
        ShadowLog.clear();
        // ALog writes under TGTS with an "[Analytics] " prefix even with debug off and level 0,
        // while onActivityResult logs once under the Analytics tag.
        analytics.ALog("hello");
        analytics.onActivityResult(1, 2, null);
        assertEquals("[Analytics] hello", ShadowLog.getLogsForTag("TGTS").get(0).msg);
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").size());
    }

    @Test
    public void trackEventWithValueReachesTwoArgumentOverride() {
        Tracker tracker = new Tracker();
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("gold", 5);
        // The value 9.5 is dropped: the expected string holds only the name and the parameter map.
        tracker.trackEvent("buy", parameters, 9.5);
        assertEquals("buy{gold=5}", tracker.received);
    }

    @Test
    public void onCreateInitializesAndKeepsActivity() {
        // get() returns the activity without running its lifecycle, so Analytics.onCreate is
        // tested on its own.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Analytics analytics = new Analytics();
        assertFalse(analytics.isInitialized());
        analytics.onCreate(activity);
        assertTrue(analytics.isInitialized());
        assertSame(activity, analytics.getActivity());
    }

    @Test
    public void transactionIdIsUserUtcTimeAndNumber() throws Exception {
        String id = Analytics.generateRandomTransactionID("42");
        // For user 42 the 17-digit timestamp sits at indices 3 to 19, which substring(3, 20) takes
        // and parses as yyyyMMddHHmmssSSS in UTC to check it is under a minute old.
        assertTrue(id, id.matches("42_\\d{17}_\\d{1,6}"));
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long age = System.currentTimeMillis() - utc.parse(id.substring(3, 20)).getTime();
        assertTrue(age >= 0 && age < 60000);
        // A null or empty user leaves out both the user and its underscore.
        assertTrue(Analytics.generateRandomTransactionID(null).matches("\\d{17}_\\d{1,6}"));
        assertTrue(Analytics.generateRandomTransactionID("").matches("\\d{17}_\\d{1,6}"));
    }
}
