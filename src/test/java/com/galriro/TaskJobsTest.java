/*
 * Tests that publish, list, edit, delete and search jobs, each starting from Home at a location of
 * its own against the shared server. @Before gives each test a new ANDROID_ID, and @After puts
 * back the grid ratio and the two batch limits that some tests change on the server.
 * publishOnServer seeds jobs over HTTP without going through the UI, backTo hands a finished
 * child's result to its parent, and waitDone blocks until a map search has ended. Map checks read
 * marker titles from the map overlays, and list checks read the rows a ListView has populated.
 */
package com.galriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.sollavel.liban.ActivityLocationBd;
import com.sollavel.liban.ActivityWebPage;
import com.sollavel.liban.DataAccessDB;
import com.sollavel.liban.ManagerHttp;
import com.sollavel.liban.Util2;
import com.sollavel.liban.UtilBdmap;
import com.sollavel.liban.UtilLocalStoredConfig;
import com.sollavel.liban.UtilUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Issue 6: publishing and finding jobs, from Home, against the server replacement. Each test is
 * its own device (ANDROID_ID) and works in its own map grid cell, as the server keeps its data
 * for the whole JVM.
 */
public class TaskJobsTest extends AppTest {

	@Before
	public void ownDevice() {
		// System.nanoTime gives a new ANDROID_ID each time, so jobs published by earlier tests in
		// the same JVM are not listed as this device's own.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-" + System.nanoTime());
	}

	@After
	public void resetServer() {
		// Runs after every test, including failed ones, so a ratio or batch limit set by one test
		// never reaches the next.
		server.setGridRatio(0);
		server.setConfig("ServerSingleBatchCountLimit", null);
		server.setConfig("SingleBatchCountLimit_ShowInBdMap", null);
	}

	//////////////////////////////////////////////////////////////////////
	// helpers

	ActivityHome home(double lat, double lng) {
		// The fix is set before Home starts so that Home's first location is this point.
		setFix(lat, lng);
		ActivityHome home = start(ActivityHome.class, null);
		waitFor(() -> home.findViewById(R.id.btnSearchJob).isEnabled());
		return home;
	}


	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String dialogText() {
		// Gives "" while no dialog exists, so the contains and startsWith conditions passed to
		// waitFor hold off rather than throw before the first dialog appears.
		return dialog() == null ? "" : String.valueOf(shadowOf(dialog()).getMessage());
	}

	/** Clicks the latest dialog's positive button; its listener runs from the looper. */
	static void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void pickItem(Activity a, int buttonId, int item) {
		// item is the 0-based position in the list dialog the button opens, e.g. 2 on the
		// time-type button gives "长期".
		click(a, buttonId);
		shadowOf(dialog()).clickOnItem(item);
	}




