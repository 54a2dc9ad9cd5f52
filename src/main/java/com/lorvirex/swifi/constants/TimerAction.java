/*
 * Command names that TimerService compares, via name(), with incoming intent actions.
 */
package com.lorvirex.swifi.constants;

public enum TimerAction {
	START,
	STOP,
	TICK,
	PAUSE,
	RESUME,
	FINISH,
	UPDATE,
	STATUS
}
