/*
 * Adds two worker-related server calls to BusinessUtil, each returning a BoolActionInfo. Each
 * builds a parameter map with the version-check values and this device's id, sends it with gzip
 * enabled through ManagerHttp to a URL from ConfigUtil3, and maps the parsed reply. A success
 * value of Boolean.TRUE sets succeeded; any other reply sets it false and keeps the whole map in
 * data. A null reply or a thrown RuntimeException is stored in err instead.
 */
package com.galriro;

import android.app.Activity;
import android.content.Context;

import com.sollavel.liban.BusinessUtil;
import com.sollavel.liban.Config2;
import com.sollavel.liban.ManagerHttp;
import com.sollavel.liban.Util2;

import java.util.HashMap;
import java.util.Map;

import selveLor.UtilStruct;

public class BusinessUtil3 extends BusinessUtil {
    static final String LogTag = BusinessUtil3.class.getSimpleName();
    
	/**
	 * Fetches the local user's worker record with a GET, sending ForSelf as true. On success, data
	 * holds only the reply's worker entry rather than the whole map.
	 */
	public static UtilStruct.BoolActionInfo  getWorkerSelfSyn(Activity actv)	
	{
	    Context ctx= actv;
	    
	    UtilStruct.BoolActionInfo actInfo= new UtilStruct.BoolActionInfo();
	    
        HashMap<String, Object> mapParams= new HashMap<String, Object>();
        
        mapParams.put("VersionToCheck", Config2.VersionToCheck);
        mapParams.put("VersionTypeToCheck", Config2.VersionTypeToCheck);
        
        // getLocalUserId is called with true as its second argument.
        mapParams.put("UserId", UtilLocalStoredConfig3.getLocalUserId(ctx, true));
        
        String thisDeviceId= Util2.getAndroidUniqueID(ctx);            
        mapParams.put("DeviceId", thisDeviceId);
        
        mapParams.put("ForSelf", true);
        
        boolean needGzip=true;
        
        try{
            Map<String, Object> hmHttpRet= ManagerHttp.sendGetAndParseData(actv, ConfigUtil3.getUrlWorkerGetByUser(ctx), mapParams, needGzip);
            
            if (hmHttpRet!=null) 
            {
                // Boolean.TRUE.equals treats a missing entry, or a non-Boolean value such as the
                // string "true", as failure.
                if (Boolean.TRUE.equals(hmHttpRet.get("success"))) 
                {
                    actInfo.succeeded=    true;
                    actInfo.data=         hmHttpRet.get("worker");
                }
                else
                {
                    actInfo.succeeded=    false;
                    actInfo.data=         hmHttpRet;
                }
                
            }
            else
            {
                //理论上不可能发生
                actInfo.err=new RuntimeException("should not to here");
            }
            
        }
        catch(RuntimeException e)
        {
            // Only RuntimeException is caught here, and succeeded is not assigned on this path.
            actInfo.err=e;
        }                

        return actInfo;
	}

    /**
     * Posts the new available state for the worker given by workerId, which is sent as MgIdLong;
     * on success, data is left unset.
     */
    public static UtilStruct.BoolActionInfo setWorkerAvailableStateSyn(Activity actv, long workerId, int iIsAvailableNew) {
     
        Activity ctx= actv;
        
        UtilStruct.BoolActionInfo actInfo= new UtilStruct.BoolActionInfo();
        
        String thisDeviceId= Util2.getAndroidUniqueID(ctx); 
        
        HashMap<String, Object> mapParams= new HashMap<String,Object>();
        mapParams.put("VersionToCheck",         Config2.VersionToCheck);
        mapParams.put("VersionTypeToCheck",     Config2.VersionTypeToCheck);
        
        mapParams.put("MgIdLong", workerId);
        mapParams.put("DeviceId", thisDeviceId);
        mapParams.put("IsAvailable", iIsAvailableNew);
        
        boolean needGzip=true;
        
        try{
            Map<String, Object> hmHttpRet= ManagerHttp.sendPostAndParseData(ctx, ConfigUtil3.getUrlWorkerSetAvailableState(ctx), mapParams, needGzip);
            
            if (hmHttpRet!=null) 
            {
                if (Boolean.TRUE.equals(hmHttpRet.get("success"))) 
                {
                    actInfo.succeeded=    true;
                }
                else
                {
                    actInfo.succeeded=      false;
                    actInfo.data=           hmHttpRet;
                }
                
            }
            else
            {
                //理论上不可能发生
                actInfo.err=new RuntimeException("should not to here");
            }
            
        }
        catch(RuntimeException e)
        {
            actInfo.err=e;
        }                
        
        return actInfo;        
    }
}
