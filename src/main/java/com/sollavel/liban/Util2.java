/*
 * Static Android helpers used across the app, covering version and package lookups, copying maps
 * into ContentValues, copying raw resources to files, walking assets, converting between JSON and
 * HashMap/ArrayList trees, network checks, server error-code and environment tests, locale-aware
 * date formatting and parsing, memory readings and opening URLs. The class holds no state of its
 * own beyond the log tag, so callers may use any method in any order. The JSON helpers call each
 * other recursively: HashMapToJsonObject and CollectionToJSONArray build org.json trees, and
 * JsonToHashMap, JsonToArrayList and JsonToMapList turn them back into plain Java collections.
 */
package com.sollavel.liban;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import selveLor.Tool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 *
 */
public class Util2 {
    /**
     * Tag for every Log call in this class; getSimpleName yields the bare class name with no
     * package prefix.
     */
    static final String LogTag=Util2.class.getSimpleName();
    

    /**
     * 取得当前app的版本名称
     * 
     * @param ctx
     * @return
     */
    public static String getVersionNameOfCurrentApp(Context ctx) {
        // Stays null when the package manager cannot find this app's own package, so callers must
        // handle a null version name.
        String versionName=null;
        try {
            versionName=ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            Log.d(LogTag, e.getMessage());
        }
        return versionName;
    }

    /**
     * 取得当前app的版本号
     * 
     * @param ctx
     * @return
     */
    public static int getVersionCodeOfCurrentApp(Context ctx) {
        // -1 is returned when the package lookup fails, which no real version code uses, so
        // callers can test for it.
        int versionCode=-1;
        try {
            versionCode=ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
            Log.d(LogTag, e.getMessage());
        }
        return versionCode;
    }

    /**
     * 取得当前android sdk的版本号
     * 
     * @return
     */
    public static int getVersionOfAndroidSDK() {
        return Build.VERSION.SDK_INT;
    }
    
    
    
    
    /**
     * 把HashMap的元素设置到ContentValues的值里
     * 
     * @param hm
     * @param values
     */
    public static void setDataFromHashMapToContentValues(Map<String, Object> hm ,ContentValues values){
        // A null excluded key travels down the overloads as a null list, which the last overload
        // reads as "copy every key".
        String exceptKey=null;
        setDataFromHashMapToContentValues(hm, values, exceptKey);
    }
    /**
     * 把HashMap的元素设置到ContentValues的值里
     * 
     * @param hm
     * @param values
     * @param exceptKey 例外不设置的键值
     */
    public static void setDataFromHashMapToContentValues(Map<String, Object> hm ,ContentValues values, String exceptKey){
        // A single excluded key is wrapped in a one-item list so all variants end in the
        // List-based overload.
        ArrayList<String> exceptKeys=null;
        if(exceptKey !=null){
            exceptKeys =new ArrayList<String>();
            exceptKeys.add(exceptKey);
        }

        setDataFromHashMapToContentValues(hm, values, exceptKeys);
    }
    
    public static void setDataFromHashMapToContentValues(Map<String, Object> hm ,ContentValues values, String[] exceptKeys){
        // The array is turned into a list by Tool before delegating; what a null array becomes
        // depends on Tool.
        ArrayList<String> exceptKeysLst = Tool.convertFromArrayToList(exceptKeys);
        
        setDataFromHashMapToContentValues(hm, values, exceptKeysLst);
    }
    /**
     * 把HashMap的元素设置到ContentValues的值里
     * 
     * @param hm
     * @param values
     * @param exceptKeys 例外不设置的键值
     */
    public static void setDataFromHashMapToContentValues(Map<String, Object> hm ,ContentValues values
            , List<String> exceptKeys){
        // A null map adds nothing and leaves values untouched, but values itself must not be null
        // once hm has entries.
        if(hm !=null){
            Map<String, Object> hmLocal=hm;
            // Keys are taken as a list from Tool and then looked up again in the map, so each
            // value is read by key rather than through an entry iterator.
            ArrayList<String> keyList=Tool.getKeysFromHashMap(hmLocal);
            for(int i=0;i<keyList.size(); i++){
                String key=keyList.get(i);
                // A key listed in exceptKeys is skipped entirely, so any value values already
                // holds for it is kept.
                if(exceptKeys ==null || ! exceptKeys.contains(key)){
                    Object oVal =hmLocal.get(key);
                    // A null map value becomes an explicit SQL NULL through putNull rather than
                    // leaving the key out.
                    if(oVal ==null){
                        values.putNull(key);
                    }else if(oVal instanceof String){
                        String sVal =(String)hmLocal.get(key);
                        values.put(key, sVal);
                    }else if(oVal instanceof Integer){
                        int iVal =(Integer) hmLocal.get(key);
                        values.put(key, iVal);
                    }else if(oVal instanceof Long){
                        long lVal =(Long) hmLocal.get(key);
                        values.put(key, lVal);
                    }else if(oVal instanceof Double){
                        double dVal =(Double) hmLocal.get(key);
                        values.put(key, dVal);
                    }else{
                        // Any other type, such as Boolean or Float, is stored as its string form;
                        // for example Boolean.TRUE is stored as the text "true".
                        values.put(key, "" +hmLocal.get(key));
                    }
                }
            }
        }
    }
    
    
    
