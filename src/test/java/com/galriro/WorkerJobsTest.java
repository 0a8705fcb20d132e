/*
 * Runs the worker jobs from Home as a phone user would. The jobs are registering and updating this
 * device's own worker, toggling its availability, searching nearby workers on the map page by
 * page, listing them by distance, viewing one read-only, and changing the search settings. Each
 * test gets a new device id in @Before, and the tests that register or seed workers use their own
 * coordinates, so state on the server from other tests does not show up. Other users' workers are
 * created through the app's own insert and availability posts. Results are checked on screen, in
 * map markers, in the server's answer for this device and in the local worker table. Asynchronous
 * work is awaited with waitFor and main-looper idling.
 */
package com.galriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.sollavel.liban.ActivityLocationBd;
import com.sollavel.liban.ActivityWebPage;
import com.sollavel.liban.ManagerHttp;
import com.sollavel.liban.UtilBdmap;
import com.sollavel.liban.UtilLocalStoredConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Issue 7, the worker (工人) jobs, run from Home as a user runs them against the server replacement.
 * Each test is another phone (its own device id) in its own map cell, as the server keeps its state.
 */
public class WorkerJobsTest extends AppTest {
	/**
	 * Shared by every test in the class. It makes device ids distinct, and as a nickname suffix it
	 * lets a test find its own workers among those already on the server.
	 */
	static int seq;
	String deviceId;

	@Before
	public void newDevice() {
		deviceId = "worker-dev-" + System.nanoTime() + "-" + (++seq);
		// Set through the TelephonyManager shadow, so the app reads it as the phone's device id in
		// its server calls.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
	}

	// Job 10: register myself as a worker (new: the server has none for me), then update it.
	@Test
	public void registerThenUpdateMyWorker() {
		// The fix and a Hubei/Wuhan geocoding answer let the new-worker screen fill province and
		// city.
		placeDevice(30.5201, 114.3102);
		ActivityHome home = openHome();
		long id = registerMe(home, "老王" + seq, "维修");

		// The server now has a worker for this device, so the screen opens in edit mode with this
		// title.
		ActivityWorker w = openMyWorker(home, "修改自己作为工人的信息");
		assertEquals(id, w.mWorkerId);
		assertEquals("老王" + seq, text(w, R.id.etNickName));
		assertEquals("维修", text(w, R.id.btnType));
		assertEquals("湖北省", text(w, R.id.etProvince));
		assertEquals("有空", text(w, R.id.tvAvailableState));
		// The keyword typed by registerMe, as stored in the local table.
		assertEquals("水电", localWorker(id).get("KeywordStr"));

		type(w, R.id.etKeyword, "水电 空调");
		// The message starts with the success string and may carry more text after it.
		String msg = clickAndAwaitDialog(w, R.id.btnModify);
		assertTrue(msg, msg.startsWith(w.getString(R.string.update_worker_succeed)));
		// 12021 is set as the result code before OK is pressed.
		assertEquals(12021, shadowOf(w).getResultCode());
		pressOk();
		assertTrue(w.isFinishing());
		assertEquals("水电 空调", localWorker(id).get("KeywordStr"));
		// Reads the server's copy for this device synchronously on the test thread.
		assertEquals("水电 空调", ((Map<?, ?>) BusinessUtil3.getWorkerSelfSyn(w).data).get("KeywordStr"));
	}

	// Job 10's input check: every missing field is named, and nothing is saved.
	@Test
	public void saveNamesEveryMissingField() {
		ActivityHome home = openHome();
		ActivityWorker w = openMyWorker(home, "注册自己为工人");
		String msg = clickAndAwaitDialog(w, R.id.btnModify);
		// One line per missing field, each ending with a newline.
		assertEquals("请设置称呼\n请设置类型\n请设置地点位置\n请设置所在省份\n请设置所在市\n请设置联系方式\n", msg);

		type(w, R.id.etNickName, "小李");
		chooseType(w, "搬运");
		type(w, R.id.etRelateWay, "13800000002");
		type(w, R.id.etProvince, "湖北省");
		msg = clickAndAwaitDialog(w, R.id.btnModify);
		// Province is now typed, but city and place are still missing.
		assertEquals("请设置地点位置\n请设置所在市\n", msg);
		assertFalse(w.isFinishing());
		// Nothing was saved, so the server has no worker for this device.
		assertEquals(null, BusinessUtil3.getWorkerSelfSyn(w).data);

		// A place picked before the first fix keeps its own province and city when the fix comes.
		click(w, R.id.btnModifyLocation);
		// The picker intent is kept so its result can be delivered by hand.
		Intent toPicker = shadowOf(w).getNextStartedActivity();
		// Set before the result arrives, so the picked point resolves to this province and city.
		geocodeTo("四川省", "成都市", null);
		// 101 with Latitude and Longitude extras is the result a picked place arrives as.
		shadowOf(w).receiveResult(toPicker, 101, new Intent().putExtra("Latitude", 30.6598).putExtra("Longitude", 104.0633));
		waitFor(() -> "成都市".equals(text(w, R.id.etCity)));
		placeDevice(30.5201, 114.3102);
		// Idling for one locate span lets the periodic location request run and receive the fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UtilLocalStoredConfig.get_LocateFrequencySpan(app)));
		waitFor(() -> UtilLocalStoredConfig.getPrevReceiveBdLocationInfo(app) != null);
		// The extra 500 ms lets any follow-up handlers run before the fields are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("四川省", text(w, R.id.etProvince));
		assertEquals("成都市", text(w, R.id.etCity));
	}

