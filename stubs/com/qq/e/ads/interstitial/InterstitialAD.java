// Stand-in for the Tencent GDT ads SDK's InterstitialAD: no ad server is reachable, so loadAD reports onNoAD on the main thread and there is never an ad to show.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAD {
	static final String LogTag = InterstitialAD.class.getSimpleName();
	/** The code this stand-in reports: no ad server is reachable. */
	static final int NoAdServer = -1;

	private AbstractInterstitialADListener listener;

	public InterstitialAD(Activity actv, String appId, String posId) {
		Log.d(LogTag, "InterstitialAD posId=" + posId);
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onNoAD(NoAdServer);
				}
			}
		});
	}

	public void show() {
		Log.d(LogTag, "show: no ad loaded");
	}

	public void showAsPopupWindow() {
		Log.d(LogTag, "showAsPopupWindow: no ad loaded");
	}
}
