// Stand-in for the Tencent GDT ads SDK's AbstractBannerADListener: the two banner callbacks the app overrides.
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {
	public abstract void onNoAD(int errorCode);
	public abstract void onADReceiv();
}
