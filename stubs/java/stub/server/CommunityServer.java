package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's community server, which cannot be had here: a small working replacement
 * that keeps its data in a JSON data file (stubs/server-data.json), answers the calls of
 * com.garlelor.zl_app.connection.Community from it and writes posted data back to the file.
 *
 * Every call is POST http://HOST:PORT/NAME with form fields; the answer is a JSON object with
 * "Stat" (0 = done) and "Msg", and "List" or "User" where there is data. Lists come in pages of
 * PAGE entries. GET /pic/NAME.png answers a plain one-colour picture and GET /policy/ID a policy's
 * page. Data-file paths "pic/.." and "policy/.." are answered as full addresses of this server.
 */
public class CommunityServer implements HttpHandler {

	static final int PAGE = 10;

	private final HttpServer server;
	private final File dataFile;
	private final JSONObject data;
	/** This server's address as the running request reached it (requests are answered one at a time). */
	private String base;

	private CommunityServer(int port, File dataFile) throws IOException, JSONException {
		this.dataFile = dataFile;
		this.data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static CommunityServer start(int port, File dataFile) throws IOException, JSONException {
		return new CommunityServer(port, dataFile);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
		File file = new File(args.length > 1 ? args[1] : "stubs/server-data.json");
		start(port, file);
		System.out.println("CommunityServer: http://127.0.0.1:" + port + "/ with " + file);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
		try {
			if (path.startsWith("/pic/")) {
				body = picture(path);
				type = "image/png";
			} else if (path.startsWith("/policy/")) {
				JSONObject p = find(data.getJSONArray("policies"), "Id", path.substring(8));
				body = ("<html><head><meta charset=\"utf-8\"><title>" + p.getString("Name") + "</title></head><body><h3>"
						+ p.getString("Name") + "</h3><p>" + p.getString("Text") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				body = call(path.substring(1), form(ex)).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			body = ("{\"Stat\":9,\"Msg\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** One call: checks, answers and, for a post, stores. */
	private JSONObject call(String name, Map<String, String> in) throws JSONException, IOException {
		JSONObject user = null;
		for (int i = 0; i < data.getJSONArray("users").length(); i++) {
			JSONObject u = data.getJSONArray("users").getJSONObject(i);
			if (u.getString("Account").equals(in.get("user")) && u.getString("Pwd").equals(in.get("pwd"))) {
				user = u;
			}
		}
		List<String> open = Arrays.asList("policies", "trainings", "training", "hotclass", "apply", "cards", "jobs");
		if (user == null && name.equals("friends") && "".equals(in.get("user"))) {
			return answer(0, "").put("List", new JSONArray()); // signed out: no friends yet
		}
		if (user == null && !open.contains(name)) {
			return answer(1, "账号或密码错误");
		}
		int page = in.containsKey("page") ? Integer.parseInt(in.get("page")) : 1;
		JSONArray list = new JSONArray();
		if (name.equals("login")) {
			return answer(0, "登录成功").put("User", person(user));
		} else if (name.equals("friends")) {
			for (String uid : user.getString("Friends").split(",")) {
				if (uid.length() > 0) {
					list.put(person(find(data.getJSONArray("users"), "Uid", uid)));
				}
			}
		} else if (name.equals("jobs")) {
			String city = in.get("city"), key = in.get("keyword").toLowerCase();
			for (JSONObject j : each(data.getJSONArray("jobs"))) {
				if (sameCity(city, j.getString("City")) && j.getString("Jobname").toLowerCase().contains(key)) {
					list.put(j);
				}
			}
			list = page(list, page);
		} else if (name.equals("policies")) {
			for (JSONObject p : each(data.getJSONArray("policies"))) {
				if (sameCity(in.get("city"), p.getString("City"))) {
					list.put(new JSONObject(p.toString()).put("Img", full(p.getString("Img"))).put("Url", full("policy/" + p.getString("Id"))));
				}
			}
			list = page(list, page);
		} else if (name.equals("trainings")) {
			list = page(data.getJSONArray("organs"), page);
		} else if (name.equals("training") || name.equals("hotclass")) {
			// an organisation's projects, or a hot category's nationwide (the city is not matched)
			for (JSONObject organ : each(data.getJSONArray("organs"))) {
				for (JSONObject p : each(organ.getJSONArray("Projects"))) {
					if (organ.getString("OrganId").equals(in.get("organId")) || p.getString("ClsId").equals(in.get("clsId"))) {
						list.put(new JSONObject(p.toString()).put("OrganName", organ.getString("OrganName")).put("AreaName", organ.getString("AreaName")));
					}
				}
			}
		} else if (name.equals("apply")) {
			if (in.get("name").length() == 0 || in.get("phone").length() == 0) {
				return answer(1, "姓名和电话不能为空");
			}
			data.getJSONArray("applications").put(new JSONObject(in).put("Time", String.valueOf(System.currentTimeMillis())));
			return save(answer(0, "报名成功"));
		} else if (name.equals("cards")) {
			list = data.getJSONArray("cards");
		} else if (name.equals("mycards")) {
			for (JSONObject c : each(user.getJSONArray("Cards"))) {
				JSONObject card = new JSONObject(find(data.getJSONArray("cards"), "Cid", c.getString("Cid")).toString());
				for (String k : keys(c)) {
					card.put(k, c.get(k));
				}
				list.put(card);
			}
		} else if (name.equals("buycard")) {
			if (find(data.getJSONArray("cards"), "Cid", in.get("cardId")) == null || in.get("phone").length() == 0) {
				return answer(1, "购买失败");
			}
			long now = System.currentTimeMillis();
			user.getJSONArray("Cards").put(new JSONObject().put("Cid", in.get("cardId")).put("CouponNo", "YH" + now)
					.put("State", "0").put("Phone", in.get("phone")).put("BuyTime", String.valueOf(now)).put("UseTime", "").put("UseShopName", ""));
			return save(answer(0, "购买成功"));
		} else if (name.equals("badges")) {
			String owned = "," + user.getString("Owned") + ",";
			for (JSONObject b : each(data.getJSONArray("badges"))) {
				String id = b.getString("BadgeId");
				list.put(new JSONObject(b.toString()).put("ToHave", owned.contains("," + id + ",") ? "1" : "0")
						.put("IsDefault", ("," + user.getString("Achievement") + ",").contains("," + id + ",") ? "1" : "0"));
			}
		} else if (name.equals("savebadges")) {
			String ids = in.get("badgeIds");
			String[] chosen = ids.length() == 0 ? new String[0] : ids.split(",");
			if (chosen.length > 6) {
				return answer(1, "最多只能选择6个徽章！");
			}
			for (String id : chosen) {
				if (!("," + user.getString("Owned") + ",").contains("," + id + ",")) {
					return answer(1, "还没有获得这个徽章");
				}
			}
			user.put("Achievement", ids);
			return save(answer(0, "保存成功"));
		} else if (name.equals("score")) {
			JSONArray rules = data.getJSONObject("scores").optJSONArray(in.get("opNumber"));
			if (rules == null) {
				return answer(1, "没有这个操作").put("List", list);
			}
			for (JSONObject r : each(rules)) {
				String key = r.getString("Type").equals("1") ? "Integral" : r.getString("Type").equals("2") ? "Experience" : "Owned";
				if (key.equals("Owned")) {
					String owned = user.getString("Owned"), chosen = user.getString("Achievement"), id = r.getString("Value");
					if (!("," + owned + ",").contains("," + id + ",")) {
						user.put("Owned", append(owned, id));
						// as TaskOperate: a won badge is one of the chosen ones while fewer than six are
						if (chosen.length() == 0 || chosen.split(",").length < 6) {
							user.put("Achievement", append(chosen, id));
						}
					}
				} else {
					user.put(key, String.valueOf(Integer.parseInt("0" + user.getString(key)) + Integer.parseInt(r.getString("Value"))));
				}
				list.put(new JSONObject(r.toString()).put("Stat", "0"));
			}
			save(null);
		} else if (name.equals("lifeshow")) {
			for (JSONObject p : each(page(data.getJSONArray("posts"), page))) {
				JSONObject poster = find(data.getJSONArray("users"), "Uid", p.getString("Uid"));
				list.put(new JSONObject(p.toString()).put("Uname", poster.getString("Uname")).put("Head", full(poster.getString("Head")))
						.put("SImg", full(p.getString("SImg"))).put("BImg", full(p.getString("BImg"))));
			}
		} else if (name.equals("review")) {
			JSONObject post = find(data.getJSONArray("posts"), "DynamicId", in.get("dynamicId"));
			String type = in.get("type"), to = in.get("uid");
			if (post == null || (type.equals("1") && in.get("content").trim().length() == 0)) {
				return answer(1, "评论失败");
			}
			JSONObject target = find(data.getJSONArray("users"), "Uid", to);
			JSONArray reviews = post.getJSONArray("ReviewList");
			for (JSONObject r : each(reviews)) {
				if (type.equals("2") && r.getString("Rtype").equals("2") && r.getString("ReviewIdB").equals(user.getString("Uid"))) {
					return answer(1, "您已经喜欢！");
				}
			}
			reviews.put(new JSONObject().put("Rid", String.valueOf(System.nanoTime())).put("ReviewIdA", to)
					.put("ReviewNameA", target == null ? "" : target.getString("Uname")).put("ReviewIdB", user.getString("Uid"))
					.put("ReviewNameB", user.getString("Uname")).put("Rcontent", in.get("content")).put("Rtype", type)
					.put("Rtime", String.valueOf(System.currentTimeMillis())));
			return save(answer(0, "发表成功"));
		} else {
			return answer(1, "没有这个接口: " + name);
		}
		return answer(0, "").put("List", list);
	}

	private JSONObject answer(int stat, String msg) throws JSONException {
		return new JSONObject().put("Stat", stat).put("Msg", msg);
	}

	private JSONObject save(JSONObject answer) throws IOException, JSONException {
		Files.write(dataFile.toPath(), data.toString(1).getBytes(StandardCharsets.UTF_8));
		return answer;
	}

	/** A user as others see it: without account, password, friends, cards and owned badges. */
	private JSONObject person(JSONObject u) throws JSONException {
		JSONObject p = new JSONObject(u.toString());
		p.remove("Account");
		p.remove("Pwd");
		p.remove("Friends");
		p.remove("Cards");
		p.remove("Owned");
		return p.put("Head", full(u.getString("Head")));
	}

	/** A data-file path ("pic/..") as a full address of this server; empty and full ones stay. */
	private String full(String path) {
		return path.length() == 0 || path.startsWith("http") ? path : base + path;
	}

	private static String append(String list, String id) {
		return list.length() == 0 ? id : list + "," + id;
	}

	private static boolean sameCity(String asked, String city) {
		return asked != null && asked.length() > 0 && (asked.contains(city) || city.contains(asked));
	}

	private static JSONArray page(JSONArray all, int page) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * PAGE; i >= 0 && i < all.length() && i < page * PAGE; i++) {
			out.put(all.get(i));
		}
		return out;
	}

	private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
		for (JSONObject o : each(array)) {
			if (o.getString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static JSONObject[] each(JSONArray array) throws JSONException {
		JSONObject[] out = new JSONObject[array.length()];
		for (int i = 0; i < out.length; i++) {
			out[i] = array.getJSONObject(i);
		}
		return out;
	}

	private static String[] keys(JSONObject o) {
		JSONArray names = o.names();
		String[] out = new String[names == null ? 0 : names.length()];
		for (int i = 0; i < out.length; i++) {
			out[i] = names.optString(i);
		}
		return out;
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		if (ex.getRequestURI().getRawQuery() != null) {
			text = ex.getRequestURI().getRawQuery() + "&" + text;
		}
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	/** A plain one-colour picture, its colour taken from the name. */
	private static byte[] picture(String name) throws IOException {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
		for (int y = 0; y < 120; y++) {
			for (int x = 0; x < 160; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
