/*
 * Handles push-service callbacks for the game. When the service registers, it passes the
 * registration id to the Cocos2dx activity as the push token. When a message arrives, onMessage
 * asks isApplicationBroughtToBackground whether the app's process is out of the foreground, and
 * only then calls generateNotification. That method decodes the Base64 "message" extra and posts a
 * notification that opens AppActivity. The static m_id counter gives each posted notification its
 * own id.
 */
package com.minelor.gameofolympus;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.List;

import org.cocos2dx.cpp_empty_test.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Receives GCM callbacks and shows a system notification for a push only while the app is not in
 * the foreground. In the foreground the push is just logged.
 */
public class GCMIntentService extends GCMBaseIntentService {
    /**
     * Shared by all instances. Each notification takes the current value and then increments it,
     * so ids run 1, 2, 3 and new pushes stack instead of replacing earlier ones.
     */
    public static int m_id = 1;
    /**
     * Sender id
     */
    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.v(GCMIntentService.class.getSimpleName(), "onError\ufffd\ufffd\ufffd\ufffd");

    }
    /**
     *
     * 收到推送消息后执行这个函数
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.v(GCMIntentService.class.getSimpleName(), "\ufffd\u0575\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd" + intent.toString());
        try{
            // Any exception thrown while building or posting the notification is printed and the
            // push is dropped, which keeps the service from crashing. One example is a null
            // "message" extra failing at b64.getBytes().
            if (isApplicationBroughtToBackground(context)) {
                generateNotification(context, intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.v(GCMIntentService.class.getSimpleName(), "onRegistered\u05e2\ufffd\ufffd\ufffd\ufffd\ufffd");
        // Reads the static activity instance, so that instance must be set before registration
        // completes.
        Cocos2dxActivity.s_activityInstance.setPushToken(registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.v(GCMIntentService.class.getSimpleName(), "onUnregistered\u05e2\ufffd\ufffd\u05e2\ufffd\ufffd");
    }

    @SuppressLint("NewApi")
    private static void generateNotification(Context context, Intent intent) {
        String b64 = intent.getStringExtra("message");
        // The extra holds Base64 text. The decoded bytes become a String in the platform default
        // charset.
        String message = new String(Base64.decode(b64.getBytes(), Base64.DEFAULT));
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, AppActivity.class);
        // When the notification is tapped, an existing AppActivity is brought back to the top
        // instead of a new copy being stacked.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Notification notification =new Notification.Builder(context).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).setWhen(System.currentTimeMillis())
                                    .setContentText(message).setSmallIcon(R.drawable.icon)
                                    .setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, 0)).setAutoCancel(true)
                                    .build();
        notificationManager.notify(m_id++, notification);
    }

    /**
     * Returns true only when the app's own process is found and its importance is not
     * IMPORTANCE_FOREGROUND.
     */
    public boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The app's own process is looked up by name; since Android 5.0 the task list holds only
        // the app's own tasks. A null list or a missing process counts as foreground, so no
        // notification is shown.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }

        return false;
    }
}
