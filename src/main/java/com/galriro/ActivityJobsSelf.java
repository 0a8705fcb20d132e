/*
 * Shows the current user's own jobs in a paged list and lets the user create, edit, delete or
 * toggle the availability of each one. mTaskMapList is the shared model: doGetSelfJobs appends
 * server pages to it, onActivityResult and the refresh methods edit it in place, and
 * ListAdapterJob reads it on every row draw. onSaveInstanceState and each in-place edit serialize
 * the list into mTaskMapListJsonStr, and the save also writes that JSON to the saved-state Bundle.
 * checkStrangeJSONObjectListContentAndTryFix uses the cached JSON to rebuild proper maps if the
 * list ever holds non-Map entries. Network work runs in AsyncTasks whose onPostExecute updates the
 * list and views on the UI thread.
 */
package com.galriro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavel.liban.ActivityShowText;
import com.sollavel.liban.BusinessUtil;
import com.sollavel.liban.ClassesAn;
import com.sollavel.liban.Config2;
import com.sollavel.liban.ManagerHttp;
import com.sollavel.liban.Util2;
import com.sollavel.liban.UtilAd;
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
import selveLor.UtilStruct.BoolActionInfo;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityJobsSelf extends Activity {
	static final String LogTag = ActivityJobsSelf.class.getSimpleName();
	ListView listView1;
	EditText etDebugMsg;
	ProgressDialog mProgressDialog;
	
	/**
	 * Holds whatever UtilAd.showHideAdBanner returned, only so it can be handed back to
	 * UtilAd.destroyAdBanner in onDestroy.
	 */
	Object adView;
	
	TextView tvSepLoadMore;
	Button btnLoadMore;
	Button btnCreate;
	/**
	 * Job rows as string-keyed maps in display order, so a row's list position is its index here.
	 * initViewContent replaces it with an empty list, so it is non-null after onCreate, and its
	 * size doubles as the Skip offset for the next page.
	 */
	List<Map<String, Object>> mTaskMapList = null;
	ListAdapterJob mListAdapter;
	/**
	 * JSON text of mTaskMapList as last serialized; null until the first save or edit. It is the
	 * fallback source when the list holds entries that are not Maps.
	 */
	String mTaskMapListJsonStr = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(LogTag, "onCreate "+"savedInstanceState==null?"+(savedInstanceState==null));
		UtilUI.setActivityAboutFullScreen(this);
		setContentView(R.layout.activity_jobs_self);

		adView = UtilAd.showHideAdBanner(this);
		
		// Views must be looked up before initViewContent, which sets the adapter on listView1.
		initViewHandler();
		initViewContent(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) { 
		super.onSaveInstanceState(savedInstanceState);
		int mTaskMapListSize = mTaskMapList==null ? 0 : mTaskMapList.size() ;
		String msg = "onSaveInstanceState ,"+" mTaskMapListSize="+mTaskMapListSize;
		msg += ", mTaskMapList="+mTaskMapList;
		if(mTaskMapListSize > 0){
			msg += ", item type="+mTaskMapList.get(0).getClass();
		}
		Log.d(LogTag, msg);
		// Only a non-null list is saved. The same JSON text is kept in mTaskMapListJsonStr so the
		// in-memory fallback matches what the Bundle holds, and a null list clears the fallback.
		if(mTaskMapList != null){
			String jsonStr = Util2.CollectionToJSONArray(mTaskMapList).toString();
			savedInstanceState.putString("mTaskMapList", jsonStr);
			mTaskMapListJsonStr = jsonStr;
		}else{
			mTaskMapListJsonStr = null;
		}
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The Bundle has already been applied in initViewContent during onCreate; this call parses
		// it again and replaces mTaskMapList with a fresh list built from the same JSON.
		doRestoreInstanceState(savedInstanceState);
		
		int mTaskMapListSize = mTaskMapList==null ? 0 : mTaskMapList.size() ;
		Log.d(LogTag, "onRestoreInstanceState ,"+" mTaskMapListSize="+mTaskMapListSize+", mTaskMapList="+mTaskMapList);
	}
	
	/**
	 * Rebuilds mTaskMapList from the JSON string saved under the key mTaskMapList. A null Bundle
	 * or a missing or empty string leaves the current list untouched, and malformed JSON
	 * propagates as a RuntimeException.
	 */
	void doRestoreInstanceState(Bundle savedInstanceState){
		Log.d(LogTag, "doRestoreInstanceState "+", savedInstanceState==null?"+(savedInstanceState==null)+", mTaskMapList==null?"+(mTaskMapList==null));
		if(savedInstanceState != null){
			Tool.myAssert(savedInstanceState!=null, "should savedInstanceState!=null");
			String jsonStr = savedInstanceState.getString("mTaskMapList");
			if(!Tool.isStringEmpty(jsonStr)){
				JSONArray jsonAry; 
				try {
					jsonAry = new JSONArray(jsonStr);
				} catch (JSONException e) {
					throw new RuntimeException(e);
				} 
				// No notifyDataSetChanged is issued here; the adapter reads the field directly the
				// next time it is queried.
				mTaskMapList = Util2.JsonToMapList(jsonAry);
				if(mTaskMapList != null && mTaskMapList.size() > 0){
					Map<String, Object> map = mTaskMapList.get(0);
				}
			}
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
        UtilStat.onPause(this);
        
        int mTaskMapListSize = mTaskMapList==null ? 0 : mTaskMapList.size() ;
		String msg = "onPause ,"+" mTaskMapListSize="+mTaskMapListSize;
		msg += ", mTaskMapList="+mTaskMapList;
		Log.d(LogTag, msg);
		// Repairs the list before the activity goes to the background, so later reads and the next
		// save see real maps.
		checkStrangeJSONObjectListContentAndTryFix();
    }

    
	@Override
    protected void onResume() {
    	super.onResume();
    	UtilStat.onResume(this);
    	
    	int mTaskMapListSize = mTaskMapList==null ? 0 : mTaskMapList.size() ;
		String msg = "onResume ,"+" mTaskMapListSize="+mTaskMapListSize;
		msg += ", mTaskMapList="+mTaskMapList;
		Log.d(LogTag, msg);
		
		// Runs again on return because getView and the click listeners treat each entry as a Map.
		checkStrangeJSONObjectListContentAndTryFix();
    }
	/**
	 * Detects entries that are not Maps: the assignment inserts a cast to Map, which throws
	 * ClassCastException for any other element type. On the first such entry the whole list is
	 * rebuilt from mTaskMapListJsonStr and the scan stops, since the rebuilt list comes straight
	 * from JsonToMapList. If no JSON text is cached, the list cannot be rebuilt and a
	 * RuntimeException is thrown.
	 */
	@SuppressWarnings("unchecked")
	void checkStrangeJSONObjectListContentAndTryFix(){
    	int mTaskMapListSize = mTaskMapList==null ? 0 : mTaskMapList.size() ;
		if(mTaskMapListSize > 0){
			for(int i=0; i<mTaskMapListSize; i++){
				try{
					Map<String, Object> map = mTaskMapList.get(i);
				}catch(ClassCastException e){
					Log.w(LogTag, "in checkStrangeJSONObjectListContentAndTryFix got ClassCastException "+e.getMessage()+" stack="+Log.getStackTraceString(e));
	                
	                if(mTaskMapListJsonStr == null){
	    				throw new RuntimeException("mTaskMapList contain json content, but mTaskMapListJsonStr==null");
	                }
	                String jsonStr = mTaskMapListJsonStr;
	                JSONArray jsonAry; 
					try {
						jsonAry = new JSONArray(jsonStr);
					} catch (JSONException jsonEx) {
						throw new RuntimeException(jsonEx);
					} 
					mTaskMapList = Util2.JsonToMapList(jsonAry);
	                return;
				}
			}//i
		}
	}
   
    @Override
    protected void onDestroy() {
    	// The progress dialog is dismissed before super.onDestroy so it is not left showing after
    	// the activity ends.
    	closeProgressDialog();
    	UtilAd.destroyAdBanner(this, adView);
    	
        super.onDestroy();
    }

    void initViewHandler(){
    	listView1 = (ListView) findViewById(R.id.listView1);
		etDebugMsg = (EditText) findViewById(R.id.etDebugMsg);
		tvSepLoadMore = (TextView) findViewById(R.id.tvSepLoadMore);
		btnLoadMore = (Button) findViewById(R.id.btnLoadMore);
		btnCreate = (Button) findViewById(R.id.btnCreate);
    }
	void initViewContent(Bundle savedInstanceState){
    	// Always starts from an empty list. On first launch the first page is fetched; on
    	// recreation the saved JSON replaces the list.
    	mTaskMapList = new ArrayList<Map<String, Object>>();
    	mListAdapter = new ListAdapterJob();
    	listView1.setAdapter(mListAdapter);
    	
    	if(savedInstanceState == null){
    		doGetSelfJobs();
    	}else{
    		doRestoreInstanceState(savedInstanceState);
    	}
    }
	/**
	 * Only the load-more button is affected. Disabling makes it INVISIBLE, so it still takes up
	 * its layout space.
	 */
	void setActionViewsEnableState(boolean enable){
		int vis = enable ? View.VISIBLE : View.INVISIBLE ;
		btnLoadMore.setVisibility(vis);
	}
	/**
	 * Fetches the next page of the user's jobs and appends it. Without a connection a dialog is
	 * shown and nothing is requested. The first load and the load-more button both use this
	 * method, and the page offset comes from how many rows are already held.
	 */
	void doGetSelfJobs(){
	   	if(!Util2.isNetworkConnected(this)){
			UtilUI.ShowMessageByDialog(this, "网络不通");
			return;
		}
	//local variable to use in inner class.
		final Activity self = this;
		AsyncTask<Object, Void, HashMap<String, Object>> at = new AsyncTask<Object, Void, HashMap<String, Object>>() {
			@Override
			protected void onPreExecute() {
				// Hiding load-more while the request runs keeps that button from starting a
				// second, overlapping page request.
				setActionViewsEnableState(false);
				showProgressDialog();
			}
			@Override
			protected HashMap<String, Object> doInBackground(Object... params) {
				HashMap<String, Object> hmRet = new HashMap<String, Object>();
				// Skip is read on the background thread from the current list size. After two full
				// pages of PageSizeNormal rows each, Skip is twice the page size and the server is
				// asked for the third page.
				int skip = mTaskMapList.size();
				
				HashMap<String, Object> mapParams = new HashMap<String, Object>();
				mapParams.put("VersionToCheck", Config2.VersionToCheck);
				mapParams.put("VersionTypeToCheck", Config2.VersionTypeToCheck);
				mapParams.put("Skip", skip);
				mapParams.put("Limit", Const3.PageSizeNormal);
	    	//DeviceId
	    		String deviceId = Util2.getAndroidUniqueID(self);
	    		mapParams.put("DeviceId", deviceId);
	    		mapParams.put("UserId", UtilLocalStoredConfig3.getLocalUserId(self, true));
	    		mapParams.put("ForSelf", true);
				
	    	//~~try catch
				try{
					boolean needGzip = true;
					// Gzip is requested for the response. Any RuntimeException from the request or
					// from parsing is caught below and returned under Err, so onPostExecute always
					// receives a map.
					Map<String, Object> hmHttpRet = ManagerHttp.sendGetAndParseData(self, ConfigUtil3.getUrlTaskGetByUser(self), mapParams, needGzip);
					// Only a literal Boolean.TRUE counts as success. A missing or non-Boolean
					// success value goes to the error branch, which copies the whole response so
					// any ErrMsg or ErrCode it carries reaches onPostExecute.
					if(Boolean.TRUE.equals( hmHttpRet.get("success") ) ){
					//~~success
					//tasks
						List<Map<String, Object>> taskMapList = null;
						if( hmHttpRet.containsKey("tasks") ){
							@SuppressWarnings("unchecked")
							List<Object> rawTaskList = (List<Object>)hmHttpRet.get("tasks");
							// The raw tasks list is converted to maps. A response without a tasks
							// key leaves dt unset, which onPostExecute treats as zero rows.
							taskMapList = Tool.convertObjectListToMapListSimple(rawTaskList);
						}
						
					//dt
						if(taskMapList != null){
							hmRet.put("dt", taskMapList);
						}
					}else{
					//~~error
						hmRet.putAll(hmHttpRet);
					}//~~if success
				}catch(RuntimeException e){
					hmRet.put("Err", e);
				}//~~try
				
				return hmRet;
			}//doInBackground
			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(HashMap<String, Object> retHm) {
				closeProgressDialog();
				setActionViewsEnableState(true);
				
				// Errors are signalled either by an ErrMsg copied from the server response or by
				// Err holding a caught exception.
				boolean hasErr = (retHm.containsKey("ErrMsg") || retHm.containsKey("Err"));
				String errMsgToShow = null;
				if(hasErr){
				//get error message
					setActionViewsEnableState(false);
					
					// On error, load-more stays hidden. The text shown to the user and the
					// optional debug text are both derived from the result map.
					UtilStruct2.MsgInfoAndDebug msgIfDbg = BusinessUtil.retrieveActionErrResultInfo(self, retHm);
					errMsgToShow = msgIfDbg.msgInfo;
					int errCode = 0;
					if( retHm.containsKey("ErrCode") ){
						// ErrCode is cast to Integer; a value of any other type throws
						// ClassCastException here.
						errCode = (Integer)retHm.get("ErrCode");
					}
					// A not-logged-in error clears the locally stored login state.
					if(errCode == Const3.ServerErrorCode_Bus_NotLogin){
						UtilLocalStoredConfig.clearForLogout(self);
					}
					
					if( msgIfDbg.msgDebug != null ){
						Log.e(LogTag, "doGetSelfJobs got err:"+msgIfDbg.msgDebug);
						UtilUI.setDebugMsgToCtrl(etDebugMsg, msgIfDbg.msgDebug, true);
					}
				}else{

					List<Map<String, Object>> taskMapListCurGot = null;
					if( retHm.containsKey("dt") ){
						taskMapListCurGot = (List<Map<String, Object>>)retHm.get("dt");
					}
					int cntCurGot = taskMapListCurGot==null ? 0 : taskMapListCurGot.size() ;
					if( cntCurGot > 0 ){
						// New rows go after existing ones, so the list keeps server order page by
						// page.
						mTaskMapList.addAll(taskMapListCurGot);
					}
					
					final ListAdapterJob listAdapter = (ListAdapterJob)listView1.getAdapter();
					listAdapter.notifyDataSetChanged();
					
					// A full page means more rows may exist, so load-more and its separator are
					// shown. A short page, including an empty one, hides both with GONE, which
					// also frees their space.
					boolean canLoadMore = cntCurGot >= Const3.PageSizeNormal;
					int visState = canLoadMore ? View.VISIBLE : View.GONE;
					btnLoadMore.setVisibility( visState );
					tvSepLoadMore.setVisibility( visState );
					// With no rows at all, a hint is placed in the debug field; otherwise the
					// field is cleared.
					if(mTaskMapList.size() == 0){
						UtilUI.setDebugMsgToCtrl(etDebugMsg, "没有任务数据。可以发布任务。", true);
					}else{
						UtilUI.setDebugMsgToCtrl(etDebugMsg, null, true);
					}
				}//~~hasErr
				
				// The error dialog is shown last, after the views have been updated.
				if(errMsgToShow != null){
					UtilUI.ShowMessageByDialog(self, errMsgToShow);
				}
			}//onPostExecute
			 // A cancelled fetch closes the dialog but leaves load-more hidden.
			 @Override
	        protected void onCancelled() {
				 super.onCancelled();
	            closeProgressDialog();
				setActionViewsEnableState(false);
	        }
		};//AsyncTask
		at.execute();
	}
	/**
	 * Handles results from ActivityJob started with request code 2010. A finishing result code is
	 * passed on to this activity's own caller and closes it, whatever the request code. For the
	 * other result codes, the edited job comes back through Global3 or as a MgIdLong extra. The
	 * list is then updated in place, re-serialized into mTaskMapListJsonStr and the adapter is
	 * refreshed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
		Log.d(LogTag, "onActivityResult enter"+" mTaskMapList==null?"+(mTaskMapList==null));
		super.onActivityResult(requestCode, resultCode, dataIntent);
		UtilUI.setDebugMsgToCtrl(etDebugMsg, null, true);
		
		if(resultCode == Const3.IntentResultCode_AppFinish){
			Intent resultIntent = new Intent();
			setResult(Const3.IntentResultCode_AppFinish, resultIntent);
			finish();
			return;
		}
		
		final String idkey = "MgIdLong";
		String jsonStr;
		switch(requestCode){
		case 2010:{
			// Repairs the list first, since every case below reads or writes its entries as Maps.
			checkStrangeJSONObjectListContentAndTryFix();
			
			Map<String, Object> retMapJob;
			switch(resultCode){
			// Result 12010: the returned job is inserted at index 0, so it shows at the top of the
			// list.
			case 12010:	
				retMapJob = Global3.retrieveParamBetweenActivity_Job();
				Log.d(LogTag, "in onActivityResult"+" IntentResultCode_JobCreated"+" retMapJob.class="+retMapJob.getClass());
				mTaskMapList.add(0, retMapJob);
		        jsonStr = Util2.CollectionToJSONArray(mTaskMapList).toString();
		        mTaskMapListJsonStr = jsonStr;
		        mListAdapter.notifyDataSetChanged();
				break;
		    	
			// Result 12011: the entry with the same MgIdLong is replaced in place; the assertion
			// requires that job to still be in the list.
			case 12011:
				retMapJob = Global3.retrieveParamBetweenActivity_Job();
				int idxDealJob = Tool.indexOf(mTaskMapList, idkey, retMapJob.get(idkey));
				Tool.myAssert(idxDealJob>=0, "should idxDealJob>=0");
				mTaskMapList.set(idxDealJob, retMapJob);//overwrite exist.
		        jsonStr = Util2.CollectionToJSONArray(mTaskMapList).toString();
		        mTaskMapListJsonStr = jsonStr;
				mListAdapter.notifyDataSetChanged();
				break;
				
			// Result 12012: removal is delegated to refreshWhenSuccess_deleteJob, which also
			// re-serializes. A missing extra gives the id 0.
			case 12012:
				{
					long jobId = dataIntent.getLongExtra(idkey, 0L);
					refreshWhenSuccess_deleteJob(jobId);
				}
				break;
				
			// Result 12013: the entry's IsAvailable integer is flipped through
			// getOppositeValueForFieldBool. This case sends no request from this activity.
			case 12013:
				{
					long jobId = dataIntent.getLongExtra(idkey, 0L);
					int idxDealJob_2 = Tool.indexOf(mTaskMapList, idkey, jobId);
					Tool.myAssert(idxDealJob_2>=0, "should idxDealJob>=0");
					Map<String, Object> mapJob = mTaskMapList.get(idxDealJob_2);
					String key = "IsAvailable";
					mapJob.put(key, Util2.getOppositeValueForFieldBool((Integer)mapJob.get(key)) );
			        jsonStr = Util2.CollectionToJSONArray(mTaskMapList).toString();
			        mTaskMapListJsonStr = jsonStr;
					mListAdapter.notifyDataSetChanged();
				}
				break;
			}//~~switch(resultCode)
			
			break;
		}
		}
		
		Log.d(LogTag, "onActivityResult exit");
	}
	
	/**
	 * Click handler for the activity's buttons, matched by view id; any other id is ignored.
	 */
	public void onBtnClick(View view){
		switch(view.getId()){
    	case R.id.btnCancel:
    		finish();
    		return;
			
			case R.id.btnNote:
				showNote();
				return;
			
		case R.id.btnCreate:
			{
			Intent intent = new Intent(this, ActivityJob.class);
			intent.putExtra("EditType", "new");
			// Request code 2010 sends the outcome back to onActivityResult above.
			startActivityForResult(intent, 2010);
			}
			return;
			
		case R.id.btnLoadMore:
			doGetSelfJobs();
			return;
		}
	}
	void showNote(){
		String note = this.getResources().getString(R.string.help_jobs_self);
		Intent intent = new Intent(this, ActivityShowText.class);
		intent.putExtra("text", note);
		startActivity(intent); 
	}

	 /**
	  * Closes any open dialog first, so mProgressDialog tracks at most one progress dialog.
	  */
	 void showProgressDialog(){
		 closeProgressDialog();
		 Log.d(LogTag, "showProgressDialog "+"real show");
		 mProgressDialog = UtilUI.showProgressDialog(this);
	 }
	 /**
	  * Null-safe and idempotent, so onPostExecute, onCancelled and onDestroy can each call it in
	  * any order.
	  */
	 void closeProgressDialog(){
		 Log.d(LogTag, "closeProgressDialog");
		 if(mProgressDialog != null){
			 mProgressDialog.dismiss();
			 mProgressDialog = null;
		 }
	 }
	 
	/**
	 * Adapter over mTaskMapList with no data of its own, so every change to that field must be
	 * followed by notifyDataSetChanged.
	 */
	class ListAdapterJob extends BaseAdapter{
		public ListAdapterJob(){
			super();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list shows as an empty list rather than failing.
			return mTaskMapList==null ? 0 : mTaskMapList.size();
		}

		@Override
		public Map<String, Object> getItem(int position) {
			return mTaskMapList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, so ids shift whenever rows are inserted or removed.
			return position;
		}

		@SuppressWarnings("unchecked")
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Activity actv = ActivityJobsSelf.this; 
			final Context ctx = actv;
			// Rows are recycled; a new row is inflated only when no old view is offered.
			if(convertView == null){
	        	LayoutInflater inflater = getLayoutInflater();
	        	convertView = inflater.inflate(R.layout.row_jobself, null);
	        }
			
			// The repair runs before each row is read, because the code below would fail on a
			// non-Map entry.
			checkStrangeJSONObjectListContentAndTryFix();
			
			int itemIdx = position;
			
			Map<String, Object> mapTask = mTaskMapList.get(itemIdx);
			String title = (String)mapTask.get("Title");
			// CrtAt is converted as microseconds and ExpireTime as seconds, so each uses its own
			// Tool converter.
			long crtAtInMicroSec = Tool.convertLongFromNumber(mapTask.get("CrtAt"));
			Date dtCrtAt = Tool.getDateFromMicroSecond(crtAtInMicroSec);
			long expireTimeInSec = Tool.convertLongFromNumber(mapTask.get("ExpireTime"));
			Date dtExpireTime = Tool.getDateFromSecond(expireTimeInSec);
			
			int iIsAvailable= (Integer)mapTask.get("IsAvailable");
			Date dtNow = new Date();
			// A job past its expiry shows no availability text and hides the toggle button, so
			// only jobs that have not expired can be toggled.
			boolean isExpire = dtNow.after(dtExpireTime);
			
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			TextView tvAvailableState = (TextView)convertView.findViewById(R.id.tvAvailableState);
			TextView tvCrtAt = (TextView) convertView.findViewById(R.id.tvCrtAt);
			Button btnModify = (Button)convertView.findViewById(R.id.btnModify);
			Button btnChangeAvailable = (Button)convertView.findViewById(R.id.btnChangeAvailable);
			Button btnDelete = (Button)convertView.findViewById(R.id.btnDelete);
			
			tvTitle.setText(title);
			tvCrtAt.setText( Util2.getDateFormatToMinute(ctx, dtCrtAt) );
			
			if(isExpire){
				tvAvailableState.setText("");
				btnChangeAvailable.setVisibility(View.GONE);
				btnChangeAvailable.setText("");
			}else{
				String sIsAvailable, sChangeAvailable;
				// Only the value 1 counts as available; any other integer is shown as unavailable.
				if(1 == iIsAvailable){
					sIsAvailable = "有效";
					sChangeAvailable = "使无效";
				}else{
					sIsAvailable = "无效";
					sChangeAvailable = "使有效";
				}
				tvAvailableState.setText(sIsAvailable);
				btnChangeAvailable.setVisibility(View.VISIBLE);
				btnChangeAvailable.setText(sChangeAvailable);
			}//~~isExpire
			
		//listeners are kept in the button tags and rebound to the current row position
			OnClickListenerForModify btnModifyOnClickListener = (OnClickListenerForModify)btnModify.getTag();
			if(btnModifyOnClickListener == null){
				btnModifyOnClickListener = new OnClickListenerForModify();
				btnModify.setOnClickListener(btnModifyOnClickListener);
				btnModify.setTag(btnModifyOnClickListener);
			}
			// Rebinding on every call matters because a recycled row may now show a different
			// item. The listener reads m_rowPos when clicked, so a stale position would act on the
			// wrong job.
			btnModifyOnClickListener.initInputData(position);
			
			OnClickListenerForDelete btnDeleteOnClickListener = (OnClickListenerForDelete)btnDelete.getTag();
			if(btnDeleteOnClickListener == null){
				btnDeleteOnClickListener = new OnClickListenerForDelete();
				btnDelete.setOnClickListener(btnDeleteOnClickListener);
				btnDelete.setTag(btnDeleteOnClickListener);
			}
			btnDeleteOnClickListener.initInputData(position);
			
			OnClickListenerForChangeAvailable btnChangeAvailableOnClickListener = (OnClickListenerForChangeAvailable)btnChangeAvailable.getTag();
			if(btnChangeAvailableOnClickListener == null){
				btnChangeAvailableOnClickListener = new OnClickListenerForChangeAvailable();
				btnChangeAvailable.setOnClickListener(btnChangeAvailableOnClickListener);
				btnChangeAvailable.setTag(btnChangeAvailableOnClickListener);
			}
			btnChangeAvailableOnClickListener.initInputData(position);
			
			return convertView;
		}//getView
	}//class ListAdapterJob
	
	/**
	 * Passes the row's map to ActivityJob through Global3.ParamToActivity_HashMapJob rather than
	 * through the Intent, and opens it without an EditType extra.
	 */
	class OnClickListenerForShowJob extends ClassesAn.OnClickListenerInListItem{
		@Override
		public void onClick(View v) {
			int itemIdx = this.m_rowPos;
			Map<String, Object> mapTask = mTaskMapList.get(itemIdx);
			Global3.ParamToActivity_HashMapJob = mapTask;
			Intent intent = new Intent(ActivityJobsSelf.this, ActivityJob.class);
			startActivityForResult(intent, 2010);
		}
	}
	
	/**
	 * Same hand-off as the show listener but with EditType set to update. Global3 receives the
	 * same map object the list holds, not a copy.
	 */
	class OnClickListenerForModify extends ClassesAn.OnClickListenerInListItem{
		@Override
		public void onClick(View v) {
			int itemIdx = this.m_rowPos;
			Map<String, Object> mapTask = mTaskMapList.get(itemIdx);
			Global3.ParamToActivity_HashMapJob = mapTask;
			Intent intent = new Intent(ActivityJobsSelf.this, ActivityJob.class);
			intent.putExtra("EditType", "update");
			startActivityForResult(intent, 2010);
		}
	}

	/**
	 * Asks for confirmation first. The row position and the job id are read only when the user
	 * confirms, so they reflect the list at that moment.
	 */
	class OnClickListenerForDelete extends ClassesAn.OnClickListenerInListItem{
		@Override
		public void onClick(View v) {
			final Activity actv = ActivityJobsSelf.this;
			final Context ctx = actv;
			UtilUI.ShowMessageByDialogAndDoAfterOk(ctx, null, R.string.confirm_delete, new UtilStruct.AsyncCallBack(null){
				@Override
				public void done(Object obj, Exception e) {
					int itemIdx = OnClickListenerForDelete.this.m_rowPos;
					long jobId = (Long)mTaskMapList.get(itemIdx).get("MgIdLong");
					deleteJob(jobId);
				}
			});
		}
	}

    /**
     * Disables the whole ListView while a delete or availability request runs.
     */
    void setMofifyButtonsEnableState(boolean enable){
        listView1.setEnabled(enable);
    }
	class OnClickListenerForChangeAvailable extends ClassesAn.OnClickListenerInListItem{
		@Override
		public void onClick(View v) {
			// MgIdLong must be a Long and IsAvailable an Integer in the map, or these casts throw.
			int itemIdx = this.m_rowPos;
			Map<String, Object> mapTask = mTaskMapList.get(itemIdx);
        	long jobId = (Long)mapTask.get("MgIdLong");
        	int oldIsAvailable = (Integer)mapTask.get("IsAvailable");
        	changeJobAvailableState(jobId, oldIsAvailable);
		}
	}
	public void showActionErrResult(BoolActionInfo actErrRet){
		BusinessUtil.showActionErrResult(this, actErrRet, null, etDebugMsg);
    }
	
	/**
	 * Deletes the job on the server in the background, then removes the row only if the server
	 * reports success. On failure the list is untouched and the error is shown.
	 */
	void deleteJob(final long jobId){
		Log.d(LogTag, "deleteJob enter");
        if(!Util2.isNetworkConnected(this)){
            UtilUI.ShowMessageByDialog(this, "网络不通");
            return;
        }
    
        AsyncTask<Object, Void, BoolActionInfo> at = new AsyncTask<Object, Void, BoolActionInfo>() {
            @Override
            protected void onPreExecute() {
                setMofifyButtonsEnableState(false);
                showProgressDialog();
            }
            @Override
            protected BoolActionInfo doInBackground(Object... params) {
            	return deleteJob_sync(jobId);
            }//doInBackground
            @Override
            protected void onPostExecute(BoolActionInfo result) {
                setMofifyButtonsEnableState(true);
                closeProgressDialog();
            //~~do refresh/clean ui, and send message according to the result.
                Tool.myAssert(result != null, "should result!=null");
                // The assertion just before this requires a non-null result from deleteJob_sync.
                if(result.succeeded){
                    refreshWhenSuccess_deleteJob(jobId);
                }else{
                    showActionErrResult(result);
                }
            }//onPostExecute
        
            @Override
            protected void onCancelled() {
                setMofifyButtonsEnableState(true);
                closeProgressDialog();
                
                super.onCancelled();
            }
        };//AsyncTask
        at.execute();
	}
	/**
	 * Runs on the AsyncTask's background thread, so it must not touch any views.
	 */
	BoolActionInfo deleteJob_sync(final long jobId){
		return UtilUISupport3.deleteJob(this, jobId);
	}//deleteJob_sync
	/**
	 * Finds the row by MgIdLong, removes it, re-serializes so the JSON fallback matches, then
	 * refreshes the list. The id must be present, or the assertion fails.
	 */
	void refreshWhenSuccess_deleteJob(final long jobId){
		final String idkey = "MgIdLong";
		int idxDealJob = Tool.indexOf(mTaskMapList, idkey, jobId);
        Tool.myAssert(idxDealJob >= 0, "should idxDealJob>=0");
        
        mTaskMapList.remove(idxDealJob);
        String jsonStr = Util2.CollectionToJSONArray(mTaskMapList).toString();
        mTaskMapListJsonStr = jsonStr;
    	
        mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Sends the availability toggle with the old value. On success it flips the local flag and
	 * shows the server's message in a dialog that leaves this activity open.
	 */
	void changeJobAvailableState(final long jobId, final int isAvailableOld){
		Log.d(LogTag, "changeJobAvailableState enter");
        if(!Util2.isNetworkConnected(this)){
            UtilUI.ShowMessageByDialog(this, "网络不通");
            return;
        }

    //local variable to use in inner class.
    	final Activity self = this; 
        AsyncTask<Object, Void, BoolActionInfo> at = new AsyncTask<Object, Void, BoolActionInfo>() {
            @Override
            protected void onPreExecute() {
                setMofifyButtonsEnableState(false);
                showProgressDialog();
            }
            @Override
            protected BoolActionInfo doInBackground(Object... params) {
            	return changeJobAvailableState_sync(jobId, isAvailableOld);
            }//doInBackground
            @Override
            protected void onPostExecute(BoolActionInfo result) {
                setMofifyButtonsEnableState(true);
                closeProgressDialog();
            //~~do refresh/clean ui, and send message according to the result.
                Tool.myAssert(result != null, "should result!=null");
                if(result.succeeded){
                    // Like the other edit paths, this rewrites mTaskMapListJsonStr with the new
                    // IsAvailable value.
                    refreshWhenSuccess_ChangeJobAvailableState(jobId, isAvailableOld);

                //not finish
                    UtilUI.showMessageDialogAndFinish(self, result.message, result.messageId, false);
                }else{
                    showActionErrResult(result);
                }
            }//onPostExecute
        
            @Override
            protected void onCancelled() {
                setMofifyButtonsEnableState(true);
                closeProgressDialog();
                
                super.onCancelled();
            }
        };//AsyncTask
        at.execute();
    }//changeJobAvailableState
    
	/**
	 * Called from doInBackground, so like deleteJob_sync it runs off the UI thread.
	 */
	BoolActionInfo changeJobAvailableState_sync(final long jobId, final int isAvailableOld){
		return UtilUISupport3.changeJobAvailableState(this, jobId, isAvailableOld);
    }
    /**
     * The new value is derived from isAvailableOld, the value that was sent to the server, and is
     * not re-read from the map.
     */
    void refreshWhenSuccess_ChangeJobAvailableState(final long jobId, final int isAvailableOld){
		final String idkey = "MgIdLong";
		
    	final int idxDealJob = Tool.indexOf(mTaskMapList, idkey, jobId);
    	Tool.myAssert(idxDealJob>=0, "should idxDealJob>=0");
    	
    	final Map<String, Object> mapJob = mTaskMapList.get(idxDealJob);
    	final String key = "IsAvailable";
    	mapJob.put(key, Util2.getOppositeValueForFieldBool(isAvailableOld));
    	mTaskMapListJsonStr = Util2.CollectionToJSONArray(mTaskMapList).toString();
    	
    	mListAdapter.notifyDataSetChanged();
    }
}
