/*
 * Checks the app's setup under Robolectric: the application context and crash reporting at start,
 * the placed widget's clock and button wiring, and WifiReceiver turning Wi-Fi on.
 */
package com.lorvirex.swifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lorvirex.swifi.application.Swifi;
import com.lorvirex.swifi.broadcastReceivers.WifiReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private final AndroidHost host = new AndroidHost();

	@Test
	public void appStartKeepsTheContextAndStartsCrashReporting() {
		assertSame(host.app, Swifi.getAppContext());
		// The stubbed crash reporter logs one line per start, so one line means it started once.
		assertEquals(1, ShadowLog.getLogsForTag("CrashReporting").size());
	}

	@Test
	public void placedWidgetShowsTheClockAndItsButtonsSendTheirTaps() {
		View widget = host.placeWidget();
		Bitmap clock = ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.clock)).getDrawable()).getBitmap();
		assertEquals(160, clock.getWidth());

		int[] buttons = {R.id.plus_button, R.id.minus_button, R.id.timer};
		String[] actions = {"plusTapped", "minusTapped", "snoozeTapped"};
		for (int i = 0; i < buttons.length; i++) {
			widget.findViewById(buttons[i]).performClick();
			// Only idle, not settle, so the started service stays queued for the check below and
			// is not run.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(actions[i], shadowOf(host.app).getNextStartedService().getAction());
		}
	}

	@Test
	public void wifiReceiverTurnsWifiOn() {
		((WifiManager) host.app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		assertFalse(host.wifiOn());
		// An explicit intent, delivered by settle along with any services it starts.
		host.app.sendBroadcast(new Intent(host.app, WifiReceiver.class));
		host.settle();
		assertTrue(host.wifiOn());
	}
}
