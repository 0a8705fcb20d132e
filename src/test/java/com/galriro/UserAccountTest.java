/*
 * Drives the account centre end to end under Robolectric. Each test opens Home, reaches
 * ActivityUserHome and then registers, logs in, edits, logs out or clears local data through the
 * real screens. It checks the screen text, the locally stored user info and cookies, and what the
 * server answers for this device's cookie. Screens are chained by clicking a button, taking the
 * started activity with next, and waiting until the task re-enables the button. The test then
 * answers the message dialog and hands the child's result to the parent with receiveResult,
 * because Robolectric does not route activity results by itself.
 */
package com.galriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sollavel.liban.ActivityLogin;
import com.sollavel.liban.ActivityUserHome;
import com.sollavel.liban.ActivityUserInfo;
import com.sollavel.liban.ApplicationMB;
import com.sollavel.liban.Config2;
import com.sollavel.liban.ConfigUtil2;
import com.sollavel.liban.DalNet;
import com.sollavel.liban.JpitCookieStore;
import com.sollavel.liban.ManagerHttp;
import com.sollavel.liban.Model2;
import com.sollavel.liban.UtilHttp;
import com.sollavel.liban.UtilLocalStoredConfig;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHeader;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import selveLor.Tool;
import selveLor.UtilStruct;

/**
 * Issue 8, the user account jobs, from the account centre (Home 用户 -> ActivityUserHome).
 */
public class UserAccountTest extends AppTest {
	/**
	 * Home screen started before each test; every openUserHome call starts a new account centre
	 * from it.
	 */
	ActivityHome home;

	@Before
	public void openHome() {
		home = start(ActivityHome.class, new Intent(app, ActivityHome.class));
		// The test treats Home's user button turning enabled as Home being ready for clicks.
		waitFor(() -> home.findViewById(R.id.btnUserHome).isEnabled());
	}

	/**
	 * Each call starts a new ActivityUserHome, so that screen re-reads the stored login on start.
	 * It returns once btnLogin is enabled, which is when the screen's start-up check has finished.
	 */
	ActivityUserHome openUserHome() {
		click(home, R.id.btnUserHome);
		ActivityUserHome uh = next(home, ActivityUserHome.class);
		waitFor(() -> uh.findViewById(R.id.btnLogin).isEnabled());
		return uh;
	}

	/** A user registered through 注册, logged in; uh shows the result. */
	Model2.LocalUserInfo register(ActivityUserHome uh, String nick, String pwd) {
		// Only the required fields and both passwords are filled. Province is typed by hand
		// because no fix is set here, and the mobile is unique so each registration carries a
		// number not used before.
		click(uh, R.id.btnReg);
		ActivityUserInfo reg = next(uh, ActivityUserInfo.class);
		type(reg, R.id.etNickName, nick);
		type(reg, R.id.etMobile, uniqueMobile());
		type(reg, R.id.etProvince, "北京市");
		type(reg, R.id.etPwd, pwd);
		type(reg, R.id.etPwd2, pwd);
		clickAndWait(reg, R.id.btnSave);
		// Passing the registration result back is what makes uh redraw its welcome text.
		okAndReturn(reg, uh);
		// The user info the app stored after the server answered, including the server-given
		// UserId.
		return UtilLocalStoredConfig.getUserInfo(app);
	}

	static String uniqueMobile() {
		// Builds 139 followed by the last eight decimal digits of nanoTime, zero-padded. For
		// example, nanoTime 1234567890123 gives 1234567890123 % 100000000 = 67890123, so the
		// result is 13967890123, eleven digits.
		return String.format(Locale.ROOT, "139%08d", System.nanoTime() % 100000000L);
	}



	/** Clicks a button that runs a task disabling it, and waits until the task is done. */
	static void clickAndWait(Activity a, int id) {
		click(a, id);
		// Relies on the screen disabling the button while its task runs; if it is never disabled,
		// the wait ends at once.
		waitFor(() -> a.findViewById(id).isEnabled());
	}

	static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Looks only at the most recent alert. It returns null when none was shown or that one is
		// dismissed, so "no message" is told apart from any text.
		return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** OK on the message dialog that closes child, whose result then reaches parent. */
	static void okAndReturn(Activity child, Activity parent) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the click handler's posted work on the main looper, which is what finishes the
		// child.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(child.isFinishing());
		// Feeds the child's result code and data into the parent's onActivityResult, as a real
		// activity stack would.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}


	/** Moves the stored login's save time 30 min back, past the 29 min session span. */
	long ageLogin() {
		// 30 × 60 × 1000 = 1,800,000 ms before now, beyond the 29 min span.
		long old = System.currentTimeMillis() - 30 * 60 * 1000L;
		// commit writes synchronously, so the next screen started reads the aged time.
		app.getSharedPreferences("UserInfo", 0).edit().putLong("saveTimeInMilliSec", old).commit();
		// Returned so the caller can check that a refresh rewrote the save time.
		return old;
	}

