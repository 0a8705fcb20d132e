/*
 * Keeps the app's local state in several private SharedPreferences files: simple cookies, the
 * signed-in user's profile, the last map center, the last Baidu location fix, the last
 * reverse-geocode result, numeric config and host/DNS settings. Each getter opens its file, reads
 * typed keys with fallback defaults and builds a plain object or value; each setter writes through
 * an editor and commits synchronously. Multi-key records are written in one commit, and a stored
 * time of 0 marks "nothing saved", so their getters return null. Doubles are stored as strings.
 * clearAll and clearForLogout combine the per-file clears into a full wipe or a logout.
 */
package com.sollavel.liban;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import selveLor.Tool;

public class UtilLocalStoredConfig {    
	final static String LogTag = UtilLocalStoredConfig.class.getSimpleName();

	///////////////////////////////////////////////////////////////////////////////
	//"CookieSimple" file

	public static Map<String, String> getCookieSimpleAll(Context ctx)
	{
		// Builds a fresh String map so callers never hold the live map that getAll returns;
		// non-string values such as an int become their toString form, e.g. 5 becomes "5".
		SharedPreferences sharedPref = ctx.getSharedPreferences("CookieSimple", Context.MODE_PRIVATE);
		HashMap<String,String> mapCookies = new HashMap<String,String>();
		
		Map<String,?> mapData = sharedPref.getAll();
		for (Map.Entry<String, ?> entry : mapData.entrySet()) {
			String key = entry.getKey();
			Object val = entry.getValue();
			// Null values are skipped, so the result never maps a key to null.
			if (val != null) {
				mapCookies.put(key, val.toString());
			}
		}
		
		return mapCookies;
	}

	/**
	 * Merges rather than replaces: keys already in the file but absent from mapCookies stay, and a
	 * null value removes that key, as putString with null does. A null map writes nothing.
	 */
	public static void putCookieSimpleSome(Context ctx, Map<String,String> mapCookies)
	{
		if (mapCookies != null) {
			SharedPreferences sharedPref = ctx.getSharedPreferences("CookieSimple", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			
			for (Map.Entry<String, String> entry : mapCookies.entrySet()) {
				String cookieName = entry.getKey();
				String cookieVal = entry.getValue();
				
				editor.putString(cookieName, cookieVal);
			}
			// One commit for the whole batch, so all the given cookies land together, and commit
			// writes to disk before returning.
			editor.commit();
		}
	}

	public static void clearCookieSimple(Context ctx) {
		clearSharedPreferencesFile(ctx, "CookieSimple");
	}

	/**
	 * Empties every key in the named file; the shared helper behind each clear method here.
	 */
	public static void clearSharedPreferencesFile(Context ctx, String sharedPreferenceName)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.clear();
		editor.commit();
	}

	///////////////////////////////////////////////////////////////////////////////
	//"UserInfo" file
	
	public static long getLocalUserId(Context ctx, boolean needLogined)
	{
		// 0 doubles as "no user"; callers get it when nothing was saved or when a login is
		// required but loginState is 0.
		long userId = 0;
		
		Model2.LocalUserInfo userInfo = getUserInfo(ctx);
		if (userInfo != null) {
			if (needLogined) {
				// With needLogined true, a saved user with loginState 0 still yields 0, e.g. after
				// clearForLogout keeps UserId 42 but flips the state, this returns 0 while the
				// false branch returns 42.
				if (userInfo.loginState != 0) {
					userId = userInfo.UserId;
				}
			}
			else {
				userId = userInfo.UserId;
			}
		}
		
		return userId;
	}
	
	
	public static Model2.LocalUserInfo getUserInfo(Context ctx)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		
		// setUserInfo always writes the current wall-clock time here, so 0 can only mean the
		// profile was never saved or was cleared.
		long saveTimeInMilliSec = sharedPref.getLong("saveTimeInMilliSec", 0);
		if (saveTimeInMilliSec == 0) {
			return null;
		}
		
		Model2.LocalUserInfo userInfo = new Model2.LocalUserInfo();
		
