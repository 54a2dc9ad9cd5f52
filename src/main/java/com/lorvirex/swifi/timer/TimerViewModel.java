/*
 * Keeps one int for the main screen's binding, replaced by each broadcast given to update.
 */
package com.lorvirex.swifi.timer;

import android.content.Intent;

/**
 * The main screen's view of the timer: the seconds left as TimerService last broadcast them.
 */
public class TimerViewModel {

	private int progress;

	/** Takes RemainingSeconds, or TotalSeconds from a broadcast without it (START, FINISH). */
	public void update(Intent timerBroadcast) {
		// With neither extra, progress keeps its last value.
		progress = timerBroadcast.getIntExtra("RemainingSeconds", timerBroadcast.getIntExtra("TotalSeconds", progress));
	}

	public int getProgress() {
		return progress;
	}
}