    /**
     * 把Android资源的raw文件复制到SDCard上文件
     * 
     * @param mCtx
     * @param rawFileResId 输入的raw文件id
     * @param sdCardFilePath 输出SDCard上文件路径
     * @return 返回读取的字节数
     */
    public static int copyRawFileToSDCardFile(Context mCtx,int rawFileResId,String sdCardFilePath){
        // Running total of bytes written, returned to the caller; an empty raw resource gives 0.
        int ret =0;
        int len =8192;
        byte[] buffer =new byte[len];
        InputStream inputStream=null;
        OutputStream output=null;
        try{
            inputStream=mCtx.getResources().openRawResource(rawFileResId);
            output=new FileOutputStream(sdCardFilePath);
            // The raw resource is read in 8192-byte blocks; each read may return fewer bytes, so
            // only readCount bytes are written each time.
            BufferedInputStream bufInputStream =new BufferedInputStream(inputStream);
            int readCount=0;
            while ((readCount=bufInputStream.read(buffer))!=-1) {
            	output.write(buffer, 0, readCount);
                ret+=readCount;
            }
            // On success the streams are closed here and closed again in finally; repeated close
            // on these streams has no further effect, and the finally block is what releases them
            // when a read or write throws.
            output.flush();
            output.close();
            inputStream.close();
        }catch(IOException ex){
            Log.e(LogTag, "copyRawFileToSDCardFile", ex);
            // Any IOException, including a bad output path, is logged and rethrown unchecked, so
            // callers see a RuntimeException instead of a count.
            throw new RuntimeException(ex);
        }finally{
            if(output != null){
                try{
                    output.close();
                }catch(IOException ioe){
                    Log.e(LogTag, "finally", ioe);
                }
            }
            if(inputStream != null){
                try{
                    inputStream.close();
                }catch(IOException ioe){
                    Log.e(LogTag, "finally", ioe);
                }
            }
        }
        return ret;
    }    

    /**
     * 把Android资源的raw文件复制到SDCard上文件(针对Zip文件解压)
     * 
     * @param mCtx
     * @param rawFileResId 输入的raw文件id
     * @param sdCardFilePath 输出SDCard上文件路径
     * @return 返回zip中第一个条目的大小
     */
    public static int unzipRawFileToSDCardFile(Context mCtx,int rawFileResId,String sdCardFilePath){
        int ret =0;
        int len =4096;
        // 4096-byte buffer for copying the unpacked data of the first zip entry.
        byte[] buffer =new byte[len];
        InputStream inputStream=null;
        OutputStream output=null;
        int streamLen;
        try{
            inputStream=mCtx.getResources().openRawResource(rawFileResId);
            output=new FileOutputStream(sdCardFilePath);
            // The raw resource is expected to be a zip archive; only its first entry is extracted
            // into the single output file.
            ZipInputStream zipInputSream =new ZipInputStream(new BufferedInputStream(inputStream));
            // For an archive with no entries getNextEntry returns null and the getSize call below
            // throws NullPointerException.
            ZipEntry zipEntry=zipInputSream.getNextEntry();
            
            // Reads through the ZipInputStream return -1 at the end of the current entry, so the
            // loop copies just the first entry's uncompressed bytes.
            BufferedInputStream bufInputStream =new BufferedInputStream(zipInputSream);
            // The size comes from the entry header and is cast to int; ZipEntry.getSize gives -1
            // when the header records no size.
            streamLen=(int) zipEntry.getSize();
            int readCount=0;
            while ((readCount=bufInputStream.read(buffer))!=-1) {
                output.write(buffer, 0, readCount);
                ret +=readCount;
            }
            output.flush();
            output.close();
            inputStream.close();
        }catch(IOException ex){
            Log.e(LogTag, "unzipRawFileToSDCardFile", ex);
            throw new RuntimeException(ex);
        }finally{
            if(output != null){
                try{
                    output.close();
                }catch(IOException ioe){
                    Log.e(LogTag, "finally", ioe);
                }
            }
            if(inputStream != null){
                try{
                    inputStream.close();
                }catch(IOException ioe){
                    Log.e(LogTag, "finally", ioe);
                }
            }
        }
        // Returns the header size from the first entry, not the byte count in ret gathered while
        // copying.
        return streamLen;
    }
    
