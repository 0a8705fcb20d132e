/*
 * Carries out actions on the user's own jobs and worker record: deleting a job, flipping a job's
 * availability and setting a worker's availability. Each action sends a request to the server and
 * checks the reply's "success" entry. Only on success does it mirror the change into DataAccessDB3
 * and null the matching Global3 in-memory cache, so the next display reloads. Results come back in
 * a BoolActionInfo: succeeded, the raw reply in data on failure, any caught exception in err, and
 * a user message after state changes.
 */
package com.galriro;

import android.app.Activity;

import com.sollavel.liban.Config2;
import com.sollavel.liban.ManagerHttp;
import com.sollavel.liban.Util2;
import com.sollavel.liban.UtilStat;

import java.util.HashMap;
import java.util.Map;

import selveLor.Tool;
import selveLor.UtilStruct;

public class UtilUISupport3
{
	static final String LogTag =           UtilUISupport3.class.getSimpleName();

	

	
	
	public static
	UtilStruct.BoolActionInfo 
	deleteJob(Activity actv, long jobId)
	{
		Activity ctx=actv;
		 
		UtilStruct.BoolActionInfo actInfo=new UtilStruct.BoolActionInfo();
		
		// Sent as DeviceId together with the job id on each request.
		String thisDeviceId = Util2.getAndroidUniqueID(ctx);
		
		// do/while(false) runs the body exactly once, and nothing breaks out of it, so it acts as
		// a plain block.
		do
		{
			if(true)
			{
				 HashMap<String, Object> mapParams =new HashMap<String, Object>() ;
				  mapParams.put("VersionToCheck", Config2.VersionToCheck);	
				  mapParams.put("VersionTypeToCheck", Config2.VersionTypeToCheck);
				  mapParams.put("MgIdLong", jobId);
				  mapParams.put("DeviceId", thisDeviceId); 
				    
				    try
					{
				    	boolean needGzip=true;
				    	// The job id is sent under MgIdLong, and the reply is requested and parsed
				    	// with gzip enabled.
				    	Map<String,Object> hmHttpRet=ManagerHttp.sendPostAndParseData(ctx,ConfigUtil3.getUrlTaskDelete(ctx) ,mapParams,needGzip);
				    	
				    	Tool.myAssert(hmHttpRet!=null,"should hmHttpRet!=null");
						
				    	// Boolean.TRUE.equals is false for a missing entry, null or a non-Boolean
				    	// value, so all of these count as failure and the whole reply is kept in
				    	// data.
				    	if(Boolean.TRUE.equals( hmHttpRet.get("success") ))
						{
							actInfo.succeeded=true;		
						}
						else
						{
							actInfo.succeeded=false;		
							actInfo.data=hmHttpRet;
						}
				    	
					}catch(RuntimeException e)
					{
						// Only RuntimeException is caught; it is stored in err and data is left
						// unset.
						actInfo.err=e;
					}
				    
				  
			}
			
			// The local row is removed only after the server confirms. Nulling the cache stops the
			// cached job list from still showing the deleted job.
			if(actInfo.succeeded)
			{
				DataAccessDB3 dbCon= DataAccessDB3.getSingleton(ctx);
				
				 dbCon.deleteJob(jobId);
				 //清除缓存
				 Global3.SmallSquareDataJob_AsInMemCache=null;
			}
			
			
		}while(false);//end do-while block
		
		
		return actInfo;
	}//end method

	
	public static
	UtilStruct.BoolActionInfo 
	changeJobAvailableState(Activity actv, long jobId,int isAvailableOld)
	{
		Activity ctx=actv;
		
		UtilStruct.BoolActionInfo actInfo=new UtilStruct.BoolActionInfo();
		
		String thisDeviceId = Util2.getAndroidUniqueID(ctx);
		// The caller passes the current state, and the request carries its opposite as computed by
		// Util2.
		int iIsAvailableNew= Util2.getOppositeValueForFieldBool(isAvailableOld);
		do
		{
			if(true)
			{
				 HashMap<String, Object> mapParams =new HashMap<String, Object>() ;
				  mapParams.put("VersionToCheck", Config2.VersionToCheck);	
				  mapParams.put("VersionTypeToCheck", Config2.VersionTypeToCheck);
				  mapParams.put("MgIdLong", jobId);
				  mapParams.put("DeviceId", thisDeviceId); 
				  mapParams.put("IsAvailable", iIsAvailableNew); 
				    
				    try
					{
				    	boolean needGzip=true;
				    	Map<String,Object> hmHttpRet=ManagerHttp.sendPostAndParseData(ctx,ConfigUtil3.getUrlTaskSetAvailableState(ctx) ,mapParams,needGzip);
				    	
				    	Tool.myAssert(hmHttpRet!=null,"should hmHttpRet!=null");
						
				    	if(Boolean.TRUE.equals( hmHttpRet.get("success") ))
						{
							actInfo.succeeded=true;		
						}
						else
						{
							actInfo.succeeded=false;		
							actInfo.data=hmHttpRet;
						}
				    	
					}catch(RuntimeException e)
					{
						actInfo.err=e;
					}
				    
				    
			}
			
			// On success, the message is the resource text, a newline, and then a sentence chosen
			// by the new state.
			if(actInfo.succeeded)
			{
				StringBuffer sbMsg=new StringBuffer();
				sbMsg.append(Util2.getStringFromIdWithParams(ctx, R.string.setJobAvailableState_succeed));
			
				DataAccessDB3 dbCon= DataAccessDB3.getSingleton(ctx);
				 HashMap<String,Object> mapUpdDb =new  HashMap<String,Object>() ;			
				 mapUpdDb.put("MgIdLong", jobId);
				 mapUpdDb.put("IsAvailable", iIsAvailableNew);
				 // Passing only the id and the new IsAvailable gives the local row the same state
				 // that was sent to the server.
				 dbCon.updateJob(mapUpdDb, null );
				 //清除缓存
				 Global3.SmallSquareDataJob_AsInMemCache=null;
				 
				sbMsg.append("\n");
				if(Util2.getBoolFromFieldBool(iIsAvailableNew))
				{
					sbMsg.append("你的任务已经被设置为有效，别人将会搜索到这个任务，只要他的搜索条件设置得合适。");
				}
				else
				{
					sbMsg.append("你的任务已经被设置为无效，别人将不会搜索到这个任务（除非还在使用手机上已经搜索下来的老数据），这样你不会再受到打扰。");
				}
				
				actInfo.message=sbMsg.toString();
				
				 // The statistic event is recorded only for a confirmed change.
				 UtilStat.statEvent(ctx, "setAvailableJob");
			}
			
			
		}while(false);//end do-while block
		
		
		return actInfo;
	}//end method

	
	public static
	UtilStruct.BoolActionInfo 
	changeWorkerAvailableState(Activity actv, long workerId,int iIsAvailableNew)
	{
		Activity ctx=actv;
		
		UtilStruct.BoolActionInfo actInfo= BusinessUtil3.setWorkerAvailableStateSyn(actv,  workerId,iIsAvailableNew);
		
		if(actInfo.succeeded)
		{
			StringBuffer sbMsg=new StringBuffer();
			sbMsg.append(Util2.getStringFromIdWithParams(ctx, R.string.setWorkerAvailableState_succeed));
			
			
			DataAccessDB3 dbCon= DataAccessDB3.getSingleton(ctx);
			 HashMap<String,Object> mapUpdDb =new  HashMap<String,Object>() ;			
			 mapUpdDb.put("MgIdLong", workerId);
			 mapUpdDb.put("IsAvailable", iIsAvailableNew);
			 // Mirrors the confirmed state locally, and the next line clears the worker cache so
			 // stale availability is not shown.
			 dbCon.updateWorker(mapUpdDb, null );
			 //清除缓存
			 Global3.SmallSquareDataWorker_AsInMemCache=null;
			 
			
			 
			sbMsg.append("\n");
			if(Util2.getBoolFromFieldBool(iIsAvailableNew))
			{
				sbMsg.append("你的工人信息已经被设置为有空。\n找工人的用户将会看到你有空，只要他的搜索条件设置得合适能够搜到你。");
			}
			else
			{
				sbMsg.append("你的工人信息已经被设置为没空。\n找工人的用户将不会搜索到你或者会看到你没空（除非还在使用手机上已经搜索下来的老数据），这样你不会再受到打扰。");
			}
			
			actInfo.message=sbMsg.toString();
			
			 // Recorded only when BusinessUtil3 reported success.
			 UtilStat. statEvent(ctx, "setAvailableWorker");
		}
		
		return actInfo;
	}//end method
	
}//end class
