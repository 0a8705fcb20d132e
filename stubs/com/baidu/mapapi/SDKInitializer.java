// Stand-in for the Baidu Map SDK's SDKInitializer: keeps the application context the other stand-ins (GeoCoder) need.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	static Context sAppContext;

	public static void initialize(Context ctx) {
		sAppContext = ctx.getApplicationContext();
	}

	/** The context given to initialize(), or null before it ran. */
	public static Context getContext() {
		return sAppContext;
	}
}
