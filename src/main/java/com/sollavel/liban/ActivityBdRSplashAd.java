/*
 * Splash screen that shows a Baidu splash ad inside the adsRl layout and closes itself once the ad
 * is dismissed or fails to load. The ad place id comes from Config2, and the listener's other
 * callbacks only log.
 */
package com.sollavel.liban;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;

public class ActivityBdRSplashAd extends Activity
{
	static final String LogTag = ActivityBdRSplashAd.class.getSimpleName ();

	// 开机画面页
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_bdrsplashad);

		RelativeLayout adsParent = (RelativeLayout) this.findViewById (R.id.adsRl);
		SplashAdListener listener = new SplashAdListener ()
		{

			@Override
			public void onAdDismissed ()
			{
				Log.i (LogTag, "onAdDismissed");
				jumpWhenCanClick ();
			}

			@Override
			public void onAdFailed (String arg0)
			{
				Log.i (LogTag, "onAdFailed");
				jump ();
			}

			@Override
			public void onAdPresent ()
			{
				Log.i (LogTag, "onAdPresent");
			}

			@Override
			public void onAdClick ()
			{
				Log.i (LogTag, "onAdClick");
			}
		};

		String adPlaceId = Config2.BaiduAdPlaceId_KaiPing_prod;
		@SuppressWarnings("unused")
		SplashAd splashAd = new SplashAd (this, adsParent, listener, adPlaceId, true);
	}

	private void jumpWhenCanClick ()
	{
		finish ();
	}

	@Override
	protected void onPause ()
	{
		super.onPause ();
	}

	private void jump ()
	{
		finish ();
	}

	@Override
	protected void onResume ()
	{
		super.onResume ();
	}

}
