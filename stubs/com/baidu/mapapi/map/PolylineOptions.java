// Stand-in for the Baidu Map SDK's PolylineOptions: fluent description of a Polyline.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private List<LatLng> mPoints;
	private int mColor;
	private int mWidth;

	public PolylineOptions width(int width) {
		mWidth = width;
		return this;
	}

	public PolylineOptions zIndex(int zIndex) {
		mZIndex = zIndex;
		return this;
	}

	public PolylineOptions color(int color) {
		mColor = color;
		return this;
	}

	/**
	 * Fewer than two points pass here, while the Baidu SDK rejects them with
	 * IllegalArgumentException.
	 */
	public PolylineOptions points(List<LatLng> points) {
		mPoints = new ArrayList<LatLng>(points);
		return this;
	}

	Overlay createOverlay() {
		Polyline p = new Polyline();
		p.mPoints = mPoints;
		p.mColor = mColor;
		p.mWidth = mWidth;
		p.mZIndex = mZIndex;
		return p;
	}
}
