/*
 * Keeps one SQLite connection for the app in a lazily created singleton. The database file sits in
 * an MBData folder under the external files dir, or under the internal files dir when there is no
 * external one. Construction runs prepareDB. When the file is missing, it is created from the
 * init_localdb.sql asset. The file is then opened read-write, and the script runs again when the
 * VerInfo table or its AppDbVer row is absent, or when the stored version is older than
 * Config2.AppDbVer. The VerInfo helpers read and write key/value rows, and the cursor helpers turn
 * query results into lists of column-name to string maps.
 */
package com.sollavel.liban;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import selveLor.Tool;

import org.apache.commons.lang3.StringUtils;

public class DataAccessDB {

	static final String LogTag=DataAccessDB.class.getSimpleName() ;
	public static boolean mLogEnabled=true ;

	public static final String DBfileName="db.dat" ;
	public static final String DBfileDir="MBData" ;
	public final static String InitDBFileName = "init_localdb.sql" ;
	static DataAccessDB m_singleton=null ;
	protected SQLiteDatabase mDBcon=null ;


	/**
	 * The first call has to pass a Context. The application context is kept, so the singleton does
	 * not hold on to an Activity.
	 */
	public static DataAccessDB getSingleton(Context ctx){
		if(m_singleton==null)
			m_singleton=new DataAccessDB(ctx.getApplicationContext()) ;
		return m_singleton ;
	}



	/**
	 * Valid only after getSingleton(Context) has created the instance; otherwise the assert is
	 * hit.
	 */
	public static DataAccessDB getSingleton() {

		Tool.myAssert(m_singleton!=null, "NO singleton dataAccess instance") ;
		return m_singleton;
	}




	/**
	 * prepareDB sets mDBcon, and every instance method below queries through that connection.
	 */
	public DataAccessDB(Context ctx){
		prepareDB(ctx) ;
	}




	/**
	 * mkdir creates only the last level, so the MBData folder is made inside a base dir that
	 * Android has returned.
	 */
	public static String getDBfileDirPath(Context ctx){
		File dirInSd=ctx.getExternalFilesDir(null) ;
		String dirPath ;
		if(dirInSd!=null) {  //有sd卡功能
			dirPath = dirInSd.getAbsolutePath();
			dirPath+= File.separator+DBfileDir ;
		}else{
			Log.w(LogTag, "SD卡不可用");
			File dir2=ctx.getFilesDir() ;
			// Reached only when neither the external nor the internal files dir is available.
			if(dir2==null)
				throw new RuntimeException("任何dir都没取到") ;
			dirPath = dir2.getAbsolutePath();
			dirPath+= File.separator+DBfileDir ;
		}

		File dir = new  File(dirPath);
		if(!dir.exists())
			dir.mkdir();

		if(mLogEnabled) {
			Log.d(LogTag, "getDBfileDirPath ret:" + dirPath);
		}

		return dirPath;
	}




	public static String getDBfilePath(Context ctx){
		String dbfileDirPath = getDBfileDirPath(ctx) ;
		String filePath = dbfileDirPath+File.separator+DBfileName ;
		if(mLogEnabled) {
			Log.d(LogTag, "getDBfilePath ret:" + filePath);
		}
		return filePath ;
	}




	/**
	 * Decodes the asset bytes with the platform default charset, and returns null when the asset
	 * cannot be opened or read.
	 */
	String getInitDBFileContent(Context ctx){
		AssetManager assetManager = ctx.getAssets();
		String retStr=null ;
		try(InputStream is = assetManager.open(InitDBFileName)){
			int fileLen = is.available();
			byte[] buffer = new byte[fileLen]; 
			is.read(buffer);
			retStr =new String(buffer) ;  
		}catch(IOException e) {
			if(mLogEnabled) {
				Log.d(LogTag,"getInitDBFileContent err:"+e.getMessage());
			}
		}
		return retStr ;
	}




	/**
	 * This short-lived connection only builds the file; prepareDB reopens it read-write
	 * afterwards.
	 */
	protected void createInitDB(Context ctx, String path){ 
		Log.d(LogTag,"createInitDB enter.");
		SQLiteDatabase DBcon1 =  SQLiteDatabase.openOrCreateDatabase(path, null)  ;
		executeInitSqlFile(ctx, DBcon1) ;
		DBcon1.close();
	}




	protected void executeInitSqlFile(Context ctx, SQLiteDatabase DBcon) {
		Log.d(LogTag,"executeInitSqlFile enter.");
		String initDBfileContent=getInitDBFileContent(ctx) ;
		if(mLogEnabled) {
			Log.d(LogTag,"executeInitSqlFile initDBfileContent="+initDBfileContent);
		}
		// The script separates statements with ";;;" rather than ";", so a single statement may
		// contain plain semicolons. Each piece goes to execSQL on its own.
		String[] singleSqls=initDBfileContent.split(";;;") ;
		for(int i=0;i< singleSqls.length;i++){
			String singleSql=singleSqls[i] ;
			DBcon.execSQL(singleSql);
		}
		return ;
	}




