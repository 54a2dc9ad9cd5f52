/*
 * Runs a countdown driven by intents whose action is a TimerAction name, and mirrors its state on
 * the home-screen widget. onStartCommand lazily creates the widget views, paint and broadcast
 * manager, and reads the TotalSeconds and RemainingSeconds extras into fields that persist between
 * commands. It then acts on the intent: START builds and starts a TimerCallback, broadcasts the
 * total locally, turns Wi-Fi off and draws the widget; PAUSE and RESUME reach the timer; UPDATE
 * resets both counts; STATUS broadcasts the timer state. updateWidget redraws the progress bar and
 * minute bitmap for a TimerState and forwards a matching action to WidgetUpdateService, and the
 * timer calls it back through dispatchWidgetUpdate.
 */
package com.lorvirex.swifi.services;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.lorvirex.swifi.R;
import com.lorvirex.swifi.application.Swifi;
import com.lorvirex.swifi.broadcastReceivers.SwifiWidgetProvider;
import com.lorvirex.swifi.constants.TimerAction;
import com.lorvirex.swifi.timer.CountdownTimerBase;
import com.lorvirex.swifi.timer.TimerState;
import com.lorvirex.swifi.utils.IntentDumper;
import com.lorvirex.swifi.utils.WifiUtil;

public class TimerService extends Service {
	static final String logTag = TimerService.class.getSimpleName();
	private static final String isolateTag = logTag + "-ISOLATE";
	private RemoteViews remoteViews;
	/**
	 * Timer length and time left, in seconds; both keep their values across commands because the
	 * extras default to them.
	 */
	int totalSeconds;
	int remainingSeconds;
	LocalBroadcastManager localBroadcastManager;

	private Paint textPaint;
	private Typeface clockTypeface;
	private AppWidgetManager appWidgetManager;
	private ComponentName widgetComponent;
	/**
	 * Null until the first START; each START cancels and replaces it, so the service holds at most
	 * one.
	 */
	private CountdownTimerBase countdownTimer;

	/**
	 * Moves current to a multiple of multipleOf in the given direction, truncating to int. With
	 * multipleOf 5: UP from 3 gives 5; from an exact 10, UP gives 15 and DOWN 5; from 12, UP gives
	 * ceil(2.4)·5 = 15 and DOWN floor(2.4)·5 = 10; DOWN from 3 gives 0.
	 */
	public static int snapToMultiple (double current, int multipleOf, WidgetTimerMode direction) {
		Log.i(logTag, "current = " + current + " | multipleOf = " + multipleOf + " | direction = " + direction);

		if ((current < multipleOf) && (direction == WidgetTimerMode.UP)) {
			return  multipleOf;
		}
		// An exact multiple always steps a full multiple, and any direction other than UP steps
		// down.
		if ((current % multipleOf) == 0) {
			return (int) ((current / multipleOf + ((direction == WidgetTimerMode.UP) ? 1 : -1)) * multipleOf);
		}
		// Any other direction keeps the current value as the factor
		double base = current;
		if (direction == WidgetTimerMode.UP) {
			base = (int) Math.ceil(current / multipleOf);
		} else
		if (direction == WidgetTimerMode.DOWN) {
			base = (int) Math.floor(current / multipleOf);
		}

		return (int) (multipleOf * base);
	}


