/*
 * Collects fixed strings and numbers shared across the library: environment and ad-provider codes,
 * default coordinates, preference file names and keys, request field names, server error-code
 * ranges, activity request and result codes, and Baidu map zoom levels and marker icons. It
 * extends Const, so the inherited constants are reachable through Const2 as well. The primitive
 * and String fields are compile-time constants that get inlined where they are used. Only the two
 * BitmapDescriptor fields need Const2 to be initialized, and they load their drawables at that
 * moment.
 */
package com.sollavel.liban;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

import selveLor.Const;

public class Const2 extends Const{

    /**
     * These two strings are the choices for Config2.EnvironmentType, whose default equals
     * EnvironmentType_dev.
     */
    public final static String EnvironmentType_dev="dev";
    public final static String EnvironmentType_prod="prod";

    //广告供应商 baidu 百度 qq 腾讯优量汇
    public static final  String AdvertiseType_baidu="baidu";
    /**
     * Config2.AdvertiseType defaults to the same string as AdvertiseType_baidu.
     */
    public static final  String AdvertiseType_qq="qq";

    /**
     * Latitude and longitude in decimal degrees; each Lat_ and Lon_ pair forms one point, so
     * change them together.
     */
    public static final double Lat_default=39.920000;
    public static final double Lon_default=116.460000;

    public static final double Lat_chinaCenter=34.263161;//34.263161, 108.948024
    public static final double Lon_chinaCenter=108.948024;
    /**
     * Written out, this is 1e-20, a threshold far below the precision of coordinates in degrees.
     */
    public  static final  double TakeAsZeroForLocate=0.00000000000000000001d;

    public static final String TextFileCharset="UTF-8";
    public static final String SeperatorForType=":";
    public static final int PageSizeNormal=20;

    /**
     * These key strings equal the names of Config2's GridRatio_ fields with the _Default suffix
     * removed.
     */
    public static final String Key_GridRatio="GridRatio";
    public static final String Key_GridRatio_Min="GridRatio_Min";
    public static final String Key_GridRatio_Max="GridRatio_Max";
    public static final String Key_Skip="Skip";
    public static final String Key_Limit="Limit";
    /**
     * Matches the HTTP response header name for cookies exactly, case included.
     */
    public static final String Key_Set_Cookie="Set-Cookie";
    public static final String Key_Action="Action";
    public static final String Key_EditType="EditType";
    public static final String KeyValue_Action_show="show";
    public static final String KeyValue_Action_create="create";
    public static final String KeyValue_Action_edit="edit";
    public static final String EditType_read="read";
    public static final String EditType_new="new";
    public static final String EditType_update="update";
    public static final String EditType_newOrUpdate="newOrUpdate";
    public static final String Entity_VerInfo="VerInfo";
    public static final int HistoryTruncSpan = 604800;
    public static final String Key_VersionCode="VersionCode";
    public static final String Key_HostIpInMyDns="HostIpInMyDns";
    public static final String Key_HostIpInMyDnsSetTime="HostIpInMyDnsSetTime";
    public static final String Key_HostNameOrIp="HostNameOrIp";
    public static final String Key_HttpPort="HttpPort";
    public static final String Key_HttpsPort="HttpsPort";
    public static final String Key_DnsServerIp="DnsServerIp";
    public static final String Key_DnsServerPort="DnsServerPort";
    public static final String Key_HideUrl="HideUrl";
    public static final String Key_HideLocateButton="HideLocateButton";
    public static final String Key_NeedLimitUpdateDistance="NeedLimitUpdateDistance";
    public static final String Key_LimitDistanceBrief="LimitDistanceBrief";
    public static final String Key_VeryNearDistance_ReverseGeo_Reuse="VeryNearDistance_ReverseGeo_Reuse";
    /**
     * The 5km note next to 5000 shows this distance is in meters.
     */
    public static final int VeryNearDistance_ReverseGeo_Reuse_Default=5000;//5km
    public static final int VeryNearInterval_Locate_Reuse=600;//10*60
    public static final String Key_LoadConfigFromNetSpanInSec="LoadConfigFromNetSpanInSec";
    public static final String Key_LoadConfigFromNetTime="LoadConfigFromNetTime";
    /**
     * Evaluates to 2*24*60*60 = 172800 seconds, matching the InSec unit in the paired key name.
     */
    public static final int LoadConfigFromNetSpanInSec_Default=2*24*60*60;
    public static final String Key_LocateFrequencySpan="LocateFrequencySpan";
    /**
     * Evaluates to 4*60*60 = 14400.
     */
    public static final int LocateFrequencySpan_Default=4*60*60;
    public static final String Key_LimitDistanceInMeter="LimitDistanceInMeter";
    public static final String Key_AvoidMarketCheckAdData="AvoidMarketCheckAdData";
    public static final String Key_SearchSetting="SearchSetting";
    public static final String Key_ServerSingleBatchCountLimit="ServerSingleBatchCountLimit";
    public static final String Key_SingleBatchCountLimit_ShowInBdMap="SingleBatchCountLimit_ShowInBdMap";
    /**
     * A cap of 200, kept separate from Config2.ServerSingleBatchCountLimit_Default, which is 40.
     */
    public static final int SingleBatchCountLimit_ShowInBdMap_Default=200;
    /**
     * Spelled the same as the Config2 fields VersionToCheck and VersionTypeToCheck; Key_AppDbVer
     * likewise matches Config2.AppDbVer.
     */
    public static final String Key_VersionToCheck="VersionToCheck";
    public static final String Key_VersionTypeToCheck="VersionTypeToCheck";
    public static final String Key_IsLatest="IsLatest";
    public static final String Key_AppDbVer="AppDbVer";
    public static final String Key_user="user";
    public static final String Key_Pwd="Pwd";
    public static final String Key_Pwd2="Pwd2";
    public static final String Key_bounds="bounds";
    public static final String Key_count="count";
    public static final String Key_countLogDel="countLogDel";
    public static final String Key_countNetGet="countNetGet";
    public static final String Key_countNotDel="countNotDel";
    public static final String Key_distance="distance";
    public static final String Key_dt="dt";
    public static final String Key_getFromNetExceedUpLimit="getFromNetExceedUpLimit";
    public static final String Key_index="index";
    public static final String Key_success="success";
    public static final String Key_text="text";
    public static final String Key_url="url";

