/*
 * Lets a user register, edit their stored profile, or view a profile, choosing among these by the
 * "EditType" intent extra, which is "new", "update" or "read". onCreate binds the views, reads the
 * intent, shapes the form for the mode and then fills it: empty for "new", from a handed-over map
 * or a server fetch otherwise. Saving posts the form on a background AsyncTask and, on success,
 * stores the returned user locally, sets a result code and finishes. For "new", a Baidu location
 * fix is taken once and reverse-geocoded, or matched against a cached earlier result, to prefill
 * province and city. The form fields, mUserInfoGot and the two location objects are shared state
 * between these steps.
 */
package com.sollavel.liban;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.sollavel.liban.Model2.MgUserInfo;
import com.sollavel.liban.UtilLocalStoredConfig.MyLocationInfo;
import com.sollavel.liban.UtilLocalStoredConfig.ReverseGeoCodeInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import selveLor.Tool;
import selveLor.UtilStruct.AsyncCallBack;
import selveLor.UtilStruct.BoolActionInfo;

//Activity for new user registration, user info update(personal center),user info read
public class ActivityUserInfo extends Activity {
	/**
	 * Tag for every Log call in this class and its inner listeners.
	 */
	static final String LogTag = ActivityUserInfo.class.getSimpleName();
	
	/**
	 * Stays "new" when the extra is missing or empty. Any other unknown value is kept as is: the
	 * form then shows empty and read-only-looking, and doSave rejects it.
	 */
	String mInEditType="new";//new register, read, update
	/**
	 * Read only for "update" and "read", and 0 when the extra is absent; doGetUserInfo sends it to
	 * the server.
	 */
	long mInUserId;
	/**
	 * For "read", the map passed through the static Global2 field; null means the user must be
	 * fetched instead.
	 */
	Map<String,Object> mInHmUserInfo = null;
	
	/**
	 * Last user map fetched by doGetUserInfo. updateUser_sync uses it as the base of the request,
	 * so an update cannot be sent until a fetch has succeeded.
	 */
	Map<String,Object> mUserInfoGot = null;
	
	/**
	 * Held only so onDestroy can hand it back to UtilAd.destroyAdBanner.
	 */
	Object adView;
	
	Button btnSave;
	EditText etUserId;
	EditText etNickName;
	EditText etRealName;
	EditText etEmail;
	EditText etMobile;
	EditText etRelateWay;
	EditText etIdCard;
	EditText etProvince;
	EditText etCity;
	EditText etPwd;
	EditText etPwd2;
	CheckBox chkMobileVerified;
	CheckBox chkEmailVerified;
	
	TextView tvPageTitle;
	EditText etInfoMsg;
	EditText etDebugMsg;
	ProgressDialog mProgressDialog;
	
	LinearLayout llRelateWay;
	LinearLayout llMobileVerified;
	LinearLayout llEmailVerified;
	LinearLayout llUserId;
	LinearLayout llRealName;
	LinearLayout llIdCard;
	LinearLayout llPwd;
	LinearLayout llPwd2;
	
	TextView tvUserId;
	TextView tvSep1;
	
	/**
	 * Created lazily by retrieveLocation, and only in "new" mode. Stopped in onDestroy and after
	 * the first valid fix.
	 */
	LocationClient mLocClient = null;
	/**
	 * Created together with mLocClient. Its listener writes province and city back into the form.
	 */
	GeoCoder mBdGeoCoder = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		UtilUI.setActivityAboutFullScreen(this);
		setContentView(R.layout.activity_user_info);  
        adView=UtilAd.showHideAdBanner(this);
		
		// Must run first, because every later step reads the view fields it assigns.
		initViewHandler();
		
