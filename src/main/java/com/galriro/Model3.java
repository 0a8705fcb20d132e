/*
 * Plain data holders with public fields and no behaviour. MgWorker and MgOddTask describe a worker
 * record and a task record: device and user ids, contact text, region names, coordinates and an
 * IsAvailable flag. GridRegionWorker and GridRegionTask describe one grid cell (a centre plus
 * latitude and longitude bounds) together with the filters and counters used when listing items
 * inside that cell.
 */
package com.galriro;

import com.sollavel.liban.Model2;

public class Model3 extends Model2
{
	
	
	public static class
	MgWorker extends MongoBaseStruct
	{		
		public String DeviceId;
		public String KeywordStr; //关键字 广播用 
		public String NickName;
		public String Types;
		public String RelateWay;
		public String Province;
		public String City;
		public String District;
		public String Shuoming;
		public int IsAvailable;
		public long UserId;
		public String DetailUrl;
		public double Latitude;
		public double Longitude;
	}
	
	
	
	public static class
	MgOddTask extends MongoBaseStruct
	{		
		public String DeviceId;
		public long PriceType;//这个价格分类大于小于等于等
		public String PriceDesc;
		public String Title;
		public long ExpireTime;
		public String Shuoming;
		public String RelateWay;
		public String KeywordStr; //关键字 广播用
		public String Types;
		public int IsAvailable;//是否有效
		public long UserId;
		public String DetailUrl;
		public double Latitude;
		public double Longitude;
		public String Province;
		public String City;
		public String District;
		public String TimeType;
	}
	
	public static class
	GridRegionWorker
	{
		/**
		 * The cell is bounded by southLat/northLat and westLng/eastLng, and its centre is kept
		 * separately in centerLat/centerLon.
		 */
		public
		double  centerLon
		,southLat ,northLat
		
		,westLng ,eastLng
		
		,centerLat
		;
		public long createTimeInMilliSec;
		/**
		 * The grid centre in text form, used as the region id.
		 */
		public
		String gridCenterAsRegionId;
		public int canLoadMore,itemCount;
		public int onlyAvailable;
		
		public String
		type,keyword
		,wordInNickname;
		
		
	}
	
public static class
GridRegionTask
{
	public
	double  centerLon
	,southLat ,northLat
	
	,westLng ,eastLng
	
	,centerLat
	;
	public long createTimeInMilliSec;
	public
	String gridCenterAsRegionId;
	public int canLoadMore,itemCount;
	public int onlyNotExpire;
	
	public String
	type,keyword
	
	,wordInTitle
	,TimeType
	;
	/**
	 * Each Start/End pair bounds one filter: the task's PriceType value or its ExpireTime.
	 */
	public long PriceTypeStart,PriceTypeEnd;
	public long ExpireTimeStart,ExpireTimeEnd;

	
}// end class

}
