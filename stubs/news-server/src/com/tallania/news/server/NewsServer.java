// The replacement of the news backend: an in-memory store seeded from seed.json, served on 127.0.0.1.
package com.tallania.news.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the app's HTTP calls from JSON objects seeded from seed.json and kept only in memory.
 * Posts, comments, likes, marks, accounts and uploads are therefore lost when the process stops,
 * unlike a backend that stores them. Paths under files/ serve stored bytes, including one
 * generated silent clip used for every audio and video. Paths under page/ serve an item as a small
 * HTML page. Any other path goes through api.
 */
public class NewsServer implements HttpHandler {

	/** The server's folder, relative to the project root. */
	public static final String DIR = "stubs/news-server/";

	private static final String[] LIST_KEYS = {"id", "title", "desc", "img", "img2", "img3", "type", "time", "url", "uid", "isAd", "visitNum", "loveNum"};
	private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	private HttpServer http;
	private String base;
	private JSONObject seed;
	private List<JSONObject> items, users, comments;
	private Set<String> marks = new HashSet<String>(); // "c:<uid>:<item id>" collected, "a:<uid>:<author uid>" followed
	private Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	private Map<String, String> codes = new HashMap<String, String>(); // phone -> SMS code
	private Set<String> checked = new HashSet<String>(); // phones whose code was checked
	private Map<String, byte[]> files = new HashMap<String, byte[]>();
	private Random random = new Random();
	private int next = 1000;

	public static NewsServer start(int port) throws Exception {
		NewsServer s = new NewsServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.base = "http://127.0.0.1:" + s.getPort() + "/";
		s.load();
		s.http.createContext("/", s);
		s.http.start();
		return s;
	}

