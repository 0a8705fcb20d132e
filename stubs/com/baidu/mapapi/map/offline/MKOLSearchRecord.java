// Stand-in for the Baidu Map SDK's MKOLSearchRecord: one entry of the offline city list (a province holds its cities).
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	/** Bytes of map data. */
	public int size;
	/** 1 province (with childCities), 2 city. */
	public int cityType;
	public ArrayList<MKOLSearchRecord> childCities;
}
