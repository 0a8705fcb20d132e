// Stand-in for the Baidu Map SDK's MapStatusUpdate: a new centre and/or zoom to apply to the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng target;   // null: keep the centre
	final float zoom;      // NaN: keep the zoom

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
