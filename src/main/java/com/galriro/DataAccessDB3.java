/*
 * Keeps a local SQLite cache of job rows (table OddTask) and worker rows (table Worker), each
 * filed under a grid id, along with two region tables (GridRegionTask, GridRegionWorker) that
 * record each stored rectangle, its creation time and the search filters it was stored with. A
 * grid id is the grid centre's longitude and latitude scaled to whole numbers. Row sets for a grid
 * are replaced by delete-then-insert inside one transaction. Reads build SQL WHERE text from a
 * GridBound plus a search-setting object and return open Cursors that the caller closes, or
 * counts. The clearing methods also null the matching in-memory caches in Global3.
 */
package com.galriro;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sollavel.liban.DataAccessDB;
import com.sollavel.liban.Util2;
import com.sollavel.liban.UtilGeo;
import com.sollavel.liban.UtilStruct2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selveLor.Tool;

import org.apache.commons.lang3.StringUtils;

public class DataAccessDB3 extends DataAccessDB {
	
	/**
	 * Lazily created shared instance. getSingleton(Context) must run once before the no-argument
	 * getSingleton can be used.
	 */
	static DataAccessDB3 m_singleton = null;
	/**
	 * Multiplier applied before truncating a coordinate to a long; e.g. 121.5 * 100000000 gives
	 * 12150000000, so eight decimal digits survive in a grid id.
	 */
	final static  long DoubleToStringRatio = 100000000; //convert from Longitude(double) to string, the multiply ratio
	final static String LogTag = DataAccessDB3.class.getSimpleName();

	/**
	 * Builds the instance from the application context rather than the given one, so the
	 * long-lived singleton does not keep a caller's Activity reachable.
	 */
	public static DataAccessDB3 getSingleton(Context ctx) {
		if (m_singleton == null) {
			m_singleton = new DataAccessDB3(ctx.getApplicationContext());
		}
		return m_singleton;
	}
	/**
	 * Fails the assertion if getSingleton(Context) has not yet created the instance.
	 */
	public static DataAccessDB3 getSingleton() {
		Tool.myAssert(m_singleton != null, "NO singleton dataAccess instance");
		return m_singleton;
	}

	public DataAccessDB3(Context ctx) {
		super(ctx);
	}

	@Override
	protected boolean prepareDB(Context ctx) {
        return super.prepareDB(ctx);
	}
	
	@SuppressLint("NewApi")
	public static HashMap<String, Object> get1RowDataWithTypeFromCursorCurrentPosition(Cursor cs) {
		HashMap<String, Object> hmRow = null;
		if(cs.isBeforeFirst() ||cs.isAfterLast() || cs.isClosed()) {
			return hmRow;
		}
		
		String[] colNames = cs.getColumnNames();

		hmRow = new HashMap<String, Object>();
		for(int i=0; i<colNames.length; i++) {
			String colName = colNames[i];
			int colIdx = cs.getColumnIndex(colName);
			String colValStr = cs.getString(colIdx);
			if(Const3.setIntField.contains(colName)) {
				int valInt = cs.getInt(colIdx);
				hmRow.put(colName, (Integer)valInt);
			}else if (Const3.setLongField.contains(colName)) {
				long valLong = cs.getLong(colIdx);
				hmRow.put(colName, (Long)valLong);
			}else if (Const3.setDoubleField.contains(colName)) {
				double d_colVal = cs.getDouble(colIdx);
				hmRow.put(colName, (Double)d_colVal);
			}else {
				hmRow.put(colName, colValStr);
			}
		}
		return hmRow;
	}
	
	/**
	 * moveToFirst on an empty cursor leaves isAfterLast true, so an empty result gives an empty
	 * list, never null. Each row is read at a valid position, so no element is null. The cursor is
	 * closed only when closeCursor is true; otherwise the caller still owns it.
	 */
	public static ArrayList<HashMap<String, Object>> getRowsWithTypeFromCursor(Cursor cs,  boolean closeCursor) {
		ArrayList<HashMap<String, Object>> alRows = new ArrayList <HashMap<String,Object>>();
		cs.moveToFirst();
		while (cs.isAfterLast() == false) {
			HashMap<String, Object> hmRow = get1RowDataWithTypeFromCursorCurrentPosition(cs);
			alRows.add(hmRow);
			cs.moveToNext();
		} // while
		if(closeCursor)
			cs.close();
		
		return alRows;
	}

	/**
	 * Truncates each scaled coordinate toward zero and joins them with "|"; e.g. lon 121.5, lat
	 * 31.25 gives "12150000000|3125000000". Negative coordinates keep their minus sign.
	 */
	public static String genGridCenterAsRegionId(double centerLon, double centerLat) {
		long lon1 = (long)(centerLon * DoubleToStringRatio);
		long lat1 = (long)(centerLat * DoubleToStringRatio);
		return new StringBuilder(String.valueOf(lon1)).append("|").append(lat1).toString();
	}
	/**
	 * The id depends only on the bound's centre, so any two bounds with the same centre share an
	 * id.
	 */
	public static String genGridCenterAsRegionId(UtilStruct2.GridBound gridBound) {
		UtilStruct2.Location center = gridBound.getCenter();
		return genGridCenterAsRegionId(center.Longitude, center.Latitude);
	}
	/**
	 * Uses the job-specific grid ratio from stored config, so the same location can yield a
	 * different id than genGridCenterAsRegionIdForLoc_worker if the two ratios differ.
	 */
	public static String genGridCenterAsRegionIdForLoc_job(Context ctx, double longitude, double latitude) {
		int gridRatio = UtilLocalStoredConfig3.get_GridRatio_job(ctx);
		UtilStruct2.GridBound gridBound1 = UtilStruct2.GridBound.GetGridBound(longitude, latitude, gridRatio, false);
		return genGridCenterAsRegionId(gridBound1);
	}
	public static String genGridCenterAsRegionIdForLoc_worker(Context ctx, double longitude, double latitude) {
		int gridRatio = UtilLocalStoredConfig3.get_GridRatio_worker(ctx);
		UtilStruct2.GridBound gridBound1 = UtilStruct2.GridBound.GetGridBound(longitude, latitude, gridRatio, false);
		return genGridCenterAsRegionId(gridBound1);
	}
	/**
	 * Maps the region-row keys onto a GridBound: west to left, east to right, south to down, north
	 * to up. A null row gives null. Each of the four keys must hold a Double: a missing key throws
	 * NullPointerException on unboxing, and another type throws ClassCastException.
	 */
	public static UtilStruct2.GridBound getGridBoundFromGridRegionCommon(Map<String, Object> hmRow) {
		UtilStruct2.GridBound gb;
		if(hmRow == null) {
			gb = null;
		}else {
			double southLat = (Double)hmRow.get("southLat");
			double westLng = (Double)hmRow.get("westLng");
			double northLat = (Double)hmRow.get("northLat");
			double eastLng = (Double)hmRow.get("eastLng");
			gb = new UtilStruct2.GridBound();
			gb.leftBound = westLng;
			gb.rightBound = eastLng;
			gb.downBound = southLat;
			gb.upBound = northLat;
		}
		return gb;
	}
	/**
	 * Task and worker region rows use the same column names, so both lookups share the common
	 * conversion.
	 */
	public static UtilStruct2.GridBound getGridBoundFromGridRegionTask(Map<String, Object> hmRow) {
		return getGridBoundFromGridRegionCommon(hmRow);
	}
	public static UtilStruct2.GridBound getGridBoundFromGridRegionWorker(Map<String, Object> hmRow) {
		return getGridBoundFromGridRegionCommon(hmRow);
	}
	//clear all tables
	public void clearAllTables() {
		mDBcon.delete("OddTask", null, null);
		mDBcon.delete("GridRegionTask", null, null);
		mDBcon.delete("Worker", null, null);
		mDBcon.delete("GridRegionWorker", null, null);
		
		Global3.SmallSquareDataJob_AsInMemCache = null;
		Global3.SmallSquareDataWorker_AsInMemCache = null;
	}
	