	// Job 11: I am 有空, set myself 没空 and back; the server and the local table follow.
	@Test
	public void toggleMyAvailability() {
		placeDevice(31.2301, 121.4702);
		ActivityHome home = openHome();
		long id = registerMe(home, "小张" + seq, "家政");

		ActivityWorker w = openMyWorker(home, "修改自己作为工人的信息");
		// The button label names the opposite of the current state.
		assertEquals("改为没空", text(w, R.id.btnChangeAvailableState));
		String msg = clickAndAwaitDialog(w, R.id.btnChangeAvailableState);
		assertTrue(msg, msg.contains("你的工人信息已经被设置为没空"));
		pressOk();
		assertTrue(w.isFinishing());
		// The server returns IsAvailable as an integer, while localWorker reads every column as a
		// string.
		assertEquals(0, ((Map<?, ?>) BusinessUtil3.getWorkerSelfSyn(w).data).get("IsAvailable"));
		assertEquals("0", localWorker(id).get("IsAvailable"));

		ActivityWorker w2 = openMyWorker(home, "修改自己作为工人的信息");
		assertEquals("没空", text(w2, R.id.tvAvailableState));
		assertEquals("改为有空", text(w2, R.id.btnChangeAvailableState));
		msg = clickAndAwaitDialog(w2, R.id.btnChangeAvailableState);
		assertTrue(msg, msg.contains("你的工人信息已经被设置为有空"));
		assertEquals(1, ((Map<?, ?>) BusinessUtil3.getWorkerSelfSyn(w2).data).get("IsAvailable"));
		assertEquals("1", localWorker(id).get("IsAvailable"));
	}

