/*
 * Home screen of the app. It shows buttons that open the search, publish, settings, map and admin
 * screens, runs a one-time setup off the main thread, and takes one location fix when none is
 * stored. onCreate binds the views first and then starts the background setup. While the setup
 * checks the database and loads config, the setup task disables the main buttons and shows a
 * progress dialog, and any failure is reported into the info and debug text fields. A run of taps
 * on tvTrigger reveals the hidden admin button. A Baidu LocationClient listener stops the client
 * after the first non-zero fix and saves that fix to local config, so later launches skip
 * locating.
 */
package com.galriro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.sollavel.liban.ActivityLocationBd;
import com.sollavel.liban.ActivityOfflineMapBd;
import com.sollavel.liban.ActivityShowText;
import com.sollavel.liban.ActivitySupportUs;
import com.sollavel.liban.ActivityTest1;
import com.sollavel.liban.ActivityUserHome;
import com.sollavel.liban.BusinessUtil;
import com.sollavel.liban.Config2;
import com.sollavel.liban.UtilAd;
import com.sollavel.liban.UtilBdmap;
import com.sollavel.liban.UtilGeo;
import com.sollavel.liban.UtilLocalStoredConfig;
import com.sollavel.liban.UtilStat;
import com.sollavel.liban.UtilUI;

import java.util.Date;

import selveLor.UtilStruct;

public class ActivityHome extends Activity {

	
	/**
	 * Window, in seconds, in which five taps on tvTrigger must fall; it is multiplied by 1000L so
	 * it can be compared with millisecond timestamps.
	 */
	static final int TriggerValidSpanInSec=5;
	static final String LogTag=ActivityHome.class.getSimpleName();
	/**
	 * Time of the first tap in the current tap run; 0 means no run is in progress.
	 */
	long m_clickTriggerTimeInMs;
	int m_clickTriggerCnt;
	
	
	Button btnSearchJob,btnPublishWorker,btnSearchJobSetting,btnSearchWorker;
	Button btnPublishJob,btnSearchWorkerSetting,btnOfflineMap,btnAdmin;
	TextView tvGoHomePage,tvTrigger;
	EditText etInfoMsg,etDebugMsg;
	/**
	 * Kept as Object so onDestroy can hand the same value back to UtilAd.destroyAdBanner.
	 */
	Object adView;
	ProgressDialog mProgressDialog;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		UtilUI.setActivityAboutFullScreen(this);
		
		setContentView(R.layout.activity_home);
		
		adView = UtilAd.showHideAdBanner(this);
		
		// Must run before initViewContent and the background setup, which use tvGoHomePage,
		// btnAdmin and the buttons bound here.
		initHandlers();
		
		initViewContent();
		
		
		
		BusinessUtil.checkAppLatestInBg(this,null);
		doInitForApp_inBg_andInMainUIThread();