	/**
	 * Affects only the job tables and the job cache; worker data is left untouched.
	 */
	public void clearAllTables_job() {
		mDBcon.delete("OddTask", null, null);
		mDBcon.delete("GridRegionTask", null, null);
		Global3.SmallSquareDataJob_AsInMemCache = null;
	}
	
	/**
	 * The worker counterpart of clearAllTables_job.
	 */
	public void clearAllTables_worker() {
		mDBcon.delete("Worker", null, null);
		mDBcon.delete("GridRegionWorker", null, null);
		Global3.SmallSquareDataWorker_AsInMemCache = null;
	}
	
	//clear only the cover region tables
	public void clearCoverRegion() {
		mDBcon.delete("GridRegionTask", null, null);
		mDBcon.delete("GridRegionWorker", null, null);
		Global3.SmallSquareDataJob_AsInMemCache = null;
		Global3.SmallSquareDataWorker_AsInMemCache = null;
	}
	
	/**
	 * The array from UtilGeo.getLatLonSquareBound is read as [minLat, minLon, maxLat, maxLon].
	 * When hmOut is given, it receives the square under the same southLat/westLng/northLat/eastLng
	 * keys that insertGridRegionTask and getGridBoundFromGridRegionCommon read.
	 */
	public String genConditionForSquare_Cover_DB(boolean needTotalCover,
			HashMap<String, Object> hmOut, double centerLat, double centerLon,
			int radius) {
		double[] squareCorner = UtilGeo.getLatLonSquareBound(centerLat, centerLon, radius);
		double minLat = squareCorner[0];
		double minLon = squareCorner[1];
		double maxLat = squareCorner[2];
		double maxLon = squareCorner[3];

		if(hmOut!=null) {
			hmOut.put("southLat", minLat);
			hmOut.put("westLng", minLon);
			hmOut.put("northLat", maxLat);
			hmOut.put("eastLng", maxLon);
		}
		
		return genConditionForSquare_Cover_DB(needTotalCover, minLat, minLon, maxLat, maxLon);
	}

	

	/**
	 * generate condition expression for cover_region
	 * @param needTotalCover: true if the region must lie entirely within the square; false if its edges only partially fall into it
	 * 
	 * needTotalCover==false:
	 * "((minLat<southLat AND southLat<maxLat)OR(minLat<northLat AND northLat<maxLat)) AND ((minLon<=westLng AND westLng<=maxLon)OR(minLon<=eastLng AND eastLng<=maxLon)) )" ;
	 * needTotalCover==true:
	 * "( minLat<=southLat AND northLat<=maxLat AND minLon<=westLng AND eastLng<=maxLon )" ;
	 */
	public String genConditionForSquare_Cover_DB(boolean needTotalCover,
			double minLat, double minLon, double maxLat, double maxLon) {
		// The bounds are written into the SQL as Java's decimal text for each double. In the
		// partial case, latitude edges use strict < while longitude edges use <=. A region must
		// have at least one latitude edge and one longitude edge inside the square, so a region
		// that fully encloses the square does not match. Example with square lat 30..31, lon
		// 120..121 and a region with south 30.5, north 31.5, west 120.2, east 121.5: partial
		// matches (30.5 and 120.2 fall inside), but total fails because 31.5 > 31.
		String s1;

		if(needTotalCover) {
			s1 = "( "+minLat+"<=southLat AND northLat<="+maxLat+" AND "+minLon+"<=westLng AND eastLng<="+maxLon+" )";
		}else {
			s1 =" ( "+ "((" +minLat+"<southLat AND southLat<"+maxLat+")OR(" +minLat+"<northLat AND northLat<"+maxLat+")) AND ((" +minLon+"<=westLng AND westLng<="+maxLon+")OR(" +minLon+"<=eastLng AND eastLng<="+maxLon+")) )";
		}
		
		return s1;
	}
	
	/**
	 * gen cond String for if location(lon,lat) is covered by square of table GridRegionTask or GridRegionWorker, 
	"( southLat<=latitude AND latitude<=northLat AND westLng<=longitude AND longitude<=eastLng )";
	*/
	public String genConditionForSquareCoverLoc(boolean needTotalCover, double centerLat, double centerLon) {
		// Matches region rows whose rectangle contains the point, inclusive on all four sides. For
		// example, a point at lat 31, lon 121 matches a region spanning lat 30..31 and lon
		// 120..122.
		String s1;

		s1 = "( southLat<="+centerLat+" AND "+centerLat+"<=northLat AND westLng<="+centerLon+" AND "+centerLon+"<=eastLng )";
		
		return s1;
	}
	
	
	
	
	/**
	 * generate condition expression for cover_point
	 * @param gridBound
	 * @return
	 */
	public String genConditionForCoverPoint(UtilStruct2.GridBound gridBound) {
		// The grid id comes from the top grid when one is set, so a sub-grid query looks up rows
		// filed under its enclosing grid's id. The sub-grid's own bounds are then added as an
		// inclusive Latitude/Longitude range. Without a top grid, the condition selects every row
		// of the grid.
		UtilStruct2.GridBound topGridBound;
		if(gridBound.topGridBound!=null) {
			topGridBound = gridBound.topGridBound;
		}else {
			topGridBound = gridBound;
		}
		UtilStruct2.Location originalCenter = topGridBound.getCenter();
		String  gridCenterAsRegionId = genGridCenterAsRegionId(originalCenter.Longitude, originalCenter.Latitude);
		// The id is quoted straight into the SQL text rather than bound as a parameter, so the
		// caller supplies no argument for it.
		String sCond = " gridCenterAsRegionId='"+gridCenterAsRegionId+"'";
		if(gridBound.topGridBound!=null) {
			sCond += (" AND " + gridBound.downBound + "<=Latitude AND Latitude<=" +
					  gridBound.upBound + " AND " + gridBound.leftBound + "<=Longitude AND Longitude<=" + gridBound.rightBound);
		}
		return " ("+sCond+" )";
	}

	/**
	 * gridCenterAsRegionId is put after the map is copied, so it replaces any value of that key
	 * coming from mapData.
	 */
	long insertJob(Map<String, Object> mapData, String gridCenterAsRegionId) {
		ContentValues values=new ContentValues();
		Util2.setDataFromHashMapToContentValues(mapData, values, "Loc");
		values.put("gridCenterAsRegionId", gridCenterAsRegionId);
		return mDBcon.insert("OddTask", null, values);
	}
	
	//ORG 要么是全网格插入，要么是删除一部分再插入，因此不可能冲突或更新覆盖
	void insertJobs(List<Map<String, Object>> mapList, String gridCenterAsRegionId) {
		int cnt;
		if(mapList==null)
			cnt = 0;
		else
			cnt = mapList.size();
		if(mLogEnabled)
			Log.d(LogTag, "insertJobs enter, cnt="+cnt);
		
		for (int i=0;i<cnt;i++)
		{
			if(mLogEnabled &&  (i%100)==0)
				Log.d(LogTag, "insertJobs , n="+mapList.size()+", i="+i);
			Map<String, Object> map1 = mapList.get(i);
			insertJob(map1, gridCenterAsRegionId);
		}
		
		if(mLogEnabled)
			Log.d(LogTag, "insertJobs exit, cnt="+cnt);
	}

