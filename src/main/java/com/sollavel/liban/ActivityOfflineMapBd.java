/*
 * Shows every city that the offline map SDK supports as an expandable list, with per-row buttons
 * to download, update and delete each city's offline map. onCreate initialises MKOfflineMap with a
 * listener, loads update info, loads the supported-city list, tries an import when nothing is
 * stored locally, and only then attaches the adapter. The adapter reads mCitiesHaveOfflineMap for
 * rows and m_hmCityWithUpdateInfo for each row's progress and buttons. Button clicks and SDK state
 * callbacks change that shared state and then call notifyDataSetChanged.
 */
package com.sollavel.liban;

import android.app.Activity;
import android.content.Context;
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
import java.util.Locale;

public class ActivityOfflineMapBd extends Activity {
	static final String LogTag = ActivityOfflineMapBd.class.getSimpleName();
	Object adView;

	/**
	 * Created and initialised in onCreate and destroyed in onDestroy; every download, remove and
	 * query in this class goes through it.
	 */
	private MKOfflineMap mOffline = null;
	ExpandableListView expandableListView1 = null;
	CityExpandableListAdapter CityExpandableListAdapter1 = null;
	/**
	 * Holds the SDK's update records for cities that have local offline data; it is replaced by an
	 * empty list rather than left null, so size checks are safe.
	 */
	private ArrayList<MKOLUpdateElement> mMapOfflineList = null;
	/**
	 * Top-level records feed the list groups; each record's childCities feed that group's
	 * children.
	 */
	private ArrayList<MKOLSearchRecord> mCitiesHaveOfflineMap = null;
	/**
	 * Index of update records keyed by cityID as a decimal string, so rows look up their city's
	 * progress in constant time; a later put for the same city replaces the older record.
	 */
	HashMap<String, MKOLUpdateElement> m_hmCityWithUpdateInfo = null;

	/**
	 * Row actions stored in each row listener; onClick compares its action against these with
	 * equals.
	 */
	static final String ActionType_down = "down";
	static final String ActionType_update = "update";
	static final String ActionType_delete = "delete";
	static final String ActionType_expandCollapse = "expandCollapse";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilUI.setActivityAboutFullScreen(this);
		setContentView(R.layout.activity_offline_map_bd);
		adView = UtilAd.showHideAdBanner(this);

		expandableListView1 = (ExpandableListView) findViewById(R.id.expandableListView1);

		// 初始化事件处理
		initHandlers();

		// init must come before any query below, since the listener is how later progress reaches
		// the list.
		mOffline = new MKOfflineMap();
		mOffline.init(new MyMKOfflineMapListener());

		// This must run before doImportWhenNoOfflineMap, which reads mMapOfflineList's size and
		// needs it to be non-null.
		refreshCityUpdateInfo();
		getAllCitySupportOfflineMap();
		doImportWhenNoOfflineMap();

		// The adapter is attached last because its counts read mCitiesHaveOfflineMap, which is
		// filled above.
		CityExpandableListAdapter1 = new CityExpandableListAdapter();
		expandableListView1.setAdapter(CityExpandableListAdapter1);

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
		// The SDK instance is released before super.onDestroy, while the activity is still whole.
		mOffline.destroy();
		UtilAd.destroyAdBanner(this, adView);