	// Job 12: the map near me: local (nothing cached yet), Search (one page), Load more; a busy worker's marker is invalid.
	@Test
	public void searchWorkersOnMapWithLoadMore() {
		// A batch limit of 2 makes the first search return two workers and leaves the third for
		// Load more.
		server.setConfig("ServerSingleBatchCountLimit", "2");
		try {
			double lat = 22.5301, lng = 114.0302;
			long a = seedWorker(lat + 0.001, lng, "甲" + seq, "维修", true);
			long b = seedWorker(lat + 0.002, lng, "乙" + seq, "维修", true);
			long c = seedWorker(lat + 0.003, lng, "丙" + seq, "维修", false);
			// Clears only-available so the busy worker c is among the results.
			showBusyWorkersToo();
			setFix(lat, lng);
			ActivityHome home = openHome();
			click(home, R.id.btnSearchWorker);
			ActivityMapSearchWorker map = openMap(home);
			// Before any search nothing is cached, so no markers are drawn.
			assertEquals(0, markers(map).size());

			click(map, R.id.btnSearch);
			// Two markers come from the first page; Load more stays visible because more remain.
			waitFor(() -> !map.mIsSearching && markers(map).size() == 2);
			assertEquals(View.VISIBLE, map.findViewById(R.id.btnLoadMore).getVisibility());

			click(map, R.id.btnLoadMore);
			waitFor(() -> !map.mIsSearching && markers(map).size() == 3);
			// After the last page the button turns invisible.
			assertEquals(View.INVISIBLE, map.findViewById(R.id.btnLoadMore).getVisibility());
			Map<String, BitmapDescriptor> icons = new HashMap<String, BitmapDescriptor>();
			// Markers are keyed by title, which is the worker's nickname.
			for (Marker m : markers(map)) icons.put(m.getTitle(), icon(m));
			assertEquals(Const3.BitmapDescriptorPlaceValid, icons.get("甲" + seq));
			assertEquals(Const3.BitmapDescriptorPlaceValid, icons.get("乙" + seq));
			assertEquals(Const3.BitmapDescriptorPlaceInvalid, icons.get("丙" + seq));
			// Every found worker was also written to the local table.
			for (long id : new long[]{a, b, c}) assertTrue(localWorker(id) != null);

			// The app started anew (no in-memory cache): the map shows them from the local table, without Search.
			click(map, R.id.btnCancel);
			assertTrue(map.isFinishing());
			// Clearing the static in-memory cache makes the next map read the workers from the
			// local table only.
			Global3.SmallSquareDataWorker_AsInMemCache = null;
			click(home, R.id.btnSearchWorker);
			ActivityMapSearchWorker map2 = openMap(home);
			assertEquals(3, markers(map2).size());

			// The map left while a search runs: the late result draws nothing.
			ActivityController<ActivityMapSearchWorker> ctl = Robolectric.buildActivity(ActivityMapSearchWorker.class, map2.getIntent()).setup();
			ActivityMapSearchWorker left = ctl.get();
			waitFor(() -> !left.mIsSearching);
			// Moves the centre 0.3 degrees north, about 33 km, away from the area already shown.
			UtilBdmap.letMapCenterGotoLocation(map(left), new LatLng(lat + 0.3, lng));
			waitFor(() -> !left.mIsSearching);
			click(left, R.id.btnSearch);
			ctl.pause().stop().destroy();
			// Only waits for the search flag to clear; nothing is drawn on the destroyed screen.
			waitFor(() -> !left.mIsSearching);
		} finally {
			// Null restores the server's default batch limit.
			server.setConfig("ServerSingleBatchCountLimit", null);
		}
	}

	// Job 13: the list is sorted by distance; a row opens the worker read-only; "设为地图中心" moves the map.
	@Test
	public void workerListSortedOpensRowAndCentresMap() {
		double lat = 23.1301, lng = 113.2602;
		// Seeded out of order (far, near, middle at 0.010, 0.001, 0.005 degrees north), so only a
		// sort yields near, middle, far.
		seedWorker(lat + 0.010, lng, "远" + seq, "装修", true);
		seedWorker(lat + 0.001, lng, "近" + seq, "装修", true);
		seedWorker(lat + 0.005, lng, "中" + seq, "装修", true);
		setFix(lat, lng);
		ActivityHome home = openHome();
		click(home, R.id.btnSearchWorker);
		// Built from the intent Home started, so the map can be paused and resumed around the
		// list.
		ActivityController<ActivityMapSearchWorker> mapCtl = Robolectric.buildActivity(ActivityMapSearchWorker.class, shadowOf(home).getNextStartedActivity()).setup();
		ActivityMapSearchWorker map = mapCtl.get();
		waitFor(() -> !map.mIsSearching && UtilLocalStoredConfig3.getPrevReceiveBdLocationInfo(map) != null);
		click(map, R.id.btnSearch);
		waitFor(() -> !map.mIsSearching && markers(map).size() == 3);

		click(map, R.id.btnList);
		// Pausing stands for the map going behind the list screen.
		mapCtl.pause();
		// peek leaves the intent queued for next, while this reference is kept for receiveResult.
		Intent listIntent = shadowOf(map).peekNextStartedActivity();
		ActivityWorkerList list = next(map, ActivityWorkerList.class);
		assertEquals("3个", text(list, R.id.tvRowCnt));
		List<View> rows = rows(list);
		assertEquals(Arrays.asList("近" + seq, "中" + seq, "远" + seq),
				Arrays.asList(text(rows.get(0), R.id.tvNickName), text(rows.get(1), R.id.tvNickName), text(rows.get(2), R.id.tvNickName)));
		assertEquals("有空", text(rows.get(0), R.id.tvIsAvailableState));

		// A tap on the row body opens that worker in read-only mode.
		rows.get(0).findViewById(R.id.llRow).performClick();
		ActivityWorker w = next(list, ActivityWorker.class);
		assertEquals("查看工人信息", text(w, R.id.tvPageTitle));
		assertEquals("近" + seq, text(w, R.id.etNickName));

		// Centring on the far row finishes the list with result 102.
		rows.get(2).findViewById(R.id.btnSetMapCenter).performClick();
		assertTrue(list.isFinishing());
		assertEquals(102, shadowOf(list).getResultCode());
		shadowOf(map).receiveResult(listIntent, 102, shadowOf(list).getResultIntent());
		mapCtl.resume();
		// Idling 200 ms lets the map apply the new centre.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		LatLng centre = map(map).getMapStatus().target;
		// The centre becomes the far worker's point, lat + 0.010.
		assertEquals(lat + 0.010, centre.latitude, 1e-9);
		assertEquals(lng, centre.longitude, 1e-9);
	}

