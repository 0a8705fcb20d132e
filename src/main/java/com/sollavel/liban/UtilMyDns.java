/*
 * Resolves the configured server host name to an IP through an HTTP lookup service and caches the
 * answer in local storage for a day. getHostIpInMyDns returns the cached IP while it is fresh.
 * Otherwise it starts getFromNet_HostIpInMyDns_InBackground and returns an empty string at once,
 * so the caller only sees the new IP on a later call. The background task runs
 * getFromNet_HostIpInMyDns_sync, which uses the static TimeTryToFetchIpFromNet to allow at most
 * one network attempt per 30 seconds across all callers.
 */
package com.sollavel.liban;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import selveLor.Tool;
import selveLor.UtilStruct;

public class UtilMyDns {
    static final String LogTag= UtilMyDns.class.getSimpleName();

    /**
     * Cache lifetime in seconds, 86400; the field is public and non-final, so it can be changed at
     * runtime.
     */
    public static long MyDnsLiveSpanInSec_Default=24*3600;

    public static String getHostIpInMyDns(Context ctx){
        Date dtNow=new Date();
        UtilLocalStoredConfig.CachedIp ipObj= UtilLocalStoredConfig.get_HostIpInMyDns(ctx);
        boolean needGetFromNet=true;
        // A missing IP or a non-positive timestamp forces a fetch.
        if(Tool.isStringEmpty(ipObj.ip) || ipObj.time<=0){
            //need get
        }else{
            // The stored time is in milliseconds, so an IP saved at time T stays valid until T +
            // 86,400,000.
            boolean isValid=dtNow.getTime()<ipObj.time+ MyDnsLiveSpanInSec_Default*1000?true:false;
            if(isValid){
                needGetFromNet=false;
            }
        }
        String retIp="";
        if(needGetFromNet==false){
            retIp=ipObj.ip;
            Log.d(LogTag,"in getHostIpInMyDns, no need to do getFromNet_HostIpInMyDns_InBackground for ip is valid:"+ipObj.ip);
        }else {
            getFromNet_HostIpInMyDns_InBackground(ctx);
        }
        return retIp;
    }

    //为避免过于频繁地从网络获取，采取间隔一定时间才触发的机制
    static private double TimeTryToFetchIpFromNet =0;
    /**
     * Throttle window in seconds. It is multiplied by 1000 and compared with the millisecond
     * timestamp in TimeTryToFetchIpFromNet, which stays 0 until the first real request.
     */
    static private int SpanInSecToAvoidMutilFetchIpFromNet=30;
    static void getFromNet_HostIpInMyDns_InBackground(final Context ctx){
        Log.d(LogTag, "in getHostIpInMyDns, getFromNet_HostIpInMyDns_InBackground enter");
        AsyncTask<Object, Void, UtilStruct.BoolActionInfo> at=new AsyncTask<Object, Void, UtilStruct.BoolActionInfo>() {
            @Override
            protected void onPreExecute(){}
            @Override
            protected UtilStruct.BoolActionInfo doInBackground(Object... params) {
                return getFromNet_HostIpInMyDns_sync(ctx);
            }
            @Override
            protected void onPostExecute(UtilStruct.BoolActionInfo result) {}

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };
        // Runs the lookup off the main thread; onPostExecute ignores the result.
        at.execute();
    }

    static UtilStruct.BoolActionInfo getFromNet_HostIpInMyDns_sync(Context ctx){
        UtilStruct.BoolActionInfo actInfo=null;
        boolean canDo=false;
        if(TimeTryToFetchIpFromNet==0){
            canDo=true;
        }else{
            long timeNow=new Date().getTime();
            // With a last attempt at T, a new attempt is allowed only once the clock passes T +
            // 30,000 ms.
            canDo=TimeTryToFetchIpFromNet+SpanInSecToAvoidMutilFetchIpFromNet*1000<timeNow?true:false;
        }
        if(canDo==false){
            Log.d(LogTag,"in getHostIpInMyDns, getFromNet_HostIpInMyDns_sync, no need to do getFromNet for cache valid");
        }else{
            String HostNameOrIp=ConfigUtil2.get_HostNameOrIpRaw(ctx);
            // A host already configured as an IP needs no lookup, and the throttle timestamp is
            // left unchanged.
            if(Tool.checkIsIp(HostNameOrIp)){
                Log.d(LogTag,"in getHostIpInMyDns, getFromNet_HostIpInMyDns_sync, no need to do getFromNet for already be ip");
            }else{
                // The timestamp is set before the request, so a failed or slow request still
                // blocks retries for the whole window.
                TimeTryToFetchIpFromNet=new Date().getTime();
                Log.d(LogTag,"in getHostIpInMyDns, getFromNet_HostIpInMyDns_sync, will do getFromNet");
                Map<String,Object> mapParams=new HashMap<String,Object>();
                mapParams.put("domain",HostNameOrIp);
                String url=ConfigUtil2.getUrlDnsGetSimple(ctx);
                boolean needGzip=false;
                try {
                    Map<String, Object> hmHttpRet = ManagerHttp.sendGetAndParseData(ctx,url,mapParams,needGzip);
                    if(hmHttpRet!=null){
                        if(hmHttpRet.containsKey("ip")){
                            String sIp=(String)hmHttpRet.get("ip");
                            if(Tool.isStringEmpty(sIp)==false) {
                                // Only a non-empty ip value is stored. A missing key, an empty
                                // value, a null response or a RuntimeException is only logged and
                                // leaves the old cache in place.
                                UtilLocalStoredConfig.set_HostIpInMyDns(ctx,sIp);
                                Log.d(LogTag,"in getHostIpInMyDns, getFromNet_HostIpInMyDns_sync, got ip:"+sIp);
                            }else{
                                Log.w(LogTag,"in getHostIpInMyDns, getFromNet_HostIpInMyDns_sync, after sendGetAndParseData, for unknown reason, ip val be empty");
                            }
                        }else{
                            Log.w(LogTag,"in getHostIpInMyDns, getFromNet_HostIpInMyDns_sync, after sendGetAndParseData, for unknown reason, not got ip val");
                        }
                    }else{
                        Log.w(LogTag,"in getHostIpInMyDns, getFromNet_HostIpInMyDns_sync, after sendGetAndParseData, for unknown reason, not got data");
                    }
                } catch (RuntimeException e) {
                    Log.w(LogTag,"in getHostIpInMyDns, getFromNet_HostIpInMyDns_sync, when sendGetAndParseData, get err",e);
                }
            }
        }
        return actInfo;
    }
}
