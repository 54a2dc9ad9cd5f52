/*
 * Plain constants with no fields; the tests compare them with the timerState extra of a STATUS
 * broadcast.
 */
package com.lorvirex.swifi.timer;

/**
 * Timer states as the services report them. STARTED, RESUMED and STATUS name the widget redraw
 * that follows a start, a resume or a status request.
 */
public enum TimerState {
	STOPPED,
	RUNNING,
	PAUSED,
	RESUMED,
	STARTED,
	STATUS
}
