/*
 * Home-screen widget provider that routes every received broadcast to WidgetUpdateService under
 * the same action. On update it builds the widget layout and points the plus, minus and timer
 * views at broadcasts back to this class carrying plusTapped, minusTapped and snoozeTapped. It
 * then starts the service and pushes the views to every instance of the widget, so taps return
 * through onReceive and reach the service as actions.
 */
package com.lorvirex.swifi.broadcastReceivers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.lorvirex.swifi.R;
import com.lorvirex.swifi.services.WidgetUpdateService;

public class SwifiWidgetProvider extends AppWidgetProvider {
	private static final String logTag = SwifiWidgetProvider.class.getSimpleName();
	private RemoteViews remoteViews;
	private ComponentName widgetComponent;
	private int tapCount = 0;

	/**
	 * All three pending intents share request code 0 yet stay distinct, because their actions
	 * differ and intent matching compares actions.
	 */
	protected PendingIntent createActionIntent (Context context, String action) {
		Intent intent = new Intent(context, getClass());
		intent.setAction(action);
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive first dispatches system widget broadcasts to onUpdate and the other
		// callbacks, so an update broadcast starts WidgetUpdateService twice: once with no action
		// from onUpdate and once here with the broadcast's action.
		super.onReceive(context, intent);
		Log.i(logTag, "Receive | Action = " + intent.getAction());
		Intent updateIntent = new Intent(context, WidgetUpdateService.class);
		updateIntent.setAction(intent.getAction());
		context.startService(updateIntent);
	}

	@Override
	public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
		super.onRestored(context, oldWidgetIds, newWidgetIds);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Log.i(logTag, "ProviderUpdate!");
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		widgetComponent = new ComponentName(context, SwifiWidgetProvider.class);

		remoteViews.setOnClickPendingIntent(R.id.plus_button, createActionIntent(context, "plusTapped"));
		remoteViews.setOnClickPendingIntent(R.id.minus_button, createActionIntent(context, "minusTapped"));
		remoteViews.setOnClickPendingIntent(R.id.timer, createActionIntent(context, "snoozeTapped"));

        context.startService(new Intent(context, WidgetUpdateService.class));

		appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
	}
}
