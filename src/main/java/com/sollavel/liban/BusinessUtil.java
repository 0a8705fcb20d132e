/*
 * Runs server calls for user info and app-version checks on AsyncTasks and turns failed results
 * into text for the user plus debug text. The background work returns a BoolActionInfo, and
 * onPostExecute acts on it on the UI thread (storing user info, clearing login state, or prompting
 * an upgrade) before passing it to the optional AsyncCallBack. retrieveActionErrResultInfo
 * converts failures, given either as a BoolActionInfo or as a raw error map, into MsgInfoAndDebug.
 * showActionErrResult then writes that into two TextViews and a dialog.
 */
package com.sollavel.liban;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.sollavel.liban.UtilStruct2.MsgInfoAndDebug;

import selveLor.Tool;
import selveLor.UtilStruct.AsyncCallBack;
import selveLor.UtilStruct.BoolActionInfo;

import org.apache.http.conn.ConnectTimeoutException;

public class BusinessUtil {
	static final String LogTag = BusinessUtil.class.getSimpleName();

	/**
	 * Fetches a user's info in the background and reports it to cbFun on the UI thread; if the
	 * task is cancelled, cbFun receives (null, null) instead.
	 */
	public static void getUserInfoAsy(final Activity actv , final long userId , final AsyncCallBack cbFun){
		AsyncTask<Object, Void, BoolActionInfo> at = new AsyncTask<Object, Void, BoolActionInfo>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected BoolActionInfo doInBackground(Object... arg0) {
				return DalNet.getUserInfo_sync(actv, userId);
			}
			
			@Override
			protected void onPostExecute(BoolActionInfo actInfoRet) {
				Tool.myAssert(actInfoRet!=null, "should actInfoRet!=null");
				if (actInfoRet.succeeded) {
					Map<String, Object> hmUserInfo = null;
					if (actInfoRet.data != null) {
						hmUserInfo = (Map<String, Object>) actInfoRet.data;
						String msgDebug = "getUserInfoAsy get ok, data=\n" + hmUserInfo
								+ "\nCrtAt="
								+ Util2.getDateFormatToSecondWithTimeZone(
										actv,
										Tool.getDateFromMicroSecond(Tool
												.convertLongFromNumber(hmUserInfo
														.get("CrtAt"))))
								+ "\nUpdAt="
								+ Util2.getDateFormatToSecondWithTimeZone(
										actv,
										Tool.getDateFromMicroSecond(Tool
												.convertLongFromNumber(hmUserInfo
														.get("UpdAt"))));
						Log.d(LogTag, msgDebug);
					}

					// A userId of 0 is treated as the current user: only then is the fetched map
					// saved into local config.
					if (userId == 0) {
						if (hmUserInfo != null) {
							UtilLocalStoredConfig.setUserInfo(actv,
									hmUserInfo, true);
						}
					}
				} else {
					Map<String, Object> retHttpMap = null;
					if (actInfoRet.data != null) {
						retHttpMap = (Map<String, Object>) actInfoRet.data;
					}
					// A missing map or a missing ErrCode yields 0 here, so only an explicit
					// not-logged-in code clears the local login state.
					if (Tool.retrieveIntFromMap(retHttpMap, "ErrCode", 0) == Const2.ServerErrorCode_Bus_NotLogin) {
						UtilLocalStoredConfig.clearForLogout(actv);
					}
				}

				if (cbFun != null) {
					cbFun.done(actInfoRet, actInfoRet.err);
				}
			}

			@Override
			protected void onCancelled() {
				if (cbFun != null) {
					cbFun.done(null, null);
				}
			}
		};
		at.execute();
	}
	
	/**
	 * Builds user and debug messages from an error map. The map holds either "ErrMsg" (a server
	 * error, with an optional "ErrCode") or "Err" (an Exception); "ErrMsg" wins when both are
	 * present. A null map returns null.
	 */
	public static MsgInfoAndDebug retrieveActionErrResultInfo(Context ctx,Map<String, Object> mapData ){
		Log.d(LogTag, "retrieveActionErrResultInfo enter mapData="+mapData);
		MsgInfoAndDebug msgIfDbg = null;
		
		if (mapData!=null){
			boolean hasErr = mapData.get("ErrMsg")!=null || mapData.get("Err")!=null ;	 
			Tool.myAssert(hasErr, "should hasErr");
			

			if (mapData.get("ErrMsg")!=null){
				msgIfDbg = new MsgInfoAndDebug();
				int errCode = 0;
				if (mapData.containsKey("ErrCode")){
					errCode = (Integer)mapData.get("ErrCode");
				}
				msgIfDbg.errCode = errCode;
				String  err = (String)mapData.get("ErrMsg");
				
				// Business error codes show the server text as is. Other codes show a generic
				// retry message and keep the server text only as debug text. errCode stays 0 when
				// "ErrCode" is absent.
				if (Util2.isErrBusiness(errCode)){
					msgIfDbg.msgInfo = err;
				}
				else{
					msgIfDbg.msgInfo = "得到错误，请重试";
					msgIfDbg.msgDebug = err;
				}
			}
			else    {
				msgIfDbg = new MsgInfoAndDebug();
				Exception err = (Exception) mapData.get("Err");
				// A RuntimeException wrapping a ConnectTimeoutException is reported as a server
				// timeout with no debug text. Any other exception gives a generic message plus its
				// message and stack trace.
				if (err instanceof RuntimeException  	&& 		err.getCause() instanceof ConnectTimeoutException){
					//网络错误  
					msgIfDbg.msgInfo = "访问服务器超时，请等一会再重试";
					msgIfDbg.msgDebug = null;
				}
				else{
					msgIfDbg.msgInfo = "有错误，请重试";
					String msgDebug = err.getMessage() + "\nerr stack=\n" + Log.getStackTraceString(err);	 
					msgIfDbg.msgDebug = msgDebug;
				}
			}
			
			Log.d(LogTag, "retrieveActionErrResultInfo enter, mapData="+mapData+", msgIfDbg="+msgIfDbg);
		}
		return msgIfDbg;
	}
	
	/**
	 * Picks the message by priority: an explicit message string, then a string resource id, then
	 * the exception, then an error map in data handled as in the map overload. A failed result
	 * with none of these throws.
	 */
	public static MsgInfoAndDebug retrieveActionErrResultInfo(Context ctx, BoolActionInfo actErrRet){
		Log.d(LogTag, "retrieveActionErrResultInfo enter actErrRet="+actErrRet);
		Tool.myAssert(actErrRet!=null && !actErrRet.succeeded, "should actErrRet!=null&&!actErrRet.succeeded");
		 
		
		MsgInfoAndDebug msgIfDbg = new MsgInfoAndDebug();
		
		if (actErrRet.message != null || actErrRet.messageId != 0) {
			if (actErrRet.message != null) {
				msgIfDbg.msgInfo = actErrRet.message;
			} else {
				msgIfDbg.msgInfo = ctx.getResources().getString(
						actErrRet.messageId);
			}
		} else if (actErrRet.err != null) {
			Log.d(LogTag, "in retrieveActionErrResultInfo enter actErrRet.err="
					+ actErrRet.err);
			// Both branches give the same generic text with the stack trace, except for a
			// RuntimeException whose cause is a connection timeout.
			if (actErrRet.err instanceof RuntimeException) {
				if (actErrRet.err.getCause() instanceof ConnectTimeoutException) {
					// 网络错误
					msgIfDbg.msgInfo = "访问服务器超时，请等一会再重试";
					msgIfDbg.msgDebug = null;
				} else {
					msgIfDbg.msgInfo = "发生错误，请重试";
					msgIfDbg.msgDebug = actErrRet.err.getMessage()
							+ "\nerr stack=\n"
							+ Log.getStackTraceString(actErrRet.err);
				}
			} else {
				msgIfDbg.msgInfo = "发生错误，请重试";
				msgIfDbg.msgDebug = actErrRet.err.getMessage()
						+ "\nerr stack=\n"
						+ Log.getStackTraceString(actErrRet.err);
			}
		} else if (actErrRet.data != null) {
			Map<String, Object> hmErrInfo = (Map<String, Object>) actErrRet.data;
			int errCode = 0;
			if (hmErrInfo.containsKey("ErrCode")) {
				errCode = (Integer) hmErrInfo.get("ErrCode");
			}
			msgIfDbg.errCode = errCode;
			String err = (String) hmErrInfo.get("ErrMsg");
			if (Util2.isErrBusiness(errCode)) {
				msgIfDbg.msgInfo = err;
			} else {
				msgIfDbg.msgInfo = "得到错误，请重试";
				msgIfDbg.msgDebug = err;
			}

		} else {
			throw new RuntimeException("should not possible go here");
		}
		 
		return msgIfDbg;
	}
	
	
	
	public static void showActionErrResult(Context ctx,
			BoolActionInfo actErrRet, TextView txtCtrlInfo,
			TextView txtCtrlDebug) {
		// Null or successful results show nothing.
		if (actErrRet == null || actErrRet.succeeded) {
			return;
		}
		MsgInfoAndDebug msgIfDbg = retrieveActionErrResultInfo(ctx, actErrRet);
				 
		showActionErrResultPart(ctx, msgIfDbg, txtCtrlInfo, txtCtrlDebug);
	}
	
	private static void showActionErrResultPart(final Context ctx,final MsgInfoAndDebug msgIfDbg, TextView txtCtrlInfo,
			TextView txtCtrlDebug) {
		if (msgIfDbg != null) {
			UtilUI.setInfoAndDebugMsg(txtCtrlInfo, txtCtrlDebug, msgIfDbg.msgInfo,
					msgIfDbg.msgDebug);

			// A version-incompatible code adds the portal URL to the message. Pressing the
			// positive button opens that URL in ActivityWebPage, and cancelling does nothing.
			// Every other code gets a plain dialog with msgInfo.
			if (msgIfDbg.errCode == Const2.ServerErrorCode_Bus_VersionNotCompatible) {
				final String urlPortal = ConfigUtil2.getUrlPortal(ctx);
				StringBuffer sbInfo = new StringBuffer();
				sbInfo.append(msgIfDbg.msgInfo + "\n\n");
				sbInfo.append("请去官网" + urlPortal + "获取最新版本的app");
				UtilUI.ShowMessageByDialog(ctx, sbInfo.toString()
						,0
						, false
						,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									Intent intent1 = new Intent(ctx,
											ActivityWebPage.class);
									intent1.putExtra("url", urlPortal);
									ctx.startActivity(intent1);
								}
							}
						}
						,new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
							}
						});
			} else {
				UtilUI.ShowMessageByDialog(ctx, msgIfDbg.msgInfo);
			}
		}
	}
	
	public static void showActionErrResult(Context ctx,
			Map<String, Object> mapErrData, TextView txtCtrlInfo,
			TextView txtCtrlDebug) {
		if (mapErrData!=null){
			MsgInfoAndDebug msgIfDbg= retrieveActionErrResultInfo(ctx, mapErrData);
			if (msgIfDbg!=null){
				showActionErrResultPart(ctx, msgIfDbg,txtCtrlInfo,txtCtrlDebug);
			}
		}
	}
	

	
	/**
	 * Sends the version-check request on the calling thread with this app's version code. When
	 * "success" is Boolean true, data becomes the server's "IsLatest" value. Otherwise data holds
	 * the whole response map, so retrieveActionErrResultInfo can read ErrCode and ErrMsg from it.
	 * RuntimeExceptions from the request are stored in err rather than thrown.
	 */
	public static BoolActionInfo checkAppLatestSyn(Activity crtActivity){
		Context ctx = crtActivity;
		BoolActionInfo actInfo = new BoolActionInfo();
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		 
		mapParams.put("VersionCode", Util2.getVersionCodeOfCurrentApp(ctx));
		Log.d(LogTag, "checkAppLatestSyn mapParams="+mapParams);
		boolean needGzip = false;
		try{
			Map<String, Object> hmHttpRet = ManagerHttp.sendGetAndParseData(crtActivity, ConfigUtil2.getUrlIsAndroidAppLatest(ctx)
					, mapParams
					, needGzip);
			if (hmHttpRet!=null){
				if (Boolean.TRUE.equals(hmHttpRet.get("success"))){
					actInfo.succeeded = true;
					actInfo.data = hmHttpRet.get("IsLatest");
				}
				else{
					actInfo.succeeded = false;
					actInfo.data = hmHttpRet;
				}
			}
			else{//return err
				// A null parsed response is recorded as an error; succeeded is not set by this
				// method.
				actInfo.err = new RuntimeException("should not to here");
			}
		}catch(RuntimeException re){
			actInfo.err = re;
		}
		return actInfo;
	}
	
	/**
	 * Runs checkAppLatestSyn in the background. When the server reports the app is not the latest,
	 * it shows a dialog whose positive button opens the portal page in ActivityWebPage.
	 */
	public static void checkAppLatestInBg(final Activity crtActivity,final AsyncCallBack cbFun){
		final Context ctx = crtActivity;
		AsyncTask<Object, Void, BoolActionInfo> at =
				new AsyncTask<Object, Void, BoolActionInfo>() {
	
			@Override
			protected void onPreExecute() {
			}
			
			
			@Override
			protected BoolActionInfo doInBackground(Object... arg0) {
				return checkAppLatestSyn(crtActivity);
			}
			

			@Override
			protected void onPostExecute(BoolActionInfo actInfoRet) {  
				// On failure nothing is shown; cbFun gets the result either way.
				if (actInfoRet.succeeded){
					Boolean isLatestObj = (Boolean)actInfoRet.data;
					if (!isLatestObj){
						final String urlPortal = ConfigUtil2.getUrlPortal(ctx);
						StringBuffer sbmsg = new StringBuffer();
						sbmsg.append("您当前使用的app不是最新版本。\n");
						sbmsg.append("建议去官网"+urlPortal +"获取最新版本的app");
						
						UtilUI.ShowMessageByDialog(ctx, sbmsg.toString()
								,0
								, false
								,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										 
										if (which == DialogInterface.BUTTON_POSITIVE) {
											Intent intent1 = new Intent(ctx,
													ActivityWebPage.class);
											intent1.putExtra("url", urlPortal);
											ctx.startActivity(intent1);		 
										}
									}
								}
								,new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {  
									}
								});
					}
					
				}
				if (cbFun != null) {
					cbFun.done(actInfoRet, actInfoRet.err);
				}
			}
			
			@Override
			protected void onCancelled() {
				if (cbFun !=null){
					cbFun.done(null, null);
				}
			}
		};
		at.execute();			
	}
	
	/**
	 * Opens the bundled agreement page from the app assets in ActivityWebPage with the URL field
	 * hidden. The "file:" prefix makes ActivityWebPage load it without adding a scheme.
	 */
	public static void showUseAggrementSimple(Context ctx){
		  
		String url = "file:///android_asset/useAggrement.html";
		Intent intent = new Intent(ctx, ActivityWebPage.class);
		intent.putExtra("url", url);
		
		intent.putExtra("HideUrl", true);
		ctx.startActivity(intent);
	}
	
	
	public static void showUseAggrement(Activity actv){
	}
}