	// 	if( gridCenterAsRegionId is empty ) ：which means notMoving
	long updateJob(Map<String, Object> mapData, String gridCenterAsRegionId) {
		String key;
		key = "MgIdLong";
		if (mapData.containsKey(key) == false) throw new RuntimeException("require " + key);
		String val = ""+mapData.get(key);
		String whereClause= key+"=?";
		String[] whereArgs={val};

		String[] exceptKeyAry={key, "Loc"};
		List<String> exceptKeys= Tool.convertFromArrayToList(exceptKeyAry);
		ContentValues values=new ContentValues();
		Util2.setDataFromHashMapToContentValues(mapData, values, exceptKeys);
		// A null or empty grid id leaves the row's stored grid id as it was.
		if(Tool.isStringEmpty(gridCenterAsRegionId)==false) {
			values.put("gridCenterAsRegionId", gridCenterAsRegionId);
		}
		
		return mDBcon.updateWithOnConflict("OddTask", values, whereClause, whereArgs, SQLiteDatabase.CONFLICT_FAIL);
	}

	/**
	 * Steps run in this order: an optional whole-grid delete, then deletion of every incoming
	 * MgIdLong in any grid, then insertion. A row that moved from another grid is removed from its
	 * old grid before being inserted under this id, and the inserts never meet an existing row
	 * with the same MgIdLong.
	 */
	void updateJobsByDelIns(List<Map<String, Object>> mapList, String gridCenterAsRegionId, boolean isWholeGridUpdate) {
		int cnt;
		if(mapList==null)
			cnt = 0;
		else
			cnt = mapList.size();
		if(mLogEnabled)
			Log.d(LogTag, "updateJobsByDelIns enter, cnt="+cnt);
		
		// An empty or null list returns before anything is deleted, so even with isWholeGridUpdate
		// the grid's existing rows survive.
		if(cnt==0) return;
		
		// The deletes and inserts run in one transaction, so readers never see the grid half
		// replaced and the many single-row inserts commit together. If an exception is thrown,
		// the transaction is ended without commit.
		mDBcon.beginTransaction(); // to speed up
		try {
			if(isWholeGridUpdate) {
				deleteJobsInGrid(gridCenterAsRegionId);
			}
			// The list of MgIdLong values is taken from mapList, in the same order.
			ArrayList<Object> idList=Tool.getFieldListFromHashMapList(mapList, "MgIdLong");
			deleteJobsBySomeBatch(idList);
			insertJobs(mapList, gridCenterAsRegionId);
			mDBcon.setTransactionSuccessful();
		} finally {
			mDBcon.endTransaction();
		}
	}

	/**
	 * Returns the number of rows removed; an id with no rows gives 0.
	 */
	int deleteJobsInGrid(String gridCenterAsRegionId) {
		String whereClause= "gridCenterAsRegionId=?";
		String[] whereArgs={gridCenterAsRegionId};
		return mDBcon.delete("OddTask", whereClause, whereArgs);
	}
	
	int deleteJob(long mgIdLong) {
		String whereClause= "MgIdLong=?";
		String[] whereArgs={""+mgIdLong};
		return mDBcon.delete("OddTask", whereClause, whereArgs);
	}

	//delete the jobs whose MgIdLong is in idList
	int deleteJobs(List<Object> idList) {
		if(mLogEnabled)
			Log.d(LogTag, "deleteJobs enter, n="+idList.size());
		String whereClause= "MgIdLong in (" + this.generatePlaceholderPartForIn(idList.size()) +")";
		String[] whereArgs = Tool.convertToStringArrayFromList(idList);
		int cnt = mDBcon.delete("OddTask", whereClause, whereArgs);
		Log.d(LogTag, "deleteJobs, size="+idList.size()+", delCnt="+cnt);
		return cnt;
	}
	
	/** delete in batches of 100 ids
	 * @param idList
	 */
	void deleteJobsBySomeBatch(ArrayList<Object> idList) {
		for(int iStart=0;iStart<=idList.size()-1; ) {
			int iEnd = iStart + 100;
			if(iEnd>idList.size())
				iEnd = idList.size();
			List<Object> subList = idList.subList(iStart, iEnd);
			deleteJobs(subList);
			iStart = iEnd;
		}
	}
	
	/**
	 * Returns null when no region has this id. The assertion requires at most one row per id. The
	 * cursor is closed by getRowsWithTypeFromCursor before returning.
	 */
	public HashMap<String, Object> getGridRegionTaskById(String gridCenterAsRegionId) {
		String query = "SELECT * FROM GridRegionTask WHERE gridCenterAsRegionId=?";
		String[] args={""+gridCenterAsRegionId};
		Cursor cs = mDBcon.rawQuery(query, args);
		ArrayList<HashMap<String, Object>> rowsRegion = getRowsWithTypeFromCursor(cs, true);
		HashMap<String, Object> gridRegion = null;
		if (rowsRegion != null && rowsRegion.size()>0) {
			Tool.myAssert(rowsRegion.size() == 1, "should rowsRegion.size()==1");
			gridRegion = rowsRegion.get(0);
		}
		
		return gridRegion;
	}

	/**
	 * puts centerLon, centerLat and, when missing, gridCenterAsRegionId and createTimeInMilliSec
	 * into hmDataInOut, then inserts it into GridRegionTask
	 */
	long insertGridRegionTask(HashMap<String, Object> hmDataInOut) {
		// The four bound keys must hold Doubles, as in getGridBoundFromGridRegionCommon; otherwise
		// unboxing or casting throws.
		ContentValues values=new ContentValues();
		double southLat = (Double)hmDataInOut.get("southLat");
		double westLng = (Double)hmDataInOut.get("westLng");
		double northLat = (Double)hmDataInOut.get("northLat");
		double eastLng = (Double)hmDataInOut.get("eastLng");

		// Example: west 120, east 121, south 30, north 31 gives centre (120.5, 30.5) and, when no
		// id is supplied, the id "12050000000|3050000000".
		double centerLon = (westLng + eastLng)/2.0;
		double centerLat = (southLat + northLat)/2.0;
		hmDataInOut.put("centerLon", centerLon);
		hmDataInOut.put("centerLat", centerLat);
		
		if(hmDataInOut.containsKey("gridCenterAsRegionId")==false) {
			String gridCenterAsRegionId = genGridCenterAsRegionId(centerLon, centerLat);
			hmDataInOut.put("gridCenterAsRegionId", gridCenterAsRegionId);
		}

		String key = "createTimeInMilliSec";
		if (hmDataInOut.containsKey(key) == false) {
			// Creation time is in milliseconds since the epoch, the unit that the
			// createTimeInMilliSec filters in getOrCountCoverRegionTask compare against.
			long ltime = (new Date()).getTime();
	    	hmDataInOut.put(key, ltime);
		}
		
		// The map is copied only after it has been filled in, so the stored row includes the
		// centre, id and timestamp, and the caller's map holds the same values.
		Util2.setDataFromHashMapToContentValues(hmDataInOut, values);
		Log.d(LogTag, "in insertGridRegionTask hmDataInOut="+hmDataInOut+" values="+values);
		return mDBcon.insert("GridRegionTask", null, values);
	}
	/**
	 * Updates the region whose id equals the map's gridCenterAsRegionId and throws if that key is
	 * missing. Every other key in the map is written as a column.
	 */
	long updateGridRegionTask(Map<String, Object> mapData) {
		String key = "gridCenterAsRegionId";
		if (mapData.containsKey(key) == false) throw new RuntimeException("require " + key);
		String val = ""+mapData.get(key);
		String whereClause= key+"=?";
		String[] whereArgs={val};

		String[] exceptKeyAry={key};
		List<String> exceptKeys= Tool.convertFromArrayToList(exceptKeyAry);
		ContentValues values=new ContentValues();
		Util2.setDataFromHashMapToContentValues(mapData, values, exceptKeys);
		return mDBcon.updateWithOnConflict("GridRegionTask", values, whereClause, whereArgs, SQLiteDatabase.CONFLICT_FAIL);
	}
	
	/**
	 * Removes only the region record; deleteCoverRegionTaskCascade also removes that grid's job
	 * rows.
	 */
	public int deleteGridRegionTask(String gridCenterAsRegionId) {
		String strWhereClause = " gridCenterAsRegionId="+"?";
		String[] args={gridCenterAsRegionId};
        return mDBcon.delete("GridRegionTask", strWhereClause, args);
	}
	