    public static String getStringFromIdWithParams(Resources resources,int resId, Object ... params){
        // The params fill the format specifiers of the string resource in the manner of
        // String.format; with no params the plain resource text comes back.
        return resources.getString(resId, params);
    }
    
    public static String getStringFromIdWithParams(Context ctx ,int resId, Object ... params){
        return getStringFromIdWithParams(ctx.getResources(), resId ,params);
    }

    /**
     * 遍历assets目录树
     * @param assetMg
     * @param parDirOrFilePath parent dir or file in asset root to be start
     */
    public static void travalAssets(AssetManager assetMg ,String parDirOrFilePath){
        String[] dirOrFileNameAry;
        try{
            // An empty path lists the asset root; for a file name AssetManager.list gives an empty
            // array, which ends the recursion at that branch.
            dirOrFileNameAry=assetMg.list(parDirOrFilePath);
        }catch(IOException ex){
            Log.e(LogTag, "travalAssets", ex);
            throw new RuntimeException(ex);
        }
        // Depth-first walk: each name is logged and then descended into before the next sibling is
        // handled.
        if(dirOrFileNameAry !=null && dirOrFileNameAry.length>0){
            for(int i=0;i<dirOrFileNameAry.length; i++){
                String dirOrFileName=dirOrFileNameAry[i];
                String path;
                // At the root no separator is added, so top-level names come out as "dir" rather
                // than "/dir".
                if(parDirOrFilePath ==null || parDirOrFilePath.length() ==0){
                    path=dirOrFileName;
                }else{
                    path=parDirOrFilePath + File.separator +dirOrFileName;
                }
                Log.d(LogTag, "travalAssets: "+path);
                // Recursion depth equals the asset tree depth; a failing list call anywhere aborts
                // the whole walk with a RuntimeException.
                travalAssets(assetMg ,path);
            }
        }
        
    }
    
    
    /**
     * 打印出activity的堆栈信息
     */
    public static void printActivityStack(Context ctx){
        // "activity" is the value of Context.ACTIVITY_SERVICE; up to 100 running tasks are fetched
        // and each is logged with its index.
        List<RunningTaskInfo> runningTaskInfos =((ActivityManager)ctx.getSystemService("activity")).getRunningTasks(100);
        for(int i=0;i<runningTaskInfos.size();i++){
            RunningTaskInfo taskInfo =runningTaskInfos.get(i);
            Log.d(LogTag,"i="+i+", numActivities="+taskInfo.numActivities
                    +", topActivity="+taskInfo.topActivity.getClassName()
                    +", baseActivity="+taskInfo.baseActivity.getClassName());
        }
    }
    
    
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static JSONObject HashMapToJsonObject(HashMap<String, Object> hmObj){
        if(hmObj !=null){
            // Work is done on a shallow copy so the caller's map keeps its original nested HashMap
            // and list values.
            HashMap<String, Object> copy=new HashMap<String, Object>();
            copy.putAll(hmObj);
            
            // Iterating the original map while writing only into the copy avoids changing a map
            // during its own iteration.
            Set<Entry<String, Object>> entries=hmObj.entrySet();
            Iterator<Entry<String, Object>> iter=entries.iterator();
            while(iter.hasNext()){
                Entry<String, Object> entry=iter.next();
                String key=entry.getKey();
                Object val=entry.getValue();
                // Arrays and ArrayLists become JSONArrays and nested HashMaps become JSONObjects
                // through recursion; other values such as strings and numbers are passed to
                // JSONObject unchanged.
                if(val instanceof Object[] || val instanceof ArrayList){
                    JSONArray jsonAry=CollectionToJSONArray(val);
                    copy.put(key, jsonAry);
                }else if(val instanceof HashMap){
                    JSONObject jsonObjItem=HashMapToJsonObject((HashMap)val);
                    copy.put(key, jsonObjItem);
                }
            }
            // A null input map gives null rather than an empty JSONObject.
            return new JSONObject(copy);
        }else{
            return null;
        }
    }
    
