// Stand-in for the LeanCloud SDK's PushService: remembers the default push callback activity; it receives and sends no pushes.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class PushService {
	static final String LogTag = PushService.class.getSimpleName();

	static Class<? extends Activity> DefaultPushCallback;

	public static void setDefaultPushCallback(Context ctx, Class<? extends Activity> cls) {
		DefaultPushCallback = cls;
		Log.d(LogTag, "setDefaultPushCallback " + cls.getName());
	}
}
