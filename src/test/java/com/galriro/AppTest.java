package com.galriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.geocode.GeoCoder;

import com.sollavel.liban.UtilLocalStoredConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The app as a phone runs it: ApplicationMB created from the manifest, the server replacement up on
 * loopback and the connection settings (as ActivityAdmin1 stores them) pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static, so the first test starts the one server and every later test in the JVM reuses it.
	 * Tests that change its answers reset them afterwards.
	 */
	static StubServer server;
	protected Application app;

	@Before
	public void pointAtServer() {
		if (server == null) {
			server = StubServer.start();
		}
		app = RuntimeEnvironment.getApplication();
		// The cookie store is a process-wide static; each test is a new process with no session.
		((ApplicationMB) app).getSingleCookieStore().clear();
		// Runs after the cookie clear and before each test body, so every test starts logged out
		// and pointed at the stub.
		pointAt(app, server);
	}

	static void pointAt(Context ctx, StubServer s) {
		UtilLocalStoredConfig.set_HostNameOrIp(ctx, "127.0.0.1");
		UtilLocalStoredConfig.set_HttpPort(ctx, s.httpPort());
		UtilLocalStoredConfig.set_HttpsPort(ctx, s.httpsPort());
		// The DNS setting is the stub's http port as well, so the host-name lookup is answered by
		// the stub.
		UtilLocalStoredConfig.set_DnsServerIp(ctx, "127.0.0.1");
		UtilLocalStoredConfig.set_DnsServerPort(ctx, s.httpPort());
	}

	/** The device's position, as an emulator's geo fix. */
	protected void setFix(double lat, double lng) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setAccuracy(20);
		loc.setTime(System.currentTimeMillis());
		// Set as the last known GPS location, so a screen that asks for one gets this fix.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
	}

	/** What reverse geocoding answers from now on, as the host's geocoder fills it. */
	protected static void geocodeTo(String province, String city, String district) {
		Address a = new Address(Locale.CHINA);
		a.setAdminArea(province);
		a.setLocality(city);
		a.setSubLocality(district);
		// Replaces the answer for every later reverse lookup, until the next call.
		shadowOf(GeoCoder.getAndroidGeocoder()).setFromLocation(Collections.singletonList(a));
	}

	/** Runs the main looper until cond holds, while background tasks and the server work. */
	protected static void waitFor(BooleanSupplier cond) {
		// Caps the wait at 15 s, so a condition that never holds fails the test instead of hanging
		// it.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Runs the callbacks that background tasks have posted to the main thread. Without
			// this, UI state never changes and cond stays false.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup takes the screen through create, start and resume, as a launch does.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen that from has just started, as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the intent off the shadow's queue, so each started screen is opened once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity a, int id) {
		// INVISIBLE and GONE both count as not shown.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}
}