    /**
     * 把数组或ArrayList集合对象转换成JSONArray，并把子元素为HashMap元素转换成JSONObject
     * @param col
     * @return
     */
    @SuppressWarnings({"rawtypes" })
    public static JSONArray CollectionToJSONArray(Object col){
        if(col !=null){
            ArrayList<Object> list=null;
            if(col instanceof Object[]){
                Object[] ary=(Object[]) col;
                list=Tool.convertFromArrayToList(ary);                    
            }else if(col instanceof ArrayList){
                // Any col that is neither an Object[] nor an ArrayList leaves list null, and the
                // loop below throws NullPointerException. The list is copied, so the caller's
                // own list keeps its items.
                list=new ArrayList((ArrayList) col);
            }
            
            // The copy's HashMap and collection items are replaced with JSON objects.
            for(int i=0; i<list.size(); i++){
                // Nested arrays and ArrayLists recurse into this method and HashMaps into
                // HashMapToJsonObject, replacing the slot in place so indexes stay aligned.
                Object item=list.get(i);
                if(item instanceof Object[] || item instanceof ArrayList){
                    JSONArray jsonArySub1=CollectionToJSONArray(item);
                    list.set(i, jsonArySub1);
                }else if(item instanceof HashMap){
                    JSONObject jsonObjSub1=HashMapToJsonObject((HashMap)item);
                    list.set(i, jsonObjSub1);
                }
            }
            
            // Items that are neither collections nor maps are kept as they are in the resulting
            // JSONArray.
            return new JSONArray(list);
        }else{
            return null;
        }
    }
    
    /**
     * 把JSON字符串转换成HashMap对象
     * @param jsonStr
     * @return
     */
    public static HashMap<String, Object> JsonToHashMap(String jsonStr){
        JSONObject jsonObj;
        try{
            // Malformed JSON text is rethrown as an unchecked RuntimeException wrapping the
            // JSONException.
            jsonObj=new JSONObject(jsonStr);
        }catch(JSONException ex){
            throw new RuntimeException(ex);
        }
        return JsonToHashMap(jsonObj);
    }
    
    /**
     * 把JSONObject对象转换成HashMap对象，JSONArray对象转换成ArrayList对象
     * @param jsonData
     * @return
     */
    public static HashMap<String, Object> JsonToHashMap(JSONObject jsonData){
        HashMap<String, Object> hm;
        if(jsonData ==null){
            hm =null;
        }else{
            hm =new HashMap<String, Object>();
            // Each key is read by name and its value converted: JSONObject to HashMap, JSONArray
            // to ArrayList, and anything else kept.
            Iterator<String> keyIterator =jsonData.keys();
            while(keyIterator.hasNext()){
                String key =keyIterator.next();
                Object valObj;
                try{
                    valObj=jsonData.get(key);
                }catch(JSONException ex){
                    Log.e(LogTag, "JsonToHashMap jsonData.get Err"+ ex.getMessage(), ex);
                    throw new RuntimeException(ex);
                }
                if(valObj !=null){
                    if(valObj instanceof JSONObject){
                        JSONObject jsonValObj =(JSONObject)valObj;
                        HashMap<String, Object> hmSub =JsonToHashMap(jsonValObj);
                        hm.put(key, hmSub);
                    }else if(valObj instanceof JSONArray){
                        ArrayList<Object> alSub =JsonToArrayList((JSONArray)valObj);
                        hm.put(key, alSub);
                    }else if(JSONObject.NULL.equals(valObj)){
                        hm.put(key, null);
                    }else{
                        hm.put(key, valObj);
                    }
                }
            }
        }
        return hm;
    }
    
