package com.minelor.platformsdk;

import android.util.Log;

/**
 * Writes to the Android log every time, with no level or debug check.
 */
public class AnalyticsLogger {
	public static void ALog(String message) {
		Log.d("TGTS", message);
	}
}
