// Stand-in for the Baidu Map SDK's Projection: screen point -> LatLng from the map status (view centre = target, 256-px tiles at the zoom).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final MapStatus mStatus;
	private final int mWidth, mHeight;

	Projection(MapStatus status, int width, int height) {
		mStatus = status;
		mWidth = width;
		mHeight = height;
	}

	public LatLng fromScreenLocation(Point pt) {
		double degPerPx = 360.0 / (256 * Math.pow(2, mStatus.zoom));
		double lat = mStatus.target.latitude;
		double dx = pt.x - mWidth / 2, dy = pt.y - mHeight / 2;
		return new LatLng(lat - dy * degPerPx * Math.cos(Math.toRadians(lat)),
				mStatus.target.longitude + dx * degPerPx);
	}
}
