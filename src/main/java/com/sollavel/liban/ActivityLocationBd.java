/*
 * Map picker screen that shows a draggable Baidu map marker at the coordinates passed in the
 * intent and returns the chosen latitude and longitude as the activity result. The marker follows
 * both marker drags and map pans, which update mLat and mLon. The locate button starts a
 * LocationClient whose first usable fix moves the marker. With Action "show" the screen is
 * view-only: the OK and locate controls are hidden and move events are ignored. doOk can refuse a
 * point too far from the starting one, and every second opening requests an interstitial ad.
 */
package com.sollavel.liban;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.Date;

import selveLor.Tool;

public class ActivityLocationBd extends Activity 
{
	static final String LogTag = ActivityLocationBd.class.getSimpleName ();
	private static final int AdChaPingCheckSpanCnt = 2;
	/**
	 * Static, so the count survives across openings of this screen within the process; it is reset
	 * to 0 whenever the ad is requested.
	 */
	private static int mAdChaPingCheckShowCnt = 0;

	Button btnOk;
	Button btnLocation;
	TextView tvLocation;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	LocationClient mLocClient;
	private Marker mMarkerLoc;

	double mLat;
	double mLon;
	
	/**
	 * Starting position from the intent, kept unchanged so doOk can measure how far the user moved
	 * the marker.
	 */
	double mLatOld;
	double mLonOld;
	
	String mAction = null;

	boolean mHideLocateButton = false;

	/**
	 * Distance limit settings from the intent; when the flag is false the other two are not used.
	 */
	boolean mNeedLimitUpdateDistance = false;  int mLimitDistanceInMeter = 0;	String mLimitDistanceBrief = "";
	
	// ad related
	Object adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate (savedInstanceState);
		UtilUI.setActivityAboutFullScreen (this);
		setContentView (R.layout.activity_location_bd);
		
		adView = UtilAd.showHideAdBanner (this);

		// 获取地图控件引用
		mMapView     = (MapView) findViewById (R.id.bmapView);
		mBaiduMap    = mMapView.getMap ();

		// 设置地图显示级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo (Const2.BaiduMapSDK_ZoomTo_smallest);
		mBaiduMap.setMapStatus (msu);
		
		btnOk        = (Button)   findViewById (R.id.btnOk);
		btnLocation  = (Button)   findViewById (R.id.btnLocation);
		tvLocation   = (TextView) findViewById (R.id.tvLocation);
		
		Intent intent    = getIntent ();
		mLat = intent.getDoubleExtra ("Latitude", Const2.Lat_default);
		mLon = intent.getDoubleExtra ("Longitude", Const2.Lon_default);
		
		mAction = intent.getStringExtra ("Action");
		mHideLocateButton = intent.getBooleanExtra ("HideLocateButton", false);
		
		mNeedLimitUpdateDistance = intent.getBooleanExtra ("NeedLimitUpdateDistance", false);
		mLimitDistanceInMeter    = intent.getIntExtra ("LimitDistanceInMeter", 0);
		mLimitDistanceBrief      = intent.getStringExtra ("LimitDistanceBrief");
		
		// Captured before any drag or pan can change mLat and mLon.
		mLatOld = mLat;
		mLonOld = mLon;
		
		if ("show".equals (mAction))
		{
			btnOk.setVisibility (Button.INVISIBLE);
			btnLocation.setVisibility (Button.GONE);
			tvLocation.setVisibility (View.GONE);
		}
		if (mHideLocateButton)
		{
			btnLocation.setVisibility (Button.GONE);
			tvLocation.setVisibility (View.GONE);
		}
		
		// Creates the marker on this first call and centres the map on it.
		setMarkerJob (mLat, mLon, true);
		setHandler ();

