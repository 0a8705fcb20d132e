/*
 * Fetches one page of jobs or workers in the server's grid cell around a given point, caches them
 * in the local database and returns a summary map. Each page method builds its query from the
 * stored search settings, stored grid ratio and stored page size, then calls the server. On
 * success it rewrites or extends the cached record for that cell and prunes old cover regions.
 * Paging depends on call order: a call with skip 0 clears and recreates the cell's cache, and
 * later calls with a positive skip append to it. Network failures come back in the returned map;
 * exceptions raised while writing the cache reach the caller.
 */
package com.galriro;

import android.app.Activity;
import android.util.Log;

import com.sollavel.liban.Config2;
import com.sollavel.liban.ManagerHttp;
import com.sollavel.liban.Util2;
import com.sollavel.liban.UtilLocalStoredConfig;
import com.sollavel.liban.UtilStruct2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selveLor.Tool;

public class DataAccessNetBackend3 {

	static final String LogTag = DataAccessNetBackend3.class.getSimpleName();


	// return：getCoverSquare_job_onePage，访问服务器获取数据一页，所在网格之内的任务，HashMap<String,Object>，属性包括Err，ErrMsg，ErrCode，GridRegionTask，GridRatio，bounds，SearchSetting，countNetGet
	// 如果成功，GridRegionTask属性保存此次访问数据对应的一个grid对应的region参数，有属性canLoadMore，itemCount等
	// 如果失败，属性Err可能有异常对象Err，属性ErrMsg可能有错误消息ErrMsg
	public static HashMap<String,Object> getCoverSquare_job_onePage(double centerLat, double centerLon, int skipCnt, Activity actv) {

		Activity ctx=actv;
		// Start time for the network and total durations logged on exit.
		Date dtStart = new Date();

		// Filters, grid ratio and page size are read from local storage on every call, so each
		// page reflects the settings stored at that moment.
		UtilStruct3.SearchSetting_job ssObj= UtilLocalStoredConfig3.get_SearchSetting_job(ctx);
		int gridRatioLocalCfg= UtilLocalStoredConfig3.get_GridRatio_job(ctx);
		int singleBatchCount = UtilLocalStoredConfig.get_ServerSingleBatchCountLimit(ctx);

		DataAccessDB3 dbCon=DataAccessDB3.getSingleton(ctx);

		// 服务器每次回传的记录数上限，取自本地存储的配置
		final int limit = singleBatchCount;

		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("VersionToCheck", Config2.VersionToCheck);
		mapParams.put("VersionTypeToCheck", Config2.VersionTypeToCheck);
		// Skip is the number of records already fetched for this cell, and 0 means the first page.
		// With limit 20, the third page is requested with skip 40.
		mapParams.put("Skip", skipCnt);
		mapParams.put("Limit",limit);
		mapParams.put("Longitude",centerLon);
		mapParams.put("Latitude",centerLat);


		// A filter is sent only when it is set. Empty strings and zero prices count as no filter,
		// so the server gets no bound for them.
		if(Tool.isStringEmpty(ssObj.Title)==false) {
			mapParams.put("Title",ssObj.Title);
		}
		if(Tool.isStringEmpty(ssObj.type)==false) {
			mapParams.put("TypesStr",ssObj.type);
		}
		if(Tool.isStringEmpty(ssObj.keyword)==false) {
			mapParams.put("KeywordStr",ssObj.keyword);
		}
		if(Tool.isStringEmpty(ssObj.TimeType)==false) {
			mapParams.put("TimeTypesStr",ssObj.TimeType);
		}
		if(ssObj.PricetypeStart!=0) {
			mapParams.put("PricetypeStartInclude",ssObj.PricetypeStart);
		}
		if(ssObj.PricetypeEnd!=0) {
			mapParams.put("PricetypeEndInclude",ssObj.PricetypeEnd);
		}
		mapParams.put("NeedAvailable",1);

		// When onlyNotExpire is 1, the lower expiry bound is reset to the current time in seconds,
		// replacing any stored start. The changed value is also written into the cached cell
		// record and the returned SearchSetting, and it moves the pruning cutoff below.
		if(ssObj.onlyNotExpire==1){
			long nowInSec=(new Date().getTime())/1000;
			ssObj.startExpireTime=nowInSec; // 筛选TimeExpire．大于当前时间，及延后执行
			mapParams.put("ExpireTimeMinInclude",ssObj.startExpireTime);
		}
		else if (ssObj.startExpireTime!=0) {
			mapParams.put("ExpireTimeMinInclude",ssObj.startExpireTime);
		}
		// The upper expiry bound is exclusive, while the lower one is inclusive.
		if (ssObj.endExpireTime!=0) {
			mapParams.put("ExpireTimeMaxExclude",ssObj.endExpireTime);
		}

		// The local ratio is sent so the server can answer with its own; a mismatch is handled
		// after the reply.
		mapParams.put("GridRatio",gridRatioLocalCfg);
		UtilStruct2.GridBound gridboundSrv=null;
		String gridCenterAsRegionId=null;
		int gridRatioSrvRet=0;
		RuntimeException err=null;
		int ErrCode=0;
		String ErrMsg=null;
		List<Map<String,Object>> taskMapList=null;
		int getCntThisTime=0;
		boolean needGzip=true;
		try {
			Map<String,Object> hmHttpRet1=ManagerHttp.sendGetAndParseData(ctx,ConfigUtil3.getUrlTaskQueryInGrid(ctx),mapParams,needGzip);

			// Only an exact Boolean true counts as success. A missing or non-Boolean value goes to
			// the error branch.
			if(Boolean.TRUE.equals(hmHttpRet1.get("success"))) {
				// 如果服务器没有返回tasks节点, 说明本次访问没有数据
				if(hmHttpRet1.containsKey("tasks") ) {
					ArrayList<Object> taskMapList1= (ArrayList<Object>)hmHttpRet1.get("tasks");
					taskMapList= Tool.convertObjectListToMapListSimple(taskMapList1);
				}
				// A missing tasks node leaves the list null, which is counted as zero records.
				if(taskMapList==null) {
					getCntThisTime=0;
				}
				else {
					getCntThisTime=taskMapList.size();
				}
				
				// Unboxing throws NullPointerException if GridRatio is absent. Like every
				// RuntimeException in this block, it is caught and returned under Err.
				gridRatioSrvRet=(Integer) hmHttpRet1.get("GridRatio");
				// On a mismatch, the stored ratio and minimum are updated and all cached job
				// tables are cleared, because cell ids built from the old ratio no longer line up.
				// The throw then makes this call a failure, so the next call uses the new ratio.
				if (gridRatioSrvRet!=gridRatioLocalCfg) {
					UtilLocalStoredConfig3.set_GridRatio_job(ctx, gridRatioSrvRet);
					UtilLocalStoredConfig3.set_GridRatio_Min(ctx, gridRatioSrvRet);
					dbCon.clearAllTables_job(); //gridRatio已变，原来的网格分区参数已经无法使用，对已有的缓存数据简单的全部删除
					throw new RuntimeException("\u672c\u5730\u8303\u56f4\u914d\u7f6e\u4e0e\u670d\u52a1\u5668\u7aef\u4e0d\u4e00\u81f4\uff0c\u5df2\u66f4\u65b0\uff0c\u8bf7\u91cd\u65b0\u83b7\u53d6\u6570\u636e");
				}
				ArrayList<Object> gridboundList1=(ArrayList<Object>) hmHttpRet1.get("bounds");
				Log.d (LogTag,"in getCoverSquare_job_onePage gridboundList1="+gridboundList1);
				// The server's bounds arrive as a list of numbers, are converted to doubles and
				// are then turned into a GridBound.
				List<Double> gridboundList2=Tool.convertNumberListToDoubleList(gridboundList1);
				gridboundSrv=UtilStruct2.GridBound.convertListToGridBound(gridboundList2);
				UtilStruct2.Location gridCenter=gridboundSrv.getCenter();
				// The cell id comes from the center of the server's bounds, not from the requested
				// point, so every point inside the same cell maps to the same cached record.
				gridCenterAsRegionId = DataAccessDB3.genGridCenterAsRegionId(gridCenter.Longitude, gridCenter.Latitude);
						
			}
			else {
				// 如果服务器返回有ErrCode，说明本次访问结果为异常
				if(hmHttpRet1.containsKey("ErrCode")) {
					// ErrCode stays 0 when absent, and 0 is left out of the returned map.
					ErrCode=(Integer)hmHttpRet1.get("ErrCode");
				}
				ErrMsg=(String)(hmHttpRet1.get("ErrMsg"));
				// A failure without a message is still a failure.
				if (ErrMsg==null) {
					err=new RuntimeException("success=false, ErrCode="+ErrCode);
				}
			}
		}
		catch(RuntimeException e) {
			err=e;
		}
		Date dtAfterNetGet1 = new Date();
		// Network time in seconds, e.g. 1500 ms gives 1.5.
		double secDeltaNetGet1=(dtAfterNetGet1.getTime()-dtStart.getTime())/1000.0;


		HashMap<String,Object> hmOut;

		// Success means no exception and no ErrMsg; a reply without success sets one of them.
		// Every DB write below happens only on this path.
		if (err==null && ErrMsg==null) {
			// The first page replaces the cell: old jobs and the old cell record are deleted
			// first, so results from an earlier search do not mix with the new ones.
			if (skipCnt==0) {
				dbCon.deleteJobsInGrid(gridCenterAsRegionId);
				dbCon.deleteGridRegionTask(gridCenterAsRegionId);
			}
			

			if (getCntThisTime>0) {

				// Only a nonempty page touches the job table, and its rows are tied to the cell
				// id.
				dbCon.updateJobsByDelIns(taskMapList,  gridCenterAsRegionId, false);
			}
			boolean canLoadMore;
			// A full page means more may follow: with limit 20, 20 results give true and 7 give
			// false. If the total is an exact multiple of the limit, one extra request returns 0
			// and clears the flag.
			if (getCntThisTime==limit)	canLoadMore=true;
			else canLoadMore=false;

			
			HashMap<String,Object> hmGridRegionTask;
			if (skipCnt==0) {
				// 插入新数据
				HashMap<String,Object> hmIns=new HashMap<String,Object>();
				hmIns.put("gridCenterAsRegionId",gridCenterAsRegionId);
				
				hmIns.put("southLat",gridboundSrv.downBound);
				hmIns.put("westLng",gridboundSrv.leftBound);
				hmIns.put("northLat",gridboundSrv.upBound);
				hmIns.put("eastLng",gridboundSrv.rightBound);
				hmIns.put("onlyNotExpire",ssObj.onlyNotExpire);
				hmIns.put("ExpireTimeStart",ssObj.startExpireTime);
				hmIns.put("ExpireTimeEnd",ssObj.endExpireTime);
				hmIns.put("type",ssObj.type);
				hmIns.put("TimeType",ssObj.TimeType);
				hmIns.put("PriceTypeStart",ssObj.PricetypeStart);
				hmIns.put("PriceTypeEnd",ssObj.PricetypeEnd);
				hmIns.put("keyword",ssObj.keyword);
				hmIns.put("wordInTitle",ssObj.Title);
				hmIns.put("canLoadMore",Util2.getFieldBoolFromBool(canLoadMore));
				hmIns.put("itemCount",getCntThisTime);
				dbCon.insertGridRegionTask(hmIns);
				hmGridRegionTask=hmIns;
			}
			else {
				// 更新已有数据
				HashMap<String,Object> hmGridRegionTaskOld=dbCon.getGridRegionTaskById(gridCenterAsRegionId);
				Tool.myAssert(hmGridRegionTaskOld!=null, "should hmGridRegionTaskOld!=null");
				UtilStruct2.GridBound gridboundOld=DataAccessDB3.getGridBoundFromGridRegionTask(hmGridRegionTaskOld);
				if (!gridboundOld.equals(gridboundSrv)) {
					throw new RuntimeException("!gridboundOld.equals(gridboundSrv)");
				}
				int itemCountOld=Tool.retrieveIntFromMap(hmGridRegionTaskOld,"itemCount", 0);

				// itemCount grows across pages, e.g. 20 stored plus 20 fetched gives 40.
				int itemCountNew=itemCountOld+getCntThisTime;
				HashMap<String,Object> hmUpd=new HashMap<String,Object>();
				hmUpd.put("gridCenterAsRegionId",gridCenterAsRegionId);
				hmUpd.put("canLoadMore",Util2.getFieldBoolFromBool(canLoadMore));
				hmUpd.put("itemCount",itemCountNew);

				dbCon.updateGridRegionTask(hmUpd);
				// The returned record merges the stored row with the updated fields, so the caller
				// sees the stored bounds and filters along with the new count and flag.
				hmGridRegionTask=new HashMap<String,Object>();
				hmGridRegionTask.putAll(hmGridRegionTaskOld);
				hmGridRegionTask.putAll(hmUpd);
			}

				
				// 7 days ago
				long historyTruncTimeInMilliSec=(new Date()).getTime()-Const3.HistoryTruncSpan*1000;
				// If the search's lower expiry bound is earlier than the default cutoff, the
				// cutoff moves to just before it. For example, a startExpireTime of 1000 s gives
				// 999999 ms. A later start leaves the cutoff unchanged.
				if (ssObj.startExpireTime!=0) {
					// delete older than startExpireTime as well
					long startExpireTimeInMilliSec=ssObj.startExpireTime*1000L;
					if (startExpireTimeInMilliSec<historyTruncTimeInMilliSec) {
						historyTruncTimeInMilliSec=startExpireTimeInMilliSec-1;
					}
				}
				// Pruning runs after every successful page, whatever the skip.
				dbCon.deleteCoverRegionTasksCascade(historyTruncTimeInMilliSec, 0L);
				
				// create return value
				hmOut=new HashMap<String,Object>();
				if (hmGridRegionTask!=null)
					hmOut.put("GridRegionTask",hmGridRegionTask);
				// The server's ratio is returned; on this path it equals the local one.
				hmOut.put("GridRatio",gridRatioSrvRet);
				hmOut.put("bounds",gridboundSrv);
				hmOut.put("SearchSetting",ssObj);
				hmOut.put("countNetGet", getCntThisTime);
				
				Date dtAfterNetToDB1 = new Date();
				// Time spent writing the cache, measured from the end of the network step.
				double secDeltaToDB1 = (dtAfterNetToDB1.getTime()-dtAfterNetGet1.getTime())/1000.0;
				Date dtEnd = new Date();
				double deltaSec = (dtEnd.getTime()-dtStart.getTime())/1000.0;
				Log.d(
					LogTag,
					"getCoverSquare_job_onePage exit success"
					+", getCntThisTime="+getCntThisTime
					+ " secDeltaNetGet1="+secDeltaNetGet1
					+ " secDeltaToDB1="+secDeltaToDB1
					+ ", spendSecTotal="+deltaSec
				);
			}
			else {

				// create return value
				hmOut=new HashMap<String,Object>();
				// Only keys that are set are added, so callers check whether Err, ErrMsg or
				// ErrCode is present rather than reading values.
				if (err!=null)
					hmOut.put("Err",err);
				if (ErrMsg!=null)
					hmOut.put("ErrMsg",ErrMsg);
				if (ErrCode!=0)
					hmOut.put("ErrCode",ErrCode);
				Log.d (
					LogTag,
					"getCoverSquare_job_onePage exit err, dtAfterNetGet1="+dtAfterNetGet1+" ErrMsg="+ErrMsg+" ",
					err
				);
			}
		
		return hmOut;
		
		
	}
	
	
	/**
	 * Counts rows whose IsDeleted is 0. A null list gives 0, and a row without IsDeleted throws
	 * NullPointerException on unboxing.
	 */
	public static int countNotDelRowFromMapList(List<Map<String,Object>> mapList){
		int countNotDel=0;
		if (mapList!=null) 
		{
			for(int i=0;i<mapList.size();i++) {
				Map<String,Object> rowOne=mapList.get(i);
				int isDeleted=(Integer)(rowOne.get("IsDeleted"));
				if (isDeleted==0) countNotDel++;
			}
		}
		return countNotDel;
	}



