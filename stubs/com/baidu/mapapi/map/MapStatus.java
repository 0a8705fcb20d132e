// Stand-in for the Baidu Map SDK's MapStatus: a snapshot of the map's centre and zoom.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	public final LatLng target;
	public final float zoom;
	/**
	 * Fixed at 0 here; the SDK reports the map's actual tilt and rotation.
	 */
	public final float overlook = 0;
	public final float rotate = 0;
	/** Not tracked: null. */
	public final Point targetScreen = null;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