	/** The child's result handed to its parent, which then resumes, as when the child finishes. */
	static void backTo(Activity parent, Activity child) {
		// The parent is paused, gets the child's own start intent together with the child's result
		// code and data, and is resumed. The 200 ms idle runs work posted on resume. The child
		// itself is not finished here.
		Instrumentation in = ShadowInstrumentation.getInstrumentation();
		in.callActivityOnPause(parent);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		in.callActivityOnResume(parent);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** A job the way ActivityJob's save posts it, published by this device straight to the server. */
	Map<String, Object> publishOnServer(String title, double lat, double lng, long priceType) {
		// ExpireTime is in seconds, one hour from now. DetailUrl is built from the title, which
		// the details test checks as the web-page extra.
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("DeviceId", Util2.getAndroidUniqueID(app));
		p.put("Latitude", lat);
		p.put("Longitude", lng);
		p.put("Province", "省");
		p.put("City", "市");
		p.put("Title", title);
		p.put("Types", "保洁");
		p.put("TimeType", "OneTime");
		p.put("PriceType", priceType);
		p.put("ExpireTime", System.currentTimeMillis() / 1000 + 3600);
		p.put("RelateWay", "13900000009");
		p.put("DetailUrl", "http://example.com/" + title);
		p.put("IsAvailable", 1);
		p.put("IsDeleted", 0);
		// The server answers with success and the stored task, whose MgIdLong is what the local
		// lookups and deletes key on.
		Map<String, Object> ret = ManagerHttp.sendPostAndParseData(app, ConfigUtil3.getUrlTaskInsert(app), p, true);
		assertEquals(Boolean.TRUE, ret.get("success"));
		return (Map<String, Object>) ret.get("task");
	}

	/** The job's row in the local table, or null. */
	Map<String, Object> localJob(Object id) {
		for (Map<String, Object> row : DataAccessDB3.getRowsWithTypeFromCursor(DataAccessDB3.getSingleton(app).getJobAll(), true)) {
			// Object.equals is used, so the id must have the same boxed type as the MgIdLong that
			// the cursor row holds. A Long never equals an Integer.
			if (id.equals(row.get("MgIdLong"))) {
				return row;
			}
		}
		return null;
	}

	/** Opens the new-job form from Home and accepts the usage notice. */
	static ActivityJob newJobForm(ActivityHome home) {
		click(home, R.id.btnPublishJob);
		ActivityJob job = next(home, ActivityJob.class);
		click(job, R.id.btnSayYes);
		return job;
	}

	/** Fills the rest of the form (title, type, expiry as the dialog offers it: now + 1 h, contact) and saves. */
	static void fillAndSave(ActivityJob job, String title, int typeIdx) {
		// The expiry dialog is accepted as offered, i.e. now plus 1 h. btnModify is the save
		// button in both the new and the update form.
		type(job, R.id.etTitle, title);
		pickItem(job, R.id.btnType, typeIdx);
		click(job, R.id.btnExpireTime);
		ok();
		type(job, R.id.etRelateWay, "13800000001");
		click(job, R.id.btnModify);
	}

	static void waitDone(Activity a) {
		// Only valid for ActivityMapSearchJob because of the cast. A search counts as over when
		// btnSearch is enabled again and the progress dialog has been cleared.
		waitFor(() -> a.findViewById(R.id.btnSearch).isEnabled() && ((ActivityMapSearchJob) a).mProgressDialog == null);
	}


	static Marker firstMarker(Activity a) {
		// Non-marker overlays are skipped, and the result is null when the map has no marker.
		for (Overlay o : map(a).getOverlays()) {
			if (o instanceof Marker) {
				return (Marker) o;
			}
		}
		return null;
	}

	static List<String> markers(Activity a) {
		List<String> titles = new ArrayList<String>();
		// Titles come in overlay order, which the page-order assertion in searchJobsOnMap depends
		// on.
		for (Overlay o : map(a).getOverlays()) {
			if (o instanceof Marker) {
				titles.add(((Marker) o).getTitle());
			}
		}
		return titles;
	}

	static ActivityMapSearchJob openMap(ActivityHome home) {
		click(home, R.id.btnSearchJob);
		ActivityMapSearchJob m = next(home, ActivityMapSearchJob.class);
		waitDone(m);
		return m;
	}

	static void search(Activity m, int id) {
		click(m, id);
		waitDone(m);
	}

	static void pan(Activity m, double lat, double lng) {
		// The pan goes through UtilBdmap, and idling delivers the map-status change. waitDone then
		// covers any search the move starts.
		UtilBdmap.letMapCenterGotoLocation(map(m), new LatLng(lat, lng));
		shadowOf(Looper.getMainLooper()).idle();
		waitDone(m);
	}

	static View row(Activity a, int pos) {
		ListView lv = a.findViewById(R.id.listView1);
		// populateItems makes the ListView create its child views. pos indexes those children,
		// while rows() counts the adapter's items.
		shadowOf(lv).populateItems();
		return lv.getChildAt(pos);
	}

	static int rows(Activity a) {
		return ((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount();
	}

	static ActivityJobsSelf openMyJobs(ActivityHome home) {
		click(home, R.id.btnMyPublishJobs);
		ActivityJobsSelf self = next(home, ActivityJobsSelf.class);
		waitFor(() -> self.mProgressDialog == null);
		return self;
	}

	//////////////////////////////////////////////////////////////////////
	// 1. publish a new job

	@Test
	public void publishNewJob() {
		geocodeTo("上海市", "上海市", "黄浦区");
		ActivityJob job = newJobForm(home(31.2001, 121.4001));
		// A filled district means the reverse geocode of the form's start location has come back.
		waitFor(() -> text(job, R.id.etDistrict).length() > 0);
		assertEquals("发布工作任务", text(job, R.id.tvPageTitle));
		assertEquals("上海市", text(job, R.id.etProvince));
		assertEquals("面议", text(job, R.id.btnPriceType));
		assertEquals("一次性", text(job, R.id.btnTimeType));

		// nothing typed: every missing field is named
		click(job, R.id.btnModify);
		// The missing fields are listed in a fixed order (title, type, expiry, contact), each line
		// ending in \n.
		waitFor(() -> dialogText().contains("请设置标题"));
		assertEquals("请设置标题\n请设置类型\n请设置过期时间\n请设置联系方式\n", dialogText());

		// the place picked on the map, then reverse-geocoded
		geocodeTo("上海市", "上海市", "徐汇区");
		// The point is dragged in the picker and returned with backTo, after which the form
		// geocodes it again and the district changes.
		click(job, R.id.btnModifyLocation);
		ActivityLocationBd picker = next(job, ActivityLocationBd.class);
		map(picker).performMarkerDragEnd(firstMarker(picker), new LatLng(31.1501, 121.4401));
		click(picker, R.id.btnOk);
		backTo(job, picker);
		waitFor(() -> text(job, R.id.etDistrict).equals("徐汇区"));

		pickItem(job, R.id.btnTimeType, 2);
		// Item 3 of the price list is saved as PriceType 3, and item 2 of the time list is saved
		// as "LongTerm".
		pickItem(job, R.id.btnPriceType, 3);
		assertEquals("长期", text(job, R.id.btnTimeType));
		fillAndSave(job, "发布测试任务", 2);
		waitFor(() -> dialogText().startsWith("任务发布成功。"));
		// A successful publish sets result code 12010 and leaves the saved job in the static
		// Global3.ParamBetweenActivity_Job. The same job also gets a row in the local table, found
		// by its MgIdLong.
		assertEquals(12010, shadowOf(job).getResultCode());
		Map<String, Object> saved = Global3.ParamBetweenActivity_Job;
		assertEquals("维修", saved.get("Types"));
		assertEquals("LongTerm", saved.get("TimeType"));
		assertEquals(3, ((Number) saved.get("PriceType")).intValue());
		assertEquals("徐汇区", saved.get("District"));
		assertEquals(31.1501, (Double) saved.get("Latitude"), 1e-9);
		assertEquals("发布测试任务", localJob(saved.get("MgIdLong")).get("Title"));
		ok();
		assertTrue(job.isFinishing());
	}

	//////////////////////////////////////////////////////////////////////
	// 2. my published jobs

	@Test
	public void myJobsListWithLoadMore() {
		ActivityHome home = home(29.5601, 106.5501);
		ActivityJobsSelf self = openMyJobs(home);
		// With a new device id the list is empty and the hint text is shown.
		assertEquals(0, rows(self));
		assertEquals("没有任务数据。可以发布任务。", text(self, R.id.etDebugMsg));

		// 21 jobs against a first page of 20: the newest, "我的任务21", comes first, and load-more
		// fetches the one left and then hides its button.
		for (int i = 1; i <= 21; i++) {
			publishOnServer("我的任务" + i, 29.5601, 106.5501, -1);
		}
		// The list reloads only when the screen is opened again, so the first one is finished and
		// a new one started.
		self.finish();
		ActivityJobsSelf self2 = openMyJobs(home);
		assertEquals(20, rows(self2));
		assertEquals("我的任务21", ((TextView) row(self2, 0).findViewById(R.id.tvTitle)).getText());
		assertEquals("有效", ((TextView) row(self2, 0).findViewById(R.id.tvAvailableState)).getText());
		assertTrue(shown(self2, R.id.btnLoadMore));
		click(self2, R.id.btnLoadMore);
		waitFor(() -> self2.mProgressDialog == null);
		assertEquals(21, rows(self2));
		assertFalse(shown(self2, R.id.btnLoadMore));
	}

	//////////////////////////////////////////////////////////////////////
	// 3. edit, delete, make valid/invalid: from the list and from ActivityJob "update"

	@Test
	public void editDeleteAndToggleMyJobs() {
		ActivityHome home = home(34.2601, 108.9401);
		// Row order is newest first, so after these three posts row 0 is C, row 1 is B and row 2
		// is A.
		publishOnServer("任务A", 34.2601, 108.9401, -1);
		publishOnServer("任务B", 34.2601, 108.9401, -1);
		publishOnServer("任务C", 34.2601, 108.9401, -1);
		ActivityJobsSelf self = openMyJobs(home);
		assertEquals(3, rows(self));

		// edit C in the form: the row follows
		row(self, 0).findViewById(R.id.btnModify).performClick();
		ActivityJob job = next(self, ActivityJob.class);
		click(job, R.id.btnSayYes);
		assertEquals("修改工作任务", text(job, R.id.tvPageTitle));
		assertEquals("任务C", text(job, R.id.etTitle));
		type(job, R.id.etTitle, "任务C改");
		click(job, R.id.btnModify);
		waitFor(() -> dialogText().startsWith("任务修改成功。"));
		ok();
		// The row shows the new title once the form's result has been handed back, with the screen
		// kept open.
		backTo(self, job);
		assertEquals("任务C改", ((TextView) row(self, 0).findViewById(R.id.tvTitle)).getText());

		// B made invalid from its row
		row(self, 1).findViewById(R.id.btnChangeAvailable).performClick();
		waitFor(() -> dialogText().contains("你的任务已经被设置为无效"));
		assertEquals("无效", ((TextView) row(self, 1).findViewById(R.id.tvAvailableState)).getText());
		// The toggle button's label flips together with the state text.
		assertEquals("使有效", ((TextView) row(self, 1).findViewById(R.id.btnChangeAvailable)).getText());

		// A deleted from its row
		row(self, 2).findViewById(R.id.btnDelete).performClick();
		// Deleting from a row asks for confirmation first. After A is gone, C is row 0 and B is
		// row 1.
		ok();
		waitFor(() -> rows(self) == 2);

		// C made invalid, then B deleted, from the form
		row(self, 0).findViewById(R.id.btnModify).performClick();
		ActivityJob job2 = next(self, ActivityJob.class);
		click(job2, R.id.btnChangeAvailableState);
		waitFor(() -> dialogText().contains("你的任务已经被设置为无效"));
		ok();
		backTo(self, job2);
		assertEquals("无效", ((TextView) row(self, 0).findViewById(R.id.tvAvailableState)).getText());
		row(self, 1).findViewById(R.id.btnModify).performClick();
		ActivityJob job3 = next(self, ActivityJob.class);
		// The form's delete shows two dialogs: a confirmation, then the deleted notice, and each
		// needs ok().
		click(job3, R.id.btnDelete);
		ok();
		waitFor(() -> dialogText().equals("任务已删除。"));
		ok();
		backTo(self, job3);
		assertEquals(1, rows(self));

		// what the server kept
		self.finish();
		// A fresh list shows only what the server kept: C, renamed and invalid.
		ActivityJobsSelf again = openMyJobs(home);
		assertEquals(1, rows(again));
		assertEquals("任务C改", ((TextView) row(again, 0).findViewById(R.id.tvTitle)).getText());
		assertEquals("无效", ((TextView) row(again, 0).findViewById(R.id.tvAvailableState)).getText());

		// gone from the server meanwhile (another phone): the server's message, the row stays
		HashMap<String, Object> p = new HashMap<String, Object>();
		// A delete sent directly with this device's id removes the job on the server while the row
		// is still on screen. The row's delete then shows the server's message and the row stays.
		p.put("MgIdLong", again.mTaskMapList.get(0).get("MgIdLong"));
		p.put("DeviceId", Util2.getAndroidUniqueID(app));
		assertEquals(Boolean.TRUE, ManagerHttp.sendPostAndParseData(app, ConfigUtil3.getUrlTaskDelete(app), p, true).get("success"));
		row(again, 0).findViewById(R.id.btnDelete).performClick();
		ok();
		waitFor(() -> dialogText().equals("没有找到可删除的记录"));
		assertEquals(1, rows(again));

		// the form opened by the job's id alone: the state can't be changed, and it says so
		Intent byId = new Intent(app, ActivityJob.class).putExtra("EditType", "update").putExtra("MgIdLong", 1L);
		// Started with only EditType update and an MgIdLong, the form has no job data, and the
		// state change reports that in etInfoMsg.
		ActivityJob onlyId = start(ActivityJob.class, byId);
		click(onlyId, R.id.btnChangeAvailableState);
		waitFor(() -> text(onlyId, R.id.etInfoMsg).length() > 0);
		assertEquals("没有任务数据，无法设置有效状态", text(onlyId, R.id.etInfoMsg));
	}

	//////////////////////////////////////////////////////////////////////
	// 4. search jobs on the map

	@Test
	public void searchJobsOnMap() {
		// A server batch of 2 means the three jobs need a second page through load-more.
		server.setConfig("ServerSingleBatchCountLimit", "2");
		geocodeTo("湖北省", "武汉市", "洪山区");
		ActivityHome home = home(30.5001, 114.3001);
		ActivityJob job = newJobForm(home);
		waitFor(() -> text(job, R.id.etDistrict).length() > 0);
		fillAndSave(job, "地图任务A", 0);
		waitFor(() -> dialogText().startsWith("任务发布成功。"));
		ok();
		publishOnServer("地图任务B", 30.5011, 114.3011, -1);
		publishOnServer("地图任务C", 30.5021, 114.3021, -1);

		ActivityMapSearchJob m = openMap(home);
		// Opening the map draws nothing until Search is pressed. The first page holds the two jobs
		// published last, C then B.
		assertEquals(0, markers(m).size());
		search(m, R.id.btnSearch);
		assertEquals(Arrays.asList("地图任务C", "地图任务B"), markers(m));
		assertTrue(shown(m, R.id.btnLoadMore));
		search(m, R.id.btnLoadMore);
		assertEquals(3, markers(m).size());
		assertTrue(markers(m).contains("地图任务A"));
		assertFalse(shown(m, R.id.btnLoadMore));

		// away and back: drawn from the local cache; Search then needs no server
		pan(m, 30.8001, 114.8001);
		// The new area is empty. Coming back redraws all three from the local cache, and Search
		// then answers with a dialog instead of asking the server.
		assertEquals(0, markers(m).size());
		pan(m, 30.5001, 114.3001);
		assertEquals(3, markers(m).size());
		search(m, R.id.btnSearch);
		assertEquals("这个区域的本地数据还很新，不必从网络上获取了。", dialogText());

		// the map left while a search runs: the late result draws nothing
		ActivityController<ActivityMapSearchJob> c = Robolectric.buildActivity(ActivityMapSearchJob.class, m.getIntent()).setup();
		// A second map screen is built from the same intent, moved to an area with nothing cached,
		// and destroyed while its search runs. The test ends once mIsSearching drops, with no
		// marker check.
		ActivityMapSearchJob left = c.get();
		waitDone(left);
		pan(left, 30.2001, 114.0001);
		click(left, R.id.btnSearch);
		c.pause().stop().destroy();
		waitFor(() -> !left.mIsSearching);
	}

	@Test
	public void mapSearchMessagesAndServerGridRatio() throws Exception {
		// With a display limit of 1, two jobs in one cell are more than the map shows at once.
		server.setConfig("SingleBatchCountLimit_ShowInBdMap", "1");
		ActivityMapSearchJob m = openMap(home(45.7501, 126.6501));
		search(m, R.id.btnSearch);
		assertTrue(dialogText().startsWith("这块区域里根据现有条件没有搜索到任务数据。"));

		// more jobs than the map shows at once: the area is shrunk
		Object id = publishOnServer("多任务1", 45.5101, 126.5101, -1).get("MgIdLong");
		// The shrink stores grid ratio 16, and the job has reached the local table during the
		// search.
		publishOnServer("多任务2", 45.5102, 126.5102, -1);
		pan(m, 45.5101, 126.5101);
		search(m, R.id.btnSearch);
		assertTrue(dialogText().contains("所以缩小了区域范围显示"));
		assertEquals(16, UtilLocalStoredConfig3.get_GridRatio_job(m));
		assertEquals("多任务1", localJob(id).get("Title"));

		// the server's grid ratio differs: the local one is replaced and the job cache cleared
		server.setGridRatio(32);
		// When the server's ratio of 32 differs from the stored 16, the stored value is replaced
		// and the local job table emptied, so the id is no longer found and the next search finds
		// nothing.
		pan(m, 45.2001, 126.2001);
		search(m, R.id.btnSearch);
		assertTrue(text(m, R.id.etDebugMsg).contains("本地范围配置与服务器端不一致，已更新，请重新获取数据"));
		assertEquals(32, UtilLocalStoredConfig3.get_GridRatio_job(m));
		assertNull(localJob(id));
		search(m, R.id.btnSearch);
		assertTrue(dialogText().startsWith("这块区域里根据现有条件没有搜索到任务数据。"));

		// a server that fails without a message: an error for jobs and workers alike
		HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Port 0 lets the OS choose a free port. Each request gets success false with no message,
		// and both job and worker page calls must then return an Err entry. pointAt restores the
		// app's address even if an assertion fails.
		bare.createContext("/", ex -> {
			byte[] b = "{\"success\":false}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		bare.start();
		try {
			UtilLocalStoredConfig.set_HttpPort(app, bare.getAddress().getPort());
			assertNotNull(DataAccessNetBackend3.getCoverSquare_job_onePage(45.2001, 126.2001, 0, m).get("Err"));
			assertNotNull(DataAccessNetBackend3.getCoverSquare_worker_onePage(45.2001, 126.2001, 0, m).get("Err"));
		} finally {
			bare.stop(0);
			pointAt(app, server);
		}

		// a cache update that fails half-way (a row that is no record) leaves no transaction open
		DataAccessDB3 db = DataAccessDB3.getSingleton(app);
		// A single null row makes each update throw NullPointerException, and the private mDBcon
		// field is read by reflection to check that no transaction is left open. fail() throws an
		// AssertionError, which the catch does not take, so an update that returns normally fails
		// the test.
		List<Map<String, Object>> rows = Collections.singletonList(null);
		Field con = DataAccessDB.class.getDeclaredField("mDBcon");
		con.setAccessible(true);
		for (Runnable update : new Runnable[] { () -> db.updateJobsByDelIns(rows, "r", false), () -> db.updateWorkersByDelIns(rows, "r", false) }) {
			try {
				update.run();
				fail();
			} catch (NullPointerException e) {
				assertFalse(((SQLiteDatabase) con.get(db)).inTransaction());
			}
		}
	}

	//////////////////////////////////////////////////////////////////////
	// 5. the result list

	@Test
	public void resultListSortedByDistance() {
		// Distances from the home point are about 0.001°, 0.01° and 0.03° in each axis. Publishing
		// 中 first and 近 last shows that the list sorts by distance and not by publish order.
		publishOnServer("中", 22.5101, 114.0101, -1);
		publishOnServer("远", 22.5301, 114.0301, -1);
		publishOnServer("近", 22.5011, 114.0011, -1);
		ActivityMapSearchJob m = openMap(home(22.5001, 114.0001));
		search(m, R.id.btnSearch);
		click(m, R.id.btnList);
		ActivityJobList list = next(m, ActivityJobList.class);
		assertEquals("3个", text(list, R.id.tvRowCnt));
		String[] order = {"近", "中", "远"};
		for (int i = 0; i < 3; i++) {
			assertEquals(order[i], ((TextView) row(list, i).findViewById(R.id.tvTitle)).getText());
		}

		// Tapping a row opens the read-only form for that job.
		row(list, 2).findViewById(R.id.llRow).performClick();
		ActivityJob job = next(list, ActivityJob.class);
		assertEquals("工作任务信息", text(job, R.id.tvPageTitle));
		assertEquals("远", text(job, R.id.etTitle));

		// Set-centre finishes the list, and its result centres the map on that job's point,
		// 22.5301 and 114.0301.
		row(list, 2).findViewById(R.id.btnSetMapCenter).performClick();
		assertTrue(list.isFinishing());
		backTo(m, list);
		LatLng centre = map(m).getMapStatus().target;
		assertEquals(22.5301, centre.latitude, 1e-9);
		assertEquals(114.0301, centre.longitude, 1e-9);
	}

	//////////////////////////////////////////////////////////////////////
	// 6. a job's details, read-only

	@Test
	public void jobDetailsReadOnly() {
		// PriceType 2 is shown as "100-500元" in the form.
		publishOnServer("详情任务", 36.0701, 120.3801, 2);
		ActivityMapSearchJob m = openMap(home(36.0701, 120.3801));
		search(m, R.id.btnSearch);
		map(m).performMarkerClick(firstMarker(m));
		ActivityJob job = next(m, ActivityJob.class);
		click(job, R.id.btnSayYes);
		assertEquals("工作任务信息", text(job, R.id.tvPageTitle));
		assertEquals("详情任务", text(job, R.id.etTitle));
		assertEquals("100-500元", text(job, R.id.btnPriceType));
		assertEquals("有效", text(job, R.id.tvAvailableState));
		// Read-only mode disables the fields and removes the save and delete buttons.
		assertFalse(job.findViewById(R.id.etTitle).isEnabled());
		assertEquals(View.GONE, job.findViewById(R.id.btnModify).getVisibility());
		assertEquals(View.GONE, job.findViewById(R.id.btnDelete).getVisibility());

		click(job, R.id.btnDial);
		Intent dial = shadowOf(job).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent uses the job's RelateWay, and the web-page intent carries DetailUrl as
		// its "url" extra.
		assertEquals("tel:13900000009", dial.getDataString());

		click(job, R.id.btnSeeWebpage);
		Intent web = shadowOf(job).getNextStartedActivity();
		assertEquals(ActivityWebPage.class.getName(), web.getComponent().getClassName());
		assertEquals("http://example.com/详情任务", web.getStringExtra("url"));

		assertEquals("查看位置", text(job, R.id.btnModifyLocation));
		click(job, R.id.btnModifyLocation);
		ActivityLocationBd picker = next(job, ActivityLocationBd.class);
		// The location button opens the picker centred on the job, with OK hidden.
		assertEquals(View.INVISIBLE, picker.findViewById(R.id.btnOk).getVisibility());
		LatLng at = map(picker).getMapStatus().target;
		assertEquals(36.0701, at.latitude, 1e-9);
	}

	//////////////////////////////////////////////////////////////////////
	// 7. job search settings

	@Test
	public void searchSettings() {
		ActivityHome home = home(39.0801, 117.2001);
		click(home, R.id.btnSearchJobSetting);
		ActivitySearchJobSetting set0 = next(home, ActivitySearchJobSetting.class);

		// side length (applied at once, no Save): already at its largest; one step smaller and back
		String side = text(set0, R.id.tvSideLenAvg);
		// Changing the side length applies at once. Increasing is refused at the top, decreasing
		// sets the stored ratio to 32 and a smaller side, and increasing again restores 16, so a
		// larger side goes with a smaller ratio.
		click(set0, R.id.btnSideLenIncrease);
		assertEquals("扩大范围已经到上限", dialogText());
		click(set0, R.id.btnSideLenDecrease);
		assertEquals(32, UtilLocalStoredConfig3.get_GridRatio_job(set0));
		assertTrue(Integer.parseInt(text(set0, R.id.tvSideLenAvg)) < Integer.parseInt(side));
		click(set0, R.id.btnSideLenIncrease);
		assertEquals(16, UtilLocalStoredConfig3.get_GridRatio_job(set0));
		click(set0, R.id.btnCancel);

		publishOnServer("过滤标题X", 39.0801, 117.2001, 3);
		publishOnServer("别的任务", 39.0802, 117.2002, -1);
		ActivityMapSearchJob m = openMap(home);
		search(m, R.id.btnSearch);
		// Before any filter is set, both jobs appear on the map.
		assertEquals(2, markers(m).size());
		m.finish();

		click(home, R.id.btnSearchJobSetting);
		ActivitySearchJobSetting set = next(home, ActivitySearchJobSetting.class);

		// the date picker opened with no date starts from now
		UtilUI.showDateTimeDialog(set, null, true, null);
		// The date-time dialog opens even without a starting date.
		assertTrue(dialog().isShowing());
		dialog().dismiss();

		// an end not after the start is refused and put back
		click(set, R.id.chkOnlyAvailable);
		// Start and end are both accepted as offered, so the end is not after the start. The end
		// is refused and its label goes back to the unrestricted text.
		click(set, R.id.btnStartExpireTime);
		ok();
		click(set, R.id.btnEndExpireTime);
		ok();
		assertEquals("请使结束时间晚于开始时间", dialogText());
		assertEquals("所有(即无限制)", text(set, R.id.btnEndExpireTime));

		// lower price bound above the upper one
		pickItem(set, R.id.btnPricetypeStart, 3);
		// A lower bound of 3 over an upper bound of 1 blocks Save, and the screen stays open. The
		// message starts with two newlines.
		pickItem(set, R.id.btnPricetypeEnd, 1);
		click(set, R.id.btnSave);
		assertEquals("\n\n价格类别下限不能超过价格类别上限", dialogText());
		assertFalse(set.isFinishing());

		pickItem(set, R.id.btnPricetypeEnd, 4);
		// The second click on this box undoes the first. The nickname field supplies the title
		// filter, stored as Title "过滤" with prices 3 to 4 and onlyNotExpire 1.
		click(set, R.id.chkOnlyAvailable);
		type(set, R.id.etNickName, "过滤");
		click(set, R.id.btnSave);
		assertTrue(set.isFinishing());
		UtilStruct3.SearchSetting_job ss = UtilLocalStoredConfig3.get_SearchSetting_job(set);
		assertEquals("过滤", ss.Title);
		assertEquals(3, ss.PricetypeStart);
		assertEquals(4, ss.PricetypeEnd);
		assertEquals(1, ss.onlyNotExpire);
		backTo(home, set);
		// Handing the settings result to Home raises the static needRefresh flag.
		assertTrue(ActivityMapSearchJob.needRefresh);

		// the map refreshes: only the matching job, from the local cache
		ActivityMapSearchJob m2 = openMap(home);
		// The map screen consumes the flag on opening and redraws only the job whose title and
		// price type match the filter.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitDone(m2);
		assertFalse(ActivityMapSearchJob.needRefresh);
		assertEquals(Arrays.asList("过滤标题X"), markers(m2));
	}
}
