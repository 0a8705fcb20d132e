// Stand-in for the Baidu Map SDK's Polyline: a line overlay through a list of points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
	List<LatLng> mPoints;
	int mColor;
	int mWidth;
}
