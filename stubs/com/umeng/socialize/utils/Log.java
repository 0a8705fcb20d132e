// Stand-in for the Umeng share SDK's utils.Log: the debug-log switch the app assigns.
package com.umeng.socialize.utils;

public class Log {
	public static boolean LOG;
}
