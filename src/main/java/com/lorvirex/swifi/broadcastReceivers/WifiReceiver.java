/*
 * Turns Wi-Fi on for whatever broadcast it receives, without reading the intent's action or
 * extras.
 */
package com.lorvirex.swifi.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvirex.swifi.utils.WifiUtil;

public class WifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiUtil.setWifiEnabled(true);

    }
}