	/**
	 * The returned cursor is open; the caller must close it.
	 */
	public Cursor getGridRegionTaskAll() {
		String query = "SELECT * FROM GridRegionTask";
		return mDBcon.rawQuery(query, null);
	}
	
	/**
	 * deletes the cover region and the jobs in its grid
	 * @param gridCenterAsRegionId
	 */
	public void deleteCoverRegionTaskCascade(String gridCenterAsRegionId) {
		if(mLogEnabled)
			Log.d(LogTag, "deleteCoverRegionTaskCascade enter, gridCenterAsRegionId="+gridCenterAsRegionId);
		deleteGridRegionTask(gridCenterAsRegionId);
		deleteJobsInGrid(gridCenterAsRegionId);
	}
	
	
	/**
	 * @param coverRegionIdList
	 */
	public void deleteCoverRegionTasksCascade(List<String> coverRegionIdList) {
		int cnt;
		if(coverRegionIdList==null)
			cnt = 0;
		else
			cnt = coverRegionIdList.size();
		if(mLogEnabled)
			Log.d(LogTag, "deleteCoverRegionTasksCascade enter, list cnt="+cnt);
		
		if(cnt==0) return;
		
		for (int i=0;i<cnt;i++)
		{
			String coverRegionId = coverRegionIdList.get(i);
			deleteCoverRegionTaskCascade(coverRegionId);
		}

	}
	
	/**
	 * Each time bound is skipped when it is 0 or negative, so passing 0, 0 removes every region
	 * and its rows. The id cursor is read fully and closed before any delete starts.
	 */
	public void deleteCoverRegionTasksCascade( long beforeTimeInMilliSec,
			long afterTimeInMilliSec) {
		Cursor cs=getOrCountCoverRegionTask(false, new String[]{"gridCenterAsRegionId"}, beforeTimeInMilliSec, afterTimeInMilliSec, false, 0);
		ArrayList<String> coverRegionIdList = this.getDataAsStringFromCursor(cs, 0);
		cs.close();
		deleteCoverRegionTasksCascade(coverRegionIdList);
	}

	
	/**
	 * Uses the same time filters as deleteCoverRegionTasksCascade, so it can report in advance how
	 * many regions that call would remove.
	 */
	public int countCoverRegionTask( long beforeTimeInMilliSec,  long afterTimeInMilliSec) {
		Cursor cs=getOrCountCoverRegionTask(true, null, beforeTimeInMilliSec, afterTimeInMilliSec, false, 0);
		int count = this.getSingleCellIntDataFromCursor(cs);
		cs.close();
		return count;
	}
	
	//GridRegionTask
	public Cursor getOrCountCoverRegionTask(boolean onlyCount, String[] cols, long beforeTimeInMilliSec, long afterTimeInMilliSec, boolean needOrderByTimeDesc, int limitCount) {
		String query;
		if(onlyCount==false) {
			if(cols==null||cols.length==0) {
				query = "SELECT * FROM GridRegionTask";
			}else {
				query = "SELECT "+StringUtils.join(cols, ",") + " FROM GridRegionTask";
			}
	
		}else {
			query = "SELECT count(*) FROM GridRegionTask";
		}

		StringBuffer sbCond=new StringBuffer();
		if (beforeTimeInMilliSec > 0)
		{
			String str = " AND createTimeInMilliSec<"+beforeTimeInMilliSec;
			sbCond.append(str);
		}
		if (afterTimeInMilliSec > 0)
		{
			String str = " AND createTimeInMilliSec>"+afterTimeInMilliSec;
			sbCond.append(str);
		}
		if (sbCond.length() > 0)
		{
			// Each condition starts with " AND", so removing the first four characters strips the
			// leading one before WHERE is prefixed. Example: before 2000, after 1000 gives " WHERE
			// createTimeInMilliSec<2000 AND createTimeInMilliSec>1000".
			sbCond.delete(0,4);
			sbCond.insert(0," WHERE ");
		}
		query += sbCond.toString();
		if(onlyCount==false) {
			if (needOrderByTimeDesc)
			{
				query += " ORDER BY createTimeInMilliSec DESC";
			}
			if (limitCount > 0)
				query += " LIMIT "+limitCount;
		}
		
		if(mLogEnabled)
			Log.d(LogTag, "getOrCountCoverRegionTask query="+query);

		return mDBcon.rawQuery(query, null);
	}
	
	/**
	 * Returns every row, including those with IsDeleted set, unlike getJobInCoverSquare.
	 */
	public Cursor getJobAll() {
		String query = "SELECT * FROM OddTask";
		return mDBcon.rawQuery(query, null);
	}
	
	/**
	 * The parameters are bound in the order genConditionForJob appended them, which matches the
	 * order of the "?" marks in the condition. Rows come out with the highest MgIdLong first.
	 */
	public Cursor getJobInCoverSquare(UtilStruct2.GridBound gridBound, UtilStruct3.SearchSetting_job ssObj) {
		String query = "SELECT * FROM OddTask WHERE IsDeleted=0";
		ArrayList<String> paramList=new ArrayList<String>();
		query = query+" AND "+genConditionForJob(paramList,gridBound, ssObj); 
		query = query + " ORDER BY MgIdLong DESC";
		if(mLogEnabled)
			Log.d(LogTag, "getJobInCoverSquare query="+query+", paramList="+paramList);

		// A null array is passed when the condition has no placeholders.
		String[] params=null;
		if(paramList.size()>0)
			params=paramList.toArray(new String[paramList.size()]);	
		return mDBcon.rawQuery(query, params); 
		
	}
	
	/**
	 * Uses the same WHERE as getJobInCoverSquare, without ordering, so the count equals the number
	 * of rows that query would return.
	 */
	public int countJobInCoverSquare(UtilStruct2.GridBound gridBound, UtilStruct3.SearchSetting_job ssObj) {
		String query = "SELECT count(*) FROM OddTask WHERE IsDeleted=0";
		ArrayList<String> paramList=new ArrayList<String>();
		query = query+" AND "+genConditionForJob(paramList,gridBound, ssObj); 
		if(mLogEnabled)
			Log.d(LogTag, "countJobInCoverSquare query="+query+", paramList="+paramList);

		String[] params=null;
		if(paramList.size()>0)
			params=paramList.toArray(new String[paramList.size()]);	
		Cursor cs = mDBcon.rawQuery(query, params);
		int count = this.getSingleCellIntDataFromCursor(cs);
		cs.close();
		return count;
		
	}
	

	
	/**
	 * A positive startExpireTime takes precedence over onlyNotExpire. Values are pushed into
	 * outParams in the order type, Title, keyword, TimeType, which matches the placeholder order
	 * in the text. A PriceType bound of 0 is treated as absent. Only rows with IsAvailable==1 are
	 * ever selected.
	 */
	String genConditionForJob(List<String> outParams, UtilStruct2.GridBound gridBound, UtilStruct3.SearchSetting_job ssObj) {
		String cond="";
		String sAreaCond = genConditionForCoverPoint(gridBound);
		cond += sAreaCond;
		if(ssObj.startExpireTime>0) {
			cond +=  (" AND "+ssObj.startExpireTime + "<ExpireTime");
		}else {
			if(ssObj.onlyNotExpire==1) {
				// The current time is in seconds, so ExpireTime is compared as seconds. For
				// example, 1700000000000 ms becomes 1700000000.
				long nowInSec = (new Date()).getTime()/1000;
				cond +=  (" AND "+nowInSec + "<ExpireTime");
			}
		}
		if(ssObj.endExpireTime>0) {
			cond +=  (" AND ExpireTime<="+ssObj.endExpireTime);
		}
		if(Tool.isStringEmpty(ssObj.type)==false) {
			cond +=  " AND Types == ?";
			String paramStr = ssObj.type;
			outParams.add(paramStr);
		}
		if(Tool.isStringEmpty(ssObj.Title)==false) {
			cond +=  " AND Title LIKE ?";
			String paramStr = "%"+ssObj.Title+"%";
			outParams.add(paramStr);
		}
		if(Tool.isStringEmpty(ssObj.keyword)==false) {
			cond +=  " AND KeywordStr LIKE ?";
			String paramStr = "%"+ssObj.keyword+"%";
			outParams.add(paramStr);
		}
		if(Tool.isStringEmpty(ssObj.TimeType)==false) {
			cond +=  " AND TimeType == ?";
			String paramStr = ssObj.TimeType;
			outParams.add(paramStr);
		}
		if(ssObj.PricetypeStart != 0) {
			cond +=  " AND "+ssObj.PricetypeStart + "<=PriceType";
		}
		if(ssObj.PricetypeEnd != 0) {
			cond +=  " AND PriceType<="+ssObj.PricetypeEnd;
		}
		
		cond += " AND IsAvailable==1";
		
		return cond;
	}
	