	public static void main(String[] args) throws Exception {
		NewsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("News server at " + s.base);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void load() throws Exception {
		String text = new String(Files.readAllBytes(new File(DIR + "seed.json").toPath()), StandardCharsets.UTF_8);
		seed = new JSONObject(text.replace("@/", base));
		items = list(seed.getJSONArray("items"));
		users = list(seed.getJSONArray("users"));
		comments = list(seed.getJSONArray("comments"));
		for (int i = 0; i < seed.getJSONArray("marks").length(); i++) marks.add(seed.getJSONArray("marks").getString(i));
		for (File f : new File(DIR + "files").listFiles()) files.put(f.getName(), Files.readAllBytes(f.toPath()));
		// one second of 8-bit 8 kHz silence: the audio and video placeholder
		ByteBuffer wav = ByteBuffer.allocate(8044).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(8036).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(8000);
		while (wav.hasRemaining()) wav.put((byte) 128);
		files.put("clip.wav", wav.array());
	}

	private static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String[] path = ex.getRequestURI().getPath().split("/", 3);
		String name = path.length > 2 ? path[2] : "";
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			if (path[1].equals("files")) {
				out = files.get(name);
				type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
			} else if (path[1].equals("page")) {
				JSONObject it = find(items, "id", name);
				out = it == null ? null : ("<html><body><h3>" + it.optString("title") + "</h3>" + it.optString("content") + "</body></html>").getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				Map<String, String> q = new HashMap<String, String>();
				Map<String, String> up = new HashMap<String, String>(); // file field -> stored file URL
				read(ex, name, q, up);
				out = api(name, q, up).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = "{\"code\":500}".getBytes();
		}
		if (out == null) out = new byte[0];
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(out.length > 0 ? 200 : 404, out.length > 0 ? out.length : -1);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** Reads the query, then a form, multipart or raw-file body, into q (fields) and up (uploads). */
	private void read(HttpExchange ex, String api, Map<String, String> q, Map<String, String> up) throws IOException {
		form(ex.getRequestURI().getRawQuery(), q);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
		if (bo.size() == 0) return;
		String body = new String(bo.toByteArray(), StandardCharsets.ISO_8859_1);
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/")) {
			String boundary = ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
			for (String part : body.split("--" + Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0) continue;
				String head = part.substring(0, h), data = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
				Matcher n = NAME.matcher(head), f = FILENAME.matcher(head);
				if (!n.find()) continue;
				if (f.find()) up.put(n.group(1), store(f.group(1), data));
				else q.put(n.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		} else if (api.startsWith("change")) {
			up.put("img1", store("img.jpg", body)); // FilePoster: the body is the file
		} else {
			form(new String(bo.toByteArray(), StandardCharsets.UTF_8), q);
		}
	}

	private static void form(String s, Map<String, String> q) throws IOException {
		if (s == null) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private String store(String filename, String data) {
		String name = "u" + (next++) + filename.replaceAll(".*?(\\.\\w+)?$", "$1");
		files.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
		return base + "files/" + name;
	}

	private JSONObject api(String api, Map<String, String> q, Map<String, String> up) throws JSONException {
		String id = q.getOrDefault("id", "");
		JSONObject me = sessions.get(q.get("userid"));
		String uid = me == null ? null : me.optString("uid");
		JSONObject it = find(items, "id", id), r = code(200), u, c;
		switch (api) {
		// start
		case "getsplash":
			return r.put("data", seed.get("splash"));
		case "getconfig":
			return r.put("data", new JSONObject().put("date_author", newest("diary")).put("date_reporter", newest("321050")));
		case "getnav":
			JSONObject ch = seed.getJSONObject("channels");
			return r.put("page", 1).put("total", 1).put("default", ch.get("default")).put("other", ch.get("other"));
		case "getcate":
			JSONArray cates = new JSONArray();
			for (JSONObject x : list(seed.getJSONArray("cates"))) if (x.optString("parent").equals(id)) cates.put(x);
			return r.put("data", cates);
		case "upgrade":
			return r.put("data", seed.get("upgrade"));
		case "set": // the operator's switch, e.g. /admin/set?splash={"img":"@/files/clip.wav","type":"0"}
			for (String k : q.keySet()) seed.put(k, new JSONObject(q.get(k).replace("@/", base)));
			return r;
		case "logout": // the operator ends every session, as a real server's expiry would
			sessions.clear();
			return r;
		// lists
		case "getnewslist": case "gethomelist": case "getvideolist": case "getlist": case "getaudiolist":
		case "getlivelist": case "getservicelist": case "getadlink": case "getotherlist":
			String cid = id.isEmpty() ? seed.getJSONObject("lists").optString(api) : id;
			r = page(q, select(items, "cid", cid), 0);
			JSONArray focus = shape(select(items, "cid", "f" + cid), 0);
			return r.optInt("page") == 1 && focus.length() > 0 ? r.put("focus", focus) : r;
		case "getdiarylist":
			JSONObject author = find(users, "uid", id);
			return author == null ? code(418) : page(q, diaries(id), 1).put("bgimg", author.optString("bgimg")).put("uid", id);
		case "getauthorlist":
			return authors(null, false);
		// items
		case "getdetail": case "getvod": case "getaudio": case "getalbum": case "getmagma":
			if (it == null) return code(406);
			it.put("visitNum", it.optInt("visitNum") + 1);
			JSONObject d = new JSONObject(it.toString()), by = find(users, "uid", it.optString("uid"));
			d.put("comments", select(comments, "resid", id).size()).put("photos", it.optJSONArray("photos") == null ? new JSONArray() : it.get("photos"));
			d.put("album", d.get("photos")).put("loveNum", it.optInt("loveNum")).put("url", it.optString("url", it.optString("vod")));
			if (by != null) d.put("authorName", by.get("nickname")).put("authorLogo", by.get("img")).put("authorDesc", by.get("desc"));
			return r.put("data", d);
		case "getotheruser":
			u = find(users, "uid", id);
			return u == null ? code(418) : r.put("data", new JSONObject(u, new String[]{"uid", "nickname", "img", "desc", "bgimg"}));
		// comments
		case "getcomment":
			List<JSONObject> top = select(comments, "resid", id);
			top.retainAll(select(comments, "parent_id", "0"));
			return page(q, top, 2);
		case "postcomlove":
			c = find(comments, "id", id);
			if (c == null) return code(406);
			c.put("likenum", c.optInt("likenum") + 1);
			return r;
		case "postlove":
			if (it == null) return code(406);
			it.put("loveNum", it.optInt("loveNum") + 1);
			return r;
		// account
		case "regcode":
			String phone = q.get("phone");
			if (phone == null || !phone.matches("1\\d{10}")) return code(410);
			boolean known = find(users, "phone", phone) != null;
			if ("getlost".equals(q.get("action")) ? !known : known) return code(known ? 850 : 418);
			codes.put(phone, String.format("%06d", random.nextInt(1000000)));
			// The six-digit code is only printed to standard output and never sent to the phone,
			// so it has to be read from the console to pass checkcode or getlostpwd.
			System.out.println("SMS to " + phone + ": " + codes.get(phone));
			return r;
		case "checkcode": case "getlostpwd":
			String code = q.get("code");
			if (code == null || code.length() != 6) return code(413);
			if (!codes.containsKey(q.get("phone"))) return code(414);
			if (!code.equals(codes.get(q.get("phone")))) return code(838);
			if (api.equals("checkcode")) {
				checked.add(q.get("phone"));
				return r;
			}
			u = find(users, "phone", q.get("phone"));
			if (u == null) return code(418);
			if (empty(q.get("newpwd"))) return code(412);
			codes.remove(q.get("phone"));
			u.put("pwd", q.get("newpwd"));
			return r;
		case "register":
			if (!checked.contains(q.get("phone"))) return code(414);
			if (empty(q.get("username"))) return code(417);
			if (empty(q.get("password"))) return code(412);
			if (find(users, "username", q.get("username")) != null || find(users, "phone", q.get("username")) != null) return code(416);
			checked.remove(q.get("phone"));
			codes.remove(q.get("phone"));
			u = new JSONObject().put("uid", next++).put("username", q.get("username")).put("pwd", q.get("password")).put("phone", q.get("phone"))
					.put("nickname", empty(q.get("truename")) ? q.get("username") : q.get("truename")).put("sex", q.getOrDefault("sex", "1"))
					.put("desc", "").put("img", base + "files/face.png").put("bgimg", base + "files/gray.png").put("gold", 0);
			users.add(u);
			return login(u);
		case "login":
			u = find(users, "username", q.get("name"));
			if (u == null) u = find(users, "phone", q.get("name"));
			if (u == null) return code(418);
			return u.optString("pwd").equals(q.get("pwd")) ? login(u) : code(426);
		}
		// the calls below need a session
		if (me == null) return code(420);
		switch (api) {
		case "getuserinfo":
			return r.put("data", user(me, q.get("userid")));
		case "updateuserinfo":
			if (q.containsKey("truename")) me.put("nickname", q.get("truename"));
			if (q.containsKey("desc")) me.put("desc", q.get("desc"));
			if (q.containsKey("sex")) me.put("sex", q.get("sex"));
			return r;
		case "changeportrait": case "changeuserbgimg":
			if (!up.containsKey("img1")) return code(406);
			String key = api.equals("changeportrait") ? "img" : "bgimg";
			me.put(key, up.get("img1"));
			return r.put(key, up.get("img1"));
		case "postnews":
			String text = q.getOrDefault("content", "");
			JSONObject n = new JSONObject().put("id", "" + next++).put("cid", "diary").put("uid", me.getInt("uid")).put("time", now())
					.put("title", q.getOrDefault("title", "")).put("desc", text).put("content", "<p>" + text + "</p>").put("type", 1111111);
			JSONArray photos = new JSONArray();
			for (int i = 1; up.containsKey("img" + i); i++) {
				n.put(i == 1 ? "img" : "img" + i, up.get("img" + i));
				photos.put(new JSONObject().put("img", up.get("img" + i)).put("thumb", up.get("img" + i)).put("sort", i));
				n.put("content", n.getString("content") + "<img src=\"" + up.get("img" + i) + "\"/>");
			}
			if (up.containsKey("video1")) n.put("type", 0).put("url", up.get("video1"));
			if (up.containsKey("audio1")) n.put("type", 3).put("url", up.get("audio1"));
			items.add(0, n.put("photos", photos));
			return r.put("id", n.get("id"));
		case "delmypost":
			if (it == null || !it.optString("uid").equals(uid)) return code(406);
			items.remove(it);
			return r;
		case "share":
			int gold = seed.optInt("sharegold");
			me.put("gold", me.optInt("gold") + gold);
			return r.put("gold", gold);
		case "postcomment":
			if (it == null) return code(406);
			if (empty(q.get("comment"))) return code(451);
			c = new JSONObject().put("id", next++).put("parent_id", q.getOrDefault("parent_id", "0")).put("resid", id)
					.put("uid", me.getInt("uid")).put("comment", q.get("comment")).put("createtime", now()).put("likenum", 0);
			comments.add(0, c);
			return r.put("data", comment(c));
		case "checkcollection": case "addcollection": case "delcollection":
			return mark("c:" + uid + ":" + id, api, it != null, 827, 828);
		case "checkattention": case "addattention": case "delattention":
			return mark("a:" + uid + ":" + id, api, find(users, "uid", id) != null, 824, 825);
		case "getmypost":
			return page(q, select(items, "uid", uid), 0);
		case "getmycollection":
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject x : items) if (marks.contains("c:" + uid + ":" + x.optString("id"))) mine.add(x);
			return page(q, mine, 0);
		case "getmyattention": case "getnoattention":
			return authors(uid, api.equals("getmyattention"));
		}
		return code(404);
	}

	/** check/add/del of a mark: check answers yes or no, add and del answer 200 or the code of the state they found. */
	private JSONObject mark(String key, String api, boolean exists, int yes, int no) throws JSONException {
		if (!exists) return code(406);
		boolean has = marks.contains(key);
		if (api.startsWith("check")) return code(has ? yes : no);
		if (api.startsWith("add")) return marks.add(key) ? code(200) : code(yes);
		return marks.remove(key) ? code(200) : code(no);
	}

	/** Authors; with a uid, those it follows (followed true) or does not follow. */
	private JSONObject authors(String uid, boolean followed) throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject u : users) {
			String a = u.optString("uid");
			if (u.optInt("author") != 1 || a.equals(uid) || uid != null && marks.contains("a:" + uid + ":" + a) != followed) continue;
			List<JSONObject> diaries = diaries(a);
			JSONObject o = new JSONObject(u, new String[]{"uid", "nickname", "img", "desc", "bgimg"});
			if (!diaries.isEmpty()) o.put("date", diaries.get(0).optString("time")).put("diary", diary(diaries.get(0)));
			data.put(o);
		}
		return code(200).put("data", data);
	}

