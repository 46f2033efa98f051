/*
 * Base class for analytics providers. It stores configuration, tracking switches and user profile
 * values. Almost every hook and tracking method only logs "does not implement", so subclasses
 * override the methods they support. setInfo reads JSON options that set the tracking flags, debug
 * mode and log level. onCreate must run before isInitialized reports true. The one-argument and
 * three-argument tracking overloads delegate to the two-argument versions, so a subclass that
 * overrides only those still receives every call.
 */
package com.minelor.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONObject;

public class Analytics {
	/**
	 * Last object given to setInfo. It may be null.
	 */
	protected JSONObject _info;
	protected String _channel ;
	protected String _bundleID ;

	/**
	 * Levels are ordered. A message of level L prints only when _logLevel >= L and debug mode is
	 * on.
	 */
	public static final int LogLevelNone = 0;
	public static final int LogLevelError = 1;
	public static final int LogLevelWarn = 2;
	public static final int LogLevelInfo = 3;
	public static final int LogLevelDebug = 4;
	public static final int LogLevelVerbose = 5;

	protected boolean _initialized = false;
	protected Activity _activity = null;
	protected boolean _debugMode = false;
	protected String _currency = "USD";
	/**
	 * Debug (4) is below Verbose (5), so VLog output such as "does not implement setUserID" stays
	 * hidden until the level is raised to 5.
	 */
	protected int _logLevel = LogLevelDebug;
    protected boolean _trackPurchaseEnabled = true;
    protected boolean _trackStandardEventEnabled = false;
    protected boolean _trackCustomerEventEnabled = false;
    protected String _userID = "";
    protected String _gender = "m";
    protected int _age = 0;
    protected int _level = 0;

	public Activity getActivity() { return _activity; }
	public void setActivity(Activity activity) {
		_activity = activity;
	}

	public void setInfo(JSONObject info) {
		_info = info;
		if (info != null) {
			Object jsonValue;

			String strTrackOption;
			// The value is converted with toString, so non-string JSON values also work. Flags are
			// found by substring: "TP,TC" turns on purchase and customer events and turns off
			// standard events.
			jsonValue = info.opt("_TrackOption");
			strTrackOption = jsonValue == null ? null : jsonValue.toString();
			// For this provider, purchase tracking is on when the option is absent or contains
			// "TP". The other two flags are always on, whatever the option says.
			if (this.getName().equals("AnalyticsAmazon")) {
				// special case for AnalyticsAmazon
				_trackPurchaseEnabled = strTrackOption == null || strTrackOption.contains("TP");
				_trackStandardEventEnabled = true;
				_trackCustomerEventEnabled = true;
			} else {
				// For other providers, an absent option keeps the current flags. The defaults are
				// purchase on and the other two off.
				if (strTrackOption != null) {
					_trackPurchaseEnabled = strTrackOption.contains("TP");
					_trackStandardEventEnabled = strTrackOption.contains("TS");
					_trackCustomerEventEnabled = strTrackOption.contains("TC");
				}
			}

			// When "_Debug" is missing, the current value is kept.
			boolean boolValue = info.optBoolean("_Debug", _debugMode);
			if (boolValue != _debugMode) {
				_debugMode = boolValue;
			}

			// Any int is accepted without a range check. A value of 0 (None) silences every gated
			// logger.
			int intValue = info.optInt("_LogLevel", _logLevel);
			if (intValue != _logLevel) {
				_logLevel = intValue;
			}
		}
	}

	public JSONObject getInfo() {
		return _info;
	}

	public String getChannel() {
		return _channel;
	}

	public void setChannel(String channel) {
		this._channel = channel;
	}

	public String getBundleID() {
		return _bundleID;
	}

	public boolean isInitialized() {
		return _initialized;
	}

    public boolean isTrackPurchaseEnabled() {
        return this._trackPurchaseEnabled;
    }
    
    public void setTrackPurchaseEnabled(boolean enabled) {
        this._trackPurchaseEnabled = enabled;
    }
    