	private void updateWidget(TimerState timerState) {
		Log.i(logTag, "UpdateWidget | RemainingSeconds = " + remainingSeconds + " | State = " + timerState);
		Intent updateWidget = new Intent(Swifi.getAppContext(), WidgetUpdateService.class);
		// Minutes left round up and total minutes round down: 61 seconds left shows as 2, and 7199
		// total seconds counts as 119.
		int minutesLeft = (int) Math.ceil((double) remainingSeconds / 60);
		int totalMinutes = totalSeconds / 60;

		Log.i(logTag, "TotalMinutes = " + totalMinutes + " | MinutesLeft = " + minutesLeft);

		switch (timerState) {
			case RUNNING:
				// Above 100 minutes left, the bar uses five-minute units: 120 total and 110 left
				// give max 24 and progress 22. Otherwise, 30 total and 12 left give max 30 and
				// progress 12.
				if (minutesLeft > 100) {
					Log.i(logTag,"SetProgressBar | Max = " + (totalMinutes / 5) + " | Progress = " + (int) Math.ceil((double) minutesLeft / 5));
					remoteViews.setProgressBar(R.id.progress, totalMinutes / 5, (int) Math.ceil((double) minutesLeft / 5), false);
				} else {
					Log.i(logTag,"SetProgressBar | Max = " + totalMinutes + " | Progress = " + minutesLeft);
					remoteViews.setProgressBar(R.id.progress, totalMinutes, minutesLeft, false);
				}
				remoteViews.setImageViewBitmap(R.id.clock, renderTimeBitmap(remainingSeconds));
				appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
				updateWidget.setAction("timerRunning");
				updateWidget.putExtra("RemainingSeconds", remainingSeconds);
				break;
			case STARTED:
				// The same RemoteViews object keeps earlier actions, so the visibility set here
				// holds in later states until STOPPED hides the bar.
				remoteViews.setViewVisibility(R.id.progress, View.VISIBLE);
				if (minutesLeft > 100) {
					Log.i(logTag,"SetProgressBar | Max = " + (totalMinutes / 5) + " | Progress = " + (int) Math.ceil((double) minutesLeft / 5));
					remoteViews.setProgressBar(R.id.progress, totalMinutes / 5, (int) Math.ceil((double) minutesLeft / 5), false);
				} else {
					Log.i(logTag,"SetProgressBar | Max = " + totalMinutes + " | Progress = " + minutesLeft);
					remoteViews.setProgressBar(R.id.progress, totalMinutes, minutesLeft, false);
				}
				remoteViews.setImageViewBitmap(R.id.clock, renderTimeBitmap(totalSeconds));
				updateWidget.putExtra("RemainingSeconds", totalSeconds);
				updateWidget.setAction("timerStarted");
				appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
				break;
			case RESUMED:
				if (minutesLeft > 100) {
					Log.i(logTag,"SetProgressBar | Max = " + (totalMinutes / 5) + " | Progress = " + (int) Math.ceil((double) minutesLeft / 5));
					remoteViews.setProgressBar(R.id.progress, totalMinutes / 5, (int) Math.ceil((double) minutesLeft / 5), false);
				} else {
					Log.i(logTag,"SetProgressBar | Max = " + totalMinutes + " | Progress = " + minutesLeft);
					remoteViews.setProgressBar(R.id.progress, totalMinutes, minutesLeft, false);
				}
				remoteViews.setImageViewBitmap(R.id.clock, renderTimeBitmap(remainingSeconds));
				updateWidget.putExtra("RemainingSeconds", remainingSeconds);
				updateWidget.setAction("timerResumed");
				appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
				break;
			case PAUSED:
				// Paused empties the bar, with its max taken in seconds rather than minutes.
				remoteViews.setProgressBar(R.id.progress, totalSeconds, 0, false);
				remoteViews.setImageViewBitmap(R.id.clock, renderTimeBitmap(remainingSeconds));
				updateWidget.putExtra("RemainingSeconds", remainingSeconds);
				updateWidget.setAction("timerPaused");
				appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
				break;
			case STOPPED:
				remoteViews.setViewVisibility(R.id.progress, View.INVISIBLE);
				remoteViews.setImageViewBitmap(R.id.clock, renderTimeBitmap(totalSeconds));
				updateWidget.putExtra("RemainingSeconds", remainingSeconds);
				updateWidget.setAction("timerFinished");
				appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
				break;
			case STATUS:
				Log.i(logTag, "Widget Status Update | TotalSeconds = " + totalSeconds);
				remoteViews.setImageViewBitmap(R.id.clock, renderTimeBitmap(totalSeconds));
				updateWidget.putExtra("RemainingSeconds", totalSeconds);
				updateWidget.setAction("timerStatus");
				appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
				break;
		}

		// A TimerState with no case leaves the action null, so nothing is forwarded.
		if (updateWidget.getAction() != null) {
			IntentDumper.dumpIntent(updateWidget);
			startService(updateWidget);
		}


	}

	// Lets the countdown timer refresh the widget
	static void dispatchWidgetUpdate(TimerService service, TimerState timerState) {
		service.updateWidget(timerState);
	}

	public Bitmap renderTimeBitmap(int timerSeconds) {
		int textWidth = 160, textHeight = 84;
		// The text is whole minutes rounded up: 61 seconds draws "2" and 0 draws "0". Drawing
		// relies on textPaint having been set up in onStartCommand.
		String timerText = String.valueOf((int) Math.ceil((double) timerSeconds / 60));

		Bitmap bitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_4444);