	private JSONObject login(JSONObject u) throws JSONException {
		String token = Long.toHexString(random.nextLong());
		sessions.put(token, u);
		return user(u, token).put("code", 200);
	}

	private static JSONObject user(JSONObject u, String token) throws JSONException {
		return new JSONObject(u, new String[]{"uid", "username", "nickname", "img", "bgimg", "desc", "sex", "gold"})
				.put("uid", u.optString("uid")).put("sex", "0".equals(u.optString("sex")) ? "女" : "男").put("userid", token).put("ispass", "Y").put("unreadnum", 0);
	}

	/** A page of the list: page, total pages and data in the given shape. */
	private JSONObject page(Map<String, String> q, List<JSONObject> all, int shape) throws JSONException {
		int page = Math.max(1, num(q.get("page"), 1)), size = Math.max(1, num(q.get("pagesize"), 15));
		List<JSONObject> part = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
		return code(200).put("page", page).put("total", (all.size() + size - 1) / size).put("data", shape(part, shape));
	}

	/** Shape 0: news items, 1: diaries, 2: comments. */
	private JSONArray shape(List<JSONObject> l, int shape) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject x : l) a.put(shape == 1 ? diary(x) : shape == 2 ? comment(x) : news(x));
		return a;
	}

	private JSONObject news(JSONObject x) throws JSONException {
		JSONObject o = new JSONObject(x, LIST_KEYS).put("visitNum", x.optInt("visitNum")).put("loveNum", x.optInt("loveNum"));
		JSONObject by = find(users, "uid", x.optString("uid"));
		if (by != null) o.put("from", by.get("nickname")).put("authorName", by.get("nickname")).put("authorLogo", by.get("img"));
		return o;
	}

	private JSONObject diary(JSONObject x) throws JSONException {
		JSONObject by = find(users, "uid", x.optString("uid")), o = new JSONObject(x, new String[]{"id", "title", "desc", "type", "uid", "location"});
		JSONArray imgs = new JSONArray();
		for (String k : Arrays.asList("img", "img2", "img3")) if (x.has(k)) imgs.put(new JSONObject().put("img", x.get(k)));
		o.put("date", x.optString("time")).put("imgs", imgs).put("love", x.optInt("loveNum")).put("view", x.optInt("visitNum"));
		if (by != null) o.put("name", by.get("nickname")).put("userlogo", by.get("img"));
		return o;
	}

	/** A comment with its author and its replies under "chiledList", the key the app reads. */
	private JSONObject comment(JSONObject c) throws JSONException {
		JSONObject o = new JSONObject(c.toString()), by = find(users, "uid", c.optString("uid"));
		if (by != null) o.put("uname", by.get("nickname")).put("ulogo", by.get("img"));
		return o.put("id", c.optString("id")).put("uid", c.optString("uid")).put("chiledList", shape(select(comments, "parent_id", c.optString("id")), 2));
	}

	private List<JSONObject> diaries(String uid) {
		List<JSONObject> l = select(items, "cid", "diary");
		l.retainAll(select(items, "uid", uid));
		return l;
	}

	private String newest(String cid) {
		String t = "";
		for (JSONObject x : select(items, "cid", cid)) if (x.optString("time").compareTo(t) > 0) t = x.optString("time");
		return t;
	}

	private static List<JSONObject> select(List<JSONObject> from, String key, String value) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject x : from) if (x.optString(key).equals(value)) l.add(x);
		return l;
	}

	private static JSONObject find(List<JSONObject> l, String key, String value) {
		for (JSONObject x : l) if (value != null && x.optString(key).equals(value)) return x;
		return null;
	}

	private static JSONObject code(int code) throws JSONException {
		return new JSONObject().put("code", code);
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
