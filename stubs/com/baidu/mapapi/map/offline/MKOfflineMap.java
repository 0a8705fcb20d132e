// Stand-in for the Baidu Map SDK's MKOfflineMap: a small built-in city table; start/remove change static download records, progress is reported on the main thread.
package com.baidu.mapapi.map.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	public static final int TYPE_NEW_OFFLINE = 6;
	public static final int TYPE_VER_UPDATE = 4;

	static final int StatusDownloading = 1;
	static final int StatusFinished = 4;
	/** A download advances 10% per step. */
	static final int StepPercent = 10;
	static final long StepMs = 200;

	// Kept across instances, so a reopened screen sees earlier downloads; they belong to the
	// application (SDKInitializer's context), so a new application starts with none.
	static Context sStateContext;
	static final ArrayList<MKOLUpdateElement> sRecords = new ArrayList<MKOLUpdateElement>();
	static final ArrayList<MKOfflineMap> sOpenMaps = new ArrayList<MKOfflineMap>();
	static final ArrayList<MKOLSearchRecord> sCities = new ArrayList<MKOLSearchRecord>();

	static {
		sCities.add(city(1, "北京市", 48234496));
		sCities.add(city(2, "上海市", 41943040));
		sCities.add(province(10, "广东省",
				city(11, "广州市", 36700160), city(12, "深圳市", 33554432), city(13, "珠海市", 9437184)));
		sCities.add(province(20, "江苏省",
				city(21, "南京市", 27262976), city(22, "苏州市", 25165824), city(23, "无锡市", 15728640)));
		sCities.add(province(30, "四川省",
				city(31, "成都市", 31457280), city(32, "绵阳市", 8388608)));
	}

	static MKOLSearchRecord city(int id, String name, int size) {
		MKOLSearchRecord r = new MKOLSearchRecord();
		r.cityID = id;
		r.cityName = name;
		r.size = size;
		r.cityType = 2;
		return r;
	}

	static MKOLSearchRecord province(int id, String name, MKOLSearchRecord... cities) {
		MKOLSearchRecord r = city(id, name, 0);
		r.cityType = 1;
		r.childCities = new ArrayList<MKOLSearchRecord>();
		for (MKOLSearchRecord c : cities) {
			r.childCities.add(c);
			r.size += c.size;
		}
		return r;
	}

	static MKOLSearchRecord findCity(ArrayList<MKOLSearchRecord> list, int cityId) {
		for (MKOLSearchRecord r : list) {
			if (r.cityID == cityId)
				return r;
			if (r.childCities != null) {
				MKOLSearchRecord c = findCity(r.childCities, cityId);
				if (c != null)
					return c;
			}
		}
		return null;
	}

	private MKOfflineMapListener mListener;

	public MKOfflineMap() {
		if (sStateContext != SDKInitializer.getContext()) {
			sStateContext = SDKInitializer.getContext();
			sRecords.clear();
			sOpenMaps.clear();
		}
	}

	public boolean init(MKOfflineMapListener listener) {
		mListener = listener;
		if (!sOpenMaps.contains(this))
			sOpenMaps.add(this);
		return true;
	}

	public void destroy() {
		sOpenMaps.remove(this);
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		return new ArrayList<MKOLSearchRecord>(sCities);
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return new ArrayList<MKOLUpdateElement>(sRecords);
	}

	public MKOLUpdateElement getUpdateInfo(int cityId) {
		for (MKOLUpdateElement e : sRecords) {
			if (e.cityID == cityId)
				return e;
		}
		return null;
	}

	/** There is no storage that data could be imported from, so nothing is imported. */
	public int importOfflineData() {
		return 0;
	}

	/**
	 * Progress is simulated in steps of 10% every 200 ms and no map data is fetched, unlike the
	 * SDK, which downloads the city's data.
	 */
	public boolean start(int cityId) {
		MKOLSearchRecord city = findCity(sCities, cityId);
		if (city == null)
			return false;
		MKOLUpdateElement e = getUpdateInfo(cityId);
		if (e == null) {
			e = new MKOLUpdateElement();
			e.cityID = cityId;
			e.cityName = city.cityName;
			e.serversize = city.size;
			sRecords.add(e);
		}
		if (e.ratio < 100 && e.status != StatusDownloading) {
			e.status = StatusDownloading;
			new Handler(Looper.getMainLooper()).postDelayed(new DownloadStep(e), StepMs);
		}
		return true;
	}

	public boolean remove(int cityId) {
		return sRecords.remove(getUpdateInfo(cityId));
	}

	/** Host hook: the server now has a newer version of a downloaded city; open maps are told. */
	public static void newVersion(int cityId) {
		for (MKOLUpdateElement e : sRecords) {
			if (e.cityID != cityId)
				continue;
			e.update = true;
			for (MKOfflineMap m : new ArrayList<MKOfflineMap>(sOpenMaps)) {
				if (m.mListener != null)
					m.mListener.onGetOfflineMapState(TYPE_VER_UPDATE, cityId);
			}
		}
	}

	/** Advances one record and reports it, until it is complete or removed. */
	static class DownloadStep implements Runnable {
		final MKOLUpdateElement e;

		DownloadStep(MKOLUpdateElement e) {
			this.e = e;
		}

		public void run() {
			if (!sRecords.contains(e))
				return;
			e.ratio = Math.min(100, e.ratio + StepPercent);
			e.size = (int) ((long) e.serversize * e.ratio / 100);
			if (e.ratio == 100)
				e.status = StatusFinished;
			else
				new Handler(Looper.getMainLooper()).postDelayed(this, StepMs);
			for (MKOfflineMap m : new ArrayList<MKOfflineMap>(sOpenMaps)) {
				if (m.mListener != null)
					m.mListener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, e.cityID);
			}
		}
	}
}
