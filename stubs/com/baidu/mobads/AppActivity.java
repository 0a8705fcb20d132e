// Stand-in for the Baidu Mobile Ads SDK's AppActivity: only the static action-bar theme setting the app calls; no ad page is ever opened, so it only logs.
package com.baidu.mobads;

import android.util.Log;

public class AppActivity {
	static final String LogTag = AppActivity.class.getSimpleName();

	public enum ActionBarColorTheme {
		ACTION_BAR_WHITE_THEME
	}

	public static void setActionBarColorTheme(ActionBarColorTheme theme) {
		Log.d(LogTag, "setActionBarColorTheme " + theme);
	}
}
