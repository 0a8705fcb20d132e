// Stand-in for the Baidu Mobile Ads SDK's SplashAd: puts nothing into the parent; with no ad server it reports onAdFailed on the main thread.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

public class SplashAd {
	static final String LogTag = SplashAd.class.getSimpleName();

	public SplashAd(Context ctx, ViewGroup parent, final SplashAdListener listener, String placeId, boolean canClick) {
		Log.d(LogTag, "SplashAd placeId=" + placeId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed("no ad server reachable");
			}
		});
	}
}
