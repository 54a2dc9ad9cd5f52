/*
 * Drives the home-screen timer widget from intents. Each start command lazily builds the clock
 * font, text paint and RemoteViews, reads an optional RemainingSeconds extra and then acts on the
 * intent's action string. Status actions from the timer only update the local state or minute
 * count. Tap actions (minus, plus, snooze) adjust that state, redraw the widget where needed and
 * forward a TimerAction command to TimerService. Whenever the state ends up STOPPED, the chosen
 * minute count is rendered as a bitmap and pushed to all widgets of the provider.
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
import android.util.Log;
import android.widget.RemoteViews;

import com.lorvirex.swifi.R;
import com.lorvirex.swifi.timer.TimerState;
import com.lorvirex.swifi.application.Swifi;
import com.lorvirex.swifi.broadcastReceivers.SwifiWidgetProvider;
import com.lorvirex.swifi.constants.TimerAction;
import com.lorvirex.swifi.utils.IntentDumper;

public class WidgetUpdateService extends Service {

    private final static String TAG = WidgetUpdateService.class.getSimpleName();
    private final static String ISOLATE_TAG = TAG+"-ISOLATE";
    private Paint paint;
    private Typeface clockTypeface;
    private AppWidgetManager appWidgetManager;
    private ComponentName widgetComponent;
    private RemoteViews widgetViews;
    /**
     * Minute count shown while stopped and sent as the total for the next start; it starts at 120
     * and changes only through status intents and plus or minus taps.
     */
    private int minutes = 120;
    /**
     * Last known seconds left, seeded from the 120-minute default (7200) and overwritten by each
     * RemainingSeconds extra or by a tap that rewrites the running total.
     */
    private int remainingSeconds = minutes*60;
    /**
     * Widget-side copy of the timer state; only STOPPED, RUNNING and PAUSED are assigned here, and
     * snooze taps change it before TimerService reports back.
     */
    private TimerState timerState = TimerState.STOPPED;

    public WidgetUpdateService() {
    }

    /**
     * Draws the text into a 160 by 84 bitmap for the clock image view; with the centre-aligned
     * paint, x = 80 centres it and 60 is the baseline. The paint is built in onStartCommand, so
     * that must have run with a non-null intent first.
     */
    public Bitmap renderText(String text) {
        final int width = 160;
        final int height = 84;
        Bitmap myBitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_4444);
        Canvas myCanvas = new Canvas(myBitmap);
        myCanvas.drawText(text, width/2, 60, paint);
        return myBitmap;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "ServiceDestroyed!");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i(TAG, "TimerState =  " + timerState);

        // A null intent skips all setup and handling, and only the base result is returned.
        if (intent != null) {

            // Font, paint and widget handles are created on first use and kept for the life of
            // this service instance.
            if (clockTypeface == null) clockTypeface = Typeface.createFromAsset(getAssets(), "fonts/clock_font.otf");

            // Any intent may carry the latest count; when the extra is absent the previous value
            // is kept.
            remainingSeconds = intent.getIntExtra("RemainingSeconds", remainingSeconds);

            if (paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setSubpixelText(true);
                paint.setTypeface(clockTypeface);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                paint.setTextSize(80);
                paint.setTextAlign(Paint.Align.CENTER);
            }

            // The three widget handles are rebuilt together if any one is missing, so the views
            // and component stay paired.
            if (appWidgetManager == null || widgetComponent == null || widgetViews == null) {
                appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
                widgetComponent = new ComponentName(getBaseContext(), SwifiWidgetProvider.class);
                widgetViews = new RemoteViews(getBaseContext().getPackageName(), R.layout.widget_layout);
            }

            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    // Status intents only record state; timerStarted and timerResumed both map to
                    // RUNNING, so the widget keeps no separate resumed state.
                    case "timerStarted":
                        timerState = TimerState.RUNNING;
                        break;
                    case "timerStatus":
                        // Rounds the reported seconds up to whole minutes, for example 3599
                        // seconds gives ceil(59.98) = 60 and 3601 gives 61.
                        minutes = (int)Math.ceil((double)intent.getIntExtra("RemainingSeconds", remainingSeconds) / 60);
                        break;
                    case "timerRunning":
                        Log.i(TAG, "TimerRunning");
                        timerState = TimerState.RUNNING;
                        break;
                    case "timerPaused":
                        timerState = TimerState.PAUSED;
                        break;
                    case "timerResumed":
                        timerState = TimerState.RUNNING;
                        break;
                    case "timerFinished":
                        timerState = TimerState.STOPPED;
                        break;
                    case "minusTapped":
                        Log.i(TAG, "Minus Tapped | RemainingSeconds = " + remainingSeconds + " | TimerState = " + timerState);

                        Intent minusTappedIntent = new Intent(Swifi.getAppContext(), TimerService.class);
                        // Minus acts only when more than 20 whole minutes remain (seconds rounded
                        // up), or when stopped with more than 20 minutes chosen. For example, 1250
                        // seconds gives ceil(20.83) = 21 and proceeds, while 1200 gives exactly 20
                        // and leaves the intent without an action.
                        if (((remainingSeconds > -1 && Math.ceil((double)remainingSeconds / 60) > 20) || (timerState.equals(TimerState.STOPPED) && minutes > 20))) {
                            switch (timerState) {
                                case STOPPED:
                                    // Stopped: snaps the chosen minutes with step 20 in DOWN mode
                                    // and reports the new length as a STATUS command with equal
                                    // total and remaining seconds.
                                    if (minutes > 20) minutes = TimerService.snapToMultiple(minutes, 20, WidgetTimerMode.DOWN);
                                    minusTappedIntent.setAction(TimerAction.STATUS.name());
                                    minusTappedIntent.putExtra("TotalSeconds", minutes*60);
                                    minusTappedIntent.putExtra("RemainingSeconds", minutes*60);
                                    break;
                                case RUNNING:
                                case PAUSED:
                                    // Running or paused: the snap starts from the minutes left
                                    // rather than the previously chosen total.
                                    if (minutes > 20) minutes = TimerService.snapToMultiple(Math.ceil((double)remainingSeconds/60), 20, WidgetTimerMode.DOWN);
                                    // A running timer shows a full bar and a paused one an empty
                                    // bar, both scaled to the new total in seconds.
                                    if (timerState.equals(TimerState.RUNNING)) {
                                        Log.i(TAG, "SetProgressBar | Max = " + (minutes*60) + " | Progress = " + (minutes*60));
                                        widgetViews.setProgressBar(R.id.progress, minutes*60, minutes*60,false);
                                    } else {
                                        Log.i(TAG, "SetProgressBar | Max = " + (minutes*60) + " | Progress = 0");
                                        widgetViews.setProgressBar(R.id.progress, minutes*60, 0,false);
                                    }
                                    widgetViews.setImageViewBitmap(R.id.clock, renderText(String.valueOf(minutes)));
                                    appWidgetManager.updateAppWidget(widgetComponent, widgetViews);
                                    // UPDATE hands the new length to TimerService as NewSeconds
                                    // and TotalSeconds, and the local count is reset to match so
                                    // the next tap starts from it.
                                    minusTappedIntent.setAction(TimerAction.UPDATE.name());
                                    minusTappedIntent.putExtra("NewSeconds", minutes*60);
                                    minusTappedIntent.putExtra("TotalSeconds", minutes*60);
                                    remainingSeconds = minutes*60;
                                    break;
                            }
                        }
                        // Nothing is sent when no action was set.
                        if (minusTappedIntent.getAction() != null) {
                            IntentDumper.dumpIntent(minusTappedIntent);
                            startService(minusTappedIntent);
                        }
                        break;
                    case "plusTapped":
                        Log.i(TAG, "Plus Tapped | RemainingSeconds = " + remainingSeconds + " | TimerState = " + timerState);

                        Intent plusTappedIntent = new Intent(Swifi.getAppContext(), TimerService.class);
                        if (timerState.equals(TimerState.STOPPED)) {
                            // Snaps up with step 20 only while under 300 minutes; at or above
                            // that, the current value is resent unchanged.
                            if (minutes < 300) minutes = TimerService.snapToMultiple(minutes, 20, WidgetTimerMode.UP);
                            plusTappedIntent.setAction(TimerAction.STATUS.name());
                            plusTappedIntent.putExtra("TotalSeconds", minutes*60);
                            plusTappedIntent.putExtra("RemainingSeconds", minutes*60);
                        } else if (timerState.equals(TimerState.RUNNING) || timerState.equals(TimerState.PAUSED)) {
                            // Minutes left are rounded up, so 1250 seconds counts as 21 minutes
                            // before snapping; at 300 or more, minutes keeps its old value.
                            double minutesLeft = Math.ceil((double)remainingSeconds/60);
                            Log.i(TAG, "MinutesLeft = " + minutesLeft);
                            if (minutesLeft < 300) minutes = TimerService.snapToMultiple(minutesLeft, 20, WidgetTimerMode.UP);
                            if (timerState.equals(TimerState.RUNNING)) {
                                Log.i(TAG, "SetProgressBar | Max = " + (minutes*60) + " | Progress = " + (minutes*60));
                                widgetViews.setProgressBar(R.id.progress, minutes*60, minutes*60,false);
                            } else {
                                Log.i(TAG, "SetProgressBar | Max = " + (minutes*60) + " | Progress = 0");
                                widgetViews.setProgressBar(R.id.progress, minutes*60, 0,false);
                            }
                            widgetViews.setImageViewBitmap(R.id.clock, renderText(String.valueOf(minutes)));
                            appWidgetManager.updateAppWidget(widgetComponent, widgetViews);
                            plusTappedIntent.setAction(TimerAction.UPDATE.name());
                            plusTappedIntent.putExtra("NewSeconds", minutes*60);
                            plusTappedIntent.putExtra("TotalSeconds", minutes*60);
                            remainingSeconds = minutes*60;
                        }
                        // Sent without an action check; each state this class assigns gets an
                        // action in one of the branches above.
                        IntentDumper.dumpIntent(plusTappedIntent);
                        startService(plusTappedIntent);
                        break;
                    case "snoozeTapped":
                        // Snooze toggles the timer: STOPPED starts it, RUNNING pauses it and
                        // PAUSED resumes it. Each command carries the chosen minutes as
                        // TotalSeconds, and the local state changes at once.
                        Intent snoozeTappedIntent = new Intent(Swifi.getAppContext(), TimerService.class);
                        snoozeTappedIntent.putExtra("TotalSeconds", minutes*60);
                        switch (timerState) {
                            case STOPPED:
                                snoozeTappedIntent.setAction(TimerAction.START.name());
                                timerState = TimerState.RUNNING;

                                Log.i(TAG, "SetProgressBar | Max = " + (minutes*60) + " | Progress = " + (minutes*60));
                                // Starting fills the progress bar to the chosen length before any
                                // tick arrives.
                                widgetViews.setProgressBar(R.id.progress, minutes*60, minutes*60,false);
                                appWidgetManager.updateAppWidget(widgetComponent, widgetViews);
                                break;
                            case RUNNING:
                                snoozeTappedIntent.setAction(TimerAction.PAUSE.name());
                                timerState = TimerState.PAUSED;
                                break;
                            case PAUSED:
                                snoozeTappedIntent.setAction(TimerAction.RESUME.name());
                                timerState = TimerState.RUNNING;
                                break;
                        }
                        // Only the three states handled above set an action.
                        if (snoozeTappedIntent.getAction() != null) {
                            IntentDumper.dumpIntent(snoozeTappedIntent);
                            startService(snoozeTappedIntent);
                        }
                        break;
                }
            }

            // Runs after every non-null intent, including unknown or missing actions; while
            // stopped, the clock shows the chosen minute count.
            if (timerState.equals(TimerState.STOPPED)) {
                widgetViews.setImageViewBitmap(R.id.clock, renderText(String.valueOf(minutes)));
                appWidgetManager.updateAppWidget(widgetComponent, widgetViews);
            }
        }

        // Returns the base Service result, which decides how the system restarts the service if it
        // is killed.
        return super.onStartCommand(intent, flags, startId);
    }

}
