// Stand-in for the Baidu Map SDK's GeoCoder: reverse geocoding handed on to android.location.Geocoder, answered on the main thread.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;

public class GeoCoder {
	static final String LogTag = GeoCoder.class.getSimpleName();

	private static Geocoder sGeocoder;
	private static Context sGeocoderContext;

	private OnGetGeoCoderResultListener mListener;
	private boolean mDestroyed;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	/**
	 * Host hook: the one android Geocoder every lookup goes through, made for the context given
	 * to SDKInitializer (a Robolectric test fills it through ShadowGeocoder.setFromLocation).
	 */
	public static Geocoder getAndroidGeocoder() {
		Context ctx = SDKInitializer.getContext();
		if (sGeocoder == null || sGeocoderContext != ctx) {
			sGeocoder = new Geocoder(ctx, Locale.CHINA);
			sGeocoderContext = ctx;
		}
		return sGeocoder;
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	/**
	 * Unlike the SDK, which queries Baidu's search service, the answer comes from
	 * android.location.Geocoder in Locale.CHINA through lookUp and is delivered later on the main
	 * looper.
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng pt = option.mLocation;
		if (mDestroyed || pt == null)
			return false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!mDestroyed && mListener != null)
					mListener.onGetReverseGeoCodeResult(lookUp(pt));
			}
		});
		return true;
	}

	public void destroy() {
		mDestroyed = true;
	}

	static ReverseGeoCodeResult lookUp(LatLng pt) {
		ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.mLocation = pt;
		List<Address> list = null;
		try {
			list = getAndroidGeocoder().getFromLocation(pt.latitude, pt.longitude, 1);
		} catch (Exception e) {
			Log.d(LogTag, "getFromLocation failed: " + e);
		}
		// Any lookup failure or empty list gives RESULT_NOT_FOUND, so none of the SDK's other
		// error codes ever occurs here.
		if (list == null || list.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return result;
		}
		Address a = list.get(0);
		ReverseGeoCodeResult.AddressComponent ac = new ReverseGeoCodeResult.AddressComponent();
		ac.province = a.getAdminArea();
		ac.city = a.getLocality();
		ac.district = a.getSubLocality();
		ac.street = a.getThoroughfare();
		ac.streetNumber = a.getSubThoroughfare();
		result.mAddressDetail = ac;
		result.mAddress = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
		result.error = SearchResult.ERRORNO.NO_ERROR;
		return result;
	}
}
