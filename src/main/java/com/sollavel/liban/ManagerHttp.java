/*
 * Sends GET and POST requests through UtilHttp with cookies attached, and can turn the JSON reply
 * into a map. Below API 14, cookies come from the simple name/value map in UtilLocalStoredConfig;
 * otherwise ApplicationMB's shared CookieStore is used. In both cases, each response's Set-Cookie
 * headers are reduced to name/value pairs and passed to putCookieSimpleSome. The two ParseData
 * methods add Util2.JsonToHashMap on top of sendGet and sendPost.
 */
package com.sollavel.liban;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import selveLor.Tool;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;

public class ManagerHttp {
	
	
	static public String sendPost(Context ctx, String url, Map<String,Object> mapParams, boolean needGzip ){

		boolean needUseSimpleCookieWay=false ;
		if(Util2.getVersionOfAndroidSDK()<Build.VERSION_CODES.ICE_CREAM_SANDWICH)	  // 14:ice cream sandwitcth
			needUseSimpleCookieWay=true ;
		
		// Exactly one of cookieStore and mapCookies is non-null when UtilHttp is called.
		CookieStore cookieStore=null;
		Map<String,String> mapCookies=null ;
		if(needUseSimpleCookieWay) {
			mapCookies = UtilLocalStoredConfig.getCookieSimpleAll(ctx);
		}else{
			ApplicationMB appObj =ApplicationMB.getGlobalInstance() ;
			cookieStore= appObj.getSingleCookieStore() ;
		}
		
		
		
		UtilHttp.HttpRetStruct retObj= UtilHttp.sendPost(ctx, url, mapParams, cookieStore, mapCookies, needGzip) ;
		
		// The simple cookie map is refreshed after every request, even when the CookieStore path
		// was used. A response with no cookies passes null.
		Header[] responseCookieheaders= retObj.httpResponse.getHeaders("Set-Cookie") ;
		Map<String,String> mapSimpleCookie= simpleRetrieveSetCookieHeaders(responseCookieheaders) ;
		UtilLocalStoredConfig.putCookieSimpleSome(ctx, mapSimpleCookie);
		
		return retObj.retStr ;
	}


	/**
	 * Keeps only the name=value part before the first ';' of each Set-Cookie header, or the whole
	 * value when it has no ';'. A header with no '=' fails the assert. Returns null when there are
	 * no headers.
	 */
	public static Map<String, String> simpleRetrieveSetCookieHeaders(Header[] responseHeaders) {
		// Example: "sid=ab12; Path=/" gives sid mapped to "ab12". "a=b=c" splits at the first '=',
		// giving a mapped to "b=c". A later header with the same name overwrites an earlier one.
		Map<String,String> mapCookie=null ;
		if(responseHeaders!=null && responseHeaders.length!=0 ){
			mapCookie=new HashMap<String,String>()  ;
			int cnt=0 ;
			for(int i=0;i<responseHeaders.length;i++){
				Header responseHeader= responseHeaders[i] ;
				if("Set-Cookie".equalsIgnoreCase(responseHeader.getName() ) ){
					cnt++ ;
					//exprese cookie
					String headerVal=responseHeader.getValue() ;

					int semicolonPos = headerVal.indexOf(";") ;
					Tool.myAssert( semicolonPos!=0, "should semicolonPos!=0"  ) ;
					String nameValPairStr=semicolonPos>0 ? headerVal.substring(0, semicolonPos) : headerVal ;
					
					int equalSignPos=nameValPairStr.indexOf("=") ;
					Tool.myAssert(equalSignPos>0, "should equalSignPos>0") ;
					String cookieName=nameValPairStr.substring(0, equalSignPos) ;
					String cookieVal=nameValPairStr.substring(equalSignPos+1) ;
					
					Tool.myAssert( !Tool.isStringEmpty(cookieName), "cookieName should not empty") ;
					mapCookie.put(cookieName, cookieVal) ;
				}
			}
			// cnt counts only headers named Set-Cookie, so an array holding no such header also
			// returns null.
			if(cnt==0){ //no cookie
				mapCookie=null ;
			}
		}
		return mapCookie  ;
	}

	
	static public String sendGet(Context ctx, String url, Map<String,Object> mapParams, boolean needGzip ){

		boolean needUseSimpleCookieWay=false ;
		if(Util2.getVersionOfAndroidSDK()<Build.VERSION_CODES.ICE_CREAM_SANDWICH)	  // 14:ice cream sandwitcth
			needUseSimpleCookieWay=true ;
		
		CookieStore cookieStore=null;
		Map<String,String> mapCookies=null ;
		if(needUseSimpleCookieWay) {
			mapCookies = UtilLocalStoredConfig.getCookieSimpleAll(ctx);
		}else{
			ApplicationMB appObj =ApplicationMB.getGlobalInstance() ;
			cookieStore= appObj.getSingleCookieStore() ;
		}
		
		UtilHttp.HttpRetStruct retObj= UtilHttp.sendGet(ctx, url, mapParams, cookieStore, mapCookies, needGzip) ;
		
		Header[] responseCookieheaders= retObj.httpResponse.getHeaders("Set-Cookie") ;
		Map<String,String> mapSimpleCookie= simpleRetrieveSetCookieHeaders(responseCookieheaders) ;
		UtilLocalStoredConfig.putCookieSimpleSome(ctx, mapSimpleCookie);
	
		return retObj.retStr ;
	}


	
	/**
	 * Returns whatever Util2.JsonToHashMap gives for the body; DalNet treats a null result as an
	 * error.
	 */
	static public Map<String, Object> sendGetAndParseData(Context ctx, String url, Map<String,Object> mapParams, boolean needGzip ){
		String jsonStr = sendGet(ctx, url, mapParams, needGzip) ;
		return Util2.JsonToHashMap(jsonStr) ;
	}
	
	
	static public Map<String, Object> sendPostAndParseData(Context ctx, String url, Map<String,Object> mapParams, boolean needGzip ){
		String jsonStr = sendPost(ctx, url, mapParams, needGzip) ;
		return Util2.JsonToHashMap(jsonStr) ;
	}
	

}
