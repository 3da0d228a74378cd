/*
 * Singleton giving access to the app's private shared preferences file; setContext must run first,
 * or getAppPrefs fails on the null context.
 */
package com.raldavia.hifi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, "com.raldavia.hifi"
 */
public class OneComAppPrefs {

	private static OneComAppPrefs singleInstance = new OneComAppPrefs();
	private static Context context;

	public static void setContext(Context ctx) {
		// Keeps the application context, so no activity is held by this static field.
		context = ctx.getApplicationContext();
	}

	public static OneComAppPrefs getSingleInstance() {
		return singleInstance;
	}

	private OneComAppPrefs() {}

	public SharedPreferences getAppPrefs() {
		return context.getSharedPreferences("com.raldavia.hifi", Context.MODE_PRIVATE);
	}
}
