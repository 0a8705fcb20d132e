// Stand-in for the Tencent GDT ads SDK's ADSize: the banner size constant the app passes.
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
