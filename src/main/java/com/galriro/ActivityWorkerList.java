/*
 * Lists the workers held in the in-memory square cache, ordered from nearest to farthest from a
 * center point passed in the launching intent. onCreate computes each row's distance into
 * m_distAndIdxDictAry, a list of index-and-distance entries sorted by distance. ListAdapterWorker
 * and both click listeners reach rows through that list, so a list position follows sorted order
 * while hmRowList keeps cache order. Tapping a row opens ActivityWorker in read mode through a
 * shared global, under request code 2020. The map-center button returns that worker's coordinates
 * to the caller, and onActivityResult passes certain child results upward and closes.
 */
package com.galriro;

import android.app.Activity;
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

public class ActivityWorkerList extends Activity {
	
    static final String LogTag = ActivityWorkerList.class.getSimpleName();
    
    Object adView;
    
    TextView tvRowCnt;
    
    EditText etDebugMsg;
    
    ListView listView1;

	//数据取自内存cache（即SmallSquareDataWorker_AsInMemCache）
	ArrayList<HashMap<String, Object>> hmRowList=null;
	
    double m_centerLat;
    double m_centerLng;

    /**
     * One entry per cached row, with the row's original index under index and its distance from
     * the center under distance; it is filled and sorted only in onCreate.
     */
    ArrayList<HashMap<String, Object>> m_distAndIdxDictAry=new ArrayList<HashMap<String,Object>>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        UtilUI.setActivityAboutFullScreen(this);
        
        setContentView(R.layout.activity_worker_list);
        
        adView=UtilAd.showHideAdBanner(this);


		initHandlers();
		
		// The cache may be null and the Worker entry is cast without a check; a null list gives a
		// count of zero everywhere below.
		HashMap<String, Object> hmSquareData = Global3.SmallSquareDataWorker_AsInMemCache;
		if (hmSquareData!=null) {
			hmRowList = (ArrayList<HashMap<String, Object>>)hmSquareData.get("Worker");
		}
        
        Intent intent = getIntent();
        // The launching intent must carry centerLat and centerLon extras; getExtras() is used
        // without a null check.
        m_centerLat= intent.getExtras().getDouble("centerLat");
        m_centerLng= intent.getExtras().getDouble("centerLon");
		
		int rowCnt = hmRowList==null?0:hmRowList.size();
		tvRowCnt.setText(rowCnt + "个");
        
    	// Entries are built only when rows exist, so for a missing or empty list
    	// m_distAndIdxDictAry stays empty, matching getCount.
    	if (hmRowList!=null && hmRowList.size()>0) {
    		
    		for (int i=0;i < hmRowList.size();i++){
    			
    			HashMap<String, Object> row= hmRowList.get(i);
    			
    			HashMap<String, Object> distAndIdxDict = new HashMap<String, Object>();
    			
    			distAndIdxDict.put("index", i);
    			// Latitude and Longitude are cast to Double, so rows must hold them as Double
    			// values.
    			distAndIdxDict.put("distance", UtilGeo.calculateDistance_bd(m_centerLat, m_centerLng, 
    					(Double)row.get("Latitude"), (Double)row.get("Longitude")));
    			
    			m_distAndIdxDictAry.add(distAndIdxDict);
    		}
	   		    	
	   		  // 按距离从近到远排序
	   		  class DisComp implements Comparator<HashMap<String, Object>> {
	      		    public int compare(HashMap<String, Object> distAndIdxDict1, HashMap<String, Object> distAndIdxDict2) {
	      		        int ret=0;
	      		        
	      		      // Each distance is cast back to int, so it must be stored as an Integer. The
	      		      // order is ascending: 300 against 120 returns 1, so the 120 entry comes
	      		      // first, and equal distances return 0.
	      		      int d1=(int) distAndIdxDict1.get("distance");
	      		      int d2=(int) distAndIdxDict2.get("distance");
	      		      
	      		        if (d1 < d2) {
	      		            ret= -1;
	      		        }
	      		        else if (d1  > d2) {
	      		            ret= 1;
	      		        }
	      		        
	      		        return ret;
	      		    }		    	 
	      		    
	   		    }
    		
    		 // Collections.sort is stable, so workers at equal distance keep their cache order.
    		 Collections.sort(m_distAndIdxDictAry, new DisComp());
    	}
		
