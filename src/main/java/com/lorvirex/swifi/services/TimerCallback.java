/*
 * Turns countdown events into app-wide signals for a TimerService. Each callback logs the event
 * and builds a local broadcast whose action is the matching TimerAction name, with the service's
 * total seconds attached. It then dumps the intent, sends it through the service's
 * LocalBroadcastManager and pushes a widget update. Pause and finish switch Wi-Fi on while resume
 * switches it off, and finish also stops the owning service.
 */
package com.lorvirex.swifi.services;

import android.content.Intent;
import android.util.Log;

import com.lorvirex.swifi.timer.CountdownTimerBase;
import com.lorvirex.swifi.timer.TimerState;
import com.lorvirex.swifi.constants.TimerAction;
import com.lorvirex.swifi.utils.IntentDumper;
import com.lorvirex.swifi.utils.WifiUtil;

class TimerCallback extends CountdownTimerBase {

    /**
     * Owning service; every callback reads its package-visible fields directly, and onTick also
     * writes one of them.
     */
    final TimerService service;

    TimerCallback(TimerService service, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

        this.service = service;
    }

    @Override
    public void onTick(int remainingSeconds) {
        Log.i(TimerService.logTag, "OnTick | RemainingSeconds = " + remainingSeconds);

        // Stores the count on the service before broadcasting; this is the only callback that
        // writes shared service state.
        service.remainingSeconds = remainingSeconds;
        Intent tickIntent = new Intent(TimerAction.TICK.name());
        tickIntent.putExtra("TotalSeconds", service.totalSeconds);
        tickIntent.putExtra("RemainingSeconds", remainingSeconds);
        IntentDumper.dumpIntent(tickIntent);
        service.localBroadcastManager.sendBroadcast(tickIntent);
        TimerService.dispatchWidgetUpdate(service, TimerState.RUNNING);
    }

    @Override
    public void onPause(int remainingSeconds){
        Log.i(TimerService.logTag, "TimerPaused | RemainingSeconds = " + remainingSeconds);
        final Intent pauseIntent = new Intent(TimerAction.PAUSE.name());
        pauseIntent.putExtra("TotalSeconds", service.totalSeconds);
        pauseIntent.putExtra("RemainingSeconds", remainingSeconds);
        IntentDumper.dumpIntent(pauseIntent);
        service.localBroadcastManager.sendBroadcast(pauseIntent);
        TimerService.dispatchWidgetUpdate(service, TimerState.PAUSED);
        // Wi-Fi is turned back on while the countdown is paused, and onResume turns it off again.
        WifiUtil.setWifiEnabled(true);
    }

    @Override
    public void onResume(int remainingSeconds) {
        Log.i(TimerService.logTag, "TimerResumed | RemainingSeconds = " + remainingSeconds);
        Intent resumeIntent = new Intent(TimerAction.RESUME.name());
        resumeIntent.putExtra("TotalSeconds", service.totalSeconds);
        resumeIntent.putExtra("RemainingSeconds", remainingSeconds);
        IntentDumper.dumpIntent(resumeIntent);
        service.localBroadcastManager.sendBroadcast(resumeIntent);
        TimerService.dispatchWidgetUpdate(service, TimerState.RESUMED);
        WifiUtil.setWifiEnabled(false);
    }

    @Override
    public void onFinish() {
        Log.i(TimerService.logTag, "OnFinish");
        Intent finishIntent = new Intent(TimerAction.FINISH.name());
        finishIntent.putExtra("TotalSeconds", service.totalSeconds);
        IntentDumper.dumpIntent(finishIntent);
        service.localBroadcastManager.sendBroadcast(finishIntent);
        WifiUtil.setWifiEnabled(true);
        TimerService.dispatchWidgetUpdate(service, TimerState.STOPPED);
        // Stopping the service comes last so the finish broadcast and the STOPPED widget update go
        // out first; the finish intent carries no RemainingSeconds.
        service.stopSelf();
    }
}
