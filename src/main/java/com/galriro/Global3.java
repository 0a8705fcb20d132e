/*
 * Holds app-wide static state: in-memory caches of square data and maps that pass parameters
 * between activities, two of which are handed over by read-once retrieve methods.
 */
package com.galriro;

import com.sollavel.liban.Global2;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用全局对象与变量<br>
 * 存放本项目所有全局的变量，或各Activity之间额外共用信息的变量<br>
 * 一般静态模式，强调应用全局唯一<br>
 */
public class Global3 extends Global2 {

	// 广场数据的内存缓存
	public static HashMap<String,Object> SmallSquareDataJob_AsInMemCache=null;
	public static HashMap<String,Object> SmallSquareDataWorker_AsInMemCache=null;

	//用于Activity间数据交换的一般参数
	// 通过retrieve方法获取值后，此全局变量会被置null
	public static Map<String,Object> ParamToActivity_HashMapJob=null;
	public static Map<String,Object> ParamBetweenActivity_Job=null;
	public static Map<String,Object> ParamBetweenActivity_Worker=null;


	/**
	 * Returns the pending parameters and clears the field, so a second call returns null until
	 * some code sets it again.
	 */
	public static Map<String,Object> retrieveParamBetweenActivity_Job() {
		Map<String,Object> paramJob = ParamBetweenActivity_Job;
		ParamBetweenActivity_Job=null;
		return paramJob;
	}
	public static Map<String,Object> retrieveParamBetweenActivity_Worker() {
		Map<String,Object> paramWorker = ParamBetweenActivity_Worker;
		ParamBetweenActivity_Worker=null;
		return paramWorker;
	}








}