    public boolean isTrackStandardEventEnabled() {
        return this._trackStandardEventEnabled;
    }
    
    public void setTrackStandardEventEnabled(boolean enabled) {
        this._trackStandardEventEnabled = enabled;
    }
    
    public boolean isTrackCustomerEventEnabled() {
        return this._trackCustomerEventEnabled;
    }
    
    public void setTrackCustomerEventEnabled(boolean enabled) {
        this._trackCustomerEventEnabled = enabled;
    }
    
    public String getUserID() {
        return _userID;
    }
    
    public void setUserID(String userID) {
        VLog("does not implement setUserID(String:)");
        // The base class only stores the value. Subclasses override this to forward it to their
        // SDK.
        this._userID = userID;
    }
    
    public String getGender() {
        return _gender;
    }
    
    public void setGender(String gender) {
        VLog("does not implement setGender(String:)");
        this._gender = gender;
    }
    
    public void setAge(int age) {
        VLog("does not implement setAge(int:)");
        this._age = age;
    }
    
    public int getAge() {
        return this._age;
    }
    
    public void setLevel(int level) {
        VLog("does not implement setUserLevel(int:)");
        this._level = level;
    }
    
    public int getLevel() {
        return this._level;
    }
    
    public void setExistingUser(boolean isExistingUser) {
        VLog("does not implement setExistingUser(boolean:)");
    }
    
    public void setDebugMode(boolean isDebugMode) {
        VLog("does not implement setDebugMode(boolean:)");
        this._debugMode = isDebugMode;
    }
    
    public boolean isDebugMode() {
        return this._debugMode;
    }

    public void setCurrency(String currency) {
        this._currency = currency;
    }

    public String getCurrency() {
        return _currency;
    }

    public void setLogLevel(int logLevel) {
        VLog("does not implement setLogLevel(int:)");
        this._logLevel = logLevel;
    }

    public int getLogLevel() {
        return _logLevel;
    }

	public String getName() {
		// The name of the runtime subclass. It is used in log prefixes and in setInfo's provider
		// check, so renaming a subclass changes both.
		return getClass().getSimpleName();
	}

	public String getVersion() {
		return "unknown";
	}

	public void onCreate(Activity activity) {
		setActivity(activity);
		// This is the only place _initialized becomes true.
		_initialized = true;
	}

	public void onStart() {
		VLog("does not implement onStart()");
	}

	public void onStop() {
		VLog("does not implement onStop()");
	}

	public void onResume() {
		VLog("does not implement onResume()");
	}

	public void onPause() {
		VLog("does not implement onPause()");
	}

	public boolean onBackPressed() {
		VLog("does not implement onBackPressed()");
		// false means the back press was not consumed.
		return false;
	}

	public void onDestroy() {
		VLog("does not implement onDestroy()");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Unlike the other defaults, this logs through Log.d directly, regardless of debug mode or
		// log level.
		Log.d(getName(), getName() + " does not implement onActivityResult(requestCode:int, resultCode:int, data:Intent)");
	}

	public void trackEvent(String eventName) {
		this.trackEvent(eventName, null);
	}

	public void trackEvent(String eventName, HashMap<String, Object> parameters) {
		DLog("does not implement logEvent(String:" + eventName + ", Hashtable:" + parameters + ")");
	}

	public void trackEvent(String eventName,
			HashMap<String, Object> parameters, double valueToSum) {
		// valueToSum is discarded, then the call goes to the two-argument overload.
		DLog("does not implement logEvent(String:" + eventName
				+ ", Hashtable:" + parameters + ", double:" + valueToSum
				+ ") discard valueToSum");
		this.trackEvent(eventName, parameters);
	}

	public void trackTimedEventBegin(String eventName) {
		this.trackTimedEventBegin(eventName, null);
	}

	public void trackTimedEventBegin(String eventName, HashMap<String, Object> parameters) {
		DLog("does not implement logTimedEventBegin(String:" + eventName
				+ ", Hashtable:" + parameters + ")");
	}