	/**
	 * get the cover_region_task rows covering the location that match ssObj
	 * @param cols
	 * @param afterTimeInMilliSec
	 * @param centerLat
	 * @param centerLon
	 * @param ssObj
	 * @param limitCount: limit count, 0 or negative for no limit
	 * @return
	 */
	public Cursor getCoverRegionTask_SysDecision(String[] cols,
			double afterTimeInMilliSec,
			double centerLat,
			double centerLon,
			UtilStruct3.SearchSetting_job ssObj, int limitCount) {
		// A region row stores the filters it was fetched with, where '' or 0 means unrestricted. A
		// region matches when it contains the point, is newer than afterTimeInMilliSec, and each
		// of its stored filters is empty or at least as broad as the search's. When the search
		// omits a filter, only regions stored without that filter match.
		String query;
		if(cols==null||cols.length==0) {
			query = "SELECT * FROM GridRegionTask";
		}else {
			query = "SELECT "+StringUtils.join(cols, ",") + " FROM GridRegionTask";
		}

		query +=" WHERE ";
		
		//afterTimeInMilliSec must be greater than 0
		Tool.myAssert(afterTimeInMilliSec > 0, "need afterTime > 0");
		query += "  createTimeInMilliSec>" + afterTimeInMilliSec;

		query += " AND "
		+ genConditionForSquareCoverLoc(true, centerLat, centerLon);
		
		long startExpireTime = ssObj.startExpireTime;
		// With onlyNotExpire set and no explicit start, the search start becomes the current time
		// in seconds, so "not yet expired" is compared the same way as an explicit start.
		if(ssObj.onlyNotExpire==1 && startExpireTime==0) {
			startExpireTime = (new Date()).getTime()/1000; //use in-sec
		}
		if(startExpireTime!=0) {
			// Example: with a search start of 1000, regions with ExpireTimeStart 0 or 800 match,
			// but 1500 does not, because a region that began later may lack the earlier rows.
			query += " AND (ExpireTimeStart==0 OR (ExpireTimeStart<="+startExpireTime+") )";
		}else {
			query += " AND (ExpireTimeStart==0)";
		}
		if(ssObj.endExpireTime!=0) {
			// The end works in the opposite direction: a stored end of 0 or one at or after the
			// search end matches, so the stored range covers the requested one.
			query += " AND (ExpireTimeEnd==0 OR ("+ssObj.endExpireTime+"<=ExpireTimeEnd) )";
		}else {
			query += " AND (ExpireTimeEnd==0)";
		}
		
		ArrayList<String> paramList=new ArrayList<String>();
		if(Tool.isStringEmpty(ssObj.type)==false) {
			// Only the search's type value is bound; the '' alternative lets regions stored
			// without a type match any type.
			query += " AND (type=='' OR type==?) ";
			paramList.add(ssObj.type);
		}else {
			query += " AND (type=='') ";
		}
		if(Tool.isStringEmpty(ssObj.TimeType)==false) {
			query += " AND (TimeType='' OR TimeType==?) ";
			paramList.add(ssObj.TimeType);
		}else {
			query += " AND (TimeType='') ";
		}
		if(ssObj.PricetypeStart!=0) {
			// A region matches when its stored price start is 0 or no higher than the search's,
			// mirroring the expire-start rule.
			query += " AND (PriceTypeStart==0 OR (PriceTypeStart<="+ssObj.PricetypeStart+") )";
		}else {
			query += " AND (PriceTypeStart==0)";
		}
		if(ssObj.PricetypeEnd!=0) {
			query += " AND (PriceTypeEnd==0 OR ("+ssObj.PricetypeEnd+"<=PriceTypeEnd) )";
		}else {
			query += " AND (PriceTypeEnd==0)";
		}
		
		if(Tool.isStringEmpty(ssObj.keyword)==false) {
			query += " AND (keyword=='' OR keyword LIKE ?) ";
			paramList.add("%"+ssObj.keyword+"%");
		}else {
			query += " AND (keyword=='') ";
		}
		if(Tool.isStringEmpty(ssObj.Title)==false) {
			query += " AND (wordInTitle=='' OR wordInTitle LIKE ?) ";
			paramList.add("%"+ssObj.Title+"%");
		}else {
			query += " AND (wordInTitle=='') ";
		}
		// The newest regions come first, so a limit of 1 yields the latest matching region.
		query += " ORDER BY createTimeInMilliSec DESC";
		if (limitCount > 0)
			query += " LIMIT "+limitCount;
		if(mLogEnabled)
			Log.d(LogTag, "getCoverRegionTask_SysDecision query="+query);

		String[] params=null;
		if(paramList.size()>0)
			params=paramList.toArray(new String[paramList.size()]);
		return mDBcon.rawQuery(query, params);
	}
	
