/*
 * Admin screen: each button clears one kind of local state and confirms it with a dialog, or opens
 * ActivityAdmin1 for the connection settings. Pause and resume are forwarded to UtilStat after the
 * superclass call.
 */
package com.galriro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sollavel.liban.ActivityAdmin1;
import com.sollavel.liban.UtilLocalStoredConfig;
import com.sollavel.liban.UtilStat;
import com.sollavel.liban.UtilUI;

/**
 * Admin screen of the app: clears the local data or settings, and opens the connection settings.
 */
public class ActivityAdmin extends Activity {

	static final String LogTag = ActivityAdmin.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_admin);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UtilStat.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UtilStat.onResume(this);
	}

	/**
	 * Dispatches on the clicked view's id; an id that is not listed does nothing.
	 */
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.btnClearLocalDB:
			Log.d(LogTag, "onBtnClick clearAllTables");
			DataAccessDB3.getSingleton(this).clearAllTables();
			UtilUI.ShowMessageByDialog(this, "本地数据已清除");
			break;
		case R.id.btnClearCoverRegion:
			Log.d(LogTag, "onBtnClick clearCoverRegion");
			// HomeTest expects the grid region rows to be gone while the job rows stay.
			DataAccessDB3.getSingleton(this).clearCoverRegion();
			UtilUI.ShowMessageByDialog(this, "本地区域缓存已清除");
			break;
		case R.id.btnClearLocalConfig:
			Log.d(LogTag, "onBtnClick clearConfig");
			// HomeTest expects the config load time to read 0 afterwards, so the next start
			// fetches the config again.
			UtilLocalStoredConfig.clearConfig(this);
			UtilUI.ShowMessageByDialog(this, "本地设置已清除");
			break;
		case R.id.btnAdmin1:
			Intent intent = new Intent(this, ActivityAdmin1.class);
			startActivity(intent);
			break;
		}
	}
}
