// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory: wraps a drawable id (loads nothing, so it is safe in static initializers).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
