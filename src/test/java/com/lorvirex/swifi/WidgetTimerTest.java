/*
 * Drives the widget's plus, minus and timer buttons through AndroidHost and checks the local
 * broadcasts, Wi-Fi and widget progress bar that follow. The tests show a 1200-second step, a
 * default of 7200, and a stopped timer kept between 1200 and 18000 seconds, while steps on a
 * running timer start from the time left.
 */
package com.lorvirex.swifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.lorvirex.swifi.constants.TimerAction;
import com.lorvirex.swifi.services.TimerService;
import com.lorvirex.swifi.timer.TimerState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTimerTest {
	private final AndroidHost host = new AndroidHost();

	@Before
	public void placeWidget() {
		host.placeWidget();
	}

	private void tap(int viewId, int times) {
		for (int i = 0; i < times; i++) host.tap(viewId);
	}

	private int extra(TimerAction action, String name) {
		// Gives -1 when the extra is missing. If no such broadcast was sent, last returns null and
		// this call throws.
		return host.last(action).getIntExtra(name, -1);
	}

	private ProgressBar progress() {
		return host.widget().findViewById(R.id.progress);
	}

	@Test
	public void plusAndMinusStepTheStoppedTimerWithinItsLimits() {
		host.tap(R.id.plus_button);
		// The default 7200 plus one step of 1200.
		assertEquals(8400, extra(TimerAction.STATUS, "TotalSeconds"));
		tap(R.id.minus_button, 2);
		// Two steps down from 8400.
		assertEquals(6000, extra(TimerAction.STATUS, "TotalSeconds"));
		tap(R.id.minus_button, 5);
		// Four taps reach 1200, and the fifth leaves it there.
		assertEquals(1200, extra(TimerAction.STATUS, "TotalSeconds"));
		tap(R.id.plus_button, 15);
		// Fifteen steps up from 1200 would pass 18000, which is where it stops.
		assertEquals(18000, extra(TimerAction.STATUS, "TotalSeconds"));
	}

	@Test
	public void timerTapStartsTheCountdownWithWifiOff() {
		host.tap(R.id.timer);
		assertEquals(7200, extra(TimerAction.START, "TotalSeconds"));
		assertFalse(host.wifiOn());
		assertEquals(View.VISIBLE, progress().getVisibility());
		host.waitSeconds(2);
		assertEquals(7198, extra(TimerAction.TICK, "RemainingSeconds"));
		// While the timer runs, the bar stays full.
		assertEquals(progress().getMax(), progress().getProgress());
	}

	@Test
	public void pauseTurnsWifiOnAndStopsTheTicksUntilResumed() {
		host.tap(R.id.timer);
		host.waitSeconds(1);
		host.tap(R.id.timer);
		assertEquals(7199, extra(TimerAction.PAUSE, "RemainingSeconds"));
		assertTrue(host.wifiOn());
		assertEquals(0, progress().getProgress());
		int sent = host.broadcasts.size();
		host.waitSeconds(2);
		// No broadcast at all is sent while paused.
		assertEquals(sent, host.broadcasts.size());

		host.tap(R.id.timer);
		assertEquals(7199, extra(TimerAction.RESUME, "RemainingSeconds"));
		assertFalse(host.wifiOn());
		host.waitSeconds(1);
		assertEquals(7198, extra(TimerAction.TICK, "RemainingSeconds"));
	}

	@Test
	public void plusAndMinusWhileRunningSnapTheTimeLeft() {
		host.tap(R.id.timer);
		host.waitSeconds(1);
		host.tap(R.id.plus_button);
		host.waitSeconds(1);
		// Plus snapped 7199 up to 8400, one second before this tick.
		assertEquals(8399, extra(TimerAction.TICK, "RemainingSeconds"));
		host.tap(R.id.minus_button);
		host.waitSeconds(1);
		// Minus snapped 8399 down to 7200.
		assertEquals(7199, extra(TimerAction.TICK, "RemainingSeconds"));
	}

	@Test
	public void stepsWhileRunningFollowTheTimeLeftNotTheTimeSet() {
		tap(R.id.plus_button, 9);
		host.tap(R.id.timer);
		// Nine plus taps set 18000; 1300 seconds later, 16700 are left.
		host.waitSeconds(1300);
		host.tap(R.id.plus_button);
		host.waitSeconds(1);
		// Plus snapped the 16700 left up to 16800.
		assertEquals(16799, extra(TimerAction.TICK, "RemainingSeconds"));

		tap(R.id.minus_button, 12);
		// Twelve minus taps take 16799 down to 2400; 1500 seconds later, 900 are left.
		host.waitSeconds(1500);
		host.tap(R.id.minus_button);
		host.waitSeconds(1);
		// Minus below the first step leaves 900 as it was, and the countdown goes on.
		assertEquals(899, extra(TimerAction.TICK, "RemainingSeconds"));
		assertFalse(host.wifiOn());
	}

	@Test
	public void aSecondStartReplacesTheRunningCountdown() {
		host.tap(R.id.timer);
		host.waitSeconds(1);
		host.app.startService(new Intent(host.app, TimerService.class).setAction(TimerAction.START.name()).putExtra("TotalSeconds", 1200));
		host.settle();
		int sent = host.broadcasts.size();
		host.waitSeconds(1);
		// Only one TICK arrives, so the first countdown no longer ticks.
		assertEquals(sent + 1, host.broadcasts.size());
		assertEquals(1199, extra(TimerAction.TICK, "RemainingSeconds"));
	}

	@Test
	public void finishedTimerTurnsWifiOnAndCanStartAgain() {
		tap(R.id.minus_button, 5);
		host.tap(R.id.timer);
		// Five minus taps set 1200, so this wait ends the countdown.
		host.waitSeconds(1200);
		assertEquals(1200, extra(TimerAction.FINISH, "TotalSeconds"));
		assertTrue(host.wifiOn());
		assertEquals(View.INVISIBLE, progress().getVisibility());

		int sent = host.broadcasts.size();
		host.tap(R.id.minus_button);
		// Minus on the finished timer sends no broadcast.
		assertEquals(sent, host.broadcasts.size());
		host.tap(R.id.timer);
		assertEquals(sent + 1, host.broadcasts.size());
		// A tap starts it again from the 1200 set earlier.
		assertEquals(1200, extra(TimerAction.START, "TotalSeconds"));
	}

	@Test
	public void statusReportsTheTimerState() {
		host.app.startService(new Intent(host.app, TimerService.class).setAction(TimerAction.STATUS.name()));
		host.settle();
		assertEquals(TimerState.STOPPED, host.last(TimerAction.STATUS).getSerializableExtra("timerState"));
		// While stopped, the time left is the set time.
		assertEquals(7200, extra(TimerAction.STATUS, "RemainingSeconds"));

		host.tap(R.id.timer);
		host.waitSeconds(1);
		host.app.startService(new Intent(host.app, TimerService.class).setAction(TimerAction.STATUS.name()));
		host.settle();
		assertEquals(TimerState.RUNNING, host.last(TimerAction.STATUS).getSerializableExtra("timerState"));
		assertEquals(7199, extra(TimerAction.STATUS, "RemainingSeconds"));

		host.tap(R.id.timer);
		host.app.startService(new Intent(host.app, TimerService.class).setAction(TimerAction.STATUS.name()));
		host.settle();
		assertEquals(TimerState.PAUSED, host.last(TimerAction.STATUS).getSerializableExtra("timerState"));
	}
}
