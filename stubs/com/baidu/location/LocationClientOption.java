// Stand-in for the Baidu Location SDK's LocationClientOption: GPS on/off, coordinate type, repeat span.
package com.baidu.location;

public class LocationClientOption {
	boolean mOpenGps;
	String mCoorType;
	int mScanSpan;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	/** Milliseconds between fixes; below 1000 locates once per start(). */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}
}
