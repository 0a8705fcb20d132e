/*
 * Shows the cached job rows as a list ordered by distance from a center point passed in the
 * launching intent. onCreate takes the rows from the Global3 cache under "OddTask" and measures
 * each row's distance from that center. It then sorts a separate list of index and distance
 * entries, so getView and both click listeners turn a list position into an original row through
 * that sorted list. A row's button returns its coordinates to the caller as a new map center.
 * Tapping the row opens ActivityJob read-only, and some of that activity's result codes are passed
 * back up.
 */
package com.galriro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavel.liban.ActivityShowText;
import com.sollavel.liban.ClassesAn;
import com.sollavel.liban.Util2;
import com.sollavel.liban.UtilAd;
import com.sollavel.liban.UtilGeo;
import com.sollavel.liban.UtilStat;
import com.sollavel.liban.UtilUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import selveLor.Tool;

// 工作大厅显示大的列表视图
public class ActivityJobList extends Activity  {

	static final String LogTag = ActivityJobList.class.getSimpleName();
	
	ListView 	listView1;
	TextView	tvRowCnt;
	EditText 	etDebugMsg;
	Object		adView 		= null;
	
	/**
	 * Comes from the shared cache and is only read here, never sorted. It stays null when the
	 * cache is empty, and then the count shows 0.
	 */
	ArrayList<HashMap<String, Object>> hmRowList = null;
	
	/**
	 * Read from the intent extras, where Bundle.getDouble gives 0.0 for a missing key. Every
	 * distance is measured from this point.
	 */
	double		m_centerLat;
	double		m_centerLng;
	
	// 保存的是到中心点的距离，及其在 hmRowList 中的位置
	ArrayList<HashMap<String, Object>> m_distAndIdxDictAry = new ArrayList<HashMap<String, Object>>();
	
	
	/**
	 * initHandlers must run after setContentView and before tvRowCnt is used, or the view fields
	 * are still null. The adapter is set last, so it only ever sees the fully sorted index list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilUI.setActivityAboutFullScreen(this);  // 全屏 并 不 显示 程序 标题条
		setContentView(R.layout.activity_job_list);
		adView = UtilAd.showHideAdBanner(this);
		initHandlers();

		HashMap<String, Object> hmSquareData;
		hmSquareData = Global3.SmallSquareDataJob_AsInMemCache;
		if(hmSquareData != null){
			// Unchecked cast. If the key is absent, hmRowList stays null.
			hmRowList = (ArrayList<HashMap<String, Object>>)hmSquareData.get("OddTask");
		}
		
		Intent intent 	= this.getIntent();
		m_centerLat	= intent.getExtras().getDouble("centerLat");
		m_centerLng	= intent.getExtras().getDouble("centerLon");
		
    	int rowCnt = hmRowList == null ? 0 : hmRowList.size();
    	tvRowCnt.setText(""+rowCnt + "个");
		
		// 按距离排序
		if(hmRowList != null && hmRowList.size() > 0){

			// Builds one entry per row and keeps the row's original index, which leaves hmRowList
			// in its original order.
			for(int idx = 0; idx < hmRowList.size(); idx ++){
				HashMap<String, Object> rowData = hmRowList.get(idx);

				HashMap<String, Object> distAndIdxDict = new HashMap<String, Object>();
				distAndIdxDict.put("index", idx);
				distAndIdxDict.put("distance", UtilGeo.calculateDistance_bd(m_centerLat, m_centerLng, (Double)(rowData.get("Latitude")), (Double)rowData.get("Longitude")));
				m_distAndIdxDictAry.add(distAndIdxDict); 
			}
			
			// Sorts ascending by distance. Collections.sort is stable, so with distances 300, 120,
			// 300 for rows 0, 1, 2 the order becomes 1, 0, 2.
			Collections.sort(m_distAndIdxDictAry, new Comparator<HashMap<String, Object>>(){
				public int compare(HashMap<String, Object> dict1, HashMap<String, Object> dict2) {
		    		int ret = 0;
		    		// Compares explicitly instead of subtracting, so the sign is always -1, 0 or
		    		// 1.
		    		int d1 = (Integer)dict1.get("distance"), d2 = (Integer)dict2.get("distance");
		    		if(d1 < d2)
		    			ret = -1;
		    		else if(d1 > d2)
		    			ret = 1;
					return ret;
				}});
		}
		listView1.setAdapter(new ListAdapterJob());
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
		// The ad banner is released before the activity itself is torn down.
		UtilAd.destroyAdBanner(this, adView);
		super.onDestroy();
	}
	
	void initHandlers(){
		listView1  = (ListView)findViewById(R.id.listView1);
		tvRowCnt   = (TextView)findViewById(R.id.tvRowCnt);
		etDebugMsg = (EditText)findViewById(R.id.etDebugMsg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(LogTag, "onActivityResult enter"); 
		super.onActivityResult(requestCode, resultCode, data);
		// When a child reports that the app is finishing, this screen returns the same code and
		// closes too, so a stack of screens unwinds one after another.
		if(resultCode == Const3.IntentResultCode_AppFinish){
			Intent dataIntent = new Intent();
			setResult(Const3.IntentResultCode_AppFinish, dataIntent);
			finish();
		}else{
			switch(requestCode){
				// Matches the request code used by OnClickListenerForShowJob. The four listed
				// result codes are each passed up unchanged with an empty intent, and any other
				// code leaves the list open.
				case 2010:{		
					switch(resultCode){
						case 12010:{
							Intent dataIntent = new Intent();
							setResult(resultCode, dataIntent);
							finish();
							break;
						}
						case 12011:{
							Intent dataIntent = new Intent();
							setResult(resultCode, dataIntent);
							finish();
							break;
						}
						case 12012:{
							Intent dataIntent = new Intent();
							setResult(resultCode, dataIntent);
							finish();
							break;
						}
						case 12013:{
							Intent dataIntent = new Intent();
							setResult(resultCode, dataIntent);
							finish();
							break;
						}
					}
					break;
				}
			}
			// Logged only on the branch where the app is not finishing.
			Log.d(LogTag, "onActivityResult exit"); 
		}
	}

	/**
	 * Dispatches by view id; ids other than the two listed are ignored.
	 */
	public void onBtnClick(View view) {
		switch(view.getId()){
			case R.id.btnCancel	: // 取消
				finish();
				break;
			case R.id.btnNote	: // 注
				showNote();
				break;
			default:
		}
	}
	