		userInfo.saveTimeInMilliSec = saveTimeInMilliSec;
		userInfo.loginState = sharedPref.getInt("loginState", 0);
		userInfo.UserId = sharedPref.getLong("UserId", 0);
		// Missing strings default to "", so fields are never null even when setUserInfo stored a
		// null, because putString with null removes the key.
		userInfo.NickName = sharedPref.getString("NickName", "");
		userInfo.Mobile = sharedPref.getString("Mobile", "");
		userInfo.Email = sharedPref.getString("Email", "");
		userInfo.RelateWay = sharedPref.getString("RelateWay", "");
		userInfo.Province = sharedPref.getString("Province", "");
		userInfo.City = sharedPref.getString("City", "");
		
		return userInfo;
	}

	/**
	 * Overwrites the whole profile in one commit; a null userInfo leaves the file as it was.
	 */
	public static void setUserInfo(Context ctx, Model2.MgUserInfo userInfo, boolean hasLogin)
	{
		if(userInfo != null)
		{
			SharedPreferences sharedPref = ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			
			editor.putLong("saveTimeInMilliSec", (new Date()).getTime());
			editor.putInt("loginState", (hasLogin ? 1 : 0));//0: not logged in. 1: logged in
			editor.putLong("UserId", userInfo.UserId);
			editor.putString("NickName", userInfo.NickName);
			editor.putString("Mobile", userInfo.Mobile);
			editor.putString("Email", userInfo.Email);
			editor.putString("RelateWay", userInfo.RelateWay);
			editor.putString("Province", userInfo.Province);
			editor.putString("City", userInfo.City);
			
			editor.commit();
		}
	}

	public static void setUserInfo(Context ctx, Map<String,Object> mapUserInfo, boolean hasLogin)
	{
		if(mapUserInfo != null) {
			Model2.MgUserInfo structUserInfo = new Model2.MgUserInfo();
			// Hands the map and a new empty struct to Tool.convertMapToStruct, then stores that
			// struct like the typed overload does; a null map writes nothing.
			Tool.convertMapToStruct(mapUserInfo, structUserInfo);
			setUserInfo(ctx, structUserInfo, hasLogin);
		}
	}

	public static void setUserInfoNotLoginState(Context ctx)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		
		// Only flips the flag when a profile exists, so a logout with no saved user writes nothing
		// to this file.
		long saveTimeInMilliSec = sharedPref.getLong("saveTimeInMilliSec", 0);
		if (saveTimeInMilliSec == 0) {
			return;
		}
		
		SharedPreferences.Editor editor = sharedPref.edit();
			
		editor.putInt("loginState", 0);//0: not logged in. 1: logged in
		editor.commit();
	}

	public static int getUserInfoLoginState(Context ctx)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// Reads the flag directly without the saved-time check, giving 0 both for "logged out" and
		// for "no profile".
		return sharedPref.getInt("loginState", 0);
	}
	
	
	public static void clearUserInfo(Context ctx) {
		clearSharedPreferencesFile(ctx, "UserInfo");
	}



	///////////////////////////////////////////////////////////////////////////////
	//MyLocationInfo
	
	public static class MyLocationInfo {
		public long time;
		public double latitude;
		public double longitude;
		/**
		 * Kept as an int; genMyLocationInfoFromBDLocation truncates the float radius, e.g. 35.8
		 * becomes 35.
		 */
		public int accuracyRadius; //Baidu Location精度半径

	    public String getDescription()
	    {
			// Text for logging only, e.g. "(39.9,116.4@1700)"; accuracyRadius is left out.
			return "(" + latitude + "," + longitude + "@" + time + ")";
	    }
	}

	
	
	/**
	 * Copies the Baidu fix into a plain object stamped with the caller's time; a null fix gives
	 * null, so callers must check before storing it.
	 */
	public static MyLocationInfo genMyLocationInfoFromBDLocation(BDLocation bdloc, long time)
	{
    	MyLocationInfo info = null;
    	
    	if (bdloc == null) {
    		info = null;
    	}
    	else {
			info = new MyLocationInfo();
			info.time = time;
			info.latitude = bdloc.getLatitude();
			info.longitude = bdloc.getLongitude();
			info.accuracyRadius = (int)bdloc.getRadius();    	
    	}
    	
    	return info;
	}
	
	
	///////////////////////////////////////////////////////////////////////////////
	//"MapCenter" file
	
	public static MyLocationInfo getPrevMapCenterLocationInfo(Context ctx)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences("MapCenter", Context.MODE_PRIVATE);
		
		MyLocationInfo locInfo = null;
		
		// 0 means nothing saved, so a location stored with time 0 also reads back as null.
		long time = sharedPref.getLong("PrevMapCenterLocationInfo_time", 0);
		if (time == 0) {
		}
		else {
			// Both coordinate strings are written in the same commit as the time, so a non-zero
			// time implies they exist; an empty string here would make parseDouble throw
			// NumberFormatException.
			String latitudeStr = sharedPref.getString("PrevMapCenterLocationInfo_latitude","");
			String longitudeStr = sharedPref.getString("PrevMapCenterLocationInfo_longitude","");
			
			// accuracyRadius is not kept in this file and stays 0 on the returned object.
			locInfo = new MyLocationInfo();
			locInfo.time = time;
			locInfo.latitude = Double.parseDouble(latitudeStr);
			locInfo.longitude = Double.parseDouble(longitudeStr);
		}
		
		return locInfo;		
	}
	
	/**
	 * locInfo must be non-null. Coordinates go in as strings because SharedPreferences has no
	 * double type; Double.toString round-trips, so 39.915 is saved as "39.915" and parsed back to
	 * the same double.
	 */
	public static void setPrevMapCenterLocationInfo(Context ctx, MyLocationInfo locInfo)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences("MapCenter", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putLong("PrevMapCenterLocationInfo_time", locInfo.time);
		editor.putString("PrevMapCenterLocationInfo_latitude", ""+locInfo.latitude);
		editor.putString("PrevMapCenterLocationInfo_longitude", ""+locInfo.longitude);		
		
		editor.commit();
	}
	
	

	///////////////////////////////////////////////////////////////////////////////
	//"ReceiveBdLocation" file
	
	public static MyLocationInfo getPrevReceiveBdLocationInfo(Context ctx)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences("ReceiveBdLocation", Context.MODE_PRIVATE);
		
		MyLocationInfo locInfo = null;
		
		// Same sentinel rule as the map center: time 0 or absent returns null.
		long time = sharedPref.getLong("PrevReceiveBdLocationInfo_time", 0);
		if (time == 0) {
		}
		else {
			String latitudeStr = sharedPref.getString("PrevReceiveBdLocationInfo_latitude","");
			String longitudeStr = sharedPref.getString("PrevReceiveBdLocationInfo_longitude","");
			int accuracyRadius = sharedPref.getInt("PrevReceiveBdLocationInfo_accuracyRadius", 0);
			
			locInfo = new MyLocationInfo();
			locInfo.time = time;
			locInfo.latitude = Double.parseDouble(latitudeStr);
			locInfo.longitude = Double.parseDouble(longitudeStr);
			locInfo.accuracyRadius = accuracyRadius;
		}
		
		return locInfo;		
	}
	
	/**
	 * Stores all four fields in one commit, including accuracyRadius, which the map-center record
	 * leaves out; locInfo must be non-null.
	 */
	public static void setPrevReceiveBdLocationInfo(Context ctx, MyLocationInfo locInfo)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences("ReceiveBdLocation", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putLong("PrevReceiveBdLocationInfo_time", locInfo.time);
		editor.putString("PrevReceiveBdLocationInfo_latitude", ""+locInfo.latitude);
		editor.putString("PrevReceiveBdLocationInfo_longitude", ""+locInfo.longitude);		
		editor.putInt("PrevReceiveBdLocationInfo_accuracyRadius", locInfo.accuracyRadius);		
		
		editor.commit();
	}
	
	public static void clearPrevReceiveBdLocationInfo(Context ctx) {
		clearSharedPreferencesFile(ctx, "ReceiveBdLocation");
	}
	
	
	
	///////////////////////////////////////////////////////////////////////////////
	//ReverseGeoCodeInfo
	
	public static class ReverseGeoCodeInfo {
		public long time;
		public double latitude;
		public double longitude;
		public String province;
		public String city;
		public String district;
	}

	
	
	/**
	 * Flattens a Baidu reverse-geocode result into plain fields; a non-null result must also have
	 * non-null getLocation() and getAddressDetail().
	 */
	public static ReverseGeoCodeInfo genReverseGeoCodeInfoFromReverseGeoCodeResult(ReverseGeoCodeResult bdRgcr, long time)
	{
		ReverseGeoCodeInfo info = null;
		
    	if (bdRgcr == null) {
    		info = null;
    	}
    	else {
			info = new ReverseGeoCodeInfo();
			info.time = time;
			info.latitude = bdRgcr.getLocation().latitude;
			info.longitude = bdRgcr.getLocation().longitude;
			info.province = bdRgcr.getAddressDetail().province;
			info.city = bdRgcr.getAddressDetail().city;
			info.district = bdRgcr.getAddressDetail().district;
    	}
    	
    	return info;
	}
	
	

	///////////////////////////////////////////////////////////////////////////////
	//"ReverseGeoCode" file
	
	public static ReverseGeoCodeInfo getPrevReverseGeoCodeInfo(Context ctx)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences("ReverseGeoCode", Context.MODE_PRIVATE);
		
		ReverseGeoCodeInfo info = null;
		
		// A missing or zero time returns null; place names missing from the file come back as "".
		long time = sharedPref.getLong("PrevReverseGeoCodeInfo_time", 0);
		if (time == 0) {
		}
		else {
			String latitudeStr = sharedPref.getString("PrevReverseGeoCodeInfo_latitude","");
			String longitudeStr = sharedPref.getString("PrevReverseGeoCodeInfo_longitude","");
			String province = sharedPref.getString("PrevReverseGeoCodeInfo_province","");
			String city = sharedPref.getString("PrevReverseGeoCodeInfo_city","");
			String district = sharedPref.getString("PrevReverseGeoCodeInfo_district","");
			
			info = new ReverseGeoCodeInfo();
			info.time = time;
			info.latitude = Double.parseDouble(latitudeStr);
			info.longitude = Double.parseDouble(longitudeStr);
			info.province = province;
			info.city = city;
			info.district = district;
		}
		
		return info;		
	}
	
	/**
	 * A null province, city or district removes that key, so it reads back as "" rather than null;
	 * info must be non-null.
	 */
	public static void setPrevReverseGeoCodeInfo(Context ctx, ReverseGeoCodeInfo info)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences("ReverseGeoCode", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putLong("PrevReverseGeoCodeInfo_time", info.time);
		editor.putString("PrevReverseGeoCodeInfo_latitude", ""+info.latitude);
		editor.putString("PrevReverseGeoCodeInfo_longitude", ""+info.longitude);		
		editor.putString("PrevReverseGeoCodeInfo_province", info.province);		
		editor.putString("PrevReverseGeoCodeInfo_city", info.city);		
		editor.putString("PrevReverseGeoCodeInfo_district", info.district);		
		
		editor.commit();
	}
	
	public static void clearPrevReverseGeoCodeInfo(Context ctx) {
		clearSharedPreferencesFile(ctx, "ReverseGeoCode");
	}

	
	///////////////////////////////////////////////////////////////////////////////
	//for "Config" file
	
	public static Map<String, Object> get_SharedPreferencesAsMap(Context ctx, String sharedPreferenceName)
	{
		// getAll's map must not be modified, so its entries are copied into a new HashMap the
		// caller may change.
		SharedPreferences sharedPref = ctx.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
		
		Map<String,?> mapData1 = sharedPref.getAll();		
		Map<String,Object> mapData = new HashMap<String,Object>();
		mapData.putAll(mapData1);
		
		return mapData;
	}

	
	public static Map<String, Object> get_SharedPreferences_Config(Context ctx)
	{
		String sharedPreferenceName = "Config";
		return get_SharedPreferencesAsMap(ctx, sharedPreferenceName);
	}

	
	/**
	 * Each typed getter throws ClassCastException if the key was stored under a different type,
	 * e.g. reading an int key as a long.
	 */
	public static boolean get_SharedPreferences(Context ctx, String sharedPreferenceName, String key, boolean valDefault)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);

		return sharedPref.getBoolean(key, valDefault);
	}

	/**
	 * Setters take the value before the key, the reverse of the getters' key-then-default order;
	 * swapping two String arguments still compiles, so check the order on the String overload.
	 */
	public static void set_SharedPreferences(Context ctx, String sharedPreferenceName, boolean val, String key)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putBoolean(key, val);
		editor.commit();
	}

	public static int get_SharedPreferences(Context ctx, String sharedPreferenceName, String key, int valDefault)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
		
		return sharedPref.getInt(key, valDefault);
	}

	public static void set_SharedPreferences(Context ctx, String sharedPreferenceName, int val, String key)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putInt(key, val);
		editor.commit();
	}
	

	public static long get_SharedPreferences(Context ctx, String sharedPreferenceName, String key, long valDefault)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
		
		return sharedPref.getLong(key, valDefault);
	}

	public static void set_SharedPreferences(Context ctx, String sharedPreferenceName, long val, String key)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putLong(key, val);
		editor.commit();
	}
	
	public static float get_SharedPreferences(Context ctx, String sharedPreferenceName, String key, float valDefault)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
		
		return sharedPref.getFloat(key, valDefault);
	}

	public static void set_SharedPreferences(Context ctx, String sharedPreferenceName, float val, String key)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putFloat(key, val);
		editor.commit();
	}

	public static String get_SharedPreferences(Context ctx, String sharedPreferenceName, String key, String valDefault)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
		
		return sharedPref.getString(key, valDefault);
	}

	public static void set_SharedPreferences(Context ctx, String sharedPreferenceName, String val, String key)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putString(key, val);
		editor.commit();
	}

	public static double get_SharedPreferences(Context ctx, String sharedPreferenceName, String key, double valDefault)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
		
		// Doubles are stored as strings, so the default is turned into text and parsed back, e.g.
		// a default of 1.5 becomes "1.5" and returns 1.5 when the key is absent.
		String val = sharedPref.getString(key, ""+valDefault);

		return Double.parseDouble(val);
	}

	public static void set_SharedPreferences(Context ctx, String sharedPreferenceName, double val, String key)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		// Must pair with the double getter above; reading this key with getFloat or getLong would
		// fail because the value is a String.
		editor.putString(key, ""+val);
		editor.commit();
	}
	
	
	/**
	 * Each accessor below uses its own name as the key in the "Config" file, with the default
	 * taken from Const2 or Config2 when the key is absent.
	 */
	public static int get_SingleBatchCountLimit_ShowInBdMap(Context ctx) {
		return get_SharedPreferences(ctx, "Config", "SingleBatchCountLimit_ShowInBdMap", Const2.SingleBatchCountLimit_ShowInBdMap_Default);
	}

	public static void set_SingleBatchCountLimit_ShowInBdMap(Context ctx, int val) {
		set_SharedPreferences(ctx, "Config", val, "SingleBatchCountLimit_ShowInBdMap");
	}
	

	public static int get_ServerSingleBatchCountLimit(Context ctx) {
		return get_SharedPreferences(ctx, "Config", "ServerSingleBatchCountLimit", Config2.ServerSingleBatchCountLimit_Default);
	}

	public static void set_ServerSingleBatchCountLimit(Context ctx, int val) {
		set_SharedPreferences(ctx, "Config", val, "ServerSingleBatchCountLimit");
	}


	public static int get_GridRatio_Max(Context ctx) {
		return get_SharedPreferences(ctx, "Config", "GridRatio_Max", Config2.GridRatio_Max_Default);
	}

	public static void set_GridRatio_Max(Context ctx, int val) {
		set_SharedPreferences(ctx, "Config", val, "GridRatio_Max");
	}


	public static int get_GridRatio_Min(Context ctx) {
		return get_SharedPreferences(ctx, "Config", "GridRatio_Min", Config2.GridRatio_Min_Default);
	}

	public static void set_GridRatio_Min(Context ctx, int val) {
		set_SharedPreferences(ctx, "Config", val, "GridRatio_Min");
	}


	public static int get_LocateFrequencySpan(Context ctx) {
		return get_SharedPreferences(ctx, "Config", "LocateFrequencySpan", Const2.LocateFrequencySpan_Default); //4 hours
	}

	public static void set_LocateFrequencySpan(Context ctx, int val) {
		set_SharedPreferences(ctx, "Config", val, "LocateFrequencySpan");
	}

	
	public static int get_VeryNearDistance_ReverseGeo_Reuse(Context ctx) {
		return get_SharedPreferences(ctx, "Config", "VeryNearDistance_ReverseGeo_Reuse", Const2.VeryNearDistance_ReverseGeo_Reuse_Default);
	}

	public static void set_VeryNearDistance_ReverseGeo_Reuse(Context ctx, int val) {
		set_SharedPreferences(ctx, "Config", val, "VeryNearDistance_ReverseGeo_Reuse");
	}


	public static int get_LoadConfigFromNetSpanInSec(Context ctx) {
		return get_SharedPreferences(ctx, "Config", "LoadConfigFromNetSpanInSec", Const2.LoadConfigFromNetSpanInSec_Default); //2 days in seconds
	}

	public static void set_LoadConfigFromNetSpanInSec(Context ctx, int val) {
		set_SharedPreferences(ctx, "Config", val, "LoadConfigFromNetSpanInSec");
	}

	
	public static long get_LoadConfigFromNetTime(Context ctx) {
		// The L suffix picks the long overload; a plain 0 would pick the int overload, and getInt
		// on the long stored by the setter throws ClassCastException.
		return get_SharedPreferences(ctx, "Config", "LoadConfigFromNetTime", 0L); //never loaded yet
	}

	public static void set_LoadConfigFromNetTime(Context ctx, long val) {
		set_SharedPreferences(ctx, "Config", val, "LoadConfigFromNetTime");
	}
	
	
	public static String get_AvoidMarketCheckAdData(Context ctx) {
		return get_SharedPreferences(ctx, "Config", "AvoidMarketCheckAdData", "");
	}

	public static void set_AvoidMarketCheckAdData(Context ctx, String val) {
		set_SharedPreferences(ctx, "Config", val, "AvoidMarketCheckAdData");
	}

	
	/**
	 * Wipes every Config key, so each accessor above falls back to its default until set again.
	 */
	public static void clearConfig(Context ctx) {
		clearSharedPreferencesFile(ctx, "Config");
	}

	
	
	
	///////////////////////////////////////////////////////////////////////////////
	//for Preference of App version

	public static final String PreferenceKey_AppPart = "App"; //Preference key will be, like, App1, App2, App3 for version 1, version 2, version 3
	
	public static String getPreferenceKey_AppWithVersionPart(Context ctx)
	{
		// Yields keys like "App7" for version code 7, so each app version gets its own key space
		// in "Misc".
		int versionCode = Util2.getVersionCodeOfCurrentApp(ctx);
		
		return PreferenceKey_AppPart + versionCode;
	}

	
	
	public static final String Key_FirstOpenTime_AppWithVersion = "FirstOpenTime_AppWithVersion";
	
	public static String getKey_FirstOpenTime_AppWithVersion(Context ctx)
	{
		// For version code 7 this gives "App7FirstOpenTime_AppWithVersion"; after an upgrade the
		// new key is absent and the getter returns 0.
		return getPreferenceKey_AppWithVersionPart(ctx) + Key_FirstOpenTime_AppWithVersion;
	}
	
	public static long getFirstOpenTime_AppWithVersion(Context ctx)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences("Misc", Context.MODE_PRIVATE);
		
		return sharedPref.getLong(getKey_FirstOpenTime_AppWithVersion(ctx), 0);
	}
	
	/**
	 * Overwrites unconditionally with the current time; it does not check whether a time was
	 * already recorded for this version.
	 */
	public static void setFirstOpenTime_AppWithVersion(Context ctx)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences("Misc", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		
		editor.putLong(getKey_FirstOpenTime_AppWithVersion(ctx), (new Date()).getTime());
		editor.commit();
	}

	
	
	///////////////////////////////////////////////////////////////////////////////
	//for "Misc" file
	
	public static String get_HostNameOrIp(Context ctx) {
		// Host and port settings live in "Misc" under their own names, defaulting to Config2
		// values until a setter stores an override.
		return get_SharedPreferences(ctx, "Misc", "HostNameOrIp", Config2.HostNameOrIp);
	}

	public static void set_HostNameOrIp(Context ctx, String val) {
		set_SharedPreferences(ctx, "Misc", val, "HostNameOrIp");
	}
	

	public static int get_HttpPort(Context ctx) {
		return get_SharedPreferences(ctx, "Misc", "HttpPort", Config2.HttpPort);
	}

	public static void set_HttpPort(Context ctx, int val) {
		set_SharedPreferences(ctx, "Misc", val, "HttpPort");
	}
	
	
	public static int get_HttpsPort(Context ctx) {
		return get_SharedPreferences(ctx, "Misc", "HttpsPort", Config2.HttpsPort);
	}

	public static void set_HttpsPort(Context ctx, int val) {
		set_SharedPreferences(ctx, "Misc", val, "HttpsPort");
	}


	public static String get_DnsServerIp(Context ctx) {
		return get_SharedPreferences(ctx, "Misc", "DnsServerIp", Config2.HostDnsServerIp);
	}

	public static void set_DnsServerIp(Context ctx, String val) {
		set_SharedPreferences(ctx, "Misc", val, "DnsServerIp");
	}
	

	public static int get_DnsServerPort(Context ctx) {
		return get_SharedPreferences(ctx, "Misc", "DnsServerPort", Config2.HostDnsServerPort);
	}

	public static void set_DnsServerPort(Context ctx, int val) {
		set_SharedPreferences(ctx, "Misc", val, "DnsServerPort");
	}
	
		
	/**
	 * Fields are package-private, so only code in this package can read the cached ip and its
	 * time; when nothing was cached, ip is "" and time is 0.
	 */
	public static class CachedIp {
		String ip;
		long time;
	}
	
	public static CachedIp get_HostIpInMyDns(Context ctx) {
		// Always returns an object, never null; callers detect an empty cache by the "" ip or the
		// 0 time.
		String hostIp = get_SharedPreferences(ctx, "Misc", "HostIpInMyDns", "");
		long time = get_SharedPreferences(ctx, "Misc", "HostIpInMyDnsSetTime", 0L);
		
		CachedIp ipObj = new CachedIp();
		ipObj.ip = hostIp;
		ipObj.time = time;
		
		return ipObj;
	}

	public static void set_HostIpInMyDns(Context ctx, String val) {
		Date dtNow = new Date();

		// Two separate commits: the ip is saved first, then its timestamp taken from the same
		// Date.
		set_SharedPreferences(ctx, "Misc", val, "HostIpInMyDns");
		set_SharedPreferences(ctx, "Misc", dtNow.getTime(), "HostIpInMyDnsSetTime");
	}

	
	
	public static void clearMisc(Context ctx) {
		clearSharedPreferencesFile(ctx, "Misc");
	}

	
	
	///////////////////////////////////////////////////////////////////////////////
	
	public static void clearAll(Context ctx)
	{
		// Clears each file this class manages except "MapCenter", plus the JpitCookieStore, giving
		// a state where every getter returns its default or null.
		clearUserInfo(ctx);
		
		JpitCookieStore cookieStore = new JpitCookieStore(ctx);
		cookieStore.clear();
		
		clearCookieSimple(ctx);
		
		clearPrevReverseGeoCodeInfo(ctx);
		
		clearPrevReceiveBdLocationInfo(ctx);
		
		clearConfig(ctx);

		clearMisc(ctx);
	}

	
	/**
	 * Unlike clearAll, keeps the saved profile and only marks it logged out, then drops both
	 * cookie stores, so getLocalUserId(ctx, false) still returns the old id.
	 */
	public static void clearForLogout(Context ctx)
	{
		setUserInfoNotLoginState(ctx);
		
		JpitCookieStore cookieStore = new JpitCookieStore(ctx);
		cookieStore.clear();
		
		clearCookieSimple(ctx);
	}
	

	
}