	// Job 14: a worker's details read-only, from a map marker: dial, web page, see location.
	@Test
	public void viewWorkerReadOnlyFromMarker() {
		double lat = 39.9801, lng = 116.3302;
		seedWorker(lat + 0.001, lng + 0.001, "老赵" + seq, "设计", true);
		setFix(lat, lng);
		ActivityHome home = openHome();
		click(home, R.id.btnSearchWorker);
		ActivityMapSearchWorker map = openMap(home);
		click(map, R.id.btnSearch);
		waitFor(() -> !map.mIsSearching && markers(map).size() == 1);

		// Simulates a tap on the only marker.
		map(map).performMarkerClick(markers(map).get(0));
		ActivityWorker w = next(map, ActivityWorker.class);
		assertEquals("查看工人信息", text(w, R.id.tvPageTitle));
		assertEquals("老赵" + seq, text(w, R.id.etNickName));
		assertEquals("设计", text(w, R.id.btnType));
		assertEquals("有空", text(w, R.id.tvAvailableState));
		// Read-only mode hides both edit buttons and disables the type picker.
		assertEquals(View.GONE, w.findViewById(R.id.btnModify).getVisibility());
		assertEquals(View.GONE, w.findViewById(R.id.btnChangeAvailableState).getVisibility());
		assertFalse(w.findViewById(R.id.btnType).isEnabled());

		click(w, R.id.btnDial);
		Intent dial = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number comes from the seeded RelateWay.
		assertEquals("tel:13900000000", dial.getDataString());

		click(w, R.id.btnSeeWebpage);
		Intent web = shadowOf(w).getNextStartedActivity();
		assertEquals(ActivityWebPage.class.getName(), web.getComponent().getClassName());
		// The url extra carries the seeded DetailUrl.
		assertEquals("http://example.com/w", web.getStringExtra("url"));

		// In read mode the location button is relabelled to see_location.
		assertEquals(w.getString(R.string.see_location), text(w, R.id.btnModifyLocation));
		click(w, R.id.btnModifyLocation);
		Intent loc = shadowOf(w).peekNextStartedActivity();
		// The picker is told to show a place, not to pick one.
		assertEquals("show", loc.getStringExtra("Action"));
		ActivityLocationBd picker = next(w, ActivityLocationBd.class);
		// The picker centres on the worker's point, which is offset 0.001 degrees in both axes.
		LatLng centre = ((MapView) picker.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
		assertEquals(lat + 0.001, centre.latitude, 1e-9);
		assertEquals(lng + 0.001, centre.longitude, 1e-9);
	}

	// Job 15: the worker search settings are saved, handed on by Home and used by the next search; side length +/-.
	@Test
	public void searchSettingsUsedByNextWorkerSearch() {
		double lat = 34.2601, lng = 108.9402;
		seedWorker(lat + 0.001, lng, "电工" + seq, "维修", true);
		seedWorker(lat + 0.002, lng, "保姆" + seq, "家政", true);
		setFix(lat, lng);
		ActivityHome home = openHome();
		click(home, R.id.btnSearchWorkerSetting);
		Intent settingIntent = shadowOf(home).peekNextStartedActivity();
		ActivitySearchWorkerSetting s = next(home, ActivitySearchWorkerSetting.class);
		// Only-available is ticked by default.
		assertTrue(((CheckBox) s.findViewById(R.id.chkOnlyAvailable)).isChecked());

		// Side length shown at the default grid ratio of 16.
		String side16 = text(s, R.id.tvSideLenAvg);
		// At ratio 16 the range is already at its upper limit, so increasing only shows a message.
		String msg = clickAndAwaitDialog(s, R.id.btnSideLenIncrease);
		assertEquals("扩大范围已经到上限", msg);
		// Decreasing the range doubles the grid ratio to 32.
		s.findViewById(R.id.btnSideLenDecrease).performClick();
		assertEquals(32, UtilLocalStoredConfig3.get_GridRatio_worker(s));
		int side32 = Integer.parseInt(text(s, R.id.tvSideLenAvg));
		// Halving is checked within 2 units of rounding. For example, if 16 shows 1000, then 32
		// must show 498 to 502.
		assertEquals(Integer.parseInt(side16) / 2.0, side32, 2);
		s.findViewById(R.id.btnSideLenIncrease).performClick();
		assertEquals(16, UtilLocalStoredConfig3.get_GridRatio_worker(s));
		// Going back to 16 restores the exact same text.
		assertEquals(side16, text(s, R.id.tvSideLenAvg));

		s.findViewById(R.id.btnType).performClick();
		// The item index is looked up in the search type list, not in the description list that
		// chooseType uses.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList(Const3.Type_values_forSearch).indexOf("维修"));
		assertEquals("维修", text(s, R.id.btnType));
		click(s, R.id.btnSave);
		assertTrue(s.isFinishing());
		// 12024 is the result code for saved settings.
		assertEquals(12024, shadowOf(s).getResultCode());
		assertEquals("维修", UtilLocalStoredConfig3.get_SearchSetting_worker(s).type);

		// Cleared first, so the next assertion proves that Home's result handling set the flag.
		ActivityMapSearchWorker.needRefresh = false;
		shadowOf(home).receiveResult(settingIntent, 12024, shadowOf(s).getResultIntent());
		assertTrue(ActivityMapSearchWorker.needRefresh);

		click(home, R.id.btnSearchWorker);
		ActivityMapSearchWorker map = openMap(home);
		// Opening the map consumes the flag.
		assertFalse(ActivityMapSearchWorker.needRefresh);
		click(map, R.id.btnSearch);
		waitFor(() -> !map.mIsSearching && markers(map).size() == 1);
		// The type filter keeps only the worker seeded with the saved type.
		assertEquals("电工" + seq, markers(map).get(0).getTitle());
	}

	//////////////////////////////////////////////////////////////////////
	// helpers

	ActivityHome openHome() {
		// Home started with no intent; btnSearchJob turning enabled is the readiness signal.
		ActivityHome home = start(ActivityHome.class, null);
		waitFor(() -> home.findViewById(R.id.btnSearchJob).isEnabled());
		return home;
	}

	/** The device's fix and what reverse geocoding answers there. */
	void placeDevice(double lat, double lng) {
		setFix(lat, lng);
		// Province, city and district for the reverse geocoding answer.
		geocodeTo("湖北省", "武汉市", "洪山区");
	}

	/** Home's btnPublishWorker, the usage notice accepted, the server's answer awaited. */
	ActivityWorker openMyWorker(ActivityHome home, String expectedTitle) {
		click(home, R.id.btnPublishWorker);
		ActivityWorker w = next(home, ActivityWorker.class);
		// Accepts the usage notice that comes before the worker screen loads.
		click(w, R.id.btnSayYes);
		// The title depends on whether the server already has a worker for this device, so waiting
		// for it also waits for the server's answer.
		waitFor(() -> expectedTitle.equals(text(w, R.id.tvPageTitle)));
		return w;
	}

	/** Registers this device as a worker on the screen (new mode); returns the id the server gave. */
	long registerMe(ActivityHome home, String nickName, String type) {
		ActivityWorker w = openMyWorker(home, "注册自己为工人");
		// City fills only after geocoding answers.
		waitFor(() -> "武汉市".equals(text(w, R.id.etCity)));
		assertEquals("湖北省", text(w, R.id.etProvince));
		type(w, R.id.etNickName, nickName);
		chooseType(w, type);
		type(w, R.id.etKeyword, "水电");
		type(w, R.id.etRelateWay, "13800000001");
		String msg = clickAndAwaitDialog(w, R.id.btnModify);
		assertTrue(msg, msg.startsWith(w.getString(R.string.create_worker_succeed)));
		assertEquals(12020, shadowOf(w).getResultCode());
		pressOk();
		assertTrue(w.isFinishing());
		Map<?, ?> onServer = (Map<?, ?>) BusinessUtil3.getWorkerSelfSyn(w).data;
		assertEquals(nickName, onServer.get("NickName"));
		// The server's id arrives here as a Long.
		long id = (Long) onServer.get("MgIdLong");
		assertEquals(nickName, localWorker(id).get("NickName"));
		return id;
	}

	/** Another user's worker, posted the way the app posts one (and set busy the way the app does). */
	long seedWorker(double lat, double lng, String nickName, String type, boolean available) {
		// A device id derived from the nickname gives each seeded worker its own owner; seq in the
		// nickname keeps them distinct across tests.
		String dev = "other-" + nickName;
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("DeviceId", dev);
		p.put("Latitude", lat);
		p.put("Longitude", lng);
		p.put("Province", "某省");
		p.put("City", "某市");
		p.put("NickName", nickName);
		p.put("Types", type);
		p.put("KeywordStr", "");
		p.put("RelateWay", "13900000000");
		p.put("DetailUrl", "http://example.com/w");
		Map<String, Object> ret = ManagerHttp.sendPostAndParseData(app, ConfigUtil3.getUrlWorkerInsert(app), p, true);
		// The insert answer holds the new worker under "worker", with its MgIdLong.
		long id = (Long) ((Map<?, ?>) ret.get("worker")).get("MgIdLong");
		if (!available) {
			Map<String, Object> q = new HashMap<String, Object>();
			q.put("DeviceId", dev);
			q.put("MgIdLong", id);
			q.put("IsAvailable", 0);
			// The busy state is set by a second post with the same device id and worker id; the
			// assertion fails seeding if the server refuses.
			assertEquals(Boolean.TRUE, ManagerHttp.sendPostAndParseData(app, ConfigUtil3.getUrlWorkerSetAvailableState(app), q, true).get("success"));
		}
		return id;
	}

	/** The stored search setting with 只找有空的 unticked (as job 15's screen saves it). */
	void showBusyWorkersToo() {
		// Read, change one field, write back, so the other stored settings stay as they were.
		UtilStruct3.SearchSetting_worker ss = UtilLocalStoredConfig3.get_SearchSetting_worker(app);
		ss.onlyAvailable = 0;
		UtilLocalStoredConfig3.set_SearchSetting_worker(app, ss);
	}

	/** The map screen Home has just started, once it has located and done its local search. */
	ActivityMapSearchWorker openMap(ActivityHome home) {
		ActivityMapSearchWorker map = next(home, ActivityMapSearchWorker.class);
		// Waits both for the local search to end and for a location to be stored.
		waitFor(() -> !map.mIsSearching && UtilLocalStoredConfig3.getPrevReceiveBdLocationInfo(map) != null);
		return map;
	}


	static List<Marker> markers(Activity a) {
		List<Marker> list = new ArrayList<Marker>();
		// Only Marker overlays count; other overlay types are skipped.
		for (Overlay o : map(a).getOverlays()) {
			if (o instanceof Marker) list.add((Marker) o);
		}
		return list;
	}

	/** The icon a marker is drawn with (the stand-in keeps it in a package field). */
	static BitmapDescriptor icon(Marker m) {
		try {
			// Reads the marker's mIcon field by reflection. A missing field or denied access is
			// rethrown unchecked, so the test fails.
			java.lang.reflect.Field f = Marker.class.getDeclaredField("mIcon");
			f.setAccessible(true);
			return (BitmapDescriptor) f.get(m);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The list's rows as the screen lays them out. */
	static List<View> rows(ActivityWorkerList list) {
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		// An exact 480 × 4000 px measure and layout makes the ListView create its child rows. Rows
		// that would fall below 4000 px are not created.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < lv.getChildCount(); i++) rows.add(lv.getChildAt(i));
		return rows;
	}




	static void chooseType(ActivityWorker w, String type) {
		click(w, R.id.btnType);
		// Item index comes from Type_descrptions; a type not in that list gives -1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList(Const3.Type_descrptions).indexOf(type));
	}

	/** Clicks the button and returns the message of the dialog the screen then shows. */
	static String clickAndAwaitDialog(Activity a, int id) {
		// The previous dialog is remembered, so only a newer one ends the wait.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(a, id);
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is an AlertDialog, so it is excluded; the wait moves past the
			// progress phase to the answer dialog.
			return d != before && d.isShowing() && !(d instanceof ProgressDialog);
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void pressOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the OK click posted, such as finishing the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** My worker's row in the local table, as text. */
	Map<String, Object> localWorker(long id) {
		// Try-with-resources closes the cursor. All rows are scanned for the id, and each column
		// is read as a string; the result is null when no row matches.
		try (Cursor c = DataAccessDB3.getSingleton(app).getWorkerAll()) {
			while (c.moveToNext()) {
				if (c.getLong(c.getColumnIndexOrThrow("MgIdLong")) == id) {
					Map<String, Object> m = new HashMap<String, Object>();
					for (String col : c.getColumnNames()) m.put(col, c.getString(c.getColumnIndexOrThrow(col)));
					return m;
				}
			}
		}
		return null;
	}
}
