/*
 * Runs an Android screen that creates a new job posting, edits an existing one, or shows it
 * read-only, depending on the "EditType" intent extra. onCreate builds the views, the map, the
 * location client and the reverse geocoder. It then calls dealInParamForActivity to read the mode
 * and the job map handed over through a static field, and initShowWithData to fill the form. The
 * job's place comes from a cached fix, a live location fix, or a point picked in
 * ActivityLocationBd; each one goes through setMarkerJob and checkToDoReverseGeoCode, which fill
 * province, city and district. Save, delete and availability changes each run their network call
 * in an AsyncTask, then set a result code and finish the screen.
 */
package com.galriro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.sollavel.liban.ActivityLocationBd;
import com.sollavel.liban.ActivityShowText;
import com.sollavel.liban.ActivityWebPage;
import com.sollavel.liban.BusinessUtil;
import com.sollavel.liban.Config2;
import com.sollavel.liban.Const2;
import com.sollavel.liban.ManagerHttp;
import com.sollavel.liban.Model2;
import com.sollavel.liban.Util2;
import com.sollavel.liban.UtilAd;
import com.sollavel.liban.UtilBdmap;
import com.sollavel.liban.UtilGeo;
import com.sollavel.liban.UtilLocalStoredConfig;
import com.sollavel.liban.UtilStat;
import com.sollavel.liban.UtilStruct2;
import com.sollavel.liban.UtilUI;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import selveLor.Tool;
import selveLor.UtilStruct;

/**
 * Holds the form state. save_sync reads the EditTexts and the m_ fields from the AsyncTask's
 * background thread while the UI thread owns them.
 */
public class ActivityJob extends Activity {

	static final String LogTag = ActivityJob.class.getSimpleName();
	
	/**
	 * Opaque handle returned by UtilAd.showHideAdBanner, kept only so onDestroy can pass it back
	 * to UtilAd.destroyAdBanner.
	 */
	Object adView;

	//region field about FindView
	
	TextView tvMarginModify;
	/**
	 * tvMarginModify and tvMarginDelete are spacers that are hidden together with btnModify and
	 * btnDelete, both in new mode and in setControlsForReadonly.
	 */
	TextView tvMarginDelete;
	
	/**
	 * Usage-agreement notice. It is hidden at start when agreement was stored earlier, or right
	 * after btnSayYes.
	 */
	LinearLayout llPageNotice;
	private MapView mMapView;
	
	TextView    tvPageTitle;
	TextView    tvCreatedAt;
	EditText etInfoMsg;
	EditText etDebugMsg;
	Button btnCancel;
	Button btnNote;
	Button btnModify;
	Button btnDelete;
	
	EditText etTitle;
	Button btnType;
	EditText etKeyword;
	Button btnTimeType;
	Button btnPriceType;
	EditText etPriceDesc;
	
	Button btnExpireTime;
	LinearLayout llIsAvailable;
	TextView tvAvailableState;
	Button btnChangeAvailableState;
	
	EditText etProvince;
	EditText etCity;
	EditText etDistrict;
	Button btnModifyLocation;
	
	EditText etRelateWay;

	Button btnSeeWebpage;
	Button btnDial;
	
	EditText etDetailUrl;
	EditText etShuoming;
	
	TextView tvSep1;
	
	//endregion field about FindView
	
	String mInEditType = "new";  // new/update/read
	/**
	 * Set from the handed-over job map's MgIdLong or from the intent extra. It is sent as MgIdLong
	 * on update, delete and availability change.
	 */
	long mInJobId=0;  // ==0 means null
	/**
	 * Job as a field map, taken from Global3.ParamToActivity_HashMapJob in update or read mode. It
	 * stays null when the screen was opened by id only; then the form is not filled and
	 * availability cannot be changed.
	 */
	Map<String,Object> mInHmJob = null;
	
    LocationClient mLocClient;
    
    private BaiduMap mBaiduMap;
    
    //region field about Job

    String  m_type;
    /**
     * The m_ fields hold the values picked in the list dialogs, which can differ from the text on
     * the buttons. checkInput and save_sync read these fields, never the button text.
     */
    String  m_timeTypeValue;
    /**
     * Expiry as Unix seconds. 0 means unset: checkInput then fails, and the date dialog opens one
     * hour from now.
     */
    long  m_expireTimeInSec = 0;
    /**
     * Numeric price type. New mode starts it at -1.
     */
    long  m_priceTypeValue;
    /**
     * Description that belongs to m_priceTypeValue. checkInput tests this string, not the number,
     * to decide whether a price type has been chosen.
     */
    String  m_priceTypeDescription;

    GeoCoder mBdGeoCoder = null; //地址解码
	/**
	 * Last position passed to setMarkerJob, null until one is set. checkInput refuses to save
	 * while it is null, and save_sync sends its latitude and longitude.
	 */
	LatLng  mLocation = null; // 地图坐标   

    
	//endregion field about Job
	
	

    //region About BDLocation
    
    boolean mManualSetPlace = false;
	
	// marker of job place
	Marker mMarkerJob;
    //endregion About BDLocation
	
    ProgressDialog mProgressDialog=null;

    

    	
    /**
     * Order matters. initViewHandler must run before mBaiduMap is used, and the location client
     * and geocoder must exist before initShowWithData, which may start locating or reverse-geocode
     * right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	UtilUI.setActivityAboutFullScreen(this);
    	setContentView(R.layout.activity_job);
        
        
		adView = UtilAd.showHideAdBanner(this);
        
        // 查找界面组件，并注册事件监听器
        initViewHandler();
        initViewEventHandler();
        
        //region map about
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(Const3.BaiduMapSDK_ZoomTo_smallest);
        // The map starts at the zoom level in Const3.BaiduMapSDK_ZoomTo_smallest. The center is
        // moved later by setMarkerJob or onResume.
        mBaiduMap.setMapStatus(msu);
    
        //endregion
        
        
        
		mLocClient = new LocationClient(this);
	    // Fixes arrive at MyBdLocationListener. The client is started only in initShowWithData, in
	    // new mode, when no recent cached fix exists.
	    mLocClient.registerLocationListener(new MyBdLocationListener());
	    
    
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Fixes come in bd09ll coordinates and go to setMarkerJob and the geocoder without
        // conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        
        int  value_LocateFrequencySpan = UtilLocalStoredConfig.get_LocateFrequencySpan(this);
        // The scan span comes from stored config. The listener stops the client after the first
        // usable fix, so repeated scans continue only while fixes come back near zero.
        option.setScanSpan(value_LocateFrequencySpan);
        mLocClient.setLocOption(option);
        
        
		mBdGeoCoder = GeoCoder.newInstance();
		
		// Answers to requests sent by checkToDoReverseGeoCode arrive later at
		// MyBdOnGetGeoCodeResultListener.
		mBdGeoCoder.setOnGetGeoCodeResultListener(new MyBdOnGetGeoCodeResultListener());
        
        
    	// Must run before initShowWithData, which branches on mInEditType and mInHmJob.
    	dealInParamForActivity();
        
        initShowWithData();
        
        
        
    }

    
    
    
	
	/**
	 * Resolves the mode and the job. A missing or empty EditType becomes "new". For update and
	 * read, the job map is taken from the static field and its MgIdLong becomes the id. If the
	 * field is empty, the id falls back to the MgIdLong intent extra, or 0 when that is absent.
	 */
	void dealInParamForActivity(){
		Intent dataIntent = this.getIntent();
		if(dataIntent!=null){
			
			mInEditType=dataIntent.getStringExtra("EditType");
			if(Tool.isStringEmpty(mInEditType)){
				mInEditType="new";
			}
			
			
			// here only consider "update" and "read" case
			if(mInEditType.equals("update") || mInEditType.equals("read")){
				// data was passed by Static Field
				if(Global3.ParamToActivity_HashMapJob!=null){
					
					mInHmJob= Global3.ParamToActivity_HashMapJob;
					
					// clear up to prevent abuse
					Global3.ParamToActivity_HashMapJob= null;
					
					// The struct is built only to read MgIdLong. The form itself is filled later
					// from the map in initShowWithData_WhenUpdateRead.
					Model3.MgOddTask mgJob = new Model3.MgOddTask();
					Tool.convertMapToStruct(mInHmJob, mgJob);
					mInJobId = mgJob.MgIdLong;
				}
				else{
					// fall back to the id passed by intent parameter
					mInJobId=dataIntent.getLongExtra("MgIdLong", 0);
				}
			}
		}

	}