	/** The session user as the server sees this device's cookie, through the app's getuser call. */
	UtilStruct.BoolActionInfo serverUser(Activity a) {
		return DalNet.getUserInfo_sync(a, 0L);
	}

	@Test
	public void accountCentreShowsLoginAndRefreshesOldLogin() {
		ActivityUserHome uh = openUserHome();
		// A fresh install shows the not-logged-in label and panel only.
		assertEquals("未登录", text(uh, R.id.tvCurUserInfo));
		assertTrue(shown(uh, R.id.llNotLogin));
		assertFalse(shown(uh, R.id.llAlreadyLogin1));

		register(uh, "阿强", "pw1");
		assertEquals("欢迎:阿强", text(uh, R.id.tvCurUserInfo));
		assertTrue(shown(uh, R.id.llAlreadyLogin2));

		// 30 min later the stored login is refreshed from the server, which still has the session.
		long old = ageLogin();
		ActivityUserHome uh2 = openUserHome();
		assertEquals("欢迎:阿强", text(uh2, R.id.tvCurUserInfo));
		// A refresh rewrites the time near now, about 30 min after old, so it clears the
		// one-minute margin; an unrefreshed login would still equal old.
		assertTrue(UtilLocalStoredConfig.getUserInfo(app).saveTimeInMilliSec > old + 60000);

		// The server has ended that session (the cookie sent names one it no longer knows): its
		// "not logged in" answer logs the device out.
		ageLogin();
		BasicClientCookie ended = new BasicClientCookie("sid", "ended");
		// Domain and path match the local test server, so the cookie is sent with the next getuser
		// call.
		ended.setDomain("127.0.0.1");
		ended.setPath("/");
		ApplicationMB.getGlobalInstance().getSingleCookieStore().addCookie(ended);
		ActivityUserHome uh3 = openUserHome();
		assertEquals("未登录", text(uh3, R.id.tvCurUserInfo));
		assertTrue(shown(uh3, R.id.llNotLogin));
		// The refresh failure also leaves a message dialog on the new screen.
		assertEquals("尚未登录", dialogText());
		// Logging out stores loginState 0 rather than removing the user info, so getUserInfo still
		// returns an object.
		assertEquals(0, UtilLocalStoredConfig.getUserInfo(app).loginState);
	}

	@Test
	public void registerFillsPlaceFromFixAndLogsIn() {
		// The fix and the geocoding answer are set before the screen opens, so the register screen
		// can fill the place itself.
		setFix(39.915, 116.404);
		geocodeTo("北京市", "北京市", null);
		ActivityUserHome uh = openUserHome();
		click(uh, R.id.btnReg);
		ActivityUserInfo reg = next(uh, ActivityUserInfo.class);
		assertEquals("注册新用户", text(reg, R.id.tvPageTitle));
		// The province arrives once geocoding answers, after the screen opens, so the test waits
		// instead of asserting at once.
		waitFor(() -> "北京市".equals(text(reg, R.id.etProvince)));
		assertEquals("北京市", text(reg, R.id.etCity));

		String mobile = uniqueMobile();
		type(reg, R.id.etNickName, "小李");
		type(reg, R.id.etMobile, mobile);
		type(reg, R.id.etPwd, "pw2");
		type(reg, R.id.etPwd2, "pw2");
		clickAndWait(reg, R.id.btnSave);
		// The success text comes from string resources, so the check follows any wording change
		// there.
		assertEquals(app.getString(R.string.reg_user_succeed), dialogText());
		okAndReturn(reg, uh);
		// 11001 is the result code the register screen sets on success.
		assertEquals(11001, shadowOf(reg).getResultCode());
		assertEquals("欢迎:小李", text(uh, R.id.tvCurUserInfo));

		Model2.LocalUserInfo u = UtilLocalStoredConfig.getUserInfo(app);
		assertEquals(1, u.loginState);
		assertEquals(mobile, u.Mobile);
		assertEquals("北京市", u.City);
		UtilStruct.BoolActionInfo onServer = serverUser(uh);
		assertTrue(onServer.succeeded);
		// The server's UserId may come back as any JSON number type, so it is converted to long
		// before comparing with the stored id.
		assertEquals(u.UserId, Tool.convertLongFromNumber(((Map<?, ?>) onServer.data).get("UserId")));
		assertEquals(mobile, ((Map<?, ?>) onServer.data).get("Mobile"));
	}