		showChaPingQq_PreloadNextInCallback ();
	}

	@Override
	protected void onPause() 
	{
		mMapView.onPause ();
		
		super.onPause();
		UtilStat.onPause (this);
	}

	@Override
	protected void onResume() 
	{
		mMapView.onResume();
		super.onResume();
		UtilStat.onResume (this);
	}

	@Override
	protected void onDestroy() 
	{
		// mLocClient exists only after the locate button has been pressed at least once.
		if (mLocClient != null)
			mLocClient.stop ();
		mMapView.onDestroy ();
		mMapView = null;
		
        UtilAd.destroyAdBanner (this, adView);
        
		super.onDestroy ();
	}


	void setHandler ()
	{
		mBaiduMap.setOnMarkerDragListener (new 
				BaiduMap.OnMarkerDragListener ()
		{
			public void onMarkerDrag (Marker marker) {}
			
			public void onMarkerDragEnd (Marker marker)
			{				
				if (! "show".equals (mAction) )
				{
					LatLng llPos = marker.getPosition();                
	    			
					mLat = llPos.latitude;
					mLon = llPos.longitude;
					// Recentres the map on the drop point, unlike the pan handling below, which
					// leaves the map where it is.
					setMarkerJob (mLat, mLon, true);
					
					String msg = "onMarkerDragEnd new LatLon=" + llPos.latitude + ", " + llPos.longitude;
					Log.v (LogTag, msg);
				}
			}
			
			public void onMarkerDragStart (Marker marker) {}
		});
		
		mBaiduMap.setOnMapStatusChangeListener (new
				BaiduMap.OnMapStatusChangeListener ()
		{
			public void onMapStatusChangeStart (MapStatus mapSt)    {};
			public void onMapStatusChange      (MapStatus mapSt)    {};
			public void onMapStatusChangeFinish(MapStatus mapSt)
			{
				if (! "show".equals (mAction) )
				{
					Log.v (LogTag, "onMapStatusChangeFinish MapStatus=" + UtilBdmap.getDetail_MapStatus (mapSt));
					mLat = mapSt.target.latitude;
					mLon = mapSt.target.longitude;
	
					// The map centre is already this point, so the marker just follows the centre
					// without moving the map.
					setMarkerJob (mLat, mLon, false);
				}
			}
		});
	}
	
	public void onBtnClick (View view) 
	{
		int id = view.getId ();
		if      (id == R.id.btnCancel)
			finish ();
		else if (id == R.id.btnOk)
			doOk ();
		else if (id == R.id.btnNote)
			showNote ();
		else if (id == R.id.btnLocation)
			retrieveLocation ();
	}

	void setMarkerJob (double lat, double lon, boolean moveMapToThePoint) 
	{
		LatLng loc_bd = new LatLng (lat, lon);
		// The marker is created lazily on the first call and reused afterwards, so this method
		// only ever adds one marker to the map.
		if (mMarkerLoc == null) 
		{
            OverlayOptions ooMark = new MarkerOptions ()
            				.position (loc_bd)
            				.icon (Const2.BitmapDescriptorPlaceValid)
            				.draggable (true)
            				.zIndex (9);
            
            mMarkerLoc = (Marker) (mBaiduMap.addOverlay (ooMark));
        }
		else
		{
			mMarkerLoc.setPosition (loc_bd);
		}
		
		if (moveMapToThePoint)
			UtilBdmap.letMapCenterGotoLocation (mBaiduMap, loc_bd);
	}
	
	void doOk ()
	{
		if (mNeedLimitUpdateDistance)
		{
			// Measures from the starting point, not from the last accepted one. For example, with
			// a limit of 500, a point 600 away is rejected with mLimitDistanceBrief and the screen
			// stays open. With the flag set and no limit extra, the limit is 0, so any non-zero
			// move is refused.
			int dist = UtilGeo.calculateDistance_bd (mLatOld, mLonOld, mLat, mLon);
			if (dist > mLimitDistanceInMeter)
			{
				String msg = mLimitDistanceBrief;
				Log.d (LogTag, msg);
				UtilUI.ShowMessageByDialog (this, msg);
				return;
			}
		}
		
		
		Log.d (LogTag, "doOk return latlon=" + mLat + "," + mLon);
		
		UtilStat.statEvent (this, "updateLocation");
		// Returns under the same Latitude and Longitude keys this activity reads on entry.
		Intent intent = new Intent ();
		intent.putExtra ("Latitude", mLat);
		intent.putExtra ("Longitude", mLon);
		setResult (Const2.IntentResultCode_LocationSet, intent);
		finish ();
	}
	
	void showNote ()
	{
		String note = this.getResources ().getString (R.string.help_location);
		Intent intent1 = new Intent (this, ActivityShowText.class);
		intent1.putExtra ("text", note);
		startActivity (intent1);
	}
	
	void retrieveLocation ()
	{
		mBaiduMap.setMyLocationEnabled (true);
		// The client and its options are built once and reused; later taps only call start again.
		if (mLocClient == null) 
		{
			mLocClient = new LocationClient (this);
			mLocClient.registerLocationListener (new MyBdLocationListener ());
			
			LocationClientOption option = new LocationClientOption ();
			option.setOpenGps (true);					// 打开 GPS
			option.setCoorType ("bd09ll");				// 设置坐标类型
			// The scan span comes from stored config, so repeated fixes may arrive until the
			// listener stops the client.
			option.setScanSpan (UtilLocalStoredConfig.get_LocateFrequencySpan (this));
			mLocClient.setLocOption (option);
		}
		mLocClient.start ();
	}

	///------- Location related 

	public class MyBdLocationListener implements BDLocationListener
	{
		// 获取 定位 结果
		@Override
		public void onReceiveLocation (BDLocation bdloc) 
		{
			if (bdloc != null) 
		    {
		    	// Latitude and longitude both near zero are treated as no fix; the client keeps
		    	// running and waits for the next result.
		    	if (Math.abs ( bdloc.getLatitude () ) < Const2.TakeAsZeroForLocate && Math.abs ( bdloc.getLongitude () ) < Const2.TakeAsZeroForLocate) 
		    	{
		    		String msg = "MyBdLocationListener.onReceiveLocation GOT invalid bdloc:(" 
		    				+ bdloc.getLatitude () + "," + bdloc.getLongitude () + ")";
		    		Log.d (LogTag, msg);
		    	} 
		    	else 
		    	{
		    		// Stopping on the first usable fix makes each locate tap a single-shot
		    		// request.
		    		mLocClient.stop ();
		    		
		    		Tool.myAssert (bdloc != null, "onReceiveLocation bdloc == null");
					
		    		String msg = "BDLocationListener onReceiveLocation " + UtilBdmap.getDetail_BDLocation (bdloc);
		    		Log.d (LogTag, msg);
					
					Context ctx = ActivityLocationBd.this;
					// The fix is stamped with the current time in milliseconds and stored as the
					// previously received location.
					UtilLocalStoredConfig.MyLocationInfo curMyLocationInfo = UtilLocalStoredConfig.genMyLocationInfoFromBDLocation (bdloc, (new Date ()).getTime ());
					UtilLocalStoredConfig.setPrevReceiveBdLocationInfo (ctx, curMyLocationInfo);
					
					UtilBdmap.setMapLocationInLocationLayer (mBaiduMap, bdloc);
					setMarkerJob (bdloc.getLatitude(), bdloc.getLongitude (), true);
		    	}
		    }
		}

		public void onReceivePoi (BDLocation ploc) 
		{
			String msg = "BDLocationListener onReceivePoi ploc=" + ploc.toString ();
			Log.d (LogTag, msg);
		}
	}

	
	// ---------- ad

	private boolean checkShouldShowAdChaPing ()
	{
		boolean shouldShow = false;
		
		// With a span of 2, the first opening makes the count 1 and shows nothing. The second
		// makes it 2 and shows the ad, after which the caller resets it to 0.
		mAdChaPingCheckShowCnt ++;
		if (mAdChaPingCheckShowCnt >= AdChaPingCheckSpanCnt)
		{
			shouldShow = true;
		}
		
		Log.d (LogTag, "in checkShouldShowAdChaPing shouldShow=" + shouldShow + " mAdChaPingCheckShowCnt=" + mAdChaPingCheckShowCnt);
		
		return shouldShow;
	}
	
	private boolean showChaPingQq_PreloadNextInCallback ()
	{
		boolean shouldShow = checkShouldShowAdChaPing ();
		boolean shown = false;
		if (!shouldShow)
		{
			return false;
		}
		
		// Once requested, the ad counts as shown and the counter restarts, so the ad is requested
		// again two openings later.
		UtilAd.createAdChaPingQq (this, null, false);
		shown = true;
		
		if (shown)
			mAdChaPingCheckShowCnt = 0;
		
		return shown;
	}
}