	public void trackTimedEventEnd(String eventName) {
		this.trackTimedEventEnd(eventName, null);
	}

	public void trackTimedEventEnd(String eventName, HashMap<String, Object> parameters) {
		DLog("does not implement logTimedEventEnd(String:" + eventName
				+ ", Hashtable:" + parameters + ")");
	}

	public void trackPurchase(String productID, String productName,
			double unitPrice, int quantity, String transactionID) {
		DLog("does not implement logPurchase(productID:String, productName:String, unitPrice:double, quantity:int, transactionID:String)");
	}

	public void trackError(String eventName, String message, Throwable exception) {
		DLog("does not implement logError(eventName:String, message:String, excpetion:Throwable)");
	}

	public String getUID(String provider) {
		DLog("does not implement getUID");
		// An empty string signals that this provider has no UID.
		return "";
	}

	public String getCustomerUID(String whichSDK) {
		DLog("does not implement getCustomerUID");
		return "";
	}

	public void setCustomerUID(String receiveSDK, String uid) {
		DLog("does not implement setCustomerUID");
	}

	public void setServerID(String serverID) {
		DLog("does not implement setServerID");
	}

	protected String android_imei_data="";

	protected String android_id_data="";

	public void setAndroidImeiData(String androidImeiData) {
		this.android_imei_data = androidImeiData;
	}

	public void setAndroidIDData(String androidIDData) {
		this.android_id_data = androidIDData;
	}

	public String getAndroidImeiData(){return android_imei_data;}

	public String getAndroidIdData(){return android_id_data;}

	protected void ALog(String message) {
		// Goes through AnalyticsLogger with the provider name as a prefix. No level or debug check
		// is applied here.
		AnalyticsLogger.ALog("[" + getName() + "] " + message);
	}

	protected final String TAG = "TGTS";

    protected void VLog(String message) {
        // Both conditions must hold. With the default level and debug off, nothing prints.
        if (_logLevel >= LogLevelVerbose && _debugMode)
            Log.v(TAG, "[" + getName() + "] " + message);
    }

    protected void DLog(String message) {
        if (_logLevel >= LogLevelDebug && _debugMode)
            Log.d(TAG, "[" + getName() + "] " + message);
    }

    protected void ILog(String message) {
        if (_logLevel >= LogLevelInfo && _debugMode)
            Log.i(TAG, "[" + getName() + "] " + message);
    }

    protected void WLog(String message) {
        if (_logLevel >= LogLevelWarn && _debugMode)
            Log.w(TAG, "[" + getName() + "] " + message);
    }

    protected void ELog(String message) {
        if (_logLevel >= LogLevelError && _debugMode)
            Log.e(TAG, "[" + getName() + "] " + message);
    }
    
    protected void ELog(String message, Exception e) {
        if (_logLevel >= LogLevelError && _debugMode)
            Log.e(TAG, "[" + getName() + "] " + message, e);
    }

	/**
	 * Builds "<userID>_<timestamp>_<random>", or "<timestamp>_<random>" when userID is null or
	 * empty. The timestamp has 17 digits, down to milliseconds, in zero-offset time. An example
	 * result is "u7_<17 digits>_48213".
	 */
	protected static String generateRandomTransactionID(String userID) {
		// generate a random transaction ID
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		// always use GMT+0
		df.setTimeZone(TimeZone.getTimeZone("Etc/GMT+0"));
		String dateString = df.format(new Date());

		// Math.random() lies in [0, 1), so multiplying by 1e6 and truncating gives 0 to 999999.
		// The number is not zero-padded, so its length varies.
		int randomNumber = (int) (Math.random() * 1e6);
		String transactionID;
		if (userID == null || userID.length() == 0) {
			transactionID = dateString + "_" + randomNumber;
		} else {
			transactionID = userID + "_" + dateString + "_" + randomNumber;
		}

		return transactionID;
	}
}
