/*
 * Switches Wi-Fi on or off through the WifiManager from Swifi's application context, which must
 * already be set.
 */
package com.lorvirex.swifi.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.lorvirex.swifi.application.Swifi;

public class WifiUtil {
	public static void setWifiEnabled(boolean enabled) {
		WifiManager wifiManager = (WifiManager) Swifi.getAppContext().getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(enabled);
	}

}