	// 注
	void showNote(){
		// The help text is handed to ActivityShowText under the "text" extra key.
		String note = getResources().getString(R.string.help_job_list);
		Intent intent = new Intent(this, ActivityShowText.class);
		intent.putExtra("text", note);
		startActivity(intent);
	}
	
	// 列表行适配器类
	class ListAdapterJob extends BaseAdapter {
		public ListAdapterJob(){
		}
		
		public void notifyDataSetChanged(){
			super.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// Matches the size of m_distAndIdxDictAry once onCreate has filled it, since both have
			// one entry per row.
			return hmRowList == null ? 0 : hmRowList.size();
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return hmRowList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context ctx = ActivityJobList.this;
			
			if(convertView == null){
				// A view is inflated only when there is no recycled one. Recycled views keep their
				// listeners in their tags.
				convertView = getLayoutInflater().inflate(R.layout.row_job_big, null);
			}
			// Position is counted in sorted order, so it is mapped back to the original row. If
			// the sorted list is [{index:1},{index:0}], position 0 draws row 1.
			HashMap<String, Object> distAndIdxDict = m_distAndIdxDictAry.get(position);
			int	itemIdx			= (Integer)distAndIdxDict.get("index");
			HashMap<String, Object> 
			row = hmRowList.get(itemIdx);
			int	distance		= (Integer)distAndIdxDict.get("distance");
			
			Model3.MgOddTask mgJob = new Model3.MgOddTask();
			Tool.convertMapToStruct(row, mgJob);
			
        	TextView   
        			tvTitle			= (TextView)convertView.findViewById(R.id.tvTitle); 
        	TextView   
        			tvType			= (TextView)convertView.findViewById(R.id.tvType); 
        	TextView   
        			tvKeyword		= (TextView)convertView.findViewById(R.id.tvKeyword); 
        	TextView   
        			tvExpireTime	= (TextView)convertView.findViewById(R.id.tvExpireTime); 
        	TextView   
        			tvPriceType 	= (TextView)convertView.findViewById(R.id.tvPriceType); 
        	TextView   
        			tvTimeType 		= (TextView)convertView.findViewById(R.id.tvTimeType); 
        	TextView   
        			tvDistance 		= (TextView)convertView.findViewById(R.id.tvDistance);
        	Button
        			btnSetMapCenter	= (Button)convertView.findViewById(R.id.btnSetMapCenter); 
        	LinearLayout 				
        			llRow 			= (LinearLayout)convertView.findViewById(R.id.llRow); 
        	        	
    		tvTitle.setText(mgJob.Title);
    		tvType.setText(mgJob.Types);
    		tvKeyword.setText(mgJob.KeywordStr);
    		// ExpireTime is in seconds and is multiplied by 1000L to get milliseconds. The long
    		// literal keeps a value like 1,700,000,000 s from overflowing int.
    		tvExpireTime.setText(Util2.getDateFormatToMinute(ctx, mgJob.ExpireTime * 1000L)+ "过期");
    		String TimeType_Description;
    		// Value and description arrays run in parallel. A value that is not found is shown raw
    		// instead.
    		int idxForTimeType = Tool.indexOf(Const3.TimeType_values, mgJob.TimeType);
    		if(idxForTimeType >= 0){
    			TimeType_Description = Const3.TimeType_descrptions[idxForTimeType];
    		}else{
    			TimeType_Description = mgJob.TimeType;
    		}
    		tvTimeType.setText(TimeType_Description);
    		
    		String PriceType_Description;
    		int idxForPriceType = Tool.indexOf(Const3.PriceType_values, mgJob.PriceType);
    		if(idxForPriceType >= 0){
    			PriceType_Description = Const3.PriceType_descrptions[idxForPriceType];
    		}else{
    			// The concatenation turns the raw value into text for the fallback.
    			PriceType_Description = "" + mgJob.PriceType;
    		}
    		tvPriceType.setText(PriceType_Description);
    		// Shown as a bare number with no unit added.
    		tvDistance.setText(""+distance);
    		
    		// The listener is kept in the button's tag, so a recycled row reuses it and only
    		// updates the position. Skipping initInputData would make a recycled row act on its
    		// earlier position.
    		OnClickListenerForGoMapCenter BtnSetMapCenterOnClickListener = (OnClickListenerForGoMapCenter)btnSetMapCenter.getTag();
    		if(BtnSetMapCenterOnClickListener == null){
    			BtnSetMapCenterOnClickListener = new OnClickListenerForGoMapCenter();
    			BtnSetMapCenterOnClickListener.initInputData(position);
    			btnSetMapCenter.setOnClickListener(BtnSetMapCenterOnClickListener);
    			btnSetMapCenter.setTag(BtnSetMapCenterOnClickListener);
    		}else{
    			BtnSetMapCenterOnClickListener.initInputData(position);
    		}
    		
    		OnClickListenerForShowJob rowOnClickListener = (OnClickListenerForShowJob)llRow.getTag();
    		if(rowOnClickListener == null){
    			rowOnClickListener = new OnClickListenerForShowJob();
    			rowOnClickListener.initInputData(position);
    			llRow.setOnClickListener(rowOnClickListener);
    			llRow.setTag(rowOnClickListener);
    		}else{
    			rowOnClickListener.initInputData(position);
    		}
			
			return convertView;
		}

	}
	// 列表行响应：到地图中心
	class OnClickListenerForGoMapCenter extends ClassesAn.OnClickListenerInListItem
	{
		@Override
		public void onClick(View v) {
			// m_rowPos is the sorted position given to initInputData in getView, so it is turned
			// back into the original index here.
			int	itemIdx			= (Integer)m_distAndIdxDictAry.get(m_rowPos).get("index");
			HashMap<String, Object> 
			row = hmRowList.get(itemIdx);
			
			double location_lat = (Double)row.get("Latitude");
			double location_lng = (Double)row.get("Longitude");
			
			Intent dataIntent = new Intent();
			dataIntent.putExtra("Latitude", location_lat);
			dataIntent.putExtra("Longitude", location_lng);
			// Sends the row's coordinates back to the caller with the map-center result code and
			// closes the list.
			setResult(Const3.IntentResultCode_MapCenterSet, dataIntent);
			finish();
		}
	}
	// 列表行响应：进入 Job 界面查看此行信息
	class OnClickListenerForShowJob extends ClassesAn.OnClickListenerInListItem
	{
		@Override
		public void onClick(View v) {
			int itemIdx = (Integer)m_distAndIdxDictAry.get(m_rowPos).get("index");
			 
			HashMap<String, Object> row = hmRowList.get(itemIdx);
			
			// The row is handed over through a static Global3 field, not as an intent extra.
			Global3.ParamToActivity_HashMapJob = row;
			
			Intent intent = new Intent(ActivityJobList.this, ActivityJob.class);
			intent.putExtra("EditType", "read"); // read 只读
			// Request code 2010 is the one onActivityResult checks before forwarding the job
			// screen's result codes.
			startActivityForResult(intent, 2010);
		}
	}
}
