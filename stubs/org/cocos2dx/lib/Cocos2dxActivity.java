/*
 * Stand-in for the cocos2d-x engine's activity, which no registry serves. It holds only what this
 * app's code uses: no renderer, no native code and no billing. The public key is only held.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";

    /** The running activity. */
    public static Cocos2dxActivity s_activityInstance;

    protected String m_base64EncodedPublicKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s_activityInstance = this;
        initOther();
    }

    /** Engine set-up that follows the game's own; subclasses call it last. */
    public void initOther() {
        Log.i(TAG, "initOther");
    }

    public void setPushToken(String token) {
        Log.i(TAG, "push token: " + token);
    }
}
