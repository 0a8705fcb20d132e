/*
 * Robolectric tests for the app's secondary screens, most reached from Home: the offline city
 * list, the location picker in its pick, drag and show modes, the support screen's share, feedback
 * and ad buttons, push handling, the developer screens and the WeChat callback. Each test starts
 * on Home through openHome, clicks its way along, and checks views, toasts, dialogs, log lines,
 * started intents and activity results. Time moves only when the main looper is idled, so idle(ms)
 * lets a test read download progress at fixed simulated moments. ShadowLog, ShadowToast and the
 * static Config2 fields are shared by every test, so tests clear the logs before reading them and
 * put back any Config2 value they change.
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
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.avos.avoscloud.PushService;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.model.LatLng;
import com.galriro.wxapi.WXEntryActivity;
import com.sollavel.liban.ActivityDealPushNotificationDefault;
import com.sollavel.liban.ActivityLocationBd;
import com.sollavel.liban.ActivityOfflineMapBd;
import com.sollavel.liban.ActivitySupportUs;
import com.sollavel.liban.ActivityTB1;
import com.sollavel.liban.ActivityTB1A;
import com.sollavel.liban.ActivityTest1;
import com.sollavel.liban.ActivityWebPage;
import com.sollavel.liban.Config2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Issue 9: offline maps, location picker, support us, push, diagnostics, the WeChat callback. */
public class MiscJobsTest extends AppTest {

	/**
	 * Home counts as ready only once btnSearchJob is enabled, and tests click nothing else on Home
	 * before that.
	 */
	ActivityHome openHome() {
		ActivityHome home = start(ActivityHome.class, null);
		waitFor(() -> home.findViewById(R.id.btnSearchJob).isEnabled());
		return home;
	}

