// Stand-in for the Baidu Location SDK's LocationClient: reports the newest fix Android's LocationManager (application context) holds, on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

public class LocationClient {
	static final String LogTag = LocationClient.class.getSimpleName();

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	/** One attempt: report the fix if there is one, then try again after the scan span while started. */
	private final Runnable mLocate = new Runnable() {
		public void run() {
			if (!mStarted)
				return;
			Location loc = newestFix();
			if (loc != null) {
				// The fix keeps Android's coordinates and is only labelled with the option's type;
				// the Baidu SDK converts to the requested type.
				BDLocation bdloc = new BDLocation(loc, mOption.mCoorType);
				for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners))
					l.onReceiveLocation(bdloc);
			}
			if (mStarted && mOption.mScanSpan >= 1000)
				mHandler.postDelayed(this, mOption.mScanSpan);
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	/** Starts (or, when running, restarts) locating; the first attempt comes at once. */
	public void start() {
		mStarted = true;
		mHandler.removeCallbacks(mLocate);
		mHandler.post(mLocate);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mLocate);
	}

	public boolean isStarted() {
		return mStarted;
	}

	Location newestFix() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : lm.getAllProviders()) {
				if (!mOption.mOpenGps && LocationManager.GPS_PROVIDER.equals(provider))
					continue;
				Location loc = lm.getLastKnownLocation(provider);
				if (loc != null && (best == null || loc.getTime() > best.getTime()))
					best = loc;
			}
		} catch (SecurityException e) {
			Log.d(LogTag, "no location permission: " + e);
		}
		return best;
	}
}
