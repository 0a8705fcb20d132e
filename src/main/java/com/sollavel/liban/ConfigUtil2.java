package com.sollavel.liban;

import android.content.Context;
import android.util.Log;

import selveLor.Tool;

public class ConfigUtil2 {
    final static String LogTag = ConfigUtil2.class.getSimpleName();

    public static String get_HostNameOrIpRaw(Context ctx)
    {
        return UtilLocalStoredConfig.get_HostNameOrIp(ctx);
    }
    /**
     * Returns the stored host as is when it is already an IP. Otherwise it prefers the IP recorded
     * by UtilMyDns and falls back to the stored name when no usable IP is recorded.
     */
    public static String get_HostNameOrIp(Context ctx)
    {
        String HostNameOrIp=get_HostNameOrIpRaw(ctx);
        if(Tool.checkIsIp(HostNameOrIp))
        {
            Log.d(LogTag,"in get_HostNameOrIp, HostNameOrIp is ip, no need use MyDns");
        }
        else
        {
            String HostIpInMyDns=UtilMyDns.getHostIpInMyDns(ctx);
            boolean canUseMyDns=false;
            // Only accepts the recorded value when it is non-empty and parses as an IP; anything
            // else keeps the host name.
            if(!Tool.isStringEmpty(HostIpInMyDns) && Tool.checkIsIp(HostIpInMyDns))
            {
                canUseMyDns=true;
            }
            Log.d(LogTag,"in get_HostNameOrIp, HostIpInMyDns="+HostIpInMyDns+" canUseMyDns="+canUseMyDns);
            if (canUseMyDns)
            {
                HostNameOrIp=HostIpInMyDns;
            }
        }
        return HostNameOrIp;
    }
    public static int get_HttpPort(Context ctx)
    {
        return UtilLocalStoredConfig.get_HttpPort(ctx);
    }
    public static int get_HttpsPort(Context ctx)
    {
        return UtilLocalStoredConfig.get_HttpsPort(ctx);
    }
    public static String get_DnsServerIp(Context ctx)
    {
        return UtilLocalStoredConfig.get_DnsServerIp(ctx);
    }
    public static int get_DnsServerPort(Context ctx)
    {
        return UtilLocalStoredConfig.get_DnsServerPort(ctx);
    }

    public static  String getUrlMainHttps(Context ctx)
    {
        String UrlMainHttps="https://"+get_HostNameOrIp(ctx)+":"+get_HttpsPort(ctx);
        return UrlMainHttps;
    }
    public static  String getUrlMainHttp(Context ctx) {
        String UrlMainHttp = "http://" + get_HostNameOrIp(ctx)+":"+get_HttpPort(ctx);
        return UrlMainHttp;
    }
    public static String getUrlDnsServer(Context ctx)
    {
        // The DNS server address is used directly, without the UtilMyDns lookup, so building this
        // URL never depends on itself.
        String UrlDns="http://"+get_DnsServerIp(ctx)+":"+get_DnsServerPort(ctx);
        return UrlDns;
    }

    /**
     * Uses the static host name with no port and ignores ctx.
     */
    public static String getUrlPortal(Context ctx)
    {
        String UrlPortal="http://"+Config2.HostNamePortal;
        return UrlPortal;
    }

    public static String getUrlDnsGet(Context ctx)
    {
        // Ends with "domain=", so the caller must append the domain value.
        String UrlIsAndroidAppLatest=getUrlDnsServer(ctx)+"/dns/get.json?domain=";
        return UrlIsAndroidAppLatest;
    }

    public static String getUrlDnsGetSimple(Context ctx) {
        String sUrl = getUrlDnsServer(ctx)+"/dns/getsimple.json";
        return sUrl;
    }

    public static String getUrlIsAndroidAppLatest(Context ctx) {
        String UrlIsAndroidAppLatest=getUrlMainHttp(ctx)+"/misc/IsAndroidAppLatest.json";
        return UrlIsAndroidAppLatest;
    }
    /**
     * Login, logout and registration are built on the https base; the other user and config URLs
     * use http.
     */
    public static  String getUrlLogin(Context ctx)
    {
        String UrlLogin= getUrlMainHttps(ctx)+ "/user/login.json";
        return UrlLogin;
    }
    public static String getUrlLogout(Context ctx) {
        String UrlLogout=getUrlMainHttps(ctx)+"/user/logout.json";
        return  UrlLogout;
    }
    public static  String getUrlReg(Context ctx)
    {
        String UrlReg = getUrlMainHttps(ctx)+ "/user/reg.json";
        return  UrlReg;
    }
    public static String getUrlUserUpdate(Context ctx) {
        String UrlUserUpdate = getUrlMainHttp(ctx) + "/user/update.json";
        return  UrlUserUpdate;
    }
    public static String getUrlGetSelfUser(Context ctx) {
        // Sends UserId=0, the numeric false value, in place of a real id.
        String UrlGetSelfUser = getUrlMainHttp(ctx) + "/user/getuser.json?UserId="+Const2.FieldValue_bool_false;
        return  UrlGetSelfUser;
    }
    public static String getUrlGetUser(Context ctx) {
        String UrlGetUser= getUrlMainHttp(ctx) + "/user/getuser.json";
        return UrlGetUser;
    }
    public static String getUrlGetConfigs(Context ctx) {
        String UrlGetConfigs = getUrlMainHttp(ctx) + "/config/getForAndroid.json";
        return  UrlGetConfigs;
    }


}