		// Sets mInEditType before the two calls below branch on it.
		dealInParamForActivity();
		initViewStateByEditType();
		initViewContent();
	}
	
	/**
	 * Copies the intent extras into the mIn* fields. For "read", the static map is taken and then
	 * cleared, so a later launch cannot pick up a stale user.
	 */
	void dealInParamForActivity(){
		Intent it0 = this.getIntent();
		if(it0!=null){
			mInEditType = it0.getStringExtra("EditType");  
			if(Tool.isStringEmpty(mInEditType))
				mInEditType = "new";
			if(mInEditType.equals("update")||mInEditType.equals("read")){
				mInUserId = it0.getLongExtra("UserId", 0);
				if(mInEditType.equals("read")){
					mInHmUserInfo = Global2.ParamToActivity_HashMapUserInfo;
					Global2.ParamToActivity_HashMapUserInfo = null;
				}
			}
		}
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
	
	/**
	 * Releases the location client, geocoder, progress dialog and ad banner before the activity
	 * goes away, so none of them outlives it.
	 */
	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
            mLocClient.stop();
        }
		if (mBdGeoCoder != null)
			mBdGeoCoder.destroy();
		closeProgressDialog();
		
		UtilAd.destroyAdBanner(this, adView);
		super.onDestroy();
	}

	void initViewHandler(){
		btnSave=(Button)findViewById(R.id.btnSave);  
		
		llUserId=(LinearLayout)findViewById(R.id.llUserId);
		llMobileVerified=(LinearLayout)findViewById(R.id.llMobileVerified);
		llEmailVerified=(LinearLayout)findViewById(R.id.llEmailVerified);
		llRelateWay=(LinearLayout)findViewById(R.id.llRelateWay);
		llRealName=(LinearLayout)findViewById(R.id.llRealName);
		llIdCard=(LinearLayout)findViewById(R.id.llIdCard);
		llPwd=(LinearLayout)findViewById(R.id.llPwd);
		llPwd2=(LinearLayout)findViewById(R.id.llPwd2);
		tvUserId=(TextView)findViewById(R.id.tvUserId);
		etUserId=(EditText)findViewById(R.id.etUserId);
		etNickName=(EditText)findViewById(R.id.etNickName);  
		etMobile=(EditText)findViewById(R.id.etMobile);  
		etEmail=(EditText)findViewById(R.id.etEmail);
		etRelateWay=(EditText)findViewById(R.id.etRelateWay);
		etRealName=(EditText)findViewById(R.id.etRealName);
		etIdCard=(EditText)findViewById(R.id.etIdCard);
		etProvince=(EditText)findViewById(R.id.etProvince);  
		etCity=(EditText)findViewById(R.id.etCity);  
		etPwd=(EditText)findViewById(R.id.etPwd);
		etPwd2=(EditText)findViewById(R.id.etPwd2);
		chkMobileVerified=(CheckBox)findViewById(R.id.chkMobileVerified);
		chkEmailVerified=(CheckBox)findViewById(R.id.chkEmailVerified);
		tvPageTitle=(TextView)findViewById(R.id.tvPageTitle); 
		etInfoMsg=(EditText)findViewById(R.id.etInfoMsg);
		etDebugMsg=(EditText)findViewById(R.id.etDebugMsg);
		tvSep1=(TextView)findViewById(R.id.tvSep1);
	}
	
	/**
	 * Hides the user-id row, the verified-flag rows and the debug message area. initViewContent
	 * calls it in production after initViewStateByEditType, so it overrides the user-id visibility
	 * chosen there.
	 */
	void hideDebugViews(){
		llUserId.setVisibility(View.GONE);
		llMobileVerified.setVisibility(View.GONE);
		llEmailVerified.setVisibility(View.GONE);
		etDebugMsg.setVisibility(View.GONE);
		tvSep1.setVisibility(View.GONE);
	}
	
	/**
	 * "read" disables Save, and only "new" and "update" show it. "new" hides the user-id and
	 * contact rows and shows the two password rows; every other type does the reverse.
	 */
	void initViewStateByEditType(){
		boolean isReadOnly = mInEditType.equals("read"); 
		boolean enableControl=isReadOnly?false:true;
		
		btnSave.setEnabled(enableControl);  
		llMobileVerified.setVisibility(View.GONE);
		llEmailVerified.setVisibility(View.GONE);
		if(mInEditType.equals("new")||mInEditType.equals("update"))
			btnSave.setVisibility(View.VISIBLE);
		else 
			btnSave.setVisibility(View.INVISIBLE);
		
		if(mInEditType.equals("new")){
			llUserId.setVisibility(View.GONE);
			llRelateWay.setVisibility(View.GONE);
			
			llPwd.setVisibility(View.VISIBLE);
			llPwd2.setVisibility(View.VISIBLE);
		}
		else {
			llUserId.setVisibility(View.VISIBLE);
			llRelateWay.setVisibility(View.VISIBLE);
			
			llPwd.setVisibility(View.GONE);
			llPwd2.setVisibility(View.GONE);
		}
		
		// Below Honeycomb the read-only TextView is hidden and the EditText shows the id; from
		// Honeycomb on it is the other way round. Both views get the same text.
		if(Util2.getVersionOfAndroidSDK()<Build.VERSION_CODES.HONEYCOMB)
			tvUserId.setVisibility(View.GONE);
		else 
			etUserId.setVisibility(View.GONE);
	}
	
	/**
	 * "read" keeps the layout's own title, since only "new" and "update" set one here. Only "new"
	 * starts location lookup, because the other modes fill province and city from the user record.
	 */
	void initViewContent(){
		if(Util2.isEnvironmentProd())
			hideDebugViews();
		
		if(mInEditType.equals("new")){
			tvPageTitle.setText("注册新用户");  
		}
		else if(mInEditType.equals("update")){
			tvPageTitle.setText("修改用户信息");  
		}
		
		if(mInEditType.equals("new")){
			setViewContentToEmpty();
		}
		else {
			// "update" always fetches the user from the server; "read" fetches only when no user
			// map was handed over.
			boolean toDoGetUserInfo = false;
			if(mInEditType.equals("update"))
				toDoGetUserInfo = true;
			else if(mInEditType.equals("read")){
				if(mInHmUserInfo == null)
					toDoGetUserInfo = true;
			}
			
			if(!toDoGetUserInfo)
				setViewContentByUserInfo(mInHmUserInfo);
			else 
				doGetUserInfo();
		}
		
		if(mInEditType.equals("new")){
			retrieveLocation();
		}
	}
	
	/**
	 * Clears every field the user map can fill, along with both verified flags. The password
	 * fields are left as they are.
	 */
	void setViewContentToEmpty(){
		tvUserId.setText("");
		etUserId.setText("");
		etNickName.setText("");
		etMobile.setText("");
		etEmail.setText("");
		etRelateWay.setText("");
		etRealName.setText("");
		etIdCard.setText("");
		etProvince.setText("");
		etCity.setText("");
		chkMobileVerified.setChecked(false);
		chkEmailVerified.setChecked(false);
	}
	
	/**
	 * Converts the map into MgUserInfo first and fills the fields from its members. A null map
	 * clears the form instead.
	 */
	void setViewContentByUserInfo(Map<String,Object> hmUserInfo){
		if(hmUserInfo!=null){
			MgUserInfo structUserInfo = new MgUserInfo();
			Tool.convertMapToStruct(hmUserInfo, structUserInfo);
			
			tvUserId.setText(""+structUserInfo.UserId);
			etUserId.setText(""+structUserInfo.UserId);
			etNickName.setText(structUserInfo.NickName);
			etMobile.setText(structUserInfo.Mobile);
			etEmail.setText(structUserInfo.Email);
			etRelateWay.setText(structUserInfo.RelateWay);
			etRealName.setText(structUserInfo.RealName);
			etIdCard.setText(structUserInfo.IdCard);
			etProvince.setText(structUserInfo.Province);
			etCity.setText(structUserInfo.City);
			// A verified box is ticked only when the stored value equals
			// Const2.FieldValue_bool_true; any other value leaves it clear.
			chkMobileVerified.setChecked((Const2.FieldValue_bool_true==structUserInfo.MobileVerified)?true:false);
			chkEmailVerified.setChecked((Const2.FieldValue_bool_true==structUserInfo.EmailVerified)?true:false);
		}
		else {
			setViewContentToEmpty();
		}
	}
	
	/**
	 * Before dispatching on the view id, it hides the keyboard and clears the info and debug
	 * messages, so stale text never sits beside a new action. Other ids do nothing.
	 */
	public void onBtnClick(View v){
		UtilUI.hideKeyboard(this);
		UtilUI.setInfoAndDebugMsg(etInfoMsg, etDebugMsg, "", "");
		
		int itemId = v.getId();
		if(itemId==R.id.btnCancel){
			finish();
		}else if(itemId==R.id.btnNote){
			showNote();
		}else if(itemId==R.id.btnSave){
			doSave();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UtilUI.setInfoAndDebugMsg(etInfoMsg, etDebugMsg, "", "");
	}
	
	void showNote(){
		String note = this.getResources().getString(R.string.help_user_info);
		Intent it = new Intent(this,ActivityShowText.class);
		it.putExtra("text", note);
		this.startActivity(it);
	}
	
	/**
	 * Closes any open dialog first, so mProgressDialog only ever tracks one dialog and
	 * closeProgressDialog can dismiss it.
	 */
	void showProgressDialog(){
		closeProgressDialog(); 
		Log.d(LogTag,"showProgressDialog real show");
		mProgressDialog=UtilUI.showProgressDialog(this);
	}
	void closeProgressDialog(){
		Log.d(LogTag,"closeProgressDialog");
		if (mProgressDialog!=null) {
			mProgressDialog.dismiss();
			mProgressDialog=null;
		}
	}

	/**
	 * Only the Save button is toggled. Turning it off during a request stops a second submit while
	 * the first is still running.
	 */
	void setActionViewsEnableState(boolean enabled){
		btnSave.setEnabled(enabled);
	}
	
	//启动“获取用户信息”异步动作
	void doGetUserInfo(){
		// Without a network a dialog is shown and the form stays as it was, so "update" has no
		// fetched user to save against.
		if(!Util2.isNetworkConnected(this)){
			UtilUI.ShowMessageByDialog(this, "网络不通");
			return;
		}
		
		setActionViewsEnableState(false);
		showProgressDialog();
		
		BusinessUtil.getUserInfoAsy(this, mInUserId, new AsyncCallBack(null) {
			@Override
			public void done(java.lang.Object data, Exception err) {
				// The dialog is closed and Save re-enabled before the reply is examined, so every
				// outcome, including a null reply, leaves the form usable.
				closeProgressDialog();
				setActionViewsEnableState(true);

				BoolActionInfo actInfoRet = null;
				if(data!=null)
					actInfoRet = (BoolActionInfo)data;
				if (actInfoRet!=null){
					if(actInfoRet.succeeded){
						@SuppressWarnings("unchecked")
						Map<String,Object> hmUserInfo = null;
						if(actInfoRet.data!=null){
							hmUserInfo = (Map<String,Object>)actInfoRet.data;
						}
						
						// A successful call with no user clears the form and leaves mUserInfoGot
						// null, which later blocks updateUser_sync from sending.
						if(null==hmUserInfo){
							mUserInfoGot = hmUserInfo;
							
							setViewContentByUserInfo(hmUserInfo);
							String msgInfo = "此用户信息不存在，请检查是否已登录";
							UtilUI.setInfoAndDebugMsg(etInfoMsg, etDebugMsg, msgInfo,null);
						}else{
							mUserInfoGot = hmUserInfo;
							
							setViewContentByUserInfo(hmUserInfo);
							
							// The GetUserSuccess result code tells the caller the profile loaded,
							// even if the user backs out without saving.
							Intent itData = new Intent();
							setResult(Const2.IntentResultCode_GetUserSuccess, itData);  
						}
					}
					else {
						showActionErrResult(actInfoRet);  
					}
				}
			}
		});
	}
	
	//提交数据的-new新用户注册时，update用户信息更新时，
	void doSave(){
		String[] validEditTypes = new String[] {
			"new",
			"update",
		};
		if(!Tool.isIn(mInEditType, validEditTypes)){
			UtilUI.ShowMessageByDialog(this, "编辑类型不对");
			return;
		}
		
		if (mInEditType.equals("new")) {
			doRegUser();
		} else {
			doUpdateUser();
		}
	}
	
	void doRegUser(){
		if(!Util2.isNetworkConnected(this)){
			UtilUI.ShowMessageByDialog(this, "网络不通");
			return;
		}
		
		final Activity info = this;  
		// onPreExecute and onPostExecute run on the UI thread, while regUser_sync runs in
		// doInBackground. The form text is therefore read off the UI thread.
		AsyncTask<Object, Void, BoolActionInfo> at = new AsyncTask<Object, Void, BoolActionInfo>() {
			@Override
			protected void onPreExecute() {//可以在这里更新UI
				setActionViewsEnableState(false);
				showProgressDialog();
			}
			@Override
			protected BoolActionInfo doInBackground(Object... params) {
				return regUser_sync();  
			}
			
			@Override
			protected void onPostExecute(BoolActionInfo actInfoRet) {
				closeProgressDialog();
				setActionViewsEnableState(true);
				
				// The sync method always returns an object, including on validation failure or an
				// exception, so actInfoRet is not expected to be null.
				Tool.myAssert(actInfoRet!=null, "should actInfoRet!=null");
				if(actInfoRet.succeeded){
					@SuppressWarnings("unchecked")
					Map<String,Object> hmUserInfo = (Map<String,Object>)actInfoRet.data;
					
					// The returned user is stored locally before the result code is set and the
					// success message is shown, so the caller sees the new login once this
					// activity finishes.
					UtilLocalStoredConfig.setUserInfo(info, hmUserInfo, true);
					String msgDebug = "reg user succeed, retMap="+hmUserInfo;
					Log.v(LogTag,msgDebug);
					
					Intent itData = new Intent();
					setResult(Const2.IntentResultCode_RegUserSuccess, itData);  
					
					boolean isBackDirectlyOnBtnOk = true;
					UtilUI.showMessageDialogAndFinish(info, actInfoRet.message, 0, isBackDirectlyOnBtnOk);
				}
				else {
					showActionErrResult(actInfoRet);
				}
			}
			
			// A cancelled task restores the UI exactly as onPostExecute would, so Save is never
			// left disabled.
			@Override
			protected void onCancelled() {
				super.onCancelled();
				closeProgressDialog();
				setActionViewsEnableState(true);
			}
		};
		at.execute();
	}
	
	public void showActionErrResult(BoolActionInfo actErrRet){
		BusinessUtil.showActionErrResult(this, actErrRet, etInfoMsg, etDebugMsg);
	}
	
	//输入检查
	BoolActionInfo checkInput_reg(){
		BoolActionInfo actInfo = new BoolActionInfo();
		boolean checkOk = true;
		StringBuffer sbMsg = new StringBuffer();
		
	    String sNickName = etNickName.getText().toString().trim();
	    String sMobile = etMobile.getText().toString().trim();
	    String sProvince = etProvince.getText().toString().trim();
	    String sPwd = etPwd.getText().toString();
	    String sPwd2 = etPwd2.getText().toString();
	    
	    if(Tool.isStringEmpty(sNickName)){
	    	checkOk = false;
	    	sbMsg.append("请输入称呼\n");
	    }
	    if(Tool.isStringEmpty(sMobile)){
	    	checkOk = false;
	    	sbMsg.append("请输入手机\n");
	    }
	    if(Tool.isStringEmpty(sProvince)){
	    	checkOk = false;
	    	sbMsg.append("请输入所在省份\n");
	    }
	    if(!sPwd.equals(sPwd2)){
	    	checkOk = false;
	    	sbMsg.append("两次输入的密码不一致\n");
	    }
	    
	    actInfo.succeeded = checkOk;
	    actInfo.message = sbMsg.toString();  
	    return actInfo;
	}
	
	/**
	 * Runs on the AsyncTask worker thread. A failed check returns the check result itself, and its
	 * message lists the problems.
	 */
	BoolActionInfo regUser_sync(){
		BoolActionInfo actInfo = checkInput_reg();
		if(!actInfo.succeeded)
			return actInfo;
		
		BoolActionInfo actInfoSync = new BoolActionInfo();
	
		// The device id is sent with the registration alongside the form fields.
		String thisDeviceId = Util2.getAndroidUniqueID(this);
		
		String sNickName = etNickName.getText().toString().trim();
	    String sMobile = etMobile.getText().toString().trim();
	    String sEmail = etEmail.getText().toString().trim();
	    String sProvince = etProvince.getText().toString().trim();
	    String sCity = etCity.getText().toString().trim();
	    String sPwd = etPwd.getText().toString();
	    String sPwd2 = etPwd2.getText().toString();
		
		String sRealName = etRealName.getText().toString().trim();
	    String sIdCard = etIdCard.getText().toString().trim();
	    
		HashMap<String,Object> mapParams = new HashMap<String,Object>();
		mapParams.put("VersionToCheck", Config2.VersionToCheck);
		mapParams.put("VersionTypeToCheck", Config2.VersionTypeToCheck);
		// Registration always asks the server to remember the login.
		mapParams.put("rememberMe", true);
		
		mapParams.put("Pwd", sPwd);
		mapParams.put("Pwd2", sPwd2);
		mapParams.put("NickName", sNickName);
		mapParams.put("Mobile", sMobile);
		mapParams.put("Email", sEmail);
		mapParams.put("Province", sProvince);
		mapParams.put("City", sCity);
		
		mapParams.put("RealName", sRealName);
		mapParams.put("IdCard", sIdCard);
		
		mapParams.put("DeviceId", thisDeviceId);
		
		// Local login data is cleared before the request, whether or not registration later
		// succeeds.
		UtilLocalStoredConfig.clearForLogout(this);
		
		try{
			boolean needGzip=true;
			Map<String,Object> hmHttpRet = ManagerHttp.sendPostAndParseData(this, 
					ConfigUtil2.getUrlReg(this), mapParams, needGzip);
			
			Tool.myAssert(hmHttpRet!=null, "should hmHttpRet!=null");
			// Only a Boolean true under "success" counts, so a missing key or a string value is
			// treated as failure.
			boolean succeeded = Boolean.TRUE.equals(hmHttpRet.get("success"));
			if(succeeded){
				//找出更多的处理结果
				actInfoSync.succeeded = true;
				Map<String,Object> mapUser = (Map<String,Object>)hmHttpRet.get("user");
				actInfoSync.data = mapUser;
			}
			else {
				actInfoSync.succeeded = false;
				// On failure the whole reply is kept, so the error display can read the server's
				// error details.
				actInfoSync.data = hmHttpRet;
			}
		}
		catch(RuntimeException rte){
			// Network or parsing failures arrive as RuntimeException and are returned in err
			// rather than thrown, so onPostExecute still runs.
			actInfoSync.err = rte;
		}
		
		if(!actInfoSync.succeeded)
			return actInfoSync;
		
		// On success the message comes from the reg_user_succeed string resource and is shown in
		// the final dialog.
		StringBuffer sbMsg = new StringBuffer();
		sbMsg.append(Util2.getStringFromIdWithParams(this, R.string.reg_user_succeed));
		actInfoSync.message = sbMsg.toString();  
		return actInfoSync;
	}
	
	
	//////////////////////////////////////////////////////////////////////
	//输入检查
	BoolActionInfo checkInput_upd(){
		BoolActionInfo actInfo = new BoolActionInfo();
		boolean checkOk = true;
		StringBuffer sbMsg = new StringBuffer();
		
	    String sNickName = etNickName.getText().toString().trim();
	    String sMobile = etMobile.getText().toString().trim();
	    String sProvince = etProvince.getText().toString().trim();
	    
	    if(Tool.isStringEmpty(sNickName)){
	    	checkOk = false;
	    	sbMsg.append("请输入称呼\n");
	    }
	    if(Tool.isStringEmpty(sMobile)){
	    	checkOk = false;
	    	sbMsg.append("请输入手机\n");
	    }
	    if(Tool.isStringEmpty(sProvince)){
	    	checkOk = false;
	    	sbMsg.append("请输入所在省份\n");
	    }
	    
	    actInfo.succeeded = checkOk;
	    actInfo.message = sbMsg.toString();  
	    return actInfo;
	}
	
	/**
	 * Runs on the worker thread from doUpdateUser and builds the request on top of the fetched
	 * user map.
	 */
	BoolActionInfo updateUser_sync(){
		BoolActionInfo actInfo = checkInput_upd();
		if(!actInfo.succeeded)
			return actInfo;
		
		BoolActionInfo actInfoSync = new BoolActionInfo();
		
		String sNickName = etNickName.getText().toString().trim();
	    String sMobile = etMobile.getText().toString().trim();
	    String sEmail = etEmail.getText().toString().trim();
	    String sRelateWay = etRelateWay.getText().toString().trim();
	    String sRealName = etRealName.getText().toString().trim();
	    String sIdCard = etIdCard.getText().toString().trim();
	    
	    String sProvince = etProvince.getText().toString().trim();
	    String sCity = etCity.getText().toString().trim();
	    
		Map<String,Object> mapParams = new HashMap<String,Object>();
		// The fetched user map is copied in first so the edited fields below override its values,
		// while any other keys from the server pass through unchanged. If doGetUserInfo got no
		// user, nothing is sent, so blank fields never overwrite the stored user.
		if(mUserInfoGot == null){
			actInfoSync.message = "未取到用户信息，无法保存";
			return actInfoSync;
		}
		mapParams.putAll(mUserInfoGot);
		// The version fields are set after putAll, so they replace any same-named keys from the
		// fetched user.
		mapParams.put("VersionToCheck", Config2.VersionToCheck);
		mapParams.put("VersionTypeToCheck", Config2.VersionTypeToCheck);
		
		mapParams.put("NickName", sNickName);
		mapParams.put("Mobile", sMobile);
		mapParams.put("Email", sEmail);
		mapParams.put("RelateWay", sRelateWay);
		mapParams.put("RealName", sRealName);
		mapParams.put("IdCard", sIdCard);
		mapParams.put("Province", sProvince);
		mapParams.put("City", sCity);
		try{
			boolean needGzip=true;
			Map<String,Object> hmHttpRet = ManagerHttp.sendPostAndParseData(this, ConfigUtil2.getUrlUserUpdate(this), 
					mapParams,needGzip);
			
			Tool.myAssert(hmHttpRet!=null, "should hmHttpRet!=null");
			boolean succeeded = Boolean.TRUE.equals(hmHttpRet.get("success"));
			if(succeeded){
				//找出更多的处理结果
				actInfoSync.succeeded = true;
				// The user map in the reply replaces the local copy in onPostExecute.
				Map<String,Object> mapUser = (Map<String,Object>)hmHttpRet.get("user");
				actInfoSync.data = mapUser;
				
			}
			else{
				actInfoSync.succeeded = false;
				actInfoSync.data = hmHttpRet;
			}
		}
		catch(RuntimeException rte){
			actInfoSync.err = rte;
		}
		
		if(!actInfoSync.succeeded)
			return actInfoSync;
		
		StringBuffer sbMsg = new StringBuffer();
		// On success the message comes from the update_user_succeed string resource.
		sbMsg.append(Util2.getStringFromIdWithParams(this, R.string.update_user_succeed));
		actInfoSync.message = sbMsg.toString();  
		return actInfoSync;
	}
	
	/**
	 * Mirrors doRegUser, except that on failure it checks the server error code for a lost login.
	 */
	void doUpdateUser(){
		if(!Util2.isNetworkConnected(this)){
			UtilUI.ShowMessageByDialog(this, "网络不通");
			return;
		}
		
		final Activity info = this;  
		AsyncTask<Object, Void, BoolActionInfo> at = new AsyncTask<Object, Void, BoolActionInfo>() {
			@Override
			protected void onPreExecute() {//可以在这里更新UI
				setActionViewsEnableState(false);
				showProgressDialog();
			}
			@Override
			protected BoolActionInfo doInBackground(Object... params) {
				return updateUser_sync();
			}
			
			@Override
			protected void onPostExecute(BoolActionInfo actInfoRet) {
				closeProgressDialog();
				setActionViewsEnableState(true);
				
				Tool.myAssert(actInfoRet!=null, "should actInfoRet!=null");
				if(actInfoRet.succeeded){
					@SuppressWarnings("unchecked")
					Map<String,Object> hmUserInfo = (Map<String,Object>)actInfoRet.data;
					String msgDebug = "reg user succeed, retMap="+hmUserInfo;
					Log.v(LogTag,msgDebug);
					
					UtilLocalStoredConfig.setUserInfo(info, hmUserInfo, true);
					
					Intent itData = new Intent();
					setResult(Const2.IntentResultCode_UpdateUserSuccess, itData);  
					
					boolean isBackDirectlyOnBtnOk = true;
					UtilUI.showMessageDialogAndFinish(info, actInfoRet.message, 0, isBackDirectlyOnBtnOk);
				}
				else {
					// The reply map may be null when the request threw, so the error code lookup
					// gets 0 as the fallback.
					Map<String,Object> retHttpMap = null;
					if(actInfoRet.data!=null)
						retHttpMap = (Map<String,Object>)actInfoRet.data;
					
					int ErrCode = Tool.retrieveIntFromMap(retHttpMap, "ErrCode", 0);
					// When the server reports the user as not logged in, local login data is
					// cleared before the error is shown.
					if(ErrCode==Const2.ServerErrorCode_Bus_NotLogin)
						UtilLocalStoredConfig.clearForLogout(info);
					
					showActionErrResult(actInfoRet);
				}
			}
			
			@Override
			protected void onCancelled() {
				super.onCancelled();
				closeProgressDialog();
				setActionViewsEnableState(true);
			}
		};
		at.execute();
	}
	
	/**
	 * The client requests GPS with bd09ll coordinates and a scan span from stored config. It is
	 * built once, and start() runs on each call. The geocoder is made before start so the first
	 * fix can use it.
	 */
	void retrieveLocation(){
		if (mLocClient == null) { 
            mLocClient = new LocationClient(this);
            mLocClient.registerLocationListener(new MyBdLocationListener());
            
            LocationClientOption option = new LocationClientOption();
    		option.setOpenGps(true); // 打开gps
    		option.setCoorType("bd09ll"); // 设置坐标类型
    		int nLocateFrequencySpan = UtilLocalStoredConfig.get_LocateFrequencySpan(this);
    		option.setScanSpan(nLocateFrequencySpan);  
    		mLocClient.setLocOption(option);
        }
		
		if(null == mBdGeoCoder){
			mBdGeoCoder = GeoCoder.newInstance();
			mBdGeoCoder.setOnGetGeoCodeResultListener(new MyBdOnGetGeoCodeResultListener());
		}
		
		mLocClient.start();
	}
	
	/**
	 * A stored earlier result fills province and city right away. When the distance to it is
	 * within the stored reuse threshold, no new request is made. For example, with a threshold of
	 * 500 and a distance of 120, the cached names stand. At 800, the cached names show until the
	 * new reverse-geocode result replaces them.
	 */
	void checkToDoReverseGeoCode(double curLat,double curLon){
		boolean toDoReverseGeo = true;
		
		//看能否利用之前的反地址编码结果
		ReverseGeoCodeInfo prevReverseGeoCodeInfo = UtilLocalStoredConfig.getPrevReverseGeoCodeInfo(this);
		if(null!=prevReverseGeoCodeInfo){
			boolean veryNear;
			// Both points use Baidu coordinates, so the distance and the threshold are compared in
			// the same unit.
			double distance = UtilGeo.calculateDistance_bd(prevReverseGeoCodeInfo.latitude, prevReverseGeoCodeInfo.longitude, curLat, curLon);
			if(distance<=UtilLocalStoredConfig.get_VeryNearDistance_ReverseGeo_Reuse(this))
				veryNear = true;
			else 
				veryNear = false;
			
			//若可利用之前的反地址编码结果
			if(veryNear){
				toDoReverseGeo = false;

				String province = prevReverseGeoCodeInfo.province;
				String city = prevReverseGeoCodeInfo.city;
				etProvince.setText(province);
				etCity.setText(city);
			}
			else {
				String province = prevReverseGeoCodeInfo.province;
				String city = prevReverseGeoCodeInfo.city;
				etProvince.setText(province);
				etCity.setText(city);
			}
		}
		
		//若不能利用之前的地址编码结果
		if(toDoReverseGeo){
			// The result arrives later in MyBdOnGetGeoCodeResultListener, which fills the fields
			// and caches it.
			mBdGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(curLat, curLon)));
		}
	}
	
	/**
	 * Handles location fixes. The first usable fix is stored, then turned into province and city.
	 */
	public class MyBdLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdloc) {
			if (bdloc == null)
				return;
			
			// A fix at (0,0) is treated as invalid and dropped. The client keeps running, so a
			// later fix can still come in.
			if(Math.abs(bdloc.getLatitude())<(1e-20)
					&&Math.abs(bdloc.getLongitude())<(1e-20)){
				String msgError = "MyBdLocationListener.onReceiveLocation GOT invalid bdloc:("
						+bdloc.getLatitude()+","+bdloc.getLongitude()+")";
				Log.d(LogTag,msgError);
				
				return;//不处理此无效位置
			}
			
			// Stopping after the first valid fix means the form is prefilled once per
			// retrieveLocation call.
			mLocClient.stop();//停掉就先暂不能接收位置更新了
			
			Tool.myAssert(bdloc!=null,"onReceiveLocation bdloc == null");
			
			String msg = "BDLocationListener onReceiveLocation "+UtilBdmap.getDetail_BDLocation(bdloc);
			Log.d(LogTag,msg);
			
			//记录已接收位置
			Context ctx = ActivityUserInfo.this;
			// The fix is stored with the current time in milliseconds for later lookups.
			MyLocationInfo curMyLocationInfo = UtilLocalStoredConfig.genMyLocationInfoFromBDLocation(bdloc, new Date().getTime());
			UtilLocalStoredConfig.setPrevReceiveBdLocationInfo(ctx, curMyLocationInfo);
			
			//检查是否需要做地址编码
			checkToDoReverseGeoCode(bdloc.getLatitude(),bdloc.getLongitude());
		}
		/**
		 * POI results are only logged.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
			String msg = "BDLocationListener onReceivePoi ploc="+poiLocation.toString();
			Log.d(LogTag,msg);
		}

	}
	
	/**
	 * Only reverse results matter, because this class never issues forward geocode requests.
	 */
	class MyBdOnGetGeoCodeResultListener implements OnGetGeoCoderResultListener {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// On a null or failed result nothing is cached and the fields keep any earlier cached
			// names.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				String msg = "onGetReverseGeoCodeResult: result == null || result.error != SearchResult.ERRORNO.NO_ERROR";
				Log.d(LogTag,msg);
				return;
			}
			
			String msg = "onGetReverseGeoCodeResult rslt: "+UtilBdmap.getDetail_ReverseGeoCodeResult(result);
			Log.d(LogTag,msg);
			
			Context ctx = ActivityUserInfo.this;
			ReverseGeoCodeInfo curReverseGeoCodeInfo = UtilLocalStoredConfig.genReverseGeoCodeInfoFromReverseGeoCodeResult(result, new Date().getTime());
			// Caching the new result lets later fixes nearby skip the request in
			// checkToDoReverseGeoCode.
			UtilLocalStoredConfig.setPrevReverseGeoCodeInfo(ctx, curReverseGeoCodeInfo);
			
			String province = curReverseGeoCodeInfo.province;
			String city = curReverseGeoCodeInfo.city;
			// These overwrite whatever the user has typed into province and city meanwhile.
			etProvince.setText(province);
			etCity.setText(city);
		}
	}
}