	/**
	 * get the cover_region_task rows lying within the square around the location that match ssObj
	 * @param hmOut: receives the square bounds
	 * @param cols
	 * @param afterTimeInMilliSec
	 * @param centerLat
	 * @param centerLon
	 * @param radius
	 * @param ssObj
	 * @param limitCount: limit count, 0 if no limit
	 * @return
	 */
	public Cursor getCoverRegionTask_SysDecision_Cover_DB(HashMap<String, Object> hmOut, String[] cols,
			long afterTimeInMilliSec,
			double centerLat,
			double centerLon,
			int radius,
			UtilStruct3.SearchSetting_job ssObj, int limitCount) {
		String query;
		if(cols==null||cols.length==0) {
			query = "SELECT * FROM GridRegionTask";
		}else {
			query = "SELECT "+StringUtils.join(cols, ",") + " FROM GridRegionTask";
		}

		query +=" WHERE ";
		
		//afterTimeInMilliSec must be greater than 0
		Tool.myAssert(afterTimeInMilliSec > 0, "need afterTime > 0");
		query += "  createTimeInMilliSec>" + afterTimeInMilliSec;

		query += " AND "
		+ genConditionForSquare_Cover_DB(true, hmOut, centerLat, centerLon, radius);
		
		long startExpireTime = ssObj.startExpireTime;
		if(ssObj.onlyNotExpire==1 && startExpireTime==0) {
			startExpireTime = (new Date()).getTime()/1000; //use in-sec
		}
		if(startExpireTime!=0) {
			query += " AND (ExpireTimeStart==0 OR (ExpireTimeStart<="+startExpireTime+") )";
		}else {
			query += " AND (ExpireTimeStart==0)";
		}
		if(ssObj.endExpireTime!=0) {
			query += " AND (ExpireTimeEnd==0 OR ("+ssObj.endExpireTime+"<=ExpireTimeEnd) )";
		}else {
			query += " AND (ExpireTimeEnd==0)";
		}
		
		ArrayList<String> paramList=new ArrayList<String>();
		if(Tool.isStringEmpty(ssObj.type)==false) {
			query += " AND (type=='' OR type==?) ";
			paramList.add(ssObj.type);
		}else {
			query += " AND (type=='') ";
		}
		if(Tool.isStringEmpty(ssObj.TimeType)==false) {
			query += " AND (TimeType='' OR TimeType==?) ";
			paramList.add(ssObj.TimeType);
		}else {
			query += " AND (TimeType='') ";
		}
		if(ssObj.PricetypeStart!=0) {
			query += " AND (PriceTypeStart==0 OR (PriceTypeStart<="+ssObj.PricetypeStart+") )";
		}else {
			query += " AND (PriceTypeStart==0)";
		}
		if(ssObj.PricetypeEnd!=0) {
			query += " AND (PriceTypeEnd==0 OR ("+ssObj.PricetypeEnd+"<=PriceTypeEnd) )";
		}else {
			query += " AND (PriceTypeEnd==0)";
		}
		
		if(Tool.isStringEmpty(ssObj.keyword)==false) {
			query += " AND (keyword=='' OR keyword LIKE ?) ";
			paramList.add("%"+ssObj.keyword+"%");
		}else {
			query += " AND (keyword=='') ";
		}
		if(Tool.isStringEmpty(ssObj.Title)==false) {
			query += " AND (wordInTitle=='' OR wordInTitle LIKE ?) ";
			paramList.add("%"+ssObj.Title+"%");
		}else {
			query += " AND (wordInTitle=='') ";
		}
		query += " ORDER BY createTimeInMilliSec DESC";
		if (limitCount > 0)
			query += " LIMIT "+limitCount;
		if(mLogEnabled)
			Log.d(LogTag, "getCoverRegionTask_SysDecision_Cover_DB query="+query);

		String[] params=null;
		if(paramList.size()>0)
			params=paramList.toArray(new String[paramList.size()]);
		return mDBcon.rawQuery(query, params);
	}

	//worker table methods
	long insertWorker(Map<String, Object> mapData, String gridCenterAsRegionId) {
		ContentValues values=new ContentValues();
		Util2.setDataFromHashMapToContentValues(mapData, values, "Loc");
		values.put("gridCenterAsRegionId", gridCenterAsRegionId);
		return mDBcon.insert("Worker", null, values);
	}
	
	
	//ORG 要么是全网格插入，要么是删除一部分再插入，因此不可能冲突或更新覆盖
	void insertWorkers(List<Map<String, Object>> mapList, String gridCenterAsRegionId) {
		int cnt;
		if(mapList==null)
			cnt = 0;
		else
			cnt = mapList.size();
		if(mLogEnabled)
			Log.d(LogTag, "insertWorkers enter, cnt="+cnt);
		
		for (int i=0;i<cnt;i++)
		{
			if(mLogEnabled &&  (i%100)==0)
				Log.d(LogTag, "insertWorkers , n="+mapList.size()+", i="+i);
			Map<String, Object> map1 = mapList.get(i);
			insertWorker(map1, gridCenterAsRegionId);
		}
		
		if(mLogEnabled)
			Log.d(LogTag, "insertWorkers exit, cnt="+cnt);
	}
	
	//	if( gridCenterAsRegionId is empty ) ：which means notMoving
	long updateWorker(Map<String, Object> mapData, String gridCenterAsRegionId) {
		String key; //update-criteria key
		key = "MgIdLong";
		if (mapData.containsKey(key) == false) throw new RuntimeException("require " + key);
		String val = ""+mapData.get(key);
		String whereClause= key+"=?";
		String[] whereArgs={val};

		String[] exceptKeyAry={key, "Loc"};
		List<String> exceptKeys= Tool.convertFromArrayToList(exceptKeyAry);
		ContentValues values=new ContentValues();
		Util2.setDataFromHashMapToContentValues(mapData, values, exceptKeys);
		if(Tool.isStringEmpty(gridCenterAsRegionId)==false) {
			values.put("gridCenterAsRegionId", gridCenterAsRegionId);
		}
		return mDBcon.updateWithOnConflict("Worker", values, whereClause, whereArgs, SQLiteDatabase.CONFLICT_FAIL);
	}

	/**
	 * Runs the same steps in the same order as updateJobsByDelIns against the Worker table: an
	 * optional grid wipe, deletion of the incoming ids everywhere, then insertion, all in one
	 * transaction.
	 */
	void updateWorkersByDelIns(List<Map<String, Object>> mapList, String gridCenterAsRegionId, boolean isWholeGridUpdate) {
		int cnt;
		if(mapList==null)
			cnt = 0;
		else
			cnt = mapList.size();
		if(mLogEnabled)
			Log.d(LogTag, "updateWorkersByDelIns enter, cnt="+cnt);
		
		// An empty or null list returns before any delete, so a whole-grid update with no rows
		// keeps the old workers.
		if(cnt==0) return;
		
		// The deletes and inserts run in one transaction, so readers never see the grid half
		// replaced and the many single-row inserts commit together; an exception ends it without
		// commit.
		mDBcon.beginTransaction(); // to speed up
		try {
			if(isWholeGridUpdate) {
				deleteWorkersInGrid(gridCenterAsRegionId);
			}
			ArrayList<Object> idList=Tool.getFieldListFromHashMapList(mapList, "MgIdLong");
			deleteWorkersBySomeBatch(idList);
			insertWorkers(mapList, gridCenterAsRegionId);
			mDBcon.setTransactionSuccessful();
		} finally {
			mDBcon.endTransaction();
		}
	}

	/**
	 * Returns how many Worker rows were filed under this grid id.
	 */
	int deleteWorkersInGrid(String gridCenterAsRegionId) {
		String whereClause= "gridCenterAsRegionId=?";
		String[] whereArgs={gridCenterAsRegionId};
		return mDBcon.delete("Worker", whereClause, whereArgs);
	}
	
	int deleteWorker(long mgIdLong) {
		String whereClause= "MgIdLong=?";
		String[] whereArgs={""+mgIdLong};
		return mDBcon.delete("Worker", whereClause, whereArgs);
	}

	//delete the workers whose MgIdLong is in idList
	int deleteWorkers(List<Object> idList) {
		if(mLogEnabled)
			Log.d(LogTag, "deleteWorkers enter, n="+idList.size());
		String whereClause= "MgIdLong in (" + this.generatePlaceholderPartForIn(idList.size()) +")";
		String[] whereArgs = Tool.convertToStringArrayFromList(idList);
		int cnt = mDBcon.delete("Worker", whereClause, whereArgs);
		Log.d(LogTag, "deleteWorkers, size="+idList.size()+", delCnt="+cnt);
		return cnt;
	}
	
	/** delete in batches of 100 ids
	 * @param idList
	 */
	void deleteWorkersBySomeBatch(ArrayList<Object> idList) {
		for(int iStart=0;iStart<=idList.size()-1; ) {
			int iEnd = iStart + 100;
			if(iEnd>idList.size())
				iEnd = idList.size();
			List<Object> subList = idList.subList(iStart, iEnd);
			deleteWorkers(subList);
			iStart = iEnd;
		}
	}
	
	/**
	 * Returns null when no worker region has this id, and asserts there is at most one.
	 */
	public HashMap<String, Object> getGridRegionWorkerById(String gridCenterAsRegionId) {
		String query = "SELECT * FROM GridRegionWorker WHERE gridCenterAsRegionId=?";
		String[] args={""+gridCenterAsRegionId};
		Cursor cs = mDBcon.rawQuery(query, args);
		ArrayList<HashMap<String, Object>> rowsRegion = getRowsWithTypeFromCursor(cs, true);
		HashMap<String, Object> gridRegion = null;
		if (rowsRegion != null && rowsRegion.size()>0) {
			Tool.myAssert(rowsRegion.size() == 1, "should rowsRegion.size()==1");
			gridRegion = rowsRegion.get(0);
		}
		
		return gridRegion;
	}

