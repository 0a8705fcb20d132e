// Stand-in for the Umeng share SDK's PlatformConfig: WeChat is never reached, so the WeChat credentials are only logged by id.
package com.umeng.socialize;

import android.util.Log;

public class PlatformConfig {
	static final String LogTag = PlatformConfig.class.getSimpleName();

	public static void setWeixin(String appId, String appSecret) {
		Log.d(LogTag, "setWeixin appId=" + appId);
	}
}
