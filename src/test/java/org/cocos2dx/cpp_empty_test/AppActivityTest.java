/*
 * Launches AppActivity under a German locale and checks that it becomes the engine's current
 * activity and that TalkingData is set up before the engine's initOther runs.
 */
package org.cocos2dx.cpp_empty_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    @Config(qualifiers = "de-rDE")
    public void launchSetsUpAnalyticsThenEngine() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertSame(activity, Cocos2dxActivity.s_activityInstance);
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Exactly two lines are expected under these tags, with the analytics init first; the
            // channel ends in the device country, so de-rDE gives google_DE.
            if (item.tag.equals("TalkingDataGA") || item.tag.equals("Cocos2dxActivity")) {
                logs.add(item.msg);
            }
        }
        assertEquals(2, logs.size());
        assertEquals("init appId=YOUR_TALKINGDATA_APP_ID channel=google_DE", logs.get(0));
        assertEquals("initOther", logs.get(1));
    }
}
