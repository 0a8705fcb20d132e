// Stand-in for the Baidu Map SDK's MarkerOptions: fluent description of a Marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	private LatLng mPosition;
	private BitmapDescriptor mIcon;
	private boolean mDraggable;
	private String mTitle;

	/**
	 * This stub stores a null position, unlike the Baidu SDK, which throws
	 * IllegalArgumentException for it.
	 */
	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		mDraggable = draggable;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		mZIndex = zIndex;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	Overlay createOverlay() {
		Marker m = new Marker();
		m.mPosition = mPosition;
		m.mIcon = mIcon;
		m.mDraggable = mDraggable;
		m.mTitle = mTitle;
		m.mZIndex = mZIndex;
		return m;
	}
}
