// Stand-in for the Tencent GDT ads SDK's AbstractInterstitialADListener: the two interstitial callbacks the app overrides.
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener {
	public abstract void onNoAD(int errorCode);
	public abstract void onADReceive();
}
