// Stand-in for the Umeng share SDK's ShareAction: collects the share; WeChat cannot be reached from here, so share() reports onError to the listener on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	static final String LogTag = ShareAction.class.getSimpleName();

	private String text;
	private String title;
	private UMImage media;
	private String targetUrl;
	private SHARE_MEDIA platform;
	private UMShareListener listener;

	public ShareAction(Activity actv) {
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * WeChat is never opened. With a listener set, it always gets onError on the main looper and
	 * never onResult or onCancel. Without a listener, share() only logs.
	 */
	public void share() {
		Log.d(LogTag, "share to " + platform + ": title=" + title + ", text=" + text
				+ ", media=" + media + ", targetUrl=" + targetUrl);
		final SHARE_MEDIA pf = platform;
		final UMShareListener lsn = listener;
		if (lsn == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				lsn.onError(pf, new IllegalStateException(pf + " cannot be reached from this device"));
			}
		});
	}
}
