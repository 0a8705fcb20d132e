// Stand-in for the Umeng share SDK's SocializeConstants: the app key field the app assigns.
package com.umeng.socialize.common;

public class SocializeConstants {
	public static String APPKEY;
}
