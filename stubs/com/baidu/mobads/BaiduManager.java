// Stand-in for the Baidu Mobile Ads SDK's BaiduManager: init has nothing to set up offline, so it only logs.
package com.baidu.mobads;

import android.content.Context;
import android.util.Log;

public class BaiduManager {
	static final String LogTag = BaiduManager.class.getSimpleName();

	public static void init(Context ctx) {
		Log.d(LogTag, "init");
	}
}