    /**
     * 把JSONArray对象转换成ArrayList对象，JSONObject对象转换成HashMap对象
     * @param jsonAry
     * @return
     */
    public static ArrayList<Object> JsonToArrayList(JSONArray jsonAry){
        ArrayList<Object> al;
        if(jsonAry ==null){
            al =null;
        }else{
            al =new ArrayList<Object>();
            // Same conversion as JsonToHashMap applied by index, so the resulting list has the
            // same order and length as the JSON array.
            for(int i=0; i<jsonAry.length(); i++){
                Object item;
                try{
                    item=jsonAry.get(i);
                }catch(JSONException ex){
                    Log.e(LogTag, "JsonToArrayList jsonAry.get Err"+ ex.getMessage(), ex);
                    throw new RuntimeException(ex);
                }
                if(item !=null){
                    if(item instanceof JSONObject){
                        HashMap<String, Object> itemHm =JsonToHashMap((JSONObject)item);
                        al.add(itemHm);
                    }else if(item instanceof JSONArray){
                        ArrayList<Object> itemAl =JsonToArrayList((JSONArray)item);
                        al.add(itemAl);
                    }else if(JSONObject.NULL.equals(item)){
                        al.add(null);
                    }else{
                        al.add(item);
                    }
                }
            }
        }
        return al;
    }
    
    /**
     * 把JSONArray转换成ArrayList(Map)
     * 针对直接返回数组时的处理
     * @param jsonAry
     * @return
     */
    public static ArrayList<Map<String, Object>> JsonToMapList(JSONArray jsonAry){
        ArrayList<Map<String, Object>> al;
        if(jsonAry ==null){
            al =null;
        }else{
            al =new ArrayList<Map<String, Object>>();
            // Accepts only arrays whose items are objects or null; the resulting list holds one
            // map per object in the same order.
            for(int i=0; i<jsonAry.length(); i++){
                Object item;
                try{
                    item=jsonAry.get(i);
                }catch(JSONException ex){
                    Log.e(LogTag, "JsonToMapList jsonAry.get Err"+ ex.getMessage(), ex);
                    throw new RuntimeException(ex);
                }
                if(item !=null){
                    if(item instanceof JSONObject){
                        HashMap<String, Object> itemHm =JsonToHashMap((JSONObject)item);
                        al.add(itemHm);
                    }else if(item instanceof JSONArray){
                        // A nested array item aborts the whole conversion with a RuntimeException
                        // instead of being skipped.
                        throw new RuntimeException("json array item should not be array");
                    }else if(JSONObject.NULL.equals(item)){
                        al.add(null);
                    }else{
                        // Strings, numbers and booleans in the array also abort the conversion,
                        // since only maps or nulls may appear in the result.
                        throw new RuntimeException("json array item should not be other type but map");
                    }
                }
            }
        }
        return al;
    }
    
