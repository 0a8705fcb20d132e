// Stand-in for the Tencent GDT ads SDK's BannerView: a plain empty View; with no ad server to ask, loadAD reports onNoAD on the main thread.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class BannerView extends View {
	static final String LogTag = BannerView.class.getSimpleName();
	/** The code this stand-in reports: no ad server is reachable. */
	static final int NoAdServer = -1;

	private AbstractBannerADListener listener;
	private boolean destroyed;

	public BannerView(Activity actv, ADSize size, String appId, String posId) {
		super(actv);
		Log.d(LogTag, "BannerView size=" + size + ", posId=" + posId);
	}

	/**
	 * The interval is only logged; no ad is ever reloaded.
	 */
	public void setRefresh(int seconds) {
		Log.d(LogTag, "setRefresh " + seconds);
	}

	public void setADListener(AbstractBannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onNoAD(NoAdServer);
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
