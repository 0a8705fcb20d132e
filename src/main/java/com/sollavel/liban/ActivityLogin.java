/*
 * Runs a login screen: it prefills the user id from locally stored user info, and when the login
 * button is clicked it checks connectivity, then runs a background task that posts the id,
 * password and version fields to the login URL. Before the request the task disables the inputs
 * and shows a progress dialog, and it restores both when the task finishes or is cancelled. A
 * successful reply stores the returned user map, sets a login-success result code and shows a
 * message before finishing. Any other reply, or a caught runtime exception, is handed to the
 * shared error display.
 */
package com.sollavel.liban;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import selveLor.Tool;
import selveLor.UtilStruct;

/** 登录活动类。  */
public class ActivityLogin extends Activity {

	/**
	 * Tag used by every log call in this class.
	 */
	static final String LogTag = ActivityLogin.class.getSimpleName();

	/**
	 * Kept only as an opaque handle from showHideAdBanner, passed back to destroyAdBanner in
	 * onDestroy.
	 */
	Object adView;

	EditText etUserIdLike;
	EditText etPwd;
	Button btnLogin;

	EditText etInfoMsg;
	EditText etDebugMsg;
	TextView tvSep1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilUI.setActivityAboutFullScreen(this);
		setContentView(R.layout.activity_login);

		adView = UtilAd.showHideAdBanner(this);

		initViewHandler();
		initViewContent();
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

	@Override
	protected void onDestroy() {
		// Any dialog still open from a running login is dismissed before the activity is torn
		// down.
		closeProgressDialog();
		UtilAd.destroyAdBanner(this, adView);
		super.onDestroy();
	}

	/**
	 * Must run after setContentView, because the lookups search the inflated layout and would
	 * return null before it.
	 */
	void initViewHandler() {
		etUserIdLike = (EditText) this.findViewById(R.id.etUserIdLike);
		etPwd = (EditText) this.findViewById(R.id.etPwd);
		btnLogin = (Button) this.findViewById(R.id.btnLogin);

		etInfoMsg = (EditText) this.findViewById(R.id.etInfoMsg);
		etDebugMsg = (EditText) this.findViewById(R.id.etDebugMsg);
		tvSep1 = (TextView) this.findViewById(R.id.tvSep1);
	}

	void hideDebugViews() {
		etDebugMsg.setVisibility(View.GONE);
		tvSep1.setVisibility(View.GONE);
	}

	void initViewContent() {
		// In the production environment the debug message box and its separator are removed from
		// the layout.
		if (Util2.isEnvironmentProd()) {
			hideDebugViews();
		}

		Model2.MgUserInfo userInfo = UtilLocalStoredConfig.getUserInfo(this);
		if (userInfo != null) {
			// Concatenating with "" turns UserId into text whatever its type; with no stored info
			// the field stays empty.
			etUserIdLike.setText(""+userInfo.UserId);
		}

	}

	/**
	 * Shared click handler for the layout's buttons; an id matching none of the branches still
	 * clears the messages and hides the keyboard.
	 */
	public void onBtnClick(View view) {
		UtilUI.hideKeyboard(this);
		// Clears text from a previous attempt so old errors do not stay next to a new action.
		UtilUI.setInfoAndDebugMsg(etInfoMsg, etDebugMsg, "", "");

		int viewId = view.getId();
		if (viewId == R.id.btnCancel) {
			this.finish();
		} else if (viewId == R.id.btnLogin) {
			doLogin();
		} else if (viewId == R.id.btnNote) {
			showNote();
		}

	}

	/** 显示登录说明。
	 */
	void showNote() {
		String note = getResources().getString(R.string.help_user_login);
		Intent intent = new Intent(this, ActivityShowText.class);
		// ActivityShowText receives the help text under the "text" key.
		intent.putExtra("text", note);
		ActivityLogin.this.startActivity(intent);
	}

	void setViewsEnableState(boolean enabled) {
		btnLogin.setEnabled(enabled);
		// The fields are read by the background task, so they stay fixed while it runs.
		etUserIdLike.setEnabled(enabled);
		etPwd.setEnabled(enabled);
	}

	ProgressDialog mProgressDialog;

