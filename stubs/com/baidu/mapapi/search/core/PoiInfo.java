// Stand-in for the Baidu Map SDK's PoiInfo: a point of interest near a geocoded place.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String address;
	public String city;
	public String phoneNum;
	public String postCode;
	public String type;
	public LatLng location;
}
