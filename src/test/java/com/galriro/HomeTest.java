/*
 * Robolectric tests that start the app through its launch intent, click through ActivityHome and
 * the screens it opens, and check the results against the StubServer that AppTest starts once and
 * shares. Screens are followed with next(), which takes the intent the previous screen started, so
 * each click that opens a screen must come before the matching next(). The server is static across
 * tests, so any test that changes its config or version answer resets it in a finally block;
 * otherwise later tests would see those values.
 */
package com.galriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.sollavel.liban.ActivityAdmin1;
import com.sollavel.liban.ActivityLocationBd;
import com.sollavel.liban.ActivityLogin;
import com.sollavel.liban.ActivityOfflineMapBd;
import com.sollavel.liban.ActivityShowText;
import com.sollavel.liban.ActivitySupportUs;
import com.sollavel.liban.ActivityUserHome;
import com.sollavel.liban.ActivityUserInfo;
import com.sollavel.liban.ActivityWebPage;
import com.sollavel.liban.Config2;
import com.sollavel.liban.ConfigUtil2;
import com.sollavel.liban.UtilLocalStoredConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import stubserver.StubServer;

/** Issue 5: start-up, the home screen, help notes, the hidden admin screens, the usage agreement. */
public class HomeTest extends AppTest {

	/**
	 * Start-up counts as finished once btnSearchJob is enabled; tests that read DB or config state
	 * after startHome() depend on this wait.
	 */
	ActivityHome startHome() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityHome home = start(ActivityHome.class, launch);
		waitFor(() -> home.findViewById(R.id.btnSearchJob).isEnabled());
		return home;
	}

	/** The shown alert dialog whose message holds text, or null. */
	static AlertDialog dialogWith(String text) {
		// Only alert dialogs that are still showing are searched, so a dismissed dialog with the
		// same message does not match; the first match in shown order is returned.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing()
					&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)) {
				return (AlertDialog) d;
			}
		}
		return null;
	}



	/**
	 * Closes the cursor even when getCount throws, so the several counts in one test leave no
	 * cursor open.
	 */
	static int count(Cursor cs) {
		try {
			return cs.getCount();
		} finally {
			cs.close();
		}
	}

	@Test
	public void startUpResolvesHostLoadsDbConfigAndLocation() {
		// Non-default values, so the assertions below can only pass if start-up fetched them from
		// the server.
		server.setConfig("VeryNearDistance_ReverseGeo_Reuse", "4321");
		server.setConfig("FreshTimeSpan_job", "6");
		server.setConfig("CacheTimeSpan_worker", "43210");
		try {
			// Home left before any fix: locating stops with it.
			ActivityController<ActivityHome> first = Robolectric.buildActivity(ActivityHome.class).setup();
			assertTrue(first.get().mLocClient.isStarted());
			first.pause().stop().destroy();
			assertFalse(first.get().mLocClient.isStarted());

			// The stored host is a name: the process starts again with that setting.
			UtilLocalStoredConfig.set_HostNameOrIp(app, "localhost");
			setFix(31.2304, 121.4737);
			// Runs the application's start-up again in the same process, so it sees the stored
			// host name and the fix set above.
			app.onCreate();
			assertEquals(ActivityHome.class, Config2.ActivityDealPushLast);
			assertTrue(UtilLocalStoredConfig.getFirstOpenTime_AppWithVersion(app) > 0);
			// UtilMyDns asked the DNS server setting; later URLs carry the IP it returned.
			waitFor(() -> ConfigUtil2.getUrlMainHttp(app).equals("http://127.0.0.1:" + server.httpPort()));

			ActivityHome home = startHome();
			assertEquals(View.GONE, home.findViewById(R.id.etInfoMsg).getVisibility());
			DataAccessDB3 db = DataAccessDB3.getSingleton(app);
			// Both tables and the AppDbVer row show that the local DB was created and versioned
			// during start-up.
			assertTrue(db.ifTableExist("OddTask") && db.ifTableExist("GridRegionWorker"));
			assertNotNull(db.getVerInfoById("AppDbVer"));
			assertEquals(4321, UtilLocalStoredConfig.get_VeryNearDistance_ReverseGeo_Reuse(app));
			assertEquals(6, UtilLocalStoredConfig3.get_FreshTimeSpan_job(app));
			assertEquals(43210, UtilLocalStoredConfig3.get_CacheTimeSpan_worker(app));
			assertTrue(UtilLocalStoredConfig.get_LoadConfigFromNetTime(app) > 0);
			// The fix is stored in the background; the latitude check with a 1e-6 tolerance ties
			// it to the first fix, 31.2304, not to 39.9 set later.
			waitFor(() -> UtilLocalStoredConfig.getPrevReceiveBdLocationInfo(app) != null);
			assertEquals(31.2304, UtilLocalStoredConfig.getPrevReceiveBdLocationInfo(app).latitude, 1e-6);
			// Stored once: the next start does not locate again.
			setFix(39.9, 116.4);
			startHome();
			assertEquals(31.2304, UtilLocalStoredConfig.getPrevReceiveBdLocationInfo(app).latitude, 1e-6);
		} finally {
			server.setConfig("VeryNearDistance_ReverseGeo_Reuse", null);
			server.setConfig("FreshTimeSpan_job", null);
			server.setConfig("CacheTimeSpan_worker", null);
		}
	}

	@Test
	public void badConfigValueIsReportedOnHome() {
		// "abc" is not a number, so reading GridRatio_Max must fail; the test expects the message
		// on home, the raw value in the debug text, and an error dialog.
		server.setConfig("GridRatio_Max", "abc");
		try {
			ActivityHome home = startHome();
			assertEquals(View.VISIBLE, home.findViewById(R.id.etInfoMsg).getVisibility());
			assertEquals("发生错误，请重试", text(home, R.id.etInfoMsg));
			assertTrue(text(home, R.id.etDebugMsg).contains("abc"));
			assertNotNull(dialogWith("发生错误，请重试"));
			// Not marked as loaded, so the next start tries again.
			assertEquals(0, UtilLocalStoredConfig.get_LoadConfigFromNetTime(app));
		} finally {
			server.setConfig("GridRatio_Max", null);
		}
	}

	@Test
	public void newVersionDialogOpensPortal() {
		// Integer.MAX_VALUE is the largest possible version code, so the app's own code cannot be
		// above it and the version dialog is expected.
		server.setLatestVersionCode(Integer.MAX_VALUE);
		try {
			ActivityHome home = startHome();
			waitFor(() -> dialogWith("不是最新版本") != null);
			String portal = ConfigUtil2.getUrlPortal(app);
			AlertDialog dlg = dialogWith("不是最新版本");
			// The dialog message carries the portal URL, and its positive button opens that same
			// URL in ActivityWebPage.
			assertTrue(String.valueOf(shadowOf(dlg).getMessage()).contains(portal));
			dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idles the main looper so the work posted by the click runs before the started
			// activity is read.
			shadowOf(Looper.getMainLooper()).idle();
			ActivityWebPage page = next(home, ActivityWebPage.class);
			assertEquals(portal, text(page, R.id.etUrl));
			assertEquals(portal, shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
		} finally {
			server.setLatestVersionCode(0);
		}
	}

	@Test
	public void helpNoteOnEachScreen() {
		// Each row pairs a screen with the help string that its note button must show.
		Object[][] screens = {
				{ActivityHome.class, R.string.help_home},
				{ActivityMapSearchJob.class, R.string.help_map_job},
				{ActivityMapSearchWorker.class, R.string.help_map_worker},
				{ActivityJobList.class, R.string.help_job_list},
				{ActivityWorkerList.class, R.string.help_worker_list},
				{ActivityJobsSelf.class, R.string.help_jobs_self},
				{ActivityJob.class, R.string.help_job},
				{ActivityWorker.class, R.string.help_worker},
				{ActivitySearchJobSetting.class, R.string.help_job_search_setting},
				{ActivitySearchWorkerSetting.class, R.string.help_worker_search_setting},
				{ActivityLocationBd.class, R.string.help_location},
				{ActivityOfflineMapBd.class, R.string.help_offline_map_bd},
				{ActivitySupportUs.class, R.string.help_support_us},
				{ActivityLogin.class, R.string.help_user_login},
				{ActivityUserHome.class, R.string.help_user_home},
				{ActivityUserInfo.class, R.string.help_user_info},
		};
		for (Object[] s : screens) {
			Class<? extends Activity> cls = ((Class<?>) s[0]).asSubclass(Activity.class);
			Intent intent = new Intent(app, cls).putExtra("centerLat", 31.23).putExtra("centerLon", 121.47);
			// These three screens get the extra or helper they are started with before start()
			// runs.
			if (cls == ActivityJob.class) intent.putExtra("EditType", "new");
			if (cls == ActivityWorker.class) intent.putExtra("EditType", "newOrUpdate");
			if (cls == ActivitySupportUs.class) ActivitySupportUs.ParamUtilShare = new UtilShare3();
			Activity screen = start(cls, intent);
			click(screen, R.id.btnNote);
			ActivityShowText note = next(screen, ActivityShowText.class);
			// The class name is the assertion message, so a failure names the screen whose note is
			// wrong.
			assertEquals(cls.getSimpleName(), app.getString((Integer) s[1]), text(note, R.id.textView1));
			click(note, R.id.btnCancel);
			assertTrue(note.isFinishing());
		}
	}

	/** Taps tvTrigger n times. */
	static void tapTrigger(ActivityHome home, int n) {
		for (int i = 0; i < n; i++) {
			click(home, R.id.tvTrigger);
		}
	}

	@Test
	public void fiveQuickTapsShowAdminButton() throws Exception {
		ActivityHome home = startHome();
		View btnAdmin = home.findViewById(R.id.btnAdmin);
		assertEquals(View.INVISIBLE, btnAdmin.getVisibility());
		tapTrigger(home, 1);
		// The test expects a gap of 5.1 s to end the first tap window, so that tap does not join
		// the four that follow.
		Thread.sleep(5100);
		// Too slow: the late taps start a new window, and four are not enough.
		tapTrigger(home, 4);
		assertEquals(View.INVISIBLE, btnAdmin.getVisibility());
		tapTrigger(home, 1);
		// The fifth tap inside one window is the one that shows btnAdmin.
		assertEquals(View.VISIBLE, btnAdmin.getVisibility());
	}

	@Test
	public void adminClearsLocalDataAndSetsServer() {
		ActivityHome home = startHome();
		assertTrue(UtilLocalStoredConfig.get_LoadConfigFromNetTime(app) > 0);
		// Local data as the map searches leave it.
		DataAccessDB3 db = DataAccessDB3.getSingleton(app);
		// Grid bounds are 31.0–31.5 latitude and 121.0–121.5 longitude; the worker table gets its
		// own copy of the map, and the region id for the rows is read from the map given to
		// insertGridRegionTask.
		HashMap<String, Object> region = new HashMap<String, Object>();
		region.put("southLat", 31.0);
		region.put("westLng", 121.0);
		region.put("northLat", 31.5);
		region.put("eastLng", 121.5);
		db.insertGridRegionTask(region);
		db.insertGridRegionWorker(new HashMap<String, Object>(region));
		HashMap<String, Object> row = new HashMap<String, Object>();
		// nanoTime gives a fresh MgIdLong; the same row goes into both the job table and the
		// worker table.
		row.put("MgIdLong", System.nanoTime());
		db.insertJob(row, (String) region.get("gridCenterAsRegionId"));
		db.insertWorker(row, (String) region.get("gridCenterAsRegionId"));
		// A non-null cache, so the null check after clearing the cover region shows that the
		// button reset it.
		Global3.SmallSquareDataJob_AsInMemCache = new HashMap<String, Object>();

		tapTrigger(home, 5);
		click(home, R.id.btnAdmin);
		ActivityAdmin admin = next(home, ActivityAdmin.class);
		click(admin, R.id.btnClearCoverRegion);
		assertNotNull(dialogWith("本地区域缓存已清除"));
		// Clearing the cover region empties both grid tables but keeps the job rows; clearing the
		// local DB then removes jobs and workers.
		assertEquals(0, count(db.getGridRegionTaskAll()) + count(db.getGridRegionWorkerAll()));
		assertTrue(count(db.getJobAll()) > 0);
		assertNull(Global3.SmallSquareDataJob_AsInMemCache);
		click(admin, R.id.btnClearLocalDB);
		assertNotNull(dialogWith("本地数据已清除"));
		assertEquals(0, count(db.getJobAll()) + count(db.getWorkerAll()));
		click(admin, R.id.btnClearLocalConfig);
		assertNotNull(dialogWith("本地设置已清除"));
		// A zero load time means the next start fetches the server config again.
		assertEquals(0, UtilLocalStoredConfig.get_LoadConfigFromNetTime(app));

		// The connection settings, pointed at another server.
		StubServer other = StubServer.start();
		try {
			// Only the second server answers with these values, so seeing them later shows that
			// the new settings are in use.
			other.setLatestVersionCode(Integer.MAX_VALUE);
			other.setConfig("FreshTimeSpan_job", "9");
			click(admin, R.id.btnAdmin1);
			ActivityAdmin1 admin1 = next(admin, ActivityAdmin1.class);
			assertEquals("" + server.httpPort(), text(admin1, R.id.etHttpPort));
			// Spaces around the host; the stored value is expected to be trimmed.
			type(admin1, R.id.etHostNameOrIp, " 127.0.0.1 ");
			type(admin1, R.id.etHttpPort, "" + other.httpPort());
			type(admin1, R.id.etHttpsPort, "" + other.httpsPort());
			type(admin1, R.id.etDnsServerIp, "127.0.0.1");
			type(admin1, R.id.etDnsServerPort, "" + other.httpPort());
			for (int id : new int[]{R.id.btnSetHostNameOrIp, R.id.btnSetHttpPort, R.id.btnSetHttpsPort, R.id.btnSetDnsServerIp, R.id.btnSetDnsServerPort}) {
				click(admin1, id);
			}
			assertEquals("127.0.0.1", UtilLocalStoredConfig.get_HostNameOrIp(app));
			assertEquals(other.httpPort(), UtilLocalStoredConfig.get_DnsServerPort(app));
			// A port that is no number is refused and the stored one kept.
			type(admin1, R.id.etHttpPort, "");
			click(admin1, R.id.btnSetHttpPort);
			assertNotNull(dialogWith("端口须为数字"));
			assertEquals(other.httpPort(), UtilLocalStoredConfig.get_HttpPort(app));

			// The next start asks the other server: its version answer and its config.
			ActivityHome home2 = startHome();
			waitFor(() -> dialogWith("不是最新版本") != null);
			assertEquals(9, UtilLocalStoredConfig3.get_FreshTimeSpan_job(app));
			// and logs in over https at the port set.
			click(home2, R.id.btnUserHome);
			ActivityUserHome userHome = next(home2, ActivityUserHome.class);
			click(userHome, R.id.btnLogin);
			ActivityLogin login = next(userHome, ActivityLogin.class);
			type(login, R.id.etUserIdLike, "13900000000");
			type(login, R.id.etPwd, "nopass");
			click(login, R.id.btnLogin);
			// A wrong-password answer shows that the request reached a server over https.
			waitFor(() -> text(login, R.id.etInfoMsg).equals("用户名或密码错误"));
			// It was that server: with it gone the login fails, though the old port still answers.
			other.stop();
			click(login, R.id.btnLogin);
			waitFor(() -> text(login, R.id.etInfoMsg).equals("发生错误，请重试"));
		} finally {
			// Stops the second server on every path, including when an assertion fails before the
			// earlier stop.
			other.stop();
		}
	}

	@Test
	public void usageAgreementYesRememberedNoClosesApp() {
		ActivityHome home = startHome();
		click(home, R.id.btnPublishJob);
		ActivityJob job = next(home, ActivityJob.class);
		assertEquals(View.VISIBLE, job.findViewById(R.id.llPageNotice).getVisibility());
		// Saying yes hides the notice at once and is stored, so the next ActivityJob opens without
		// it.
		click(job, R.id.btnSayYes);
		assertEquals(View.GONE, job.findViewById(R.id.llPageNotice).getVisibility());
		assertTrue(UtilLocalStoredConfig3.get_haveAgree_usage_aggrement_short_job(app));
		click(home, R.id.btnPublishJob);
		assertEquals(View.GONE, next(home, ActivityJob.class).findViewById(R.id.llPageNotice).getVisibility());

		click(home, R.id.btnPublishWorker);
		// The intent is kept so the worker's result can be handed back to home against it.
		Intent started = shadowOf(home).getNextStartedActivity();
		ActivityWorker worker = start(ActivityWorker.class, started);
		assertEquals(View.VISIBLE, worker.findViewById(R.id.llPageNotice).getVisibility());
		click(worker, R.id.btnSayNo);
		assertTrue(worker.isFinishing());
		// Saying no finishes the worker screen with result code 10 and stores nothing.
		assertEquals(10, shadowOf(worker).getResultCode());
		assertFalse(UtilLocalStoredConfig3.get_haveAgree_usage_aggrement_short_worker(app));
		// Home receives code 10 for the worker intent, and the test expects it to finish, closing
		// the app.
		shadowOf(home).receiveResult(started, 10, shadowOf(worker).getResultIntent());
		assertTrue(home.isFinishing());
	}
}
