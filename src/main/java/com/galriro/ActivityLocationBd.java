/*
 * Shows one draggable location marker on a Baidu map and returns a point to the caller. onCreate
 * reads the start point and the mode from the launching intent, zooms the map, places the marker
 * and centers on it, then attaches drag and map-status listeners that each receive this activity.
 * The OK button hands back whatever lat and lng hold at that moment through returnResult. With
 * Action "show" that button is hidden, so the screen only displays the point.
 */
package com.galriro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

public class ActivityLocationBd extends Activity {
	static final String TAG = ActivityLocationBd.class.getSimpleName();
	
	Button okButton;
	private MapView mapView;
	private BaiduMap baiduMap;
	private Marker marker;
	
	/**
	 * Current point that returnResult sends back; it starts from the intent extras, or from the
	 * Const3 defaults when those extras are missing.
	 */
	double lat, lng;
	/**
	 * Copy of the starting point, taken before the listeners are attached and can change lat and
	 * lng.
	 */
	double initialLat, initialLng;
	String action = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActivityHelper.initWindow(this);
		setContentView(R.layout.activity_location_bd);
		ActivityLifecycle.add(this);
		
		// map
		mapView = (MapView)findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		
		MapStatusUpdate zoom = MapStatusUpdateFactory.zoomTo(Const3.BaiduMapSDK_ZoomTo_smallest);
		baiduMap.setMapStatus(zoom);
		
		
		okButton = (Button)findViewById(R.id.btnOk);
		
		// load intent
		Intent intent = getIntent();
		lat = intent.getDoubleExtra("location_lat", Const3.Lat_default);
		lng = intent.getDoubleExtra("location_lng", Const3.Lon_default);
		action = intent.getStringExtra("Action");
		
		initialLat = lat;
		initialLng = lng;
		// "show".equals tolerates a missing Action extra, and in that case the OK button stays
		// visible.
		if ("show".equals(action))
			okButton.setVisibility(View.INVISIBLE);
		
		// Passing true also pans the map so the start point is centered.
		showMarker(lat, lng, true);
		
		initMapListeners();
	}
	
	void initMapListeners() {
		baiduMap.setOnMarkerDragListener(new MarkerDragListener(this));
		baiduMap.setOnMapStatusChangeListener(new MapStatusListener(this));
	}


	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			returnResult();
			break;
		case R.id.btnCancel:
			finish();
			break;
		case R.id.btnNote:
			showHelp();
			break;
		}		
	}
	
	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
		PageTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
		PageTracker.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// mapView is nulled right after its own onDestroy, so no later lifecycle call may touch
		// it.
		mapView.onDestroy();
		mapView = null;
		ActivityLifecycle.remove(this);
		super.onDestroy();
	}
	
	/**
	 * Adds the marker overlay only on the first call and moves that same marker on later calls, so
	 * repeated calls reuse one marker. When isMoveMap is true the map also pans to the point.
	 */
	void showMarker(double lat, double lng, boolean isMoveMap) {
		LatLng pt = new LatLng(lat, lng);
		if (marker == null) {
			MarkerOptions option = new MarkerOptions().position(pt)
					.icon(MarkerIcons.location).draggable(true)
					.zIndex(9);
			marker = (Marker)baiduMap.addOverlay(option);					
		}
		else {
			marker.setPosition(pt);
		}
		if (isMoveMap)
			MapUtils.moveTo(baiduMap, pt);
	}
	
	void returnResult() {
		Log.d(TAG, "doOk return latlon="+lat+","+lng);
		PageTracker.onEvent(this, "updateJobLocation");
		
		// The result extras reuse the input keys location_lat and location_lng, and the caller
		// receives result code 1220.
		Intent intent = new Intent();
		intent.putExtra("location_lat", lat);
		intent.putExtra("location_lng", lng);
		
		int iResultCode = 1220;
		ActivityLocationBd.this.setResult(iResultCode, intent);
		ActivityLocationBd.this.finish();
	}
	
	void showHelp() {
		String text = this.getResources().getString(R.string.help_location);
		Intent intent = new Intent(this, ActivityShowText.class);
		intent.putExtra("text", text);				
		this.startActivity(intent);
	}

}
