/*
 * Holds process-wide settings as public static fields. These cover environment and ad-provider
 * choices, per-environment service keys (empty here), default host, DNS server and ports, grid and
 * batch defaults, and push-handling activity classes. None are final, so other code can overwrite
 * them at run time and every later reader sees the new value.
 */
package com.sollavel.liban;

import android.app.Activity;

public class Config2 {
    static {
        // Runs once when Config2 is first initialized, which any read of its non-final fields
        // triggers. Static initializers run in textual order, so this runs before the field
        // initializers below.
        System.out.println("jpitLibAn.Config static block enter");
    }

    /**
     * Its default is the same string as Const2.EnvironmentType_dev.
     */
    public static String EnvironmentType = "dev";
    public static String Email_feedback = "feedback@mail.example";
    //广告供应商 baidu 百度 qq 腾讯优量汇
    public static String AdvertiseType = "baidu";
    //是否需要全屏
    public static  boolean needFullScreen= false;

    public static String AvosCloud_APP_ID_dev = "";
    public static String AvosCloud_APP_KEY_dev = "";
    public static String AvosCloud_APP_ID_prod = "";
    public static String AvosCloud_APP_KEY_prod = "";
    public static String UMENG_APPKEY_dev = "";
    public static String UMENG_APPKEY_prod = "";
    public static String BaiduMobAd_STAT_ID_dev = "";
    public static String BaiduMobAd_STAT_ID_prod = "";
    public static String BaiduMobAd_APP_ID_prod = "";

    public static String BaiduAdPlaceId_banner_prod = "";//百度 组件
    public static String BaiduAdPlaceId_ChaPing_prod="";//百度 插屏广告
    public static String BaiduAdPlaceId_KaiPing_prod="";//百度 开屏广告


    //腾讯广点通
    public static String QqGDTAd_APP_ID_prod = "";//app

    public static String QqGDTAdPlaceId_banner_prod = "";//组件
    public static String QqGDTAdPlaceId_ChaPing_prod="";//插屏
    public static String QqGDTAdPlaceId_KaiPing_prod="";//开屏

    public static String Weixin_AppID_dev = "";
    public static String Weixin_AppSecret_dev = "";
    public static String Weixin_AppID_prod = "";
    public static String Weixin_AppSecret_prod = "";
    public static String Share_TargetUrl = "";
    public static String Share_IconUrl = "";

    public static String HostNameOrIp = "192.168.0.101";
    public static String HostDnsServerIp = "192.168.0.103";
    public static int HostDnsServerPort = 10000;
    public static String HostNamePortal = "portal.example";

    public static int HttpPort = 80;
    public static int HttpsPort = 443;

    public static int GridRatio_Default = 16;
    /**
     * Evaluated once at class initialization as 32 * 16 = 512; changing GridRatio_Default later
     * does not update it.
     */
    public static int GridRatio_Max_Default = 32 * GridRatio_Default;
    public static int GridRatio_Min_Default = 16;
    public static int ServerSingleBatchCountLimit_Default = 40;

    public static String VersionToCheck = "";
    public static String VersionTypeToCheck = "";

    //本地数据库版本
    public static int AppDbVer = 1;

    //处理推送消息的activity
    public static Class<? extends  Activity> ActivityToDealPush=ActivityDealPushNotificationDefault.class;
    public static Class<? extends Activity> ActivityDealPushLast= null;
    public static int OpenHourMax=32+2;//34
    /**
     * Also fixed at initialization: 34 - 2 = 32.
     */
    public static int OpenHourUpperLimit = OpenHourMax - 2;
    public static int OpenHourStartDefault=0;
    public static int OpenHourEndDefault=0;

    public static int  MinuteStep=5;

}
