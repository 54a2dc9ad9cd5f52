/*
 * Implements the countdown as one self-reposting Runnable. start, resume and each tick that leaves
 * time post it one interval ahead, while pause and cancel remove it. millisRemaining is shared by
 * all of them and is lowered only by ticks.
 */
package com.lorvirex.swifi.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown that can be paused and resumed, driven by a Handler on the main looper. It ticks
 * every countDownInterval with the whole seconds left and finishes when no time is left.
 */
public abstract class CountdownTimerBase {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final long countDownInterval;
	private long millisRemaining;
	private boolean paused;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Time is taken off before the check. With 3000 ms and a 1000 ms interval, the first
			// tick reports 2 and the third calls onFinish instead of onTick.
			millisRemaining -= countDownInterval;
			if (millisRemaining <= 0) {
				millisRemaining = 0;
				onFinish();
			} else {
				onTick(secondsRemaining());
				handler.postDelayed(this, countDownInterval);
			}
		}
	};

	public CountdownTimerBase(long millisInFuture, long countDownInterval) {
		this.millisRemaining = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	public void start() {
		paused = false;
		// Removing first keeps a repeated start from running two tick chains.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, countDownInterval);
	}

	/** Stops the ticks, keeping the time left; a finished or paused countdown is left as it is. */
	public void pause() {
		if (paused || millisRemaining <= 0) return;
		paused = true;
		handler.removeCallbacks(tick);
		onPause(secondsRemaining());
	}

	public void resume() {
		if (!paused) return;
		paused = false;
		onResume(secondsRemaining());
		// A full interval is waited again, so any part of an interval that passed before the pause
		// is not counted.
		handler.postDelayed(tick, countDownInterval);
	}

	/** Stops the ticks for good, with no callback. */
	public void cancel() {
		handler.removeCallbacks(tick);
	}

	public boolean isPaused() {
		return paused;
	}

	/** The countdown goes on from the given time, paused or not. */
	public void setTimeRemaining(long millis) {
		millisRemaining = millis;
	}

	private int secondsRemaining() {
		return (int) Math.ceil(millisRemaining / 1000.0);
	}

	public abstract void onTick(int remainingSeconds);

	public abstract void onPause(int remainingSeconds);

	public abstract void onResume(int remainingSeconds);

	public abstract void onFinish();
}
