/*
 * Lets the user register or edit their own worker record, or view another worker read-only, with a
 * map marker for the worker's place. onCreate sets up the Baidu map, the location client and the
 * reverse geocoder, and reads the edit mode and any record passed in. initShow then either renders
 * the passed record or fetches the user's own record on an AsyncTask and renders it through
 * initShowWithData. Location fixes, places picked on ActivityLocationBd and reverse-geocoding
 * results all flow into setMarkerPlace and the province, city and district fields, sharing
 * mLocation and the mManualSetPlace flag. Saving and the availability toggle post to the server in
 * the background, update the local SQLite copy, and finish the page with a result code.
 */
package com.galriro;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.sollavel.liban.ManagerHttp;
import com.sollavel.liban.Model2;
import com.sollavel.liban.Util2;
import com.sollavel.liban.UtilAd;
import com.sollavel.liban.UtilBdmap;
import com.sollavel.liban.UtilGeo;
import com.sollavel.liban.UtilLocalStoredConfig;
import com.sollavel.liban.UtilStat;
import com.sollavel.liban.UtilUI;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import selveLor.Tool;
import selveLor.UtilStruct;

//根据来自ActivityJobEdit.java
public class ActivityWorker extends Activity {
    /**
     * Tag for every Log call in this activity, including the calls made by the inner listener
     * classes.
     */
    final static String LogTag = ActivityWorker.class.getSimpleName();
    /**
     * Holds whatever UtilAd.showHideAdBanner returned in onCreate, so that onDestroy can pass it
     * back to UtilAd.destroyAdBanner.
     */
    Object adView;


    //如果是new、update传入给相应的任务	，如果是read或null，则需要从服务器取
    String mInEditType = "new";
    /**
     * Read from the Intent extra "MgIdLong", which is 0 when absent, then replaced by the MgIdLong
     * of any record map. It is sent with updates and with the availability change.
     */
    long mWorkerId;//Worker标识，参看BUsinessCode3
    /**
     * The record as a key/value map, taken from Global3's between-activity slot or from the server
     * fetch. setAvailableState_sync reads its "IsAvailable" entry, so that action needs this map
     * to be non-null.
     */
    Map<String, Object> mInHmWorker = null;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    LocationClient mLocClient;

    Button btnCancel, btnNote, btnModify, btnChangeAvailableState, btnLocate, btnModifyLocation, btnSeeWebpage, btnDial,
            btnType;
    TextView tvMarginModify, tvPageTitle, tvAvailableState;
    EditText etNickName, etKeyword, etRelateWay, etDetailUrl, etShuoming, etProvince, etCity, etDistrict, etInfoMsg,
            etDebugMsg;
    LinearLayout llIsAvailable, llPageNotice;

    /**
     * Created by the first setMarkerPlace call and only moved after that, so this code never adds
     * more than one worker marker.
     */
    Marker mMarkerWorker;

    //当前选中的类型
    String m_type;

    /**
     * Reverse-geocode results from this geocoder arrive in MyBdOnGetGeoCodeResultListener. It is
     * destroyed in onDestroy.
     */
    GeoCoder mBdGeoCoder = null;
    /**
     * The last point given to setMarkerPlace, or null until one is set. checkInput refuses to save
     * while it is null, and save_sync relies on that when it reads latitude and longitude.
     */
    LatLng mLocation = null;
    /**
     * Set to true in onActivityResult when the picker returns a place, and cleared again by
     * doLocate. While it is true, location fixes are still stored, but they do not move the marker
     * or refill the region fields.
     */
    boolean mManualSetPlace = false;//标记用户在另一个地图页面上给出了选择的地点，如果是false说明用户没有在这段时间选择地点。


