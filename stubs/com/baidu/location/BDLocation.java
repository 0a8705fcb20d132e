// Stand-in for the Baidu Location SDK's BDLocation: a fix taken from an android Location (no address data).
package com.baidu.location;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
	private final Location mLoc;
	private final String mCoorType;

	BDLocation(Location loc, String coorType) {
		mLoc = loc;
		mCoorType = coorType;
	}

	public double getLatitude() {
		return mLoc.getLatitude();
	}

	public double getLongitude() {
		return mLoc.getLongitude();
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return mLoc.getAccuracy();
	}

	public float getDirection() {
		return mLoc.getBearing();
	}

	public double getAltitude() {
		return mLoc.getAltitude();
	}

	public float getSpeed() {
		return mLoc.getSpeed();
	}

	public String getCoorType() {
		return mCoorType;
	}

	/** The android provider the fix came from. */
	public String getNetworkLocationType() {
		return mLoc.getProvider();
	}

	public int getSatelliteNumber() {
		return mLoc.getExtras() == null ? 0 : mLoc.getExtras().getInt("satellites");
	}

	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(mLoc.getTime()));
	}

	// A device fix carries no address: the address getters give null, the type 0.
	public int getLocType() {
		return 0;
	}

	public String getAddrStr() {
		return null;
	}

	public String getProvince() {
		return null;
	}

	public String getCity() {
		return null;
	}

	public String getCityCode() {
		return null;
	}

	public String getDistrict() {
		return null;
	}

	public String getStreet() {
		return null;
	}

	public String getStreetNumber() {
		return null;
	}

	public String getFloor() {
		return null;
	}
}