	/**
	 * puts centerLon, centerLat and, when missing, gridCenterAsRegionId and createTimeInMilliSec
	 * into hmDataInOut, then inserts it into GridRegionWorker
	 */
	long insertGridRegionWorker(HashMap<String, Object> hmDataInOut) {		
		ContentValues values=new ContentValues();
		// The four bound keys must hold Doubles; the centre is their midpoint, and when no id is
		// given the id is derived from that midpoint, exactly as in insertGridRegionTask.
		double southLat = (Double)hmDataInOut.get("southLat");
		double westLng = (Double)hmDataInOut.get("westLng");
		double northLat = (Double)hmDataInOut.get("northLat");
		double eastLng = (Double)hmDataInOut.get("eastLng");

		double centerLon = (westLng + eastLng)/2.0;
		double centerLat = (southLat + northLat)/2.0;
		hmDataInOut.put("centerLon", centerLon);
		hmDataInOut.put("centerLat", centerLat);
		
		if(hmDataInOut.containsKey("gridCenterAsRegionId")==false) {
			String gridCenterAsRegionId = genGridCenterAsRegionId(centerLon, centerLat);
			hmDataInOut.put("gridCenterAsRegionId", gridCenterAsRegionId);
		}

		String key = "createTimeInMilliSec";
		if (hmDataInOut.containsKey(key) == false) {
			long ltime = (new Date()).getTime();
	    	hmDataInOut.put(key, ltime);
		}

		Util2.setDataFromHashMapToContentValues(hmDataInOut, values);
		Log.d(LogTag, "in insertGridRegionWorker hmDataInOut="+hmDataInOut+" values="+values);
		return mDBcon.insert("GridRegionWorker", null, values);
	}
	/**
	 * Throws if gridCenterAsRegionId is missing; that key selects the row and is not itself
	 * written.
	 */
	long updateGridRegionWorker(Map<String, Object> mapData) {
		String key = "gridCenterAsRegionId";
		if (mapData.containsKey(key) == false) throw new RuntimeException("require " + key);
		String val = ""+mapData.get(key);
		String whereClause= key+"=?";
		String[] whereArgs={val};

		String[] exceptKeyAry={key};
		List<String> exceptKeys= Tool.convertFromArrayToList(exceptKeyAry);
		ContentValues values=new ContentValues();
		Util2.setDataFromHashMapToContentValues(mapData, values, exceptKeys);
		return mDBcon.updateWithOnConflict("GridRegionWorker", values, whereClause, whereArgs, SQLiteDatabase.CONFLICT_FAIL);
	}
	
	public int deleteGridRegionWorker(String gridCenterAsRegionId) {
		String strWhereClause = " gridCenterAsRegionId="+"?";
		String[] args={gridCenterAsRegionId};
        return mDBcon.delete("GridRegionWorker", strWhereClause, args);
	}
	
	public Cursor getGridRegionWorkerAll() {
		String query = "SELECT * FROM GridRegionWorker";
		return mDBcon.rawQuery(query, null);
	}
	
	/**
	 * Runs two separate deletes: the region record, then the workers filed under the same id.
	 */
	public void deleteCoverRegionWorkerCascade(String gridCenterAsRegionId) {
		if(mLogEnabled)
			Log.d(LogTag, "deleteCoverRegionWorkerCascade enter, gridCenterAsRegionId="+gridCenterAsRegionId);
		deleteGridRegionWorker(gridCenterAsRegionId);
		deleteWorkersInGrid(gridCenterAsRegionId);
	}
	
	public void deleteCoverRegionWorkersCascade(List<String> coverRegionIdList) {
		int cnt;
		if(coverRegionIdList==null)
			cnt = 0;
		else
			cnt = coverRegionIdList.size();
		if(mLogEnabled)
			Log.d(LogTag, "deleteCoverRegionWorkersCascade enter, list cnt="+cnt);
		
		if(cnt==0) return;
		
		for (int i=0;i<cnt;i++)
		{
			String coverRegionId = coverRegionIdList.get(i);
			deleteCoverRegionWorkerCascade(coverRegionId);
		}
		
	}
	
	/**
	 * Time bounds of 0 or less are ignored, so passing 0, 0 cascades every worker region. The
	 * cursor is closed before the deletes run.
	 */
	public void deleteCoverRegionWorkersCascade(long beforeTimeInMilliSec, long afterTimeInMilliSec) {
		Cursor cs=getOrCountCoverRegionWorker(false, new String[]{"gridCenterAsRegionId"}, beforeTimeInMilliSec, afterTimeInMilliSec, false, 0);
		ArrayList<String> coverRegionIdList = this.getDataAsStringFromCursor(cs, 0);
		cs.close();
		deleteCoverRegionWorkersCascade(coverRegionIdList);
	}
	
	public int countCoverRegionWorker( long beforeTimeInMilliSec,  long afterTimeInMilliSec) {
		Cursor cs = getOrCountCoverRegionWorker(true, null, beforeTimeInMilliSec, afterTimeInMilliSec, false, 0);
		int count = this.getSingleCellIntDataFromCursor(cs);
		cs.close();
		return count;
	}
	
	
	//GridRegionWorker
	public Cursor getOrCountCoverRegionWorker(boolean onlyCount, String[] cols, long beforeTimeInMilliSec, long afterTimeInMilliSec, boolean needOrderByTimeDesc, int limitCount) {
		String query;
		if(onlyCount==false) {
			if(cols==null||cols.length==0) {
				query = "SELECT * FROM GridRegionWorker";
			}else {
				query = "SELECT "+StringUtils.join(cols, ",") + " FROM GridRegionWorker";
			}
		}else {
			query = "SELECT count(*) FROM GridRegionWorker";
		}

		StringBuffer sbCond=new StringBuffer();
		if (beforeTimeInMilliSec > 0)
		{
			String str = " AND createTimeInMilliSec<"+beforeTimeInMilliSec;
			sbCond.append(str);
		}
		if (afterTimeInMilliSec > 0)
		{
			String str = " AND createTimeInMilliSec>"+afterTimeInMilliSec;
			sbCond.append(str);
		}
		if (sbCond.length() > 0)
		{
			sbCond.delete(0,4);
			sbCond.insert(0," WHERE ");
		}
		query += sbCond.toString();
		if(onlyCount==false) {
			if (needOrderByTimeDesc)
			{
				query += " ORDER BY createTimeInMilliSec DESC";
			}
			if (limitCount > 0)
				query += " LIMIT "+limitCount;
		}
		if(mLogEnabled)
			Log.d(LogTag, "getOrCountCoverRegionWorker query="+query);
		return mDBcon.rawQuery(query, null);
	}
	
	/**
	 * Includes rows with IsDeleted set, unlike getWorkerInCoverSquare.
	 */
	public Cursor getWorkerAll() {
		String query = "SELECT * FROM Worker";
		return mDBcon.rawQuery(query, null);
	}
	
	/**
	 * Parameters are bound in the order genConditionForWorker appended them; the highest MgIdLong
	 * comes first.
	 */
	public Cursor getWorkerInCoverSquare(UtilStruct2.GridBound gridBound, UtilStruct3.SearchSetting_worker ssObj) {
		String query = "SELECT * FROM Worker WHERE IsDeleted=0";
		ArrayList<String> paramList=new ArrayList<String>();
		query = query+" AND "+genConditionForWorker(paramList,gridBound, ssObj); 
		query = query + " ORDER BY MgIdLong DESC";
		if(mLogEnabled)
			Log.d(LogTag, "getWorkerInCoverSquare query="+query+", paramList="+paramList);

		String[] params=null;
		if(paramList.size()>0)
			params=paramList.toArray(new String[paramList.size()]);	
		return mDBcon.rawQuery(query, params); 
		
	}
	