    /**
     * Order matters here. Views must be looked up before the map is zoomed. The location client
     * and the geocoder must have their listeners before initShow runs, because initShow may start
     * locating or reverse geocoding straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilUI.setActivityAboutFullScreen(this);
        setContentView(R.layout.activity_worker);
        adView = UtilAd.showHideAdBanner(this);

        //从layout中获得对象的引用
        initViewHandler();
        initViewEventHandler();

        //创建、配置地图
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(Const3.BaiduMapSDK_ZoomTo_smallest);
        mBaiduMap.setMapStatus(msu);
        //定位客户端
        mLocClient = new LocationClient(this);

        // The listener stops the client after the first usable fix, so the scan span mostly
        // matters while only invalid fixes are arriving.
        mLocClient.registerLocationListener(new MyBdLocationListener());

        // Asks for GPS and bd09ll coordinates, which match the LatLng values drawn on the map. The
        // scan span comes from locally stored configuration.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        int span = UtilLocalStoredConfig.get_LocateFrequencySpan(this);
        option.setScanSpan(span);
        mLocClient.setLocOption(option);

        mBdGeoCoder = GeoCoder.newInstance();
        mBdGeoCoder.setOnGetGeoCodeResultListener(new MyBdOnGetGeoCodeResultListener());

        //处理本Activity方法的入参
        dealInParamForActivity();

        //初始显示
        initShow();
    }

    //处理本Activity方法的入参
    void dealInParamForActivity() {
        //处理来自并联页面的入参，目前有静态域Worker的情况
        if (Global3.ParamBetweenActivity_Worker != null) {
            // Reads the caller's inputs: a record map left in Global3's static slot, plus the
            // "EditType" and "MgIdLong" extras. A missing or empty EditType becomes "new". When a
            // record map is present, its MgIdLong replaces the value from the extra, so a caller
            // may pass the id either way.
            mInHmWorker = Global3.retrieveParamBetweenActivity_Worker();
        }

        Intent dataIntent = getIntent();
        if (dataIntent != null) {
            mInEditType = dataIntent.getStringExtra("EditType");
            if (Tool.isStringEmpty(mInEditType)) {
                mInEditType = "new";
            }
            mWorkerId = dataIntent.getLongExtra("MgIdLong", 0);
        }

        //根据上面取到的数据进一步处理
        if (mInHmWorker != null) {
            Model3.MgWorker mgWorker = new Model3.MgWorker();
            Tool.convertMapToStruct(mInHmWorker, mgWorker);
            mWorkerId = mgWorker.MgIdLong;//可能上面Intent中没有传入，而在静态域有
        }

    }

    //从layout中获得对象的引用到Field
    void initViewHandler() {
        //从layout中获得对象的引用
        tvMarginModify = (TextView) findViewById(R.id.tvMarginModify);
        // Caches every view this activity uses. mBaiduMap is taken from the MapView at the end, so
        // this must run before anything touches the map.
        tvPageTitle = (TextView) findViewById(R.id.tvPageTitle);
        tvAvailableState = (TextView) findViewById(R.id.tvAvailableState);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnNote = (Button) findViewById(R.id.btnNote);
        btnModify = (Button) findViewById(R.id.btnModify);
        btnChangeAvailableState = (Button) findViewById(R.id.btnChangeAvailableState);
        btnLocate = (Button) findViewById(R.id.btnLocate);
        btnModifyLocation = (Button) findViewById(R.id.btnModifyLocation);
        btnSeeWebpage = (Button) findViewById(R.id.btnSeeWebpage);
        btnDial = (Button) findViewById(R.id.btnDial);
        btnType = (Button) findViewById(R.id.btnType);
        etNickName = (EditText) findViewById(R.id.etNickName);
        etKeyword = (EditText) findViewById(R.id.etKeyword);
        etRelateWay = (EditText) findViewById(R.id.etRelateWay);
        etDetailUrl = (EditText) findViewById(R.id.etDetailUrl);
        etShuoming = (EditText) findViewById(R.id.etShuoming);
        etProvince = (EditText) findViewById(R.id.etProvince);
        etCity = (EditText) findViewById(R.id.etCity);
        etDistrict = (EditText) findViewById(R.id.etDistrict);

        etInfoMsg = (EditText) findViewById(R.id.etInfoMsg);
        etDebugMsg = (EditText) findViewById(R.id.etDebugMsg);
        llIsAvailable = (LinearLayout) findViewById(R.id.llIsAvailable);
        llPageNotice = (LinearLayout) findViewById(R.id.llPageNotice);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
    }

    void initViewEventHandler() {
    }


    //本Activity中所有的按钮的回调方法：
    public void onBtnClick(View view) {
        // One click handler for all buttons, dispatching on the view id. The soft keyboard is
        // hidden first so it does not stay over a dialog or a newly opened page. Any id not listed
        // does nothing.
        UtilUI.hideKeyboard(this);
        //看看是哪个按钮，分别处理之
        switch (view.getId()) {
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnNote://"帮助"
                showNote();
                break;
            case R.id.btnModify://"保存修改"
                save();
                break;
            case R.id.btnType:
                btnTypeOnClick(view);
                break;
            case R.id.btnChangeAvailableState:
                setAvailableState();
                break;
            case R.id.btnModifyLocation:
                //进入设置经纬度选择进入ActivityLocationBd.java页面
                Intent intent = new Intent(this, ActivityLocationBd.class);

                // The picker opens at the current marker place. When no place has been set yet, it
                // opens at the map view's current center instead.
                LatLng loc = mLocation;
                if (loc == null) {
                    loc = UtilBdmap.getMapViewCenterLatLon(mMapView);
                }
                intent.putExtra("Latitude", loc.latitude);
                intent.putExtra("Longitude", loc.longitude);

                // In read mode, "Action"="show" asks the picker only to display the place. Its
                // result still comes back through onActivityResult.
                if ("read".equals(mInEditType)) {
                    intent.putExtra("Action", "show");
                }

                intent.putExtra("HideLocateButton", true);//如果从本页面点击进入ActivityLocalBd页面，就隐藏掉那页内部的"定位"，因为现在这页上有。

                // This request code routes the picked place to the LocationSet case in
                // onActivityResult.
                startActivityForResult(intent, Const3.IntentRequestCode_ActivityLocation);
                /*返回值在onActivityResult方法中处理*/
                break;
            case R.id.btnDial:
                doDial();
                break;
            case R.id.btnSeeWebpage:
                seeWebpage();
                break;
            case R.id.btnLocate:
                doLocate();
                // The locate button is hidden after one manual locate. Calls to
                // setControlsForReadonly(false) or setModifyButtonsVisibleState can make it
                // visible again.
                btnLocate.setVisibility(View.GONE);
                break;
            case R.id.btnSayYes:
                // The yes and no buttons belong to the agreement notice. Yes stores consent and
                // hides llPageNotice; no closes the page with the app-finish result.
                doAgree_usage_aggrement_short(true, llPageNotice);
                break;
            case R.id.btnSayNo:
                doAgree_usage_aggrement_short(false, llPageNotice);
                break;
            default:
                break;
        }
    }

    /**
     * Const3.Type_values and Type_descrptions are parallel arrays. The dialog lists the
     * descriptions, and the chosen index picks the value at the same position, which becomes
     * m_type and the button text. The assert checks that both arrays have the same length, so the
     * index cannot run past Type_values.
     */
    void btnTypeOnClick(View v) {
        Tool.myAssert(Const3.Type_values.length == Const3.Type_descrptions.length, "should Types_values.length==Types_descrptions.length");
        UtilUI.showDialog_List(this, Const3.Type_descrptions, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_type = Const3.Type_values[which];
                btnType.setText(m_type);
            }
        });
    }

    //控制按钮等可用、不可用、显示、隐藏等
    void setControlsForReadonly(boolean isReadonly) {
        //设置[保存修改]、[改为有空]等按钮可用性
        int visibilityShowOrGone = View.VISIBLE;
        // Read-only mode hides the save, availability and locate buttons and the margin view,
        // relabels the location button to a view-only label, and disables the type choice.
        // Editable mode reverses each of these.
        if (isReadonly) {//只读的情况下，隐藏这些按钮，从而外观只有[关闭]、[查看网页]等按钮
            visibilityShowOrGone = View.GONE;
        }
        btnChangeAvailableState.setVisibility(visibilityShowOrGone);
        btnModify.setVisibility(visibilityShowOrGone);
        tvMarginModify.setVisibility(visibilityShowOrGone);
        btnLocate.setVisibility(visibilityShowOrGone);

        //地图上[修改位置]/[查看位置]按钮
        if (isReadonly) {
            btnModifyLocation.setText(R.string.see_location);
        } else {
            btnModifyLocation.setText(R.string.modify_location);
        }

        btnType.setEnabled(!isReadonly);
    }


    /**
     * Runs once from onCreate, after the inputs are read. In read mode a record map must already
     * be there; an id alone, or no id at all, only shows an error dialog and leaves the fields
     * empty. Every other mode, including "newOrUpdate", first fetches the user's own record from
     * the server.
     */
    void initShow() {
        //把"信息"、"调试"文字显示出来
        UtilUI.setInfoAndDebugMsg(etInfoMsg, etDebugMsg, null, null);

        //处理"使用前必须先同意一些协议"逻辑
        boolean bAgreed = UtilLocalStoredConfig3.get_haveAgree_usage_aggrement_short_worker(this);
        if (bAgreed) {//已经同意过了，就无需再征求同意了
            llPageNotice.setVisibility(View.GONE);
        }

        //初步设置
        if ("read".equals(mInEditType)) {//查看。
            if (mInHmWorker != null) {//已经有了要显示的明细数据，直接显示即可
                initShowWithData(mInHmWorker);
            } else if (mWorkerId != 0) {//只有id而没有明细数据，报错
                UtilUI.ShowMessageByDialog(this, "参数数据错误");
            } else {//无id
                UtilUI.ShowMessageByDialog(this, "传参数据错误");
            }
        } else {    //新建、修改
            //从服务器获取到本人数据并显示
            getSelfDataAndShow();
        }

    }

    //从服务器获取到本人数据并显示，期间显示模态框
    void getSelfDataAndShow() {
        // Fetches the user's own worker record off the UI thread. The modify buttons are disabled
        // and a progress dialog is shown meanwhile. With no network connection nothing is fetched,
        // and the page stays unfilled apart from the dialog.
        if (!Util2.isNetworkConnected(this)) {
            UtilUI.ShowMessageByDialog(this, "网络不通");
        } else {

            AsyncTask<Object, Void, UtilStruct.BoolActionInfo> at = new AsyncTask<Object, Void, UtilStruct.BoolActionInfo>() {
                @Override
                protected void onPreExecute() {
                    setModifyButtonsEnableState(false);//设置有关控件为不可用
                    showProgressDialog();//显示"正在处理"模态框
                }

                @Override
                protected UtilStruct.BoolActionInfo doInBackground(Object... params) {

                    return getSelfData_sync();
                }

                @Override
                protected void onPostExecute(UtilStruct.BoolActionInfo retActionInfo) {
                    setModifyButtonsEnableState(true);
                    closeProgressDialog();//关闭"正在处理"模态框

                    Tool.myAssert(retActionInfo != null, "should retActionInfo!=null");
                    // On failure the modify buttons become INVISIBLE, so they keep their layout
                    // space, and the error text goes to the info and debug fields.
                    if (!retActionInfo.succeeded) {
                        setModifyButtonsVisibleState(View.INVISIBLE);
                        showActionErrResult(retActionInfo);
                    } else {
                        // A successful call with null data means the user has no record yet.
                        // initShowWithData then resolves a "newOrUpdate" page to "new".
                        Map<String, Object> mapWorker = null;
                        if (retActionInfo.data != null) {
                            mapWorker = (Map<String, Object>) retActionInfo.data;
                        }
                        mInHmWorker = mapWorker;
                        initShowWithData(mapWorker);
                    }
                }

                @Override
                protected void onCancelled() {
                    // Cancelling leaves the buttons disabled and closes the page, because no
                    // record was loaded to edit.
                    setModifyButtonsEnableState(false);//设置有关控件为不可用
                    closeProgressDialog();//关闭"正在处理"模态框

                    super.onCancelled();
                    finish();
                }
            };

            at.execute();
        }
    }

    //同步获取本人作为工人的数据
    UtilStruct.BoolActionInfo getSelfData_sync() {
        // A blocking call, run from doInBackground. It returns BusinessUtil3's result unchanged;
        // the caller expects its data to be the record map when a record exists.
        UtilStruct.BoolActionInfo actInfo = BusinessUtil3.getWorkerSelfSyn(this);
        if (actInfo.succeeded) {
            Object data = actInfo.data;
        }
        return actInfo;
    }

    /**
     * Writes the failure's message and details into etInfoMsg and etDebugMsg through BusinessUtil.
     */
    public void showActionErrResult(UtilStruct.BoolActionInfo actErrRet) {
        //把报错信息显示在输出的部分
        BusinessUtil.showActionErrResult(this, actErrRet, etInfoMsg, etDebugMsg);
    }

    //显示"单页"数据
    //参考ActivityJobEdit.java的地图缩放、地点位置设置，以及第二部分的明细显示部分
    void initShowWithData(Map<String, Object> mapWorker) {

        // Fills the page from a record map, which may be null, and then settles the page mode.
        // "newOrUpdate" is resolved here: a record makes it "update", no record makes it "new".
        // The later mode check throws for any mode other than new, update or read, so an
        // unexpected EditType extra stops here.
        if ("newOrUpdate".equals(mInEditType)) {//取得了自己的数据，就是update，否则new
            if (mapWorker != null) {
                mInEditType = "update";
            } else {
                mInEditType = "new";
            }
        }

        //控件赋值
        if (mapWorker != null) {
            // The record's entries are copied into a MgWorker struct so each value is read as a
            // typed field. The struct's MgIdLong and Types then replace mWorkerId and m_type.
            Model3.MgWorker mgWorker = new Model3.MgWorker();
            Tool.convertMapToStruct(mInHmWorker, mgWorker);
            mWorkerId = mgWorker.MgIdLong;
            m_type = mgWorker.Types;
            String typeDescription = m_type;
            btnType.setText(typeDescription);

            etNickName.setText(mgWorker.NickName);
            etKeyword.setText(mgWorker.KeywordStr);

            //"是否有空"显示
            String txtForIsAvailable, txtForChangeAvailableState;
            // Shows the current availability as a label, and the toggle button offers the opposite
            // state. For example, an available worker shows 有空, and the button reads 改为没空.
            if (Util2.getBoolFromFieldBool(mgWorker.IsAvailable)) {
                txtForIsAvailable = "有空";
                txtForChangeAvailableState = "改为没空";
            } else {
                txtForIsAvailable = "没空";
                txtForChangeAvailableState = "改为有空";
            }
            tvAvailableState.setText(txtForIsAvailable);
            btnChangeAvailableState.setText(txtForChangeAvailableState);

            etRelateWay.setText(mgWorker.RelateWay);
            etDetailUrl.setText(mgWorker.DetailUrl);
            etShuoming.setText(mgWorker.Shuoming);

            etProvince.setText(mgWorker.Province);
            etCity.setText(mgWorker.City);
            etDistrict.setText(mgWorker.District);

            //地点位置在地图上
            setMarkerPlace(mgWorker.Latitude, mgWorker.Longitude, true);
        }

        //对于新建，有可能从"我"处获取.注意还是要在前面的getSelfData_sync等获取本人信息方法后边，因为有可能方法内把InEditType设为update等状态
        if ("new".equals(mInEditType)) {
            // For a new registration the contact field is prefilled from the locally stored user
            // info. RelateWay is used, or Mobile when RelateWay is empty.
            Model2.LocalUserInfo localUserInfo = UtilLocalStoredConfig3.getUserInfo(this);
            if (localUserInfo != null) {
                String sRelateWay = localUserInfo.RelateWay;
                if (Tool.isStringEmpty(sRelateWay)) {
                    sRelateWay = localUserInfo.Mobile;
                }
                etRelateWay.setText(sRelateWay);
            }
        }

        //根据页面状态，设置状态相关控件；不能放在前面，因为上面有些东西要靠后边确定update/new
        if ("new".equals(mInEditType)) {//新建
            setControlsForReadonly(false);
            tvPageTitle.setText("注册自己为工人");

            (llIsAvailable).setVisibility(View.GONE);
            btnDial.setVisibility(View.GONE);
        } else if ("update".equals(mInEditType)) {//修改
            setControlsForReadonly(false);
            tvPageTitle.setText("修改自己作为工人的信息");

            (llIsAvailable).setVisibility(View.VISIBLE);
            btnDial.setVisibility(View.GONE);
        } else if ("read".equals(mInEditType)) {//查看
            setControlsForReadonly(true);
            tvPageTitle.setText("查看工人信息");

            (llIsAvailable).setVisibility(View.VISIBLE);
            btnDial.setVisibility(View.VISIBLE);
        } else {
            // Reached only if EditType was something other than new, update, read or newOrUpdate,
            // because newOrUpdate has already been resolved above.
            throw new RuntimeException("impossible to here");
        }


        //地图自动到指定位置
        if ("new".equals(mInEditType)) {//新建
            //上次缓存的数据中的位置	，如果有，就用它			
            UtilLocalStoredConfig.MyLocationInfo prevMyLocationInfo = UtilLocalStoredConfig.getPrevReceiveBdLocationInfo(this);
            // A new registration reuses a cached fix if one exists: the marker moves there at
            // once. If the fix is less than 10 minutes old (now minus 600000 ms), no new locate is
            // started. For example, a fix stored 4 minutes ago skips locating and goes straight to
            // the reverse-geocode check. A fix from 15 minutes ago still shows its place but
            // starts mLocClient for a fresh fix.
            boolean shouldDoLocate = true;
            if (prevMyLocationInfo != null) {
                setMarkerPlace(prevMyLocationInfo.latitude, prevMyLocationInfo.longitude, true);

                Date dtNow = new Date();
                long appropriateTime = dtNow.getTime() - 10 * 60 * 1000;//10分钟
                if (prevMyLocationInfo.time > appropriateTime) {
                    shouldDoLocate = false;//刚拿到数据了，就别再定位了,并且去逆地理编码解析它
                    //逆地理编码解析它
                    checkToDoReverseGeoCode(prevMyLocationInfo.latitude, prevMyLocationInfo.longitude);
                }
            }
            //开始定位
            if (shouldDoLocate) {//没有足够新的以前数据，才需要定位
                mLocClient.start();
            }
        }
    }

    //手动开始定位
    void doLocate() {
        //更新按钮上相关的属性
        btnLocate.setEnabled(false);//期间按钮不可用

        //开始定位
        mManualSetPlace = false;
        // Clearing mManualSetPlace lets the next fix move the marker and refill the region fields,
        // replacing any place picked on the map page. The button is disabled here and then hidden
        // by onBtnClick.
        mLocClient.start();
    }

    /**
     * The MapView gets its lifecycle calls forwarded from the activity, as the Baidu map SDK
     * requires. Statistics tracking is paused alongside.
     */
    @Override
    protected void onPause() {
        Log.d(LogTag, "onPause enter");
        mMapView.onPause();
        super.onPause();
        UtilStat.onPause(this);
        Log.d(LogTag, "onPause exit");
    }

    /**
     * Besides the forwarded resume calls, the map is recentered on mLocation 100 ms later through
     * a Handler. When no place is set yet, the map keeps its current position.
     */
    @Override
    protected void onResume() {
        Log.d(LogTag, "onResume enter");
        mMapView.onResume();
        super.onResume();
        UtilStat.onResume(this);

        //地图自动到指定位置.这个貌似需要handler包装，否则地图上出不来		
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Log.d(LogTag, "Handler.postDelayed run enter");
                //地图中心到mLocation
                if (ActivityWorker.this.mLocation != null) {
                    UtilBdmap.letMapCenterGotoLocation(mBaiduMap, mLocation);
                }
            }
        }, 100);

        Log.d(LogTag, "onResume exit");
    }

    /**
     * Locating stops before the map is destroyed. mMapView is then nulled, so nothing may touch
     * the map after this point. The geocoder is released, any open progress dialog is dismissed
     * and the ad banner is handed back.
     */
    @Override
    protected void onDestroy() {
        // 退出时停止定位
        if (mLocClient != null) {
            mLocClient.stop();
        }

        //地图的onDestroy方法，模板自带
        mMapView.onDestroy();
        mMapView = null;
        mBdGeoCoder.destroy();
        closeProgressDialog();
        UtilAd.destroyAdBanner(this, adView);
        super.onDestroy();
    }

    //处理子页面返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of IntentResultCode_AppFinish from any child page is passed on to this page's
        // caller with the same code, and this page finishes. A LocationSet result from the
        // location page marks the place as user-chosen, moves the marker and looks up the region;
        // missing extras read as 0. All other results are ignored.
        Log.d(LogTag, "onActivityResult enter");
        super.onActivityResult(requestCode, resultCode, data);

        //参考ActiivyLocalBd.java finishWithResultCode，如果返回值为特殊值10，就把该结果继续传回并关闭本页面
        if (resultCode == Const3.IntentResultCode_AppFinish) {
            Intent dataIntent = new Intent();
            setResult(Const3.IntentResultCode_AppFinish, dataIntent);
            finish();
        } else {
            switch (requestCode) {
                case Const3.IntentRequestCode_ActivityLocation: {
                    switch (resultCode) {
                        case Const3.IntentResultCode_LocationSet: {//是由ActivityLocationBd得到的值
                            //更新位置（会清除原来的位置）
                            mManualSetPlace = true;
                            double lat = data.getDoubleExtra("Latitude", 0d);
                            double lng = data.getDoubleExtra("Longitude", 0d);
                            Log.d(LogTag, "onActivityResult LocationSet latlon=" + lat + "," + lng);
                            setMarkerPlace(lat, lng, true);

                            //根据经纬度自动获得省市等
                            checkToDoReverseGeoCode(lat, lng);
                        }
                        break;
                    }
                }
                default:
                    break;
            }
            Log.d(LogTag, "onActivityResult exit");
        }
    }


    //------------ 地图操作相关方法
    void setMarkerPlace(double lat, double lon, boolean moveMapToThePoint) {
        // Places or moves the single worker marker at (lat, lon) and records that point in
        // mLocation, which save_sync and the location picker read. When moveMapToThePoint is true,
        // the map also recenters on the point.
        Log.d(LogTag, "setMarkerPlace enter: (" + lat + "," + lon + ") moveMapToThePoint=" + moveMapToThePoint);
        LatLng loc_bd = new LatLng(lat, lon);
        if (mMarkerWorker == null) {
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions ooMark = new MarkerOptions().position(loc_bd).icon(Const3.BitmapDescriptorPlaceValid)
                    .zIndex(9);

            //在地图上添加Marker，并显示
            mMarkerWorker = (Marker) (mBaiduMap.addOverlay(ooMark));
        } else {
            mMarkerWorker.setPosition(loc_bd);
        }

        mLocation = loc_bd;

        if (moveMapToThePoint) {
            UtilBdmap.letMapCenterGotoLocation(mBaiduMap, loc_bd);
        }
    }

    /**
     * Fills the region fields for a point, avoiding a network lookup where possible. If the last
     * stored reverse-geocode result lies within the stored reuse distance, its province, city and
     * district are copied and no lookup is made. If it is farther away, its province and city are
     * shown as a rough guess, and a lookup is started whose listener then overwrites all three
     * fields. With nothing stored, the fields keep their contents until the lookup returns.
     */
    void checkToDoReverseGeoCode(double curLat, double curLon) {
        boolean shouldDoReverseGeo = true;
        UtilLocalStoredConfig.ReverseGeoCodeInfo prevReverseGeoCodeInfo = UtilLocalStoredConfig.getPrevReverseGeoCodeInfo(this);
        if (prevReverseGeoCodeInfo != null) {
            //如果在可再次使用的范围，
            boolean veryNear = (UtilGeo.calculateDistance_bd(prevReverseGeoCodeInfo.latitude, prevReverseGeoCodeInfo.longitude, curLat, curLon) <= UtilLocalStoredConfig.get_VeryNearDistance_ReverseGeo_Reuse(this));
            if (veryNear) {
                //不用做逆地理编码了，并且带出更详细的市、区
                etProvince.setText(prevReverseGeoCodeInfo.province);
                etCity.setText(prevReverseGeoCodeInfo.city);
                etDistrict.setText(prevReverseGeoCodeInfo.district);

                //不再触发需要访问网络的"逆向地理编码"
                shouldDoReverseGeo = false;
            } else {
                //到另一个位置了，先带出粗糙的省市数据，然后再用逆地理编码（访问网络）获取详细的省市区
                etProvince.setText(prevReverseGeoCodeInfo.province);
                etCity.setText(prevReverseGeoCodeInfo.city);
            }
        }

        if (shouldDoReverseGeo) {
            //逆地理编码.参照mvpmtest_baidumap/BaiduMapDemo
            mBdGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(curLat, curLon)));
        }
    }

    //------------ UI辅助方法
    //设置主要按钮是否可见
    void setModifyButtonsVisibleState(int visibleState) {
        // Called after a failed fetch to hide the four edit actions. INVISIBLE keeps their layout
        // space, which GONE would not.
        btnModify.setVisibility(visibleState);
        btnChangeAvailableState.setVisibility(visibleState);
        btnLocate.setVisibility(visibleState);
        btnModifyLocation.setVisibility(visibleState);
    }

    //设置主要按钮可用状态
    void setModifyButtonsEnableState(boolean enabled) {
        // Switched off and on around every background task so that an action cannot be started
        // again while one is running. Cancelling the fetch leaves the buttons disabled.
        btnModify.setEnabled(enabled);
        btnChangeAvailableState.setEnabled(enabled);
        btnLocate.setEnabled(enabled);
        btnModifyLocation.setEnabled(enabled);
    }

    /**
     * The one progress dialog this page shows, or null when none is open.
     */
    ProgressDialog mProgressDialog = null;

    /**
     * Any dialog that is already open is dismissed first, so this field always refers to the
     * dialog that is showing.
     */
    void showProgressDialog() {//显示"正在处理"模态框
        closeProgressDialog();

        mProgressDialog = UtilUI.showProgressDialog(this, R.string.pleate_wait);
    }

    /**
     * Does nothing when no dialog is open, so onDestroy and the task callbacks can each call it.
     */
    void closeProgressDialog() {//关闭"正在处理"模态框
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Validates the form and reports every problem at once. Each missing required item appends one
     * line to the message, and succeeded is true only when nothing was missing. Nickname, type,
     * place, province, city and contact are required; district, keywords, description and URL are
     * not. For example, an empty nickname with no place gives succeeded false and two lines:
     * 请设置称呼, then 请设置地点位置.
     */
    UtilStruct.BoolActionInfo checkInput() {
        UtilStruct.BoolActionInfo actInfo = new UtilStruct.BoolActionInfo();
        boolean checkOk = true;
        StringBuffer sbMsg = new StringBuffer();

        String nickName = etNickName.getText().toString().trim();
        if (Tool.isStringEmpty(nickName)) {
            checkOk = false;
            sbMsg.append("请设置称呼\n");
        }

        if (Tool.isStringEmpty(m_type)) {
            checkOk = false;
            sbMsg.append("请设置类型\n");
        }

        if (mLocation == null) {
            checkOk = false;
            sbMsg.append("请设置地点位置\n");
        }
        String province = etProvince.getText().toString().trim();
        if (Tool.isStringEmpty(province)) {
            checkOk = false;
            sbMsg.append("请设置所在省份\n");
        }
        String city = etCity.getText().toString().trim();
        if (Tool.isStringEmpty(city)) {
            checkOk = false;
            sbMsg.append("请设置所在市\n");
        }

        String relateWay = etRelateWay.getText().toString().trim();
        if (Tool.isStringEmpty(relateWay)) {
            checkOk = false;
            sbMsg.append("请设置联系方式\n");
        }

        actInfo.succeeded = checkOk;
        actInfo.message = sbMsg.toString();
        return actInfo;
    }

    /**
     * Saves the form on an AsyncTask, with the buttons disabled and a progress dialog shown. On
     * success the result code is 12020 for a new record and 12021 otherwise, and a message dialog
     * is shown before the page finishes. On failure, including failed validation, the message goes
     * to the info fields and the page stays open.
     */
    void save() {
        Log.d(LogTag, "save enter");
        if (!Util2.isNetworkConnected(this)) {
            UtilUI.ShowMessageByDialog(this, "网络不通");
        } else {
            final Activity worker = this;
            AsyncTask<Object, Void, UtilStruct.BoolActionInfo> at = new AsyncTask<Object, Void, UtilStruct.BoolActionInfo>() {
                @Override
                protected void onPreExecute() {
                    setModifyButtonsEnableState(false);
                    showProgressDialog();
                }

                @Override
                protected UtilStruct.BoolActionInfo doInBackground(Object... params) {
                    return save_sync();
                }

                @Override
                protected void onPostExecute(UtilStruct.BoolActionInfo result) {
                    setModifyButtonsEnableState(true);
                    closeProgressDialog();
                    Tool.myAssert(result != null, "should result!=null");
                    if (result.succeeded) {//很多时候，message有值，可以/可不显示给用户
                        @SuppressWarnings("unchecked")
                        Map<String, Object> retMapWorker = (Map<String, Object>) result.data;
                        String msgDebug = "save task succeed, retMapWorker=" + retMapWorker;
                        Log.v(LogTag, msgDebug);

                        int messageId;
                        if ("new".equals(mInEditType)) {
                            messageId = R.string.create_worker_succeed;
                        } else {
                            messageId = R.string.update_worker_succeed;
                        }

                        int intentResultCode;
                        if ("new".equals(mInEditType)) {
                            intentResultCode = 12020;
                        } else {
                            intentResultCode = 12021;
                        }

                        //情况返回字面目的，及传递参数
                        Intent dataIntent = new Intent();
                        setResult(intentResultCode, dataIntent);

                        UtilUI.showMessageDialogAndFinish(worker, result.message, messageId, true);
                    } else {
                        showActionErrResult(result);
                    }
                }

                @Override
                protected void onCancelled() {
                    setModifyButtonsEnableState(true);
                    closeProgressDialog();
                    super.onCancelled();
                }
            };

            at.execute();
        }
    }

    //注意方法里面有明文使用：1、inserWorker 2、updateWorker
    UtilStruct.BoolActionInfo save_sync() {
        // A blocking save, run from doInBackground. Validation runs first; if it fails, its result
        // is returned as is and no request is sent. Otherwise the trimmed fields, mLocation, the
        // device id and the version fields are posted with gzip: "new" goes to the insert URL, and
        // anything else goes to the update URL with MgIdLong added.
        UtilStruct.BoolActionInfo result;
        UtilStruct.BoolActionInfo actInfo = checkInput();
        if (!actInfo.succeeded) {
            result = actInfo;
        } else {
            UtilStruct.BoolActionInfo actInfo2 = new UtilStruct.BoolActionInfo();

            String nickName = etNickName.getText().toString().trim();
            String province = etProvince.getText().toString().trim();
            String city = etCity.getText().toString().trim();
            String district = etDistrict.getText().toString().trim();
            String keywordsStr = etKeyword.getText().toString().trim();
            String relateWay = etRelateWay.getText().toString().trim();
            String shuoming = etShuoming.getText().toString().trim();
            String detailUrl = (etDetailUrl.getText().toString()).trim();

            //对于insert，不用使用android曝露接口，而是使用自定义的服务器生成route以及控制器。
            String thisDeviceId = Util2.getAndroidUniqueID(this);
            if ("new".equals(mInEditType)) {

                //insert需要用到的http请求的参数，是Map形式
                HashMap<String, Object> mapParams = new HashMap<String, Object>();
                mapParams.put("VersionToCheck", Config2.VersionToCheck);//今后可以直接post整个UtilLocalStoredConfig.Version_Local对象，以保证以后的兼容性
                mapParams.put("VersionTypeToCheck", Config2.VersionTypeToCheck);

                mapParams.put("DeviceId", thisDeviceId);

                mapParams.put("Longitude", mLocation.longitude);
                mapParams.put("Latitude", mLocation.latitude);
                mapParams.put("Province", province);
                mapParams.put("City", city);
                mapParams.put("District", district);

                mapParams.put("NickName", nickName);
                mapParams.put("Types", m_type);
                mapParams.put("KeywordStr", keywordsStr);
                mapParams.put("RelateWay", relateWay);
                mapParams.put("Shuoming", shuoming);
                mapParams.put("DetailUrl", detailUrl);

                //调用本地sqlite的相关方法，保存网络请求到的数据、、
                Map<String, Object> mapWorker = null;
                try {
                    boolean needGzip = true;
                    // Only a Boolean TRUE "success" entry counts as success, and the saved record
                    // is then taken from "worker". Any other response is kept whole in data. A
                    // RuntimeException from the request is stored in err instead of being thrown,
                    // so the background task still returns a result.
                    Map<String, Object> hmHttpRet = ManagerHttp.sendPostAndParseData(this, ConfigUtil3.getUrlWorkerInsert(this), mapParams, needGzip);//耗时
                    Tool.myAssert(hmHttpRet != null, "should hmHttpRet!=null");
                    if (Boolean.TRUE.equals(hmHttpRet.get("success"))) {//以下才表明是成功的。
                        actInfo2.succeeded = true;
                        mapWorker = (Map<String, Object>) hmHttpRet.get("worker");
                        actInfo2.data = mapWorker;
                    } else {
                        actInfo2.succeeded = false;
                        actInfo2.data = hmHttpRet;//so that fase dat can be judged and shown.
                    }
                } catch (RuntimeException e) {
                    actInfo2.err = e;
                }

                if (!actInfo2.succeeded) {//放于try块外面，以避免病态逻辑   如util.DataAccess.WebService.serialize_alway_data_null
                    result = actInfo2;
                } else {
                    StringBuffer sbMsg = new StringBuffer();
                    sbMsg.append(Util2.getStringFromIdWithParams(this, R.string.create_worker_succeed));

                    //若获取成功，处理更新本地SQLite数据库的操作
                    DataAccessDB3 dbCon = DataAccessDB3.getSingleton(this);
                    String gridCenterAsRegionId = DataAccessDB3.genGridCenterAsRegionIdForLoc_worker(this, mLocation.longitude, mLocation.latitude);
                    dbCon.insertWorker(mapWorker, gridCenterAsRegionId);
                    //然后再操作内存中的。先操作的sqlite，然后再操作内在cache,更像“降级”的同时两处一致。如果先操作的内存，致使某部分操作暴露在外边，增加并发处理的复杂性。
                    sbMsg.append("\n\n");
                    sbMsg.append("请注意这里提示成功，数据就已经保存成功了。\n如果想在地图上找工人找自己，当地图上数据过多时，进行新搜索以及再继续取几次都很可能取不到这个点，从而在地图上很可能看不到这个点。\n此时建议把搜索条件设置得更具体，以减少搜到的内容从而可以看到这个点。");
                    Global3.SmallSquareDataWorker_AsInMemCache = null;
                    actInfo2.message = sbMsg.toString();
                }
                result = actInfo2;
            } else {
                //update不用使用android曝露接口，而是使用自定义的服务器生成route以及控制器。
                //update需要用到的http请求的参数，是Map形式
                HashMap<String, Object> mapParams = new HashMap<String, Object>();
                mapParams.put("VersionToCheck", Config2.VersionToCheck);//今后可以直接post整个UtilLocalStoredConfig.Version_Local对象，以保证以后的兼容性
                mapParams.put("VersionTypeToCheck", Config2.VersionTypeToCheck);

                mapParams.put("MgIdLong", mWorkerId);
                mapParams.put("DeviceId", thisDeviceId);

                mapParams.put("Longitude", mLocation.longitude);
                mapParams.put("Latitude", mLocation.latitude);
                mapParams.put("Province", province);
                mapParams.put("City", city);
                mapParams.put("District", district);

                mapParams.put("NickName", nickName);
                mapParams.put("Types", m_type);
                mapParams.put("KeywordStr", keywordsStr);
                mapParams.put("RelateWay", relateWay);
                mapParams.put("Shuoming", shuoming);
                mapParams.put("DetailUrl", detailUrl);

                //调用本地sqlite的相关方法，保存网络请求到的数据、、
                Map<String, Object> mapWorker = null;
                try {
                    boolean needGzip = true;
                    // Same request handling as the insert path, but against the update URL: only a
                    // Boolean TRUE "success" counts, and exceptions end up in err.
                    Map<String, Object> hmHttpRet = ManagerHttp.sendPostAndParseData(this, ConfigUtil3.getUrlWorkerUpdate(this), mapParams, needGzip);//耗时
                    Tool.myAssert(hmHttpRet != null, "should hmHttpRet!=null");
                    if (Boolean.TRUE.equals(hmHttpRet.get("success"))) {//以下才表明是成功的。
                        actInfo2.succeeded = true;
                        mapWorker = (Map<String, Object>) hmHttpRet.get("worker");
                        actInfo2.data = mapWorker;
                    } else {
                        actInfo2.succeeded = false;
                        actInfo2.data = hmHttpRet;//so that fase dat can be judged and shown.
                    }
                } catch (RuntimeException e) {
                    actInfo2.err = e;
                }

                if (!actInfo2.succeeded) {//放于try块外面，以避免病态逻辑   如util.DataAccess.WebService.serialize_alway_data_null
                    result = actInfo2;
                } else {
                    StringBuffer sbMsg = new StringBuffer();
                    sbMsg.append(Util2.getStringFromIdWithParams(this, R.string.update_worker_succeed));

                    //若获取成功，处理更新本地SQLite数据库的操作
                    DataAccessDB3 dbCon = DataAccessDB3.getSingleton(this);
                    // Mirrors the insert path: updateWorker with the region id for the current
                    // location, and the in-memory cache set to null. It also sends an
                    // "updateWorker" statistics event, which the insert path does not.
                    String regionId = DataAccessDB3.genGridCenterAsRegionIdForLoc_worker(this, mLocation.longitude, mLocation.latitude);
                    dbCon.updateWorker(mapWorker, regionId);
                    //然后再操作内存中的。先操作的sqlite，然后再操作内在cache,更像“降级”的同时两处一致。如果先操作的内存，致使某部分操作暴露在外边，增加并发处理的复杂性。
                    Global3.SmallSquareDataWorker_AsInMemCache = null;
                    sbMsg.append("\n\n");
                    sbMsg.append("请注意这里提示成功，数据就已经保存成功了。\n如果想在地图上找工人找自己，当地图上数据过多时，进行新搜索以及再继续取几次都很可能取不到这个点，从而在地图上很可能看不到这个点。\n此时建议把搜索条件设置得更具体，以减少搜到的内容从而可以看到这个点。");
                    //成功后的事后处理
                    {//把返回值传递出去......很多时候，message有值，可以/可不显示给用户
                        actInfo2.message = sbMsg.toString();
                    }

                    //统计事件
                    UtilStat.statEvent(this, "updateWorker");
                }
                result = actInfo2;
            }
        }
        return result;
    }

    ///调用webService，设置工人的"是否有空"的值
    void setAvailableState() {
        // Flips the worker's availability on the server in the background. On success the page
        // sets result code 12013, puts the worker id on the result Intent, and finishes after a
        // message dialog. On failure the error shows in the info fields.
        Log.d(LogTag, "setAvailableState enter");
        if (!Util2.isNetworkConnected(this)) {
            UtilUI.ShowMessageByDialog(this, "网络不通");
        } else {
            final Activity worker = this;
            AsyncTask<Object, Void, UtilStruct.BoolActionInfo> at = new AsyncTask<Object, Void, UtilStruct.BoolActionInfo>() {
                @Override
                protected void onPreExecute() {
                    setModifyButtonsEnableState(false);
                    showProgressDialog();
                }

                @Override
                protected UtilStruct.BoolActionInfo doInBackground(Object... params) {
                    return setAvailableState_sync();
                }

                @Override
                protected void onPostExecute(UtilStruct.BoolActionInfo result) {
                    setModifyButtonsEnableState(true);
                    closeProgressDialog();
                    Tool.myAssert(result != null, "should result!=null");
                    if (result.succeeded) {//很多时候，message有值，可以/可不显示给用户

                        int intentResultCode = 12013;
                        //情况返回字面目的，及传递参数
                        Intent dataIntent = new Intent();
                        setResult(intentResultCode, dataIntent);
                        dataIntent.putExtra("MgIdLong", mWorkerId);

                        UtilUI.showMessageDialogAndFinish(worker, result.message, result.messageId, true);
                    } else {
                        showActionErrResult(result);
                    }
                }

                @Override
                protected void onCancelled() {
                    setModifyButtonsEnableState(true);
                    closeProgressDialog();
                    super.onCancelled();
                }
            };

            at.execute();
        }
    }

    /**
     * The new value is the opposite of the record's current IsAvailable, as computed by
     * Util2.getOppositeValueForFieldBool. The record map must be loaded and hold an Integer under
     * that key; a null map or value throws instead of returning a result.
     */
    UtilStruct.BoolActionInfo setAvailableState_sync() {
        //参考BizWorker.changeWorkerAvailableState()方法
        long workerId = mWorkerId;
        int isAvailableOld = (Integer) mInHmWorker.get("IsAvailable");
        int iIsAvailableNew = Util2.getOppositeValueForFieldBool(isAvailableOld);
        return UtilUISupport3.changeWorkerAvailableState(this, workerId, iIsAvailableNew);
    }

    //------------ 按钮点击时调用的方法
    void showNote() {
        // Opens ActivityShowText with the help text from the string resources.
        String note = getResources().getString(R.string.help_worker);
        Intent intent = new Intent(this, ActivityShowText.class);
        intent.putExtra("text", note);
        startActivity(intent);
    }

    /**
     * Does nothing when the detail URL field is empty after trimming.
     */
    void seeWebpage() {
        String url = this.etDetailUrl.getText().toString().trim();
        if (!Tool.isStringEmpty(url)) {
            Intent intent = new Intent(this, ActivityWebPage.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Opens the dialer with the trimmed contact text as a tel: URI. ACTION_DIAL only shows the
     * number in the dialer; it does not place the call.
     */
    void doDial() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        String relateWay = this.etRelateWay.getText().toString().trim();
        Uri data = Uri.parse("tel:" + relateWay);
        intent.setData(data);
        startActivity(intent);
    }

    /// 处理“必须先同意的协议”，isAgree为true代表用户同意了，否则就是要退出或返回以前的页面
    void doAgree_usage_aggrement_short(boolean isAgree, View toHideView){
        // Agreeing stores consent, so initShow hides the notice on later visits. Declining sets
        // IntentResultCode_AppFinish, the same code this page passes on in onActivityResult, and
        // closes the page.
        if (isAgree) {
            UtilLocalStoredConfig3.set_haveAgree_usage_aggrement_short_worker(this, true);
            (toHideView).setVisibility(View.GONE);
        } else {
            Intent dataIntent = new Intent();
            setResult(Const3.IntentResultCode_AppFinish, dataIntent);
            finish();
        }
    }

    //百度地图相关的，暂时放到下面。
    //百度地图定位监听
    public class MyBdLocationListener implements BDLocationListener {

        /**
         * Handles each fix from mLocClient. A fix with both coordinates smaller in magnitude than
         * Const3.TakeAsZeroForLocate is logged and skipped without stopping the client, so a later
         * fix can still arrive. The first usable fix stops the client and is stored with the
         * current time, which is what initShowWithData's 10-minute reuse check reads. Unless the
         * user picked a place on the map page, that fix also drives the region lookup and moves
         * the marker.
         */
        @Override
        public void onReceiveLocation(BDLocation bdloc) {
            if (bdloc != null) {
                //过滤无效的(百度地图sdk经常会返回0,0)
                if (Math.abs(bdloc.getLatitude()) < Const3.TakeAsZeroForLocate && Math.abs(bdloc.getLongitude()) < Const3.TakeAsZeroForLocate) {
                    String msg = "MyBdLocationListener.onReceiveLocation GOT invalid bdloc:(" + bdloc.getLatitude() + "," + bdloc.getLongitude() + ")";
                    Log.d(LogTag, msg);
                } else {
                    //判断本次成功就停止本次定位	
                    mLocClient.stop();

                    //正常显示日志
                    Tool.myAssert(bdloc != null, "onReceiveLocation bdloc == null");
                    String msg = "BDLocationListener onReceiveLocation " + UtilBdmap.getDetail_BDLocation(bdloc);
                    Log.d(LogTag, msg);

                    //存储到SharedPreference中	
                    UtilLocalStoredConfig.MyLocationInfo curMyLocationInfo = UtilLocalStoredConfig.genMyLocationInfoFromBDLocation(bdloc, (new java.util.Date()).getTime());
                    UtilLocalStoredConfig.setPrevReceiveBdLocationInfo(ActivityWorker.this, curMyLocationInfo);

                    //进行情况判断是否要逆地理编码, 用户手工设置了地点时不做
                    if (!mManualSetPlace) {
                        checkToDoReverseGeoCode(bdloc.getLatitude(), bdloc.getLongitude());
                    }

                    //不是用户手工设置的，就设置新选出的本地
                    if (!mManualSetPlace) {
                        setMarkerPlace(bdloc.getLatitude(), bdloc.getLongitude(), true);
                    }
                }
            }
        }

        /**
         * Only logs the POI location it receives.
         */
        public void onReceivePoi(BDLocation poiLocation) {
            String msg = "BDLocationListener onReceivePoi ploc=" + poiLocation.toString();
            Log.d(LogTag, msg);
        }
    }

    //参照mvpmtest_baidumap/BaiduMapDemo
    class MyBdOnGetGeoCodeResultListener implements OnGetGeoCoderResultListener {

        /**
         * Left empty because this page only requests reverse geocoding.
         */
        @Override
        public void onGetGeoCodeResult(GeoCodeResult arg0) {
        }

        /**
         * A null or failed result is only logged and leaves the region fields as they were. A
         * successful result is stored with the current time, which is the cache
         * checkToDoReverseGeoCode reuses for nearby points. Its province, city and district then
         * replace the field contents.
         */
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                String msg = "onGetReverseGeoCodeResult: result == null || result.error != SearchResult.ERRORNO.NO_ERROR";
                Log.d(LogTag, msg);
            } else {
                String msg = "onGetReverseGeoCodeResult rslt: " + UtilBdmap.getDetail_ReverseGeoCodeResult(result);
                Log.d(LogTag, msg);

                //存储到SharedPreference中
                UtilLocalStoredConfig.ReverseGeoCodeInfo curReverseGeoCodeInfo = UtilLocalStoredConfig.genReverseGeoCodeInfoFromReverseGeoCodeResult(result, (new java.util.Date()).getTime());
                UtilLocalStoredConfig.setPrevReverseGeoCodeInfo(ActivityWorker.this, curReverseGeoCodeInfo);

                //显示粗糙的反向地理编码结果
                etProvince.setText(curReverseGeoCodeInfo.province);
                etCity.setText(curReverseGeoCodeInfo.city);
                //其实这里逆地理编码返回的district是非常粗糙的
                etDistrict.setText(curReverseGeoCodeInfo.district);
            }
        }

    }


}
