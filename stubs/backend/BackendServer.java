/*
 * Stand-in for the learning site's backend (the "study-manager" server the app posts to), which
 * can't be had. A small HTTP server on the JDK's com.sun.net.httpserver: seed data from
 * stubs/backend/data (JSON), pages, pictures, media and the APK from stubs/backend/www, state
 * (users, codes sent, collections, reading settings, feedback, uploaded avatars, issued Phoenix
 * tokens) in memory. Every answer is computed from that data and the request. SMS codes are not
 * sent: they go to System.out and lastCode(mobile).
 * Start by hand (README): mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

	private static final String ROOT = "/study-manager/";
	private static final long CODE_LIFETIME = 10 * 60 * 1000;
	private static final String[] URL_FIELDS = { "headImg", "cover", "audioUrl", "textPicture", "videoUrl", "videoPicture" };

	/** An action answers a JsonElement (JSON), a String (an HTML page) or a URI (a 302 redirect). */
	interface Action {
		Object run(Req r) throws IOException;
	}

	static class Req {
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		String base, method;

		String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v.trim();
		}
	}

	/** Book texts or videos: an ordered list, the id field and form field, and the words of the answers. */
	static class Catalog {
		final JsonArray list;
		final String idKey, param, noun, unit;

		Catalog(JsonArray list, String idKey, String param, String noun, String unit) {
			this.list = list; this.idKey = idKey; this.param = param; this.noun = noun; this.unit = unit;
		}
	}

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();
	private final File dir;
	private final HttpServer server;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final JsonArray areas;
	private final JsonObject schools, version;
	private final Map<String, JsonObject> users = new HashMap<String, JsonObject>();
	private final Map<String, String[]> codes = new HashMap<String, String[]>(); // mobile -> {code, codeTime}
	private final Set<String> verified = new HashSet<String>(); // mobiles whose password may be reset
	private final Map<String, Set<String>> collections = new HashMap<String, Set<String>>(); // userId -> "idKey:id"
	private final Map<String, Integer> plays = new HashMap<String, Integer>();
	private final Map<String, JsonObject> readInfo = new HashMap<String, JsonObject>();
	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Set<String> usedCodes = new HashSet<String>(); // WeChat codes already exchanged
	private final Map<String, String> tokens = new HashMap<String, String>(); // Phoenix token -> userId
	private int nextUserId = 1;

	private BackendServer(int port) throws IOException {
		dir = new File(System.getProperty("backend.dir", "stubs/backend"));
		areas = read("area.json").getAsJsonArray();
		schools = read("schools.json").getAsJsonObject();
		version = read("version.json").getAsJsonObject();
		for (JsonElement e : read("users.json").getAsJsonArray()) {
			JsonObject u = e.getAsJsonObject();
			users.put(u.get("userId").getAsString(), u);
			nextUserId = Math.max(nextUserId, u.get("userId").getAsInt() + 1);
		}
		final Catalog texts = new Catalog(read("bookTexts.json").getAsJsonArray(), "id", "bookTextId", "文章", "篇");
		final Catalog videos = new Catalog(read("videos.json").getAsJsonArray(), "videoId", "videoId", "视频", "个视频");

		actions.put("personalCenter/getArea", r -> areas.deepCopy());
		actions.put("version/updateVersion", this::updateVersion);
		actions.put("login/getValidateCode", r -> sendCode(r, false));
		actions.put("login/getPwdCode", r -> sendCode(r, true));
		actions.put("login/register", this::register);
		actions.put("login/validCode", this::validCode);
		actions.put("login/updatePwd", this::updatePwd);
		actions.put("login/login", this::login);
		actions.put("login/logout", this::logout);
		actions.put("login/updateUser", this::updateUser);
		actions.put("login/threeQQWX", this::threeQQWX);
		actions.put("login/getUserInfo", this::getUserInfo);
		actions.put("personalCenter/updateReadInfo", this::updateReadInfo);
		actions.put("personalCenter/getReadInfo", this::getReadInfo);
		actions.put("personalCenter/getSchool", this::getSchool);
		actions.put("personalCenter/feedback", this::feedback);
		actions.put("personalCenter/uploadHeadImg", this::uploadHeadImg);
		actions.put("listenWatch/getBookTextById", r -> neighbour(r, texts, "current"));
		actions.put("listenWatch/getPrevAndNextBookText", r -> neighbour(r, texts, r.get("flag")));
		actions.put("listenWatch/bookTextCollection", r -> collect(r, texts));
		actions.put("secondClass/findVideoPlayer", r -> neighbour(r, videos, "current"));
		actions.put("secondClass/getPrevAndNextVideo", r -> neighbour(r, videos, r.get("flag")));
		actions.put("secondClass/videoCollection", r -> collect(r, videos));
		actions.put("personalCenter/getCollection", r -> getCollection(r, texts, videos));
		actions.put("fenghuang/login", this::phoenixLogin);
		actions.put("fenghuang/callback", r -> page("凤凰账号登录", tokens.containsKey(r.get("token"))
				? "登录成功" : "登录失败"));

		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public static BackendServer start(int port) throws IOException {
		BackendServer s = new BackendServer(port);
		s.server.start();
		System.out.println("[backend] stand-in server on http://127.0.0.1:" + s.port() + "/");
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The SMS code last sent to this number, or null. */
	public synchronized String lastCode(String mobile) {
		String[] c = codes.get(mobile);
		return c == null ? null : c[0];
	}

	/** Changes the version that version/updateVersion answers. */
	public synchronized void setVersion(String v) {
		version.addProperty("version", v);
	}

	/** The feedback received so far (userId, content, qq). */
	public synchronized List<Map<String, String>> feedback() {
		return new ArrayList<Map<String, String>>(feedback);
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	}

	// ---------------------------------------------------------------- actions

	private Object updateVersion(Req r) {
		if (!version.get("appType").getAsString().equals(r.get("appType"))) {
			return fail("不支持的客户端类型");
		}
		JsonObject o = ok("获取成功");
		o.add("version", version.get("version"));
		o.add("remark", version.get("remark"));
		o.addProperty("url", r.base + version.get("url").getAsString());
		return o;
	}

	private Object sendCode(Req r, boolean forPassword) {
		String mobile = r.get("mobile");
		if (!mobile.matches("1\\d{10}")) {
			return fail("手机号不正确");
		}
		boolean known = userByPhone(mobile) != null;
		if (forPassword && !known) {
			return fail("该手机号未注册");
		}
		if (!forPassword && known) {
			return fail("该手机号已注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		String codeTime = String.valueOf(System.currentTimeMillis());
		codes.put(mobile, new String[] { code, codeTime });
		System.out.println("[backend] SMS to " + mobile + ": 验证码 " + code);
		JsonObject o = ok("验证码已发送");
		o.addProperty("codeTime", codeTime);
		return o;
	}

	/** Null when the code and codeTime match the last code sent to the number and it is fresh. */
	private String checkCode(Req r, String mobile) {
		String[] c = codes.get(mobile);
		if (c == null) {
			return "请先获取验证码";
		}
		if (!c[1].equals(r.get("codeTime")) || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_LIFETIME) {
			return "验证码已过期，请重新获取";
		}
		return c[0].equals(r.get("code")) ? null : "验证码错误";
	}

	private Object register(Req r) {
		String mobile = r.get("mobile");
		if (!mobile.matches("1\\d{10}")) {
			return fail("手机号不正确");
		}
		if (userByPhone(mobile) != null) {
			return fail("该手机号已注册");
		}
		if (r.get("password").isEmpty()) {
			return fail("密码不能为空");
		}
		String error = checkCode(r, mobile);
		if (error != null) {
			return fail(error);
		}
		codes.remove(mobile);
		JsonObject u = newUser("");
		u.addProperty("phone", mobile);
		u.addProperty("password", r.get("password"));
		return ok("注册成功", pub(u, r));
	}

	private Object validCode(Req r) {
		String mobile = r.get("mobile");
		if (userByPhone(mobile) == null) {
			return fail("该手机号未注册");
		}
		String error = checkCode(r, mobile);
		if (error != null) {
			return fail(error);
		}
		codes.remove(mobile);
		verified.add(mobile);
		return ok("验证成功");
	}

	private Object updatePwd(Req r) {
		String mobile = r.get("mobile");
		JsonObject u = userByPhone(mobile);
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (r.get("password").isEmpty()) {
			return fail("密码不能为空");
		}
		if (!verified.remove(mobile)) {
			return fail("请先验证手机号");
		}
		u.addProperty("password", r.get("password"));
		return ok("密码修改成功");
	}

	private Object login(Req r) {
		JsonObject u = userByPhone(r.get("mobile"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (!u.get("password").getAsString().equals(r.get("password"))) {
			return fail("密码错误");
		}
		return ok("登录成功", pub(u, r));
	}

	private Object logout(Req r) {
		tokens.values().remove(r.get("userId"));
		return ok("退出成功");
	}

	private Object updateUser(Req r) {
		JsonObject u = users.get(r.get("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!r.p.containsKey("nickName") && !r.p.containsKey("gener")) {
			return fail("缺少要修改的内容");
		}
		if (r.p.containsKey("nickName") && r.get("nickName").isEmpty()) {
			return fail("昵称不能为空");
		}
		if (r.p.containsKey("gener") && !r.get("gener").matches("[01]")) {
			return fail("性别不正确");
		}
		for (String key : new String[] { "nickName", "gener" }) {
			if (r.p.containsKey(key)) {
				u.addProperty(key, r.get(key));
			}
		}
		return ok("修改成功", pub(u, r));
	}

	/**
	 * QQ (loginSource 3) signs in with its openId, WeChat (2) with a code; a new account is made at
	 * the first sign-in. WeChat's code exchange can't be had: each code is good once and stands for
	 * the one WeChat account of this machine, as the WeChat stand-in plays one installed WeChat.
	 */
	private Object threeQQWX(Req r) {
		String source = r.get("loginSource");
		if (!source.equals("2") && !source.equals("3")) {
			return fail("不支持的登录方式");
		}
		String key = r.get("openId");
		if (key.isEmpty() && !r.get("code").isEmpty() && usedCodes.add(r.get("code"))) {
			key = "wechat-local-openid";
		}
		if (key.isEmpty()) {
			return fail("授权失败");
		}
		String account = source + ":" + key;
		for (JsonObject u : users.values()) {
			if (u.has("account") && u.get("account").getAsString().equals(account)) {
				return ok("登录成功", pub(u, r));
			}
		}
		JsonObject u = newUser(source.equals("3") ? "QQ用户" : "微信用户");
		u.addProperty("account", account);
		return ok("登录成功", pub(u, r));
	}

	private Object getUserInfo(Req r) {
		JsonObject u = users.get(tokens.get(r.get("token")));
		return u == null ? fail("登录已失效，请重新登录") : ok("获取成功", pub(u, r));
	}

	/** GET: the sign-in form; POST phone and password: a redirect to the callback with a new token. */
	private Object phoenixLogin(Req r) {
		String notice = "";
		if (r.method.equals("POST")) {
			JsonObject u = userByPhone(r.get("phone"));
			if (u != null && u.get("password").getAsString().equals(r.get("password"))) {
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, u.get("userId").getAsString());
				return URI.create(r.base + "fenghuang/callback?token=" + token);
			}
			notice = "<p>手机号或密码错误</p>";
		}
		return page("凤凰账号登录", notice + "<form method=\"post\" action=\"login\">"
				+ "<input name=\"phone\" placeholder=\"手机号\"> <input name=\"password\" type=\"password\" placeholder=\"密码\">"
				+ " <button type=\"submit\">登录</button></form>");
	}

	private Object updateReadInfo(Req r) {
		String userId = r.get("userId");
		if (!users.containsKey(userId)) {
			return fail("用户不存在");
		}
		JsonObject config = readInfo.computeIfAbsent(userId, k -> new JsonObject());
		boolean changed = false;
		if (r.p.containsKey("areaId")) {
			JsonObject[] place = findPlace(r.get("shengId"), r.get("shiId"), r.get("areaId"));
			if (place == null) {
				return fail("地区不存在");
			}
			config.add("shengId", place[0].get("id"));
			config.add("shengName", place[0].get("shengName"));
			config.add("shiId", place[1].get("shiID"));
			config.add("shiName", place[1].get("shiName"));
			config.add("areaId", place[2].get("areaID"));
			config.add("areaName", place[2].get("areaName"));
			changed = true;
		}
		for (String key : new String[] { "gradeName", "termName", "schoolName" }) {
			if (!r.get(key).isEmpty()) {
				config.addProperty(key, r.get(key));
				changed = true;
			}
		}
		return changed ? ok("修改成功", config.deepCopy()) : fail("缺少要修改的内容");
	}

	private Object getReadInfo(Req r) {
		if (!users.containsKey(r.get("userId"))) {
			return fail("用户不存在");
		}
		JsonObject config = readInfo.get(r.get("userId"));
		return ok("获取成功", config == null ? new JsonObject() : config.deepCopy());
	}

	private Object getSchool(Req r) {
		if (findPlace(r.get("shengID"), r.get("shiID"), r.get("areaID")) == null) {
			return fail("地区不存在");
		}
		JsonElement list = schools.get(r.get("areaID"));
		return list == null ? new JsonArray() : list.deepCopy();
	}

	private Object feedback(Req r) {
		if (r.get("content").isEmpty()) {
			return fail("反馈内容不能为空");
		}
		if (!r.get("qq").isEmpty() && !r.get("qq").matches("\\d{5,12}")) {
			return fail("QQ号码不正确");
		}
		Map<String, String> entry = new HashMap<String, String>();
		for (String key : new String[] { "userId", "content", "qq" }) {
			entry.put(key, r.get(key));
		}
		feedback.add(entry);
		return ok("提交成功，感谢您的反馈");
	}

	/** Multipart userId, bd_sig, headImg: keeps the picture, serves it under upload/ and makes it the user's headImg. */
	private Object uploadHeadImg(Req r) {
		JsonObject u = users.get(r.get("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		byte[] picture = r.files.get("headImg");
		if (picture == null || picture.length == 0) {
			return fail("请选择头像图片");
		}
		String name = r.get("headImg.filename");
		String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
		String path = "upload/" + u.get("userId").getAsString() + "-" + (uploads.size() + 1) + ext;
		uploads.put(path, picture);
		u.addProperty("headImg", path);
		return ok("头像上传成功", pub(u, r));
	}

	/** flag "current" answers the item itself; "prev" and "next" its neighbour in the same book. */
	private Object neighbour(Req r, Catalog c, String flag) {
		int i = indexOf(c, r.get(c.param));
		if (i < 0) {
			return fail(c.noun + "不存在");
		}
		int step = flag.equals("prev") ? -1 : flag.equals("next") ? 1 : flag.equals("current") ? 0 : 2;
		if (step == 2) {
			return fail("参数错误");
		}
		String bookId = r.get("bookId").isEmpty() ? str(c.list.get(i), "bookId") : r.get("bookId");
		if (step != 0) {
			do {
				i += step;
			} while (i >= 0 && i < c.list.size() && !bookId.equals(str(c.list.get(i), "bookId")));
			if (i < 0 || i >= c.list.size()) {
				return fail("已经是" + (step < 0 ? "第一" : "最后一") + c.unit + "了");
			}
		}
		String key = c.idKey + ":" + str(c.list.get(i), c.idKey);
		plays.merge(key, 1, Integer::sum);
		return ok("获取成功", item(r, c, i));
	}

	private Object collect(Req r, Catalog c) {
		String userId = r.get("userId");
		if (!users.containsKey(userId)) {
			return fail("请先登录");
		}
		int i = indexOf(c, r.get(c.param));
		if (i < 0) {
			return fail(c.noun + "不存在");
		}
		Set<String> mine = collections.computeIfAbsent(userId, k -> new HashSet<String>());
		String key = c.idKey + ":" + str(c.list.get(i), c.idKey);
		boolean added = mine.add(key);
		if (!added) {
			mine.remove(key);
		}
		JsonObject o = ok(added ? "收藏成功" : "取消收藏");
		JsonObject item = item(r, c, i);
		o.add("isCollection", item.get("isCollection"));
		o.add("collectionNum", item.get("collectionNum"));
		return o;
	}

	/** The user's collected book texts and videos, in catalogue order (the favourites page asks for them). */
	private Object getCollection(Req r, Catalog texts, Catalog videos) {
		if (!users.containsKey(r.get("userId"))) {
			return fail("请先登录");
		}
		JsonObject o = new JsonObject();
		o.add("bookTexts", collected(r, texts));
		o.add("videos", collected(r, videos));
		return ok("获取成功", o);
	}

	private JsonArray collected(Req r, Catalog c) {
		JsonArray a = new JsonArray();
		for (int i = 0; i < c.list.size(); i++) {
			JsonObject item = item(r, c, i);
			if (str(item, "isCollection").equals("1")) {
				a.add(item);
			}
		}
		return a;
	}

	/** The item as answered to this user: its collection mark and counts, and absolute URLs. */
	private JsonObject item(Req r, Catalog c, int i) {
		JsonObject o = pub(c.list.get(i).getAsJsonObject(), r);
		String key = c.idKey + ":" + str(o, c.idKey);
		Set<String> mine = collections.get(r.get("userId"));
		o.addProperty("isCollection", mine != null && mine.contains(key) ? "1" : "0");
		int count = 0;
		for (Set<String> s : collections.values()) {
			count += s.contains(key) ? 1 : 0;
		}
		o.addProperty("collectionNum", String.valueOf(count));
		o.addProperty("playerNum", String.valueOf(plays.getOrDefault(key, 0)));
		return o;
	}

	// ---------------------------------------------------------------- helpers

	private JsonElement read(String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data/" + name).toPath()),
				StandardCharsets.UTF_8));
	}

	private static JsonObject ok(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("resCode", "0");
		o.addProperty("resMessage", message);
		return o;
	}

	private static JsonObject ok(String message, JsonElement data) {
		JsonObject o = ok(message);
		o.add("resData", data);
		return o;
	}

	private static JsonObject fail(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("resCode", "1");
		o.addProperty("resMessage", message);
		return o;
	}

	private static String str(JsonElement o, String key) {
		JsonElement v = o.getAsJsonObject().get(key);
		return v == null ? "" : v.getAsString();
	}

	private JsonObject newUser(String nickName) {
		JsonObject u = new JsonObject();
		String id = String.valueOf(nextUserId++);
		u.addProperty("userId", id);
		u.addProperty("nickName", nickName);
		u.addProperty("gener", "0");
		u.addProperty("headImg", "");
		u.addProperty("phone", "");
		users.put(id, u);
		return u;
	}

	private JsonObject userByPhone(String phone) {
		for (JsonObject u : users.values()) {
			if (!phone.isEmpty() && phone.equals(str(u, "phone"))) {
				return u;
			}
		}
		return null;
	}

	/** A copy without secrets, its server-relative file paths made absolute URLs of this server. */
	private static JsonObject pub(JsonObject o, Req r) {
		JsonObject copy = o.deepCopy();
		copy.remove("password");
		copy.remove("account");
		for (String field : URL_FIELDS) {
			if (copy.has(field) && !str(copy, field).isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (String part : str(copy, field).split("[|]")) {
					sb.append(sb.length() > 0 ? "|" : "").append(part.startsWith("http") ? part : r.base + part);
				}
				copy.addProperty(field, sb.toString());
			}
		}
		return copy;
	}

	private int indexOf(Catalog c, String id) {
		for (int i = 0; i < c.list.size(); i++) {
			if (str(c.list.get(i), c.idKey).equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/** {province, city, district} when the three ids name one district of the area data, else null. */
	private JsonObject[] findPlace(String shengId, String shiId, String areaId) {
		for (JsonElement p : areas) {
			if (!str(p, "id").equals(shengId)) {
				continue;
			}
			for (JsonElement c : p.getAsJsonObject().getAsJsonArray("shiList")) {
				if (!str(c, "shiID").equals(shiId)) {
					continue;
				}
				for (JsonElement d : c.getAsJsonObject().getAsJsonArray("areaList")) {
					if (str(d, "areaID").equals(areaId)) {
						return new JsonObject[] { p.getAsJsonObject(), c.getAsJsonObject(), d.getAsJsonObject() };
					}
				}
			}
		}
		return null;
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
				+ body + "</body></html>";
	}

	// ---------------------------------------------------------------- HTTP

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String rest = path.startsWith(ROOT) ? path.substring(ROOT.length()) : null;
			Action action = rest == null ? null : actions.get(rest);
			System.out.println("[backend] " + ex.getRequestMethod() + " " + path);
			if (action == null) {
				serveFile(ex, rest);
				return;
			}
			Req r = parse(ex);
			Object answer = action.run(r);
			if (answer instanceof URI) {
				ex.getResponseHeaders().set("Location", answer.toString());
				ex.sendResponseHeaders(302, -1);
			} else if (answer instanceof String) {
				send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", gson.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", gson.toJson(fail("服务器内部错误")).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void serveFile(HttpExchange ex, String rest) throws IOException {
		byte[] data = rest == null ? null : uploads.get(rest);
		File www = new File(dir, "www").getCanonicalFile();
		File file = rest == null ? null : new File(www, rest).getCanonicalFile();
		if (data == null && file != null && file.isFile() && file.toPath().startsWith(www.toPath())) {
			data = Files.readAllBytes(file.toPath());
		}
		if (data == null) {
			send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String ext = rest.substring(rest.lastIndexOf('.') + 1).toLowerCase();
		Map<String, String> types = Map.of("html", "text/html; charset=utf-8", "png", "image/png", "jpg", "image/jpeg",
				"jpeg", "image/jpeg", "wav", "audio/wav", "mp3", "audio/mpeg", "mp4", "video/mp4",
				"apk", "application/vnd.android.package-archive");
		String type = types.getOrDefault(ext, "application/octet-stream");
		// A range from an offset ("bytes=N-", as a resumed download asks): 206 and the bytes from there.
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d+-")) {
			long from = Long.parseLong(range.substring(6, range.length() - 1));
			if (from >= data.length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				send(ex, 416, type, new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
			send(ex, 206, type, Arrays.copyOfRange(data, (int) from, data.length));
			return;
		}
		send(ex, 200, type, data);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Query and body fields: form-encoded (UTF-8) or multipart (text fields, and files under their names). */
	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod().toUpperCase();
		String host = ex.getRequestHeaders().getFirst("Host");
		r.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + ROOT;
		decodeForm(ex.getRequestURI().getRawQuery(), r.p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
			String all = new String(body, StandardCharsets.ISO_8859_1);
			Pattern namePattern = Pattern.compile("\\bname=\"([^\"]*)\""), filePattern = Pattern.compile("filename=\"([^\"]*)\"");
			for (String part : all.split(Pattern.quote("--" + boundary))) {
				int split = part.indexOf("\r\n\r\n");
				Matcher name = namePattern.matcher(split < 0 ? "" : part.substring(0, split));
				if (!name.find()) {
					continue;
				}
				String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				Matcher file = filePattern.matcher(part.substring(0, split));
				if (file.find()) {
					r.files.put(name.group(1), bytes);
					r.p.put(name.group(1) + ".filename", file.group(1));
				} else {
					r.p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
				}
			}
		} else {
			decodeForm(new String(body, StandardCharsets.UTF_8), r.p);
		}
		return r;
	}

	private static void decodeForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}
}