		listView1.setAdapter(new ListAdapterWorker());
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
        UtilAd.destroyAdBanner(this, adView);
        
        super.onDestroy();
    }    

    void initHandlers() {
    	listView1 = (ListView) findViewById(R.id.listView1);
        
    	tvRowCnt = (TextView) findViewById(R.id.tvRowCnt);
    	
    	etDebugMsg= (EditText) findViewById(R.id.etDebugMsg);
    }
    
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    Log.d(LogTag, "onActivityResult enter");
	    
		super.onActivityResult(requestCode, resultCode, data);
		
		// A child that ends with IntentResultCode_AppFinish makes this screen pass the same code
		// up and finish, whatever the request code.
		if (resultCode==Const3.IntentResultCode_AppFinish) {
			
			Intent dataIntent = new Intent();
	        setResult(Const3.IntentResultCode_AppFinish, dataIntent);
	        finish();
			
		} else {

		// Only request code 2020, used when opening ActivityWorker, is handled. Results 12020 to
		// 12023 are passed back unchanged with an empty intent and this list closes; any other
		// result keeps the list open.
		switch (requestCode) {
		case 2020:
			switch (resultCode) {
			case 12020:
				{
					Intent dataIntent = new Intent();
			        setResult(resultCode, dataIntent);
			        finish();
				}
				break;
			case 12021:
				{
					Intent dataIntent = new Intent();
			        setResult(resultCode, dataIntent);
			        finish();
				}
				break;
			case 12022:
				{
					Intent dataIntent = new Intent();
			        setResult(resultCode, dataIntent);
			        finish();
				}
				break;
			case 12023:
				{
					Intent dataIntent = new Intent();
			        setResult(resultCode, dataIntent);
			        finish();
				}
				break;
			}
			break;
		}
		
        Log.d(LogTag, "onActivityResult exit");
		
		}
    }
        
    /**
     * Shared click handler for Cancel and Note, chosen by view id; other ids do nothing.
     */
    public void onBtnClick(View v) {
        int id=v.getId();
        
        switch (id) {
        case R.id.btnCancel:
            finish();
            break;
        case R.id.btnNote:
            showNote();
        	break;
        }
    }

	/**
	 * getCount uses hmRowList's size, which equals the number of sorted entries because onCreate
	 * adds one per row.
	 */
	class ListAdapterWorker extends BaseAdapter {

		public ListAdapterWorker() {
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			
		}

		@Override
		public int getCount() {
			return hmRowList==null ? 0:hmRowList.size();
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return hmRowList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given, otherwise inflates row_worker_big without a parent. The
		 * worker shown is found through the sorted entry at this position, then copied into a
		 * Model3.MgWorker by Tool.convertMapToStruct.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.row_worker_big, null);
			}

			HashMap<String, Object> distAndIdxDict = m_distAndIdxDictAry.get(position);
			int itemIdx= (int) distAndIdxDict.get("index");
			HashMap<String, Object> row1 = hmRowList.get(itemIdx);
			
			int dist =(int) distAndIdxDict.get("distance");
			
			Model3.MgWorker mgWorker= new Model3.MgWorker();
			
			Tool.convertMapToStruct(row1, mgWorker);
			
			TextView tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
			TextView tvType = (TextView) convertView.findViewById(R.id.tvType);
			TextView tvKeyword = (TextView) convertView.findViewById(R.id.tvKeyword);
			TextView tvIsAvailableState = (TextView) convertView.findViewById(R.id.tvIsAvailableState);
			TextView tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
			
			Button btnSetMapCenter = (Button) convertView.findViewById(R.id.btnSetMapCenter);
			
			LinearLayout llRow = (LinearLayout) convertView.findViewById(R.id.llRow);
			
			{
				tvNickName.setText(mgWorker.NickName);
				
				tvType.setText(mgWorker.Types);
				tvKeyword.setText(mgWorker.KeywordStr);
				
				String sIsAvailableState="";
				if (Util2.getBoolFromFieldBool(mgWorker.IsAvailable)) {
					sIsAvailableState="有空";
				}
				else {
					sIsAvailableState="没空";
				}
				tvIsAvailableState.setText(sIsAvailableState);
				
				tvDistance.setText(dist+"");
				
				{
					// Listeners live in view tags, so a recycled row keeps its listener and only
					// its position is updated through initInputData. The row click below follows
					// the same pattern.
					OnClickListenerForGoMapCenter btnSetMapCenterOnClickListener= (OnClickListenerForGoMapCenter)btnSetMapCenter.getTag();
					if (btnSetMapCenterOnClickListener==null) {
						btnSetMapCenterOnClickListener= new OnClickListenerForGoMapCenter();

						btnSetMapCenterOnClickListener.initInputData(position);
						
						btnSetMapCenter.setOnClickListener(btnSetMapCenterOnClickListener);
						btnSetMapCenter.setTag(btnSetMapCenterOnClickListener);
					}
					else {
						btnSetMapCenterOnClickListener.initInputData(position);
					}	
				}

				{
					OnClickListenerForShowWorker rowOnClickListener= (OnClickListenerForShowWorker)llRow.getTag();
					if (rowOnClickListener==null) {
						rowOnClickListener= new OnClickListenerForShowWorker();

						rowOnClickListener.initInputData(position);
						
						llRow.setOnClickListener(rowOnClickListener);
						llRow.setTag(rowOnClickListener);
					}
					else {
						rowOnClickListener.initInputData(position);
					}	
				}
			}

			
			return convertView;
		}
	}
    
	/**
	 * Returns the chosen worker's Latitude and Longitude with IntentResultCode_MapCenterSet and
	 * closes the list; m_rowPos is a list position, so it goes through m_distAndIdxDictAry to
	 * reach the cached row.
	 */
	class OnClickListenerForGoMapCenter
		extends ClassesAn.OnClickListenerInListItem {
        
		@Override
        public void onClick(View v) {
            int itemIdx= (int) m_distAndIdxDictAry.get(m_rowPos).get("index");
            
            HashMap<String, Object> row= hmRowList.get(itemIdx);
            
            // The casts to double require the row to hold Double values.
            double location_lat=  (double)row.get("Latitude");
            double location_lng=  (double)row.get("Longitude");
            
            Intent dataIntent = new Intent();
            dataIntent.putExtra("Latitude", location_lat);
            dataIntent.putExtra("Longitude", location_lng);
            setResult(Const3.IntentResultCode_MapCenterSet, dataIntent);
            
            finish();
        }
	} 
	
	class OnClickListenerForShowWorker
		extends ClassesAn.OnClickListenerInListItem {
	
        @Override
        public void onClick(View v) {
			
			int itemIdx = (int) m_distAndIdxDictAry.get(m_rowPos).get("index");
			
			HashMap<String, Object> hmWorker = hmRowList.get(itemIdx);
			
			// The worker map is handed over through the Global3 field rather than the intent, and
			// must be set before ActivityWorker starts.
			Global3.ParamBetweenActivity_Worker=hmWorker;

			Intent intent = new Intent(ActivityWorkerList.this, ActivityWorker.class);
			intent.putExtra("EditType", "read");
			
			// Request code 2020 is the one onActivityResult checks to forward the detail screen's
			// results.
			startActivityForResult(intent,
				2020
			);
    	}
	}

    /**
     * Opens ActivityShowText with the worker list help string under the text extra.
     */
    void showNote() {
        String note = getResources().getString(R.string.help_worker_list);
        
        Intent intent = new Intent(this, ActivityShowText.class);
        intent.putExtra("text", note);
        startActivity(intent);
    }        
}
