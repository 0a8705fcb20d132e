// Stand-in for the Baidu Map SDK's MyLocationData: the device position shown in the map's location layer.
package com.baidu.mapapi.map;

public class MyLocationData {
	/**
	 * These fields are package-private here, while the Baidu SDK exposes them as public final
	 * fields.
	 */
	final float accuracy;
	final float direction;
	final double latitude;
	final double longitude;

	MyLocationData(Builder b) {
		accuracy = b.mAccuracy;
		direction = b.mDirection;
		latitude = b.mLatitude;
		longitude = b.mLongitude;
	}

	public static class Builder {
		float mAccuracy;
		float mDirection;
		double mLatitude;
		double mLongitude;

		public Builder accuracy(float accuracy) {
			mAccuracy = accuracy;
			return this;
		}

		public Builder direction(float direction) {
			mDirection = direction;
			return this;
		}

		public Builder latitude(double latitude) {
			mLatitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			mLongitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