    /**
     * Each of these is a SharedPreferences file name, so a key only needs to be unique within its
     * own file.
     */
    public static final String SharedPreferenceName_Config="Config";
    public static final String SharedPreferenceName_Cookie="Cookie";
    public static final String SharedPreferenceName_CookieSimple="CookieSimple";
    public static final String SharedPreferenceName_MapCenter="MapCenter";
    public static final String SharedPreferenceName_Misc="Misc";
    public static final String SharedPreferenceName_ReceiveBdLocation="ReceiveBdLocation";
    public static final String SharedPreferenceName_ReverseGeoCode="ReverseGeoCode";

    /**
     * Joining the prefix to a name gives keys such as cookie_sid for a cookie named sid. Because
     * the prefix is lowercase, no such key can equal CookieNames.
     */
    public static final String PreferenceKey_CookieNamePrefix="cookie_";
    public static final String PreferenceKey_CookieNames="CookieNames";
    public static final String PreferenceKey_saveTimeInMilliSec="saveTimeInMilliSec";
    /**
     * Each of the three Prev groups holds latitude, longitude and time. The two location groups
     * add an accuracy radius, and the reverse-geocode group adds province, city and district. The
     * group prefix keeps the keys distinct even if they share one file.
     */
    public static final String PreferenceKey_PrevReceiveBdLocationInfo_latitude="PrevReceiveBdLocationInfo_latitude";
    public static final String PreferenceKey_PrevReceiveBdLocationInfo_longitude="PrevReceiveBdLocationInfo_longitude";
    public static final String PreferenceKey_PrevReceiveBdLocationInfo_accuracyRadius="PrevReceiveBdLocationInfo_accuracyRadius";
    public static final String PreferenceKey_PrevReceiveBdLocationInfo_time="PrevReceiveBdLocationInfo_time";
    public static final String PreferenceKey_PrevMapCenterLocationInfo_latitude="PrevMapCenterLocationInfo_latitude";
    public static final String PreferenceKey_PrevMapCenterLocationInfo_longitude="PrevMapCenterLocationInfo_longitude";
    public static final String PreferenceKey_PrevMapCenterLocationInfo_accuracyRadius="PrevMapCenterLocationInfo_accuracyRadius";
    public static final String PreferenceKey_PrevMapCenterLocationInfo_time="PrevMapCenterLocationInfo_time";
    public static final String PreferenceKey_PrevReverseGeoCodeInfo_latitude="PrevReverseGeoCodeInfo_latitude";
    public static final String PreferenceKey_PrevReverseGeoCodeInfo_longitude="PrevReverseGeoCodeInfo_longitude";
    public static final String PreferenceKey_PrevReverseGeoCodeInfo_province="PrevReverseGeoCodeInfo_province";
    public static final String PreferenceKey_PrevReverseGeoCodeInfo_city="PrevReverseGeoCodeInfo_city";
    public static final String PreferenceKey_PrevReverseGeoCodeInfo_district="PrevReverseGeoCodeInfo_district";
    public static final String PreferenceKey_PrevReverseGeoCodeInfo_time="PrevReverseGeoCodeInfo_time";



