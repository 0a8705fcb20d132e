/*
 * Starts the third-party services the app uses, in a fixed order from initAll3rdParty, given an
 * application context. initDNSCache is an empty hook that subclasses can override, and it runs
 * first, before the host lookup and SDK setup. initAvos must run before the installation save and
 * the push callback, since both use the AVOSCloud client it initializes.
 */
package com.sollavel.liban;

import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.baidu.mapapi.SDKInitializer;

public class Util3Party {

	final static String LogTag = Util3Party.class.getSimpleName();
	
	public void initAll3rdParty(Context appContext){
		initDNSCache(appContext);
		UtilMyDns.getHostIpInMyDns(appContext);
		SDKInitializer.initialize(appContext);
		Log.d(LogTag, "BaiduMap SDKInitializer.initialize after");
		initAvos(appContext);
		initShare();
		UtilStat.initInApp_onCreate(appContext);
		AVInstallation.getCurrentInstallation().saveInBackground();
		PushService.setDefaultPushCallback(appContext,
				Config2.ActivityToDealPush);
	}

	protected void initShare(){
		UtilShare objUtilShare = new UtilShare();
		objUtilShare.initInApp_onCreate();
	}
	protected void initAvos(Context appContext){
		String AppID = "";
		String APPKEY = "";
		// Any EnvironmentType other than exactly "prod", null included, selects the dev id and
		// key.
		if("prod".equals(Config2.EnvironmentType)){
			AppID = Config2.AvosCloud_APP_ID_prod;
			APPKEY = Config2.AvosCloud_APP_KEY_prod;
		}else{
			AppID = Config2.AvosCloud_APP_ID_dev;
			APPKEY = Config2.AvosCloud_APP_KEY_dev;
		}
		AVOSCloud.initialize(appContext, 
				AppID, APPKEY);
		AVAnalytics.enableCrashReport(appContext, true);
		Log.d(LogTag, "DataAccessNetBackend.initAvos exit, EnvironmentType="
				+ Config2.EnvironmentType);
	}

	protected void initDNSCache(Context appContext){
		//hook for subclasses, nothing to do by default
	}
}