	/**
	 * Moves the main looper's clock forward by ms and runs each task that falls due in that span.
	 * The offline-map test reads the Beijing row 1000 ms after the download starts (50%) and again
	 * 1000 ms later (100%).
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}


	/**
	 * Reads the message of the most recent AlertDialog, wherever it was opened.
	 */
	static String dialogMessage() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The row of the offline list whose text starts with name, as laid out on screen now. */
	static View row(ActivityOfflineMapBd m, String name) {
		// Only rows laid out as children right now are searched, so a city inside a collapsed
		// province, or one scrolled out of view, gives null.
		ExpandableListView list = m.findViewById(R.id.expandableListView1);
		// Idling first lets pending adapter changes reach the layout before the rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			View r = list.getChildAt(i);
			// The match is on a prefix, so "北京市" finds the row whether or not a progress suffix
			// such as ", 50%" follows. City rows start with four spaces and must be looked up with
			// them, as in the Guangzhou check.
			if (text(r, R.id.textView1).startsWith(name)) {
				return r;
			}
		}
		return null;
	}


	static Marker marker(Activity a) {
		// Takes the first overlay on the activity's map to be the marker, and the cast fails if
		// some other overlay comes first.
		return (Marker) map(a).getOverlays().get(0);
	}

	// Job 1: the city list from Home; download, a newer version, update and delete of one city; then all.
	@Test
	public void offlineMapsDownloadUpdateDelete() {
		ActivityHome home = openHome();
		click(home, R.id.btnOfflineMap);
		ActivityOfflineMapBd m = next(home, ActivityOfflineMapBd.class);
		// The screen opens with the import-failure toast before any user action.
		assertEquals(m.getString(R.string.importOfflineMap_fail), ShadowToast.getTextOfLatestToast());
		assertEquals("北京市, 46.0M", text(row(m, "北京市"), R.id.textView1));
		// Clicking a province's text expands its group, so its cities become rows that row() can
		// find.
		row(m, "广东省").findViewById(R.id.textView1).performClick();
		assertEquals("    广州市, 35.0M", text(row(m, "    广州市"), R.id.textView1));

		// Starting a download first shows a warning dialog. The test only reads its message, and
		// the progress below advances with the dialog still open.
		row(m, "北京市").findViewById(R.id.btnDown).performClick();
		assertTrue(dialogMessage().startsWith("请注意下载可能会很慢"));
		idle(1000);
		assertEquals("北京市, 46.0M, 50%", text(row(m, "北京市"), R.id.textView1));
		idle(1000);
		View bj = row(m, "北京市");
		assertEquals("北京市, 46.0M, 100%", text(bj, R.id.textView1));
		assertEquals(View.GONE, bj.findViewById(R.id.btnDown).getVisibility());
		assertEquals(View.GONE, bj.findViewById(R.id.btnUpdate).getVisibility());

		// Announces a newer version for the downloaded city. The row is read again afterwards
		// because row() returns whatever view is laid out at that moment, and only that view shows
		// the update button.
		MKOfflineMap.newVersion(1);
		bj = row(m, "北京市");
		assertEquals(View.VISIBLE, bj.findViewById(R.id.btnUpdate).getVisibility());
		bj.findViewById(R.id.btnUpdate).performClick();
		// An update reports 10% after 200 ms and is complete by 2000 ms.
		idle(200);
		assertEquals("北京市, 46.0M, 10%", text(row(m, "北京市"), R.id.textView1));
		idle(1800);
		bj = row(m, "北京市");
		assertEquals("北京市, 46.0M, 100%", text(bj, R.id.textView1));
		assertEquals(View.GONE, bj.findViewById(R.id.btnUpdate).getVisibility());

		// Deleting removes the progress suffix and brings the download button back.
		bj.findViewById(R.id.btnDelete).performClick();
		bj = row(m, "北京市");
		assertEquals("北京市, 46.0M", text(bj, R.id.textView1));
		assertEquals(View.VISIBLE, bj.findViewById(R.id.btnDown).getVisibility());

		// A bulk download brings all five top-level rows to 100% within 2000 ms. The bulk delete
		// below then strips the percentage from every one of them.
		click(m, R.id.btnAllDown);
		idle(2000);
		for (String name : new String[] { "北京市", "上海市", "广东省", "江苏省", "四川省" }) {
			assertTrue(name, text(row(m, name), R.id.textView1).endsWith(", 100%"));
		}
		click(m, R.id.btnAllDelete);
		for (String name : new String[] { "北京市", "上海市", "广东省", "江苏省", "四川省" }) {
			assertFalse(name, text(row(m, name), R.id.textView1).contains("%"));
		}
	}

	// Job 2a: the picker from Home: locate me (the device's fix), then move the map to a point, OK returns it.
	@Test
	public void locationPickerLocateAndMoveMap() {
		ActivityHome home = openHome();
		click(home, R.id.btnShowLocation);
		ActivityLocationBd p = next(home, ActivityLocationBd.class);
		// Idling lets the first locate finish. Before any setFix the marker sits at latitude
		// 39.92.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(39.92, marker(p).getPosition().latitude, 1e-9);

		setFix(31.2304, 121.4737);
		// The locate button moves both the marker and the map centre to the new fix.
		click(p, R.id.btnLocation);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(31.2304, marker(p).getPosition().latitude, 1e-9);
		assertEquals(121.4737, map(p).getMapStatus().target.longitude, 1e-9);

		// In pick mode the marker follows the map centre, so panning alone chooses the point.
		map(p).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.24, 121.50)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(121.50, marker(p).getPosition().longitude, 1e-9);
		click(p, R.id.btnOk);
		// OK returns result code 101 with the marker's point in the Latitude and Longitude extras,
		// then finishes the picker.
		assertEquals(101, shadowOf(p).getResultCode());
		assertEquals(31.24, shadowOf(p).getResultIntent().getDoubleExtra("Latitude", 0), 1e-9);
		assertEquals(121.50, shadowOf(p).getResultIntent().getDoubleExtra("Longitude", 0), 1e-9);
		assertTrue(p.isFinishing());
	}

	// Job 2b: from the new-job form, drag the marker to another city; OK hands the point back to the form.
	@Test
	public void locationPickerDragReturnsToJobForm() {
		// The fix and the reverse-geocode answer are set before Home opens, so the form fills its
		// city from them.
		setFix(30.5201, 114.3102);
		geocodeTo("湖北省", "武汉市", "洪山区");
		ActivityHome home = openHome();
		click(home, R.id.btnPublishJob);
		ActivityJob job = next(home, ActivityJob.class);
		click(job, R.id.btnSayYes);
		waitFor(() -> "武汉市".equals(text(job.getWindow().getDecorView(), R.id.etCity)));

		click(job, R.id.btnModifyLocation);
		// The picker's intent is started by hand so that the same intent can go back into
		// receiveResult later. Opened from the form, the picker hides its locate button.
		Intent toPicker = shadowOf(job).getNextStartedActivity();
		ActivityLocationBd p = start(ActivityLocationBd.class, toPicker);
		assertEquals(View.GONE, p.findViewById(R.id.btnLocation).getVisibility());
		map(p).performMarkerDragEnd(marker(p), new LatLng(30.6598, 104.0633));
		shadowOf(Looper.getMainLooper()).idle();
		click(p, R.id.btnOk);
		assertEquals(101, shadowOf(p).getResultCode());

		// The geocode answer changes before the result is handed back, so the form's lookup of the
		// dragged point yields the second city.
		geocodeTo("四川省", "成都市", "青羊区");
		// The form takes the picker's result, updates mLocation and moves its own map marker to
		// the dragged point.
		shadowOf(job).receiveResult(toPicker, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		waitFor(() -> "成都市".equals(text(job.getWindow().getDecorView(), R.id.etCity)));
		assertEquals(104.0633, job.mLocation.longitude, 1e-9);
		assertEquals(30.6598, marker(job).getPosition().latitude, 1e-9);
	}


	// Job 2, "show" mode (a read-only form opens it so): nothing to confirm or locate, a drag picks nothing.
	@Test
	public void locationPickerShowModeOnlyShows() {
		// The extras a read-only caller sets: a point, a hidden locate button, and Action "show".
		Intent show = new Intent(app, ActivityLocationBd.class).putExtra("Latitude", 30.5).putExtra("Longitude", 114.3)
				.putExtra("HideLocateButton", true).putExtra("Action", "show");
		ActivityLocationBd p = start(ActivityLocationBd.class, show);
		// OK is INVISIBLE rather than GONE, so it still takes up its place in the layout.
		assertEquals(View.INVISIBLE, p.findViewById(R.id.btnOk).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.btnLocation).getVisibility());
		map(p).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.0, 115.0)));
		shadowOf(Looper.getMainLooper()).idle();
		// The marker stays at the given point after the pan, unlike in pick mode.
		assertEquals(30.5, marker(p).getPosition().latitude, 1e-9);
		click(p, R.id.btnCancel);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
	}

	// Job 3: support us from Home: share to a WeChat friend and to Moments with the app's texts, email feedback, the ad button.
	@Test
	public void supportUsShareFeedbackAd() {
		// Log assertions below must see only this test's entries.
		ShadowLog.clear();
		ActivityHome home = openHome();
		click(home, R.id.btnSupportUs);
		// A rotation recreates the screen, which finds its share helper again.
		ActivityController<ActivitySupportUs> c = Robolectric.buildActivity(ActivitySupportUs.class, shadowOf(home).getNextStartedActivity()).setup();
		// Recreating must leave the sharing working, which the share clicks below then check.
		c.recreate();
		ActivitySupportUs s = c.get();

		click(s, R.id.btnShareToWeixinFriend);
		shadowOf(Looper.getMainLooper()).idle();
		// Each share ends in a toast naming its platform. The ShareAction log records the title
		// and text taken from the app's strings.
		assertEquals("WEIXIN 分享失败啦", ShadowToast.getTextOfLatestToast());
		click(s, R.id.btnShareToWeixinCircle);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("WEIXIN_CIRCLE 分享失败啦", ShadowToast.getTextOfLatestToast());
		String shares = ShadowLog.getLogsForTag("ShareAction").toString();
		assertTrue(shares, shares.contains("share to WEIXIN: title=" + s.getString(R.string.shareWeixinChatTitle_blg)
				+ ", text=" + s.getString(R.string.shareWeixinChatContent_blg)));
		assertTrue(shares, shares.contains("share to WEIXIN_CIRCLE: title=" + s.getString(R.string.shareWeixinFriendCircleTitle_blg)
				+ ", text=" + s.getString(R.string.shareWeixinFriendCircleInfoMessage_blg)));

		assertEquals("邮件反馈 " + Config2.Email_feedback, text(s.getWindow().getDecorView(), R.id.btnFeedback));
		click(s, R.id.btnFeedback);
		// Feedback starts a chooser that wraps an ACTION_SEND intent, addressed to
		// Config2.Email_feedback with the feedback subject.
		Intent chooser = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Config2.Email_feedback, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(s.getString(R.string.feedbackEmailTitle), mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// The ad settings (type "baidu"): the button shows; it asks only the qq network for an ad.
		assertEquals(View.VISIBLE, s.findViewById(R.id.btnSeeAd).getVisibility());
		click(s, R.id.btnSeeAd);
		shadowOf(Looper.getMainLooper()).idle();
		// With the "baidu" setting, clicking the ad button writes no createAdChaPingQq log line.
		assertFalse(ShadowLog.getLogsForTag("UtilAd").toString().contains("createAdChaPingQq"));
	}

	// Job 3: with the ad type "qq" the ad button asks the qq network for an interstitial; with none it is hidden.
	@Test
	public void supportUsAdButtonFollowsAdSettings() {
		// AdvertiseType is static and outlives this test, so it is saved here and restored in
		// finally even when an assertion fails.
		String saved = Config2.AdvertiseType;
		try {
			ShadowLog.clear();
			Config2.AdvertiseType = "qq";
			ActivityHome home = openHome();
			click(home, R.id.btnSupportUs);
			ActivitySupportUs s = next(home, ActivitySupportUs.class);
			click(s, R.id.btnSeeAd);
			shadowOf(Looper.getMainLooper()).idle();
			// With "qq" the interstitial request runs and its listener's onNoAD is logged.
			assertTrue(ShadowLog.getLogsForTag("UtilAd").toString().contains("createAdChaPingQq AbstractInterstitialADListener.onNoAD"));

			// An empty ad type makes a support screen opened afterwards hide the button as
			// INVISIBLE.
			Config2.AdvertiseType = "";
			click(home, R.id.btnSupportUs);
			ActivitySupportUs s2 = next(home, ActivitySupportUs.class);
			assertEquals(View.INVISIBLE, s2.findViewById(R.id.btnSeeAd).getVisibility());
		} finally {
			Config2.AdvertiseType = saved;
		}
	}

	// Job 4: a push opens the message screen with its alert, the app's receiver logs it, closing goes on to Home.
	@Test
	public void pushOpensMessageThenHome() throws Exception {
		ShadowLog.clear();
		// Delivers a push on channel "public" whose JSON carries an alert and the app's action.
		// The app's receiver logs the channel and the alert.
		PushService.receivePush(app, "public", "{\"alert\":\"今晚服务器维护\",\"action\":\"com.galriro.PUSH\"}");
		shadowOf(Looper.getMainLooper()).idle();
		String got = ShadowLog.getLogsForTag("BroadcastReceiverAvos").toString();
		assertTrue(got, got.contains("on channel public") && got.contains("alert => 今晚服务器维护"));

		// The push also started the message screen from the application context. The test takes
		// that intent and builds the screen with it.
		Intent opened = shadowOf(app).getNextStartedActivity();
		ActivityController<ActivityDealPushNotificationDefault> c = Robolectric.buildActivity(ActivityDealPushNotificationDefault.class, opened).setup();
		ActivityDealPushNotificationDefault msg = c.get();
		assertEquals("今晚服务器维护", text(msg.getWindow().getDecorView(), R.id.textView1));
		click(msg, R.id.btnCancel);
		assertTrue(msg.isFinishing());
		// The next screen is started only after the message screen has gone through pause, stop
		// and destroy. It is the class held in Config2.ActivityDealPushLast, which here is
		// ActivityHome.
		c.pause().stop().destroy();
		Intent after = shadowOf(msg).getNextStartedActivity();
		assertEquals(Config2.ActivityDealPushLast.getName(), after.getComponent().getClassName());
		assertEquals(ActivityHome.class, Config2.ActivityDealPushLast);

		// A push whose data is missing is logged as such, by the app's receiver and the library's.
		Intent noData = new Intent("com.galriro.PUSH").setPackage(app.getPackageName()).putExtra("com.avos.avoscloud.Channel", "public");
		// The broadcast carries a channel but no data extra. It reaches the app's registered
		// receiver, and the library receiver is then also called directly with the same intent.
		app.sendBroadcast(noData);
		shadowOf(Looper.getMainLooper()).idle();
		new com.sollavel.liban.BroadcastReceiverAvos().onReceive(app, noData);
		String logged = ShadowLog.getLogsForTag("BroadcastReceiverAvos").toString();
		assertTrue(logged, logged.contains("NullPointerException") && logged.contains("dataAvos==null"));
	}

	// Job 5: the hidden developer entry: memory figures, the destroy/resume screens, the local terms page.
	@Test
	public void diagnosticsScreens() throws Exception {
		ActivityHome home = openHome();
		// The developer entry is reached by calling onBtnClick with the btnTest view, not through
		// click().
		home.onBtnClick(home.findViewById(R.id.btnTest));
		ActivityTest1 t = next(home, ActivityTest1.class);
		click(t, R.id.btnGetRamTotal);
		assertEquals("btnGetRamTotal finish", ShadowToast.getTextOfLatestToast());
		// (?s) lets .* span newlines. The text must contain a positive integer after
		// getTotalMemoryByPos and, on a later line, availMem=.
		assertTrue(text(t.getWindow().getDecorView(), R.id.editText1).matches("(?s)getTotalMemoryByPos +[1-9][0-9]*\n.*availMem=.*"));

		click(t, R.id.btnTryActvDestroyResume);
		ActivityTB1 b = next(t, ActivityTB1.class);
		click(b, R.id.btnSetField);
		click(b, R.id.btnShowField);
		// Setting the fields and then showing them prints mI=2 and mStr=b first.
		assertTrue(text(b.getWindow().getDecorView(), R.id.editText1).startsWith("mI=2\nmStr=b\n"));
		click(b, R.id.btnHideSelf);
		ActivityTB1A a = next(b, ActivityTB1A.class);
		click(a, R.id.btnConsumeMem);
		assertEquals("ConsumeMem finish", ShadowToast.getTextOfLatestToast());

		// The developer screen t still takes clicks after the other screens were opened from it.
		click(t, R.id.btnShowLocalHtml);
		ActivityWebPage w = next(t, ActivityWebPage.class);
		WebView web = w.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/term.html", shadowOf(web).getLastLoadedUrl());
		// The loaded URL names term.html, and this checks that the asset behind that URL actually
		// exists.
		assertNotNull(app.getAssets().open("term.html"));
	}

	// Job 6: WeChat opens the share callback screen; it closes at once.
	@Test
	public void weChatCallbackOpensAndCloses() throws Exception {
		ActivityInfo info = app.getPackageManager().getActivityInfo(
				new android.content.ComponentName(app, WXEntryActivity.class), PackageManager.GET_META_DATA);
		// An exported entry can be started by another app, which is how the callback arrives.
		assertTrue(info.exported);
		// The intent names the class by string, as an outside caller would, rather than through a
		// class reference.
		Intent fromWeChat = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
		WXEntryActivity cb = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
		// The callback screen has finished by the end of setup, with nothing shown.
		assertTrue(cb.isFinishing());
	}
}
