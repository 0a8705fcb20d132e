/*
 * Refreshes locally stored settings from the server on the calling thread.
 * loadConfigToLocalBus_sync checks the last fetch time against the stored refresh span to decide
 * whether to fetch. loadConfigToLocal_sync then calls DalNet.getAndroidAppConfigs and hands each
 * Key/Val pair to loadSingleConfig. loadSingleConfig parses the known keys and writes them through
 * UtilLocalStoredConfig. The fetch time is saved only after a successful load, so a failed fetch
 * is tried again on the next call.
 */
package com.sollavel.liban;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Date;
import java.util.List;
import java.util.Map;

import selveLor.UtilStruct;

public class ManagerConfig {

	static final String LogTag = ManagerConfig.class.getSimpleName();
	
	
	
	//同步处理，不 使用线程
	public UtilStruct.BoolActionInfo loadConfigToLocalBus_sync(Activity actv) {

		Context ctx = actv;

		long prevLoadConfigFromNetTime = UtilLocalStoredConfig.get_LoadConfigFromNetTime(ctx);
		int iLoadConfigFromNetSpanInSec = UtilLocalStoredConfig.get_LoadConfigFromNetSpanInSec(ctx);
		long lNow = new Date().getTime();
		boolean needLoad;
		for (;;) { // for break
			// A stored time of 0 means the settings have never been loaded. Example: with a span
			// of 3600 s, the limit is 3,600,000 ms. A last load 5,000,000 ms ago triggers a fetch,
			// and one 1,000,000 ms ago does not. The 1000L keeps the product in long arithmetic.
			if (prevLoadConfigFromNetTime == 0) {
				needLoad = true;
				break;
			}
			if (lNow - prevLoadConfigFromNetTime > iLoadConfigFromNetSpanInSec * 1000L) {
				needLoad = true;
				break;
			}
			needLoad = false;
			break;
		}

		UtilStruct.BoolActionInfo actionInfo ;
		if (!needLoad) {
			Log.d(LogTag, "loadConfigToLocalBus_sync exit, not need load");
			actionInfo = new UtilStruct.BoolActionInfo() ;
			actionInfo.succeeded = true ;
		}else{
			// firstLoad is true only when no earlier load time was stored.
			actionInfo = loadConfigToLocal_sync(actv, prevLoadConfigFromNetTime==0);
			if(actionInfo.succeeded) {
				// Stamps the time after the fetch completes rather than reusing lNow.
				UtilLocalStoredConfig.set_LoadConfigFromNetTime(ctx, new Date().getTime());
			}
			Log.d(LogTag, "loadConfigToLocalBus_sync exit succeeded=" + actionInfo.succeeded);
		}
		return actionInfo;
	}





	public UtilStruct.BoolActionInfo loadConfigToLocal_sync(Activity actv, boolean firstLoad) {
		Log.d(LogTag, "before loadConfigToLocal_sync configs= " + UtilLocalStoredConfig.get_SharedPreferences_Config(actv));

		UtilStruct.BoolActionInfo actInfo = DalNet.getAndroidAppConfigs(actv);
		if (actInfo.succeeded) {
			List<Map<String, Object>> cfgMapList =null ;
			if(actInfo.data!=null) {
				cfgMapList = (List<Map<String, Object>>) actInfo.data  ;  //cfgMapList=null 时，  循环也不会执行
			}

			int cfgCnt = cfgMapList==null? 0 : cfgMapList.size() ;
			for (int i = 0; i < cfgCnt; i++) {
				Map<String, Object> cfgMap = cfgMapList.get(i);
				// Key and Val are cast to String, so a non-string value throws ClassCastException
				// out of this method.
				String cfgKey = (String) cfgMap.get("Key");
				String cfgValStr = (String) cfgMap.get("Val");

				Log.d(LogTag, "loadConfigToLocal_sync " + cfgKey + "=" + cfgValStr);
				loadSingleConfig(actv, cfgKey, cfgValStr, firstLoad);
			}
			Log.d(LogTag, "after loadConfigToLocal_sync configs= " + UtilLocalStoredConfig.get_SharedPreferences_Config(actv));
			return actInfo ;
		} else {
			return actInfo ;
		}
	}




	/**
	 * Returns true only for a recognised key; unknown keys are skipped with false. Integer keys go
	 * through parseInt, so a non-numeric value throws NumberFormatException. Nothing here catches
	 * it, and it stops the remaining entries. AvoidMarketCheckAdData is stored as the raw string.
	 */
	protected boolean loadSingleConfig(Context ctx, String cfgKey, String cfgValStr, boolean firstLoad) {
		Log.d(LogTag, "ManagerConfig.loadSingleConfig enter");

		boolean dealed = false;
		if ("SingleBatchCountLimit_ShowInBdMap".equals(cfgKey)) {
			int iVal = Integer.parseInt(cfgValStr);
			UtilLocalStoredConfig.set_SingleBatchCountLimit_ShowInBdMap(ctx, iVal);
			dealed = true;
		} else if ("ServerSingleBatchCountLimit".equals(cfgKey)) {
			int iVal = Integer.parseInt(cfgValStr);
			UtilLocalStoredConfig.set_ServerSingleBatchCountLimit(ctx, iVal);
			dealed = true;

		} else if ("GridRatio_Max".equals(cfgKey)) {
			int iVal = Integer.parseInt(cfgValStr);
			UtilLocalStoredConfig.set_GridRatio_Max(ctx, iVal);
			dealed = true;
		} else if ("GridRatio_Min".equals(cfgKey)) {
			int iVal = Integer.parseInt(cfgValStr);
			UtilLocalStoredConfig.set_GridRatio_Min(ctx, iVal);
			dealed = true;
		} else if ("LocateFrequencySpan".equals(cfgKey)) {
			int iVal = Integer.parseInt(cfgValStr);
			UtilLocalStoredConfig.set_LocateFrequencySpan(ctx, iVal);
			dealed = true;
		} else if ("VeryNearDistance_ReverseGeo_Reuse".equals(cfgKey)) {
			int iVal = Integer.parseInt(cfgValStr);
			UtilLocalStoredConfig.set_VeryNearDistance_ReverseGeo_Reuse(ctx, iVal);
			dealed = true;
   	    }else if ("LoadConfigFromNetSpanInSec".equals(cfgKey)) {
                    int iVal = Integer.parseInt(cfgValStr);
                    UtilLocalStoredConfig.set_LoadConfigFromNetSpanInSec(ctx, iVal);
                    dealed = true;
		} else if ("AvoidMarketCheckAdData".equals(cfgKey)) {
			UtilLocalStoredConfig.set_AvoidMarketCheckAdData(ctx, cfgValStr);
			dealed = true;
		}
		return dealed;
	}

	

}
