/*
 * Mutable holders for job and worker search settings. UtilLocalStoredConfig3 saves and loads them
 * field by field, and it never stores RelateWay in either.
 */
package com.galriro;

public class UtilStruct3
{
	public static class
	SearchSetting_job
	{		
		public String type;				
		/**
		 * An int flag loaded with default 1 when nothing is stored.
		 */
		public int onlyNotExpire;
		public long endExpireTime,startExpireTime;
		public String Title,keyword,RelateWay;
		public String TimeType;
		public long PricetypeStart,PricetypeEnd;
	} 
	
	
	public static class
	SearchSetting_worker
	{		
		public String type;//工人类型
		public int  onlyAvailable;
		public String nickName,keyword; //名字
		
		
		
		public String RelateWay;
	} 
	
	
}
