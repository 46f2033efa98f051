/*
 * Sets a public key and starts TalkingDataGA analytics, tagged by device country, before running
 * the base activity's setup.
 */
package org.cocos2dx.cpp_empty_test;

import com.tendcloud.tenddata.TalkingDataGA;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity{
	public final static String SENDERID = "YOUR_SENDER_ID";
	public final static String GAME_SD_FOLDER = "TJ_GOO";
	@Override
	public void initOther(){
        	m_base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		String country = getResources().getConfiguration().locale.getCountry();
		// The channel joins "google_" with the locale's country code, for example "google_US".
		TalkingDataGA.init(getApplicationContext(), "YOUR_TALKINGDATA_APP_ID", "google_" + country);
		super.initOther();
	}
}
