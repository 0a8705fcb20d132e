// Stand-in for the LeanCloud SDK's AVOSCloud: there is no cloud to connect to, so initialize only logs.
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

public class AVOSCloud {
	static final String LogTag = AVOSCloud.class.getSimpleName();

	public static void initialize(Context ctx, String appId, String appKey) {
		Log.d(LogTag, "initialize appId=" + appId);
	}
}