    /**
     * Binds every view field from R.layout.activity_job and takes the BaiduMap from the MapView.
     * Later methods use these fields without null checks.
     */
    void initViewHandler(){

    	tvMarginModify=(TextView)findViewById(R.id.tvMarginModify);
    	tvMarginDelete=(TextView)findViewById(R.id.tvMarginDelete);
			
		
	    tvCreatedAt=(TextView)findViewById(R.id.tvCreatedAt);
	    tvPageTitle=(TextView)findViewById(R.id.tvPageTitle);

		btnCancel=(Button) findViewById(R.id.btnCancel);
		btnNote=(Button) findViewById(R.id.btnNote);
	    btnModify=(Button) findViewById(R.id.btnModify);
	    btnDelete=(Button) findViewById(R.id.btnDelete);	
	    
	    btnChangeAvailableState=(Button) findViewById(R.id.btnChangeAvailableState);	
	    btnModifyLocation=(Button) findViewById(R.id.btnModifyLocation);	
	    btnSeeWebpage=(Button) findViewById(R.id.btnSeeWebpage);
	    btnDial=(Button) findViewById(R.id.btnDial);	
	    btnType=(Button) findViewById(R.id.btnType);	
	    btnTimeType=(Button) findViewById(R.id.btnTimeType);	
	    btnPriceType=(Button) findViewById(R.id.btnPriceType);	
	    btnExpireTime=(Button) findViewById(R.id.btnExpireTime);	
	    
	    etTitle = (EditText)findViewById(R.id.etTitle);
	    etKeyword = (EditText)findViewById(R.id.etKeyword);
	    
	    etRelateWay = (EditText)findViewById(R.id.etRelateWay);
	    
	    etDetailUrl = (EditText)findViewById(R.id.etDetailUrl);
	    etShuoming = (EditText)findViewById(R.id.etShuoming);
	    etPriceDesc=(EditText)findViewById(R.id.etPriceDesc);
	    
	    
	    etProvince = (EditText)findViewById(R.id.etProvince);
	    etCity = (EditText)findViewById(R.id.etCity);
	    etDistrict = (EditText)findViewById(R.id.etDistrict);
	    llIsAvailable=(LinearLayout)findViewById(R.id.llIsAvailable);
	    tvAvailableState=(TextView)findViewById(R.id.tvAvailableState);
	    llPageNotice=(LinearLayout)findViewById(R.id.llPageNotice);
	    mMapView=(MapView)findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        
	    etInfoMsg=(EditText)findViewById(R.id.etInfoMsg);
	    etDebugMsg=(EditText)findViewById(R.id.etDebugMsg);
	    
	    tvSep1=(TextView)findViewById(R.id.tvSep1);
    
    }
    
    
    void initViewEventHandler(){

    }

    
    /**
     * Dispatches on the view id. Every click first hides the keyboard and clears the info and
     * debug messages, so an earlier validation or server error disappears as soon as the user taps
     * anything.
     */
    public void onBtnClick(View view) {
    	
		// hide KeyBoard at first
		UtilUI.hideKeyboard(this);
		
		// clear extra msg
		UtilUI.setInfoAndDebugMsg(etInfoMsg, etDebugMsg, "","");

		//---------------
    	switch (view.getId()) {
	    	case R.id.btnCancel:{
	    		this.finish();
	    	}
	    	break;
	    	
	    	
	    	case R.id.btnNote:{
	    		showNote();
	    	}
	    	break;
	    	
	    	
	    	case R.id.btnModify:{
	    		save();
	    	}
	    	break;
	    	
	    	case R.id.btnDelete:{
	    		// Delete runs only after the user confirms the dialog. The callback ignores its
	    		// arguments.
	    		UtilUI.ShowMessageByDialogAndDoAfterOk(this, null, R.string.confirm_delete,
	    				new UtilStruct.AsyncCallBack(null){
	    			@Override
	    			public void done(Object retObj, Exception retErr){
	    				ActivityJob.this.delete();
	    			}
	    		});
	    	}
	    	break;
	    	
	    	
	    	case R.id.btnType:{
	    		btnTypeOnClick(view);
	    	}
	    	break;
	    	
	    	case R.id.btnTimeType:{
	    		btnTimeTypeOnClick(view);
	    	}
	    	break;
	    	
	    	case R.id.btnPriceType:{
	    		btnPriceTypeOnClick(view);
	    	}
	    	break;
	    	
	    	case R.id.btnExpireTime:{
	    		btnExpireTimeOnClick(view);
	    	}
	    	break;
	    	
	    	
	    	case R.id.btnChangeAvailableState:{
	    		setAvailableState();
	    	}
	    	break;
    	

	    	case R.id.btnModifyLocation:{
	    		
    			Intent intent = new Intent(this, ActivityLocationBd.class);
    			// The picker opens at the job's current position, or at the map's center if no
    			// position has been set yet.
    			LatLng loc = (mLocation!=null) ? mLocation : UtilBdmap.getMapViewCenterLatLon( mMapView);
    			intent.putExtra("Latitude",loc.latitude);
    			intent.putExtra("Longitude", loc.longitude);

    			intent.putExtra("HideLocateButton", true); // hide locate button
        		
        		// 读模式下此页面设为只显示，禁止修改。
    			if("read".equals(mInEditType)){
    				String Action="show";
    				intent.putExtra("Action", Action);
    			}
	    		
	    		 // The picker's answer comes back to onActivityResult under this request code. In
	    		 // read mode the answer is ignored there as well.
	    		 startActivityForResult(intent, Const3.IntentRequestCode_ActivityLocation);
	    	}
	    	break;
	    	
	    		
	    	
	    	case R.id.btnDial:{
	    		doDial();
	    	}
	    	break;
	    	
	    	case R.id.btnSeeWebpage:{
	    		seeWebpage();
	    	}
	    	break;
	    	
	    	
	    	// btnSayYes and btnSayNo belong to the usage-agreement notice in llPageNotice.
	    	case R.id.btnSayYes:{
	    		doAgree_usage_aggrement_short(true,llPageNotice);
	    	}
	    	break;
	    	
	    	
	    	case R.id.btnSayNo:{
	    		doAgree_usage_aggrement_short(false,llPageNotice);
	    	}
	    	break;
	    	
    	
    	}
    	
    	
    	
    }


