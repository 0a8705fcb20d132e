// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult: the address found for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
		public String street;
		public String streetNumber;
	}

	LatLng mLocation;
	String mAddress;
	AddressComponent mAddressDetail;

	public LatLng getLocation() {
		return mLocation;
	}

	public String getAddress() {
		return mAddress;
	}

	/** Android's Geocoder knows no business circles: null. */
	public String getBusinessCircle() {
		return null;
	}

	/** Null when nothing was found. */
	public AddressComponent getAddressDetail() {
		return mAddressDetail;
	}

	/** No POIs are looked up: null. */
	public List<PoiInfo> getPoiList() {
		return null;
	}
}