	@Test
	public void registerChecksInput() {
		ActivityUserHome uh = openUserHome();
		click(uh, R.id.btnReg);
		ActivityUserInfo reg = next(uh, ActivityUserInfo.class);
		clickAndWait(reg, R.id.btnSave);
		// Each missing required field gets its own line, ending with a newline. Empty passwords
		// are not reported here, because both are equally empty.
		assertEquals("请输入称呼\n请输入手机\n请输入所在省份\n", dialogText());

		type(reg, R.id.etNickName, "小孙");
		type(reg, R.id.etMobile, uniqueMobile());
		type(reg, R.id.etProvince, "北京市");
		type(reg, R.id.etPwd, "pw");
		// The trailing space makes the two passwords differ, so the check compares them exactly,
		// without trimming.
		type(reg, R.id.etPwd2, "pw ");
		clickAndWait(reg, R.id.btnSave);
		assertEquals("两次输入的密码不一致\n", dialogText());
		assertFalse(reg.isFinishing());
		// Nothing was saved, so no user info is stored at all.
		assertNull(UtilLocalStoredConfig.getUserInfo(app));
	}

	@Test
	public void loginKeepsSessionForLaterCalls() {
		ActivityUserHome uh = openUserHome();
		long userId = register(uh, "老王", "secret").UserId;
		// Logging out first leaves a stored, logged-out user for the login screen to prefill.
		clickAndWait(uh, R.id.btnLogout);

		click(uh, R.id.btnLogin);
		ActivityLogin login = next(uh, ActivityLogin.class);
		// The login screen fills the id field from the stored user.
		assertEquals(String.valueOf(userId), text(login, R.id.etUserIdLike));
		type(login, R.id.etPwd, "wrong");
		clickAndWait(login, R.id.btnLogin);
		assertEquals("用户名或密码错误", dialogText());
		assertFalse(login.isFinishing());
		// A failed login leaves the stored state logged out.
		assertEquals(0, UtilLocalStoredConfig.getUserInfo(app).loginState);

		type(login, R.id.etPwd, "secret");
		clickAndWait(login, R.id.btnLogin);
		assertEquals("登录成功", dialogText());
		okAndReturn(login, uh);
		assertEquals("欢迎:老王", text(uh, R.id.tvCurUserInfo));
		// The session cookie is kept in the app-wide store, which later requests use.
		assertTrue(hasSid(ApplicationMB.getGlobalInstance().getSingleCookieStore().getCookies()));
		UtilStruct.BoolActionInfo later = serverUser(uh);
		assertTrue(later.succeeded);
		assertEquals(userId, Tool.convertLongFromNumber(((Map<?, ?>) later.data).get("UserId")));

		// Neither the password nor the session goes to the log.
		String sid = UtilLocalStoredConfig.getCookieSimpleAll(app).get("sid");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// The log line itself is the failure message, so a failure shows which line leaked.
			assertFalse(item.msg, item.msg.contains("Pwd=secret") || item.msg.contains(sid));
		}
		// A cookie that the server sets with no attributes is kept.
		Header bare = new BasicHeader("Set-Cookie", "sid=abc");
		// A header with only name=value parses to a one-entry map.
		assertEquals(Collections.singletonMap("sid", "abc"), ManagerHttp.simpleRetrieveSetCookieHeaders(new Header[] { bare }));
		// An https server that stops answering times out as an http one does.
		assertEquals(20000, UtilHttp.getNewHttpsClient().getParams().getParameter("http.socket.timeout"));
	}

	@Test
	public void viewAndEditMyInfo() {
		// Update opened with no user to fetch: Save sends nothing.
		ActivityUserInfo none = start(ActivityUserInfo.class, new Intent(app, ActivityUserInfo.class).putExtra("EditType", "update"));
		waitFor(() -> none.findViewById(R.id.btnSave).isEnabled());
		type(none, R.id.etNickName, "无名");
		type(none, R.id.etMobile, uniqueMobile());
		type(none, R.id.etProvince, "北京市");
		clickAndWait(none, R.id.btnSave);
		// This error goes to the etInfoMsg field, not to a dialog.
		assertEquals("未取到用户信息，无法保存", text(none, R.id.etInfoMsg));

		ActivityUserHome uh = openUserHome();
		register(uh, "小张", "pw");

		click(uh, R.id.btnSeeUserInfo);
		ActivityUserInfo read = next(uh, ActivityUserInfo.class);
		waitFor(() -> read.findViewById(R.id.btnSave).isEnabled());
		assertEquals("小张", text(read, R.id.etNickName));
		assertEquals("北京市", text(read, R.id.etProvince));
		// Read-only mode hides Save.
		assertFalse(shown(read, R.id.btnSave));
		// Read mode sets result code 11002 before any button is pressed.
		assertEquals(11002, shadowOf(read).getResultCode());
		click(read, R.id.btnCancel);
		assertTrue(read.isFinishing());

		click(uh, R.id.btnUpdateUserInfo);
		ActivityUserInfo upd = next(uh, ActivityUserInfo.class);
		waitFor(() -> upd.findViewById(R.id.btnSave).isEnabled());
		assertEquals("修改用户信息", text(upd, R.id.tvPageTitle));
		assertEquals("小张", text(upd, R.id.etNickName));
		type(upd, R.id.etNickName, "张师傅");
		// City is typed here because register left it empty; no fix was set.
		type(upd, R.id.etCity, "北京市");
		clickAndWait(upd, R.id.btnSave);
		assertEquals(app.getString(R.string.update_user_succeed), dialogText());
		okAndReturn(upd, uh);
		assertEquals("欢迎:张师傅", text(uh, R.id.tvCurUserInfo));
		Map<?, ?> onServer = (Map<?, ?>) serverUser(uh).data;
		assertEquals("张师傅", onServer.get("NickName"));
		assertEquals("北京市", onServer.get("City"));
	}

	@Test
	public void logoutClearsServerAndLocalState() {
		ActivityUserHome uh = openUserHome();
		register(uh, "小赵", "pw");
		clickAndWait(uh, R.id.btnLogout);
		// Logout reports through a dialog, then the screen redraws as logged out.
		assertEquals("登出成功", dialogText());
		assertEquals("未登录", text(uh, R.id.tvCurUserInfo));
		assertTrue(shown(uh, R.id.llNotLogin));
		assertEquals(0, UtilLocalStoredConfig.getUserInfo(app).loginState);
		assertFalse(hasSid(ApplicationMB.getGlobalInstance().getSingleCookieStore().getCookies()));
		// Both the in-memory cookie store and the persisted simple cookie map are emptied.
		assertTrue(UtilLocalStoredConfig.getCookieSimpleAll(app).isEmpty());

		UtilStruct.BoolActionInfo later = serverUser(uh);
		assertFalse(later.succeeded);
		// The server then answers failure with ErrCode 300100; the default 0 makes a missing code
		// fail the check.
		assertEquals(300100, Tool.retrieveIntFromMap((Map<String, ?>) later.data, "ErrCode", 0));
		// A post with no form fields is sent.
		assertTrue(ManagerHttp.sendPost(uh, ConfigUtil2.getUrlLogout(uh), null, true).contains("\"success\""));

		// Leaving the screen while logging out: its progress dialog goes with it.
		register(uh, "小孙", "pw");
		// A separate controller-built screen, so the test can pause, stop and destroy it; setup
		// runs create, start and resume.
		ActivityController<ActivityUserHome> c = Robolectric.buildActivity(ActivityUserHome.class).setup();
		click(c.get(), R.id.btnLogout);
		// Right after the click, the latest dialog is the logout progress dialog.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		c.pause().stop().destroy();
		assertFalse(progress.isShowing());
		// The logout task still completes after the screen is gone and stores the logged-out
		// state.
		waitFor(() -> UtilLocalStoredConfig.getUserInfo(app).loginState == 0);
	}

	@Test
	public void clearLocalDataHiddenInProd() {
		ActivityUserHome uh = openUserHome();
		register(uh, "小钱", "pw");
		assertTrue(UtilLocalStoredConfig.getCookieSimpleAll(app).containsKey("sid"));
		assertTrue(shown(uh, R.id.btnClearLocal));
		click(uh, R.id.btnClearLocal);
		assertNull(UtilLocalStoredConfig.getUserInfo(app));
		// A new JpitCookieStore reads the persisted cookies, so this checks that storage was
		// cleared, not only the in-memory instance.
		assertTrue(new JpitCookieStore(app).getCookies().isEmpty());
		assertTrue(UtilLocalStoredConfig.getCookieSimpleAll(app).isEmpty());
		// The stored host is reset to the Config2 value.
		assertEquals(Config2.HostNameOrIp, UtilLocalStoredConfig.get_HostNameOrIp(app));

		// Config2.EnvironmentType is a shared static; finally restores it so later tests see the
		// original environment.
		String env = Config2.EnvironmentType;
		Config2.EnvironmentType = "prod";
		try {
			// The button's visibility is decided when a new account centre starts, so a fresh
			// screen is opened under prod.
			assertFalse(shown(openUserHome(), R.id.btnClearLocal));
		} finally {
			Config2.EnvironmentType = env;
		}
	}

	/**
	 * Linear scan matching by name only; an empty list gives false.
	 */
	static boolean hasSid(List<Cookie> cookies) {
		for (Cookie c : cookies) {
			if ("sid".equals(c.getName())) {
				return true;
			}
		}
		return false;
	}
}
