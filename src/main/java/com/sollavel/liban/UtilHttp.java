/*
 * Runs blocking HTTP GET and POST requests with Apache HttpClient and returns the response
 * together with its body text, and also formats requests, responses, headers and cookies as text
 * for logging. sendPost and sendGet each build a fresh client for every call, choosing the https
 * variant from the URL scheme. Cookies come either from a caller's CookieStore or, failing that,
 * from a name-to-value map written into one Cookie header. Map parameters become form pairs for
 * POST or an encoded query string for GET, and gzip bodies are inflated by readGzip only when both
 * asked for and announced. Every I/O, encoding or non-200 outcome surfaces as an unchecked
 * RuntimeException.
 */
package com.sollavel.liban;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import selveLor.Tool;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class UtilHttp {
	
	static String LogTag=UtilHttp.class.getSimpleName();
	
	/**
	 * Result of sendPost or sendGet; both fields are set on every normal return, because a non-200
	 * status throws instead of returning.
	 */
	public static class HttpRetStruct
	{
		/**
		 * Response whose entity has already been read into retStr, so its content stream cannot be
		 * read again.
		 */
		HttpResponse httpResponse;
		/**
		 * Body text, decoded as UTF-8 or inflated from gzip.
		 */
		String retStr;
	}
	
	/**
	 * 把Map里面的内容转换成http的post需要参数。
	 * */
	public static List<NameValuePair> MapDataToNameValuePairListSimple( 
			Map<String, Object> mapData)
	{
		// Returns null for a null map, not an empty list. Each List value expands into repeated
		// pairs under the same key, in list order: {k=[1,2], n=3} gives k=1, k=2, n=3, following
		// the map's iteration order.
		List<NameValuePair> data=null;
		if(mapData==null)
		{
			data=null;
		}
		else
		{
			data= new ArrayList<NameValuePair>();
			for( Iterator<Map.Entry<String,Object>> entries=mapData.entrySet().iterator();entries.hasNext();)
			{
				Map.Entry<String, Object> entry=entries.next();
				String key=entry.getKey();
				Object valueObj=entry.getValue();
				if(valueObj instanceof List)
				{
					List lstVal=(List)valueObj;
					for(int j=0;j<lstVal.size();j++)
					{
						Object itemVal=lstVal.get(j);
						// String concatenation turns a null item into the text "null" instead of
						// failing.
						data.add(new BasicNameValuePair(key, ""+itemVal));
					}
				}
				else
				{
					data.add(new BasicNameValuePair(key, ""+valueObj));
				}
			}
		}
		return data;
	}
	/**
	 * 把Map里面的内容转换成BasicHttpParams
	 * */
	public static BasicHttpParams MapDataToBasicHttpParams(
			Map<String, Object> mapData)
	{
		// A null map still yields an empty, usable params object.
		BasicHttpParams basicHP=new BasicHttpParams();
		if(mapData!=null)
		{
			for( Iterator<Map.Entry<String,Object>> entries=mapData.entrySet().iterator();entries.hasNext();)
			{
				Map.Entry<String, Object> entry=entries.next();
				String key=entry.getKey();
				Object valueObj=entry.getValue();
				if(valueObj instanceof List)
				{
					List lstVal=(List)valueObj;
					for(int j=0;j<lstVal.size();j++)
					{
						Object itemVal=lstVal.get(j);
						// setParameter replaces any earlier value under the key, so for {k=[1,2]}
						// only 2 is kept.
						basicHP.setParameter(key, itemVal);
					}
				}
				else
				{
					basicHP.setParameter(key, valueObj);
				}
			}
			return basicHP;
		}
		else
		{
			return basicHP;
		}
	}	
	public static boolean ifHttpsByUrl(String url)
	{
		String sLower=url.toLowerCase(Locale.US);
		if(sLower.startsWith("https://"))
		{
			return true;
		}
		else
		{			
			return false;
		}
	}
	public static String generateCookieHeaderValue(Map<String, String> mapCookies)
	{

		// Entries with a null value are skipped. {a=1, b=null, c=2} writes "a=1; c=2; ", and the
		// trailing "; " is then cut off to give "a=1; c=2".
		if(mapCookies!=null)
		{
			StringBuffer sb=new StringBuffer();
			for( Iterator<Map.Entry<String,String>> entries=mapCookies.entrySet().iterator();entries.hasNext();)
			{
				Map.Entry<String, String> entry=entries.next();
				String cookieName=entry.getKey();
				String cookieVal=entry.getValue();
				if(cookieVal!=null)
				{
					sb.append(cookieName);
					sb.append("=");
					sb.append(cookieVal);
					sb.append("; ");
				}			
			}
			// The check guards the empty case: a map that is empty or holds only null values
			// returns "".
			if(sb.length()>2)
			{
				sb.delete(sb.length()-2, sb.length());
			}
			return sb.toString();
		}
		else
		{
			return "";
		}
	}
	/**
	 * mapCookies: cookie name -> cookie value, used only when cookieStore is null
	 * */ 
	public static HttpRetStruct sendPost(Context ctx,String url,
			Map<String, Object> mapParams,CookieStore cookieStore,Map<String,String> mapCookies,boolean isGzip)
	{
		// ctx is not read; the request is built fully before a client exists, so client choice
		// cannot affect it.
		HttpRetStruct retObj=new HttpRetStruct();
		HttpPost httpRequest = new HttpPost(url);
		List<NameValuePair> params= MapDataToNameValuePairListSimple(mapParams);
		try
		{
			// MapDataToNameValuePairListSimple returns null for a null map, which is sent as an
			// empty form.
			httpRequest.setEntity(new UrlEncodedFormEntity(params!=null ? params : new ArrayList<NameValuePair>(), "UTF-8"));
		}
		catch(UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}
		// This header only invites gzip; the body is treated as gzip later only if the response
		// also says so.
		if(isGzip)
		{
			httpRequest.setHeader( "Accept-Encoding", "gzip" );
		}
		DefaultHttpClient httpclient;
		// Each call creates a new client and connection manager, so nothing is pooled between
		// calls.
		if(ifHttpsByUrl(url))
		{
			httpclient=getNewHttpsClient();
		}
		else
		{
			httpclient=getNewHttpClient();
		}
		
		// A CookieStore takes precedence: when one is given, mapCookies is ignored entirely. The
		// store is also where cookies the server sets end up.
		if(cookieStore!=null)
		{
			httpclient.setCookieStore(cookieStore);
		}
		else if(mapCookies!=null)
		{			
			String cookieVal=generateCookieHeaderValue(mapCookies);
			// If the map yields no text, no Cookie header is added at all.
			if(!Tool.isStringEmpty(cookieVal))
			{
				httpRequest.setHeader("Cookie", cookieVal);
			}
		}
		HttpResponse httpResponse=null;
		try
		{
			// Only the request and status lines are logged: the form body and the cookies may
			// carry passwords and session tokens.
			Log.d(LogTag, "in sendPost before execute, httpRequest="+httpRequest.getRequestLine());
			Date dt1=new Date();
			
			httpResponse=httpclient.execute(httpRequest);
			Date dt2=new Date();
			// Wall-clock milliseconds spent in execute alone, that is, connecting and receiving
			// the response head; reading the body comes after and is not counted.
			long spendTime=dt2.getTime() - dt1.getTime();
			retObj.httpResponse=httpResponse;
			Log.d(LogTag, "in sendPost spendTime="+spendTime+" , httpResponse="+httpResponse.getStatusLine());
		}
		catch(ClientProtocolException e){throw new RuntimeException(e);}
		catch(IOException e){throw new RuntimeException(e);}
		HttpEntity entity = httpResponse.getEntity();
		// Only exactly 200 counts as success; any other code, including other 2xx codes such as
		// 204, reaches the throw below.
		if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
		{
			String strResult;
			boolean responseGzip=false;
			// responseGzip stays false unless gzip was requested, so an unasked-for gzip response
			// is decoded as plain text.
			if(isGzip)
			{
				responseGzip=isResponseGzip(httpResponse);
			}
			if(!responseGzip)
			{
				try
				{
					// UTF-8 is only the fallback charset; a charset named in the response's
					// Content-Type takes precedence.
					strResult = EntityUtils.toString(entity,"UTF-8");
				}
				catch(ParseException e){throw new RuntimeException(e);}
				catch(IOException e){throw new RuntimeException(e);}
			}
			else
			{
				InputStream is;
				try 
				{
					is = entity.getContent();
				} catch (IllegalStateException e) {
					throw new RuntimeException(e);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				// The raw content stream is handed to readGzip, bypassing EntityUtils and its
				// charset handling.
				strResult=readGzip(is);				
			}
			retObj.retStr=strResult;
		}
		else
		{
			// The message carries the status line, e.g. "HTTP/1.1 404 Not Found"; the partially
			// filled retObj is discarded.
			String errMsg="http返回错误:"+httpResponse.getStatusLine().toString();
			throw new RuntimeException(errMsg);
		}
		return retObj;
	}
	
	public static HttpRetStruct sendGet(Context ctx,String url,Map<String, Object> mapParams,CookieStore cookieStore,Map<String,String> mapCookies,boolean isGzip)
	{
		HttpRetStruct retObj=new HttpRetStruct();
		DefaultHttpClient httpclient;
		if(ifHttpsByUrl(url))
		{
			httpclient=getNewHttpsClient();
		}
		else
		{
			httpclient=getNewHttpClient();
		}
		String url2=MapDataAsQueryAddToUrl(mapParams,url);
		HttpGet httpReq = new HttpGet(url2);
		// Same precedence as sendPost: a CookieStore overrides mapCookies.
		if(cookieStore!=null)
		{
			httpclient.setCookieStore(cookieStore);
		}	
		else if(mapCookies!=null)
		{
			String cookieVal=generateCookieHeaderValue(mapCookies);
			if(!Tool.isStringEmpty(cookieVal))
			{			
				httpReq.setHeader("Cookie", cookieVal);
			}
		}
		if(isGzip)
		{
			httpReq.setHeader( "Accept-Encoding", "gzip" );
		}
		HttpResponse httpResponse=null;
		try
		{
			Log.d(LogTag, "in sendGet before execute, httpRequest="+httpReq.getRequestLine());
			Date dt1=new Date();
			httpResponse=httpclient.execute(httpReq);
			Date dt2=new Date();
			long spendTime=dt2.getTime() - dt1.getTime();
			retObj.httpResponse=httpResponse;
			Log.d(LogTag, "in sendGet, spendTime="+spendTime+" httpResponse="+httpResponse.getStatusLine());
		}
		catch(ClientProtocolException e){throw new RuntimeException(e);}
		catch(IOException e){throw new RuntimeException(e);}
		HttpEntity entity = httpResponse.getEntity();
		// Body handling below mirrors sendPost: only status 200 succeeds, and gzip is inflated
		// only if both asked for and announced.
		if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
		{
			String strResult;
			boolean responseGzip=false;
			if(isGzip)
			{
				responseGzip=isResponseGzip(httpResponse);
			}
			if(!responseGzip)
			{
				try
				{
					strResult = EntityUtils.toString(entity,"UTF-8");
				}
				catch(ParseException e){throw new RuntimeException(e);}
				catch(IOException e){throw new RuntimeException(e);}
			}
			else
			{
				InputStream is;
				try 
				{
					is = entity.getContent();
				} catch (IllegalStateException e) {
					throw new RuntimeException(e);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				strResult=readGzip(is);				
			}
			retObj.retStr=strResult;

		}
		else
		{
			String errMsg="http返回错误:"+httpResponse.getStatusLine().toString();
			throw new RuntimeException(errMsg);
		}
		return retObj;
	}
	
	public static String readGzip(InputStream isSrc) 
	{
		Date dtStart=new Date();
		GZIPInputStream gis;
		try {
			// The GZIPInputStream constructor reads the gzip header at once, so a body that is not
			// gzip fails here, wrapped in a RuntimeException.
			gis = new GZIPInputStream(isSrc);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} 		
		// InputStreamReader without a charset decodes with the platform default, not with the
		// response's charset.
		BufferedReader br=new BufferedReader(new InputStreamReader(gis));		
	
		StringBuffer sb = new StringBuffer();
		try 
		{
			// Read in blocks, so line terminators are kept as in the uncompressed path.
			char[] buf = new char[4096];
			int n;
			// read returns -1 only at the end of the inflated data; a truncated stream raises
			// IOException instead.
			while ((n = br.read(buf)) != -1) 
			{
				sb.append(buf, 0, n);
			}
		}
		catch (IOException e) 
		{

			throw new RuntimeException(e);
		}
		String retStr=sb.toString();
		Date dtEnd=new Date();
		// usedsec and the two Dates only measure elapsed time; the result does not depend on them.
		double usedsec=(dtEnd.getTime()-dtStart.getTime())/1000d;
		return retStr;

	}
	/**
	 * Encodes the text as UTF-8 and compresses it fully in memory; a null strData throws
	 * NullPointerException.
	 */
	public static byte[] doGzip(String strData) {
		//通过ByteArrayOutputStream获取gzip
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try 
		{
			GZIPOutputStream gzip;
			gzip = new GZIPOutputStream(out);
			gzip.write(strData.getBytes("UTF-8"));
			// close must come before toByteArray, since closing writes the remaining compressed
			// data and the gzip trailer into out.
			gzip.close();
		} 
		catch (IOException e) 
		{
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}
	/**
	 * Unlike the log lines in sendPost, this dump includes the full form body as decoded text, so
	 * it may expose credentials carried in the parameters.
	 */
	public static String getHttpPostInfo(HttpPost httpPost)
	{
		StringBuffer sb=new StringBuffer();
		sb.append("httpPost info as below\n");
		sb.append("Method="+httpPost.getMethod()+"\n");
		sb.append("Params="+httpPost.getParams()+"\n");
		sb.append("ProtocolVersion="+httpPost.getProtocolVersion()+"\n");
		sb.append("RequestLine="+httpPost.getRequestLine()+"\n");
		sb.append("URI="+httpPost.getURI()+"\n");
		try 
		{
			// The entity is read as UTF-8 text here; with a UrlEncodedFormEntity this is the
			// encoded form, e.g. "a=1&b=x+y".
			sb.append("Entity="+EntityUtils.toString(httpPost.getEntity(),"UTF-8")+"\n");
		}
		catch (ParseException e) 
		{
			throw new RuntimeException(e);
		} 
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		sb.append("AllHeaders:\n"+getHeadersInfo(httpPost.getAllHeaders()));
		return sb.toString();
	}
	/**
	 * A GET has no entity, so this differs from getHttpPostInfo only in omitting the body.
	 */
	public static String getHttpGetInfo(HttpGet httpGet)
	{
		StringBuffer sb=new StringBuffer();
		sb.append("httpGet info as below\n");
		sb.append("Method="+httpGet.getMethod()+"\n");
		sb.append("Params="+httpGet.getParams()+"\n");
		sb.append("ProtocolVersion="+httpGet.getProtocolVersion()+"\n");
		sb.append("RequestLine="+httpGet.getRequestLine()+"\n");
		sb.append("URI="+httpGet.getURI()+"\n");
		sb.append("AllHeaders:\n"+getHeadersInfo(httpGet.getAllHeaders()));
		return sb.toString();
	}
	
	public static String getHttpResponseInfo(HttpResponse httpResponse)
	{
		StringBuffer sb=new StringBuffer();
		sb.append("httpResponse info as below\n");
		sb.append("Locale="+httpResponse.getLocale()+"\n");
		sb.append("ProtocolVersion="+httpResponse.getProtocolVersion()+"\n");
		sb.append("StatusLine="+httpResponse.getStatusLine()+"\n");
		sb.append("Params="+httpResponse.getParams()+"\n");
		sb.append("AllHeaders:\n"+getHeadersInfo(httpResponse.getAllHeaders()));
		// Set-Cookie headers are listed a second time on their own, after appearing among all
		// headers, to make them easy to find.
		sb.append("Set-Cookie Headers:\n"+getHeadersInfo(httpResponse.getHeaders("Set-Cookie")));
		return sb.toString();
	}
	public static boolean isResponseGzip(HttpResponse httpResponse) 
	{
		boolean isGzip=false;
		Header[] headers = httpResponse.getAllHeaders();
		// With no headers the result is false; the loop stops at the first Content-Encoding header
		// whose whole value is "gzip", ignoring case.
		if(headers!=null && headers.length>0)
		{
			for(int i=0;i<headers.length;i++)
			{
				Header header=headers[i];
				if("Content-Encoding".equalsIgnoreCase(header.getName()))
				{
					// The value must equal "gzip" exactly, so a listed value such as "gzip,
					// deflate" does not match.
					if("gzip".equalsIgnoreCase(header.getValue()))
					{
						isGzip=true;
						break;
					}
				}
			}
		}
		return isGzip;
	}
	public static String getHeadersInfo(Header[] headers)
	{
		StringBuffer sb=new StringBuffer();
		// Null and zero-length arrays both produce "empty\n". Otherwise each header gives one line
		// holding its name, its value and its parsed elements, along with each element's
		// parameters.
		if(headers!=null && headers.length>0)
		{
			for(int i=0;i<headers.length;i++)
			{
				Header header=headers[i];
				sb.append("header i="+i+" Name="+header.getName()+" Value="+header.getValue());
				// getElements parses the value into comma-separated elements with ";"-separated
				// parameters; a header with no elements writes " Elements be empty" instead.
				HeaderElement[] headerElements=header.getElements();
				if(headerElements!=null && headerElements.length>0)
				{
					sb.append(" Elements:");
					for(int j=0;j<headerElements.length;j++)
					{
						HeaderElement headerElement= headerElements[j];
						sb.append(" elem j="+j+" Name="+headerElement.getName()+" Value="+headerElement.getValue()+" ParameterCount="+headerElement.getParameterCount());						
						for(int k=0;k<headerElement.getParameterCount();k++)
						{
							NameValuePair param=headerElement.getParameter(k);
							sb.append(" param k="+k+" Name="+param.getName()+" Value="+param.getValue());
						}
					}
					sb.append("\n");
				}
				else
				{
					sb.append(" Elements be empty\n");
				}
			}
		}
		else
		{
			sb.append("empty\n");
		}
		return sb.toString();
	}
	
	/**
	 * All fields go on one line, each with a leading space; missing values such as a null
	 * ExpiryDate print as "null".
	 */
	public static String getCookieInfo(Cookie cookie)
	{
		StringBuffer sb=new StringBuffer();
		sb.append(" Name="+cookie.getName());
		sb.append(" Value="+cookie.getValue());
		sb.append(" Domain="+cookie.getDomain());
		sb.append(" Path="+cookie.getPath());
		sb.append(" isSecure="+cookie.isSecure());
		sb.append(" ExpiryDate="+cookie.getExpiryDate());
		sb.append(" Ports="+cookie.getPorts());
		sb.append(" Version="+cookie.getVersion());
		sb.append(" isPersistent="+cookie.isPersistent());
		sb.append(" Comment="+cookie.getComment());
		sb.append(" CommentURL="+cookie.getCommentURL());
		return sb.toString();
	}
	/**
	 * A null client or a null store is passed on as a null list, which prints "empty\n".
	 */
	public static String getCookiesInfo(DefaultHttpClient httpclient)
	{
		StringBuffer sb=new StringBuffer();
		CookieStore cs=null;
		List<Cookie> cookies=null;
		if(httpclient!=null)
		{
			// The store read here is whichever one the client holds, including one set through
			// setCookieStore as in sendPost and sendGet.
			cs=httpclient.getCookieStore();
			if(cs!=null)
			{
				cookies=cs.getCookies();
			}
		}
		sb.append(getCookiesInfo(cookies));
		return sb.toString();
	}
	/**
	 * Converts to an array so that the array overload does the actual formatting; a null or empty
	 * list returns early.
	 */
	public static String getCookiesInfo(List<Cookie> cookies)
	{
		StringBuffer sb=new StringBuffer();
		if(cookies==null||cookies.size()==0)
		{
			sb.append("empty\n");
			return sb.toString();	
		}
		else
		{
			Cookie[] cookieAry=cookies.toArray(new Cookie[cookies.size()]);
			return getCookiesInfo(cookieAry);
		}
	}
	/**
	 * Same as the List overload, for any Collection such as a Set; a List argument still binds to
	 * the List overload, the more specific match.
	 */
	public static String getCookiesInfo(Collection<Cookie> cookies)
	{
		StringBuffer sb=new StringBuffer();
		if(cookies==null||cookies.size()==0)
		{
			sb.append("empty\n");
			return sb.toString();	
		}
		else
		{
			Cookie[] cookieAry=cookies.toArray(new Cookie[cookies.size()]);
			return getCookiesInfo(cookieAry);
		}
	}
	public static String getCookiesInfo(Cookie[] cookies)
	{
		StringBuffer sb=new StringBuffer();
		// Output starts with a count line, then one line per cookie: "cookie i=0: Name=...
		// Value=...".
		if(cookies==null||cookies.length==0)
		{
			sb.append("empty\n");
		}
		else
		{
			sb.append("cookies cnt="+cookies.length+"\n");
			for(int i=0;i<cookies.length;i++)
			{
				Cookie cookie=cookies[i];
				sb.append("cookie i="+i+":"+getCookieInfo(cookie)+"\n");
			}
		}
		return sb.toString();
	}
	public static DefaultHttpClient getNewHttpClient()
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Timeouts are 20000 ms for both connecting and waiting for data; the https client below
		// sets the same.
		httpClient.getParams().setParameter("http.connection.timeout", 20000);
		httpClient.getParams().setParameter("http.socket.timeout", 20000);
		return httpClient;
	}
	public static DefaultHttpClient getNewHttpsClient()
	{
		// Reads the default ports from Config2.HttpPort and Config2.HttpsPort.
		return getNewHttpsClient(Config2.HttpPort,Config2.HttpsPort);
	}
	public static DefaultHttpClient getNewHttpsClient(int httpPort,int httpsPort) 
	{
		try
		{
			// The library's default SSL socket factory is used as is, with its default trust and
			// hostname checks.
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            //SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER allows a SSL connection
            //to any host regardless of its hostname.<br/>
			//SSLSocketFactory.STRICT_HOSTNAME_VERIFIER does not permit the SSL
            //connection if the hostname does not match the names contained in the server's
            //certificate (according to RFC 2818).<br/>  

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			params.setParameter("http.connection.timeout", 20000);
			params.setParameter("http.socket.timeout", 20000);


			// Both schemes are registered, so this client can also send plain http requests, using
			// httpPort as that scheme's default port.
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),httpPort));
			registry.register(new Scheme("https", sf, httpsPort));
			// A thread-safe manager lets one returned client be shared across threads, although
			// sendPost and sendGet make a new one for each call.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			return new DefaultHttpClient(ccm, params);
		} 
		catch (Exception e) 
		{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * A null map returns ""; keys and values are URL-encoded as UTF-8, so {q="a b", t=[1,2]} gives
	 * "q=a+b&t=1&t=2", and a null value becomes "null".
	 */
	public static String MapDataToUrlPart( Map<String, Object> mapData)
	{
		if(mapData!=null)
		{
			StringBuffer sb=new StringBuffer();
			int i=0;
			for( Iterator<Map.Entry<String,Object>> entries=mapData.entrySet().iterator();entries.hasNext();)
			{
				// "&" is written before every entry that follows written text, except an empty
				// list, which writes nothing: {a=[], b=1} yields "b=1".
				i++;
				Map.Entry<String, Object> entry=entries.next();
				if(sb.length()>0 && !(entry.getValue() instanceof List && ((List)entry.getValue()).isEmpty()))
				{
					sb.append("&");
				}
				String name=entry.getKey();
				Object valueObj=entry.getValue();
				String name2;
				try
				{
					name2=URLEncoder.encode(name,"UTF-8");
				}
				catch(UnsupportedEncodingException e){throw new RuntimeException(e);}
				String value2;
				if(valueObj instanceof List)
				{
					List lstVal=(List)valueObj;
					for(int j=0;j<lstVal.size();j++)
					{
						String s=""+lstVal.get(j);
						try
						{
							value2=URLEncoder.encode(s,"UTF-8");
						}
						catch(UnsupportedEncodingException e){throw new RuntimeException(e);}
						// Within a list, "&" goes before every item but the first; the separator
						// before the list's first item comes from the check at the top of the
						// loop.
						if(j>0)
						{
							sb.append("&");
						}
						sb.append(name2);
						sb.append("=");
						sb.append(value2);
					}
				}
				else
				{
					String s=""+valueObj;
					try
					{
						value2=URLEncoder.encode(s, "UTF-8");
					}
					catch(UnsupportedEncodingException e){throw new RuntimeException(e);}
					sb.append(name2);
					sb.append("=");
					sb.append(value2);
				}
			}
			return sb.toString();
		}
		else
		{
			return "";
		}
	}
	public static String MapDataAsQueryAddToUrl( Map<String, Object> mapDataAsQuery,String url)
	{
		String urlPart=MapDataToUrlPart(mapDataAsQuery);
		// When the encoded part is empty, as for a null or empty map, the url comes back
		// unchanged, and so does a null url.
		if(!Tool.isStringEmpty(urlPart))
		{
			
			if(url!=null)
			{
				if(url.indexOf("?")>=0)
				{
					url=url+"&"+urlPart;
				}
				else
				{
					url=url+"?"+urlPart;
				}
			}
		}
		return url;
	}
}
