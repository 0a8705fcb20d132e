// Stand-in for the Baidu Map SDK's Overlay: something drawn on a BaiduMap until remove() takes it off.
package com.baidu.mapapi.map;

public abstract class Overlay {
	BaiduMap mMap;
	int mZIndex;

	public void remove() {
		if (mMap != null)
			mMap.mOverlays.remove(this);
		mMap = null;
	}
}
