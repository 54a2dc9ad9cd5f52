/*
 * Direction passed to TimerService.snapToMultiple: UP for plus taps, DOWN for minus taps.
 */
package com.lorvirex.swifi.services;

public enum WidgetTimerMode {
    UP,
    DOWN
}
