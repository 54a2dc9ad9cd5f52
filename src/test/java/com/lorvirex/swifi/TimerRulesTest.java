/*
 * Checks two timer rules directly: TimerService.snapToMultiple, and CountdownTimerBase's callbacks
 * while the main looper's clock is moved by hand.
 */
package com.lorvirex.swifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvirex.swifi.services.TimerService;
import com.lorvirex.swifi.services.WidgetTimerMode;
import com.lorvirex.swifi.timer.CountdownTimerBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimerRulesTest {

	@Test
	public void snapToMultipleMovesToTheNextOrPreviousStep() {
		// UP gives the next multiple above and DOWN the one below, even from a multiple. So 120
		// goes to 140 or 100, while 121 goes up to 140 and 139 down to 120.
		assertEquals(20, TimerService.snapToMultiple(7, 20, WidgetTimerMode.UP));
		assertEquals(140, TimerService.snapToMultiple(120, 20, WidgetTimerMode.UP));
		assertEquals(100, TimerService.snapToMultiple(120, 20, WidgetTimerMode.DOWN));
		assertEquals(140, TimerService.snapToMultiple(121, 20, WidgetTimerMode.UP));
		assertEquals(120, TimerService.snapToMultiple(139, 20, WidgetTimerMode.DOWN));
	}

	@Test
	public void countdownPausesResumesTakesANewTimeAndFinishes() {
		final List<String> events = new ArrayList<>();
		CountdownTimerBase countdown = new CountdownTimerBase(3000, 1000) {
			@Override public void onTick(int remainingSeconds) { events.add("tick " + remainingSeconds); }
			@Override public void onPause(int remainingSeconds) { events.add("pause " + remainingSeconds); }
			@Override public void onResume(int remainingSeconds) { events.add("resume " + remainingSeconds); }
			@Override public void onFinish() { events.add("finish"); }
		};
		countdown.start();
		// After one second, 2000 ms are left, so the first tick reports 2.
		runFor(1);
		countdown.pause();
		// The second pause is ignored, so only one pause event is recorded.
		countdown.pause();
		assertTrue(countdown.isPaused());
		runFor(5);
		countdown.resume();
		// The new time counts from the next tick: 4000 less one interval gives tick 3, then 2 and
		// 1, and the fourth tick finishes.
		countdown.setTimeRemaining(4000);
		runFor(10);
		countdown.pause();
		// A pause after finishing is ignored, so the timer does not count as paused.
		assertFalse(countdown.isPaused());
		assertEquals(Arrays.asList("tick 2", "pause 2", "resume 2", "tick 3", "tick 2", "tick 1", "finish"), events);
	}

	private static void runFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
