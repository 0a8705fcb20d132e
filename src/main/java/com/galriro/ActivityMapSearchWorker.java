/*
 * Shows a map of workers around the map center, drawing them from an in-memory cache of
 * grid-square data or fetching pages over the network. The start point comes from the current map
 * center, a stored last location fix, a stored reverse-geocode result or a live location client,
 * and every path ends in doSearch3. doSearch3 lets one search run at a time through mIsSearching,
 * guarded by mLock. doSearch3_backend then either reuses
 * Global3.SmallSquareDataWorker_AsInMemCache or runs an AsyncTask that searches in the background
 * and redraws markers and rectangles on the UI thread through justRefresh. Child screens report
 * back through onActivityResult, which sets needRefresh or a target location that onResume acts
 * on.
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

public class ActivityMapSearchWorker extends Activity {
	static final String LogTag = ActivityMapSearchWorker.class.getSimpleName();
	
	private MapView mMapView;
    private BaiduMap mBaiduMap;
    LocationClient mLocClient;
    
    /**
     * Target set from the list screen's MapCenterSet result; onResume reads it once and clears it
     * before moving the map.
     */
    LatLng mNeedToMoveToLoc = null;
    
    Button btnCancel;
	Button btnSearch;
	Button btnLoadMore;
	Button btnList;
	
	EditText etDebugMsg;

    GeoCoder mBdGeoCoder = null;
    

	/**
	 * Green outlines of the squares that Business3 reports as cacheable around the center;
	 * refreshCanForCacheSquares removes and rebuilds them on each call.
	 */
	ArrayList<Polyline> mCoverSquareBorders_canForCache = new ArrayList<Polyline>();
    /**
     * Outline of the region covered by the cached data: blue when the cache has "RefGridRegion",
     * another color otherwise. It is replaced in refreshRectangleBorder_CoverRegion and removed in
     * clearAllMarker.
     */
    Polyline mCoverSquareBorder;
    /**
     * Outline of the grid cell around the search center, drawn only while there is no cache or the
     * cache has no "RefGridRegion".
     */
    Polyline mCoverSquareTarget;
    
    /**
     * Worker rows last drawn by justRefresh; each marker's "index" extra is a position in this
     * list, so the list and the markers must come from the same justRefresh pass.
     */
    List<Map<String, Object>> m_hmWorkerList_prev;
    HashMap<String, Object> m_hmCoverRegion_prev;
    
    /**
     * Kept parallel to the worker rows: deleted rows get a null entry, so position i here matches
     * row i in m_hmWorkerList_prev.
     */
    private ArrayList<Marker> mMarkerList = new ArrayList<Marker>();
    
    /**
     * True while a search is in flight; read and written only inside synchronized(mLock).
     */
    boolean mIsSearching = false;
    LatLng m_LatLng_PrevSearchUse = null;

    ProgressDialog mProgressDialog;

    static final String Key_forceRefresh = "forceRefresh";
    /**
     * Put into result maps by doSearch3_timeConsume_backend; onPostExecute reads the same
     * "gotDataFromNet" key by its literal name.
     */
    static final String Key_gotDataFromNet = "gotDataFromNet";
    static final String Key_needRefreshCacheSquare = "needRefreshCacheSquare";
    
    Object adView;
    
    /**
     * Guards only mIsSearching, so the check-and-set in doSearch3 and the reset in its callback
     * cannot interleave.
     */
    Object mLock = new Object();
    
    /**
     * Static so a child screen's result can mark it; onResume clears it and forces a fresh local
     * search at the current map center.
     */
    public static boolean needRefresh = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(LogTag, "onCreate");

		UtilUI.setActivityAboutFullScreen(this);
        
		setContentView(R.layout.activity_map_search_worker);
		
		adView = UtilAd.showHideAdBanner(this);
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
        
        mBdGeoCoder = GeoCoder.newInstance();
        mBdGeoCoder.setOnGetGeoCodeResultListener(new MyBdOnGetGeoCodeResultListener());
        
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new MyBdLocationListener());
        LocationClientOption option = new LocationClientOption();

        // GPS is enabled and fixes are asked for in "bd09ll" coordinates, so they can be placed
        // directly as LatLng on the map.
        option.setOpenGps(true);//设置是否使用gps
        option.setCoorType("bd09ll");
        
        // Interval between location scans comes from stored config; the listener stops the client
        // after its first valid fix anyway.
        option.setScanSpan(UtilLocalStoredConfig.get_LocateFrequencySpan(this));
        
        mLocClient.setLocOption(option);

        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(Const3.BaiduMapSDK_ZoomTo_1km);
        mBaiduMap.setMapStatus(msu);

        
        // Must run before initViewContent, because that uses btnLoadMore, which is looked up here.
        initHandlers();
        
		initViewContent();
	}
	
	/**
	 * Looks up the buttons and debug field, and registers the marker-click and map-movement
	 * listeners.
	 */
	void initHandlers() {

		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnSearch = (Button)findViewById(R.id.btnSearch);
		btnLoadMore = (Button)findViewById(R.id.btnLoadMore);
		btnList = (Button)findViewById(R.id.btnList);
		etDebugMsg = (EditText)findViewById(R.id.etDebugMsg);
		
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker mk) {

                // The index was stored by justRefresh. Deleted rows get no marker but still use up
                // an index, so the index still points at the right row.
                int idx = mk.getExtraInfo().getInt("index");
                
                Map<String, Object> hmWorker = m_hmWorkerList_prev.get(idx);
                
                // The worker row is passed through a static Global3 field rather than intent
                // extras. The read-mode worker screen returns under request 2020, handled in
                // onActivityResult.
                Global3.ParamBetweenActivity_Worker = hmWorker;
                
                Intent intent = new Intent(ActivityMapSearchWorker.this, ActivityWorker.class);
                intent.putExtra("EditType", "read");
                startActivityForResult(intent, 2020);
                
                return false;
            }
        });
        
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
        	
            @Override
            public void onMapStatusChangeStart(MapStatus mapSt)
            {
            }
            
			@Override
			public void onMapStatusChange(MapStatus mapSt) {
			}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus mapSt) {
				Log.d(LogTag, "onMapStatusChangeFinish MapStatus=" + UtilBdmap.getDetail_MapStatus(mapSt)); 
				
				boolean forceRefresh = false;
				boolean onlySearchLocal = true;
				doSearch3(mapSt.target.latitude, mapSt.target.longitude, forceRefresh, onlySearchLocal, false);
			}
		});
        
	}
	

	/**
	 * Hides "load more" until a result reports canLoadMore. The first search starts from a
	 * location lookup rather than the map center, and reads local data only.
	 */
	void initViewContent() {
        
        btnLoadMore.setVisibility(View.INVISIBLE);
        
		boolean useCurMapCenter = false;
		boolean forceRefresh = false;
		boolean onlySearchLocal = true;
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
        
        if (mNeedToMoveToLoc != null)
        {
        	// Copied to a final local and cleared first, so the move happens only once even if
        	// onResume runs again before the post.
        	final LatLng loc = mNeedToMoveToLoc;
        	mNeedToMoveToLoc = null;
        	
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                	UtilBdmap.letMapCenterGotoLocation(mBaiduMap, loc);
                }
            }, 100);
        }
        else if (needRefresh)
        {
        	needRefresh = false;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(LogTag, "onResume Handler.postDelayed run enter");
            		boolean useCurMapCenter = true;
            		// forceRefresh makes getLocationAndDoSearch clear the in-memory cache, so the
            		// search rebuilds it from local data at the map center.
            		boolean forceRefresh = true;
            		boolean onlySearchLocal = true;
                	getLocationAndDoSearch(useCurMapCenter, forceRefresh, onlySearchLocal);
                }
            }, 100);
        }
        else
        {
        	LatLng loc = null;
        	 MapStatus mStatus = mBaiduMap.getMapStatus();
        	 if (mStatus != null) {
        		 loc = mStatus.target;
        	 }
        	 Tool.myAssert(loc != null, "should loc != null");
        	 // Redraws markers and outlines from the cache without searching.
        	 this.justRefresh(loc.latitude, loc.longitude);
         }
        Log.d(LogTag, "onResume exit");
	}
	
	@Override
	protected void onDestroy() {
        Log.d(LogTag, "onDestroy enter");
        
        // Stops location updates and the geocoder before the map is destroyed.
        mLocClient.stop();
        mBdGeoCoder.destroy();
        
        mMarkerList.clear();
        
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // A null map view is the signal onPostExecute checks to skip drawing for a search that
        // finishes after the screen is gone.
        mMapView = null;
        
		closeProgressDialog();
		
		UtilAd.destroyAdBanner(this, adView);
		
		super.onDestroy();
        Log.d(LogTag, "onDestroy exit");
	}
	
	/**
	 * Dispatches the screen's button clicks by view id.
	 */
	public void onBtnClick(View view) {

        switch(view.getId())
        {
        	case R.id.btnCancel:
        		finish();
        		break;
        		
            case R.id.btnNote:
            {
            	showNote();
            	
            	break;
            }
            case R.id.btnSearch:
            {
        		// Searching needs the network; when offline, only a dialog is shown.
        		if (!Util2.isNetworkConnected(this)) {
        			UtilUI.ShowMessageByDialog(this, "网络不通");
        			break;
        		}
        		
        		LatLng cenPtLatLon = UtilBdmap.getMapViewCenterLatLon(mMapView);
        		
        		Object refCoverRegion = null;
        		// A forced refresh happens only when there is no cache or the cache lacks
        		// "RefGridRegion". Example: cache is null, so refCoverRegion stays null,
        		// forceRefresh is true, doSearch3_backend clears the cache, and the first network
        		// page is fetched.
        		if (Global3.SmallSquareDataWorker_AsInMemCache != null) {
        			refCoverRegion = Global3.SmallSquareDataWorker_AsInMemCache.get("RefGridRegion");
        		}
        		boolean forceRefresh = refCoverRegion == null;
        		boolean onlySearchLocal = false;
        		// First page: the local part is tried first and a suitable cache may be reused
        		// before the network is asked.
        		boolean firstPage = true;
        		doSearch3(cenPtLatLon.latitude, cenPtLatLon.longitude, forceRefresh, onlySearchLocal, firstPage);

            	break;
            }
        case R.id.btnLoadMore:
        {
    		if (!Util2.isNetworkConnected(this)) {
    			UtilUI.ShowMessageByDialog(this, "网络不通");
    			break;
    		}
    		
    		LatLng cenPtLatLon = UtilBdmap.getMapViewCenterLatLon(mMapView);
    		
    		Object refCoverRegion = null;
    		if (Global3.SmallSquareDataWorker_AsInMemCache != null) {
    			refCoverRegion = Global3.SmallSquareDataWorker_AsInMemCache.get("RefGridRegion");
    		}
    		boolean forceRefresh = refCoverRegion == null;
    		boolean onlySearchLocal = false;
    		// Not first page and not local-only, so doSearch3_backend skips cache reuse and
    		// doSearch3_timeConsume_backend skips the local part, going straight to the network
    		// for the next page.
    		boolean firstPage = false;
    		doSearch3(cenPtLatLon.latitude, cenPtLatLon.longitude, forceRefresh, onlySearchLocal, firstPage);
            
        	break;
        }
    	case R.id.btnList:
    	{
    		// Passes the map center to the list screen. Its result, under request 2023, may be a
    		// refresh code or a MapCenterSet with new coordinates.
    		Intent intent = new Intent(this, ActivityWorkerList.class);

            LatLng loc = null;
       	 	MapStatus mStatus = mBaiduMap.getMapStatus();
       	 	if (mStatus != null) {
       	 		loc = mStatus.target;
       	 	}
    		Tool.myAssert(loc != null, "should mBaiduMap.getMapStatus().target != null");
            double centerLat = loc.latitude;
            double centerLon = loc.longitude;
            intent.putExtra("centerLat", centerLat);
            intent.putExtra("centerLon", centerLon);
            this.startActivityForResult(intent, 2023);
    		break;
    	}
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(LogTag, "onActivityResult enter");
		super.onActivityResult(requestCode, resultCode, data);
        
		// The app-finish code is passed up with the same result code before finishing, so each
		// screen in the chain closes in turn.
		if (resultCode == Const3.IntentResultCode_AppFinish) {
			Intent dataIntent = new Intent();
			this.setResult(Const3.IntentResultCode_AppFinish, dataIntent);
			finish();
			return;
		}
		
		switch (requestCode) {
		case 2020: {
			switch (resultCode) {
			case 12020:
			case 12021:
			case 12022:
			case 12023: {
				// Any of these four result codes only marks needRefresh; the actual search happens
				// in onResume.
				needRefresh = true;
				//回头刷新。
				break;
			}
			}
			break;
		}
		case 2023: {
			switch (resultCode) {
			case 12020:
			case 12021:
			case 12022:
			case 12023: {
				needRefresh = true;
				break;
			}
			case Const3.IntentResultCode_MapCenterSet: {
                // Missing extras default to 0; the location is stored for onResume to move the map
                // to.
                double lat = data.getDoubleExtra("Latitude", 0);
                double lng = data.getDoubleExtra("Longitude", 0);
                mNeedToMoveToLoc = new LatLng(lat, lng);
				break;
			}
			}
			break;
		}
		}
		Log.d(LogTag, "onActivityResult exit");
	}
	
    /**
     * Finds a search center by falling back through the map center, the stored last fix and the
     * stored reverse-geocode result. It searches at once when one is found and fresh enough;
     * otherwise it starts the location client, whose listener searches later. Example: the stored
     * fix is 5 minutes old, so it is newer than now minus 600000 ms and the search runs
     * immediately. At 20 minutes old, the map still moves there, but the location client is
     * started and no search runs yet.
     */
    void getLocationAndDoSearch(boolean useCurMapCenter, boolean forceRefresh, boolean onlySearchLocal) {
        Log.d(LogTag, 
        	"getLocationAndDoSearch enter,useCurMapCenter=" + useCurMapCenter
        	+ ", forceRefresh=" + forceRefresh
        	+ ", onlySearchLocal=" + onlySearchLocal);
        
        //forceRefresh为true，则清空内存缓存。
        if (forceRefresh) {
        	// Clearing the cache here stops doSearch3_backend from reusing it, even before its own
        	// forceRefresh branch clears it again.
        	Global3.SmallSquareDataWorker_AsInMemCache = null;
        }
        
        LatLng loc = null;
        if (useCurMapCenter)
        {
       	 	MapStatus mStatus = mBaiduMap.getMapStatus();
       	 	if (mStatus != null) {
       	 		loc = mStatus.target;
       	 	}
        	if (loc == null)
        	{
        		 Log.d(LogTag, "mBaiduMap.getMapStatus().target is null in somewhere.");
        	}
        }
        
        boolean shouldDoLocate = false;
        
        if (loc == null)
        {
            UtilLocalStoredConfig.MyLocationInfo prevMyLocationInfo = UtilLocalStoredConfig.getPrevReceiveBdLocationInfo(this);
            if (prevMyLocationInfo != null) {
 	        	//根据本地最后的位置信息，来更新地图。

	        	loc = new LatLng(prevMyLocationInfo.latitude, prevMyLocationInfo.longitude);
	        	UtilBdmap.letMapCenterGotoLocation(mBaiduMap, loc);
	        	Date dtNow = new Date();
	        	// 600000 ms is ten minutes; a fix newer than that is trusted without locating
	        	// again.
	        	long timeMills = dtNow.getTime() - 600000L;
	        	if (prevMyLocationInfo.time > timeMills)
	        	{
	        		//定位结果。
	        		shouldDoLocate = false;//过短时间，就不重复再执行定位操作了。
	        	}
	        	else
            	{
	        		shouldDoLocate = true;
            	}
            }
        }
        
        // The reverse-geocode fallback leaves shouldDoLocate false, so the search runs there
        // immediately without starting the location client.
        if (loc == null)
        {
        	UtilLocalStoredConfig.ReverseGeoCodeInfo prevReverseGeoCodeInfo = UtilLocalStoredConfig.getPrevReverseGeoCodeInfo(this);
 	        if (prevReverseGeoCodeInfo != null)
 	        {
	        	//根据文件中存的，来更新地图。
	        	loc = new LatLng(prevReverseGeoCodeInfo.latitude, prevReverseGeoCodeInfo.longitude);
	        	UtilBdmap.letMapCenterGotoLocation(mBaiduMap, loc);
 	        }
        }
        
        if (loc != null && shouldDoLocate == false) {
	        doSearch3(loc.latitude, loc.longitude, forceRefresh, onlySearchLocal, false);

			Log.d(LogTag,
			"getLocationAndDoSearch exit, useCurMapCenter="
			+ useCurMapCenter
			+ ", forceRefresh="
			+ forceRefresh
			+ ", onlySearchLocal="
			+ onlySearchLocal);
			return;
        }
        
        
	    // Reached when no location was found or the stored fix is stale; the listener stops the
	    // client after the first valid fix and searches there.
	    if (!mLocClient.isStarted()) {
		    mLocClient.start();
		    Log.d(LogTag, "after mLocClient.start.");
	    }
	}
    
    /**
     * Check-and-set under mLock lets only one search run. A call made while one is running is
     * dropped, not queued. The flag is cleared only through the callback passed to
     * doSearch3_backend, which calls it on the reuse path, in onPostExecute and in onCancelled.
     */
    void doSearch3(double centerLat, double centerLon, boolean forceRefresh, final boolean onlySearchLocal, final boolean firstPage) {
    	
    	boolean shouldReturn = false;
    	synchronized(mLock) {
    		if (mIsSearching) {
    			shouldReturn = true;
    		} else {
    			mIsSearching = true;
    		}
    	}
		
		if (shouldReturn) {
			Log.d(LogTag, "doSearch3 exit, because mIsSearching=" + mIsSearching);
			return;
		}
		
		doSearch3_backend(centerLat, centerLon, forceRefresh, onlySearchLocal, firstPage,
			new UtilStruct.AsyncCallBack(null) {
		    	@Override
		    	public void done(Object retPack, Exception excp) {
		    		synchronized(mLock) {
		    			mIsSearching = false;
		    		}
		    	}
			});
    }
	
    /**
     * Disables the map and all four buttons while a background search runs, so the user cannot
     * start another one meanwhile.
     */
    void setViewsEnableState(boolean enabled) {
    	mMapView.setEnabled(enabled);
    	
		btnCancel.setEnabled(enabled);
    	
		btnSearch.setEnabled(enabled);
		btnLoadMore.setEnabled(enabled);
    	
		btnList.setEnabled(enabled);
    }
    
	/*
	 * 计算可用的网格，然后显示。
	 * */
    void doSearch3_backend(final double centerLat, final double centerLon,
    	final boolean forceRefresh, final boolean onlySearchLocal, final boolean firstPage, 
    	final UtilStruct.AsyncCallBack cbFun) {
		Log.d(LogTag, "doSearch3_backend enter, centerLatLon=(" + centerLat + "," + centerLon 
			+ ") forceRefresh=" + forceRefresh
			+ " onlySearchLocal=" + onlySearchLocal
			+ " firstPage=" + firstPage
			);
		
		if (!forceRefresh) {
			// Reuse is considered only for local-only or first-page searches with a cache present,
			// and only if Business3 approves it for this center. Only the green and target
			// outlines are redrawn, since the markers from the cache are already on the map.
			if ((onlySearchLocal || firstPage) && Global3.SmallSquareDataWorker_AsInMemCache != null) {
				boolean canReuse = Business3.checkIfCanUseSmallSquareWorkerInMem(this, centerLat, centerLon, onlySearchLocal);
				if (canReuse) {
					refreshCanForCacheSquares(centerLat, centerLon);
					refreshAndCheckToShowSquareTarget(centerLat, centerLon);
					
					Log.d(LogTag, "doSearch3_backend exit, centerLatLon=(" + centerLat + "," + centerLon 
						+ ") because canReuse");
	
					// The "local data is fresh" dialog is shown only when the user asked for a
					// network search.
					if (!onlySearchLocal) {
						UtilUI.ShowMessageByDialog(this, "这个区域的本地数据还很新，不必从网络上获取了。");
					}
					
					if (cbFun != null) {
						cbFun.done(null, null);
					}

					return;
				}
			}
		} else {
			// A forced refresh drops the cache, so useSearchedData3_normal always stores the new
			// result instead of matching it against the old one.
			Global3.SmallSquareDataWorker_AsInMemCache = null;
		}
		
		// Kept as a named reference so the anonymous AsyncTask can pass the activity as a Context.
		final ActivityMapSearchWorker worker = this;

        AsyncTask<Object, Void, HashMap<String, Object>> at= new AsyncTask<Object, Void, HashMap<String, Object>>() {
        	@Override
        	protected void onPreExecute() {
        		// Runs on the UI thread before the background work: locks the views and shows a
        		// progress dialog.
        		setViewsEnableState(false);
                showProgressDialog();
        	} 
        	
        	@Override
        	protected HashMap<String, Object> doInBackground(Object... params) {
        		Log.d(LogTag, "doSearch3_backend doInBackground before doSearch3_timeConsume_backend, centerLatLon=(" + centerLat + "," + centerLon 
        				+ "), forceRefresh=" + forceRefresh
        				+ ", onlySearchLocal" + onlySearchLocal
        				);

                return doSearch3_timeConsume_backend(centerLat, centerLon, forceRefresh, onlySearchLocal, firstPage);
        	}
        	
        	@Override
        	protected void onPostExecute(HashMap<String, Object> result) {
        		Log.d(LogTag, "doSearch3_backend onPostExecute before dealSearchResult_InUIThread, centerLatLon=(" + centerLat + "," + centerLon 
        				+ "), forceRefresh=" + forceRefresh
        				+ ", onlySearchLocal" + onlySearchLocal
        				);
        		// The screen was left while searching: its map is gone, so nothing is drawn.
        		if (mMapView == null) {
        			if (cbFun != null) {
        				cbFun.done(null, null);
        			}
        			return;
        		}
        		// Draws the result first; the dialogs below read whether the cached grid was
        		// reused from its returned map.
        		Map<String, Object> hmOut1 = dealSearchResult_InUIThread(centerLat, centerLon, result, forceRefresh);
        		
        		int canLoadMoreI = 0;
        		if (result != null) {
        			Map<String, Object> mapGridRegion = null;
        			if (result.containsKey("GridRegionWorker")) {
        				mapGridRegion = (Map<String, Object> )result.get("GridRegionWorker");
        			}
        			// "canLoadMore" is read from the "GridRegionWorker" sub-map and defaults to
        			// false, which keeps "load more" hidden.
        			canLoadMoreI = Tool.retrieveIntFromMap(mapGridRegion, "canLoadMore", Const3.FieldValue_bool_false);
        		}
        		int loadMoreBtnVisible = Util2.getBoolFromFieldBool(canLoadMoreI) ? View.VISIBLE : View.INVISIBLE; 
        		btnLoadMore.setVisibility(loadMoreBtnVisible);
        		
                closeProgressDialog();
                setViewsEnableState(true);
                
                if (result != null) {
                	// Either error key routes the result to the shared error display instead of
                	// the dialogs below.
                	boolean hasErr = result.get("ErrMsg") != null || result.get("Err") != null;
                	if (hasErr) {
                		BusinessUtil.showActionErrResult(worker, result, null, etDebugMsg);
                	} else {

            			UtilUI.setDebugMsgToCtrl(etDebugMsg, null, true);
                		
                    	// At most one of the four messages is shown: the first non-empty one in
                    	// the order empty, fresh-enough, grid-made-small, too-many.
                    	String msgEmpty = null;
                    	String msgEnoughFresh = null;
                    	String msgMadeGridSmall = null;
                    	String msgTooManyInSmallGrid = null;
                    	
            			boolean gotDataFromNet = Tool.getBoolFromMapSimple(result, "gotDataFromNet", false);
            			
            			int countNetGet = Tool.retrieveIntFromMap(result, "countNetGet", 0);
            			// Zero rows from the network gives the empty message, but only for a
            			// user-started first-page network search.
            			if (countNetGet == 0) {
                			if (!onlySearchLocal && firstPage) {
                				msgEmpty = "这块区域里根据现有条件没有搜索到工人数据。\n请换块区域搜索。\n或者在找工人设置中修改搜索条件，如果已经修改过。";
                			}
            			}
            			

            			if (result != null && result.containsKey("GridRegionWorker")) {
            				if (!onlySearchLocal) {
            					// A network search that was answered by the local part
            					// (gotDataFromNet not set) shows the fresh-enough message.
            					if (!gotDataFromNet) {
            						msgEnoughFresh = "这个区域的本地数据还在缓存时效内，足够新了，不必从网络上获取了。";
            					}
            				}
            			}
            			

            			int gridRatio = Tool.retrieveIntFromMap(result, "GridRatio", 0);
            			int gridRatioLocal = UtilLocalStoredConfig3.get_GridRatio_worker(worker);
            			// A grid ratio above the locally configured one, on data fetched from the
            			// network, means the region was shown in smaller cells, so the user is
            			// told.
            			if (gridRatio > gridRatioLocal) {
            				//从网络上正向获取的数据时，如果gridRatio大了，则做出提示。
            				if (gotDataFromNet) {
                    	        msgMadeGridSmall = 
    	                       		"目前区域内按现有搜索条件找到的工人数据比较多，全部显示会比较慢，所以缩小了区域范围显示，蓝色框是当前的显示区域。" + 
    	                       		"\n此时可以移动地图来查看大块区域中的小块区域。" + 
    	                       		"\n想要不缩小显示，可以在找工人设置中具体填写搜索条件，以减少搜到的工人数量。" + 
    	                       		"\n或者在设置中缩小搜索范围的边长。";
            				}
            			}
            			
                        boolean inMemGridReused = Tool.getBoolFromMapSimple(hmOut1, "inMemGridReused", false);
                        List<Map<String, Object>> hmRowList = null;
                        if (result.containsKey("Worker")) {
							hmRowList = (List<Map<String, Object>>)result.get("Worker"); 
						}
                        
                        int rowCnt = hmRowList == null ? 0 : hmRowList.size();
            			
                        // Skipped when the cached grid was reused, since nothing was redrawn.
                        // Example: with a limit of 100, 250 rows exceed 200 and trigger the
                        // warning.
                        if (!inMemGridReused) {
                            int SingleBatchCountLimit_ShowInBdMap = UtilLocalStoredConfig3.get_SingleBatchCountLimit_ShowInBdMap(worker);
                            if (rowCnt > SingleBatchCountLimit_ShowInBdMap * 2) {
                            	msgTooManyInSmallGrid = "目前显示的数据比较多，可能会显示得比较慢。" + 
                                "\n想要提高速度，可以在找工人设置中具体填写搜索条件或者缩小搜索框，以减少搜到的工人数量。";
                            }
                        }

                        if (!Tool.isStringEmpty(msgEmpty)) {
                        	UtilUI.ShowMessageByDialog(worker, msgEmpty);
                        }
                        else if (!Tool.isStringEmpty(msgEnoughFresh)) {
                        	UtilUI.ShowMessageByDialog(worker, msgEnoughFresh);
                        }
                        else if (!Tool.isStringEmpty(msgMadeGridSmall)) {
                        	UtilUI.ShowMessageByDialog(worker, msgMadeGridSmall);
                        }
                        else if (!Tool.isStringEmpty(msgTooManyInSmallGrid)) {
                        	UtilUI.ShowMessageByDialog(worker, msgTooManyInSmallGrid);
                    	}
                	}
                }
                
				if (cbFun != null) {
					cbFun.done(null, null);
				}
        	}
        	
        	@Override
        	protected void onCancelled() {
        		super.onCancelled();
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
    
    //耗时操作
    HashMap<String, Object> doSearch3_timeConsume_backend(final double centerLat, final double centerLon, 
    	final boolean forceRefresh, final boolean onlySearchLocal, final boolean firstPage) {

		Log.d(LogTag, "doSearch3_timeConsume_backend enter, centerLatLon=(" + centerLat + "," + centerLon 
				+ ") mIsSearching=" + mIsSearching
				+ " forceRefresh=" + forceRefresh
				+ " onlySearchLocal=" + onlySearchLocal
				+ " firstPage=" + firstPage
				);
    	
    	HashMap<String, Object> hmSquareData = null;
    	
    	if (onlySearchLocal || firstPage) {
	        hmSquareData = Business3.doSearchWorker_SysDecision_LocalPart3(this, centerLat, centerLon, onlySearchLocal);
    	}

        if (hmSquareData != null)
        {
        	hmSquareData.put(Key_needRefreshCacheSquare, Boolean.FALSE);
        	Log.d(LogTag, "doSearch3_timeConsume_backend exit,  from synchronous doSearchWorker_SysDecision_LocalPart3");
        }
        else
        {
        	if (onlySearchLocal) 
        	{
        		//在只搜索本地数据的情况下，如果不在缓存中，则不到网络中搜索。
        		hmSquareData = null;
        	}
        	else
        	{
	    		UtilStat.statEventBegin(this, "getNetDataWorkerTime", null); 
	    		
	    		Log.d(LogTag, "doSearch3_timeConsume_backend Business.doSearchWorker_SysDecision_NetPart3 enter");

	    		hmSquareData = Business3.doSearchWorker_SysDecision_NetPart_onePage(this, centerLat, centerLon, firstPage);
	
	    		Log.d(LogTag, "doSearch3_timeConsume_backend Business.doSearchWorker_SysDecision_NetPart_onePage done enter");
	            
	    		UtilStat.statEventEnd(this, "getNetDataWorkerTime", null);
	            
	            hmSquareData.put(Key_needRefreshCacheSquare, Boolean.TRUE);
	            hmSquareData.put(Key_gotDataFromNet, Boolean.TRUE);
        	}
    	}
     
        return hmSquareData;
    }
    
    /**
     * An error result only redraws the outlines and leaves the cache and markers as they were. Any
     * other result, null included, goes to useSearchedData3_InMainThread. On error the returned
     * map is empty, so inMemGridReused reads as false.
     */
    Map<String, Object> dealSearchResult_InUIThread(double centerLat, double centerLon, HashMap<String, Object> hmSquareData, boolean forceRefresh)
    {
        Log.d(LogTag, "dealSearchResult_InUIThread enter, centerLatLon=" + centerLat + "," + centerLon);
    	
        Map<String, Object> hmOut = new HashMap<String, Object>();
        
    	boolean hasErr = hmSquareData != null && (hmSquareData.containsKey("Err") || hmSquareData.containsKey("ErrMsg"));
		if (hasErr) {
			dealNoSearchedData3_InMainThread(centerLat, centerLon, hasErr);
		}
		else {

			Map<String, Object> hmOut1 = useSearchedData3_InMainThread(centerLat, centerLon, hmSquareData, forceRefresh);
			hmOut.putAll(hmOut1);		
		}
		return hmOut;
    }
    
    //无论什么数据都需要刷新的，这里放一些。
    void dealNoSearchedData3_InMainThread(double centerLat, double centerLon, boolean hasErr) {
    	Log.d(LogTag, "dealNoSearchedData3_InMainThread enter, centerLatLon=" + centerLat + "," + centerLon);
    	refreshCanForCacheSquares(centerLat, centerLon);
    	refreshAndCheckToShowSquareTarget(centerLat, centerLon);
    }
    
    Map<String, Object> useSearchedData3_InMainThread(double centerLat, double centerLon, HashMap<String, Object> hmSquareData, boolean forceRefresh)
    {
    	Log.d(LogTag, "useSearchedData3_InMainThread enter, centerLatLon=" + centerLat + "," + centerLon + ", forceRefresh=" + forceRefresh);
		// The green outlines are rebuilt before the data is applied.
		refreshCanForCacheSquares(centerLat, centerLon);
		return useSearchedData3_normal(centerLat, centerLon, hmSquareData, forceRefresh);
    }
    
    /**
     * A null result clears the cache and redraws with nothing. The very same cached object, when
     * not forced, is left as is and reported as reused. Anything else replaces the cache and is
     * redrawn. The returned "inMemGridReused" flag drives the too-many check in onPostExecute.
     */
    Map<String, Object> useSearchedData3_normal(double centerLat, double centerLon, HashMap<String, Object> hmSquareData, boolean forceRefresh)
    {
        Log.d(LogTag, "useSearchedData3_normal enter, centerLatLon=" + centerLat + "," + centerLon 
        		+ ", forceRefresh=" + forceRefresh 
        		+ ", hmSquareData==null?" + (hmSquareData == null)
        		);

    	Map<String, Object> hmOut = new HashMap<String, Object>();
    	
    	if (hmSquareData == null)
    	{
    		Global3.SmallSquareDataWorker_AsInMemCache = null;
            justRefresh(centerLat, centerLon);
    	}
    	else
    	{
    		if (!forceRefresh)
    		{
	    		//记住：在我们的逻辑里，地图中心可能会不变。并不是用户一定移动了地图。
	    		if (hmSquareData == Global3.SmallSquareDataWorker_AsInMemCache) //引用相同，而不是内容相同
	    		{
	    			Log.d(LogTag, "useSearchedData3_normal exit, the data is same as prev");
	    			hmOut.put("inMemGridReused", true);
	    			return hmOut;
	    		}
    		}
    		
    		Global3.SmallSquareDataWorker_AsInMemCache = hmSquareData;
    		justRefresh(centerLat, centerLon);
    	}
    	hmOut.put("inMemGridReused", false);
    	return hmOut;
    }
    
    /**
     * Removes all markers and the cover border, redraws the target outline, then adds one marker
     * for each non-deleted row of the cached "Worker" list. Example: rows [A, B deleted, C] give
     * mMarkerList [mA, null, mC], and tapping mC reads index 2, which is row C.
     */
    void justRefresh(double centerLat, double centerLon) {

        Log.d(LogTag, "justRefresh enter,(" + centerLat + "," + centerLon + ") Global3.SmallSquareDataWorker_AsInMemCache==null ? "
        		     		+ (Global3.SmallSquareDataWorker_AsInMemCache==null));
    	
    	Date dt1 = new Date();
    	
        clearAllMarker();

        refreshAndCheckToShowSquareTarget(centerLat, centerLon);

        int rowCnt = 0;
        if (Global3.SmallSquareDataWorker_AsInMemCache != null) { //分两种情况：没有内存数据，或者有内存数据，但是当前没有新的网格是可用的。
            HashMap<String, Object> hmSquareData = Global3.SmallSquareDataWorker_AsInMemCache;
            if (hmSquareData.containsKey("GridRegionWorker"))
            {
                HashMap<String, Object> hmCoverRegion = (HashMap<String, Object>)hmSquareData.get("GridRegionWorker");
                List<Map<String, Object>> hmRowList;

                	// The rows and "GridRegionWorker" are read together and saved, so marker
                	// clicks resolve against the same list that was drawn.
                	hmRowList = (List<Map<String, Object>>)hmSquareData
            			.get("Worker");	
                
                m_hmWorkerList_prev = hmRowList;
                m_hmCoverRegion_prev = hmCoverRegion;
                
                rowCnt = hmRowList.size();
                if (hmRowList.size() > 0) {
                    for (int i = 0; i < hmRowList.size(); i++) {
                        Map<String, Object> hmRow = hmRowList.get(i);
                        // IsDeleted and IsAvailable are unboxed as Integer, and Latitude and
                        // Longitude as Double, so each row must carry non-null values of those
                        // types.
                        if ((Integer)hmRow.get("IsDeleted") == Const3.FieldValue_bool_false) {
                            String nickName = (String)hmRow.get("NickName");
                            double location_lat = (Double)hmRow.get("Latitude");
                            double location_lng = (Double)hmRow.get("Longitude");
                            //添加Marker地图
                            LatLng loc_bd = new LatLng(location_lat, location_lng);
                            //构建Marker图标
                            BitmapDescriptor markerIcon = Const3.BitmapDescriptorPlaceValid;
                            if ((Integer)hmRow.get("IsAvailable") == Const3.FieldValue_bool_false)
                            {
                            	markerIcon = Const3.BitmapDescriptorPlaceInvalid;
                            }
                            
                            //构建MarkerOption，用于在地图上添加Marker
                            OverlayOptions ooMark = new MarkerOptions().position(loc_bd).icon(markerIcon)
                                    .zIndex(9).title(nickName);
                            //在地图上添加Marker，并显示
                            Marker marker = (Marker) mBaiduMap.addOverlay(ooMark);
                            mMarkerList.add(marker);
                            //将一些额外的数据放在地图标志里。
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", i);
                            marker.setExtraInfo(bundle);
                        }
                        else {
                            // Placeholder for a deleted row keeps list positions aligned with row
                            // indexes; clearAllMarker skips nulls.
                            mMarkerList.add(null);
                        }
                    }
                }
                
                // The border is blue only when the cache holds "RefGridRegion".
                refreshRectangleBorder_CoverRegion(hmCoverRegion, (hmSquareData.get("RefGridRegion") != null));
            }
        }

        double deltaSec = (new Date().getTime() - dt1.getTime()) / 1000.0;
        Log.d(LogTag, "justRefresh exit, rowCnt=" + rowCnt + ", spendSec=" + deltaSec);
    }
    
    /**
     * Replaces the cover-region outline. Its zIndex 100 draws it above the green squares (90) and
     * the markers (9).
     */
    void refreshRectangleBorder_CoverRegion(HashMap<String, Object> hmCoverRegion, boolean withRefCoverRegion)
    {
        Log.d(LogTag, "refreshRectangleBorder_CoverRegion enter, withRefCoverRegion=" + withRefCoverRegion);
    	
        int colorVal = Color.BLUE;
        if (!withRefCoverRegion)
        {
        	colorVal = Color.parseColor("#800080");
        }
        
        if (this.mCoverSquareBorder != null)
        {
        	this.mCoverSquareBorder.remove();
        	this.mCoverSquareBorder = null;
        }
        
    	List<LatLng> points = UtilBdmap.getRectangleCornerPointsForDraw(hmCoverRegion);
    	
        OverlayOptions ooPolyline = new PolylineOptions().width(2)
            	.zIndex(100)
            	.color(colorVal)
            	.points(points);
        this.mCoverSquareBorder = (Polyline) mBaiduMap.addOverlay(ooPolyline);
    }
    
    /**
     * Redraws the outline of the grid cell containing the center. The cell size comes from the
     * locally stored grid ratio. The old outline is removed first, so at most one exists.
     */
    void refreshAndCheckToShowSquareTarget(double centerLat, double centerLon)
    {
        Log.d(LogTag, "refreshAndCheckToShowSquareTarget enter");

        String colorCodeStr = "#A52A2A";
        int colorVal = Color.parseColor(colorCodeStr);
        
        if (this.mCoverSquareTarget != null)
        {
        	this.mCoverSquareTarget.remove();
        	this.mCoverSquareTarget = null;
        }
        
    	// Reduces to: no cache, or a cache without "RefGridRegion".
    	boolean needShow = Global3.SmallSquareDataWorker_AsInMemCache == null
    					|| (Global3.SmallSquareDataWorker_AsInMemCache != null && Global3.SmallSquareDataWorker_AsInMemCache.get("RefGridRegion") == null)
    					;
        
        
        if (needShow) {
	    	int gridRatio = UtilLocalStoredConfig3.get_GridRatio_worker(this);
	    	UtilStruct2.GridBound gridBound = UtilStruct2.GridBound.GetGridBound(centerLon, centerLat, gridRatio, false);
	    	List<LatLng> points = UtilBdmap.getRectangleCornerPointsForDraw(gridBound.downBound
	    			, gridBound.leftBound
	    			, gridBound.upBound
	    			, gridBound.rightBound);
	        Log.d(LogTag, "in refreshAndCheckToShowSquareTarget, for mCoverSquareTarget (" + centerLat + "," + centerLon + ")");
	
	        OverlayOptions ooPolyline = new PolylineOptions().width(2)
	            	.zIndex(100)
	            	.color(colorVal)
	            	.points(points);
	        this.mCoverSquareTarget = (Polyline) mBaiduMap.addOverlay(ooPolyline);
    	}
    }
    
    /**
     * Rebuilds one green outline, 4 wide at zIndex 90, for each cacheable square that Business3
     * returns around the center; an empty list leaves none drawn.
     */
    void refreshCanForCacheSquares(double centerLat, double centerLon)
    {
    	Log.d(LogTag, "refreshCanForCacheSquares enter");
        
        String colorCodeStr = "#00FF00";
        int colorVal = Color.parseColor(colorCodeStr);
        
        HashMap<String, Object> rowCoverRegion;
        clear_CoverSquareBorders_canForCache();
        
		ArrayList<HashMap<String, Object>> rowsCoverRegion = Business3.getCanForCacheSquareWorker(this, centerLat, centerLon);
		int rowCnt = rowsCoverRegion.size();
		for (int i = 0; i < rowCnt; i++) {
			rowCoverRegion = rowsCoverRegion.get(i);
			List<LatLng> points = UtilBdmap.getRectangleCornerPointsForDraw(rowCoverRegion);
			
	        OverlayOptions ooPolyline = new PolylineOptions().width(4)
	            	.zIndex(90)
	            	.color(colorVal)
	            	.points(points);
	        Polyline coverSquareBorder = (Polyline) mBaiduMap.addOverlay(ooPolyline);
	        mCoverSquareBorders_canForCache.add(coverSquareBorder);
		}
		Log.d(LogTag, "refreshCanForCacheSquares refreshed, rowCnt=" + rowCnt);
    }
    
    /**
     * Removes every green outline from the map, then empties the list, so no stale polyline
     * references remain.
     */
    void clear_CoverSquareBorders_canForCache()
    {
        for (int i = 0; i < mCoverSquareBorders_canForCache.size(); i++) {
        	Polyline csb = mCoverSquareBorders_canForCache.get(i);
        	csb.remove();
        }
        mCoverSquareBorders_canForCache.clear();
    }
    
    /**
     * Removes markers, skipping null placeholders, and the cover border. The green and target
     * outlines are handled by their own refresh methods.
     */
    void clearAllMarker() {
    	
    
    	Log.d(LogTag, "clearAllMarker enter");
    
        for(int i=0;i<mMarkerList.size();i++)
        {
        	Marker mk = mMarkerList.get(i);
        	if (mk != null)
        	{
        		mk.remove();
        	}
        }
        mMarkerList.clear();
        
        if (mCoverSquareBorder != null)
        {
        	mCoverSquareBorder.remove();
        	mCoverSquareBorder = null;
        }
    }

    /**
     * Opens the shared text screen with this screen's help text.
     */
    void showNote() {
		String note = getResources().getString(R.string.help_map_worker);
		
		Intent intent = new Intent(this, ActivityShowText.class);
		intent.putExtra("text", note);	
		this.startActivity(intent);
    }
    
    /**
     * 显示ProgressDialog
     */
    void showProgressDialog() {
        // Any earlier dialog is closed first, so mProgressDialog refers to the only one showing.
        closeProgressDialog();
        Log.d(LogTag, "showProgressDialog real show");
        mProgressDialog = UtilUI.showProgressDialog(this);
    }

    /**
     * 关闭ProgressDialog
     */
    void closeProgressDialog() {
    	
        Log.d(LogTag, "closeProgressDialog");
        
        // Safe to call repeatedly: the field is nulled after dismissing, and onDestroy calls this
        // again.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
    
    /**
     * Handles location fixes. Null fixes and fixes with both coordinates near zero are ignored.
     * The first valid fix stops the client, is saved with its time for the ten-minute check in
     * getLocationAndDoSearch, centers the map and runs a local-only search there.
     */
    public class MyBdLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
 
        	if (location == null) {
                return;
            }
        	
        	// Only when both latitude and longitude are within the threshold is the fix dropped;
        	// one coordinate near zero alone is accepted.
        	if (Math.abs(location.getLatitude()) < Const3.TakeAsZeroForLocate
        		 && Math.abs(location.getLongitude()) < Const3.TakeAsZeroForLocate) 
            {
        		//经纬度都接近0时视为无效位置。
            	
            	Log.d(LogTag, "MyBdLocationListener.onReceiveLocation GOT invalid location:(" 
            		+ location.getLatitude()
            		+ "," + location.getLongitude()
            		+ ")");
            	
            	return;
            }

            // Stopped after one valid fix, so the periodic scans do not keep moving the map.
            mLocClient.stop();
            
            String msg = "BDLocationListener onReceiveLocation " + UtilBdmap.getDetail_BDLocation(location);
            Log.d(LogTag, msg);
            
            LatLng curLocPt = new LatLng(location.getLatitude(), location.getLongitude());

            Context ctx = ActivityMapSearchWorker.this;
            
            //设置到本地保存起来。
            Date dtNow = new Date();
            // The current time is stored with the fix; getLocationAndDoSearch compares it against
            // ten minutes ago.
            UtilLocalStoredConfig.MyLocationInfo curMyLocationInfo = UtilLocalStoredConfig.genMyLocationInfoFromBDLocation(location, dtNow.getTime());
            UtilLocalStoredConfig.setPrevReceiveBdLocationInfo(ctx, curMyLocationInfo);
            
            UtilLocalStoredConfig.ReverseGeoCodeInfo prevReverseGeoCodeInfo = UtilLocalStoredConfig.getPrevReverseGeoCodeInfo(ctx);
            if (prevReverseGeoCodeInfo != null) {
 	        	if (prevReverseGeoCodeInfo != null)
 	        	{
 	        		UtilGeo.calculateDistance_bd(prevReverseGeoCodeInfo.latitude, prevReverseGeoCodeInfo.longitude, location.getLatitude(), location.getLongitude());
 	        		UtilLocalStoredConfig.get_VeryNearDistance_ReverseGeo_Reuse(ctx);
 	        	}
            	
            }

            UtilBdmap.setMapLocationInLocationLayer(mBaiduMap, location);
            UtilBdmap.letMapCenterGotoLocation(mBaiduMap, curLocPt);
            
            boolean forceRefresh = false;
            boolean onlySearchLocal = true;
            doSearch3(location.getLatitude(), location.getLongitude(), forceRefresh, onlySearchLocal, false);
        }

        /**
         * Only logs point-of-interest results.
         */
        public void onReceivePoi(BDLocation poiLocation) {
            String msg = "BDLocationListener onReceivePoi ploc=" + poiLocation.toString();
            Log.d(LogTag, msg);
        }
    }

    /*
     * 用于接收地址分析结果。
     * */
    class MyBdOnGetGeoCodeResultListener implements OnGetGeoCoderResultListener {
    	
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            	
	        	String msg = "onGetReverseGeoCodeResult rslt: " + UtilBdmap.getDetail_ReverseGeoCodeResult(result);
	        	Log.d(LogTag, msg);
	        	
	        	Context ctx = ActivityMapSearchWorker.this;
	        	Date dtNow = new Date();
	            UtilLocalStoredConfig.ReverseGeoCodeInfo curReverseGeoCodeInfo = UtilLocalStoredConfig.genReverseGeoCodeInfoFromReverseGeoCodeResult(result, dtNow.getTime());
	        	//设置到本地保存起来。
	            UtilLocalStoredConfig.setPrevReverseGeoCodeInfo(ctx, curReverseGeoCodeInfo);
            }
            else {
            	String msg = "onGetReverseGeoCodeResult: result == null || result.error != SearchResult.ERRORNO.NO_ERROR";
            	Log.d(LogTag, msg);
            }
        }
    }
    
}
