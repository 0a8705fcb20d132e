// Stand-in for the app's own backend (not in the repo): an in-memory HTTP/HTTPS server on loopback speaking the protocol the client code speaks.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Every path is served on both ports; the client sends login, logout and reg to the https one.
 * Answers are always HTTP 200 with a JSON object; failures are success:false with ErrCode/ErrMsg.
 */
public class StubServer {
	static final String LogTag = StubServer.class.getSimpleName();

	public static final String DefaultKeyStorePath = "stubs/stubserver/server.jks";
	static final String KeyStorePassword = "changeit";

	static final int ErrSystem = 100000;
	static final int ErrCommon = 300000;
	static final int ErrNotLogin = 300100;

	static final String[] TaskStrFields = {"Province", "City", "District", "Title", "Types", "KeywordStr", "TimeType", "PriceDesc", "RelateWay", "Shuoming", "DetailUrl"};
	static final String[] TaskLongFields = {"PriceType", "ExpireTime"};
	static final String[] WorkerStrFields = {"Province", "City", "District", "NickName", "Types", "KeywordStr", "RelateWay", "Shuoming", "DetailUrl"};
	static final String[] UserEditFields = {"NickName", "Mobile", "Email", "RelateWay", "RealName", "IdCard", "Province", "City"};

	HttpServer httpServer;
	HttpsServer httpsServer;
	ExecutorService executor;

	int latestVersionCode = 0;
	int gridRatio = 0;
	final Map<String, String> configs = new LinkedHashMap<String, String>();

	final List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
	final Map<Long, String> userPwds = new HashMap<Long, String>();
	final Map<String, Long> sessions = new HashMap<String, Long>();
	final List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> workers = new ArrayList<Map<String, Object>>();
	long nextUserId = 10001;
	// Record ids start above the int range, so the client's JSON parser gives it a Long.
	long nextRecordId = 3000000001L;
	final SecureRandom random = new SecureRandom();

	public static StubServer start() {
		return start(DefaultKeyStorePath);
	}

