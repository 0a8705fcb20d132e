// Stand-in for the Baidu Mobile Ads SDK's InterstitialAdListener: the interstitial callbacks the app implements.
package com.baidu.mobads;

public interface InterstitialAdListener {
	void onAdReady();
	void onAdPresent();
	void onAdFailed(String reason);
	void onAdDismissed();
	void onAdClick(InterstitialAd ad);
}
