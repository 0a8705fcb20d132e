// Stand-in for the LeanCloud SDK's PushService: remembers the default push callback activity; a push the host hands in (no cloud here) reaches the app through it and the app's receivers.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService {
	static final String LogTag = PushService.class.getSimpleName();

	static Class<? extends Activity> DefaultPushCallback;

	public static void setDefaultPushCallback(Context ctx, Class<? extends Activity> cls) {
		DefaultPushCallback = cls;
		Log.d(LogTag, "setDefaultPushCallback " + cls.getName());
	}

	/**
	 * Host hook: a push arrives on channel with the JSON data. Data naming an "action" is broadcast
	 * within the app for that action; data with an "alert" opens the default callback screen, as a
	 * tap on its notification does. Both carry the channel and the data as extras.
	 */
	public static void receivePush(Context ctx, String channel, String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		Intent extras = new Intent();
		extras.putExtra("com.avos.avoscloud.Channel", channel);
		extras.putExtra("com.avos.avoscloud.Data", data);
		if (json.has("action")) {
			Intent broadcast = new Intent(json.getString("action"));
			broadcast.setPackage(ctx.getPackageName());
			broadcast.putExtras(extras);
			ctx.sendBroadcast(broadcast);
		}
		if (json.has("alert") && DefaultPushCallback != null) {
			Intent open = new Intent(ctx, DefaultPushCallback);
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			open.putExtras(extras);
			ctx.startActivity(open);
		}
	}
}
