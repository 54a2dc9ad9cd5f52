/*
 * Opens the main screen with an AndroidHost in place and checks its progress bar before and after
 * one second of countdown.
 */
package com.lorvirex.swifi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lorvirex.swifi.constants.TimerAction;
import com.lorvirex.swifi.services.TimerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void mainScreenShowsTheTimeLeft() {
		AndroidHost host = new AndroidHost();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the STATUS request from onCreate, whose reply sets 7200.
		host.settle();
		// The bar is the container's second child.
		ProgressBar full = (ProgressBar) ((ViewGroup) main.findViewById(R.id.progress_container)).getChildAt(1);
		assertEquals(7200, full.getProgress());

		host.app.startService(new Intent(host.app, TimerService.class).setAction(TimerAction.START.name()));
		host.settle();
		// One TICK later, the bar shows that TICK's RemainingSeconds.
		host.waitSeconds(1);
		assertEquals(7199, full.getProgress());
	}
}
