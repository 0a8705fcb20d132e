/*
 * Shows job listings on a map around a chosen point and lets the user page through them, open one,
 * or switch to a list. On create it sets up the map, a geocoder and a location client, then picks
 * a center (the current map center, the stored last fix, or the stored reverse-geocode point) and
 * searches there. Every search goes through doSearch3, which uses mIsSearching under mLock to let
 * only one run at a time, then doSearch3_backend, which either reuses the shared cache
 * Global3.SmallSquareDataJob_AsInMemCache or runs an AsyncTask: local then network lookup in the
 * background, then markers and rectangle borders drawn on the UI thread. The shared cache and the
 * static needRefresh flag carry state between searches and across returns from the job detail and
 * list screens.
 */
package com.galriro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.sollavel.liban.ActivityShowText;
import com.sollavel.liban.BusinessUtil;
import com.sollavel.liban.Util2;
import com.sollavel.liban.UtilAd;
import com.sollavel.liban.UtilBdmap;
import com.sollavel.liban.UtilGeo;
import com.sollavel.liban.UtilLocalStoredConfig;
import com.sollavel.liban.UtilStat;
import com.sollavel.liban.UtilStruct2;
import com.sollavel.liban.UtilUI;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selveLor.Tool;
import selveLor.UtilStruct;

public class ActivityMapSearchJob extends Activity {
	static final String LogTag = ActivityMapSearchJob.class.getSimpleName();

	/**
	 * Result-map key written by doSearch3_timeConsume_backend: false for locally found data, true
	 * for network data; within this class it is only written, never read.
	 */
	static final String Key_needRefreshCacheSquare = "needRefreshCacheSquare";
	/**
	 * Set to true only on network results; onPostExecute reads it to choose between the "data
	 * still fresh" message and the "grid made smaller" message.
	 */
	static final String Key_gotDataFromNet = "gotDataFromNet";
	static final String Key_forceRefresh = "forceRefresh";

	/**
	 * Set by onActivityResult when a child screen returns one of the codes 12010 to 12013, and
	 * consumed by onResume, which then reruns a forced search at the map center; being static, it
	 * is shared by every instance of this screen.
	 */
	public static boolean needRefresh = false;

	private MapView mMapView;
	private BaiduMap mBaiduMap;

	Button btnCancel;
	Button btnSearch;
	Button btnLoadMore;
	Button btnList;

	EditText etDebugMsg;

	ProgressDialog mProgressDialog;

	LocationClient mLocClient;

	Object adView;

	/**
	 * Map center returned by the list screen; onResume moves the map there once, clears the field,
	 * and skips the refresh branch for that resume.
	 */
	LatLng mNeedToMoveToLoc = null;

	GeoCoder mBdGeoCoder = null;

	/**
	 * The single border of the current cover region, drawn by refreshRectangleBorder_CoverRegion
	 * and removed by both that method and clearAllMarker.
	 */
	Polyline mCoverSquareBorder;
	/**
	 * Green borders of the squares whose data can be cached, rebuilt from scratch on each
	 * refreshCanForCacheSquares call.
	 */
	ArrayList<Polyline> mCoverSquareBorders_canForCache = new ArrayList<Polyline>();

	/**
	 * One slot per row of the last drawn job list, holding null for rows flagged deleted, so its
	 * size equals the row count.
	 */
	private ArrayList<Marker> mMarkerList = new ArrayList<Marker>();

	/**
	 * Brown rectangle of the grid cell around the center, present only while the cache lacks a
	 * RefGridRegion entry.
	 */
	Polyline mCoverSquareTarget;

	/**
	 * Guarded by mLock: set in doSearch3 before a search starts and cleared by the callback
	 * doSearch3_backend invokes when it finishes.
	 */
	boolean mIsSearching = false;
	LatLng m_LatLng_PrevSearchUse = null;

	Object mLock = new Object();

	/**
	 * Rows last drawn by justRefresh; the marker click handler looks a job up here using the index
	 * stored in the marker.
	 */
	List<Map<String, Object>> m_hmJobList_prev;
	HashMap<String, Object> m_hmCoverRegion_prev;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(LogTag, "onCreate");

		UtilUI.setActivityAboutFullScreen(this);

		setContentView(R.layout.activity_map_search_job);

		adView = UtilAd.showHideAdBanner(this);

		mMapView = (MapView) findViewById(R.id.bmapView);

		mBaiduMap = mMapView.getMap();

		mBdGeoCoder = GeoCoder.newInstance();
		mBdGeoCoder.setOnGetGeoCodeResultListener(new MyBdOnGetGeoCodeResultListener());

		// The listener turns the first usable fix into a local search; the client itself is only
		// started later, by getLocationAndDoSearch.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new MyBdLocationListener());

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps

		option.setCoorType("bd09ll"); // 设置坐标类型为"bd09ll"表示百度经纬度，"gcj02"表示国测局经纬度
		// The scan span comes from stored config, but the listener stops the client after its
		// first valid fix, so repeated scans only matter until a usable location arrives.
		option.setScanSpan(UtilLocalStoredConfig.get_LocateFrequencySpan(this));
		mLocClient.setLocOption(option);

		// The initial zoom is set before any search, so the first drawn rectangles appear at this
		// scale.
		float ZoomVal = Const3.BaiduMapSDK_ZoomTo_1km;
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(ZoomVal);
		mBaiduMap.setMapStatus(msu);

		// initHandlers must run before initViewContent: it looks up the buttons that the search
		// path enables, disables and shows.
		initHandlers();

