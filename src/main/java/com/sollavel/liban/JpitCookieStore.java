package com.sollavel.liban;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.ClientCookie;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

/**
 * A CookieStore kept in the "Cookie" SharedPreferences: the key CookieNames lists the names, and
 * "cookie_" + name holds each cookie. Every call reads and writes the preferences, so all
 * instances share one state, and clear() on any instance (e.g. at logout) also empties what the
 * application's shared store sends.
 */
public class JpitCookieStore implements CookieStore {
	static final String LogTag = JpitCookieStore.class.getSimpleName();

	/**
	 * One lock for all instances, since requests run on several threads.
	 */
	static final Object mLock = new Object();

	SharedPreferences mPrefs;

	public JpitCookieStore(Context ctx) {
		mPrefs = ctx.getSharedPreferences(Const2.SharedPreferenceName_Cookie, Context.MODE_PRIVATE);
	}

	/**
	 * A cookie replaces the one with the same name; an expired cookie removes it.
	 */
	@Override
	public void addCookie(Cookie cookie) {
		// Load, change and save run under one lock. Without it, two threads could each load, each
		// add a cookie, and the later save would drop the other's cookie.
		synchronized (mLock) {
			Map<String, Cookie> cookies = load();
			if (cookie.isExpired(new Date())) {
				cookies.remove(cookie.getName());
			} else {
				cookies.put(cookie.getName(), cookie);
			}
			save(cookies);
		}
	}

	@Override
	public List<Cookie> getCookies() {
		synchronized (mLock) {
			// Returns a new list, so a caller's changes never reach the stored cookies.
			return new ArrayList<Cookie>(load().values());
		}
	}

	@Override
	public boolean clearExpired(Date date) {
		synchronized (mLock) {
			Map<String, Cookie> cookies = load();
			boolean removed = false;
			// Iterates a copy of the keys, because removing from the map while walking its key set
			// throws ConcurrentModificationException.
			for (String name : new ArrayList<String>(cookies.keySet())) {
				if (cookies.get(name).isExpired(date)) {
					cookies.remove(name);
					removed = true;
				}
			}
			// Commits only when something was removed.
			if (removed)
				save(cookies);
			return removed;
		}
	}

	@Override
	public void clear() {
		synchronized (mLock) {
			// Empties the whole preference file, names list included. load then sees no names and
			// returns no cookies.
			mPrefs.edit().clear().commit();
		}
	}

	Map<String, Cookie> load() {
		Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();
		String names = mPrefs.getString(Const2.PreferenceKey_CookieNames, "");
		// Splitting "" would give one empty name and a lookup of the bare prefix, so an empty list
		// returns early.
		if (names.length() == 0)
			return cookies;
		for (String name : names.split(",")) {
			String str = mPrefs.getString(Const2.PreferenceKey_CookieNamePrefix + name, null);
			// A listed name with no stored entry, e.g. one whose encode failed, is skipped.
			if (str == null)
				continue;
			try {
				cookies.put(name, decode(new JSONObject(str)));
			} catch (JSONException e) {
				// A broken entry is skipped rather than thrown, so the other cookies still load.
				Log.w(LogTag, "load skips cookie " + name + ": " + e);
			}
		}
		return cookies;
	}

	void save(Map<String, Cookie> cookies) {
		SharedPreferences.Editor editor = mPrefs.edit();
		// Rewrites the file from the map, so names no longer in the map lose their entries.
		editor.clear();
		for (Cookie cookie : cookies.values()) {
			try {
				editor.putString(Const2.PreferenceKey_CookieNamePrefix + cookie.getName(), encode(cookie).toString());
			} catch (JSONException e) {
				Log.w(LogTag, "save skips cookie " + cookie.getName() + ": " + e);
			}
		}
		// Lists every name in the map, including one whose encode failed; load then skips that
		// name as missing.
		editor.putString(Const2.PreferenceKey_CookieNames, TextUtils.join(",", cookies.keySet()));
		editor.commit();
	}

	static JSONObject encode(Cookie cookie) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("name", cookie.getName());
		jo.put("value", cookie.getValue());
		jo.put("domain", cookie.getDomain());
		jo.put("path", cookie.getPath());
		// Only a cookie with an expiry gets one, stored as epoch milliseconds. decode leaves a
		// cookie without it with no expiry date.
		if (cookie.getExpiryDate() != null)
			jo.put("expiry", cookie.getExpiryDate().getTime());
		jo.put("version", cookie.getVersion());
		jo.put("secure", cookie.isSecure());
		jo.put("comment", cookie.getComment());
		// A Domain attribute makes the cookie match subdomains too, so it is kept.
		jo.put("domainAttr", cookie instanceof ClientCookie
				&& ((ClientCookie) cookie).containsAttribute(ClientCookie.DOMAIN_ATTR));
		return jo;
	}

	static Cookie decode(JSONObject jo) throws JSONException {
		// Only "name" is required: getString throws JSONException if it is absent. Every other
		// field falls back to a default.
		BasicClientCookie cookie = new BasicClientCookie(jo.getString("name"), jo.optString("value", null));
		cookie.setDomain(jo.optString("domain", null));
		cookie.setPath(jo.optString("path", null));
		if (jo.has("expiry"))
			cookie.setExpiryDate(new Date(jo.getLong("expiry")));
		cookie.setVersion(jo.optInt("version", 0));
		cookie.setSecure(jo.optBoolean("secure", false));
		cookie.setComment(jo.optString("comment", null));
		// The Domain attribute is restored with the stored domain, so the cookie keeps matching
		// subdomains after a reload.
		if (jo.optBoolean("domainAttr", false))
			cookie.setAttribute(ClientCookie.DOMAIN_ATTR, cookie.getDomain());
		return cookie;
	}
}
