/*
 * Shows a user home screen that switches between a logged-out panel and two logged-in panels. The
 * state first comes from locally stored user info. When that info says logged in but its save time
 * is out of session, BusinessUtil.getUserInfoAsy asks the server and the callback updates the
 * view. Login, registration, viewing and updating run in other activities, and onActivityResult
 * refreshes the view from local storage when they report success. Logout posts to the server on an
 * AsyncTask and clears local login data whatever the answer; while a request runs, the action
 * buttons are disabled and one progress dialog is shown.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import selveLor.Tool;
import selveLor.UtilStruct;

public class ActivityUserHome extends Activity {

    static final String LogTag = ActivityUserHome.class.getSimpleName();

    Object adView;

    LinearLayout llNotLogin;
    LinearLayout llAlreadyLogin1;
    LinearLayout llAlreadyLogin2;
    Button btnLogin;
    Button btnReg;
    Button btnLogout;
    Button btnSeeUserInfo;
    Button btnUpdateUserInfo;
    Button btnClearLocal;
    TextView tvCurUserInfo;
    TextView tvSep1;

    EditText etInfoMsg;
    EditText etDebugMsg;

    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UtilUI.setActivityAboutFullScreen(this);

        setContentView(R.layout.activity_user_home);
        adView = UtilAd.showHideAdBanner(this);

        initViewHandler();

        dealInParamForActivity();

        initViewContent();
    }

    void dealInParamForActivity() {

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
        // Dismisses a still-open progress dialog before the window goes, since a dialog left
        // showing on a destroyed activity leaks its window.
        closeProgressDialog();
        UtilAd.destroyAdBanner(this, adView);
        super.onDestroy();
    }

    void initViewHandler() {

        llNotLogin = findViewById(R.id.llNotLogin);
        llAlreadyLogin1 = findViewById(R.id.llAlreadyLogin1);
        llAlreadyLogin2 = findViewById(R.id.llAlreadyLogin2);

        btnLogin = findViewById(R.id.btnLogin);
        btnReg = findViewById(R.id.btnReg);
        btnLogout = findViewById(R.id.btnLogout);
        btnSeeUserInfo = findViewById(R.id.btnSeeUserInfo);
        btnUpdateUserInfo = findViewById(R.id.btnUpdateUserInfo);
        btnClearLocal = findViewById(R.id.btnClearLocal);
        tvCurUserInfo = findViewById(R.id.tvCurUserInfo);
        etInfoMsg = findViewById(R.id.etInfoMsg);
        etDebugMsg = findViewById(R.id.etDebugMsg);
        tvSep1 = findViewById(R.id.tvSep1);
    }

    void hideDebugViews() {
        etDebugMsg.setVisibility(View.GONE);
        tvSep1.setVisibility(View.GONE);
        btnClearLocal.setVisibility(View.GONE);
    }

    void initViewContent() {
        // In the production environment the debug field, its separator and the clear-local button
        // are set to GONE, so they take no space.
        if (Util2.isEnvironmentProd()) {
            hideDebugViews();
        }

        getAndShowUserInfo();
    }

    /**
     * Only one state is visible at a time: the not-logged-in panel, or both logged-in panels
     * together.
     */
    void setControlsState(boolean hasLogin) {
        if (hasLogin) {
            llNotLogin.setVisibility(View.GONE);
            llAlreadyLogin1.setVisibility(View.VISIBLE);
            llAlreadyLogin2.setVisibility(View.VISIBLE);
        } else {
            llNotLogin.setVisibility(View.VISIBLE);
            llAlreadyLogin1.setVisibility(View.GONE);
            llAlreadyLogin2.setVisibility(View.GONE);
        }
    }

    void showProgressDialog() {
        // Closing first means a second call replaces the dialog instead of leaving an earlier one
        // on screen with no reference left to dismiss it.
        closeProgressDialog();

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

    /**
     * btnCancel, btnNote and btnClearLocal are not in this list, so they stay usable while a
     * request runs.
     */
    void setActionViewsEnableState(boolean isEnable) {
        btnLogin.setEnabled(isEnable);
        btnReg.setEnabled(isEnable);
        btnLogout.setEnabled(isEnable);
        btnSeeUserInfo.setEnabled(isEnable);
        btnUpdateUserInfo.setEnabled(isEnable);
    }

    /**
     * Result of reading the local login info: loginState 1 marks logged in and 0 not; needGetUser
     * is true only when the stored login is out of session and the server must be asked.
     */
    static class LoginAndGetState {
        public int loginState = 0; // 1-已登录
        public boolean needGetUser = false;
    }

    /**
     * Three cases. No info or loginState 0 gives the logged-out view and {0, false}. Logged in and
     * in session shows the nickname and gives {1, false}. Logged in but out of session blanks the
     * user text, leaves the panels as they were and gives {1, true}.
     */
    LoginAndGetState trySetViewContentByLocalUser() {
        LoginAndGetState stateObj = new LoginAndGetState();

        Model2.LocalUserInfo luInfo = UtilLocalStoredConfig.getUserInfo(this);
        if ((luInfo != null) && (luInfo.loginState != 0)) { // 已登录状态
            if (Util2.isInSession(luInfo.saveTimeInMilliSec)) {
                setViewContentWhenHasLogin(luInfo.NickName);

                stateObj.loginState = 1;
                stateObj.needGetUser = false;
            } else {
                // The panels are not switched here; they change only when the server answer
                // arrives.
                tvCurUserInfo.setText("");

                stateObj.loginState = 1;
                stateObj.needGetUser = true;
            }
        } else { // 未登录状态
            setViewContentWhenNotLogin();

            stateObj.loginState = 0;
            stateObj.needGetUser = false;
        }

        return stateObj;
    }

    void setViewContentWhenNotLogin() {
        tvCurUserInfo.setText("未登录");
        setControlsState(false);
    }

    void setViewContentWhenHasLogin(String userNickName) {
        tvCurUserInfo.setText("欢迎:" + userNickName);
        setControlsState(true);
    }

    void getAndShowUserInfo() {
        UtilUI.setInfoAndDebugMsg(etInfoMsg, etDebugMsg, "", "");

        LoginAndGetState stateObj = trySetViewContentByLocalUser();
        // Only the out-of-session case goes on to the server, because both other cases have
        // already filled the view.
        if (stateObj.needGetUser == false) {
            return;
        }

        String msgFiller = "";

        if (!Util2.isNetworkConnected(this)) {
            UtilUI.ShowMessageByDialog(this, "网络不通");

            // msgFiller is empty, so without a network the user text stays blank and the panels
            // are left unchanged.
            tvCurUserInfo.setText(msgFiller);
            return;
        }

        // Buttons are disabled and the dialog shown before the call, and the callback undoes both
        // first, whatever the result.
        setActionViewsEnableState(false);
        showProgressDialog();

        // 0L is passed as the user id; the see and update buttons put the same value into the
        // UserId extra.
        long userIdSelf = 0L;
        BusinessUtil.getUserInfoAsy(this, userIdSelf, new UtilStruct.AsyncCallBack(null) {
            @Override
            public void done(Object retObjs, Exception err) {
                closeProgressDialog();
                setActionViewsEnableState(true);

                // When retObjs is null, actInfoRet stays null and the callback does nothing after
                // restoring the dialog and buttons, so the user text stays blank.
                UtilStruct.BoolActionInfo actInfoRet = null;
                if (retObjs != null) {
                    actInfoRet = (UtilStruct.BoolActionInfo) retObjs;
                }

                if (actInfoRet != null) {
                    if (actInfoRet.succeeded) {
                        Map<String, Object> hmUserInfo = null;
                        if (actInfoRet.data != null) {
                            hmUserInfo = (Map<String, Object>) actInfoRet.data;
                        }

                        // Success with no data ends here; the message is passed as the debug text,
                        // with null for the info text.
                        if (hmUserInfo == null) {
                            String msg = "当前用户信息不存在";
                            UtilUI.setInfoAndDebugMsg(etInfoMsg, etDebugMsg, null, msg);
                        } else {
                            Model2.MgUserInfo structUserInfo = new Model2.MgUserInfo();
                            // Copies the returned map into a MgUserInfo so that its NickName can
                            // be shown, which also switches to the logged-in panels.
                            Tool.convertMapToStruct(hmUserInfo, structUserInfo);
                            setViewContentWhenHasLogin(structUserInfo.NickName);
                        }
                    } else {
                        Map<String, Object> retHttpMap = null;
                        if (actInfoRet.data != null) {
                            retHttpMap = (Map<String, Object>) actInfoRet.data;
                        }

                        // A missing ErrCode reads as 0 through the default. Only the not-logged-in
                        // code switches the view to logged out, and every failure is then shown
                        // through showActionErrResult.
                        int errCode = Tool.retrieveIntFromMap(retHttpMap, "ErrCode", 0);
                        if (errCode == Const2.ServerErrorCode_Bus_NotLogin) {
                            setViewContentWhenNotLogin();
                        }

                        showActionErrResult(actInfoRet);
                    }
                }
            }
        });
    }

    public void showActionErrResult(UtilStruct.BoolActionInfo actErrRet)  {
        BusinessUtil.showActionErrResult(this, actErrRet, etInfoMsg, etDebugMsg);

    }

    /**
     * Every tap first hides the keyboard and clears both message fields, then dispatches on the
     * view id. The three ActivityUserInfo launches differ only in the EditType extra (new, read,
     * update) and in their request codes.
     */
    public void onBtnClick(View v) {
        UtilUI.hideKeyboard(this);

        UtilUI.setInfoAndDebugMsg(etInfoMsg, etDebugMsg, "", "");

        int vId = v.getId();
        if (vId == R.id.btnCancel) {
            finish();
        } else if (vId == R.id.btnLogin) {
            Intent intent = new Intent(this, ActivityLogin.class);
            startActivityForResult(intent, Const2.IntentRequestCode_ActivityLogin);

        } else if (vId == R.id.btnLogout) {
            doLogout();
        } else if (vId == R.id.btnReg) {
            Intent intent = new Intent(this, ActivityUserInfo.class);
            intent.putExtra("EditType", "new");
            startActivityForResult(intent, Const2.IntentRequestCode_ActivityRegUser);
        } else if (vId == R.id.btnSeeUserInfo) {
            Intent intent = new Intent(this, ActivityUserInfo.class);
            intent.putExtra("EditType", "read");
            long userIdSelf = 0L;
            intent.putExtra("UserId", userIdSelf);

            startActivityForResult(intent, Const2.IntentRequestCode_ActivityGetUser);
        } else if (vId == R.id.btnUpdateUserInfo) {
            Intent intent = new Intent(this, ActivityUserInfo.class);
            intent.putExtra("EditType", "update");
            long userIdSelf = 0L;
            intent.putExtra("UserId", userIdSelf);

            startActivityForResult(intent, Const2.IntentRequestCode_ActivityUpdateUser);
        } else if (vId == R.id.btnNote) {
            showNote();
        }

        else if (vId == R.id.btnClearLocal) {
            // Clears the local stored config without touching the view, so the panels keep showing
            // the old state until the next refresh.
            UtilLocalStoredConfig.clearAll(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UtilUI.setInfoAndDebugMsg(etInfoMsg, etDebugMsg, "", "");

        // Each request code is matched to its own success result code; any other result, including
        // a cancel, leaves the view unchanged. The refreshes here read local storage only: the
        // returned needGetUser is not acted on, so no server fetch follows.
        switch (requestCode) {
            case Const2.IntentRequestCode_ActivityLogin:
                switch (resultCode) {
                    case Const2.IntentResultCode_LoginSuccess:
                        trySetViewContentByLocalUser();
                        break;
                    default:
                        break;
                }
                break;

            case Const2.IntentRequestCode_ActivityRegUser:
                switch (resultCode) {
                    case Const2.IntentResultCode_RegUserSuccess:
                        trySetViewContentByLocalUser();
                        break;
                    default:
                        break;
                }
                break;

            case Const2.IntentRequestCode_ActivityGetUser:
                switch (resultCode) {
                    case Const2.IntentResultCode_GetUserSuccess:
                        trySetViewContentByLocalUser();

                        String sDebug = "onActivityResult, GetUser and success path enter";
                        UtilUI.setInfoAndDebugMsg(etInfoMsg, etDebugMsg, "", sDebug);
                        break;
                    default:
                        break;
                }
                break;

            case Const2.IntentRequestCode_ActivityUpdateUser:
                switch (resultCode) {
                    case Const2.IntentResultCode_UpdateUserSuccess:
                        trySetViewContentByLocalUser();
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    void showNote() {
        String note = getResources().getString(R.string.help_user_home);
        Intent howTo = new Intent(this, ActivityShowText.class);
        howTo.putExtra("text", note);
        startActivity(howTo);
    }

    /**
     * Without a network nothing is sent and only a dialog is shown. Otherwise onPreExecute,
     * doInBackground and onPostExecute run in that order, with only doInBackground off the main
     * thread.
     */
    void doLogout() {
        if (!Util2.isNetworkConnected(this)) {
            UtilUI.ShowMessageByDialog(this, "网络不通");
            return;
        }

        final Activity context0 = this;
        AsyncTask<Object, Void, HashMap<String, Object>> at =  new AsyncTask<Object, Void, HashMap<String, Object>> () {
            @Override
            protected void onPreExecute() {
                setActionViewsEnableState(false);
                showProgressDialog();
            }

            @Override
            protected HashMap<String, Object> doInBackground(Object... params) {
                // hmRet stays empty on success; every failure path adds an ErrMsg key, which
                // onPostExecute uses as its failure test.
                HashMap<String, Object> hmRet = new HashMap<String, Object>();

                HashMap<String, Object> mapParams = new HashMap<String, Object>();
                mapParams.put("VersionToCheck", Config2.VersionToCheck);
                mapParams.put("VersionTypeToCheck", Config2.VersionTypeToCheck);

                try {
                    boolean gzip = true; // 使用压缩通讯

                    String jsonStr = ManagerHttp.sendPost(context0,
                            ConfigUtil2.getUrlLogout(context0), mapParams, gzip);

                    Map<String, Object> hmHttpRet = null;
                    try {
                        // A parse failure leaves hmHttpRet null, and its message is kept.
                        hmHttpRet = Util2.JsonToHashMap(jsonStr);
                    } catch (RuntimeException e) {
                        String exp = "JSON解析错误：" + e.getMessage();
                        hmRet.put("ErrMsg", exp);
                    }

                    if (hmHttpRet != null) {
                        // Anything but a Boolean true under success counts as failure, including a
                        // missing key.
                        if (!Boolean.TRUE.equals(hmHttpRet.get("success"))) {
                            int errCode = 0;
                            if (hmHttpRet.containsKey("ErrCode")) {
                                errCode = (Integer) hmHttpRet.get("ErrCode");
                            }
                            // A failure reply without ErrMsg still puts the key with a null value,
                            // so containsKey("ErrMsg") is true and onPostExecute treats the reply
                            // as an error; a missing ErrCode is stored as 0.
                            String errMsg = (String) hmHttpRet.get("ErrMsg");

                            hmRet.put("ErrCode", errCode);
                            hmRet.put("ErrMsg", errMsg);
                        }
                    } else if (!hmRet.containsKey("ErrMsg")) {
                        // Reached only when parsing returned null without throwing, so the result
                        // is still marked as failed.
                        hmRet.put("ErrMsg", "should not to here");
                    }
                } catch (RuntimeException e) {
                    String exp = "网络错误：" + e.getMessage();
                    hmRet.put("ErrMsg", exp);
                }

                return hmRet;
            }

            @Override
            protected void onPostExecute(HashMap<String, Object> retHm) {
                boolean isSuccess = false; // 登出是否成功

                String msgSuccess = "登出成功";

                if (retHm.containsKey("ErrMsg")) {
                    int errCode = 0;
                    if (retHm.containsKey("ErrCode")) {
                        errCode = (Integer) retHm.get("ErrCode");
                    }

                    String errMsg = (String) retHm.get("ErrMsg");

                    // A business error shows the server message as info; any other error shows a
                    // warning as info and puts the raw message in the debug field.
                    if (Util2.isErrBusiness(errCode)) {
                        UtilUI.setInfoAndDebugMsg(etInfoMsg, etDebugMsg, errMsg, "");
                    }
                    else {
                        String msgWarn = "已登出。但有点错误";
                        UtilUI.setInfoAndDebugMsg(etInfoMsg, etDebugMsg, msgWarn, errMsg);
                    }

                    // Local login data is cleared and the logged-out view shown on both paths, so
                    // the screen ends logged out even when the server call failed.
                    UtilLocalStoredConfig.clearForLogout(context0);
                    setViewContentWhenNotLogin();
                } else {
                    isSuccess = true;

                    UtilUI.setInfoAndDebugMsg(etInfoMsg, etDebugMsg, msgSuccess, "");
                    UtilLocalStoredConfig.clearForLogout(context0);
                    setViewContentWhenNotLogin();
                }

                closeProgressDialog();
                setActionViewsEnableState(true);

                if (isSuccess) {
                    Intent intent = new Intent();

                    // Only a clean logout sets result code 11000, with an empty intent, for the
                    // calling activity.
                    setResult(11000, intent);
                    // A screen left while logging out shows no dialog.
                    if (!isDestroyed())
                        UtilUI.ShowMessageByDialog(context0, msgSuccess);
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();

                // A cancelled task skips onPostExecute, so the dialog and buttons are restored
                // here as well.
                closeProgressDialog();
                setActionViewsEnableState(true);
            }
        };
        at.execute();
    }
}