		// Starts the location client only when no earlier fix is stored locally.
		doOnceLocate();
	}
	
	
	
	
	/**
	 * Wraps doInitForApp_inBackground in an AsyncTask. Before it runs, the buttons are disabled
	 * and the dialog is shown; they are re-enabled and the dialog is dismissed after it finishes
	 * or is cancelled. Only a non-null result whose succeeded flag is false is reported.
	 */
	void doInitForApp_inBg_andInMainUIThread(){
		AsyncTask<Object, Void, UtilStruct.BoolActionInfo> at=new AsyncTask<Object, Void, UtilStruct.BoolActionInfo>() {
			@Override
			protected void onPreExecute() {
				setViewsEnableState(false);
				showProgressDialog();
			}
			@Override
			protected UtilStruct.BoolActionInfo doInBackground(Object... params) {
				return doInitForApp_inBackground();
			}
			@Override
        	protected void onPostExecute(UtilStruct.BoolActionInfo retActInfo){
				setViewsEnableState(true);
				closeProgressDialog();
				if(retActInfo!=null && !retActInfo.succeeded){
					showActionErrResult(retActInfo);
				}
            }
			@Override
            protected void onCancelled() {
				setViewsEnableState(true);
				closeProgressDialog();
				super.onCancelled();
            }
		};
		at.execute();
	}
	
	public void showActionErrResult(UtilStruct.BoolActionInfo actErrRet ){
		BusinessUtil.showActionErrResult(this, actErrRet, etInfoMsg, etDebugMsg);
	}
	
	
	/**
	 * Runs on the worker thread. It opens the database singleton, logs its tables, then loads
	 * config; a failed config load returns that load's own info unchanged. A RuntimeException is
	 * stored in err with succeeded left unset, so onPostExecute reports it and the task does not
	 * crash.
	 */
	UtilStruct.BoolActionInfo doInitForApp_inBackground(){
		Log.d(LogTag, "doInitForApp_inBackground enter");
		UtilStruct.BoolActionInfo actInfo=new UtilStruct.BoolActionInfo();
		try{
			
			DataAccessDB3 dbCon=DataAccessDB3.getSingleton(this);
			dbCon.showAllTables();
			ManagerConfig3 mnCfg=new ManagerConfig3();
			UtilStruct.BoolActionInfo info=mnCfg.loadConfigToLocalBus_sync(this);
			if(!info.succeeded){
				return info;
			}
			
			actInfo.succeeded=true;
		}catch(RuntimeException e){
			actInfo.err=e;
		}
		return actInfo;
	}
	
	
	
	
	
	/**
	 * Binds every view field used elsewhere in the class and installs the tap counter, so it must
	 * precede setViewsEnableState and initViewContent.
	 */
	void initHandlers(){
		btnSearchJob=(Button)findViewById(R.id.btnSearchJob);
		btnPublishWorker=(Button)findViewById(R.id.btnPublishWorker);
		btnSearchJobSetting=(Button)findViewById(R.id.btnSearchJobSetting);
		btnSearchWorker=(Button)findViewById(R.id.btnSearchWorker);
		btnPublishJob=(Button)findViewById(R.id.btnPublishJob);
		btnSearchWorkerSetting=(Button)findViewById(R.id.btnSearchWorkerSetting);
		btnOfflineMap=(Button)findViewById(R.id.btnOfflineMap);
		btnAdmin=(Button)findViewById(R.id.btnAdmin);
		tvGoHomePage=(TextView)findViewById(R.id.tvGoHomePage);
		tvTrigger=(TextView)findViewById(R.id.tvTrigger);
		
		etInfoMsg=(EditText)findViewById(R.id.etInfoMsg);
		etDebugMsg=(EditText)findViewById(R.id.etDebugMsg);
		
		// 短时间内连续点击5次显示管理按钮
		tvTrigger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: taps at 0, 1, 2, 3 and 4.9 s count from 1 to 5 and show btnAdmin. A tap
				// more than 5000 ms after the run's first tap restarts the count at 1, with that
				// tap as the new start, because the window is measured from the first tap rather
				// than the previous one.
				long tmNow=new Date().getTime();
				if(m_clickTriggerTimeInMs==0){
					m_clickTriggerTimeInMs=tmNow;
					m_clickTriggerCnt=1;
				}else{
					long tmSpanInMs=tmNow-m_clickTriggerTimeInMs;
					if(tmSpanInMs>TriggerValidSpanInSec*1000L){
						m_clickTriggerTimeInMs=tmNow;
						m_clickTriggerCnt=1;
					}else{
						m_clickTriggerCnt++;
						if(m_clickTriggerCnt>=5){
							btnAdmin.setVisibility(View.VISIBLE);
							
							// Reset so the next tap begins a fresh run through the first branch.
							m_clickTriggerTimeInMs=0;
							m_clickTriggerCnt=0;
						}
					}
				}
				
			}
		});
	}
	
	void initViewContent(){
		String sGoHomePage="去主页 "+ConfigUtil3.getUrlPortal(this);
		tvGoHomePage.setText(sGoHomePage);
		// The admin button stays hidden until the tap run on tvTrigger shows it.
		btnAdmin.setVisibility(View.INVISIBLE);
		
		LinearLayout llt=(LinearLayout)findViewById(R.id.llT1);
		llt.setVisibility(View.GONE);
		
	}
	
	
	@Override
	protected void onPause() {
	    super.onPause();
	    UtilStat.onPause(this);
	}
	
	
	@Override
	protected void onResume() {
	    super.onResume();
	    UtilStat.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
	    // Locating stops with the screen, even if no valid fix has come.
	    if(mLocClient!=null){
	    	mLocClient.stop();
	    }
	    // Dismisses a dialog still open if the screen is destroyed while setup is running, so the
	    // dialog does not outlive its window.
	    closeProgressDialog();
	    UtilAd.destroyAdBanner(this, adView);
	    super.onDestroy();
	}
	

	
	/**
	 * Dispatches on the clicked view's id. Only request codes 2011, 2020 and 2021 have cases in
	 * onActivityResult; results for the other codes are handled only by the app-finish check.
	 */
	public void onBtnClick(View view){
		switch (view.getId()) {
		case R.id.btnNote:
			showNote();
			break;
		case R.id.btnSearchJob:
			Intent intent1=new Intent(this,ActivityMapSearchJob.class);
			startActivityForResult(intent1, 2012);
			break;
		case R.id.btnSearchJobSetting:
			Intent intent2=new Intent(this,ActivitySearchJobSetting.class);
			startActivityForResult(intent2, 2011);
			break;
		case R.id.btnSearchWorker:
			Intent intent3=new Intent(this,ActivityMapSearchWorker.class);
			startActivityForResult(intent3, 2022);
			break;
		case R.id.btnSearchWorkerSetting:
			Intent intent4=new Intent(this,ActivitySearchWorkerSetting.class);
			startActivityForResult(intent4, 2021);
			break;
		case R.id.btnPublishJob:
			Intent intent5=new Intent(this,ActivityJob.class);
			intent5.putExtra("EditType", "new");
			startActivityForResult(intent5, 2010);
			break;
		case R.id.btnMyPublishJobs:
			Intent intent6=new Intent(this,ActivityJobsSelf.class);
			startActivityForResult(intent6, 2014);
			break;
		case R.id.btnPublishWorker:
			Intent intent7=new Intent(this,ActivityWorker.class);
			intent7.putExtra("EditType", "newOrUpdate");
			startActivityForResult(intent7, 2020);
			break;
		case R.id.btnUserHome:
			Intent intent8=new Intent(this,ActivityUserHome.class);
			startActivity(intent8);
			break;
		case R.id.btnOfflineMap:
			Intent intent9=new Intent(this,ActivityOfflineMapBd.class);
			startActivity(intent9);
			break;
		case R.id.btnSupportUs:
			// Sets the static share helper before starting the screen that reads it.
			ActivitySupportUs.ParamUtilShare=new UtilShare3();
			Intent intent10=new Intent(this,ActivitySupportUs.class);
			startActivity(intent10);
			break;
		case R.id.btnShowLocation:
			doShowLocationT();
			break;
		case R.id.btnAdmin:
			Intent intentAdmin=new Intent(this,ActivityAdmin.class);
			startActivity(intentAdmin);
			break;
		case R.id.btnTest:
			Intent intentTest=new Intent(this,ActivityTest1.class);
			startActivity(intentTest);
			break;

		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child returning Const3.IntentResultCode_AppFinish closes this screen too, whatever the
		// request code, because this check comes before the per-request switch.
		if (resultCode == Const3.IntentResultCode_AppFinish){
			finish();
		}else{
			switch (requestCode) {
			case 2011:
				switch (resultCode) {
				// A job search settings result of 12014 sets the job map's static refresh flag;
				// any other result code leaves the flag unchanged.
				case 12014:
					ActivityMapSearchJob.needRefresh=true;
					break;

				}
				break;
			case 2021:
				// The same as the job settings case, for the worker map and result code 12024.
				if (resultCode == 12024) {
					ActivityMapSearchWorker.needRefresh=true;
				}
				break;
			case 2020:
				switch (resultCode) {
				default:
					
					break;
				
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds a send intent addressed to Config2.Email_feedback, with the subject taken from
	 * resources and a single-space body, and offers it through a chooser.
	 */
	void doFeedback(){
		Intent sendEmailIntent = new Intent(android.content.Intent.ACTION_SEND);
		String[] arrParam01={Config2.Email_feedback};
		sendEmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, arrParam01);
		sendEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedbackEmailTitle));
		sendEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT, " ");
		sendEmailIntent.setType("text/html");
		startActivity(Intent.createChooser(sendEmailIntent, getResources().getString(R.string.feedbackEmailChooseSender)));
	}
	
	void showDonate(){
		
	}

	
	void showNote(){
		String note = getResources().getString(R.string.help_home);
		Intent intent=new Intent(this,ActivityShowText.class);
		intent.putExtra("text", note);
		startActivity(intent);
	}
	
	void showProgressDialog(){
		// Closing first keeps a single dialog referenced, so a repeat call does not orphan the
		// earlier one.
		closeProgressDialog();
		Log.d(LogTag, "showProgressDialog real show");
		mProgressDialog=UtilUI.showProgressDialog(this);
	}
	
	void closeProgressDialog(){
		Log.d(LogTag, "closeProgressDialog");
		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
			mProgressDialog=null;
		}
	}
	
	/**
	 * Toggles the seven main action buttons; btnAdmin and buttons not bound in initHandlers are
	 * left as they are.
	 */
	void setViewsEnableState(boolean enabled){
		btnSearchJob.setEnabled(enabled);
		btnPublishWorker.setEnabled(enabled);
		btnSearchJobSetting.setEnabled(enabled);
		btnSearchWorker.setEnabled(enabled);
		btnPublishJob.setEnabled(enabled);
		btnSearchWorkerSetting.setEnabled(enabled);
		btnOfflineMap.setEnabled(enabled);
	}
	
	
	
