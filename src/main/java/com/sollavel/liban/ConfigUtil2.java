/*
 * Builds server URLs from locally stored connection settings. get_HostNameOrIp takes the stored
 * host and, when it is not an IP address, swaps in the address UtilMyDns returns if that is a
 * non-empty IP. The base URL builders join that host with the stored port for their scheme, and
 * each endpoint method appends a fixed path. Nothing is cached here, so every URL call reads
 * storage and the DNS lookup again.
 */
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
    public static String get_HostNameOrIp(Context ctx)
    {
        String HostNameOrIp=get_HostNameOrIpRaw(ctx);
        // An IP literal is returned unchanged; the lookup is consulted only for host names.
        if(Tool.checkIsIp(HostNameOrIp))
        {
            Log.d(LogTag,"in get_HostNameOrIp, HostNameOrIp is ip, no need use MyDns");
        }
        else
        {
            String HostIpInMyDns=UtilMyDns.getHostIpInMyDns(ctx);
            boolean canUseMyDns=false;
            // Both checks must pass; otherwise the stored host name is returned as is.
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
        return "https://"+get_HostNameOrIp(ctx)+":"+get_HttpsPort(ctx);
    }
    public static  String getUrlMainHttp(Context ctx) {
        return "http://" + get_HostNameOrIp(ctx)+":"+get_HttpPort(ctx);
    }
    public static String getUrlDnsServer(Context ctx)
    {
        return "http://"+get_DnsServerIp(ctx)+":"+get_DnsServerPort(ctx);
    }

    public static String getUrlPortal(Context ctx)
    {
        // Unlike the other builders, this ignores ctx and the stored settings, reading
        // Config2.HostNamePortal directly and adding no port.
        return "http://"+Config2.HostNamePortal;
    }

    public static String getUrlDnsGet(Context ctx)
    {
        // Ends with domain= so the caller must append the domain to look up.
        return getUrlDnsServer(ctx)+"/dns/get.json?domain=";
    }

    public static String getUrlDnsGetSimple(Context ctx) {
        return getUrlDnsServer(ctx)+"/dns/getsimple.json";
    }

    public static String getUrlIsAndroidAppLatest(Context ctx) {
        return getUrlMainHttp(ctx)+"/misc/IsAndroidAppLatest.json";
    }
    public static  String getUrlLogin(Context ctx)
    {
        // Login, logout and registration use the HTTPS base; every other endpoint here uses plain
        // HTTP.
        return getUrlMainHttps(ctx)+ "/user/login.json";
    }
    public static String getUrlLogout(Context ctx) {
        return getUrlMainHttps(ctx)+"/user/logout.json";
    }
    public static  String getUrlReg(Context ctx)
    {
        return getUrlMainHttps(ctx)+ "/user/reg.json";
    }
    public static String getUrlUserUpdate(Context ctx) {
        return getUrlMainHttp(ctx) + "/user/update.json";
    }
    public static String getUrlGetSelfUser(Context ctx) {
        // Sends UserId=0, because Const2.FieldValue_bool_false is 0.
        return getUrlMainHttp(ctx) + "/user/getuser.json?UserId="+Const2.FieldValue_bool_false;
    }
    public static String getUrlGetUser(Context ctx) {
        return getUrlMainHttp(ctx) + "/user/getuser.json";
    }
    public static String getUrlGetConfigs(Context ctx) {
        return getUrlMainHttp(ctx) + "/config/getForAndroid.json";
    }


}
