/*
 * Keeps the application Context in a static field, assigned in onCreate after the f.a call, for
 * code that has no Context of its own.
 */
package com.lorvirex.swifi.application;

import a.a.a.a.f;

import android.app.Application;
import android.content.Context;

import com.b.a.h;

public class Swifi extends Application {

	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		f.a(this, new h());
		appContext = this;
	}
}