/**
 * Created lazily in doOnceLocate and reused after that; it is stopped by the listener on a valid
 * fix and again in onDestroy.
 */
LocationClient mLocClient;
	
	void doShowLocationT(){
		Intent intent9=new Intent(this,ActivityLocationBd.class);
		startActivityForResult(intent9, Const3.IntentRequestCode_ActivityLocation);
	}
	
	
	
	
	void doOnceLocate(){
		// A stored previous fix means no locating happens during this launch.
		UtilLocalStoredConfig.MyLocationInfo prevMyLocationInfo=UtilLocalStoredConfig.getPrevReceiveBdLocationInfo(this);
		if(prevMyLocationInfo==null){
			if(mLocClient==null){
				mLocClient=new LocationClient(this);
				mLocClient.registerLocationListener(new MyBdLocationListener());
				//设置locationClientOption
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true); // 开启GPS
				option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
				// The repeat span between reports is read from stored config.
				option.setScanSpan(UtilLocalStoredConfig.get_LocateFrequencySpan(this));
				mLocClient.setLocOption(option);
			}
			// Also restarts a client kept from an earlier call without creating a second one.
			mLocClient.start();  
		}
	}
	
	
	
	
	
	/**
	 * 定位监听，收到有效位置时停止定位并保存到本地配置
	 */
	public class MyBdLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			
			if(location!=null){
				boolean bToSave=true;
				// A fix is treated as invalid when both latitude and longitude are within
				// Const3.TakeAsZeroForLocate of zero; it is logged and the client keeps running.
				// For example, (0.0, 0.0) is dropped, while a fix with either coordinate beyond
				// the threshold is kept.
				if(Math.abs(location.getLatitude())<Const3.TakeAsZeroForLocate && Math.abs(location.getLongitude())<Const3.TakeAsZeroForLocate){
					//bad, invalid location
					bToSave=false;
					String msg="MyBdLocationListener.onReceiveLocation GOT invalid location:("+location.getLatitude()+","+location.getLongitude()+")";
					Log.d(LogTag, msg);
				}
				if(bToSave){
					// Stopping on the first valid fix makes the location request one-shot.
					mLocClient.stop();
					String msg="BDLocationListener onReceiveLocation "+UtilBdmap.getDetail_BDLocation(location);
					Log.d(LogTag, msg);
					
					LatLng myCurrentLatLng=new LatLng(location.getLatitude(), location.getLongitude());
					
					//save to local config param
					Context ctx=ActivityHome.this;
					long tmInMs=new Date().getTime();
					// The fix is stamped with the current time in milliseconds; doOnceLocate reads
					// it back on later launches and skips locating when it is present.
					UtilLocalStoredConfig.MyLocationInfo curMyLocationInfo=UtilLocalStoredConfig.genMyLocationInfoFromBDLocation(location, tmInMs);
					UtilLocalStoredConfig.setPrevReceiveBdLocationInfo(ctx, curMyLocationInfo);
					
					UtilLocalStoredConfig.ReverseGeoCodeInfo prevReverseGeoCodeInfo=UtilLocalStoredConfig.getPrevReverseGeoCodeInfo(ctx);
					if(prevReverseGeoCodeInfo!=null){
						// The distance to the last reverse-geocoded point and the reuse bound are
						// computed only when a previous reverse-geocode result is stored.
						double distOfCurAndPrev=UtilGeo.calculateDistance_bd(prevReverseGeoCodeInfo.latitude, prevReverseGeoCodeInfo.longitude, location.getLatitude(), location.getLongitude());
						double distBound=UtilLocalStoredConfig.get_VeryNearDistance_ReverseGeo_Reuse(ctx);
					}
				}
			}
		}

		/**
		 * Only logs the point-of-interest location.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
			String msg="BDLocationListener onReceivePoi ploc="+poiLocation.toString();
			Log.d(LogTag, msg);
			
		}
	}
	
	
	
	
}
