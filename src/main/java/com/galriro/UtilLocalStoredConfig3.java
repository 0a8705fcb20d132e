/*
 * Stores this app's settings in Android SharedPreferences. Grid ratios, cache radius and time
 * spans go in the "Config" file, and agreement flags go in "Misc", all through the base class's
 * get_/set_SharedPreferences helpers. Job and worker search settings are saved one field at a time
 * in their own files. Every getter supplies a default for a key that was never written, so reads
 * on first run still return values. Each getter and setter pair must use the same file name and
 * key string. The setter helper takes the value before the key, while the getter takes the key
 * before the default.
 */
package com.galriro;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollavel.liban.Config2;
import com.sollavel.liban.UtilLocalStoredConfig;

public class UtilLocalStoredConfig3 extends UtilLocalStoredConfig
{		
		/**
		 * This takes the base class's simple name, so log lines are tagged UtilLocalStoredConfig.
		 */
		static final String LogTag=UtilLocalStoredConfig.class.getSimpleName();
	
		public static int  
		get_GridRatio_job(Context ctx)
		{
			// Returns Config2.GridRatio_Default until set_GridRatio_job has stored a value.
			return  get_SharedPreferences(ctx,"Config","GridRatio_job", Config2.GridRatio_Default);
		}
		public static void  
		set_GridRatio_job( Context ctx,int val  )
		{
			 set_SharedPreferences( ctx,"Config", val,  "GridRatio_job");
		}

		
		public static
		UtilStruct3.SearchSetting_job
		get_SearchSetting_job(Context ctx)
		{
			// A new object is built on every call. Missing strings read as "" and missing longs as
			// 0, while onlyNotExpire defaults to 1.
			UtilStruct3.SearchSetting_job  ssObj=new UtilStruct3.SearchSetting_job();
			{
				SharedPreferences sharedPref = ctx.getSharedPreferences( "SearchSetting_job", Context.MODE_PRIVATE);
				String key;
				
				// Only these nine fields are read back, so RelateWay stays null on the returned
				// object.
				key="type";ssObj.type=sharedPref.getString(key, "");
				key="onlyNotExpire";ssObj.onlyNotExpire=sharedPref.getInt(key,1);
				key="startExpireTime";ssObj.startExpireTime=sharedPref.getLong(key, 0);
				key="endExpireTime";ssObj.endExpireTime=sharedPref.getLong(key, 0);
				key="Title";ssObj.Title=sharedPref.getString(key, "");
				key="keyword";ssObj.keyword=sharedPref.getString(key, "");
				key="TimeType";ssObj.TimeType=sharedPref.getString(key, "");
				key="PricetypeStart";ssObj.PricetypeStart=sharedPref.getLong(key, 0);
				key="PricetypeEnd";ssObj.PricetypeEnd=sharedPref.getLong(key, 0);
				
			}//end block
			
			return ssObj;
		}
		public    static void
		set_SearchSetting_job(Context ctx, UtilStruct3.SearchSetting_job ssObj)
		{
			// Writes the same keys the getter reads. RelateWay is not saved.
			SharedPreferences sharedPref = ctx.getSharedPreferences( "SearchSetting_job", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			String key;
			
			
			key="type";editor.putString( key, ssObj.type);  
			key="onlyNotExpire";editor.putInt( key, ssObj.onlyNotExpire);
			key="startExpireTime";editor.putLong( key, ssObj.startExpireTime);
			key="endExpireTime";editor.putLong( key, ssObj.endExpireTime);
			key="Title";editor.putString( key, ssObj.Title);  
			key="keyword";editor.putString( key, ssObj.keyword);  
			key="TimeType";editor.putString( key, ssObj.TimeType);
			key="PricetypeStart";editor.putLong( key, ssObj.PricetypeStart);  
			key="PricetypeEnd";editor.putLong( key, ssObj.PricetypeEnd);  
			// commit writes synchronously on the calling thread, so all nine values are stored
			// together before this method returns.
			editor.commit();
			
			
				
		}//end method
			
		
		
		
		
		public static int  
		get_GridRatio_worker(Context ctx)
		{
			return  get_SharedPreferences(ctx,"Config","GridRatio_worker", Config2.GridRatio_Default);
		}
		public static void  
		set_GridRatio_worker( Context ctx,int val  )
		{
			 set_SharedPreferences( ctx,"Config", val,  "GridRatio_worker");
		}

		
		public static
		UtilStruct3.SearchSetting_worker
		get_SearchSetting_worker(Context ctx)
		{
			UtilStruct3.SearchSetting_worker  ssObj=new UtilStruct3.SearchSetting_worker();
			{
				// Worker settings live in their own file. onlyAvailable defaults to 1, and
				// nickName and keyword default to "".
				SharedPreferences sharedPref = ctx.getSharedPreferences( "SearchSetting_worker", Context.MODE_PRIVATE);
				String key;
				
				key="type";ssObj.type=sharedPref.getString(key, "");
				key="onlyAvailable";ssObj.onlyAvailable=sharedPref.getInt(key,1);
				key="nickName";ssObj.nickName=sharedPref.getString(key, "");
				key="keyword";ssObj.keyword=sharedPref.getString(key, "");
			
			}//end block
			
			return ssObj;
		}
		public    static void
		set_SearchSetting_worker(Context ctx, UtilStruct3.SearchSetting_worker ssObj )
		{
			SharedPreferences sharedPref = ctx.getSharedPreferences( "SearchSetting_worker", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			String key;
			
			
			key="type";editor.putString( key, ssObj.type);  
			key="onlyAvailable";editor.putInt( key, ssObj.onlyAvailable);
			key="nickName";editor.putString( key, ssObj.nickName);  
			key="keyword";editor.putString( key, ssObj.keyword);  
			// Same synchronous commit; RelateWay is not stored for workers either.
			editor.commit();
		}//end method		

		public static int 
		get_FetchCacheGrid_RadiusLimit_job(Context ctx)
		{
			// Falls back to 20000 until a value is set; the worker radius uses the same default.
			return get_SharedPreferences( ctx,"Config","FetchCacheGrid_RadiusLimit_job",20000);
		}
		public static void 
		set_FetchCacheGrid_RadiusLimit_job(Context ctx,int val  )
		{
			 set_SharedPreferences( ctx,"Config",val,"FetchCacheGrid_RadiusLimit_job");
		}
		
		
		public static int 
		get_FreshTimeSpan_job(Context ctx)
		{
			// Falls back to 5, the same as the worker fresh span.
			return get_SharedPreferences( ctx,"Config","FreshTimeSpan_job",5);
		}
		public static void 
		set_FreshTimeSpan_job(Context ctx,int val  )
		{
			 set_SharedPreferences( ctx,"Config",val,"FreshTimeSpan_job");
		}
		
		public static int 
		get_CacheTimeSpan_job(Context ctx)
		{
			// The job cache span defaults to 3600, while the worker one defaults to 43200, twelve
			// times longer.
			return get_SharedPreferences( ctx,"Config","CacheTimeSpan_job",3600);
		}
		public static void 
		set_CacheTimeSpan_job(Context ctx,int val  )
		{
			 set_SharedPreferences( ctx,"Config",val,"CacheTimeSpan_job");
		}
		
		public static int 
		get_FetchCacheGrid_RadiusLimit_worker(Context ctx)
		{
			return get_SharedPreferences( ctx,"Config","FetchCacheGrid_RadiusLimit_worker",20000);
		}
		public static void 
		set_FetchCacheGrid_RadiusLimit_worker(Context ctx,int val  )
		{
			 set_SharedPreferences( ctx,"Config",val,"FetchCacheGrid_RadiusLimit_worker");
		}
		
		public static int 
		get_FreshTimeSpan_worker(Context ctx)
		{
			return get_SharedPreferences( ctx,"Config","FreshTimeSpan_worker",5);
		}
		public static void 
		set_FreshTimeSpan_worker(Context ctx,int val  )
		{
			 set_SharedPreferences( ctx,"Config",val,"FreshTimeSpan_worker");
		}
		public static int 
		get_CacheTimeSpan_worker(Context ctx)
		{
			return get_SharedPreferences( ctx,"Config","CacheTimeSpan_worker",43200);
		}
		public static void 
		set_CacheTimeSpan_worker(Context ctx,int val  )
		{
			 set_SharedPreferences( ctx,"Config",val,"CacheTimeSpan_worker");
		}

		
		//生意展示
		public static boolean 
		get_haveAgree_usage_aggrement_short_job(Context ctx)
		{
			// Kept in the "Misc" file and reads false until
			// set_haveAgree_usage_aggrement_short_job stores true.
			return get_SharedPreferences(ctx,"Misc","haveAgree_usage_aggrement_short_job", false);
		}
		public static void 
		set_haveAgree_usage_aggrement_short_job (Context ctx,boolean val)
		{
			 set_SharedPreferences(  ctx,"Misc",val,"haveAgree_usage_aggrement_short_job" );
		}
		
		
		//找人展示
				public static boolean 
				get_haveAgree_usage_aggrement_short_worker(Context ctx)
				{
					// Separate flag from the job one, so agreeing in one place leaves the other
					// false.
					return get_SharedPreferences(ctx,"Misc","haveAgree_usage_aggrement_short_worker", false);
				}
				public static void 
				set_haveAgree_usage_aggrement_short_worker (Context ctx,boolean val)
				{
					 set_SharedPreferences(  ctx,"Misc",val,"haveAgree_usage_aggrement_short_worker" );
				}
		
		
}
