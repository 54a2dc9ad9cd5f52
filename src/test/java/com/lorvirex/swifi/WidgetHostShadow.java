/*
 * Replaces AppWidgetManager's provider-wide update under Robolectric with its per-widget overload.
 */
package com.lorvirex.swifi;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Android's part of a provider-wide widget update, which Robolectric leaves out: the views go to
 * every placed widget of that provider.
 */
@Implements(AppWidgetManager.class)
public class WidgetHostShadow extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		// Every id placed for the provider gets the same views, so an update sent to the provider
		// reaches the views that tests read.
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