    /**
     * 获取Android设备的id
     * @param context
     * @return
     */
    public static String getAndroidUniqueID(Context context){
        TelephonyManager tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony device id is tried first; it needs the phone-state permission, and a null
        // result falls back to ANDROID_ID below.
        String deviceId=tm.getDeviceId();
        if(deviceId==null){
            // Fallback when the telephony id is null, for example on a device the telephony
            // service reports no id for.
            deviceId=Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID); 
        }
        Log.d(LogTag, "getAndroidUniqueID ret:" +deviceId);
        return deviceId;
    }
    
    /**
     * 在日志中打印出执行代码时所在堆栈内容
     * @param logTag 在打印时使用的日志标识
     */
    public static void printStackTrace(String logTag){
        // The Throwable is never thrown; it only captures the current call stack so
        // getStackTraceString can print it.
        Throwable throwable=new Throwable("just show stack");
        Log.d(logTag, Log.getStackTraceString(throwable));
    }
    
    
    /**
     * 执行时通知发出声音
     * @param ctx
     */
    public static void notifyWithSound(Context ctx){
        // Plays the user's default notification sound once; the call returns while the sound
        // plays.
        Uri notification =RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r =RingtoneManager.getRingtone(ctx, notification);
        r.play();
    }
    
    
    /**
     * 取得在app的.xml定义的meta的值
     * @param ctx
     * @return
     */
    public static String getMetaDataFromApp(Context ctx,String metaName){
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(
                    ctx.getPackageName(), PackageManager.GET_META_DATA);
            // The "" prefix turns a missing meta key into the text "null" rather than a null
            // value, and so does an app with no meta-data at all.
            return ""+(appInfo.metaData != null ? appInfo.metaData.get(metaName) : null);
        } catch (NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
    
    
    
    public static boolean isNetworkConnected(Context context){
        ConnectivityManager cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the mobile and Wi-Fi network types are checked; a connection of another type, such
        // as Ethernet, gives false here.
        NetworkInfo mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobileNetworkInfo !=null && mobileNetworkInfo.isConnected())
                || (wifiNetworkInfo !=null && wifiNetworkInfo.isConnected());  
    }
    
    public static boolean isNetworkConnectedAny(Context context){
        boolean result=false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager or no network entries the result stays false.
        if(cm !=null){
            NetworkInfo[] networkInfo=cm.getAllNetworkInfo();
            if(networkInfo !=null && networkInfo.length>0){
                for(int i=0;i<networkInfo.length;i++){  
                    System.out.println(i+"===状态==="+networkInfo[i].getState());  
                    System.out.println(i+"===类型==="+networkInfo[i].getTypeName());  
                    // Stops at the first entry in CONNECTED state; each entry visited is printed
                    // to standard output before the test.
                    if(networkInfo[i].getState()== NetworkInfo.State.CONNECTED){
                        result =true;
                        break;
                    }
                }
           }
        }
        return result;
    }
    
    public static boolean isWifiConnected(Context context){
        ConnectivityManager cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean result =false;
        // A device with no Wi-Fi network info gives false rather than throwing.
        if(wifiNetworkInfo !=null){
            result =wifiNetworkInfo.isConnected(); 
        }
        return result;
    }
    
    public static boolean isMobileConnected(Context context){
        boolean ret =false;
        ConnectivityManager cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info=cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(info != null){ 
            ret = info.isConnected(); 
        }
        return ret;
    }
    

    public static boolean isErrBusiness(int errCode){
        // The business range includes the lower bound and excludes the upper one, so a code equal
        // to the upper bound counts as not business.
        return errCode>=Const2.ServerErrorCode_Bus_Lower_Include && errCode <Const2.ServerErrorCode_Bus_Upper_Exclude;
    }
    
    /**
     * 判定是否应该由开发人员负责关注，而非业务错误负责关心
     * @param errCode
     * @return
     */
    public static boolean isErrDevCare(int errCode){
        // True for any code outside the business range, and also for the one business code equal
        // to ServerErrorCode_Bus_DevCommon.
        return ! Util2.isErrBusiness(errCode) ||  errCode ==Const2.ServerErrorCode_Bus_DevCommon;
    }
    
    /**
     * 是否为正式服务器环境
     * @return true 为正式环境，false非正式环境如开发或测试环境
     */
    public static boolean isEnvironmentProd(){
        // Calling equals on the literal means a null EnvironmentType gives false instead of
        // throwing.
        return "prod".equals(Config2.EnvironmentType);
    }
    
    
    /**
     * 比较一个时间是否仍在29分钟内
     * @param checkTimeInMilliSec
     * @return
     */
    public static boolean isInSession(long checkTimeInMilliSec){
        Date dtNow =new Date();
        // The span is multiplied by 1000L so the math runs in long milliseconds; a check time
        // later than now gives a negative difference and counts as in session.
        return (dtNow.getTime()-checkTimeInMilliSec)<Const2.SessionSpanInSec*1000L;
    }
    
    
    public static boolean getBoolFromFieldBool(int fieldBoolVal){
        // Only the exact false field value maps to false; every other int, not just the true
        // constant, counts as true.
        return fieldBoolVal !=Const2.FieldValue_bool_false;
    }
    public static int getFieldBoolFromBool(boolean bval){
        // Maps back to exactly the two field constants, so any true-like int passed through
        // getOppositeValueForFieldBool is normalised.
        int fbval =Const2.FieldValue_bool_false;
        if(bval){
            fbval=Const2.FieldValue_bool_true;
        }
        return fbval;
    }
    
    /**
     * 用int 型来表示bool list(0,1表示)
     * 0为false,非0为true
     * @param fieldBoolVal
     * @return
     */
    public static int getOppositeValueForFieldBool(int fieldBoolVal){
        // Round-trips through boolean: the false constant yields the true constant, and any other
        // value yields the false constant.
        boolean bval =Util2.getBoolFromFieldBool(fieldBoolVal);
        return Util2.getFieldBoolFromBool(! bval);
    }
    
    
    /**
     * 取得内存信息
     * @param ctx
     * @return
     */
    public static String getMemoryInfo(Context ctx){
        ActivityManager am=(ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi=new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed MemoryInfo object in place, which is then formatted into
        // a one-line summary.
        am.getMemoryInfo(mi);
        return " availMem=" +mi.availMem +" threshold=" +mi.threshold +" lowMemory=" +mi.lowMemory;
    }
    
    public static long getMemoryTotalByPos(){
        try{
            String str1="/proc/meminfo";// 系统内存信息文件  
            FileReader fileReader=new FileReader(str1);
            BufferedReader strm=new BufferedReader(fileReader, 8192);
            String str2=strm.readLine();
            // The first meminfo line, such as "MemTotal:  2048000 kB", splits on whitespace into
            // "MemTotal:", "2048000" and "kB"; the second token times 1024 gives the total in
            // bytes, here 2097152000, and it must fit in an int for Integer.valueOf.
            String[] substrAry =str2.split("\\s+");
            for(String subStr:substrAry){  
                Log.v(LogTag, "getTotalMemoryByPos get str: " + subStr +"\t");
            }
            //Total Memory  
            long memoryTotal=Integer.valueOf(substrAry[1]).intValue()*1024L;  
            strm.close();  
            return memoryTotal;  
        }catch(IOException ex){
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * 根据指定格式取得当前系统总内存(bytes)
     * 
     * @return 当前系统总内存（单位bytes)
     */
    public static long getMemoryTotalByToken(){
        String dir="/proc/meminfo";//系统内存信息文件  
        long ret;
        try{
            FileReader fr=new FileReader(dir);  
              
            BufferedReader br=new BufferedReader(fr,2048);  
            String memoryLine=br.readLine();
            // Text from "MemTotal:" onward is kept; if the first line lacks that label, indexOf
            // gives -1 and substring throws.
            String subMemoryLine=memoryLine.substring(memoryLine.indexOf("MemTotal:"));
            br.close();  
            // All non-digits are stripped, so "MemTotal:  2048000 kB" becomes 2048000, and times
            // 1024 gives 2097152000 bytes.
            ret=Long.parseLong(subMemoryLine.replaceAll("\\D+","")) *1024l;
        }catch(IOException ex){
            throw new RuntimeException(ex);
        }
        return ret;
    }  
    
    
    /**
     * 取得 intent里的内容
     * @param intent
     * @return
     */
    public static String getIntentInfo(Intent intent){
        // Builds a multi-line text dump of the intent for logging; a null intent gives the single
        // line "null intent".
        StringBuffer sbMsg =new StringBuffer();
        if(intent ==null ){
            sbMsg.append("null intent");
        }else{
            sbMsg.append("intent content as below:\n");
            sbMsg.append("action="+intent.getAction() +"\n");
            sbMsg.append("DataString="+intent.getDataString() +"\n");
            sbMsg.append("Package="+intent.getPackage() +"\n");
            sbMsg.append("Scheme="+intent.getScheme() +"\n");
            sbMsg.append("Type="+intent.getType() +"\n");
            sbMsg.append("Categories="+intent.getCategories() +"\n");
            sbMsg.append("Data uri="+intent.getData() +"\n");            
            
            Bundle intentExtras=intent.getExtras();
            if(intentExtras !=null){
                sbMsg.append("intent Extras content as below:\n");
                Set<String> keys=intentExtras.keySet();
                if(keys !=null){
                    for(String key:keys){
                        // Extras are read with getString, so a value that is not a String shows as
                        // null in the dump.
                        String sVal=intentExtras.getString(key);
                        sbMsg.append(key +"=" +sVal +"\n");
                    }
                }else{
                    sbMsg.append("intentExtras.keySet() be null.\n");
                }
            }else{
                sbMsg.append("intent Extras be null.\n");
            }
        }
        
        return sbMsg.toString();
    }
    
    
    public static String getDateFormatToSecondWithTimeZone(Context ctx, Date date){
        // The Z pattern appends the numeric zone offset of the default time zone, such as +0800.
        String formatStr ="yyyy-MM-dd HH:mm:ss Z";
        return getDateFormatOutput(ctx,date,formatStr );
    }
    
    public static String getDateFormatToHour(Context ctx,Date date){
        String formatStr ="yyyy-MM-dd HH";
        return getDateFormatOutput(ctx, date, formatStr);
    }

    public static String getDateFormatToHour(Context ctx,long timeInMs){
        Date date =new Date(timeInMs);
        return getDateFormatToHour(ctx, date);
    }
    
    public static String getDateFormatToMinute(Context ctx,Date date){
        String formatStr ="yyyy-MM-dd HH:mm";
        return getDateFormatOutput(ctx, date, formatStr);
    }
    
    public static String getDateFormatToMinute(Context ctx,long timeInMs){
        Date date =new Date(timeInMs);
        return getDateFormatToMinute(ctx, date);
    }

    public static String getDateFormatToDay(Context ctx,Date date){
        String formatStr ="yyyy-MM-dd";
        return getDateFormatOutput(ctx, date, formatStr);
    }
    
    public static String getDateFormatToDay(Context ctx,long timeInMs){
        Date date =new Date(timeInMs);
        return getDateFormatToDay(ctx, date);
    }
    
    /**
     * 
     * @param dtTime 毫秒为单位
     * @param formatStr
     * @return
     */
    public static String getDateFormatOutput(Context ctx,long dtTime ,String formatStr){
        Date dt =new Date(dtTime);
        return getDateFormatOutput(ctx, dt,formatStr);
    }
    
    public static String getDateFormatOutput(Context ctx,Date dt ,String formatStr){
        Locale locale =getCurrentLocale(ctx);
        // A new SimpleDateFormat is built on each call, so no formatter is shared between threads;
        // the default time zone applies.
        SimpleDateFormat sdf=new SimpleDateFormat(formatStr, locale);
        return sdf.format(dt);
    }
    
    /**
     * 取得当N天时间(若为今天，则返回明天0点，若为明天，则返回后天0点结束时间)
     * 
     * @param ctx
     * @param dayCount 当N天时看日期
     * @return
     */
    public static Date getNLocalDayEndTime(Context ctx ,int dayCount){
        Date dtNow=new Date();
        
        return getNLocalDayEndTime(ctx, dtNow ,dayCount);
    }

    /**
     * 于给定时间取得当N天时间(若为今天，则返回明天0点，若为明天，则返回后天0点结束时间)
     * 
     * @param ctx
     * @param dayCount 当N天时看日期
     * @return
     */
    public static Date getNLocalDayEndTime(Context ctx ,Date date ,int dayCount){            
        // dayCount days in milliseconds, computed in long; dayCount 0 leaves the time unchanged
        // and negative counts shift back.
        long ms=(86400L*dayCount)*1000;//N天天数的毫秒        
        long shiftedTime =date.getTime() +ms;
        String formatStr ="yyyy-MM-dd";
        // Formatting to day precision drops the time of day in the default time zone.
        String dt2RoundStr =getDateFormatOutput(ctx,shiftedTime ,formatStr);
        // Parsing the day-only text gives midnight at the start of that local day; for example
        // 15:30 with dayCount 1 gives 00:00 of the next day.
        return getDateFromString(ctx,dt2RoundStr ,formatStr);
    }
        
    public static Date getDateFromString(Context ctx,String dateStr ,String formatStr){
        Locale locale =getCurrentLocale(ctx);
        SimpleDateFormat sdf=new SimpleDateFormat(formatStr, locale);
        Date ret=null;
        try{
            // Text that does not match formatStr gives null instead of an exception, so callers
            // must check the result.
            ret=sdf.parse(dateStr);
        }catch(ParseException ex){
            ret=null;
        }
        return ret ;
    }
    
    public static Locale getCurrentLocale(Context ctx){
        //"en_US"
        return ctx.getResources().getConfiguration().locale;
    }
    
    
    
    
    
    public static void openBrowserInDevice(Context ctx,String url){
        Intent intent=new Intent();
        intent.setAction("android.intent.action.VIEW");
        String url2 =url;
        Locale locale=getCurrentLocale(ctx);
        if(! url2.toLowerCase(locale).trim().startsWith("http")){
            url2="http://"+url;
        }
        Uri content_url   =   Uri.parse(url2);  
        intent.setData(content_url);
        // Fires a VIEW intent on the parsed URI so whichever app handles it, usually a browser,
        // opens the address.
        ctx.startActivity(intent);
    }
    
}
