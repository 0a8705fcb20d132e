// Stand-in for the Baidu Mobile Statistics SDK's StatService: sends nothing, only logs the calls.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Each call here only writes a debug log, whereas the SDK records the events and reports them to
 * Baidu's statistics service.
 */
public class StatService {
	static final String LogTag = StatService.class.getSimpleName();

	public static void setAppKey(String appKey) {
		Log.d(LogTag, "setAppKey " + appKey);
	}

	public static void onEvent(Context ctx, String eventId, String label) {
		Log.d(LogTag, "onEvent " + eventId + " " + label);
	}

	public static void onEventStart(Context ctx, String eventId, String label) {
		Log.d(LogTag, "onEventStart " + eventId + " " + label);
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
