/*
 * Fetches the app's remote configuration list and one user record from the server. Each fetch is a
 * gzip-enabled GET through ManagerHttp.sendGetAndParseData, and each sends Config2.VersionToCheck
 * and VersionTypeToCheck. Both methods report through a new BoolActionInfo. A reply whose
 * "success" is Boolean TRUE sets succeeded and puts the payload in data; any other reply sets
 * succeeded false and keeps the whole reply map as data. A null reply or a RuntimeException is
 * stored in err.
 */
package com.sollavel.liban;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selveLor.Tool;
import selveLor.UtilStruct;

public class DalNet {
	static final String LogTag=DalNet.class.getSimpleName() ;

	public static UtilStruct.BoolActionInfo getAndroidAppConfigs(Activity actv){

		UtilStruct.BoolActionInfo actInfo = new UtilStruct.BoolActionInfo();
		
		Map<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("VersionToCheck", Config2.VersionToCheck);
		mapParams.put("VersionTypeToCheck", Config2.VersionTypeToCheck);
		
		boolean needGzip=true ;
		// The body ends in an unconditional break, so the loop runs exactly once.
		for(;;){  //for break
			try{

				Map<String, Object> hmHttpRet = ManagerHttp.sendGetAndParseData(actv, ConfigUtil2.getUrlGetConfigs(actv),
																mapParams,needGzip) ;
				if(hmHttpRet!=null){
					if(Boolean.TRUE.equals(hmHttpRet.get("success") ) ){
						actInfo.succeeded=true ;
						// A "dt" value that is not an ArrayList throws ClassCastException, which
						// the catch below stores in err.
						ArrayList<Object> cfgMapList1 = (ArrayList<Object>)hmHttpRet.get("dt");
						List<Map<String, Object>> cfgMapList = Tool.convertObjectListToMapListSimple(cfgMapList1);
						actInfo.data=cfgMapList ;
					}else{  //server tell client not get data
						actInfo.succeeded=false ;
						actInfo.data=hmHttpRet ;
					}
				}else{
					actInfo.err=new RuntimeException("should not to here") ;
				}
			}catch(RuntimeException ex){
				actInfo.err=ex ;
			}
			break ; //for break
		}  //for break
		return actInfo ; 
	}




	public static UtilStruct.BoolActionInfo getUserInfo_sync(Activity actv, long userId){

		UtilStruct.BoolActionInfo actInfo = new UtilStruct.BoolActionInfo();
		
		Map<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("VersionToCheck", Config2.VersionToCheck);
		mapParams.put("VersionTypeToCheck", Config2.VersionTypeToCheck);

		mapParams.put("UserId", userId);
		
		boolean needGzip=true ;
		for(;;){  //for break
			try{
				Map<String, Object> hmHttpRet = ManagerHttp.sendGetAndParseData(actv, ConfigUtil2.getUrlGetUser(actv),
																		mapParams, needGzip) ;
				if(hmHttpRet!=null){
					if(Boolean.TRUE.equals(hmHttpRet.get("success") ) ){
						actInfo.succeeded=true ;
						// A success reply with no non-null "user" leaves succeeded true but data
						// null, so callers have to check data as well.
						if( hmHttpRet.containsKey("user") && hmHttpRet.get("user")!=null ) {
							Map<String, Object> mapUser = (Map<String, Object>) hmHttpRet.get("user");
							actInfo.data=mapUser ;
						}
					}else{  //server tell client not get data
						actInfo.succeeded=false ;
						actInfo.data=hmHttpRet ;
					}
				}else{
					actInfo.err=new RuntimeException("should not to here") ;
				}
			}catch(RuntimeException ex){
				actInfo.err=ex ;
			}
			break ; //for break
		}  //for break
		return actInfo ;
	}


}