    /**
     * Several user-info keys use the same strings as the Field_ constants; for example,
     * PreferenceKey_UserInfo_Mobile and Field_Mobile are both Mobile.
     */
    public static final String SharedPreferenceName_UserInfo="UserInfo";
    public static final String PreferenceKey_UserInfo_UserId="UserId";
    public static final String PreferenceKey_UserInfo_loginState="loginState";
    public static final String Key_rememberMe="rememberMe";
    public static final String PreferenceKey_UserInfo_NickName="NickName";
    public static final String PreferenceKey_UserInfo_Mobile="Mobile";
    public static final String PreferenceKey_UserInfo_Email="Email";
    public static final String PreferenceKey_UserInfo_Province="Province";
    public static final String PreferenceKey_UserInfo_City="City";
    public static final String PreferenceKey_UserInfo_RelateWay="RelateWay";



    public static final String Key_Err="Err";
    public static final String Key_ErrCode="ErrCode";
    public static final String Key_ErrMsg="ErrMsg";
    /**
     * System error codes run from 100000 to 109999, as given by this Min and Max pair.
     */
    public static final int ServerErrorCode_System_Min=100000;
    public static final int ServerErrorCode_System_Max=109999;
    public static final int ServerErrorCode_Dev_Common=200000;
    public static final int ServerErrorCode_Bus_Lower_Include=300000;
    /**
     * Business codes form the half-open range from 300000 to 400000: 300000 is included and 400000
     * is not, as the Include and Exclude suffixes state.
     */
    public static final int ServerErrorCode_Bus_Upper_Exclude=400000;
    /**
     * These are offsets from the business lower bound: NotLogin is 300100, VersionNotCompatible
     * 300110, SystemCommon 300003, DevCommon 300004 and Common 300000. Any new offset must stay
     * below 100000 to remain inside the business range.
     */
    public static final int ServerErrorCode_Bus_NotLogin=ServerErrorCode_Bus_Lower_Include +100;
    public static final int ServerErrorCode_Bus_VersionNotCompatible =ServerErrorCode_Bus_Lower_Include +110;
    public static final int ServerErrorCode_Bus_SystemCommon=ServerErrorCode_Bus_Lower_Include +3;
    public static final int ServerErrorCode_Bus_DevCommon=ServerErrorCode_Bus_Lower_Include +4;
    public static final int ServerErrorCode_Bus_Common=ServerErrorCode_Bus_Lower_Include;

    /**
     * Evaluates to 29*60 = 1740 seconds.
     */
    public static final int SessionSpanInSec=29*60;

    /**
     * Display text meaning all, the same characters as Text_All.
     */
    public static final String TreeType_All="所有";

    //0表示所有
    public final static int SearchCondition_All_ValInt= 0;
    /**
     * The long counterpart of the zero-means-all int above, for long-typed search fields.
     */
    public final static long SearchCondition_All_ValLong=0L;
    public final static String SearchCondition_All_ValStr="";
    public final static String Text_All="所有";
    /**
     * Text_All followed by a note meaning that there is no limit.
     */
    public final static String Text_All_forSearch="所有(即无限制)";
    public final static String Text_NoLimit_forSearch="无限制";
    /**
     * Integer encoding for boolean fields; ConfigUtil2.getUrlGetSelfUser sends the false value, 0,
     * as UserId.
     */
    public final static int FieldValue_bool_true=1;
    public final static int FieldValue_bool_false=0;




    public final static String Field_RealName="RealName";
    public final static String Field_NickName="NickName";
    public final static String Field_UserId="UserId";
    public final static String Field_MgIdLong="MgIdLong";

    public final static String Field_FldKey="FldKey";
    public final static String Field_FldVal="FldVal";
    public final static String Field_RegSrc="RegSrc";
    public final static String Field_IdCard="IdCard";//身份证号

    public final static String Field_Mobile="Mobile";
    public final static String Field_Email="Email";
    public final static String Field_Province="Province";
    public final static String Field_City="City";
    public final static String Field_District="District";


    public final static String Field_MobileVerified="MobileVerified";
    public final static String Field_EmailVerified="EmailVerified";

