/*
 * Drives GCMIntentService through Robolectric with hand-built push intents. Registration intents
 * should pass only a real registration id on to the running activity as a push token, and messages
 * should become notifications only while the app's process counts as background. Each case runs
 * the service through deliver, then inspects shadowed logs, notifications and activity-manager
 * state.
 */
package com.minelor.gameofolympus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.cpp_empty_test.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    private final ShadowActivityManager activities =
            shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

    /**
     * A null key leaves the intent without extras, which is how receive sends a push that has no
     * message.
     */
    private void deliver(String action, String key, String value) {
        Intent intent = new Intent(action);
        if (key != null) {
            intent.putExtra(key, value);
        }
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
        // IntentService handles the intent on its own worker looper, so every looper is idled;
        // without this, onHandleIntent would not have run before the assertions.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    private void receive(String message) {
        // The text travels Base64-encoded under the extra "message", so the service is expected to
        // decode it before showing it.
        deliver("com.google.android.c2dm.intent.RECEIVE", message == null ? null : "message",
                message == null ? null : Base64.encodeToString(message.getBytes(), Base64.DEFAULT));
    }

    private void topTask(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, "Main");
        activities.setTasks(Collections.singletonList(task));
    }

    private void appImportance(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = context.getPackageName();
        process.importance = importance;
        activities.setProcesses(Collections.singletonList(process));
    }

    /**
     * Collects what Cocos2dxActivity.setPushToken writes, showing exactly which tokens reached the
     * activity.
     */
    private List<String> pushTokenLogs() {
        List<String> tokens = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxActivity")) {
            if (item.msg.startsWith("push token: ")) {
                tokens.add(item.msg);
            }
        }
        return tokens;
    }

    @Test
    public void registrationHandsTokenToActivity() {
        // Setting up the activity makes Cocos2dxActivity.s_activityInstance non-null, so the
        // service has an activity to hand the token to.
        Robolectric.buildActivity(AppActivity.class).setup();
        // The base service routes the unregistered extra to onUnregistered and the error extra to
        // onError; one service log per call and no token are expected.
        deliver("com.google.android.c2dm.intent.REGISTRATION", "unregistered", "tok-0");
        deliver("com.google.android.c2dm.intent.REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
        assertEquals(2, ShadowLog.getLogsForTag("GCMIntentService").size());
        assertTrue(pushTokenLogs().isEmpty());

        deliver("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "tok-1");
        assertEquals(Collections.singletonList("push token: tok-1"), pushTokenLogs());
    }

    @Test
    public void messageInBackgroundPostsNotification() {
        // Since Android 5.0 the task list holds only the app's own task.
        topTask(context.getPackageName());
        // With the app's own package on top but its process cached, notifications are still
        // expected.
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // The id is read first so the test does not depend on its starting value; two messages
        // land at id and id + 1, so the second does not replace the first.
        int id = GCMIntentService.m_id;
        receive("Zeus calls");
        receive("Second");

        Notification first = notifications.getNotification(id);
        assertEquals("Zeus calls", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Notification.FLAG_AUTO_CANCEL, first.flags & Notification.FLAG_AUTO_CANCEL);
        Intent open = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, open.getFlags());
        assertEquals("Second", notifications.getNotification(id + 1)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void noNotificationInForegroundOrWithoutMessage() {
        // This message arrives before any process importance is set, and the next carries no
        // message extra; neither may post.
        receive("game on top");
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        receive(null);
        assertEquals(0, notifications.size());
    }
}
