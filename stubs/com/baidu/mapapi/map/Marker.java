// Stand-in for the Baidu Map SDK's Marker: a point overlay with icon, title and an extra-info Bundle.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	LatLng mPosition;
	BitmapDescriptor mIcon;
	boolean mDraggable;
	String mTitle;
	private Bundle mExtraInfo;

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
	}

	/** Host hook: the title the marker was made with (null if none). */
	public String getTitle() {
		return mTitle;
	}
}