    /**
     * Lists the type descriptions and stores the value at the same index, so both arrays must stay
     * in the same order. The button shows the value itself, not its description, just as
     * initShowWithData_WhenUpdateRead shows Types.
     */
    void btnTypeOnClick(View v){
    	
    	Tool.myAssert(Const3.Type_values.length == Const3.Type_descrptions.length, "should Types_values.length==Types_descrptions.length");
    	
    	UtilUI.showDialog_List(this, Const3.Type_descrptions, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {

		    	m_type = Const3.Type_values[which];
		    	
		    	btnType.setText(m_type);
			}
    		
    	});
    }

    
    
    /**
     * Stores the value and shows the description at the same index. For example, picking entry 2
     * sets m_timeTypeValue to TimeType_values[2] and the button text to TimeType_descrptions[2].
     */
    void btnTimeTypeOnClick(View v){

    	Tool.myAssert(Const3.TimeType_values.length == Const3.TimeType_descrptions.length, "should TimeTypes_values.length==TimeTypes_descrptions.length");
    	
    	UtilUI.showDialog_List(this, Const3.TimeType_descrptions, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {

		    	m_timeTypeValue = Const3.TimeType_values[which];

		    	String timeTypeDescription = Const3.TimeType_descrptions[which];    	
		    	btnTimeType.setText(timeTypeDescription);
			}
    		
    	});
    }

    
    
    
    /**
     * Same index pairing as the time type. The description is also kept in m_priceTypeDescription,
     * because checkInput tests that field.
     */
    void btnPriceTypeOnClick(View v){

    	Tool.myAssert(Const3.PriceType_values.length == Const3.PriceType_descrptions.length, "should PriceTypes_values.length==PriceTypes_descrptions.length");
    	
    	UtilUI.showDialog_List(this, Const3.PriceType_descrptions, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {

		    	
		    	m_priceTypeValue = Const3.PriceType_values[which];

		    	String priceTypeDescription = Const3.PriceType_descrptions[which];   
		    	m_priceTypeDescription = priceTypeDescription;
		    	
		    	
		    	btnPriceType.setText(priceTypeDescription);
			}
    		
    	});
    }
    
    
    /**
     * The picker starts at the current expiry, or one hour ahead when none is set; at 10:00 it
     * opens at 11:00.
     */
    void btnExpireTimeOnClick(View v){
    	
    	Date dt = null;
    	
    	if(m_expireTimeInSec>0){
    		dt = Tool.getDateFromSecond(m_expireTimeInSec);
    	}else{
    		// No expiry yet, so the start is now plus 3,600,000 ms.
    		dt = new Date();          
    		
    		// add 1 hour
    		dt = new Date(dt.getTime() + (1*60*60*1000) );
    		
    	}
    	
    	UtilUI.showDateTimeDialog( this,dt,new UtilUI.DateTimeDialogListener(){

			
			@Override
			public void onDateTimeSet(Date dt) {

				// Milliseconds to seconds by integer division, dropping the remainder: 90,500 ms
				// becomes 90 s. The server receives this value as ExpireTime.
				m_expireTimeInSec =dt.getTime()/1000l;
				btnExpireTime.setText(Util2.getDateFormatToMinute(ActivityJob.this, dt));
				
			}
    		
    	});
    }
    
    /**
     * Switches the form between editable and view-only. In read-only mode the modify, delete and
     * availability buttons and their spacers are GONE, the location button gets the view label,
     * and every choice button and text field is disabled. The dial, webpage, note and cancel
     * buttons are not touched.
     */
    void setControlsForReadonly(boolean isReadonly){
    	
    	int visibilityShowOrGone = (isReadonly==true)? View.GONE:View.VISIBLE;

    	btnChangeAvailableState.setVisibility( visibilityShowOrGone);
    	
    	btnModify.setVisibility(visibilityShowOrGone);
    	tvMarginModify.setVisibility(visibilityShowOrGone);
    	
    	btnDelete.setVisibility(visibilityShowOrGone);
    	tvMarginDelete.setVisibility(visibilityShowOrGone);
    	
		
    	if(isReadonly){
    		btnModifyLocation.setText(R.string.see_location);
    	}else{
    		btnModifyLocation.setText(R.string.modify_location);
    	}

    	btnType.setEnabled(!isReadonly);
    	btnTimeType.setEnabled(!isReadonly);	
    	btnPriceType.setEnabled(!isReadonly);	
    	btnExpireTime.setEnabled(!isReadonly);
    	
    	
    	etTitle.setEnabled(!isReadonly);
    	etKeyword.setEnabled(!isReadonly);

    	etRelateWay.setEnabled(!isReadonly);
    	
    	etDetailUrl.setEnabled(!isReadonly);
    	etShuoming.setEnabled(!isReadonly);
    	etPriceDesc.setEnabled(!isReadonly);
    	
    	etProvince.setEnabled(!isReadonly);
    	etCity.setEnabled(!isReadonly);
    	etDistrict.setEnabled(!isReadonly);
	    
    }
    
    /**
     * Fills the screen once at start. It first works out the login state from the stored user
     * info, then sets up new mode: title, hidden buttons, a starting location, default time and
     * price types, and contact from the user. For update and read it hands the job map to
     * initShowWithData_WhenUpdateRead.
     */
    void initShowWithData(){
   		
   		// clear extra msg
    	UtilUI.setInfoAndDebugMsg(etInfoMsg, etDebugMsg, null,null);
    	
    	// The notice stays visible until agreement has been stored once.
    	if(UtilLocalStoredConfig3.get_haveAgree_usage_aggrement_short_job(this)){
    		llPageNotice.setVisibility(View.GONE);
    	}

		
		Model2.LocalUserInfo localUserInfo = UtilLocalStoredConfig.getUserInfo(this);
		
		// existUser is true only for a logged-in user inside the session window. needGetUser is
		// true only for a logged-in user whose session has lapsed. Both stay false when no user
		// info is stored or loginState is 0.
		boolean existUser = false;
    	boolean needGetUser  = false;
    	
		if(localUserInfo!=null){
			if(localUserInfo.loginState!=0){

				// check上次保存session是否过期
				boolean inSession = Util2.isInSession(localUserInfo.saveTimeInMilliSec);
				
				// 如果有效期内不用再次get user
				if(inSession){
					existUser=true;
				
					needGetUser  = false;
				}
				else{
					
					existUser=false;
					
					needGetUser  = true;
				}
			}
		}
		
		// The server refresh is limited to new mode; update and read skip it.
		if(needGetUser) {
			if(! "new".equalsIgnoreCase(mInEditType)){
				needGetUser =false;
			}
		}
		
		if(needGetUser){

			// Runs asynchronously. The callback only logs the returned user map or shows an error;
			// it never changes existUser or the form.
			BusinessUtil.getUserInfoAsy(this,0L, new UtilStruct.AsyncCallBack(null){

				@Override
				public void done(Object retObj, Exception retErr) {
					UtilStruct.BoolActionInfo actInfoRet = null;
					if(retObj!=null){
						actInfoRet = (UtilStruct.BoolActionInfo)retObj;
					}
								
					if(actInfoRet!=null){
						if(actInfoRet.succeeded){
							
							if(actInfoRet.data!=null){
								Map<String,Object> hmUser = (Map<String,Object>)actInfoRet.data;
								
								String msgDebug = "in initShowWithData, refresh user info got:" + hmUser;
					    		Log.v(LogTag,msgDebug);
								
							}
					    	
						}
						else{
							
							UtilStruct2.MsgInfoAndDebug msgIfDbg = BusinessUtil.retrieveActionErrResultInfo(ActivityJob.this, actInfoRet);
							
					    	
					    	// A not-logged-in error gets a toast and the info line. Any other
					    	// error goes to the debug line with both message parts joined by a
					    	// newline.
					    	if(msgIfDbg.errCode==Const3.ServerErrorCode_Bus_NotLogin){
					    		String msgForLogin="尚未登录，请登录后操作";
					    		Toast.makeText(ActivityJob.this, msgForLogin , Toast.LENGTH_SHORT) .show();
					    		UtilUI.setInfoAndDebugMsg(etInfoMsg,etDebugMsg, msgForLogin,"");
					    	}
					    	else{
					    		
					    		String msg= msgIfDbg.msgInfo + "\n" + msgIfDbg.msgDebug;
					    		UtilUI.setInfoAndDebugMsg(etInfoMsg,etDebugMsg, "",msg);
					    	}

							
						}
					}
				}
			});

		}
		
		// Warns whenever stored user info exists but is not a live session, even while the refresh
		// above may still be running. Nothing is shown when no user info is stored at all.
		if(existUser==false){
			if(localUserInfo!=null){
				
	    		String msgForLogin="尚未登录，建议登录后操作";
	    		Toast.makeText(this, msgForLogin , Toast.LENGTH_SHORT) .show();
	    		UtilUI.setInfoAndDebugMsg(etInfoMsg,etDebugMsg, msgForLogin,"");
			}
		}
		
		if("new".equals(mInEditType)){
			tvPageTitle.setText("发布工作任务");
			
			btnModify.setText(R.string.save);

			btnDelete.setVisibility(View.GONE);
			tvMarginDelete.setVisibility(View.GONE);
			
			btnChangeAvailableState.setVisibility(View.GONE);
			
			llIsAvailable.setVisibility(View.GONE);

			// INVISIBLE keeps the webpage button's space in the layout, while the other hidden
			// controls collapse with GONE.
			btnSeeWebpage.setVisibility(View.INVISIBLE);
			btnDial.setVisibility(View.GONE);
		}
		

		if("new".equals(mInEditType)){

			// The last cached fix is used as a starting point and the map moves there. A fresh fix
			// is still requested unless the cached one is recent.
			UtilLocalStoredConfig.MyLocationInfo prevMyLocationInfo = UtilLocalStoredConfig.getPrevReceiveBdLocationInfo(this);
			boolean shouldDoLocate = true;
			if(prevMyLocationInfo!=null){
				setMarkerJob( prevMyLocationInfo.latitude,prevMyLocationInfo.longitude,true);
				
				// 如果上次定位还比较新（10分钟内）则直接用它
				
				Date dtNow = new Date();
				// A cached fix counts as recent when its time is after now minus 600,000 ms. A fix
				// taken 9 minutes ago is reused and only reverse-geocoded; one taken 11 minutes
				// ago starts the location client.
				long reuseTime = dtNow.getTime() - 600000L;
				
				if(prevMyLocationInfo.time > reuseTime){
					
					shouldDoLocate = false;
					
					checkToDoReverseGeoCode( prevMyLocationInfo.latitude,prevMyLocationInfo.longitude);
					
				}
			}
			
			if(shouldDoLocate){
				//启动定位
				mLocClient.start();
			}
		
			
			
			// The default -1 here and "OneTime" below are looked up without the >= 0 check used in
			// update mode, so both must be present in their value arrays.
			m_priceTypeValue = -1;
	    	int idxForPriceType = Tool.indexOf(Const3.PriceType_values, m_priceTypeValue);
	    	m_priceTypeDescription = Const3.PriceType_descrptions[idxForPriceType];
	    	btnPriceType.setText(m_priceTypeDescription);

			
	    	m_timeTypeValue = "OneTime";
	    	int idxForTimeType= Tool.indexOf(Const3.TimeType_values, m_timeTypeValue);
			String timeTypeDescription = Const3.TimeType_descrptions[idxForTimeType];    	
			btnTimeType.setText(timeTypeDescription);
			
			
			
			if(localUserInfo!=null){
				// Contact defaults to the stored RelateWay, or to the stored mobile number when
				// that is empty.
				String sRelateWay = localUserInfo.RelateWay;
				if(Tool.isStringEmpty(sRelateWay)){
					sRelateWay = localUserInfo.Mobile;
				}
		    	etRelateWay.setText(sRelateWay);
			}
			
		} else{

        	// Filled only when the job map was handed over. When the screen was opened by id
        	// alone, the form stays empty.
        	if(mInHmJob!=null){
        		// "update" or "read"
        		initShowWithData_WhenUpdateRead( mInHmJob);
        	}
		}
    

    }
    
    
    
    /**
     * Copies a job map into the form for update or read mode. Picked values go into the m_ fields,
     * so save_sync sends them back unchanged unless the user picks new ones. Stored values without
     * a known description are shown raw: a TimeType missing from TimeType_values appears as its
     * own string, and an unknown PriceType 7 appears as "7".
     */
    void initShowWithData_WhenUpdateRead(Map<String,Object> hmJob){
    	Tool.myAssert("update".equals(mInEditType)||"read".equals(mInEditType) , "should EditType only be update or read");
    	
    	Tool.myAssert(hmJob!=null , "should hmJob!=null");
    	
    	Model3.MgOddTask mgJob = new Model3.MgOddTask();
		Tool.convertMapToStruct(hmJob, mgJob);
		

    	// Update keeps the form editable and hides dial. Read shows dial and locks the form.
    	if("update".equals(mInEditType)){
			tvPageTitle.setText("修改工作任务");
			btnModify.setText(R.string.save);
	    	
			btnDial.setVisibility(View.GONE);
		}
		else{

			tvPageTitle.setText("工作任务信息");
			btnDial.setVisibility(View.VISIBLE);
			
			boolean readonly = true;
			setControlsForReadonly(readonly);
			

		}
		
		
		
    	etTitle.setText(mgJob.Title);

    	m_type = mgJob.Types;
    	String typeDescription = m_type;
    	btnType.setText(typeDescription);

    	
    	etKeyword.setText(mgJob.KeywordStr);
    	
    	
    	m_timeTypeValue =mgJob.TimeType; 
    	int idxForTimeType= Tool.indexOf(Const3.TimeType_values, m_timeTypeValue);
    	String timeTypeDescription="";
    	if(idxForTimeType>=0){
			timeTypeDescription = Const3.TimeType_descrptions[idxForTimeType];    	
    	}else{
    		timeTypeDescription = m_timeTypeValue;
    	}
			
		btnTimeType.setText(timeTypeDescription);
		
		
    	
    	// PriceType is read straight from the map as a Number and converted to long, rather than
    	// from the struct.
    	m_priceTypeValue = Tool.convertLongFromNumber( mInHmJob.get("PriceType") );
    	
    	int idxForPriceType= Tool.indexOf(Const3.PriceType_values, m_priceTypeValue);
    	
    	if(idxForPriceType>=0){
    		m_priceTypeDescription = Const3.PriceType_descrptions[idxForPriceType];    	
    	}else{
    		m_priceTypeDescription = ""+m_priceTypeValue;
    	}
    	
		btnPriceType.setText(m_priceTypeDescription);
		
    	etPriceDesc.setText(mgJob.PriceDesc);
    	

    	// CrtAt goes through getDateFromMicroSecond while ExpireTime goes through
    	// getDateFromSecond, so the two fields are stored in different units.
    	tvCreatedAt.setText(Util2.getDateFormatToMinute(ActivityJob.this, Tool.getDateFromMicroSecond(mgJob.CrtAt)));

    	m_expireTimeInSec = mgJob.ExpireTime;
    	Date dtExpireTime = Tool.getDateFromSecond(m_expireTimeInSec);
		btnExpireTime.setText(Util2.getDateFormatToMinute(ActivityJob.this, Tool.getDateFromSecond(mgJob.ExpireTime)));
    	
    	
		
    	String txtForIsAvailable ;
    	String txtForChangeAvailableState ;
    	
		// The label shows the current state and the button offers the opposite: an available job
		// shows the valid label with a make-invalid button, and the reverse.
		if(Util2.getBoolFromFieldBool(mgJob.IsAvailable) ){
			txtForIsAvailable="有效";
			txtForChangeAvailableState="改为无效";
  		}else{
  			txtForIsAvailable="无效";
  			txtForChangeAvailableState="改为有效";
  		}
    
    	
  		tvAvailableState.setText(txtForIsAvailable);
  		btnChangeAvailableState.setText(txtForChangeAvailableState);
  		
  		Date dtNow = new Date();
  		// Once the expiry time has passed, the whole availability row is hidden.
  		boolean isExpire = dtNow.after(dtExpireTime);
  		if(isExpire){
  			llIsAvailable.setVisibility(View.GONE);
  		}
  		
    	
    	etProvince.setText(mgJob.Province);
    	etCity.setText(mgJob.City);
    	etDistrict.setText(mgJob.District);
    	

    	
    	
    	// This also sets mLocation, so saving without moving the marker sends the stored
    	// coordinates back.
    	setMarkerJob(mgJob.Latitude,mgJob.Longitude,true);
    	
    	
    	etRelateWay.setText(mgJob.RelateWay);
    	
    	
    	etDetailUrl.setText(mgJob.DetailUrl);
    	
    	etShuoming.setText(mgJob.Shuoming);
    	
    	
    }

    
    //region MapView extends Activity generally
    @Override
    protected void onPause() {
    	Log.d(LogTag, "onPause enter");


        // The Baidu MapView needs the activity's pause, resume and destroy calls forwarded to it.
        mMapView.onPause();
        super.onPause();
        
        UtilStat. onPause(this);        
        
        Log.d(LogTag, "onPause exit");
    }
  	
  
    @Override
    protected void onResume() {
    	Log.d(LogTag, "onResume enter");
        mMapView.onResume();
        super.onResume();
        
        UtilStat. onResume(this);
        
        // 异步延迟执行
        Handler handler = new Handler(); 
        // Recenters the map on mLocation 100 ms after resume. Nothing happens while no place has
        // been set.
        handler.postDelayed(new Runnable() { 

                @Override 
                public void run() { 
                	
                	Log.d(LogTag, "Handler.postDelayed run enter");
                	if(mLocation!=null){
                		UtilBdmap.letMapCenterGotoLocation( mBaiduMap, mLocation);
                	}
                } 

        }, 100); 
        
        Log.d(LogTag, "onResume exit");
    }
    

    @Override
    protected void onDestroy() {
    	// Stops locating and frees the map, geocoder, any open progress dialog and the ad banner.
    	// mMapView is nulled after its destroy call, so nothing may use it afterwards.
    	if(mLocClient!=null)
    	mLocClient.stop();
    	mMapView.onDestroy();
    	mMapView=null;
    	mBdGeoCoder.destroy();
    	closeProgressDialog();
    	
    	UtilAd.destroyAdBanner(this, adView);
    	
    	super.onDestroy();
    }
    
    //endregion MapView extends Activity generally
    
    
    //region About onAcitivityResult
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		Log.d(LogTag, "onActivityResult enter");
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a location-set answer from the picker is handled. Every other request or result
		// code, including a cancelled picker, falls through to the last log line. Outside read
		// mode the returned point marks the place as manual, so later location fixes stop moving
		// the marker; then the marker moves and the address is looked up.
		switch(requestCode){
			case Const3.IntentRequestCode_ActivityLocation: 
				switch(resultCode){
					case Const3.IntentResultCode_LocationSet:
					{
						if("read".equals(mInEditType)){
							// do nothing
						}
						else {
							mManualSetPlace = true;
							// A missing extra reads as 0.
							double lat = data.getDoubleExtra("Latitude", 0);
							double lng = data.getDoubleExtra("Longitude", 0);
							Log.d(LogTag, "onActivityResult LocationSet latlon="+lat+","+lng);
							setMarkerJob(lat, lng, true);


							// 顺势查地址
					        checkToDoReverseGeoCode( lat, lng);
							
						}

						Log.d(LogTag, "onActivityResult exit");
						return;
					}
						        
				}
		}
		
		Log.d(LogTag, "onActivityResult exit");
	}	
    //endregion About onAcitivityResult    

    
    
    
    //region About BDLocation
    public class MyBdLocationListener implements BDLocationListener {

		/**
		 * Skips a fix when both coordinates are below Const3.TakeAsZeroForLocate in absolute
		 * value, and keeps the client running; a fix at exactly 0,0 is dropped whenever that
		 * threshold is positive. One near-zero coordinate alone still counts as usable. A usable
		 * fix stops the client and is cached with the current time. Unless the place was set by
		 * hand, it is also reverse-geocoded and marked.
		 */
		@Override
		public void onReceiveLocation(BDLocation bdloc) {
			if (bdloc != null) {
				if(   Math.abs(bdloc.getLatitude())<Const3.TakeAsZeroForLocate 
						&& Math.abs(bdloc.getLongitude())<Const3.TakeAsZeroForLocate){
					
					Log.d(LogTag, "MyBdLocationListener.onReceiveLocation GOT invalid bdloc:("+ bdloc.getLatitude()+","+bdloc.getLongitude()+")");
				}else{
					
					
					//停止定位----下次需要定位时重新启动
					mLocClient.stop();
					
					
					Tool.myAssert(bdloc!=null,"onReceiveLocation bdloc == null");

					
					String msg = "BDLocationListener onReceiveLocation "+  UtilBdmap.getDetail_BDLocation(bdloc);
					Log.d(LogTag, msg);
					
					
			        
					Context ctx = ActivityJob.this;
					UtilLocalStoredConfig.MyLocationInfo curMyLocationInfo = UtilLocalStoredConfig.genMyLocationInfoFromBDLocation(
							bdloc, (new Date()).getTime());
					// Stored for the 600,000 ms reuse check in initShowWithData the next time a
					// new job is opened.
					UtilLocalStoredConfig.setPrevReceiveBdLocationInfo(ctx, curMyLocationInfo);

					
					

			        // 顺势查地址, unless the user has picked a point by hand
			        if(!mManualSetPlace)
			        	checkToDoReverseGeoCode(bdloc.getLatitude(),bdloc.getLongitude());

			        
			        
			        // Once the user has picked a point by hand, later GPS fixes only refresh the
			        // cached location; they never move the job marker or change its address.
			        if(!mManualSetPlace){				
			        	setMarkerJob(bdloc.getLatitude(),bdloc.getLongitude(),true);
			        
			        }		        
				}

			}
		}

		/**
		 * Only logs the POI fix.
		 */
		public void onReceivePoi(BDLocation poiLocation) {

			String msg = "BDLocationListener onReceivePoi ploc="+poiLocation.toString();
			Log.d(LogTag, msg);
		}
	}
    /**
     * Creates the job marker on first use and afterwards only moves it, so there is at most one
     * job marker. It also updates mLocation, which checkInput, save_sync, the location picker and
     * onResume all read. Every caller passes true for moveMapToThePoint.
     */
    void setMarkerJob(double lat,double lon,boolean moveMapToThePoint){
    	Log.d(LogTag, "setMarkerJob enter: ("+lat+","+lon+") moveMapToThePoint="+moveMapToThePoint);
    
		// 在地图上显示标记点
		LatLng loc_bd = new LatLng(lat, lon);
		
		//创建Marker的Option对象,将OverlayOptions参数传递给addOverlay添加Marker覆盖物

		if(mMarkerJob==null){
	        // zIndex 9 orders this marker against other overlays with lower or higher z-index.
	        OverlayOptions ooMark = new MarkerOptions().position(loc_bd).icon(Const2.BitmapDescriptorPlaceValid).zIndex(9);
	        mMarkerJob = (Marker)mBaiduMap.addOverlay(ooMark);
		}
		else{
			mMarkerJob.setPosition(loc_bd);
		}
		
		// remember to refresh local variable
		mLocation = loc_bd;
        
        if(moveMapToThePoint){
        	UtilBdmap.letMapCenterGotoLocation( mBaiduMap, loc_bd);	
        }
    }
    

    
    /**
     * Avoids a geocode request when the last stored result is close enough. If its point is within
     * the stored very-near distance, its province, city and district are reused and nothing is
     * sent. Otherwise province and city are filled from the stored result at once, district keeps
     * its old text, and a request goes out whose answer later overwrites all three. With a
     * threshold of 500, a point 300 away reuses the cache and one 2000 away sends a request.
     */
    void checkToDoReverseGeoCode(double  curLat, double curLon){
    	
    	boolean shouldDoReverseGeo = true;
    	UtilLocalStoredConfig.ReverseGeoCodeInfo prevReverseGeoCodeInfo = UtilLocalStoredConfig.getPrevReverseGeoCodeInfo(this);
    	if(prevReverseGeoCodeInfo!=null){
    		
    		boolean veryNear = false;
    		double distance = UtilGeo.calculateDistance_bd( prevReverseGeoCodeInfo.latitude,prevReverseGeoCodeInfo.longitude,
    				curLat,curLon);
			// The threshold is read from stored config on every call.
			if( distance <= UtilLocalStoredConfig.get_VeryNearDistance_ReverseGeo_Reuse(this) ){
				veryNear =true;
			}
			
			if( veryNear){
				
		        etProvince.setText(prevReverseGeoCodeInfo.province);
		        etCity.setText(prevReverseGeoCodeInfo.city);
		        etDistrict.setText(prevReverseGeoCodeInfo.district);
		        
				shouldDoReverseGeo=false;
			}else{
				etProvince.setText(prevReverseGeoCodeInfo.province);
		        etCity.setText(prevReverseGeoCodeInfo.city);
			
			}
    	}
    	
    	if(shouldDoReverseGeo){
	        // Reverse Geo Code
			mBdGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(curLat,curLon)));
    	}	

    }
    
    /**
     * Receives the geocoder's answers to requests from checkToDoReverseGeoCode. Only reverse
     * geocoding is used.
     */
    class MyBdOnGetGeoCodeResultListener implements OnGetGeoCoderResultListener{

		@Override	
		public void onGetGeoCodeResult(GeoCodeResult rslt) {
			// 只用反向地理编码，即经纬度-->地址，所以这里不必理会此方法
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

			// A null or failed answer leaves the address fields and the cache as they were.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				String msg ="onGetReverseGeoCodeResult: result == null || result.error != SearchResult.ERRORNO.NO_ERROR";
				Log.d(LogTag, msg);
				return;
			}
			else{
				String msg = "onGetReverseGeoCodeResult rslt: " + UtilBdmap.getDetail_ReverseGeoCodeResult(result);
				Log.d(LogTag, msg);
				
				Context ctx = ActivityJob.this;
				
		        UtilLocalStoredConfig.ReverseGeoCodeInfo curReverseGeoCodeInfo = UtilLocalStoredConfig.genReverseGeoCodeInfoFromReverseGeoCodeResult( 
		        		result,(new Date()).getTime() );
		        // Stored before the fields are filled, so the next checkToDoReverseGeoCode can
		        // reuse it by distance.
		        UtilLocalStoredConfig.setPrevReverseGeoCodeInfo(ctx, curReverseGeoCodeInfo);
		        
		        etProvince.setText(curReverseGeoCodeInfo.province);
		        etCity.setText(curReverseGeoCodeInfo.city);
		        etDistrict.setText(curReverseGeoCodeInfo.district);
		        
			}

		}
    	
    }
    //endregion About BDLocation
    

    
    //region About Modify
    
    UtilStruct.BoolActionInfo checkInput(){
    	

    	// Collects every missing field instead of stopping at the first, one message line each, so
    	// the user sees all problems together. District, keyword, price text, detail url and notes
    	// are optional.
    	UtilStruct.BoolActionInfo actInfo = new UtilStruct.BoolActionInfo();
    	boolean checkOk = true;
    	StringBuffer sbMsg= new StringBuffer();
    	
    	
    	
    	//region 
    	
    	String title=etTitle.getText().toString().trim();
		if(Tool.isStringEmpty(title)){
			checkOk=false;
			sbMsg.append("请设置标题\n");
		}

		if(Tool.isStringEmpty( m_type)){
         	checkOk=false;
         	sbMsg.append("请设置类型\n");
        }
		
		if(Tool.isStringEmpty( m_timeTypeValue)){
        	checkOk=false;
        	sbMsg.append("请设置时间类型\n");
		}
		
		if(Tool.isStringEmpty( m_priceTypeDescription)){
        	checkOk=false;
        	sbMsg.append("请设置价格类型\n");
		}
		
		if(m_expireTimeInSec==0){
        	checkOk=false;
        	sbMsg.append("请设置过期时间\n");
		}
    	
		
		
		
		String province=etProvince.getText().toString().trim();
		if(Tool.isStringEmpty(province)){
			checkOk=false;
			sbMsg.append("请设置所在省份\n");
		}
		
		String city=etCity.getText().toString().trim();
		if(Tool.isStringEmpty(city)){
			checkOk=false;
			sbMsg.append("请设置所在市\n");
		}
		
    	if(mLocation==null){
           	checkOk=false;
           	sbMsg.append("请设置地点位置\n");
		}
    	
    	String relateWay=etRelateWay.getText().toString().trim();
		if(Tool.isStringEmpty(relateWay)){
        	checkOk=false;
        	sbMsg.append("请设置联系方式\n");
		}

    	//endregion
    	
    	actInfo.succeeded=checkOk;
    	actInfo.message=sbMsg.toString();
    	return actInfo;
    	
    }

    
    /**
     * Locks the buttons that start server actions while one is running, so another tap cannot
     * start a second request. They are re-enabled when the task finishes or is cancelled.
     */
    void setMofifyButtonsEnableState(boolean enabled){ 
		btnModify.setEnabled(enabled);
		btnDelete.setEnabled(enabled);
		
		btnChangeAvailableState.setEnabled(enabled);
		
    }


    

    
    /**
     * Closes any open dialog first, so mProgressDialog only ever tracks one dialog.
     */
    void showProgressDialog(){
    	closeProgressDialog();
    	mProgressDialog = UtilUI.showProgressDialog(ActivityJob.this,R.string.pleate_wait);
    
    }
    /**
     * Idempotent: a second call finds null and does nothing.
     */
    void closeProgressDialog(){
    	if(mProgressDialog!=null){
    		mProgressDialog.dismiss();
    		mProgressDialog=null;
    	}
    }
    

    
    /**
     * Checks connectivity on the UI thread, then runs save_sync in the background with the action
     * buttons locked and a progress dialog shown. On success the returned job map goes to
     * Global3.ParamBetweenActivity_Job, result code 12010 (new) or 12011 (update) is set, and the
     * message dialog finishes the screen. On failure, including a checkInput failure, the error is
     * shown and the screen stays open.
     */
    void save(){
    	Log.d(LogTag, "save enter");
    	
    	if(!Util2.isNetworkConnected(this)){
    		UtilUI.ShowMessageByDialog(this, "网络不通");
    		return;
    	}
    	
    	
    	AsyncTask<Object, Void, UtilStruct.BoolActionInfo> at = new AsyncTask<Object, Void,UtilStruct.BoolActionInfo>(){

    		@Override
    		protected void onPreExecute(){
    			setMofifyButtonsEnableState(false);
    			
    			showProgressDialog();
    		}
    		
    		@Override
    		protected UtilStruct.BoolActionInfo doInBackground(Object...params) {
    			
    			return save_sync();
    		}
    		
    	    @Override
    	    protected void onPostExecute(UtilStruct.BoolActionInfo result) {
    	    	setMofifyButtonsEnableState(true);
    	    	closeProgressDialog();
    	    	
    			Tool.myAssert(result!=null , "should result!=null");
		    	
		    	if(result.succeeded){
		    		Map<String,Object> retMapJob = (Map<String,Object>)result.data;

					Global3.ParamBetweenActivity_Job=retMapJob;
		    		
		    		
		    		String msgDebug = "save task succeed, retMapJob=" + retMapJob;
		    		Log.v(LogTag,msgDebug);
		    		
		    		
		    		int messageId ;
		    		
		    		if("new".equals(mInEditType)){
		    			messageId = R.string.create_job_succeed;
		    		}
		    		else{
		    			messageId = R.string.update_job_succeed;
		    		}
		    		
		    		// set result to Activity
		    		int intentResultCode;
		    		if("new".equals(mInEditType)){
		    			intentResultCode = 12010;
		    		}
		    		else{
		    			intentResultCode = 12011;
		    		}
		    		
		    		
		    		Intent dataIntent = new Intent();
		    		
		    		// setResult runs before the dialog, so the code is already in place when the
		    		// dialog finishes the activity.
		    		setResult( intentResultCode, dataIntent);
		    		
			    	UtilUI.showMessageDialogAndFinish(ActivityJob.this, result.message, messageId, true);
		    	}
		    	else{
		    		showActionErrResult(result);	
			    	
		    	}
    			
    			
    	    }
    	    
    	    @Override
    	    protected void onCancelled() {

    	    	setMofifyButtonsEnableState(true);
    	    	closeProgressDialog();
    	    	super.onCancelled();
    	    }
    	    
    	};
    	
    	at.execute();
    }
    
    public void showActionErrResult(UtilStruct.BoolActionInfo actErrRet) {
    	BusinessUtil.showActionErrResult(this, actErrRet, etInfoMsg, etDebugMsg);
    }
    
    /**
     * Runs on the background thread and returns a checkInput failure unchanged. Otherwise it posts
     * the form gzipped to the insert or update URL. On success it stores the returned task in the
     * local database under a grid region id computed from mLocation, and clears
     * Global3.SmallSquareDataJob_AsInMemCache. It builds the success message, adding a note when
     * the job does not match the current search settings.
     */
    UtilStruct.BoolActionInfo save_sync(){
        
    	UtilStruct.BoolActionInfo actInfo = checkInput();
    	if(!actInfo.succeeded)
    		return actInfo;
    	
    	//---------------------------------------------------------
    	UtilStruct.BoolActionInfo actInfoRet = new UtilStruct.BoolActionInfo();
    	
    	//region calc parameter properties
    	String title=etTitle.getText().toString().trim();


    	long expireTimeInSec = m_expireTimeInSec;
    	
    	String province=etProvince.getText().toString().trim();
    	String city=etCity.getText().toString().trim();
    	String district=etDistrict.getText().toString().trim();
    	
    	
    	String keywordsStr=etKeyword.getText().toString().trim();
    	
    	
    	String priceDesc=etPriceDesc.getText().toString().trim();
    	String relateWay = etRelateWay.getText().toString().trim();
    	String shuoming =etShuoming.getText().toString().trim();
    	String detailUrl =etDetailUrl.getText().toString().trim();
    	String thisDeviceId = Util2.getAndroidUniqueID(this);
		
    	//endregion calc parameter properties
    	
    	
		// --------------------------
		// 开始提交
		//---------------------------
		if("new".equals(mInEditType)){
			
    		// A new job is always sent as available and not deleted.
    		int  isAvailable  = Const3.FieldValue_bool_true;
			int  isDeleted  = Const3.FieldValue_bool_false;
    		
    		
    		HashMap<String,Object> mapParams = new HashMap<String,Object>();
			mapParams.put("VersionToCheck", Config2.VersionToCheck);
			mapParams.put("VersionTypeToCheck", Config2.VersionTypeToCheck);
			mapParams.put("DeviceId", thisDeviceId);

			// mLocation is non-null here because checkInput rejects a missing location.
			mapParams.put("Longitude", mLocation.longitude);
			mapParams.put("Latitude", mLocation.latitude);
			

			mapParams.put("Province", province);
			mapParams.put("City", city);
			mapParams.put("District", district);


			mapParams.put("Title", title);
			mapParams.put("Types", m_type);
			mapParams.put("KeywordStr", keywordsStr);
			mapParams.put("TimeType", m_timeTypeValue);
			mapParams.put("PriceType", m_priceTypeValue);
			mapParams.put("ExpireTime", expireTimeInSec);
			mapParams.put("PriceDesc", priceDesc);

			mapParams.put("RelateWay", relateWay);
			
			mapParams.put("Shuoming", shuoming);
			mapParams.put("DetailUrl", detailUrl);
			
			
			mapParams.put("IsAvailable", isAvailable);
			mapParams.put("IsDeleted", isDeleted);

			
			
			Map<String,Object> mapTask=null;
			
			
			try{
				boolean needGzip=true;
				
				// Blocking HTTP call, made only from doInBackground through save_sync.
				Map<String,Object> hmHttpRet = ManagerHttp.sendPostAndParseData( this,ConfigUtil3.getUrlTaskInsert(this), mapParams, needGzip);
				
				Tool.myAssert(hmHttpRet!=null, "should hmHttpRet!=null" );

				// Only a Boolean TRUE under "success" counts as success. Any other value or a
				// missing key is a failure, and the whole reply goes back in data for the error
				// display.
				if(Boolean.TRUE.equals(hmHttpRet.get("success"))){
					
					actInfoRet.succeeded=true;
					mapTask = (Map<String,Object>)hmHttpRet.get("task");
					actInfoRet.data = mapTask; // here should add more info
				}else{
					actInfoRet.succeeded=false;
					actInfoRet.data = hmHttpRet; // here should add more info
				}

			}catch(RuntimeException e){
				// Network or parse failures arrive as RuntimeException and are returned in err for
				// showActionErrResult.
				actInfoRet.err = e; 
			}
				
			

			if(!actInfoRet.succeeded){
				
				// need not add extra msg for debug
				
				return actInfoRet;
			}
			
			

			// act succeed
			StringBuffer sbMsg = new StringBuffer();
			sbMsg.append( Util2.getStringFromIdWithParams( this,R.string.create_job_succeed) );
			
			DataAccessDB3 dbCon = DataAccessDB3. getSingleton(this);
			String gridCenterAsRegionId = DataAccessDB3.genGridCenterAsRegionIdForLoc_job( this, mLocation.longitude, mLocation.latitude);
			
			// The local copy is the task map returned by the server, not mapParams.
			dbCon.insertJob(mapTask,gridCenterAsRegionId);

			
			
			// 检查结果job是否满足当前搜索条件
			boolean isCompatibleToSearchSetting = Business3.checkJobAttrCompatibleToSearchSetting( this, mapTask);
			
			if(!isCompatibleToSearchSetting){
				sbMsg.append("\n");
				sbMsg.append( Util2.getStringFromIdWithParams( this,R.string.jobFeatures_notMatch_searchSetting) );
			}
			
			
			
			
			Global3.SmallSquareDataJob_AsInMemCache = null;
			sbMsg.append("\n\n");
			sbMsg.append( "请注意当地图上数据过多时，进行新搜索以及再继续取几次都很可能取不到这个点，从而在地图上很可能看不到这个点。\n"+
						"此时建议把搜索条件设置得更具体，以减少搜到的内容从而可以看到这个点。\n" +
						"另外，只要在“我发布的工作任务”里面看得到这条数据，就说明数据发布已经成功。"
					);
			
			
			actInfoRet.message=sbMsg.toString();
		}else{
		
			// MgIdLong identifies the job being updated. Availability is changed only through
			// setAvailableState.
			HashMap<String,Object> mapParams = new HashMap<String,Object>();
    		
    		mapParams.put("VersionToCheck", Config2.VersionToCheck);
			mapParams.put("VersionTypeToCheck", Config2.VersionTypeToCheck);
			mapParams.put("MgIdLong", mInJobId);
			
			mapParams.put("DeviceId", thisDeviceId);
			
			mapParams.put("Longitude", mLocation.longitude);
			mapParams.put("Latitude", mLocation.latitude);
			

			mapParams.put("Province", province);
			mapParams.put("City", city);
			mapParams.put("District", district);


			mapParams.put("Title", title);
			mapParams.put("Types", m_type);
			mapParams.put("KeywordStr", keywordsStr);
			mapParams.put("TimeType", m_timeTypeValue);
			mapParams.put("PriceType", m_priceTypeValue);
			mapParams.put("ExpireTime", expireTimeInSec);
			mapParams.put("PriceDesc", priceDesc);

			mapParams.put("RelateWay", relateWay);
			
			mapParams.put("Shuoming", shuoming);
			mapParams.put("DetailUrl", detailUrl);
			
			
			// 修改时IsAvailable和IsDeleted两个字段不提交
			
			Map<String,Object> mapTask=null;
			
			
			try{
				
				boolean needGzip=true;
				Map<String,Object> hmHttpRet = ManagerHttp.sendPostAndParseData( this,ConfigUtil3.getUrlTaskUpdate(this), mapParams, needGzip);
	
				Tool.myAssert(hmHttpRet!=null, "should hmHttpRet!=null" );
				
				if(Boolean.TRUE.equals(hmHttpRet.get("success"))){
					
					actInfoRet.succeeded=true;
					mapTask = (Map<String,Object>)hmHttpRet.get("task");
					actInfoRet.data = mapTask; // here should add more info
				}else{
					actInfoRet.succeeded=false;
					actInfoRet.data = hmHttpRet; // here should add more info

				}
			

			}catch(RuntimeException e){
				actInfoRet.err = e; 
			}

			if(!actInfoRet.succeeded){
				return actInfoRet;
			}

			// act succeed
			StringBuffer sbMsg = new StringBuffer();
			sbMsg.append( Util2.getStringFromIdWithParams( this,R.string.update_job_succeed) );
			
			DataAccessDB3 dbCon = DataAccessDB3. getSingleton(this);
			String gridCenterAsRegionId = DataAccessDB3.genGridCenterAsRegionIdForLoc_job( this, mLocation.longitude, mLocation.latitude);
			
			// Same local-store step as for a new job, but it updates the existing record.
			dbCon.updateJob(mapTask,gridCenterAsRegionId);

			
			
			
			// 检查结果job是否满足当前搜索条件
			boolean isCompatibleToSearchSetting = Business3.checkJobAttrCompatibleToSearchSetting( this, mapTask);
			
			if(!isCompatibleToSearchSetting){
				sbMsg.append("\n");
				sbMsg.append( Util2.getStringFromIdWithParams( this,R.string.jobFeatures_notMatch_searchSetting) );
			}

			
			Global3.SmallSquareDataJob_AsInMemCache = null;
			sbMsg.append("\n\n");
			sbMsg.append( "请注意当地图上数据过多时，进行新搜索以及再继续取几次都很可能取不到这个点，从而在地图上很可能看不到这个点。\n"+
						"此时建议把搜索条件设置得更具体，以减少搜到的内容从而可以看到这个点。\n" +
						"另外，只要在“我发布的工作任务”里面看得到这条数据，就说明数据修改已经成功。"
					);
			
			
			actInfoRet.message=sbMsg.toString();
		
		}
		
    
    	return actInfoRet;
    }
    
    
    
    /**
     * Same AsyncTask pattern as save, calling UtilUISupport3.deleteJob with mInJobId. On success
     * it returns result code 12012 with MgIdLong in the intent, and a delete message dialog
     * finishes the screen; on failure the error is shown.
     */
    void delete(){
    	
    	Log.d(LogTag, "delete enter");
    	
    	if(!Util2.isNetworkConnected(this)){
    		UtilUI.ShowMessageByDialog(this, "网络不通");
    		return;
    	}

    	AsyncTask<Object, Void, UtilStruct.BoolActionInfo> at = new AsyncTask<Object, Void,UtilStruct.BoolActionInfo>(){

    		@Override
    		protected void onPreExecute(){
    			setMofifyButtonsEnableState(false);
    			
    			showProgressDialog();
    		}
    		
    		@Override
    		protected UtilStruct.BoolActionInfo doInBackground(Object...params) {
    			
    			return delete_sync();
    		}
    		
    	    @Override
    	    protected void onPostExecute(UtilStruct.BoolActionInfo result) {
    	    	setMofifyButtonsEnableState(true);
    	    	closeProgressDialog();
		    	
    			Tool.myAssert(result!=null , "should result!=null");
		    	
		    	if(result.succeeded){

		    		
		    		int messageId = R.string.delete_job_succeed; 
		    		
		    		// set result to Activity
		    		int intentResultCode=12012;
		    		
		    		
		    		Intent dataIntent = new Intent();
		    		setResult( intentResultCode, dataIntent);
		    		dataIntent.putExtra("MgIdLong", mInJobId);
		    		
			    	UtilUI.showMessageDialogAndFinish(ActivityJob.this, null, messageId, true);
		    	}
		    	else{
		    		
		    		showActionErrResult(result);	
			    	
		    	}
    			
    			
    	    }
    	    
    	    @Override
    	    protected void onCancelled() {

    	    	setMofifyButtonsEnableState(true);
    	    	closeProgressDialog();
    	    	super.onCancelled();
    	    }
    	    
    	};
    	
    	
    	at.execute();
    }
    
    UtilStruct.BoolActionInfo delete_sync(){
    	
    	// Runs in doInBackground. mInJobId is 0 when no id was passed in.
    	return UtilUISupport3.deleteJob(this, mInJobId);
    }
    
    
    /**
     * Toggles availability in the background, with the same locking and dialog as save. On success
     * it returns result code 12013 with MgIdLong, and shows the result's own message text and
     * message id before finishing.
     */
    void setAvailableState(){
    	
    	Log.d(LogTag, "setAvailableState enter");
    	
    	if(!Util2.isNetworkConnected(this)){
    		UtilUI.ShowMessageByDialog(this, "网络不通");
    		return;
    	}

    	
    	AsyncTask<Object, Void, UtilStruct.BoolActionInfo> at = new AsyncTask<Object, Void,UtilStruct.BoolActionInfo>(){

    		@Override
    		protected void onPreExecute(){
    			setMofifyButtonsEnableState(false);
    			
    			showProgressDialog();
    		}
    		
    		@Override
    		protected UtilStruct.BoolActionInfo doInBackground(Object...params) {
    			
    			return setAvailableState_sync();
    		}
    		
    	    @Override
    	    protected void onPostExecute(UtilStruct.BoolActionInfo result) {
    	    	setMofifyButtonsEnableState(true);
    	    	closeProgressDialog();
		    	
    			Tool.myAssert(result!=null , "should result!=null");
		    	
		    	if(result.succeeded){
		    		
		    		int intentResultCode = 12013;
		    		
		    		
		    		Intent dataIntent = new Intent();
		    		setResult( intentResultCode, dataIntent);
		    		dataIntent.putExtra("MgIdLong", mInJobId);
		    		
			    	UtilUI.showMessageDialogAndFinish(ActivityJob.this, result.message, result.messageId, true);
		    	}
		    	else{
		    		showActionErrResult(result);	
			    	
		    	}
    			
    			
    	    }
    	    
    	    @Override
    	    protected void onCancelled() {

    	    	setMofifyButtonsEnableState(true);
    	    	closeProgressDialog();
    	    	super.onCancelled();
    	    }
    	    
    	};
    	
    	
    	at.execute();
    }
    
    UtilStruct.BoolActionInfo setAvailableState_sync(){
    	// Without the job map (opened by id only) the old state is unknown, so nothing is sent and
    	// an error is reported; "IsAvailable" may be any Number.
    	if(mInHmJob==null){
    		UtilStruct.BoolActionInfo actInfo = new UtilStruct.BoolActionInfo();
    		actInfo.message = "没有任务数据，无法设置有效状态";
    		return actInfo;
    	}
    	int isAvailableOld = (int)Tool.convertLongFromNumber(mInHmJob.get("IsAvailable"));
    	return UtilUISupport3.changeJobAvailableState(this, mInJobId,isAvailableOld);
    }
    
    
    
    //endregion About Modify
    
    
    
    void showNote(){
    	// Shows the help text from R.string.help_job in ActivityShowText.
    	String note = getResources().getString(R.string.help_job);
    	Intent intent = new Intent(this,ActivityShowText.class);
    	intent.putExtra("text", note);
		startActivity(intent);
    }
    
    