		initViewContent();
	}

	void initHandlers() {
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnLoadMore = (Button) findViewById(R.id.btnLoadMore);
		btnList = (Button) findViewById(R.id.btnList);

		etDebugMsg = (EditText) findViewById(R.id.etDebugMsg);

		// Reads the "index" that justRefresh stored in the marker, passes that row to ActivityJob
		// through the static Global3 field in read mode; request code 2010 is handled in
		// onActivityResult.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker mk) {
				Bundle b = mk.getExtraInfo();
				int idx = b.getInt("index");

				Map<String, Object> hmJob = m_hmJobList_prev.get(idx);

				Global3.ParamToActivity_HashMapJob = hmJob;

				Intent intent = new Intent(ActivityMapSearchJob.this, ActivityJob.class);
				intent.putExtra("EditType", "read");
				startActivityForResult(intent, 2010);

				return false;
			}

		});
		
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			public void onMapStatusChangeStart(MapStatus mapSt) {
				
			}
			public void onMapStatusChange(MapStatus mapSt) {
				
			}
			// Every finished pan or zoom reruns a non-forced, local-only search at the new center;
			// if a search is already running, doSearch3 drops this one rather than queueing it.
			public void onMapStatusChangeFinish(MapStatus mapSt) {
				String msg = "onMapStatusChangeFinish MapStatus=" + UtilBdmap.getDetail_MapStatus(mapSt);
				Log.d(LogTag, msg);
				boolean forceRefresh = false;
				boolean onlySearchLocal = true;
		        doSearch3(mapSt.target.latitude, mapSt.target.longitude, forceRefresh, onlySearchLocal, false);	
				
			}			
		});		
		

	}

	void initViewContent() {
		btnLoadMore.setVisibility(View.INVISIBLE);

		
		boolean useCurMapCenter = false; // 一开始还没有启动地图定位，先看看prev有没。
		boolean forceRefresh = false;
		boolean onlySearchLocal = true;
		// With useCurMapCenter false, the center comes from the stored last fix or reverse-geocode
		// point; if neither exists, the location client is started instead.
		getLocationAndDoSearch(useCurMapCenter, forceRefresh, onlySearchLocal);
		
	}

	@Override
	protected void onPause() {
		Log.d(LogTag, "onPause enter");
		mMapView.onPause();

		super.onPause();

		UtilStat.onPause(this);

		Log.d(LogTag, "onPause exit");
	}

	@Override
	protected void onResume() {
		Log.d(LogTag, "onResume enter");
		mMapView.onResume();

		super.onResume();

		UtilStat.onResume(this);

		// A pending center from the list screen takes priority over needRefresh; the move is
		// posted to the main looper and runs 100 ms later.
		if (mNeedToMoveToLoc != null) {
			LatLng loc = mNeedToMoveToLoc;
			mNeedToMoveToLoc = null;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					UtilBdmap.letMapCenterGotoLocation(mBaiduMap, loc);
				}
			}, 100);
		} else {
			// The flag is cleared before posting, so a second resume does not repeat the forced
			// search; forceRefresh true also empties the shared cache inside
			// getLocationAndDoSearch.
			if (needRefresh) {
				needRefresh = false;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Log.d(LogTag, "onResume Handler.postDelayed run enter");
						boolean useCurMapCenter = true;
						boolean forceRefresh = true;
						boolean onlySearchLocal = true;
						getLocationAndDoSearch(useCurMapCenter, forceRefresh, onlySearchLocal);
					}
				}, 100);
			} else { // 用内存缓存的数据在当前地图中心重新绘制
				// No refresh is pending, so the cached data is redrawn at the current center
				// without any search; the assertion requires the map to have a status.
				LatLng loc = null;
				MapStatus mStatus = mBaiduMap.getMapStatus();
				if (mStatus != null)
					loc = mStatus.target;
				Tool.myAssert(loc != null, "should loc != null");
				justRefresh(loc.latitude, loc.longitude);
			}
		}

		Log.d(LogTag, "onResume exit");
	}

	@Override
	protected void onDestroy() {
		Log.d(LogTag, "onDestroy enter");
		
		// Location updates stop and the geocoder is released before the map view is destroyed;
		// nulling mMapView is what a late onPostExecute checks before drawing.
		mLocClient.stop();

		mBdGeoCoder.destroy();

		mMarkerList.clear();

		mBaiduMap.setMyLocationEnabled(false);

		mMapView.onDestroy();
		mMapView = null;

		closeProgressDialog();

		UtilAd.destroyAdBanner(this, adView);

		super.onDestroy();

		Log.d(LogTag, "onDestroy exit");
	}

	public void onBtnClick(View view) {

		switch (view.getId()) {
		case R.id.btnCancel:
			finish();
			break;
		case R.id.btnNote:
			showNote();
			break;
		case R.id.btnLoadMore: {
			// Load-more and Search differ only in firstPage. forceRefresh is false when the cache
			// holds a RefGridRegion entry and true otherwise (cache missing or without that
			// entry), and a forced search clears the cache in doSearch3_backend.
			if (!Util2.isNetworkConnected(this)) {
				UtilUI.ShowMessageByDialog(this, "网络不通");
				break;
			}
			LatLng cenPtLatLon = UtilBdmap.getMapViewCenterLatLon(mMapView);
			Object refCoverRegion = null;
			if ( Global3.SmallSquareDataJob_AsInMemCache != null ){
				refCoverRegion = Global3.SmallSquareDataJob_AsInMemCache.get("RefGridRegion");
			}
			boolean forceRefresh;
			if ( refCoverRegion != null ){ // 不强制刷新
				forceRefresh = false;
			} else {
				forceRefresh = true;
			}
	        boolean onlySearchLocal = false;
	        boolean firstPage = false;
	        doSearch3(cenPtLatLon.latitude, cenPtLatLon.longitude, forceRefresh, onlySearchLocal, firstPage);
			
			break;
		}
		case R.id.btnSearch: {
			if (!Util2.isNetworkConnected(this)) {
				UtilUI.ShowMessageByDialog(this, "网络不通");
				break;
			}
			LatLng cenPtLatLon = UtilBdmap.getMapViewCenterLatLon(mMapView);
			Object refCoverRegion = null;
			if ( Global3.SmallSquareDataJob_AsInMemCache != null ){
				refCoverRegion = Global3.SmallSquareDataJob_AsInMemCache.get("RefGridRegion");
			}
			boolean forceRefresh;
			if ( refCoverRegion != null ){ // 不强制刷新
				forceRefresh = false;
			} else {
				forceRefresh = true;
			}
	        boolean onlySearchLocal = false;
	        // firstPage true lets doSearch3_backend try cache reuse and lets the background step
	        // try the local part before the network.
	        boolean firstPage = true;
	        doSearch3(cenPtLatLon.latitude, cenPtLatLon.longitude, forceRefresh, onlySearchLocal, firstPage);
			
			break;
		}
		// Passes the current map center to the list screen; its result under request code 2013 may
		// set needRefresh or a new center to move to.
		case R.id.btnList: {
			Intent intent = new Intent(this, ActivityJobList.class);
			LatLng loc = null;
			MapStatus mStatus = mBaiduMap.getMapStatus();
			if (mStatus != null)
				loc = mStatus.target;
			Tool.myAssert(loc != null, "should mBaiduMap.getMapStatus().target != null");
			intent.putExtra("centerLat", loc.latitude);
			intent.putExtra("centerLon", loc.longitude);
			startActivityForResult(intent, 2013);
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(LogTag, "onActivityResult enter");
		super.onActivityResult(requestCode, resultCode, data);

		// The app-finish code is passed up unchanged and this screen closes too, so the whole
		// chain of screens unwinds.
		if (resultCode == Const3.IntentResultCode_AppFinish) {
			Intent dataIntent = new Intent();
			setResult(Const3.IntentResultCode_AppFinish, dataIntent);
			finish();
			return;
		}

		switch (requestCode) {
		// Results 12010 to 12013 from the job screen only mark needRefresh; the actual search
		// happens in the next onResume.
		case 2010: {
			switch (resultCode) {
			case 12010:
			case 12011:
			case 12012:
			case 12013:
				needRefresh = true;
				break;
			}
			break;
		}
		case 2013: {
			switch (resultCode) {
			case 12010:
			case 12011:
			case 12012:
			case 12013:
				needRefresh = true;

				break;
			case Const3.IntentResultCode_MapCenterSet: {
				// Missing extras default to 0.0, which would move the map to latitude 0, longitude
				// 0.
				double lat = data.getDoubleExtra("Latitude", 0.0);
				double lng = data.getDoubleExtra("Longitude", 0.0);
				mNeedToMoveToLoc = new LatLng(lat, lng);
			}
				break;
			}
			break;
		}

		}

		Log.d(LogTag, "onActivityResult exit");
	}

	/**
	 * Tries up to three center sources in order: the current map center (only if asked), the
	 * stored last fix, then the stored reverse-geocode point; if none yields a point, or the
	 * stored fix is stale, it starts location instead of searching.
	 */
	void getLocationAndDoSearch(boolean useCurMapCenter, boolean forceRefresh, boolean onlySearchLocal) {
		Log.d(LogTag, "getLocationAndDoSearch enter,useCurMapCenter=" + useCurMapCenter + ", forceRefresh=" + forceRefresh + ", onlySearchLocal=" + onlySearchLocal);
		
		if ( forceRefresh ){
			Global3.SmallSquareDataJob_AsInMemCache = null;
		}
		
		LatLng loc = null;
		if (useCurMapCenter) {
			MapStatus mStatus = mBaiduMap.getMapStatus();
			if (mStatus != null)
				loc = mStatus.target;
			if (loc == null)
				Log.d(LogTag, "mBaiduMap.getMapStatus().target is null in somewhere.");
		}

		boolean shouldDoLocate = false;
		if (loc == null) {
			UtilLocalStoredConfig.MyLocationInfo prevMyLocationInfo = UtilLocalStoredConfig.getPrevReceiveBdLocationInfo(this);
			if (prevMyLocationInfo != null) {
				loc = new LatLng(prevMyLocationInfo.latitude, prevMyLocationInfo.longitude);
				UtilBdmap.letMapCenterGotoLocation(mBaiduMap, loc);

				// A stored fix younger than ten minutes is used directly: one taken 4 minutes ago
				// has time above now minus 600000 ms, so no new fix is requested; one taken 15
				// minutes ago still centers the map but also triggers a new fix.
				long reuseTime = new Date().getTime() - 1000 * 60 * 10; // 10
																		// minitue
																		// before
																		// can
																		// use
																		// prev.
				if (prevMyLocationInfo.time > reuseTime) {
					shouldDoLocate = false;
				} else {
					shouldDoLocate = true; // 重新定位，结果在
											// MyBdLocationListener.onReceiveLocation
											// 里处理
				}
			}
		}

		// The reverse-geocode fallback never sets shouldDoLocate, so finding a point here leads
		// straight to a search.
		if (loc == null) { // 没法通过 prevMyLocationInfo获得位置，
							// 通过prev获得是ReverseGeo
			UtilLocalStoredConfig.ReverseGeoCodeInfo prevReverseGeoCodeInfo = UtilLocalStoredConfig.getPrevReverseGeoCodeInfo(this);
			if (prevReverseGeoCodeInfo != null) {
				loc = new LatLng(prevReverseGeoCodeInfo.latitude, prevReverseGeoCodeInfo.longitude);
				UtilBdmap.letMapCenterGotoLocation(mBaiduMap, loc);
			}
		}

		// When location is needed, the listener's onReceiveLocation runs the search; if the client
		// is already started, nothing is done here and the pending fix supplies the search.
		if (loc != null && !shouldDoLocate) {
			doSearch3(loc.latitude, loc.longitude, forceRefresh, onlySearchLocal, false);
			Log.d(LogTag, "getLocationAndDoSearch exit, useCurMapCenter=" + useCurMapCenter + ", forceRefresh=" + forceRefresh + ", onlySearchLocal=" + onlySearchLocal);
		} else {
			if (!mLocClient.isStarted()) { 
				mLocClient.start();
				Log.d(LogTag, "after mLocClient.start.");
			}
		}
	}

	/**
	 * Check-and-set of mIsSearching happens under mLock, so concurrent callers see it atomically;
	 * a call that finds a search running returns without searching, and the request is lost rather
	 * than queued.
	 */
	void doSearch3(double centerLat, double centerLon, boolean forceRefresh, boolean onlySearchLocal, boolean firstPage) {
		boolean shouldReturn = false;
		synchronized (mLock) {
			if (mIsSearching) {
				shouldReturn = true;
			} else {
				mIsSearching = true;
			}
		}

		if ( shouldReturn ){
			Log.d(LogTag, "doSearch3 exit, because mIsSearching=" + mIsSearching);
			return;
		}

		// The callback clears mIsSearching; doSearch3_backend calls it on its reuse path, after
		// onPostExecute, and on cancellation, so the next search can proceed.
		doSearch3_backend(centerLat, centerLon, forceRefresh, onlySearchLocal, firstPage, new UtilStruct.AsyncCallBack(null) {
			public void done(Object obj, Exception e) {
				synchronized (mLock) {
					mIsSearching = false;
				}
			}
		});
	}

	/**
	 * Disables the map and all four buttons during a background search so no new search or
	 * navigation starts until onPostExecute or onCancelled re-enables them.
	 */
	void setViewsEnableState(boolean enabled) {
		mMapView.setEnabled(enabled);
		btnCancel.setEnabled(enabled);
		btnSearch.setEnabled(enabled);
		btnLoadMore.setEnabled(enabled);
		btnList.setEnabled(enabled);
	}

	void doSearch3_backend(final double centerLat, final double centerLon, final boolean forceRefresh, final boolean onlySearchLocal, final boolean firstPage, final UtilStruct.AsyncCallBack cbFun) {
		Log.d(LogTag,
				"doSearch3_backend enter, centerLatLon=(" + centerLat + "," + centerLon + ")" + " forceRefresh=" + forceRefresh + " onlySearchLocal=" + onlySearchLocal + " firstPage=" + firstPage);

		// Reuse is only tried for non-forced searches that are a first page or local-only, with a
		// non-null cache that Business3 approves; load-more (firstPage false, onlySearchLocal
		// false) always goes to the background task. On reuse only the borders are redrawn; the
		// markers are left as they are.
		if ( !forceRefresh ){
			if ( firstPage || onlySearchLocal){ // 如果新从网络上搜索一条任务数据,应该刷新过 Global3.SmallSquareDataJob_AsInMemCache 了。
				if ( Global3.SmallSquareDataJob_AsInMemCache != null ) {
					boolean canReuse = Business3.checkIfCanUseSmallSquareJobInMem(this, centerLat, centerLon, onlySearchLocal);
					if ( canReuse ){
						refreshCanForCacheSquares(centerLat, centerLon);
						refreshAndCheckToShowSquareTarget(centerLat, centerLon);
			
						Log.d(LogTag, "doSearch3_backend exit, centerLatLon=(" + centerLat + "," + centerLon + ")" + " because canReuse");
						// The "local data is fresh" dialog appears only for user-started network
						// searches, never for searches triggered by map movement or location.
						if ( !onlySearchLocal ){
							String msg = "这个区域的本地数据还很新，不必从网络上获取了。";
							UtilUI.ShowMessageByDialog(this, msg);
						}
						if ( cbFun != null ) {
							cbFun.done(null, null);
						}
						return;
					}
				}
			}
		} else {
			// A forced search drops the shared cache before the background task starts.
			Global3.SmallSquareDataJob_AsInMemCache = null;
		}
		
		final ActivityMapSearchJob job = this;

		// onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
		// thread, so all drawing stays in the pre and post steps.
		AsyncTask<Object, Void, HashMap<String, Object>> at = new AsyncTask<Object, Void, HashMap<String, Object>>() {
			protected void onPreExecute() {
				setViewsEnableState(false);

				showProgressDialog();
			}

			protected HashMap<String, Object> doInBackground(Object... params) {
				Log.d(LogTag, "doSearch3_backend doInBackground before doSearch3_timeConsume_backend, centerLatLon=(" + centerLat + "," + centerLon + ")" + ", forceRefresh=" + forceRefresh + ", onlySearchLocal"
						+ onlySearchLocal);

				return doSearch3_timeConsume_backend(centerLat, centerLon, forceRefresh, onlySearchLocal, firstPage);
			}

			protected void onPostExecute(HashMap<String, Object> result) {
				Log.d(LogTag, "doSearch3_backend onPostExecute before dealSearchResult_InUIThread, loc=(" + centerLat + "," + centerLon + ")" + ", forceRefresh=" + forceRefresh + ", onlySearchLocal"
						+ onlySearchLocal);
				// The screen was left while searching: its map is gone, so nothing is drawn.
				if (mMapView == null) {
					if (cbFun != null) {
						cbFun.done(null, null);
					}
					return;
				}
				// Markers and borders are drawn before the dialog closes and the controls are
				// re-enabled.
				Map<String, Object> hmOut = dealSearchResult_InUIThread(centerLat, centerLon, result, forceRefresh);
				int canLoadMoreI = 0;
				if ( result != null ){
					Map<String, Object> mapGridRegion = null;
					if ( result.containsKey("GridRegionTask")){
						mapGridRegion = (Map<String, Object>) result.get("GridRegionTask");
					}
					// canLoadMore is read from the GridRegionTask sub-map, defaulting to the false
					// field value, and decides whether the load-more button is visible.
					canLoadMoreI = Tool.retrieveIntFromMap(mapGridRegion, "canLoadMore", Const3.FieldValue_bool_false);
				}
				boolean canLoadMore = Util2.getBoolFromFieldBool(canLoadMoreI);
				if ( canLoadMore ){
				    btnLoadMore.setVisibility(View.VISIBLE);
				} else {
					btnLoadMore.setVisibility(View.INVISIBLE);
				}
				closeProgressDialog();
				setViewsEnableState(true);

				// At most one dialog is shown per result, chosen in this priority: empty result,
				// data still fresh, grid made smaller, too many rows.
				if (result != null) { // result 为空时没有可显示的结果
					boolean hasErr = false;
					if (result.get("ErrMsg") != null || result.get("Err") != null)
						hasErr = true;
					if (hasErr) {
						BusinessUtil.showActionErrResult(job, result, null, etDebugMsg);
					} else {
						UtilUI.setDebugMsgToCtrl(etDebugMsg, null, true);

						boolean gotDataFromNet = Tool.getBoolFromMapSimple(result, Key_gotDataFromNet, false);

						String msgEmpty = null;
						int countNetGet = Tool.retrieveIntFromMap(result, "countNetGet", 0);
						// The empty message is only for first-page network searches that got zero
						// network rows; load-more and local-only searches never show it.
						if (countNetGet == 0 && !onlySearchLocal && firstPage ) {
							msgEmpty = "这块区域里根据现有条件没有搜索到任务数据。\n请换块区域搜索。\n或者在找工作设置中修改搜索条件，如果已经修改过。";
						}

						String msgEnoughFresh = null;
						// The "still fresh" message applies when the user asked for a network
						// search but the answer came from local data that has a grid region.
						if (result != null && result.containsKey("GridRegionTask") && !onlySearchLocal && !gotDataFromNet) {
							msgEnoughFresh = "这个区域的本地数据还在缓存时效内，足够新了，不必从网络上获取了。";
						}
						
						int gridRatio = Tool.retrieveIntFromMap(result, "GridRatio", 0);
						String msgMadeGridSmall = null;
						int gridRatioLocal = UtilLocalStoredConfig3.get_GridRatio_job(job);
						// A result GridRatio above the locally configured ratio, on network data,
						// selects the grid-shrunk message; with equal or lower ratios no message
						// is built.
						if ( gridRatio > gridRatioLocal ){
							if ( gotDataFromNet ){
								msgMadeGridSmall = "目前区域内按现有搜索条件找到的任务数据比较多，全部显示会比较慢，所以缩小了区域范围显示，"
										+ "蓝色框是当前的显示区域。\n" 
										+ "此时可以移动地图来查看大块区域中的小块区域。\n"
										+ "想要不缩小显示，可以在找工作设置中具体填写搜索条件，以减少搜到的任务数量。\n"
										+ "或者在设置中缩小搜索范围的边长。";
							}
						}


						boolean inMemGridReused = Tool.getBoolFromMapSimple(hmOut, "inMemGridReused", false);
						
						List<Map<String, Object>> hmRowList = null;
						if ( result.containsKey("OddTask")){
							hmRowList = (List<Map<String, Object>>)result.get("OddTask");
						}
						int rowCnt;
						if ( hmRowList == null ){
							rowCnt = 0;
						} else {
							rowCnt = hmRowList.size();
						}

						String msgTooManyInSmallGrid = null;
						// The row-count warning is skipped when the cached grid was reused;
						// otherwise it fires above twice the configured batch limit, e.g. a limit
						// of 100 warns at 201 rows.
						if (!inMemGridReused) { // 复用内存中的格子数据时不再提示
							int SingleBatchCountLimit_ShowInBdMap = UtilLocalStoredConfig3.get_SingleBatchCountLimit_ShowInBdMap(job);
							if (rowCnt > SingleBatchCountLimit_ShowInBdMap*2) {
								msgTooManyInSmallGrid = "目前显示的数据比较多，可能会显示得比较慢。\n想要提高速度，可以在找工作设置中具体填写搜索条件或者缩小搜索框，以减少搜到的任务数量。";
							}
						}

						if (!Tool.isStringEmpty(msgEmpty)) {
							UtilUI.ShowMessageByDialog(job, msgEmpty);
						} else if (!Tool.isStringEmpty(msgEnoughFresh)) {
							UtilUI.ShowMessageByDialog(job, msgEnoughFresh);
						} else if (!Tool.isStringEmpty(msgMadeGridSmall)) {
							UtilUI.ShowMessageByDialog(job, msgMadeGridSmall);
						} else if (!Tool.isStringEmpty(msgTooManyInSmallGrid)) {
							UtilUI.ShowMessageByDialog(job, msgTooManyInSmallGrid);
						}
					}
				}

				if (cbFun != null) {
					cbFun.done(null, null);
				}
			} // protected void onPostExecute(HashMap<String, Object> result) {

			@Override
			protected void onCancelled() {
				super.onCancelled();

				// The finally block runs the callback even if closing the dialog throws, so
				// mIsSearching is still cleared.
				try {
					closeProgressDialog();
					setViewsEnableState(true);
				} finally {
					if (cbFun != null) {
						cbFun.done(null, null);
					}
				}
			}
		};

		at.execute();
	}

	/**
	 * Runs on the worker thread. The local part is tried only for first-page or local-only
	 * searches, so load-more goes straight to the network; the network part runs only when not
	 * local-only, and a local-only miss returns null.
	 */
	HashMap<String, Object> doSearch3_timeConsume_backend(double centerLat, double centerLon, boolean forceRefresh, boolean onlySearchLocal, boolean firstPage) {
		Log.d(LogTag, "doSearch3_timeConsume_backend enter, centerLatLon=(" + centerLat + "," + centerLon + ")" + " mIsSearching=" + mIsSearching + " forceRefresh=" + forceRefresh + " onlySearchLocal="
				+ onlySearchLocal + " firstPage=" + firstPage);


		HashMap<String, Object> hmSquareData = null;

		if ( firstPage || onlySearchLocal){ 
			hmSquareData = Business3.doSearchJob_SysDecision_LocalPart3(this, centerLat, centerLon, onlySearchLocal);
		}
		if (hmSquareData != null) {
			hmSquareData.put(Key_needRefreshCacheSquare, false); // 不用刷新到 CanForCache
																 // 格子显示
			Log.d(LogTag, "doSearch3_timeConsume_backend exit,  from synchronous doSearch_SysDecision_LocalPart3");
		} else {
			if (!onlySearchLocal) {
				UtilStat.statEventBegin(this, "getNetDataJobTime", null);

				hmSquareData = Business3.doSearchJob_SysDecision_NetPart_onePage(this, centerLat, centerLon, firstPage);

				Log.d(LogTag, "doSearch3_timeConsume_backend Business.doSearchJob_SysDecision_NetPart3 done enter");
				UtilStat.statEventEnd(this, "getNetDataJobTime", null);

				// The network result is used without a null check, so
				// doSearch3_timeConsume_backend depends on the network call returning a map.
				hmSquareData.put(Key_needRefreshCacheSquare, true); // 要刷新到
																	// CanForCache
																	// 格子显示
				hmSquareData.put(Key_gotDataFromNet, true);
			} else {
				hmSquareData = null; // 无error 无 err, 也无usable数据
			}
		}

		return hmSquareData;
	}

	/**
	 * An error result redraws only the cached-square borders and the target rectangle, leaving
	 * markers and the cache untouched; otherwise the data goes through
	 * useSearchedData3_InMainThread.
	 */
	Map<String, Object> dealSearchResult_InUIThread(double centerLat, double centerLon, HashMap<String, Object> hmSquareData, boolean forceRefresh) {
		Log.d(LogTag, "dealSearchResult_InUIThread enter, centerLatLon=" + centerLat + "," + centerLon);

		Map<String, Object> hmOut = new HashMap<String, Object>();

		if (hmSquareData != null
				&& (hmSquareData.containsKey("Err") 
						|| hmSquareData.containsKey("ErrMsg"))) {
			boolean hasErr = false;
			if (hmSquareData != null && (hmSquareData.containsKey("Err") || hmSquareData.containsKey("ErrMsg")))
				hasErr = true;
			dealNoSearchedData3_InMainThread(centerLat, centerLon, hasErr);
		} else {
			Map<String, Object> hmOut1 = useSearchedData3_InMainThread(centerLat, centerLon, hmSquareData, forceRefresh);
			hmOut.putAll(hmOut1);
		}
		return hmOut;
	}

	void dealNoSearchedData3_InMainThread(double centerLat, double centerLon, boolean hasErr) {
		Log.d(LogTag, "dealNoSearchedData3_InMainThread enter, centerLatLon=" + centerLat + "," + centerLon);

		refreshCanForCacheSquares(centerLat, centerLon);
		refreshAndCheckToShowSquareTarget(centerLat, centerLon);
	}

	Map<String, Object> useSearchedData3_InMainThread(double centerLat, double centerLon, HashMap<String, Object> hmSquareData, boolean forceRefresh) {
		Log.d(LogTag, "useSearchedData3_InMainThread enter, centerLatLon=" + centerLat + "," + centerLon + ", forceRefresh=" + forceRefresh);
		refreshCanForCacheSquares(centerLat, centerLon); 
		
		return useSearchedData3_normal(centerLat, centerLon, hmSquareData, forceRefresh);
	}

	/**
	 * A null result empties the cache and redraws nothing but the target. A non-forced result that
	 * is the same object already cached (reference equality, e.g. the local part returned the
	 * cached map itself) skips redrawing and reports inMemGridReused true; any other result
	 * replaces the cache and is redrawn.
	 */
	Map<String, Object> useSearchedData3_normal(double centerLat, double centerLon, HashMap<String, Object> hmSquareData, boolean forceRefresh) {
		Log.d(LogTag, "useSearchedData3_normal enter, centerLatLon=" + centerLat + "," + centerLon + ", forceRefresh=" + forceRefresh + ", hmSquareData==null?" + (hmSquareData == null));
		Map<String, Object> hmOut = new HashMap<String, Object>();

		if (hmSquareData == null) {
			Global3.SmallSquareDataJob_AsInMemCache = null;
			justRefresh(centerLat, centerLon);
		} else {
			// Global3.SmallSquareDataJob_AsInMemCache has to be set here,
			// because hmSquareData might come from doSearchJob_SysDecision_LocalPart3 in
			// backend,
			// in UI thread, we need to deal all SmallSquareDataJob as real data
			// in Memory Cache to reuse
			if ( !forceRefresh ) {
				if ( hmSquareData == Global3.SmallSquareDataJob_AsInMemCache ){
					Log.d(LogTag, "useSearchedData3_normal exit, the data is same as prev");
					hmOut.put("inMemGridReused", true);
					return hmOut;
				}
			}
			Global3.SmallSquareDataJob_AsInMemCache = hmSquareData;
			justRefresh(centerLat, centerLon);
		}
		hmOut.put("inMemGridReused", false);
		return hmOut;
	}

	/**
	 * Clears markers and the cover border, redraws the target rectangle, then adds one marker per
	 * non-deleted row and draws the cover-region border; if the cache is null or lacks
	 * GridRegionTask, only the target rectangle is left.
	 */
	void justRefresh(double centerLat, double centerLon) {
		Log.d(LogTag, "justRefresh enter," + "(" + centerLat + "," + centerLon + ") Global3.SmallSquareDataJob_AsInMemCache==null ? " + (Global3.SmallSquareDataJob_AsInMemCache == null));

		Date dt1 = new Date();

		clearAllMarker();

		refreshAndCheckToShowSquareTarget(centerLat, centerLon);

		int rowCnt = 0;
		if (Global3.SmallSquareDataJob_AsInMemCache != null) {
			HashMap<String, Object> hmSquareData = Global3.SmallSquareDataJob_AsInMemCache;
			if (hmSquareData.containsKey("GridRegionTask")) {

				HashMap<String, Object> hmCoverRegion =  (HashMap<String, Object>)hmSquareData.get("GridRegionTask");

				List<Map<String, Object>>hmRowList =  (List<Map<String, Object>>)hmSquareData.get("OddTask");
				
				m_hmJobList_prev = hmRowList;
				m_hmCoverRegion_prev = hmCoverRegion;

				rowCnt = hmRowList.size();
				if (hmRowList.size() > 0) {
					for(int i=0; i<hmRowList.size(); i++) {
						Map<String, Object> hmRow = hmRowList.get(i);
						
						// The casts require IsDeleted and IsAvailable to be Integer and Latitude
						// and Longitude to be Double in every row.
						if (  ((Integer)(hmRow.get("IsDeleted"))).intValue() == Const3.FieldValue_bool_false ){
							String title = (String)hmRow.get("Title");
	
							// refresh Job marker
							double location_lat = (Double)(hmRow.get("Latitude"));
							double location_lng = (Double)(hmRow.get("Longitude"));
							LatLng loc_bd = new LatLng(location_lat, location_lng);
							BitmapDescriptor BitmapDescriptor1 = Const3.BitmapDescriptorPlaceValid;
							// Rows flagged not available get the invalid-place icon; all other
							// non-deleted rows get the valid-place icon.
							if ( ((Integer)(hmRow.get("IsAvailable"))).intValue() == Const3.FieldValue_bool_false ) {
								BitmapDescriptor1 = Const3.BitmapDescriptorPlaceInvalid;
							}
							OverlayOptions ooMark = new MarkerOptions().position(loc_bd).icon(BitmapDescriptor1).zIndex(9).title(title);
							Marker marker1 = (Marker)(mBaiduMap.addOverlay(ooMark));
							mMarkerList.add(marker1);
							
	
							// store extra info
							Bundle bundle1 = new Bundle();
							// The row index is stored, not a marker position, so the click handler
							// finds the row in m_hmJobList_prev even when deleted rows left null
							// slots.
							bundle1.putInt("index", i);
							marker1.setExtraInfo(bundle1);
						} else {
							mMarkerList.add(null);
						}
					}
				}
				
				
				refreshRectangleBorder_CoverRegion(hmCoverRegion, (hmSquareData.get("RefGridRegion") != null) );
				
			}
		}

		double deltaSec = (new Date().getTime() - dt1.getTime()) / 1000.0;
		Log.d(LogTag, "justRefresh exit, rowCnt=" + rowCnt + ", spendSec=" + deltaSec);
	}

	/**
	 * Replaces the previous cover border: blue when the cache holds a RefGridRegion entry, purple
	 * otherwise.
	 */
	void refreshRectangleBorder_CoverRegion(HashMap<String, Object> hmCoverRegion, boolean withRefCoverRegion) {
		Log.d(LogTag, "refreshRectangleBorder_CoverRegion enter, withRefCoverRegion=" + withRefCoverRegion);
		int colorVal = Color.BLUE; 
		if (!withRefCoverRegion) {
			colorVal = Color.parseColor("#800080"); 
		}
		
		if ( mCoverSquareBorder != null ) {
			mCoverSquareBorder.remove();
			mCoverSquareBorder = null;
		}

		List<LatLng> points = UtilBdmap.getRectangleCornerPointsForDraw(hmCoverRegion);
		OverlayOptions ooPolyline = new PolylineOptions().width(2).zIndex(100).color(colorVal).points(points);
		mCoverSquareBorder = (Polyline) mBaiduMap.addOverlay(ooPolyline);
	}

	/**
	 * Always removes the old target rectangle; it draws a new one only when the cache is null or
	 * has no RefGridRegion entry, bounding the grid cell that GetGridBound computes from the
	 * configured ratio (longitude is passed before latitude).
	 */
	void refreshAndCheckToShowSquareTarget(double centerLat, double centerLon) {
		Log.d(LogTag, "refreshAndCheckToShowSquareTarget enter");

		int colorVal = Color.parseColor("#A52A2A"); //棕色

		if (mCoverSquareTarget != null) {
			mCoverSquareTarget.remove();
			mCoverSquareTarget = null;
		}

		boolean canForCache = false;

		if (Global3.SmallSquareDataJob_AsInMemCache != null && (Global3.SmallSquareDataJob_AsInMemCache == null || Global3.SmallSquareDataJob_AsInMemCache.get("RefGridRegion") != null)) {
			canForCache = true;
		}
		if (!canForCache) {
			int gridRatio = UtilLocalStoredConfig3.get_GridRatio_job(this);
			UtilStruct2.GridBound gridBound1 = UtilStruct2.GridBound.GetGridBound(centerLon, centerLat, gridRatio, false);

			List<LatLng> points = UtilBdmap.getRectangleCornerPointsForDraw(gridBound1.downBound, gridBound1.leftBound, gridBound1.upBound, gridBound1.rightBound);

			Log.d(LogTag, "in refreshAndCheckToShowSquareTarget, for mCoverSquareTarget (" + centerLat + "," + centerLon + ")");

			OverlayOptions ooPolyline = new PolylineOptions().width(2).zIndex(100).color(colorVal).points(points);
			mCoverSquareTarget = (Polyline) mBaiduMap.addOverlay(ooPolyline);
		}

	}

	/**
	 * Rebuilds the green borders of the cacheable squares that Business3 returns for this center;
	 * width 4 and zIndex 90 put them under the zIndex 100 borders.
	 */
	void refreshCanForCacheSquares(double centerLat, double centerLon) {
		Log.d(LogTag, "refreshCanForCacheSquares enter");
		
		int colorVal = Color.GREEN;

		clear_CoverSquareBorders_canForCache();

		ArrayList<HashMap<String, Object>> rowsCoverRegion = Business3.getCanForCacheSquareJob(this, centerLat, centerLon);
		int rowCnt = rowsCoverRegion.size();
		for (int i = 0; i < rowCnt; i++) {
			HashMap<String, Object> rowCoverRegion = rowsCoverRegion.get(i);
			List<LatLng> points = UtilBdmap.getRectangleCornerPointsForDraw(rowCoverRegion);
			OverlayOptions ooPolyline = new PolylineOptions().width(4).zIndex(90).color(colorVal).points(points);
			Polyline coverSquareBorder = (Polyline) mBaiduMap.addOverlay(ooPolyline);
			mCoverSquareBorders_canForCache.add(coverSquareBorder);
		}
		Log.d(LogTag, "refreshCanForCacheSquares refreshed, rowCnt=" + rowCnt);
	}

	void clear_CoverSquareBorders_canForCache() {
		for (int i = 0; i < mCoverSquareBorders_canForCache.size(); i++) {
			Polyline csb = mCoverSquareBorders_canForCache.get(i);
			csb.remove();
		}
		mCoverSquareBorders_canForCache.clear();
	}
	
	/**
	 * Also removes the cover border, so justRefresh redraws it on every call.
	 */
	void clearAllMarker() {
		Log.d(LogTag, "clearAllMarker enter");
		for (int i = 0; i < mMarkerList.size(); i++) {
			Marker mk = mMarkerList.get(i);
			if ( mk != null ){
				mk.remove();
			}
		}
		mMarkerList.clear();
		
		if ( mCoverSquareBorder != null ) {
			mCoverSquareBorder.remove();
			mCoverSquareBorder = null;
		}
	}


	void showNote() {
		String note = getResources().getString(R.string.help_map_job);
		Intent intent = new Intent(this, ActivityShowText.class);
		intent.putExtra("text", note);
		startActivity(intent);
	}

	/**
	 * Any open dialog is closed first, so only one dialog is held in mProgressDialog at a time.
	 */
	void showProgressDialog() {
		closeProgressDialog();

		Log.d(LogTag, "showProgressDialog real show");

		mProgressDialog = UtilUI.showProgressDialog(this);
	}

	void closeProgressDialog() {
		Log.d(LogTag, "closeProgressDialog");
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * A fix with both coordinates within TakeAsZeroForLocate of zero is ignored and the client
	 * keeps running; the first valid fix stops the client, is stored with its timestamp for the
	 * ten-minute rule in getLocationAndDoSearch, centers the map and starts a local-only search.
	 */
	public class MyBdLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdloc) {
			if (bdloc != null) {
				if (Math.abs(bdloc.getLatitude()) < Const3.TakeAsZeroForLocate && Math.abs(bdloc.getLongitude()) < Const3.TakeAsZeroForLocate) {
					Log.d(LogTag, "MyBdLocationListener.onReceiveLocation GOT invalid location:(" + bdloc.getLatitude() + "," + bdloc.getLongitude() + ")");
				} else {

					mLocClient.stop();

					String msg = "BDLocationListener onReceiveLocation " + UtilBdmap.getDetail_BDLocation(bdloc);

					Log.d(LogTag, msg);

					LatLng curLocPt = new LatLng(bdloc.getLatitude(), bdloc.getLongitude());

					Context ctx = ActivityMapSearchJob.this;
					UtilLocalStoredConfig.MyLocationInfo curMyLocationInfo = UtilLocalStoredConfig.genMyLocationInfoFromBDLocation(bdloc, new Date().getTime());
					UtilLocalStoredConfig.setPrevReceiveBdLocationInfo(ctx, curMyLocationInfo);



					UtilLocalStoredConfig.ReverseGeoCodeInfo prevReverseGeoCodeInfo = UtilLocalStoredConfig.getPrevReverseGeoCodeInfo(ctx);
					if (prevReverseGeoCodeInfo != null) {
						boolean shouldNew = true;
						if (prevReverseGeoCodeInfo != null) {
							double distance = UtilGeo.calculateDistance_bd(prevReverseGeoCodeInfo.latitude, prevReverseGeoCodeInfo.longitude, bdloc.getLatitude(), bdloc.getLongitude());
							final double nearEnoughDistance = UtilLocalStoredConfig.get_VeryNearDistance_ReverseGeo_Reuse(ctx);
							if (distance < nearEnoughDistance)
								shouldNew = false;
						}
					}

					UtilBdmap.setMapLocationInLocationLayer(mBaiduMap, bdloc);

					UtilBdmap.letMapCenterGotoLocation(mBaiduMap, curLocPt);

					boolean forceRefresh = false;
					boolean onlySearchLocal = true;
					doSearch3(bdloc.getLatitude(), bdloc.getLongitude(), forceRefresh, onlySearchLocal, false);

				}

			}
		}

		/**
		 * POI results are only logged.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
			String msg = "BDLocationListener onReceivePoi ploc=" + poiLocation.toString();
			Log.d(LogTag, msg);
		}

	}

	/**
	 * Forward geocode results are ignored; a successful reverse-geocode result is stored with a
	 * timestamp, and getLocationAndDoSearch and onReceiveLocation read it back.
	 */
	class MyBdOnGetGeoCodeResultListener implements OnGetGeoCoderResultListener {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				String msg = "onGetReverseGeoCodeResult: result == null || result.error != SearchResult.ERRORNO.NO_ERROR";
				Log.d(LogTag, msg);
			} else {
				String msg = "onGetReverseGeoCodeResult rslt: " + UtilBdmap.getDetail_ReverseGeoCodeResult(result);
				Log.d(LogTag, msg);

				Context ctx = ActivityMapSearchJob.this;
				UtilLocalStoredConfig.ReverseGeoCodeInfo curReverseGeoCodeInfo = UtilLocalStoredConfig.genReverseGeoCodeInfoFromReverseGeoCodeResult(result, new Date().getTime());
				UtilLocalStoredConfig.setPrevReverseGeoCodeInfo(ctx, curReverseGeoCodeInfo);

			}
		}
	}

}