	protected boolean prepareDB(Context ctx){
		if(mLogEnabled) {
			Log.d(LogTag,"prepareDB enter");
		}

		String dbFilePath = getDBfilePath(ctx)  ;

		File dbFile = new File(dbFilePath);
		if(!dbFile.exists()){  //不存在DB文件, 就数据库不存在或数据库为空
			if(mLogEnabled) {
				Log.d(LogTag,"in prepareDB .!dbFile.exists().");
			}
			createInitDB(ctx, dbFilePath) ;  //dbFile 不存在，就创建，创建后DB文件就产生了
		}

		mDBcon = SQLiteDatabase.openDatabase(dbFilePath, null, SQLiteDatabase.OPEN_READWRITE);

		//判断是否需要 执行init脚本
		//已有库，可能执行过旧版本的 代码， 包含新版本的 表结构， 需要判断 是否满足新版本的结构
		boolean needReInit=false ;
		// Example: a stored FldVal of "3" with Config2.AppDbVer 4 gives 3 < 4, so the script
		// reruns; "4" skips it. A non-numeric FldVal makes parseInt throw, and the catch below
		// also forces a rerun.
		if( ! ifTableExist("VerInfo") ){
			needReInit =true ;
			if(mLogEnabled) {
				Log.d(LogTag,"in prepareDB , VerInfo table not exist");
			}
		}else{
			try{
				HashMap<String,String> rowAppDbVer= getVerInfoById("AppDbVer");
				if(rowAppDbVer==null){
					needReInit =true ;
					if(mLogEnabled) {
						Log.d(LogTag,"in prepareDB, AppDbVer row not exist");
					}
				}else{
					int appDbVerVal=Integer.parseInt( rowAppDbVer.get("FldVal") ) ;
					if(appDbVerVal < Config2.AppDbVer ){
						needReInit =true ;
						if(mLogEnabled) {
							Log.d(LogTag,"in prepareDB, AppDbVer value means old");
						}
					}
				}
			}catch(RuntimeException ex){
				needReInit =true ;
				if(mLogEnabled) {
					Log.e(LogTag,"in prepareDB, get row of table AppDbVer but err. ", ex);
				}
			}
		}

		if(needReInit){
			if(mLogEnabled) {
				Log.d(LogTag,"in prepareDB, needReInit");
			}
			// Here the script runs against a file that may already hold tables, so its statements
			// have to succeed on an existing schema. Any SQL error propagates out of the
			// constructor.
			executeInitSqlFile(ctx, mDBcon);
			//每次执行init脚本，在执行完后就 刷新 appDbVer的值
			saveVerInfo("AppDbVer", ""+Config2.AppDbVer) ;
			showAllTables() ;
		}
		return true ;
	}






	/**
	 * Example: count 3 gives "?,?,?", and 0 gives "".
	 */
	public static String generatePlaceholderPartForIn(int count) {
		String ret ;
		if(count==0) {
			ret="";
		}else{
			String sAry[] = new String[count];
			String placeholder="?" ;
			for(int i=0;i<sAry.length;i++){
				sAry[i]=placeholder ;
			}
			ret = StringUtils.join(sAry,",") ;
		}
		return ret ;
	}



	/**
	 * Example: field "Id" with {"a"} gives "Id=?", and {"a","b"} gives "Id in (?,?)". Null or
	 * empty input gives "", so the caller must leave the condition out. The caller binds valAry as
	 * the query arguments, in the same order.
	 */
	public static String generateInCondition_argMode(String field, String[] valAry) {
		String ret;
		if(valAry==null||valAry.length==0) {
			ret = "";
		}else{
			if(valAry.length==1) {
				ret = field + "=?";
			}else {
				String placeholderPart = generatePlaceholderPartForIn(valAry.length);
				ret = field + " in (" + placeholderPart + ")";
			}
		}
		return ret ;
	}




	/**
	 * Reads column 0 of the first row and leaves the cursor open for the caller to close.
	 */
	public static int getSingleCellIntDataFromCursor(Cursor cs) {
		cs.moveToFirst();
		return cs.getInt(0);
	}


	
	/**
	 * Collects column colIdx of every row as strings. An empty cursor yields an empty list, and
	 * the cursor stays open.
	 */
	public static ArrayList<String> getDataAsStringFromCursor(Cursor cs, int colIdx) {
		ArrayList<String> al = new ArrayList<String>();

		cs.moveToFirst();

		while (!cs.isAfterLast()) {
			al.add(cs.getString(colIdx));
			cs.moveToNext();
		}
		return al;
	}


	
	/**
	 * Matches any sqlite_master entry with that name, so an index or view with the same name also
	 * counts. The cursor is closed by the helper.
	 */
	public boolean ifTableExist(String tableName){
		boolean ret ;
		String query = "SELECT * FROM sqlite_master where name==?" ;
		Cursor cs = mDBcon.rawQuery(query, new String[]{tableName});
		ArrayList<HashMap<String,String>> rows = getRowsWithoutTypeFromCursor(  cs, true ) ;
		if(rows.size()>0) {
			ret = true ;
		}else{
			ret = false ;
		}
		if(mLogEnabled) {
			Log.d(LogTag, "ifTableExist " + tableName + ":" + ret);
		}
		return ret ;
	}