		super.onDestroy();
	}

	/**
	 * 初始化事件处理
	 */
	void initHandlers() {
	}

	/**
	 * Dispatches on the clicked view's id; ids that match no branch are ignored.
	 */
	public void onBtnClick(View v) {
		UtilUI.hideKeyboard(this);

		int id = v.getId();

		if (id == R.id.btnCancel) {
			finish();
		} else if (id == R.id.btnNote) {
			showNote();
		} else if (id == R.id.btnAllDown) {
			// Download starts before the dialog is shown; progress then arrives through
			// MyMKOfflineMapListener.
			downloadAll();
			UtilUI.ShowMessageByDialog(
					this,
					"\u8bf7\u6ce8\u610f\u4e0b\u8f7d\u53ef\u80fd\u4f1a\u5f88\u6162\uff0c\u754c\u9762\u6709\u65f6\u53ef\u80fd\u6ca1\u6709\u53cd\u5e94\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85");
			UtilAd.createAdChaPingQq(this, null, false);
		} else if (id == R.id.btnAllDelete) {
			deleteAll();
		}
	}

	/**
	 * 获取所有有离线地图的城市
	 */
	void getAllCitySupportOfflineMap() {
		// A null result is turned into an empty list so the adapter and the bulk actions can
		// always call size.
		mCitiesHaveOfflineMap = mOffline.getOfflineCityList();// 返回支持离线地图的所有城市的信息：
		if (mCitiesHaveOfflineMap == null) {
			mCitiesHaveOfflineMap = new ArrayList<MKOLSearchRecord>();
		}
		for (int i = 0; i < mCitiesHaveOfflineMap.size(); i++) {
			MKOLSearchRecord r = mCitiesHaveOfflineMap.get(i);
			String msg = "ListCity " + i + ": "
					+ UtilBdmap.getDetail_MKOLSearchRecord(r, 0);
			Log.d(LogTag, msg);
		}
	}

	/**
	 * 刷新有更新的城市
	 */
	void refreshCityUpdateInfo() {
		// 获取所有有离线地图的城市数据，有更新
		mMapOfflineList = mOffline.getAllUpdateInfo();
		if (mMapOfflineList == null) {
			mMapOfflineList = new ArrayList<MKOLUpdateElement>();
		}
		// makeMap is rebuilt after each reload so the lookup map never holds records from an older
		// list.
		makeMap();
	}

	void makeMap() {
		// A fresh map is built each time, so cities whose data was removed drop out of the lookup.
		m_hmCityWithUpdateInfo = new HashMap<String, MKOLUpdateElement>();
		for (int i = 0; i < mMapOfflineList.size(); i++) {
			MKOLUpdateElement ue = mMapOfflineList.get(i);
			m_hmCityWithUpdateInfo.put(ue.cityID + "", ue);
		}
	}

	/**
	 * 重启未完成的下载更新
	 */
	void restartPausedUpdate() {
		for (int i = 0; i < mMapOfflineList.size(); i++) {
			MKOLUpdateElement ue = mMapOfflineList.get(i);
			// A ratio under 100 counts as unfinished; such cities are restarted, and complete ones
			// are left alone.
			if (ue.ratio < 100) {
				mOffline.start(ue.cityID);
			}
		}
	}

	/**
	 * 导入
	 */
	void doImportWhenNoOfflineMap() {
		// Import is tried only when no offline data is known yet; mMapOfflineList is reloaded
		// after the import, so the size checks below see the imported cities.
		if (mMapOfflineList.size() <= 0) {
			// The reload right after importing lets the checks below compare the import count with
			// what is now stored.
			int importCnt = mOffline.importOfflineData();
			refreshCityUpdateInfo();
			String msg1 = null;
			boolean shouldShowToast = false;
			// Three outcomes: nothing imported and nothing stored is a failure toast; nothing
			// imported but data already stored is only logged; otherwise the imported and total
			// counts are toasted, e.g. 2 imported of 5 stored.
			if (importCnt == 0 && mMapOfflineList.size() == 0) {
				msg1 = getResources().getString(R.string.importOfflineMap_fail);
				shouldShowToast = true;
			} else if (importCnt == 0 && mMapOfflineList.size() > 0) {
				msg1 = Util2.getStringFromIdWithParams(this,
						R.string.importOfflineMap_already, mMapOfflineList
								.size());
			} else {
				msg1 = Util2.getStringFromIdWithParams(this,
						R.string.importOfflineMap_success, importCnt,
						mMapOfflineList.size());
				shouldShowToast = true;
			}
			Log.d(LogTag, msg1);
			if (shouldShowToast) {
				Toast.makeText(this, msg1, Toast.LENGTH_LONG).show();
			}

			// Each stored record is logged for inspection; this does not change any state.
			for (int i = 0; i < mMapOfflineList.size(); i++) {
				MKOLUpdateElement element = mMapOfflineList.get(i);
				String msg2 = "OfflineMap " + i + ": "
						+ UtilBdmap.getDetail_MKOLUpdateElement(element);
				Log.d(LogTag, msg2);
			}
		}
	}

	/**
	 * 离线地图状态改变的监听类
	 */
	class MyMKOfflineMapListener implements MKOfflineMapListener {
		@Override
		public void onGetOfflineMapState(int type, int state) {
			// Each case refreshes the shared lookup and then redraws the list; any other type is
			// ignored.
			switch (type) {
			case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
				// For this type, state is passed to getUpdateInfo as a city id, and the returned
				// record replaces that city's entry so its row shows the new ratio.
				MKOLUpdateElement update = mOffline.getUpdateInfo(state);
				m_hmCityWithUpdateInfo.put(update.cityID + "", update);
				CityExpandableListAdapter1.notifyDataSetChanged();
				Log.d(LogTag,
						"onGetOfflineMapState TYPE_DOWNLOAD_UPDATE UpdateInfo:"
								+ UtilBdmap.getDetail_MKOLUpdateElement(update));
			}
				break;
			// A new offline package changes which cities have data, so the whole list and map are
			// reloaded instead of patching one entry.
			case MKOfflineMap.TYPE_NEW_OFFLINE:
				// 有新离线地图安装
				refreshCityUpdateInfo();
				CityExpandableListAdapter1.notifyDataSetChanged();
				Log.d(LogTag,
						"onGetOfflineMapState TYPE_NEW_OFFLINE state as num:"
								+ state);
				break;
			case MKOfflineMap.TYPE_VER_UPDATE:
				// 版本更新提示
				MKOLUpdateElement update = mOffline.getUpdateInfo(state);
				m_hmCityWithUpdateInfo.put(update.cityID + "", update);
				CityExpandableListAdapter1.notifyDataSetChanged();
				Log.d(LogTag,
						"onGetOfflineMapState TYPE_VER_UPDATE UpdateInfo:"
								+ UtilBdmap.getDetail_MKOLUpdateElement(update));
				break;
			}
		}
	}

	/**
	 * 格式化数据大小显示。当大于1M时，显示单位为M，否则为K
	 */
	public String formatDataSize(int dataSize) {
		Locale fmtLocale = Util2.getCurrentLocale(this);
		String sizeStr = null;
		// Below 1 MiB the size is whole kilobytes with integer division, e.g. 512000 gives 500K
		// and 1500 gives 1K; from 1 MiB up it is megabytes to one decimal, e.g. 3145728 gives
		// 3.0M.
		if (dataSize < 1024 * 1024) {
			sizeStr = String.format(fmtLocale, "%dK", dataSize / 1024);
		} else {
			sizeStr = String.format(fmtLocale, "%.1fM", (double) dataSize / (1024 * 1024));
		}
		return sizeStr;
	}

	/**
	 * 下载全部
	 */
	void downloadAll() {
		// Only top-level records are started; child cities inside a group are not visited here.
		for (int i = 0; i < mCitiesHaveOfflineMap.size(); i++) {
			MKOLSearchRecord r = mCitiesHaveOfflineMap.get(i);
			mOffline.start(r.cityID);
		}
	}

	/**
	 * 删除全部
	 */
	void deleteAll() {
		// Removes every top-level record, then reloads update info so rows lose their progress and
		// delete state.
		for (int i = 0; i < mCitiesHaveOfflineMap.size(); i++) {
			MKOLSearchRecord r = mCitiesHaveOfflineMap.get(i);
			mOffline.remove(r.cityID);
		}
		refreshCityUpdateInfo();
		CityExpandableListAdapter1.notifyDataSetChanged();
	}

	void showNote() {
		String note = getResources().getString(R.string.help_offline_map_bd);

		Intent intent1 = new Intent(this, ActivityShowText.class);
		// ActivityShowText reads this "text" extra in its onCreate.
		intent1.putExtra("text", note);
		this.startActivity(intent1);
	}

	class CityExpandableListAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// Group rows come straight from mCitiesHaveOfflineMap; a null list yields zero groups.
			return (mCitiesHaveOfflineMap != null) ? mCitiesHaveOfflineMap
					.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Groups with no childCities report zero children and cannot expand to anything.
			MKOLSearchRecord region = mCitiesHaveOfflineMap.get(groupPosition);
			return region.childCities == null ? 0 : region.childCities.size();
		}

		@Override
		public MKOLSearchRecord getGroup(int groupPosition) {
			return mCitiesHaveOfflineMap.get(groupPosition);
		}

		@Override
		public MKOLSearchRecord getChild(int groupPosition, int childPosition) {
			MKOLSearchRecord region = getGroup(groupPosition);
			return region.childCities.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			MKOLSearchRecord region = getGroup(groupPosition);
			return region.cityID;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			MKOLSearchRecord city = getChild(groupPosition, childPosition);
			return city.cityID;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			// Group and child rows share one layout, so a recycled view of either kind can be
			// reused; setViewContent tells them apart by position.
			if (convertView == null) {
				// 实例化自定义的布局文件
				convertView = getLayoutInflater().inflate(
						R.layout.row_offlinemap, parent, false);
			}
			// 设置内容
			setViewContent(convertView, groupPosition, -1);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// 实例化自定义的布局文件
				convertView = getLayoutInflater().inflate(
						R.layout.row_offlinemap, parent, false);
			}
			// 设置内容
			setViewContent(convertView, groupPosition, childPosition);
			return convertView;
		}

		private void setViewContent(View rowView, int groupPosition,
				int childPosition) {
			TextView textView1 = (TextView) rowView
					.findViewById(R.id.textView1);
			Button btnDown = (Button) rowView.findViewById(R.id.btnDown);
			Button btnUpdate = (Button) rowView.findViewById(R.id.btnUpdate);
			Button btnDelete = (Button) rowView.findViewById(R.id.btnDelete);

			MKOLSearchRecord r = null;
			// A childPosition of -1 marks a group row; getGroupView passes it and getChildView
			// never does.
			if (childPosition == -1) {
				r = this.getGroup(groupPosition);
			} else {
				r = this.getChild(groupPosition, childPosition);
			}

			String cityInfo = "";
			// Child rows are indented with four spaces so they read as nested under their group.
			if (childPosition >= 0) {
				cityInfo += "    ";
			}
			cityInfo += r.cityName + ", " + formatDataSize(r.size);

			MKOLUpdateElement u = m_hmCityWithUpdateInfo.get(r.cityID + "");
			// With update info, the update button follows u.update, the download button hides only
			// at 100 percent, delete is always shown and the ratio is appended, e.g. "City, 3.0M,
			// 45%".
			if (u != null) {
				if (u.update) {
					btnUpdate.setVisibility(View.VISIBLE);
					if (u.ratio == 100) {
						btnDown.setVisibility(View.GONE);
					} else {
						btnDown.setVisibility(View.VISIBLE);
					}
				} else {
					btnUpdate.setVisibility(View.GONE);
					if (u.ratio == 100) {
						btnDown.setVisibility(View.GONE);
					} else {
						btnDown.setVisibility(View.VISIBLE);
					}
				}
				btnDelete.setVisibility(View.VISIBLE);
				cityInfo += ", " + u.ratio + "%";
			} else {
				// With no local data only download is offered, except that group rows still get a
				// delete button.
				btnDown.setVisibility(View.VISIBLE);
				btnUpdate.setVisibility(View.GONE);
				if (childPosition >= 0) {
					// 省份下的各个城市就不显示删除按钮了
					btnDelete.setVisibility(View.GONE);
				} else {
					btnDelete.setVisibility(View.VISIBLE);
				}
			}

			textView1.setText(cityInfo);

			// Each view keeps its listener in its tag, so a recycled row reuses one listener per
			// view and only rebinds it to this row's position and action.
			OnRowButtonClickListener rowListener = (OnRowButtonClickListener) textView1
					.getTag();
			if (rowListener == null) {
				rowListener = new OnRowButtonClickListener();
				textView1.setOnClickListener(rowListener);
				textView1.setTag(rowListener);
			}
			rowListener
					.initInputData(groupPosition, childPosition, ActionType_expandCollapse);

			OnRowButtonClickListener downListener = (OnRowButtonClickListener) btnDown
					.getTag();
			if (downListener == null) {
				downListener = new OnRowButtonClickListener();
				btnDown.setOnClickListener(downListener);
				btnDown.setTag(downListener);
			}
			downListener.initInputData(groupPosition, childPosition, ActionType_down);

			OnRowButtonClickListener updateListener = (OnRowButtonClickListener) btnUpdate
					.getTag();
			if (updateListener == null) {
				updateListener = new OnRowButtonClickListener();
				btnUpdate.setOnClickListener(updateListener);
				btnUpdate.setTag(updateListener);
			}
			updateListener.initInputData(groupPosition, childPosition,
					ActionType_update);

			OnRowButtonClickListener deleteListener = (OnRowButtonClickListener) btnDelete
					.getTag();
			if (deleteListener == null) {
				deleteListener = new OnRowButtonClickListener();
				btnDelete.setOnClickListener(deleteListener);
				btnDelete.setTag(deleteListener);
			}
			deleteListener.initInputData(groupPosition, childPosition,
					ActionType_delete);
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * One instance serves each clickable view in a row; the action passed in at bind time
		 * picks the branch in onClick.
		 */
		class OnRowButtonClickListener extends ClassesAn.OnClickListenerInExpandListItem {

			@Override
			public void onClick(View v) {
				Log.d(LogTag, "OnRowButtonClickListener onClick "
						+ m_groupPos + "," + m_childPos + " type="
						+ m_actionType);
				Activity actv = ActivityOfflineMapBd.this;
				Context ctx = actv;
				MKOLSearchRecord r = null;
				// The record is looked up again at click time from the stored positions, the same
				// way setViewContent chose it.
				if (m_childPos == -1) {
					r = CityExpandableListAdapter.this.getGroup(m_groupPos);
				} else {
					r = CityExpandableListAdapter.this.getChild(m_groupPos,
							m_childPos);
				}

				// After removing, update info is reloaded so the row drops its ratio and shows
				// only the download button.
				if (ActionType_delete.equals(m_actionType)) {
					mOffline.remove(r.cityID);
					refreshCityUpdateInfo();
					CityExpandableListAdapter.this.notifyDataSetChanged();
				} else if (ActionType_down.equals(m_actionType)) {
					UtilUI.ShowMessageByDialog(
							ctx,
							"\u8bf7\u6ce8\u610f\u4e0b\u8f7d\u53ef\u80fd\u4f1a\u5f88\u6162\uff0c\u754c\u9762\u6709\u65f6\u53ef\u80fd\u6ca1\u6709\u53cd\u5e94\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85");
					UtilAd.createAdChaPingQq(actv, null, false);
					mOffline.start(r.cityID);

				} else if (ActionType_update.equals(m_actionType)) {
					UtilUI.ShowMessageByDialog(
							ctx,
							"\u8bf7\u6ce8\u610f\u4e0b\u8f7d\u53ef\u80fd\u4f1a\u5f88\u6162\uff0c\u754c\u9762\u6709\u65f6\u53ef\u80fd\u6ca1\u6709\u53cd\u5e94\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85");
					UtilAd.createAdChaPingQq(actv, null, false);
					// Removing first and then starting makes the city download again from the
					// beginning.
					mOffline.remove(r.cityID);
					mOffline.start(r.cityID);
				} else if (ActionType_expandCollapse.equals(m_actionType)) {
					// Only group rows toggle expansion; for a child row this action does nothing.
					if (m_childPos == -1) {
						if (expandableListView1.isGroupExpanded(m_groupPos)) {
							expandableListView1.collapseGroup(m_groupPos);
						} else {
							expandableListView1.expandGroup(m_groupPos);
						}
					}
				}
			}

		} // class OnRowButtonClickListener

	}// class CityExpandableListAdapter

}
