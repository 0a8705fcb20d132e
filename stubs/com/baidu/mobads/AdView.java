// Stand-in for the Baidu Mobile Ads SDK's AdView: a plain empty View; with no ad server to ask, it reports onAdFailed once attached.
package com.baidu.mobads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	static final String LogTag = AdView.class.getSimpleName();

	private AdViewListener listener;
	private boolean destroyed;

	public static void setAppSid(Context ctx, String appSid) {
		// The app sid is only logged and never used for a request.
		Log.d(LogTag, "setAppSid " + appSid);
	}

	public AdView(Context ctx, String placeId) {
		super(ctx);
		Log.d(LogTag, "AdView placeId=" + placeId);
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// No ad server is reachable from this stand-in, so the request fails.
		post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onAdFailed("no ad server reachable");
				}
			}
		});
	}

	/** With no ad to show it takes no room on the screen. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
