// Stand-in for the Baidu Map SDK's MapView: a plain View (inflatable from XML) that holds the BaiduMap; it draws nothing.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap mMap = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	// Nothing is rendered, so there is nothing to pause or resume.
	public void onPause() {
	}

	public void onResume() {
	}

	/** After this the map reports no more status changes. */
	public void onDestroy() {
		mMap.mDestroyed = true;
	}
}