    public final static String Field_Types="Types";
    public final static String Field_IsDisabled="IsDisabled";
    public final static String Field_RelateWay="RelateWay";
    public final static String Field_Key="Key";
    public final static String Field_Val="Val";
    public final static String Field_UpdAt="UpdAt";
    public final static String Field_CrtAt="CrtAt";
    public final static String Field_IsDeleted="IsDeleted";
    public final static String Field_DeviceId="DeviceId";//在设备上的id
    public final static String Field_Loc="Loc";

    public final static String Field_Longitude="Longitude";
    public final static String Field_Latitude="Latitude";
    public final static String Field_EditTimeInMilliSec="EditTimeInMilliSec";

    /**
     * These four names are the edges of a bounding box: east and west longitudes, north and south
     * latitudes.
     */
    public final static String Field_eastLng="eastLng";
    public final static String Field_northLat="northLat";
    public final static String Field_southLat="southLat";
    public final static String Field_westLng="westLng";



    public static final int IntentResultCode_AppFinish = 10;
    public static final int IntentRequestCode_ActivityLocation = 100;
    public static final int IntentResultCode_LocationSet = 101;
    public static final int IntentResultCode_MapCenterSet = 102;
    public static final int IntentRequestCode_ActivityLogin = 1000;
    public static final int IntentRequestCode_ActivityRegUser = 1001;
    public static final int IntentRequestCode_ActivityGetUser = 1002;
    public static final int IntentRequestCode_ActivityUpdateUser = 1003;

    /**
     * Each success result code is its request code plus 10000; for example,
     * IntentRequestCode_ActivityLogin 1000 pairs with IntentResultCode_LoginSuccess 11000. Keep
     * this pairing when adding a screen.
     */
    public static final int IntentResultCode_LoginSuccess = 11000;
    public static final int IntentResultCode_RegUserSuccess = 11001;
    public static final int IntentResultCode_GetUserSuccess = 11002;
    public static final int IntentResultCode_UpdateUserSuccess = 11003;

    public static final String Key_UserIdLike="UserIdLike";


//*****************百度部分*********************

    public final static String Coordinate_BaiduMapSDK_gcj02="gcj02";
    /**
     * Coordinate-system names used by the Baidu map SDK: gcj02, bd09 and bd09ll.
     */
    public final static String Coordinate_BaiduMapSDK_bd09="bd09";
    public final static String Coordinate_BaiduMapSDK_bd09ll="bd09ll";

    /**
     * Zoom levels fall by one as the named scale grows, from 19 at the 20-meter name down to 5 at
     * the 500 km name; a higher level shows more detail.
     */
    public final static float BaiduMapSDK_ZoomTo_20meter=19;
    public final static float BaiduMapSDK_ZoomTo_50meter=18;
    public final static float BaiduMapSDK_ZoomTo_100meter=17;
    public final static float BaiduMapSDK_ZoomTo_200meter=16;
    public final static float BaiduMapSDK_ZoomTo_500meter=15;
    public final static float BaiduMapSDK_ZoomTo_1km=14;
    public final static float BaiduMapSDK_ZoomTo_2km=13;
    public final static float BaiduMapSDK_ZoomTo_5km=12;
    public final static float BaiduMapSDK_ZoomTo_10km=11;
    public final static float BaiduMapSDK_ZoomTo_20km=10;
    public final static float BaiduMapSDK_ZoomTo_25km=9;
    public final static float BaiduMapSDK_ZoomTo_50km=8;
    public final static float BaiduMapSDK_ZoomTo_100km=7;
    public final static float BaiduMapSDK_ZoomTo_200km=6;
    public final static float BaiduMapSDK_ZoomTo_500km=5;
    public final static float BaiduMapSDK_ZoomTo_smallest=100;

    /**
     * Built by BitmapDescriptorFactory.fromResource from the drawables place1 and place_invalid
     * while Const2 initializes. Touching either field therefore loads both resources at that
     * point.
     */
    public static final BitmapDescriptor BitmapDescriptorPlaceValid= BitmapDescriptorFactory.fromResource(R.drawable.place1);
    public static final BitmapDescriptor BitmapDescriptorPlaceInvalid= BitmapDescriptorFactory.fromResource(R.drawable.place_invalid);

    /**
     * The StatChannelValue_ strings below are values meant to pair with this channel name key.
     */
    public static final String StatChannelName_umeng="UMENG_CHANNEL";
    public static final String StatChannelValue_360="360";
    public static final String StatChannelValue_mi="mi";

    public static final String StatEvent_updateLocation="updateLocation";
}