/**
 * Does nothing when the detail url field is blank. Otherwise it opens the trimmed text in
 * ActivityWebPage as typed, without checking its form.
 */
void seeWebpage(){
    	
    	String url = etDetailUrl.getText().toString().trim();
    	if(Tool.isStringEmpty(url)){
    		return;
    	}
    	
    	Intent intent = new Intent(this,ActivityWebPage.class);
    	intent.putExtra("url", url);
		startActivity(intent);
    }


/**
 * Opens the dialer prefilled with the trimmed contact text, without placing a call. Text that is
 * not a number is passed on as is.
 */
void doDial(){

	// pop up the built-in phone dialpad
	Intent intent = new Intent("android.intent.action.DIAL");

	String relateWay = etRelateWay.getText().toString().trim();

	Uri data = Uri.parse("tel:" + relateWay);

	intent.setData(data);

	startActivity(intent);
}


/**
 * Agreeing stores the flag and hides the notice now; initShowWithData then hides it on later
 * openings. Declining returns Const3.IntentResultCode_AppFinish to the caller and closes this
 * screen.
 */
void doAgree_usage_aggrement_short(boolean isAgree,View toHideView){
	
	if(isAgree){
		UtilLocalStoredConfig3.set_haveAgree_usage_aggrement_short_job(this, true);
		
		toHideView.setVisibility(View.GONE);
		
	}
	else{
		
		Intent dataIntent = new Intent();
		
		setResult( Const3.IntentResultCode_AppFinish, dataIntent);
		
		this.finish();
	
		
	}
}
}