	/**
	 * Uses the same WHERE as getWorkerInCoverSquare, so the count equals that query's row count.
	 */
	public int countWorkerInCoverSquare(UtilStruct2.GridBound gridBound, UtilStruct3.SearchSetting_worker ssObj) {
		String query = "SELECT count(*) FROM Worker WHERE IsDeleted=0";
		ArrayList<String> paramList=new ArrayList<String>();
		query = query+" AND "+genConditionForWorker(paramList,gridBound, ssObj); 
		if(mLogEnabled)
			Log.d(LogTag, "countWorkerInCoverSquare query="+query+", paramList="+paramList);

		String[] params=null;
		if(paramList.size()>0)
			params=paramList.toArray(new String[paramList.size()]);	
		Cursor cs = mDBcon.rawQuery(query, params);
		int count = this.getSingleCellIntDataFromCursor(cs);
		cs.close();
		return count;
		
	}
	
	
	/**
	 * Unlike the job condition, this has no expiry or price filters, and IsAvailable is required
	 * only when onlyAvailable reads as true. Parameters are appended in the order type, nickName,
	 * keyword, matching the placeholders.
	 */
	String genConditionForWorker(List<String> outParams, UtilStruct2.GridBound gridBound, UtilStruct3.SearchSetting_worker ssObj) {
		String cond="";
		String sAreaCond = genConditionForCoverPoint(gridBound);
		cond += sAreaCond;
		if(Util2.getBoolFromFieldBool(ssObj.onlyAvailable)==true) {
			cond += " AND IsAvailable==1" ;
		}
		
		if(Tool.isStringEmpty(ssObj.type)==false) {
			cond +=  " AND Types == ?";
			String paramStr = ssObj.type;
			outParams.add(paramStr);
		}
		if(Tool.isStringEmpty(ssObj.nickName)==false) {
			cond +=  " AND NickName LIKE ?";
			String paramStr = "%"+ssObj.nickName+"%";
			outParams.add(paramStr);
		}
		if(Tool.isStringEmpty(ssObj.keyword)==false) {
			cond +=  " AND KeywordStr LIKE ?";
			String paramStr = "%"+ssObj.keyword+"%";
			outParams.add(paramStr);
		}
		
		return cond;
	}
	
	/**
	 * get the cover_region_worker rows covering the location that match ssObj
	 * @param cols
	 * @param afterTimeInMilliSec
	 * @param centerLat
	 * @param centerLon
	 * @param ssObj
	 * @param limitCount: limit count, 0 or negative for no limit
	 * @return
	 */
	public Cursor getCoverRegionWorker_SysDecision(String[] cols,
			double afterTimeInMilliSec,
			double centerLat,
			double centerLon,
			UtilStruct3.SearchSetting_worker ssObj, int limitCount) {
		String query;
		if(cols==null||cols.length==0) {
			query = "SELECT * FROM GridRegionWorker";
		}else {
			query = "SELECT "+StringUtils.join(cols, ",") + " FROM GridRegionWorker";
		}

		query +=" WHERE ";
		
		//afterTimeInMilliSec must be greater than 0
		Tool.myAssert(afterTimeInMilliSec > 0, "need afterTime > 0");
		query += "  createTimeInMilliSec>" + afterTimeInMilliSec;

		query += " AND "
		+ genConditionForSquareCoverLoc(true, centerLat, centerLon);
		
		// An onlyAvailable of 1 adds no condition. Any other value, e.g. 0, matches only regions
		// stored with that same onlyAvailable value.
		if(ssObj.onlyAvailable!=1) {
			query += " AND onlyAvailable=="+ssObj.onlyAvailable+" ";
		}
		ArrayList<String> paramList=new ArrayList<String>();
		if(Tool.isStringEmpty(ssObj.type)==false) {
			query += " AND (type=='' OR type==?) ";
			paramList.add(ssObj.type);
		}else {
			query += " AND (type=='') ";
		}
		if(Tool.isStringEmpty(ssObj.keyword)==false) {
			query += " AND (keyword=='' OR keyword LIKE ?) ";
			paramList.add("%"+ssObj.keyword+"%");
		}else {
			query += " AND (keyword=='') ";
		}
		
		// The nickname search is matched against the region's stored wordInNickname, either empty
		// or a substring match; without a nickname, only regions stored with an empty one match.
		if(Tool.isStringEmpty(ssObj.nickName)==false) {
			query += " AND (wordInNickname=='' OR wordInNickname LIKE ?) ";
			paramList.add("%"+ssObj.nickName+"%");
		}else {
			query += " AND (wordInNickname=='') ";
		}
		
		query += " ORDER BY createTimeInMilliSec DESC";
		if (limitCount > 0)
			query += " LIMIT "+limitCount;
		if(mLogEnabled)
			Log.d(LogTag, "getCoverRegionWorker_SysDecision query="+query);

		String[] params=null;
		if(paramList.size()>0)
			params=paramList.toArray(new String[paramList.size()]);
		return mDBcon.rawQuery(query, params);
	}
	
	/**
	 * get the cover_region_worker rows lying within the square around the location that match ssObj
	 * @param hmOut: receives the square bounds
	 * @param cols
	 * @param afterTimeInMilliSec
	 * @param centerLat
	 * @param centerLon
	 * @param radius
	 * @param ssObj
	 * @param limitCount: limit count, 0 if no limit
	 * @return
	 */
	public Cursor getCoverRegionWorker_SysDecision_Cover_DB(HashMap<String, Object> hmOut, String[] cols,
			long afterTimeInMilliSec,
			double centerLat,
			double centerLon,
			int radius,
			UtilStruct3.SearchSetting_worker ssObj, int limitCount) {
		String query;
		if(cols==null||cols.length==0) {
			query = "SELECT * FROM GridRegionWorker";
		}else {
			query = "SELECT "+StringUtils.join(cols, ",") + " FROM GridRegionWorker";
		}

		query +=" WHERE ";
		
		//afterTimeInMilliSec must be greater than 0
		Tool.myAssert(afterTimeInMilliSec > 0, "need afterTime > 0");
		query += "  createTimeInMilliSec>" + afterTimeInMilliSec;

		query += " AND "
		+ genConditionForSquare_Cover_DB(true, hmOut, centerLat, centerLon, radius);
		
		// As in getCoverRegionWorker_SysDecision, onlyAvailable 1 imposes nothing, and any other
		// value requires an equal stored value.
		if(ssObj.onlyAvailable!=1) {
			query += " AND onlyAvailable=="+ssObj.onlyAvailable+" ";
		}
		ArrayList<String> paramList=new ArrayList<String>();
		if(Tool.isStringEmpty(ssObj.type)==false) {
			query += " AND (type=='' OR type==?) ";
			paramList.add(ssObj.type);
		}else {
			query += " AND (type=='') ";
		}
		if(Tool.isStringEmpty(ssObj.keyword)==false) {
			query += " AND (keyword=='' OR keyword LIKE ?) ";
			paramList.add("%"+ssObj.keyword+"%");
		}else {
			query += " AND (keyword=='') ";
		}
		
		if(Tool.isStringEmpty(ssObj.nickName)==false) {
			query += " AND (wordInNickname=='' OR wordInNickname LIKE ?) ";
			paramList.add("%"+ssObj.nickName+"%");
		}else {
			query += " AND (wordInNickname=='') ";
		}
		
		query += " ORDER BY createTimeInMilliSec DESC";
		if (limitCount > 0)
			query += " LIMIT "+limitCount;
		if(mLogEnabled)
			Log.d(LogTag, "getCoverRegionWorker_SysDecision_Cover_DB query="+query);

		String[] params=null;
		if(paramList.size()>0)
			params=paramList.toArray(new String[paramList.size()]);
		return mDBcon.rawQuery(query, params);
	}

}
