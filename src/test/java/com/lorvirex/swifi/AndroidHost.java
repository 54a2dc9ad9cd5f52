/*
 * Tests make one per case and drive the app only through it. placeWidget, tap and waitSeconds each
 * end in settle, so callers read the state after all follow-up work. The services map keeps
 * instances between calls, and broadcasts fills from construction on.
 */
package com.lorvirex.swifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.lorvirex.swifi.broadcastReceivers.SwifiWidgetProvider;
import com.lorvirex.swifi.constants.TimerAction;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Does Android's part that Robolectric leaves to its caller: each started service's intent goes
 * to the one live instance of that service (a new one after stopSelf), the main looper's clock
 * runs, and the widget is placed and tapped through its views. It also keeps TimerService's local
 * broadcasts.
 */
public class AndroidHost {
	public final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept in arrival order and never cleared, so tests compare its size before and after a step.
	 */
	public final List<Intent> broadcasts = new ArrayList<>();
	private final Map<String, Service> services = new HashMap<>();
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	private int widgetId;
	/**
	 * Counts across all services, so each onStartCommand gets a new id.
	 */
	private int startId;

	public AndroidHost() {
		IntentFilter timerActions = new IntentFilter();
		for (TimerAction action : TimerAction.values()) timerActions.addAction(action.name());
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, timerActions);
	}

	public View placeWidget() {
		widgetId = widgets.createWidget(SwifiWidgetProvider.class, R.layout.widget_layout);
		settle();
		return widget();
	}

	public View widget() {
		return widgets.getViewFor(widgetId);
	}

	public void tap(int viewId) {
		widget().findViewById(viewId).performClick();
		settle();
	}

	/** Runs what is due now, and the services that it starts, until nothing is left. */
	public void settle() {
		// Idling can start services and services can post work, so passes repeat until one starts
		// none.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (runStartedServices());
	}

	public void waitSeconds(int seconds) {
		for (int i = 0; i < seconds; i++) {
			// Moves one second at a time, so services started by a tick run before the next tick.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			settle();
		}
	}

	/** The last local broadcast of that action, or null. */
	public Intent last(TimerAction action) {
		for (int i = broadcasts.size() - 1; i >= 0; i--) {
			// Searches from the end, so the newest match wins.
			if (action.name().equals(broadcasts.get(i).getAction())) return broadcasts.get(i);
		}
		return null;
	}

	public boolean wifiOn() {
		return ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
	}

	private boolean runStartedServices() {
		boolean ran = false;
		// Drains the queue; ran becomes true after each intent is handled.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ran = true) {
			String name = intent.getComponent().getClassName();
			Service service = services.get(name);
			if (service == null || shadowOf(service).isStoppedBySelf()) {
				// The stopped instance gets onDestroy before a replacement is set up.
				if (service != null) service.onDestroy();
				try {
					service = Robolectric.setupService(Class.forName(name).asSubclass(Service.class));
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				services.put(name, service);
			}
			// Flags are 0, as for a first delivery.
			service.onStartCommand(intent, 0, ++startId);
		}
		return ran;
	}
}