	public static StubServer start(String keyStorePath) {
		StubServer s = new StubServer();
		try {
			InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
			s.executor = Executors.newCachedThreadPool();
			HttpHandler handler = s::handle;

			s.httpServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
			s.httpServer.createContext("/", handler);
			s.httpServer.setExecutor(s.executor);

			KeyStore ks = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(keyStorePath)) {
				ks.load(in, KeyStorePassword.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, KeyStorePassword.toCharArray());
			// The JVM's first TLS provider (Conscrypt once a Robolectric test has put it first).
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			// Makes the provider set up its TLS tables now, from the providers as they are now:
			// the JDK's own cannot set them up any more once Conscrypt is put ahead of it.
			ssl.createSSLEngine();
			s.httpsServer = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
			s.httpsServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
			s.httpsServer.createContext("/", handler);
			s.httpsServer.setExecutor(s.executor);

			s.httpServer.start();
			s.httpsServer.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return s;
	}

	public int httpPort() {
		return httpServer.getAddress().getPort();
	}

	public int httpsPort() {
		return httpsServer.getAddress().getPort();
	}

	public void stop() {
		httpServer.stop(0);
		httpsServer.stop(0);
		executor.shutdownNow();
	}

	/** IsAndroidAppLatest answers IsLatest = (VersionCode >= this). */
	public synchronized void setLatestVersionCode(int versionCode) {
		latestVersionCode = versionCode;
	}

	/** The server's own grid ratio for queryInGrid; 0 answers with the ratio the request sent. */
	public synchronized void setGridRatio(int ratio) {
		gridRatio = ratio;
	}

	/** An entry of /config/getForAndroid.json; a null value removes the key. */
	public synchronized void setConfig(String key, String val) {
		if (val == null) configs.remove(key);
		else configs.put(key, val);
	}

	public static void main(String[] args) throws Exception {
		StubServer s = args.length > 0 ? start(args[0]) : start();
		System.out.println("StubServer on 127.0.0.1: httpPort=" + s.httpPort() + " httpsPort=" + s.httpsPort());
	}

	//////////////////////////////////////////////////////////////////////
	// transport

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = new HashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
			parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		}
		String sid = getSid(ex);
		String json;
		synchronized (this) {
			Map<String, Object> ret;
			try {
				ret = route(ex, path, p, sid);
			} catch (IllegalArgumentException e) {
				ret = err(ErrCommon, "参数错误: " + e.getMessage());
			} catch (RuntimeException e) {
				ret = err(ErrSystem, "服务器错误: " + e);
			}
			// Written while holding the lock: the reply holds the stored records themselves.
			json = Json.write(ret);
		}
		System.out.println(LogTag + " " + ex.getRequestMethod() + " " + path + " -> " + (json.length() > 300 ? json.substring(0, 300) + "..." : json));

		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		String acceptEnc = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (acceptEnc != null && acceptEnc.toLowerCase().contains("gzip")) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
				gz.write(body);
			}
			body = bos.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	static void parseForm(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			if (!k.isEmpty() && !p.containsKey(k)) p.put(k, v);
		}
	}

	static String getSid(HttpExchange ex) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers == null) return null;
		for (String h : headers) {
			for (String c : h.split(";")) {
				c = c.trim();
				if (c.startsWith("sid=") && c.length() > 4) return c.substring(4);
			}
		}
		return null;
	}

	static Map<String, Object> ok() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("success", true);
		return m;
	}

	static Map<String, Object> err(int code, String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("success", false);
		m.put("ErrCode", code);
		m.put("ErrMsg", msg);
		return m;
	}

	static String str(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	static long getLong(Map<String, String> p, String k) {
		String v = p.get(k);
		if (v == null) throw new IllegalArgumentException("缺少 " + k);
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return (long) Double.parseDouble(v.trim());
		}
	}

	static double getDouble(Map<String, String> p, String k) {
		String v = p.get(k);
		if (v == null) throw new IllegalArgumentException("缺少 " + k);
		return Double.parseDouble(v.trim());
	}

	static boolean isTrue(Map<String, String> p, String k) {
		String v = p.get(k);
		return "1".equals(v) || "true".equalsIgnoreCase(v);
	}

	static long nowMicro() {
		return System.currentTimeMillis() * 1000L;
	}

	//////////////////////////////////////////////////////////////////////
	// endpoints

	Map<String, Object> route(HttpExchange ex, String path, Map<String, String> p, String sid) {
		Map<String, Object> user = sid == null ? null : findUser(sessions.get(sid));
		switch (path) {
			case "/dns/getsimple.json":
			case "/dns/get.json":
				return dnsGet(p);
			case "/misc/IsAndroidAppLatest.json": {
				Map<String, Object> m = ok();
				m.put("IsLatest", getLong(p, "VersionCode") >= latestVersionCode);
				return m;
			}
			case "/config/getForAndroid.json": {
				List<Object> dt = new ArrayList<Object>();
				for (Map.Entry<String, String> e : configs.entrySet()) {
					Map<String, Object> kv = new LinkedHashMap<String, Object>();
					kv.put("Key", e.getKey());
					kv.put("Val", e.getValue());
					dt.add(kv);
				}
				Map<String, Object> m = ok();
				m.put("dt", dt);
				return m;
			}
			case "/user/login.json":
				return userLogin(ex, p);
			case "/user/logout.json":
				if (sid != null) sessions.remove(sid);
				ex.getResponseHeaders().add("Set-Cookie", "sid=; Path=/; Expires=Thu, 01-Jan-1970 00:00:00 GMT; Max-Age=0");
				return ok();
			case "/user/reg.json":
				return userReg(ex, p);
			case "/user/update.json":
				return userUpdate(p, user);
			case "/user/getuser.json":
				return userGet(p, user);
			case "/task/insert.json":
				return recordInsert(p, user, true);
			case "/task/update.json":
				return recordUpdate(p, user, true);
			case "/task/delete.json":
				return recordDelete(p, user);
			case "/task/setAvailableState.json":
				return recordSetAvailable(p, user, true);
			case "/task/queryInGrid.json":
				return queryInGrid(p, true);
			case "/task/getByUser.json":
				return recordsGetByUser(p, user, true);
			case "/worker/insert.json":
				return recordInsert(p, user, false);
			case "/worker/update.json":
				return recordUpdate(p, user, false);
			case "/worker/setAvailableState.json":
				return recordSetAvailable(p, user, false);
			case "/worker/queryInGrid.json":
				return queryInGrid(p, false);
			case "/worker/getByUser.json":
				return recordsGetByUser(p, user, false);
			default:
				return err(ErrSystem, "没有这个接口: " + path);
		}
	}

	static Map<String, Object> dnsGet(Map<String, String> p) {
		String domain = str(p, "domain");
		try {
			for (InetAddress a : InetAddress.getAllByName(domain)) {
				if (a instanceof Inet4Address) {
					Map<String, Object> m = ok();
					m.put("ip", a.getHostAddress());
					return m;
				}
			}
		} catch (IOException e) {
			// answered below
		}
		return err(ErrCommon, "无法解析域名: " + domain);
	}

	//////////////////////////////////////////////////////////////////////
	// users and sessions

	Map<String, Object> findUser(Long userId) {
		if (userId == null) return null;
		for (Map<String, Object> u : users) {
			if (userId.equals(u.get("UserId"))) return u;
		}
		return null;
	}

	static long userIdOf(Map<String, Object> user) {
		return user == null ? 0L : (Long) user.get("UserId");
	}

	Map<String, Object> loginAs(HttpExchange ex, Map<String, Object> user) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sid = new StringBuilder();
		for (byte x : b) sid.append(String.format("%02x", x));
		sessions.put(sid.toString(), (Long) user.get("UserId"));
		// Path=/ and no Secure: the session is made over https and used by the plain-http calls.
		ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
		Map<String, Object> m = ok();
		m.put("user", user);
		return m;
	}

	Map<String, Object> userLogin(HttpExchange ex, Map<String, String> p) {
		String idLike = str(p, "UserIdLike").trim();
		for (Map<String, Object> u : users) {
			boolean match = !idLike.isEmpty() && (idLike.equals(String.valueOf(u.get("UserId")))
					|| idLike.equals(u.get("Mobile")) || idLike.equals(u.get("Email")));
			if (match && str(p, "Pwd").equals(userPwds.get((Long) u.get("UserId")))) {
				return loginAs(ex, u);
			}
		}
		return err(ErrCommon, "用户名或密码错误");
	}

	Map<String, Object> userReg(HttpExchange ex, Map<String, String> p) {
		if (!str(p, "Pwd").equals(str(p, "Pwd2"))) return err(ErrCommon, "两次输入的密码不一致");
		if (str(p, "NickName").isEmpty() || str(p, "Mobile").isEmpty()) return err(ErrCommon, "请输入称呼和手机");
		for (Map<String, Object> u : users) {
			if (str(p, "Mobile").equals(u.get("Mobile"))) return err(ErrCommon, "这个手机号已经注册");
		}
		long now = nowMicro();
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("MgIdLong", nextRecordId++);
		u.put("IsDeleted", 0);
		u.put("CrtAt", now);
		u.put("UpdAt", now);
		u.put("UserId", nextUserId++);
		u.put("RegSrc", str(p, "VersionTypeToCheck"));
		for (String k : UserEditFields) u.put(k, str(p, k));
		u.put("EmailVerified", 0);
		u.put("MobileVerified", 0);
		u.put("IsDisabled", 0);
		u.put("DeviceId", str(p, "DeviceId"));
		users.add(u);
		userPwds.put((Long) u.get("UserId"), str(p, "Pwd"));
		return loginAs(ex, u);
	}

	Map<String, Object> userUpdate(Map<String, String> p, Map<String, Object> user) {
		if (user == null) return err(ErrNotLogin, "尚未登录");
		// Only the editable fields; the client also posts back every key it got from getuser.
		for (String k : UserEditFields) {
			if (p.containsKey(k)) user.put(k, p.get(k));
		}
		user.put("UpdAt", nowMicro());
		Map<String, Object> m = ok();
		m.put("user", user);
		return m;
	}

	Map<String, Object> userGet(Map<String, String> p, Map<String, Object> user) {
		long userId = getLong(p, "UserId");
		Map<String, Object> m;
		if (userId == 0) {
			if (user == null) return err(ErrNotLogin, "尚未登录");
			m = ok();
			m.put("user", user);
		} else {
			m = ok();
			Map<String, Object> u = findUser(userId);
			if (u != null) m.put("user", u);
		}
		return m;
	}

	//////////////////////////////////////////////////////////////////////
	// tasks and workers

	/** A record with a UserId belongs to that user's session, one without to the device that made it. */
	static boolean owns(Map<String, Object> rec, Map<String, Object> user, Map<String, String> p) {
		long recUserId = (Long) rec.get("UserId");
		if (recUserId != 0) return recUserId == userIdOf(user);
		return str(p, "DeviceId").equals(rec.get("DeviceId"));
	}

	Map<String, Object> findOwned(Map<String, String> p, Map<String, Object> user, boolean isTask) {
		long id = getLong(p, "MgIdLong");
		for (Map<String, Object> rec : isTask ? tasks : workers) {
			if (id == (Long) rec.get("MgIdLong") && (Integer) rec.get("IsDeleted") == 0) {
				return owns(rec, user, p) ? rec : null;
			}
		}
		return null;
	}

	static void applyFields(Map<String, Object> rec, Map<String, String> p, boolean isTask) {
		for (String k : isTask ? TaskStrFields : WorkerStrFields) {
			if (p.containsKey(k)) rec.put(k, p.get(k));
		}
		if (isTask) {
			for (String k : TaskLongFields) {
				if (p.containsKey(k)) rec.put(k, getLong(p, k));
			}
		}
		if (p.containsKey("Latitude")) rec.put("Latitude", getDouble(p, "Latitude"));
		if (p.containsKey("Longitude")) rec.put("Longitude", getDouble(p, "Longitude"));
	}

	static Map<String, Object> recordReply(Map<String, Object> rec, boolean isTask) {
		Map<String, Object> m = ok();
		m.put(isTask ? "task" : "worker", rec);
		return m;
	}

	Map<String, Object> recordInsert(Map<String, String> p, Map<String, Object> user, boolean isTask) {
		long now = nowMicro();
		Map<String, Object> rec = new LinkedHashMap<String, Object>();
		rec.put("MgIdLong", nextRecordId++);
		rec.put("IsDeleted", p.containsKey("IsDeleted") ? (int) getLong(p, "IsDeleted") : 0);
		rec.put("CrtAt", now);
		rec.put("UpdAt", now);
		rec.put("DeviceId", str(p, "DeviceId"));
		rec.put("UserId", userIdOf(user));
		rec.put("IsAvailable", p.containsKey("IsAvailable") ? (int) getLong(p, "IsAvailable") : 1);
		for (String k : isTask ? TaskStrFields : WorkerStrFields) rec.put(k, "");
		if (isTask) {
			for (String k : TaskLongFields) rec.put(k, 0L);
		}
		rec.put("Latitude", getDouble(p, "Latitude"));
		rec.put("Longitude", getDouble(p, "Longitude"));
		applyFields(rec, p, isTask);
		(isTask ? tasks : workers).add(rec);
		return recordReply(rec, isTask);
	}

	Map<String, Object> recordUpdate(Map<String, String> p, Map<String, Object> user, boolean isTask) {
		Map<String, Object> rec = findOwned(p, user, isTask);
		if (rec == null) return err(ErrCommon, "没有找到可修改的记录");
		applyFields(rec, p, isTask);
		rec.put("UpdAt", nowMicro());
		return recordReply(rec, isTask);
	}

	Map<String, Object> recordDelete(Map<String, String> p, Map<String, Object> user) {
		Map<String, Object> rec = findOwned(p, user, true);
		if (rec == null) return err(ErrCommon, "没有找到可删除的记录");
		rec.put("IsDeleted", 1);
		rec.put("UpdAt", nowMicro());
		return ok();
	}

	Map<String, Object> recordSetAvailable(Map<String, String> p, Map<String, Object> user, boolean isTask) {
		Map<String, Object> rec = findOwned(p, user, isTask);
		if (rec == null) return err(ErrCommon, "没有找到可修改的记录");
		rec.put("IsAvailable", getLong(p, "IsAvailable") == 0 ? 0 : 1);
		rec.put("UpdAt", nowMicro());
		return ok();
	}

	/** Newest first, deleted ones left out; tasks page with Skip/Limit, workers answer the newest one. */
	Map<String, Object> recordsGetByUser(Map<String, String> p, Map<String, Object> user, boolean isTask) {
		if (user == null && p.containsKey("UserId") && getLong(p, "UserId") != 0) return err(ErrNotLogin, "尚未登录");
		List<Map<String, Object>> owned = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> all = isTask ? tasks : workers;
		for (int i = all.size() - 1; i >= 0; i--) {
			Map<String, Object> rec = all.get(i);
			if ((Integer) rec.get("IsDeleted") == 0 && owns(rec, user, p)) owned.add(rec);
		}
		Map<String, Object> m = ok();
		if (isTask) {
			m.put("tasks", page(owned, p));
		} else if (!owned.isEmpty()) {
			m.put("worker", owned.get(0));
		}
		return m;
	}

	static List<Map<String, Object>> page(List<Map<String, Object>> list, Map<String, String> p) {
		int skip = p.containsKey("Skip") ? (int) getLong(p, "Skip") : 0;
		int limit = p.containsKey("Limit") ? (int) getLong(p, "Limit") : list.size();
		int from = Math.min(Math.max(skip, 0), list.size());
		int to = Math.min(from + Math.max(limit, 0), list.size());
		return new ArrayList<Map<String, Object>>(list.subList(from, to));
	}

	/** The client's UtilStruct2.LineBound.GetGridLineBound(x, boxRatio, false), step for step: {down, up}. */
	static double[] gridLineBound(double x, int boxRatio) {
		double unitDelta = 1.0 / boxRatio;
		double x1 = x * boxRatio;
		long l1 = Math.round(x1);
		double x2 = (l1 * 1.0 / boxRatio);
		if (x2 < x) {
			return new double[]{x2, x2 + unitDelta};
		} else if (x2 > x) {
			return new double[]{x2 - unitDelta, x2};
		} else {
			return new double[]{x2, x2 + unitDelta};
		}
	}

	Map<String, Object> queryInGrid(Map<String, String> p, boolean isTask) {
		int ratio = gridRatio > 0 ? gridRatio : (int) getLong(p, "GridRatio");
		if (ratio <= 0) throw new IllegalArgumentException("GridRatio=" + ratio);
		double[] lng = gridLineBound(getDouble(p, "Longitude"), ratio);
		double[] lat = gridLineBound(getDouble(p, "Latitude"), ratio);

		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> all = isTask ? tasks : workers;
		for (int i = all.size() - 1; i >= 0; i--) {
			Map<String, Object> rec = all.get(i);
			if ((Integer) rec.get("IsDeleted") != 0) continue;
			// An item belongs to the cell the client computes for its own location.
			if (gridLineBound((Double) rec.get("Longitude"), ratio)[0] != lng[0]) continue;
			if (gridLineBound((Double) rec.get("Latitude"), ratio)[0] != lat[0]) continue;
			if (isTrue(p, "NeedAvailable") && (Integer) rec.get("IsAvailable") != 1) continue;
			if (p.containsKey("TypesStr") && !p.get("TypesStr").equals(rec.get("Types"))) continue;
			if (!((String) rec.get("KeywordStr")).contains(str(p, "KeywordStr"))) continue;
			if (isTask) {
				if (!((String) rec.get("Title")).contains(str(p, "Title"))) continue;
				if (p.containsKey("TimeTypesStr") && !p.get("TimeTypesStr").equals(rec.get("TimeType"))) continue;
				long priceType = (Long) rec.get("PriceType");
				if (p.containsKey("PricetypeStartInclude") && priceType < getLong(p, "PricetypeStartInclude")) continue;
				if (p.containsKey("PricetypeEndInclude") && priceType > getLong(p, "PricetypeEndInclude")) continue;
				long expireTime = (Long) rec.get("ExpireTime");
				if (p.containsKey("ExpireTimeMinInclude") && expireTime < getLong(p, "ExpireTimeMinInclude")) continue;
				if (p.containsKey("ExpireTimeMaxExclude") && expireTime >= getLong(p, "ExpireTimeMaxExclude")) continue;
			} else {
				if (!((String) rec.get("NickName")).contains(str(p, "NickName"))) continue;
			}
			found.add(rec);
		}

		Map<String, Object> m = ok();
		m.put("GridRatio", ratio);
		List<Object> bounds = new ArrayList<Object>();
		bounds.add(lng[0]);
		bounds.add(lat[0]);
		bounds.add(lng[1]);
		bounds.add(lat[1]);
		m.put("bounds", bounds);
		m.put(isTask ? "tasks" : "workers", page(found, p));
		return m;
	}
}