	/**
	 * Worker counterpart of the job page fetch, with the same flow. It differs in its filters, the
	 * worker tables it uses and a fixed history cutoff.
	 */
	public static HashMap<String,Object> getCoverSquare_worker_onePage(double centerLat, double centerLon, int skipCnt, Activity actv) {

		Activity ctx=actv;
		Date dtStart = new Date();

		UtilStruct3.SearchSetting_worker ssObj= UtilLocalStoredConfig3.get_SearchSetting_worker(ctx);
		int gridRatioLocalCfg= UtilLocalStoredConfig3.get_GridRatio_worker(ctx);
		int singleBatchCount = UtilLocalStoredConfig.get_ServerSingleBatchCountLimit(ctx);

		DataAccessDB3 dbCon=DataAccessDB3.getSingleton(ctx);

		// 服务器每次回传的记录数上限，取自本地存储的配置
		final int limit = singleBatchCount;

		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("VersionToCheck", Config2.VersionToCheck);
		mapParams.put("VersionTypeToCheck", Config2.VersionTypeToCheck);
		mapParams.put("Skip", skipCnt);
		mapParams.put("Limit",limit);
		mapParams.put("Longitude",centerLon);
		mapParams.put("Latitude",centerLat);


		if(Tool.isStringEmpty(ssObj.nickName)==false) {
			mapParams.put("NickName",ssObj.nickName);
		}
		if(Tool.isStringEmpty(ssObj.type)==false) {
			mapParams.put("TypesStr",ssObj.type);
		}
		if(Tool.isStringEmpty(ssObj.keyword)==false) {
			mapParams.put("KeywordStr",ssObj.keyword);
		}

		// NeedAvailable is sent as Boolean true, and only when requested, whereas the job query
		// always sends 1.
		if(ssObj.onlyAvailable==1){
			mapParams.put("NeedAvailable",true);
		}


		mapParams.put("GridRatio",gridRatioLocalCfg);
		UtilStruct2.GridBound gridboundSrv=null;
		String gridCenterAsRegionId=null;
		int gridRatioSrvRet=0;
		RuntimeException err=null;
		int ErrCode=0;
		String ErrMsg=null;
		List<Map<String,Object>> workerMapList=null;
		int getCntThisTime=0;
		boolean needGzip=true;
		try {
			Map<String,Object> hmHttpRet1=ManagerHttp.sendGetAndParseData(ctx,ConfigUtil3.getUrlWorkerQueryInGrid(ctx),mapParams,needGzip);

			if(Boolean.TRUE.equals(hmHttpRet1.get("success"))) {
				// 如果服务器没有返回workers节点, 说明本次访问没有数据
				if(hmHttpRet1.containsKey("workers") ) {
					ArrayList<Object> workerMapList1= (ArrayList<Object>)hmHttpRet1.get("workers");
					workerMapList= Tool.convertObjectListToMapListSimple(workerMapList1);
				}
				if(workerMapList==null) {
					getCntThisTime=0;
				}
				else {
					getCntThisTime=workerMapList.size();
				}

				gridRatioSrvRet=(Integer) hmHttpRet1.get("GridRatio");
				// Same mismatch handling as for jobs, but only the worker ratio and tables are
				// reset.
				if (gridRatioSrvRet!=gridRatioLocalCfg) {
					UtilLocalStoredConfig3.set_GridRatio_worker(ctx, gridRatioSrvRet);
					UtilLocalStoredConfig3.set_GridRatio_Min(ctx, gridRatioSrvRet);
					dbCon.clearAllTables_worker(); //gridRatio已变，原来的网格分区参数已经无法使用，对已有的缓存数据简单的全部删除
					throw new RuntimeException("\u672c\u5730\u8303\u56f4\u914d\u7f6e\u4e0e\u670d\u52a1\u5668\u7aef\u4e0d\u4e00\u81f4\uff0c\u5df2\u66f4\u65b0\uff0c\u8bf7\u91cd\u65b0\u83b7\u53d6\u6570\u636e");
				}
				ArrayList<Object> gridboundList1=(ArrayList<Object>) hmHttpRet1.get("bounds");
				Log.d (LogTag,"in getCoverSquare_worker_onePage gridboundList1="+gridboundList1);
				List<Double> gridboundList2=Tool.convertNumberListToDoubleList(gridboundList1);
				gridboundSrv=UtilStruct2.GridBound.convertListToGridBound(gridboundList2);
				UtilStruct2.Location gridCenter=gridboundSrv.getCenter();
				gridCenterAsRegionId = DataAccessDB3.genGridCenterAsRegionId(gridCenter.Longitude, gridCenter.Latitude);

			}
			else {
				// 如果服务器返回有ErrCode，说明本次访问结果为异常
				if(hmHttpRet1.containsKey("ErrCode")) {
					ErrCode=(Integer)hmHttpRet1.get("ErrCode");
				}
				ErrMsg=(String)(hmHttpRet1.get("ErrMsg"));
				// A failure without a message is still a failure.
				if (ErrMsg==null) {
					err=new RuntimeException("success=false, ErrCode="+ErrCode);
				}
			}
		}
		catch(RuntimeException e) {
			err=e;
		}
		Date dtAfterNetGet1 = new Date();
		double secDeltaNetGet1=(dtAfterNetGet1.getTime()-dtStart.getTime())/1000.0;


		HashMap<String,Object> hmOut;

		if (err==null && ErrMsg==null) {
			// The first page deletes the cell's old workers and record before inserting.
			if (skipCnt==0) {
				dbCon.deleteWorkersInGrid(gridCenterAsRegionId);
				dbCon.deleteGridRegionWorker(gridCenterAsRegionId);
			}


			if (getCntThisTime>0) {

				dbCon.updateWorkersByDelIns(workerMapList,  gridCenterAsRegionId, false);
			}
			boolean canLoadMore;
			// A full page sets the flag. With limit 20, 20 results give true and any fewer give
			// false.
			if (getCntThisTime==limit)	canLoadMore=true;
			else canLoadMore=false;


			HashMap<String,Object> hmGridRegionWorker;
			if (skipCnt==0) {
				// 插入新数据
				HashMap<String,Object> hmIns=new HashMap<String,Object>();
				hmIns.put("gridCenterAsRegionId",gridCenterAsRegionId);

				hmIns.put("southLat",gridboundSrv.downBound);
				hmIns.put("westLng",gridboundSrv.leftBound);
				hmIns.put("northLat",gridboundSrv.upBound);
				hmIns.put("eastLng",gridboundSrv.rightBound);

				hmIns.put("onlyAvailable",ssObj.onlyAvailable);

				hmIns.put("type",ssObj.type);

				hmIns.put("keyword",ssObj.keyword);
				hmIns.put("wordInNickname", ssObj.nickName);

				hmIns.put("canLoadMore", Util2.getFieldBoolFromBool(canLoadMore));
				hmIns.put("itemCount",getCntThisTime);
				dbCon.insertGridRegionWorker(hmIns);
				hmGridRegionWorker=hmIns;
			}
			else {
				// 更新已有数据
				HashMap<String,Object> hmGridRegionWorkerOld=dbCon.getGridRegionWorkerById(gridCenterAsRegionId);
				// The skip-0 record must exist and its bounds must match, or the exception reaches
				// the caller.
				Tool.myAssert(hmGridRegionWorkerOld!=null, "should hmGridRegionWorkerOld!=null");
				UtilStruct2.GridBound gridboundOld=DataAccessDB3.getGridBoundFromGridRegionWorker(hmGridRegionWorkerOld);
				if (!gridboundOld.equals(gridboundSrv)) {
					throw new RuntimeException("!gridboundOld.equals(gridboundSrv)");
				}
				int itemCountOld=Tool.retrieveIntFromMap(hmGridRegionWorkerOld,"itemCount", 0);

				// The count accumulates across pages, e.g. 40 stored plus 15 fetched gives 55.
				int itemCountNew=itemCountOld+getCntThisTime;
				HashMap<String,Object> hmUpd=new HashMap<String,Object>();
				hmUpd.put("gridCenterAsRegionId",gridCenterAsRegionId);
				hmUpd.put("canLoadMore", Util2.getFieldBoolFromBool(canLoadMore));
				hmUpd.put("itemCount",itemCountNew);

				dbCon.updateGridRegionWorker(hmUpd);
				hmGridRegionWorker=new HashMap<String,Object>();
				hmGridRegionWorker.putAll(hmGridRegionWorkerOld);
				hmGridRegionWorker.putAll(hmUpd);
			}


			// 7 days ago
			long historyTruncTimeInMilliSec=(new Date()).getTime()-Const3.HistoryTruncSpan*1000;
			// Here the cutoff uses only the fixed history span; no search expiry bound moves it.
			dbCon.deleteCoverRegionWorkersCascade(historyTruncTimeInMilliSec, 0L);

			// create return value
			hmOut=new HashMap<String,Object>();
			if (hmGridRegionWorker!=null)
				hmOut.put("GridRegionWorker",hmGridRegionWorker);
			hmOut.put("GridRatio",gridRatioSrvRet);
			hmOut.put("bounds",gridboundSrv);
			hmOut.put("SearchSetting",ssObj);
			hmOut.put("countNetGet", getCntThisTime);

			Date dtAfterNetToDB1 = new Date();
			double secDeltaToDB1 = (dtAfterNetToDB1.getTime()-dtAfterNetGet1.getTime())/1000.0;
			Date dtEnd = new Date();
			double deltaSec = (dtEnd.getTime()-dtStart.getTime())/1000.0;
			Log.d(
					LogTag,
					"getCoverSquare_worker_onePage exit success"
							+", getCntThisTime="+getCntThisTime
							+ " secDeltaNetGet1="+secDeltaNetGet1
							+ " secDeltaToDB1="+secDeltaToDB1
							+ ", spendSecTotal="+deltaSec
			);
		}
		else {

			// create return value
			hmOut=new HashMap<String,Object>();
			// As for jobs, only keys that are set are returned.
			if (err!=null)
				hmOut.put("Err",err);
			if (ErrMsg!=null)
				hmOut.put("ErrMsg",ErrMsg);
			if (ErrCode!=0)
				hmOut.put("ErrCode",ErrCode);
			Log.d (
					LogTag,
					"getCoverSquare_worker_onePage exit err, dtAfterNetGet1="+dtAfterNetGet1+" ErrMsg="+ErrMsg+" ",
					err
			);
		}

		return hmOut;


	}



	
}
