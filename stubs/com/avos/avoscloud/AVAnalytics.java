// Stand-in for the LeanCloud SDK's AVAnalytics: sends nothing, only logs the calls.
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AVAnalytics {
	static final String LogTag = AVAnalytics.class.getSimpleName();

	/**
	 * Enabling installs no crash handler here, unlike LeanCloud's SDK, which then reports uncaught
	 * crashes; the flag is only logged.
	 */
	public static void enableCrashReport(Context ctx, boolean enable) {
		Log.d(LogTag, "enableCrashReport " + enable);
	}

	public static void onEvent(Context ctx, String eventId) {
		Log.d(LogTag, "onEvent " + eventId);
	}

	public static void onEvent(Context ctx, String eventId, Map<String, String> attributes) {
		Log.d(LogTag, "onEvent " + eventId + " " + attributes);
	}

	public static void onEventBegin(Context ctx, String eventId) {
		Log.d(LogTag, "onEventBegin " + eventId);
	}

	public static void onEventBegin(Context ctx, String eventId, String label) {
		Log.d(LogTag, "onEventBegin " + eventId + " " + label);
	}

	public static void onEventEnd(Context ctx, String eventId) {
		Log.d(LogTag, "onEventEnd " + eventId);
	}

	public static void onEventEnd(Context ctx, String eventId, String label) {
		Log.d(LogTag, "onEventEnd " + eventId + " " + label);
	}

	public static void onPause(Context ctx) {
		Log.d(LogTag, "onPause " + ctx.getClass().getSimpleName());
	}

	public static void onResume(Context ctx) {
		Log.d(LogTag, "onResume " + ctx.getClass().getSimpleName());
	}
}
