/*
 * Stand-in for the TalkingData game analytics SDK, which no registry serves. It sends nothing and
 * only logs what it is given.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TalkingDataGA {
    public static void init(Context context, String appId, String channel) {
        Log.i("TalkingDataGA", "init appId=" + appId + " channel=" + channel);
    }
}
