/*
 * Extends the shared config loader with six app-specific integer settings, three for jobs and
 * three for workers, each saved to local storage.
 */
package com.galriro;

import android.content.Context;
import android.util.Log;

import com.sollavel.liban.ManagerConfig;

public class ManagerConfig3 extends ManagerConfig {
	static final String LogTag = ManagerConfig3.class.getSimpleName();



	@Override
	protected boolean loadSingleConfig(Context ctx, String cfgKey, String cfgValStr, boolean firstLoad) {
		Log.d(LogTag, "ManagerConfig3.loadSingleConfig enter");

		// The superclass gets each key first. Only keys it did not handle reach the checks below,
		// and a key matched by neither is reported as unhandled by returning false.
		boolean dealed=super.loadSingleConfig(ctx, cfgKey,cfgValStr, firstLoad);
		if (dealed==false) {
			if ("FetchCacheGrid_RadiusLimit_job".equals(cfgKey)) {
				// Integer.parseInt throws NumberFormatException on a non-numeric value, which
				// propagates with nothing stored.
				int iVal = Integer.parseInt(cfgValStr);
				UtilLocalStoredConfig3.set_FetchCacheGrid_RadiusLimit_job(ctx, iVal);
				dealed = true;
			} else if ("FreshTimeSpan_job".equals(cfgKey)) {
				int iVal = Integer.parseInt(cfgValStr);
				UtilLocalStoredConfig3.set_FreshTimeSpan_job(ctx, iVal);
				dealed = true;
			} else if ("CacheTimeSpan_job".equals(cfgKey)) {
				int iVal = Integer.parseInt(cfgValStr);
				UtilLocalStoredConfig3.set_CacheTimeSpan_job(ctx, iVal);
				dealed = true;
			}

			else if ("FetchCacheGrid_RadiusLimit_worker".equals(cfgKey)) {
				int iVal = Integer.parseInt(cfgValStr);
				UtilLocalStoredConfig3.set_FetchCacheGrid_RadiusLimit_worker(ctx, iVal);
				dealed = true;
			} else if ("FreshTimeSpan_worker".equals(cfgKey)) {
				int iVal = Integer.parseInt(cfgValStr);
				UtilLocalStoredConfig3.set_FreshTimeSpan_worker(ctx, iVal);
				dealed = true;
			} else if ("CacheTimeSpan_worker".equals(cfgKey)) {
				int iVal = Integer.parseInt(cfgValStr);
				UtilLocalStoredConfig3.set_CacheTimeSpan_worker(ctx, iVal);
				dealed = true;
			}



		}


		return dealed;

	}



}
