// Stand-in for the Baidu Mobile Ads SDK's SplashAdListener: the splash callbacks the app implements.
package com.baidu.mobads;

public interface SplashAdListener {
	void onAdDismissed();
	void onAdFailed(String reason);
	void onAdPresent();
	void onAdClick();
}