	public void showAllTables() {
		String query = "SELECT * FROM sqlite_master" ;
		ArrayList<HashMap<String,String>> rows = getRowsWithoutTypeFromCursor(  mDBcon.rawQuery(query,null) , true ) ;
		StringBuffer sb = new StringBuffer();
		sb.append( "showAllTables table count="+rows.size() +", table list:");
		for(int i=0;i<rows.size();i++) {
			String name = rows.get(i).get("name") ;
			sb.append(name+",") ;
		}
		if(mLogEnabled) {
			Log.d(LogTag, sb.toString());
		}
	}






	protected static ArrayList<HashMap<String,String>> getRowsWithoutTypeFromCursor(Cursor cs, boolean closeCursor) {
		ArrayList<HashMap<String,String>> alRows = new ArrayList<HashMap<String,String>>();

		cs.moveToFirst();
		while (!cs.isAfterLast()) {
			HashMap<String,String> hmRow = get1RowDataWithoutTypeFromCursorCurrentPosition(cs) ;

			alRows.add( hmRow) ;
			cs.moveToNext();
		}
		if(closeCursor) {
			cs.close();
		}
		return alRows ;
	}




	/**
	 * Returns null when the cursor is closed or not on a row. getString returns numbers as text
	 * and SQL NULL as null. Columns that share a name collapse into one key.
	 */
	protected static HashMap<String,String> get1RowDataWithoutTypeFromCursorCurrentPosition(Cursor cs) {
		HashMap<String, String> hmRow;
		if(cs.isBeforeFirst() || cs.isAfterLast() || cs.isClosed()) {
			hmRow = null;
		}else {
			String[] colNames=cs.getColumnNames() ;
			hmRow=new HashMap<String,String>() ;
			for(int i=0;i<colNames.length;i++) {
				String colName=colNames[i] ;
				int colIdx=cs.getColumnIndex(colName) ;
				//makesure only retrieve  string 目前先考虑只取 string 不处理null
				String colValStr = cs.getString(colIdx) ;
				hmRow.put(colName, colValStr) ;
			}
		}
		return hmRow ;
	}



	/**
	 * Returns the new row id, or -1 when the insert fails. EditTimeInMilliSec records the current
	 * epoch milliseconds, both here and in the update.
	 */
	long insertVerInfo(String FldKeyVal,String FldValVal) {
		long ret;
		ContentValues values = new ContentValues();
		values.put( "FldKey", FldKeyVal );
		values.put( "FldVal",FldValVal);
		values.put("EditTimeInMilliSec", new Date().getTime());
		ret=mDBcon.insert("VerInfo", null,values);
		return ret ;
	}

	long updateVerInfo(String FldKeyVal,String FldValVal){
		long ret ;
		String whereClause="FldKey=?"  ;
		String whereArgs[]={FldKeyVal} ;
		ContentValues values=new ContentValues();
		values.put("FldVal", FldValVal);
		values.put("EditTimeInMilliSec", new Date().getTime());
		// Returns the number of rows changed, which is 0 when no row has that key.
		ret = mDBcon.updateWithOnConflict("VerInfo", values, whereClause,whereArgs, SQLiteDatabase.CONFLICT_FAIL) ;
		return ret ;
	}


	//insert or update only one row
	void saveVerInfo(String FldKeyVal,String FldValVal){
		// The lookup comes first, so this method inserts only when no row with the key exists yet.
		HashMap<String,String> row1 = getVerInfoById(FldKeyVal) ;
		if(row1!=null){
			updateVerInfo(FldKeyVal,FldValVal);
		} else {
			insertVerInfo(FldKeyVal,FldValVal);
		}
	}




	/**
	 * Returns the first matching row, or null when there is none.
	 */
	public HashMap<String,String> getVerInfoById(String FldKeyVal) {
		String query = "SELECT * FROM VerInfo WHERE FldKey=?" ;
		String params[]={FldKeyVal};
		Cursor cs = mDBcon.rawQuery(query,params);
		ArrayList<HashMap<String,String>> rows = getRowsWithoutTypeFromCursor( cs, true ) ;
		HashMap<String,String> row = null ;
		if(rows!=null && rows.size()>0){
			row=rows.get(0) ;
		}
		return row;
	}

}
