// Stand-in for the Baidu Mobile Ads SDK's InterstitialAd: no ad server is reachable, so a load fails on the main thread and no ad is ever ready.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	static final String LogTag = InterstitialAd.class.getSimpleName();

	private InterstitialAdListener listener;

	public InterstitialAd(Context ctx, String placeId) {
		Log.d(LogTag, "InterstitialAd placeId=" + placeId);
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdFailed("no ad server reachable");
				}
			}
		});
	}

	/**
	 * Always false here, since a load never succeeds.
	 */
	public boolean isAdReady() {
		return false;
	}

	public void showAd(Activity actv) {
		Log.d(LogTag, "showAd: no ad loaded");
	}
}
