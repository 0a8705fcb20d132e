/*
 * Lists Baidu offline-map cities in an expandable list and lets the user download, update or
 * delete them one at a time or all at once. onCreate loads the per-city download state into
 * updateInfos, indexes it by city id in updateInfoMap, loads the city list, tries an import when
 * nothing is downloaded yet, and only then builds the adapter. CityListAdapter draws each row from
 * searchRecords plus the matching updateInfoMap entry, and its row listeners call MKOfflineMap
 * directly. Progress comes back through OfflineMapListener, which refreshes updateInfoMap and
 * redraws the list.
 */
package com.galriro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityOfflineMapBd extends Activity {
	static final String TAG = ActivityOfflineMapBd.class.getSimpleName();
	static final String ACTION_EXPAND_COLLAPSE = "expandCollapse";
	static final String ACTION_DOWN = "down";
	static final String ACTION_UPDATE = "update";
	static final String ACTION_DELETE = "delete";
	
	/**
	 * Owned by this activity: created and initialized in onCreate and destroyed in onDestroy.
	 */
	private MKOfflineMap offlineMap = null;
	ExpandableListView expandableListView = null;
	CityListAdapter adapter = null;

	/**
	 * Download state for cities already started or finished; loadUpdateInfos replaces a null
	 * result with an empty list.
	 */
	private ArrayList<MKOLUpdateElement> updateInfos = null;
	/**
	 * Top-level cities, each of which may carry childCities that the adapter shows as list
	 * children.
	 */
	private ArrayList<MKOLSearchRecord> searchRecords = null;
	/**
	 * Keyed by cityID as a string, so a city with cityID 42 is stored under "42"; rows look up
	 * their state here.
	 */
	HashMap<String, MKOLUpdateElement> updateInfoMap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityHelper.initWindow(this);
		setContentView(R.layout.activity_offline_map);
		
		expandableListView = (ExpandableListView)findViewById(R.id.expandableListView1);
		initViews();
		
		offlineMap = new MKOfflineMap();
		// Every query below runs after init, which registers the listener that receives progress
		// callbacks.
		offlineMap.init(new OfflineMapListener());
		
		// Must run before importOfflineData, which reads updateInfos to decide whether an import
		// is needed.
		loadUpdateInfos();
		loadCityList();
		importOfflineData();
		
		// The adapter is set last so that its first draw sees the loaded lists and map.
		adapter = new CityListAdapter();
		expandableListView.setAdapter(adapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
	}

	@Override
	protected void onDestroy() {
		offlineMap.destroy();
		super.onDestroy();
	}
	
	void initViews() {
		
	}

	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			finish();
			break;
		case R.id.btnNote:
			showHelp();
			break;
		case R.id.btnAllDown:
			downloadAll();
			break;
		case R.id.btnAllDelete:
			deleteAll();
			break;
		}
	}
	
	void loadCityList() {
		// A null list from the SDK becomes an empty one, so the adapter and the bulk actions can
		// loop over it without null checks.
		searchRecords = offlineMap.getOfflineCityList();
		if (null == searchRecords)
			searchRecords = new ArrayList<MKOLSearchRecord>();
		
		for (int i=0; i<searchRecords.size(); i++) {
			String message = String.format("ListCity %d: %s", i, MapUtils.describeRecord(searchRecords.get(i),0));
			Log.d(TAG, message);
		}		
	}
	
	void loadUpdateInfos() {
		// check updateInfos from downloaded city offline map
		updateInfos = offlineMap.getAllUpdateInfo();
		if (updateInfos == null)
			updateInfos = new ArrayList<MKOLUpdateElement>();
		
		// pack into a hash
		buildUpdateInfoMap();	
	}
	
	/**
	 * Rebuilds the map from scratch each time; if two entries share a cityID, the later one wins.
	 */
	void buildUpdateInfoMap() {
		MKOLUpdateElement updateInfo;
		
		updateInfoMap = new HashMap<String, MKOLUpdateElement>();
		for (int i=0; i<updateInfos.size(); i++) {
			updateInfo = updateInfos.get(i);
			updateInfoMap.put(""+updateInfo.cityID, updateInfo);
		}		
	}

	void startUnfinished() {
		MKOLUpdateElement updateInfo;
		for (int i=0; i<updateInfos.size(); i++) {
			updateInfo = updateInfos.get(i);
			// Resumes every city whose download ratio is below 100, that is, any city not fully
			// downloaded.
			if (updateInfo.ratio < 100) {
				offlineMap.start(updateInfo.cityID);
			}
		}		
	}
	
	/**
	 * Import runs only when no downloaded city data is known yet; updateInfos and updateInfoMap
	 * are reloaded after it, so the messages and rows show the imported cities.
	 */
	void importOfflineData() {
		if (updateInfos.size() > 0)
			return;
		
		boolean isToastMsg = true;
		String msg = "";
		int rst = offlineMap.importOfflineData();
		loadUpdateInfos();
		// The outcome picks the message. rst 0 with no cities reports failure. rst 0 with cities
		// present means the data was already there, so it is only logged and not toasted. Any
		// other rst reports success with rst and the city count.
		if ((0 == rst) && (0 == updateInfos.size())) {
			msg = getResources().getString(R.string.importOfflineMap_fail);
		}
		else if ((0 == rst) && (updateInfos.size() > 0)) {
			isToastMsg = false;
			msg = ResUtils.getString(this,R.string.importOfflineMap_already, updateInfos.size());
		}
		else {
			msg = ResUtils.getString(this,R.string.importOfflineMap_success, rst, updateInfos.size());
		}
		Log.d(TAG, msg);

		if (isToastMsg)
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		
		MKOLUpdateElement updateInfo;
		for (int i=0; i<updateInfos.size(); i++) {
			updateInfo = updateInfos.get(i);
			String message = String.format("OfflineMap %d: %s", i, MapUtils.describeUpdateInfo(updateInfo));
			Log.d(TAG, message);
		}		
	}
	
	/**
	 * Integer division truncates below 1 MB: 512000 gives "500K" and 1500 gives "1K". 3145728
	 * gives "3.0M".
	 */
	public static String formatSize(int uSize) {
		if (uSize < (1024*1024)) {
			return String.format("%dK", uSize/1024);
		}
		else {
			return String.format("%.1fM", uSize/(1024*1024.0));
		}
	}
	
	/**
	 * Starts only the top-level records, not their childCities. Progress then arrives through
	 * OfflineMapListener rather than through a refresh here.
	 */
	void downloadAll() {
		MKOLSearchRecord record;
		for (int i=0; i<searchRecords.size(); i++) {
			record = searchRecords.get(i);
			offlineMap.start(record.cityID);
		}
	}
	
	void deleteAll() {
		MKOLSearchRecord record;
		for (int i=0; i<searchRecords.size(); i++) {
			record = searchRecords.get(i);
			offlineMap.remove(record.cityID);
		}		
		// Reloads the state after removal so that deleted cities lose their entries and their rows
		// drop the percent and the extra buttons.
		loadUpdateInfos();
		adapter.notifyDataSetChanged();
	}
	
	class OfflineMapListener implements MKOfflineMapListener {
		@Override
		public void onGetOfflineMapState(int type, int state) {
			// For download and version updates, state is used as a city id: that city's entry in
			// updateInfoMap is replaced and the list redrawn, while updateInfos stays unchanged.
			// TYPE_NEW_OFFLINE instead reloads both the list and the map from the SDK.
			switch (type) {
			case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
				MKOLUpdateElement updateInfo = offlineMap.getUpdateInfo(state);
				updateInfoMap.put(""+updateInfo.cityID, updateInfo);
				adapter.notifyDataSetChanged();
				
				Log.d(TAG, "onGetOfflineMapState TYPE_DOWNLOAD_UPDATE UpdateInfo:"+MapUtils.describeUpdateInfo(updateInfo));
			}
				break;
			case MKOfflineMap.TYPE_NEW_OFFLINE: {
				loadUpdateInfos();
				adapter.notifyDataSetChanged();

				Log.d(TAG, "onGetOfflineMapState TYPE_NEW_OFFLINE state as num:"+state);
			}
				break;
			case MKOfflineMap.TYPE_VER_UPDATE: {
				MKOLUpdateElement updateInfo = offlineMap.getUpdateInfo(state);
				updateInfoMap.put(""+updateInfo.cityID, updateInfo);
				adapter.notifyDataSetChanged();
				Log.d(TAG, "onGetOfflineMapState TYPE_VER_UPDATE UpdateInfo:"+MapUtils.describeUpdateInfo(updateInfo));
			}
				break;
			}
		}
	}
	
	void showHelp() {
		String text = this.getResources().getString(R.string.help_offline_map_bd);
		Intent intent = new Intent(this, ActivityShowText.class);
		intent.putExtra("text", text);				
		this.startActivity(intent);
	}

	class CityListAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return getChildRecord(groupPosition, childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are cityIDs, which hasStableIds promises stay with the same row.
			return getChildRecord(groupPosition, childPosition).cityID;
		}


		@Override
		public int getChildrenCount(int groupPosition) {
			MKOLSearchRecord record;
			
			record = searchRecords.get(groupPosition);
			// A record with null childCities shows as a group with no children.
			if (record.childCities == null)
				return 0;
			else
				return record.childCities.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return getGroupRecord(groupPosition);
		}

		@Override
		public int getGroupCount() {
			if (searchRecords != null)
				return searchRecords.size();
			else
				return 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return getGroupRecord(groupPosition).cityID;
		}
		
		public MKOLSearchRecord getGroupRecord(int groupPosition) {
			return searchRecords.get(groupPosition);
		}

		public MKOLSearchRecord getChildRecord(int groupPosition, int childPosition) {
			MKOLSearchRecord record;
			record = getGroupRecord(groupPosition);
			// childPosition must lie within childCities; getChildrenCount bounds the positions the
			// list asks for.
			return record.childCities.get(childPosition);
		}
		
		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.row_offlinemap, parent,
						false);
			}

			// A childPosition of -1 marks a group row for bindRow and for the row listeners.
			this.bindRow(convertView, groupPosition, -1);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.row_offlinemap, parent,
						false);
			}

			this.bindRow(convertView, groupPosition, childPosition);
			return convertView;
		}
		
		/**
		 * Fills a new or recycled row: the title text, which of the three buttons show, and the
		 * action each button carries.
		 */
		private void bindRow(View convertView, int groupPosition, int childPosition) {
			TextView textTitle = (TextView)convertView.findViewById(R.id.textView1);
			Button btnDown = (Button)convertView.findViewById(R.id.btnDown);
			Button btnUpdate = (Button)convertView.findViewById(R.id.btnUpdate);
			Button btnDelete = (Button)convertView.findViewById(R.id.btnDelete);
			
			MKOLSearchRecord record;
			if (childPosition == -1)
				record = this.getGroupRecord(groupPosition);
			else
				record = this.getChildRecord(groupPosition, childPosition);
			
			String sTitle = "";
			if (childPosition >= 0)
				sTitle = sTitle + "    ";
			// For example, a child row for a 512000-byte city reads "    name, 500K", and once its
			// known state is at 40% it gains ", 40%".
			sTitle = sTitle + record.cityName+", "+ActivityOfflineMapBd.formatSize(record.size);

			// 存在下载任务或已完成
			MKOLUpdateElement updateInfo = updateInfoMap.get(""+record.cityID); 					
			// A city with known state always shows Delete and its percent, shows Update only when
			// the SDK flags an update, and hides Download only once ratio reaches 100. A city with
			// no state shows Download only, plus Delete on group rows.
			if (updateInfo != null) {
				if (updateInfo.update) {
					btnUpdate.setVisibility(View.VISIBLE);
					if (updateInfo.ratio == 100)
						btnDown.setVisibility(View.GONE);
					else
						btnDown.setVisibility(View.VISIBLE);
				}
				else {
					btnUpdate.setVisibility(View.GONE);
					if (updateInfo.ratio == 100)
						btnDown.setVisibility(View.GONE);
					else
						btnDown.setVisibility(View.VISIBLE);
				}
				
				btnDelete.setVisibility(View.VISIBLE);
				sTitle = sTitle+", "+updateInfo.ratio+"%";
			}
			else {
				btnDown.setVisibility(View.VISIBLE);
				btnUpdate.setVisibility(View.GONE);
				if (childPosition >= 0)
					btnDelete.setVisibility(View.GONE);
				else
					btnDelete.setVisibility(View.VISIBLE);
			}

			textTitle.setText(sTitle);

			// Each view keeps one listener in its tag, created on first bind and rebound on every
			// bind, so a recycled row acts on the position it now shows and not on the one it was
			// made for.
			RowClickListener listener;
			listener = (RowClickListener)textTitle.getTag();
			if (listener == null) {
				listener = new RowClickListener();
				textTitle.setOnClickListener(listener);
				textTitle.setTag(listener);
			}
			listener.bind(groupPosition, childPosition, ACTION_EXPAND_COLLAPSE);

			listener = (RowClickListener)btnDown.getTag();
			if (listener == null) {
				listener = new RowClickListener();
				btnDown.setOnClickListener(listener);
				btnDown.setTag(listener);
			}
			listener.bind(groupPosition, childPosition, ACTION_DOWN);
			
			listener = (RowClickListener)btnUpdate.getTag();
			if (listener == null) {
				listener = new RowClickListener();
				btnUpdate.setOnClickListener(listener);
				btnUpdate.setTag(listener);
			}
			listener.bind(groupPosition, childPosition, ACTION_UPDATE);
			
			listener = (RowClickListener)btnDelete.getTag();
			if (listener == null) {
				listener = new RowClickListener();
				btnDelete.setOnClickListener(listener);
				btnDelete.setTag(listener);
			}
			listener.bind(groupPosition, childPosition, ACTION_DELETE);
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		class RowClickListener extends RowClickBase {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "OnRowButtonClickListener onClick "+ this.groupPosition+","+childPosition+
						" type="+type);
				
				// Resolves the record from the stored positions the same way bindRow does. Delete
				// reloads the state and redraws at once, while Download and Update rely on
				// OfflineMapListener callbacks to refresh the row.
				MKOLSearchRecord record;
				if (childPosition == -1)
					record = getGroupRecord(groupPosition);
				else
					record = getChildRecord(groupPosition, childPosition);
				
				if (ACTION_DELETE.equals(type)) {
					offlineMap.remove(record.cityID);
					loadUpdateInfos();
					adapter.notifyDataSetChanged();
				}
				else if (ACTION_DOWN.equals(type)) {
					offlineMap.start(record.cityID);
				}
				else if (ACTION_UPDATE.equals(type)) {
					// Update removes the city's data and then starts a fresh download of it.
					offlineMap.remove(record.cityID);
					offlineMap.start(record.cityID);
				}
				else if (ACTION_EXPAND_COLLAPSE.equals(type) && (childPosition == -1)) {
					if (expandableListView.isGroupExpanded(groupPosition))
						expandableListView.collapseGroup(groupPosition);
					else
						expandableListView.expandGroup(groupPosition);
				}
			}
			
		}
		
	}
	
}