	void showProgressDialog() {
		// Closing first means a repeated call replaces the dialog instead of stacking a second one
		// whose reference would be lost.
		this.closeProgressDialog();
		Log.d(LogTag, "showProgressDialog real show");
		mProgressDialog = UtilUI.showProgressDialog(this);
	}

	void closeProgressDialog() {
		Log.d(LogTag, "closeProgressDialog");
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/* 登录，同步版。
	 */
	@SuppressWarnings("unchecked")
	UtilStruct.BoolActionInfo login_sync() {
		UtilStruct.BoolActionInfo actInfo = new UtilStruct.BoolActionInfo();

		Map<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("VersionToCheck", Config2.VersionToCheck);
		mapParams.put("VersionTypeToCheck", Config2.VersionTypeToCheck);
		mapParams.put("rememberMe", true);
		mapParams.put("UserIdLike", etUserIdLike.getText().toString().trim());
		mapParams.put("Pwd", etPwd.getText().toString().trim());

		final boolean needGzipResultData = true;
		try {
			String url = ConfigUtil2.getUrlLogin(this);
			Map<String, Object> hmHttpRet = ManagerHttp.sendPostAndParseData(this, url, mapParams, needGzipResultData);
			// The rest of this block assumes a reply map exists.
			Tool.myAssert(hmHttpRet != null, "should hmHttpRet!=null");

			// Only a Boolean TRUE under "success" counts, so a missing key or the string "true"
			// takes the failure branch, which keeps the whole reply as data for the error display.
			if (Boolean.TRUE.equals(hmHttpRet.get("success"))) {
				actInfo.succeeded = true;
				Map<String, Object> mapUser = (Map<String, Object>) hmHttpRet.get("user");
				actInfo.data = mapUser;
			} else {
				actInfo.succeeded = false;
				actInfo.data = hmHttpRet;
			}
		} catch (RuntimeException err) {
			// Only runtime exceptions are caught; the error rides back in err and the result still
			// reaches onPostExecute.
			actInfo.err = err;
		}

		return actInfo;
	}

	@SuppressWarnings("unchecked")
	void doLogin() {
		if (!Util2.isNetworkConnected(this)) {
			UtilUI.ShowMessageByDialog(this, "网络不通");
			return;
		}

		// Alias for the activity, since inside the anonymous task "this" would be the task itself.
		Activity login = this;
		AsyncTask<Object, Void, UtilStruct.BoolActionInfo> at = new AsyncTask<Object, Void, UtilStruct.BoolActionInfo>() {
			@Override
			protected void onPreExecute() {
				ActivityLogin.this.setViewsEnableState(false);
				ActivityLogin.this.showProgressDialog();
			}

			@Override
			protected UtilStruct.BoolActionInfo doInBackground(Object... params) {
				// Runs off the UI thread; login_sync reads the text fields, which are disabled
				// until the task ends.
				return login_sync();
			}

			@Override
			protected void onPostExecute(UtilStruct.BoolActionInfo actInfoRet) {
				// The controls are restored before the result is examined, so both the success and
				// failure branches leave them usable.
				ActivityLogin.this.closeProgressDialog();
				ActivityLogin.this.setViewsEnableState(true);
				Tool.myAssert(actInfoRet != null, "should actInfoRet!=null");

				if (actInfoRet.succeeded) {
					Map<String, Object> hmUserInfo = (Map<String, Object>) actInfoRet.data;
					String msgDebug = "login succeed, retMap=" + hmUserInfo;
					Log.v(LogTag, msgDebug);
					UtilLocalStoredConfig.setUserInfo(login, hmUserInfo, true);
					Intent dataIntent = new Intent();
					// The activity that started this one for a result receives this code; the
					// intent carries no extras.
					ActivityLogin.this.setResult(Const2.IntentResultCode_LoginSuccess, dataIntent);
					String msg = "登录成功";
					UtilUI.showMessageDialogAndFinish(login, msg,0, true);
				} else {
					ActivityLogin.this.showActionErrResult(actInfoRet);
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				ActivityLogin.this.closeProgressDialog();
				ActivityLogin.this.setViewsEnableState(true);
			}
		};

		// Started without parameters; doInBackground ignores its arguments and reads the fields
		// instead.
		at.execute();
	}

	public void showActionErrResult(UtilStruct.BoolActionInfo actErrRet) {
		BusinessUtil.showActionErrResult(this, actErrRet, etInfoMsg, etDebugMsg);
	}

}
