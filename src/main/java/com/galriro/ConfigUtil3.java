/*
 * Builds the app's task and worker endpoint URLs by appending a fixed JSON path to the base from
 * getUrlMainHttp, which is inherited from ConfigUtil2. The base is fetched on every call, so each
 * URL follows the host and port settings in force at that moment.
 */
package com.galriro;

import android.content.Context;

import com.sollavel.liban.ConfigUtil2;

public class ConfigUtil3 extends ConfigUtil2 {

    public static String getUrlTaskInsert(Context ctx) {
        return getUrlMainHttp(ctx) + "/task/insert.json";
    }
    public static String getUrlTaskUpdate(Context ctx) {
        return getUrlMainHttp(ctx) + "/task/update.json";
    }
    public static String getUrlTaskDelete(Context ctx) {
        return getUrlMainHttp(ctx) + "/task/delete.json";
    }
    public static String getUrlTaskSetAvailableState(Context ctx) {
        return getUrlMainHttp(ctx) + "/task/setAvailableState.json";
    }
    public static String getUrlTaskQueryInGrid(Context ctx) {
        return getUrlMainHttp(ctx) + "/task/queryInGrid.json";
    }
    public static String getUrlTaskGetByUser(Context ctx) {
        return getUrlMainHttp(ctx) + "/task/getByUser.json";
    }

    /**
     * The worker paths match the task ones except that there is no delete path.
     */
    public static String getUrlWorkerInsert(Context ctx) {
        return getUrlMainHttp(ctx) + "/worker/insert.json";
    }
    public static String getUrlWorkerUpdate(Context ctx) {
        return getUrlMainHttp(ctx) + "/worker/update.json";
    }
    public static String getUrlWorkerSetAvailableState(Context ctx) {
        return getUrlMainHttp(ctx) + "/worker/setAvailableState.json";
    }
    public static String getUrlWorkerQueryInGrid(Context ctx) {
        return getUrlMainHttp(ctx) + "/worker/queryInGrid.json";
    }
    public static String getUrlWorkerGetByUser(Context ctx) {
        return getUrlMainHttp(ctx) + "/worker/getByUser.json";
    }
}
