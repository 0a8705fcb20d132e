/*
 * Sends analytics calls to the Umeng, Baidu and AVOS SDKs from one static facade. Every SDK call
 * is guarded by the master EnableStat switch and that SDK's own flag, so any SDK can be silenced
 * by changing static flags. initInApp_onCreate picks prod or dev keys from Config2.EnvironmentType
 * and configures only Umeng and Baidu. Activities forward their resume and pause to onResume and
 * onPause. All statEvent overloads end in the three-argument version, while statEventBegin and
 * statEventEnd form a separate start and end pair.
 */
package com.sollavel.liban;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.AVAnalytics;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

@SuppressWarnings("ALL")
public class UtilStat {

    final static String LogTag = UtilStat.class.getSimpleName();



    /**
     * Master switch: when false, every SDK call in this class is skipped whatever the per-SDK
     * flags say. The flags are public non-final statics read on each call, so a change takes
     * effect on the next call.
     */
    public static boolean EnableStat = true;
    public static boolean EnableStatUmeng = true;
    public static boolean EnableStatBaidu = true;
    public static boolean EnableStatAvos = true;


    /**
     * Only Umeng and Baidu are set up here; AVOS events are sent with no setup in this class.
     */
    public static void initInApp_onCreate(Context ctx) {
        if (EnableStat && EnableStatUmeng) initUmeng(ctx);

        if (EnableStat && EnableStatBaidu) initBaidu();
    }

    private static void initUmeng(Context ctx) {


        String UMENG_APPKEY = null;
        // Any EnvironmentType other than exactly "prod", including null, selects the dev key.
        // Calling equals on the literal keeps a null type from throwing.
        if ("prod".equals(Config2.EnvironmentType)) UMENG_APPKEY = Config2.UMENG_APPKEY_prod;
        else UMENG_APPKEY = Config2.UMENG_APPKEY_dev;

        // The channel comes from Util2.getMetaDataFromApp under the key UMENG_CHANNEL and is
        // handed to Umeng unchanged.
        String UMENG_CHANNEL = Util2.getMetaDataFromApp(ctx, "UMENG_CHANNEL");

        MobclickAgent.UMAnalyticsConfig umACfg = new MobclickAgent.UMAnalyticsConfig(ctx, UMENG_APPKEY, UMENG_CHANNEL);
        MobclickAgent.startWithConfigure(umACfg);

        Log.d(LogTag, "UtilStat.initUmeng exit, EnvironmentType=" + Config2.EnvironmentType);
    }

    private static void initBaidu() {

        String BaiduMobAd_STAT_ID = null;
        // Same prod or dev selection rule as initUmeng.
        if ("prod".equals(Config2.EnvironmentType)) BaiduMobAd_STAT_ID = Config2.BaiduMobAd_STAT_ID_prod;
        else BaiduMobAd_STAT_ID = Config2.BaiduMobAd_STAT_ID_dev;

        StatService.setAppKey(BaiduMobAd_STAT_ID);

        Log.d(LogTag, "UtilStat.initBaidu exit, EnvironmentType=" + Config2.EnvironmentType);
    }

    //-----------------------------------------------------------------------------------------------------

    public static void statEvent(Activity ctx, String eventName) {
        // Passing null selects the no-dimension branch, so Umeng and AVOS get their plain event
        // calls.
        statEvent(ctx, eventName, null);
    }

    public static void statEvent(Activity ctx, String eventName, String tagName, String tagVal) {
        // The fresh map holds exactly one pair, so this overload always takes the dimension
        // branch. A null tagName or tagVal is stored as is, since HashMap accepts null keys and
        // values.
        HashMap<String,String> dimensions = new HashMap<String, String>();
        dimensions.put(tagName, tagVal);

        statEvent(ctx, eventName, dimensions);
    }


    /**
     * Any non-null map, even an empty one, takes the dimension branch.
     */
    public static void statEvent(Activity ctx, String eventName,HashMap<String,String> dimensions) {
        if(dimensions==null) {
            if (EnableStat && EnableStatUmeng) MobclickAgent.onEvent(ctx, eventName);

            if (EnableStat && EnableStatBaidu) StatService.onEvent(ctx, eventName, "");

            if (EnableStat && EnableStatAvos) AVAnalytics.onEvent(ctx,eventName);
        }
        else {
            if (EnableStat && EnableStatUmeng) MobclickAgent.onEvent(ctx, eventName, dimensions);

            // Baidu receives the same empty-label event in both branches; the dimensions reach
            // only Umeng and AVOS.
            if (EnableStat && EnableStatBaidu) StatService.onEvent(ctx, eventName, "");

            if (EnableStat && EnableStatAvos) AVAnalytics.onEvent(ctx,eventName , dimensions);
        }
    }

    /**
     * A null label sends Baidu an empty string and uses the AVOS overload without a label.
     */
    public static void statEventBegin(Activity ctx, String eventName, String label) {
        if(label==null) {
            if (EnableStat &&EnableStatUmeng) ;

            if (EnableStat &&EnableStatBaidu) StatService.onEventStart(ctx, eventName, "");

            if (EnableStat &&EnableStatAvos) AVAnalytics.onEventBegin(ctx, eventName);
        }
        else {
            if (EnableStat &&EnableStatUmeng) ;

            if (EnableStat &&EnableStatBaidu) StatService.onEventStart(ctx, eventName, label);

            if (EnableStat &&EnableStatAvos) AVAnalytics.onEventBegin(ctx, eventName,label);
        }
    }

    /**
     * Mirrors statEventBegin branch for branch, so passing the same eventName and label sends
     * matching start and end calls to Baidu and AVOS.
     */
    public static void statEventEnd(Activity ctx, String eventName, String label) {
        if(label==null) {
            if (EnableStat &&EnableStatUmeng) ;

            if (EnableStat &&EnableStatBaidu) StatService.onEventEnd(ctx, eventName, "");

            if (EnableStat &&EnableStatAvos) AVAnalytics.onEventEnd(ctx, eventName);
        }
        else {
            if (EnableStat &&EnableStatUmeng) ;

            if (EnableStat &&EnableStatBaidu) StatService.onEventEnd(ctx, eventName, label);

            if (EnableStat &&EnableStatAvos) AVAnalytics.onEventEnd(ctx,eventName, label);
        }
    }


    //-----------------------------------------------------------------------------------------------------

    public static void onPause(Activity ctx) {
        if (EnableStat && EnableStatUmeng) MobclickAgent.onPause(ctx);

        if (EnableStat && EnableStatBaidu) StatService.onPause(ctx);

        if (EnableStat && EnableStatAvos) AVAnalytics.onPause(ctx);
    }

    public static void onResume(Activity ctx) {
        // The SDKs are called in the same order as in onPause, each receiving the given Activity.
        if (EnableStat && EnableStatUmeng) MobclickAgent.onResume(ctx);

        if (EnableStat && EnableStatBaidu) StatService.onResume(ctx);

        if (EnableStat && EnableStatAvos) AVAnalytics.onResume(ctx);
    }
}