		Canvas canvas = new Canvas(bitmap);
		// textPaint centers horizontally, so x = 80 is the middle of the 160-pixel width, and the
		// baseline sits 24 pixels above the bottom.
		canvas.drawText(timerText, textWidth / 2F, textHeight - 24, textPaint);
		return bitmap;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(logTag, "ServiceDestroyed");
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// A null intent, which a sticky service can be restarted with, skips all work.
		if (intent != null) {
			if (localBroadcastManager == null)
				localBroadcastManager = LocalBroadcastManager.getInstance(Swifi.getAppContext());
			// Built once from the application context; updateWidget and renderTimeBitmap depend on
			// these, so they must be ready before any action runs.
			if (appWidgetManager == null || widgetComponent == null || remoteViews == null) {
				appWidgetManager = AppWidgetManager.getInstance(Swifi.getAppContext());
				widgetComponent = new ComponentName(Swifi.getAppContext(), SwifiWidgetProvider.class);
				remoteViews = new RemoteViews(Swifi.getAppContext().getPackageName(), R.layout.widget_layout);
			}
			if (clockTypeface == null) clockTypeface = Typeface.createFromAsset(Swifi.getAppContext().getAssets(), "fonts/clock_font.otf");
			if (textPaint == null) {
				textPaint = new Paint();
				textPaint.setAntiAlias(true);
				textPaint.setSubpixelText(true);
				textPaint.setTypeface(clockTypeface);
				textPaint.setStyle(Paint.Style.FILL);
				textPaint.setColor(Color.WHITE);
				textPaint.setTextSize(80f);
				textPaint.setTextAlign(Paint.Align.CENTER);
			}

			// Intent Handling
			totalSeconds = intent.getIntExtra("TotalSeconds", totalSeconds);
			// Like TotalSeconds above, a missing extra keeps the previous value, so PAUSE or
			// RESUME intents without counts leave both fields unchanged.
			remainingSeconds = intent.getIntExtra("RemainingSeconds", remainingSeconds);
			Log.i(logTag, "TotalSeconds = " + totalSeconds);
			Log.i(logTag, "RemainingSeconds = " + remainingSeconds);

			// Actions are compared with TimerAction names; an action matching none does nothing
			// beyond reading the extras.
			if (intent.getAction().equals(TimerAction.START.name())) {
				// Seconds become milliseconds with a one-second tick. The int product limits
				// totals to about 2,147,483 seconds. A countdown already running is stopped first.
				if (countdownTimer != null) countdownTimer.cancel();
				countdownTimer = new TimerCallback(this, totalSeconds * 1000, 1000L);
				countdownTimer.start();
				Intent timerStartedBroadcast = new Intent(TimerAction.START.name());
				timerStartedBroadcast.putExtra("TotalSeconds", totalSeconds);
				IntentDumper.dumpIntent(timerStartedBroadcast);
				localBroadcastManager.sendBroadcast(timerStartedBroadcast);
				WifiUtil.setWifiEnabled(false);
				updateWidget(TimerState.STARTED);
			} else
			if (intent.getAction().equals(TimerAction.PAUSE.name())) {
				if (countdownTimer != null)
					countdownTimer.pause();
			} else
			if (intent.getAction().equals(TimerAction.RESUME.name())) {
				if (countdownTimer != null)
					countdownTimer.resume();
			} else
			if (intent.getAction().equals(TimerAction.UPDATE.name())) {
				Log.i(logTag, "Update Timer to " + remainingSeconds / 60 + " minutes");
				// NewSeconds, when present, becomes both the total and the time left; the log
				// above shows the old value. Without a timer, only the fields change and the
				// widget is not redrawn.
				remainingSeconds = intent.getIntExtra("NewSeconds", remainingSeconds);
				totalSeconds = intent.getIntExtra("NewSeconds", totalSeconds);
				if (countdownTimer != null) {
					countdownTimer.setTimeRemaining(remainingSeconds * 1000);
					updateWidget(TimerState.STATUS);
				}
			} else
			if (intent.getAction().equals(TimerAction.STATUS.name())) {
				Log.i(logTag, "Status Intent");
				Intent sendStatusBroadcast = new Intent(TimerAction.STATUS.name());
				if (countdownTimer != null) {
					if (countdownTimer.isPaused()) {
						sendStatusBroadcast.putExtra("timerState", TimerState.PAUSED);
					} else {
						sendStatusBroadcast.putExtra("timerState", TimerState.RUNNING);
					}
				} else {
					// With no countdown, non-positive counts default to two hours, 7200 seconds,
					// before being broadcast.
					if (totalSeconds <= 0) totalSeconds  = 2 * 60 * 60;
					if (remainingSeconds <= 0) remainingSeconds  = 2 * 60 * 60;

					sendStatusBroadcast.putExtra("timerState", TimerState.STOPPED);
				}
				sendStatusBroadcast.putExtra("TotalSeconds", totalSeconds);
				sendStatusBroadcast.putExtra("RemainingSeconds", remainingSeconds);
				IntentDumper.dumpIntent(sendStatusBroadcast);
				localBroadcastManager.sendBroadcast(sendStatusBroadcast);
				updateWidget(TimerState.STATUS);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}



}
