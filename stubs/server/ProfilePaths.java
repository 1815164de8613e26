/*
 * Stand-in for the game server's profile paths, part of GameServer (stubs/server): the weekly
 * rankings and their hall of fame, the news, the Ralrerix-pedia and its map pages, the parents'
 * approval of an under-13 player, and the minimum version of the app. It keeps the last profile
 * each player posted (any request that carries one) and answers from it, from GameServer's kinds,
 * news.json and pedia.json.
 *
 *   POST social/rewardList                    profile -> {countdown (s), rewardList:[{type, kindIds}]}
 *   POST social/getRanking                    {udid, pointsKind} + profile -> {ranking:[...], myRank, myScore}
 *   POST social/getHistory                    profile -> {history:{fight:[...], ...}} (the past weeks' winners)
 *   POST social/requestParentsApproval        {email, activationCode} -> {} (the mail is kept as sent)
 *   GET  social/getNews/<udid>                -> [{id, title, subtitle, text, imageUrl, date}]
 *   GET  social/makeNotifRead/<hash>          -> {}
 *   GET  factory/ralrerixPedia/<udid>         -> [{kindId, name}] every kind (also without <udid>:
 *                                             the newer MobPediaApiService's, the udid in its header)
 *   GET  factory/ralrerixPediaInfo/<kind>/<udid> -> {name, descr, trivia, height, weight, catchable, weather, egg}
 *                                             (egg: the first of shop.json's eggs that holds the kind)
 *   GET  website/article/<id>, website/ralrerixMap/<kind>  -> HTML, unsigned (a browser, a WebView)
 * The minimum version is the system property "server.minimumVersion" (none when unset): the daily
 * reward's answer carries it as appVersion.
 * A player's score in a category is the progress of that category's achievements in his profile.
 */
package server;

import static server.GameServer.NUMBER;
import static server.GameServer.success;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProfilePaths {

	/** The ranking categories and the achievement (generic id) whose progress scores each. */
	private static final Map<String, String> CATEGORIES = new LinkedHashMap<String, String>();
	static {
		CATEGORIES.put("fight", "achiv_victory");
		CATEGORIES.put("capture", "achiv_catch");
		CATEGORIES.put("trade", "achiv_exchanges");
		CATEGORIES.put("godfather", "achiv_referrals");
		CATEGORIES.put("share", "achiv_broadcast");
	}
	private static final int TOP = 50;
	private static final int REWARDED = 3;

	private static class Profile {
		String username = "";
		JSONObject profile = new JSONObject();
	}

	/** One past week's winner of a category. */
	private static class Winner {
		String username;
		String country;
		int score;
		long weekBegin;
	}

	private final Map<Integer, String> mKinds;
	private final ShopPaths mShop;
	private final Map<Integer, JSONObject> mPedia = new HashMap<Integer, JSONObject>();
	private final JSONArray mNews;
	private final Map<String, Profile> mProfiles = new LinkedHashMap<String, Profile>();
	private final Map<String, List<Winner>> mHistory = new HashMap<String, List<Winner>>();
	private final List<String[]> mParentsMails = new ArrayList<String[]>();
	private final ZoneId mZone = ZoneId.systemDefault();
	private LocalDate mWeekBegin;

	/** The kinds of GameServer (in kinds.json's order), and the shop. */
	ProfilePaths(Map<Integer, String> kinds, ShopPaths shop) throws IOException, JSONException {
		mKinds = kinds;
		mShop = shop;
		JSONArray pedia = read("stubs/server/pedia.json");
		for (int i = 0; i < pedia.length(); i++) {
			mPedia.put(pedia.getJSONObject(i).getInt("kindId"), pedia.getJSONObject(i));
		}
		mNews = read("stubs/server/news.json");
		mWeekBegin = weekBegin();
	}

	private static JSONArray read(String file) throws IOException, JSONException {
		return new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
	}

	/** The route of a request on these paths ("profile", "website", "method" for a wrong method), or null. */
	static String route(String method, String[] s) {
		boolean get = "GET".equals(method);
		String r = null;
		boolean ok = !get && "POST".equals(method);
		if (s.length == 2 && s[0].equals("social") && (s[1].equals("rewardList") || s[1].equals("getRanking")
				|| s[1].equals("getHistory") || s[1].equals("requestParentsApproval"))) {
			r = "profile";
		} else if (s.length == 3 && s[0].equals("social") && (s[1].equals("getNews") || s[1].equals("makeNotifRead"))) {
			r = "profile";
			ok = get;
		} else if (((s.length == 3 || s.length == 2) && s[0].equals("factory") && s[1].equals("ralrerixPedia"))
				|| (s.length == 4 && s[0].equals("factory") && s[1].equals("ralrerixPediaInfo") && NUMBER.matcher(s[2]).matches())) {
			r = "profile";
			ok = get;
		} else if (s.length == 3 && s[0].equals("website") && (s[1].equals("article") || s[1].equals("ralrerixMap"))
				&& NUMBER.matcher(s[2]).matches()) {
			r = "website";
			ok = get;
		}
		return r == null ? null : ok ? r : "method";
	}

	/** Keeps the profile a request carries (one with the player's achievements) and the username it names. */
	synchronized void note(JSONObject json, String headerUdid) {
		if (json == null) {
			return;
		}
		String udid = json.optString("udid", headerUdid == null ? "" : headerUdid);
		if (udid.isEmpty() || !(json.has("achievements") || json.has("username"))) {
			return;
		}
		Profile p = mProfiles.get(udid);
		if (p == null) {
			p = new Profile();
			mProfiles.put(udid, p);
		}
		if (json.has("achievements")) {
			p.profile = json;
		}
		if (json.optString("username", "").length() > 0) {
			p.username = json.optString("username");
		}
	}

	/** The daily reward's answer (GameServer) carries the minimum version when one is set. */
	static JSONObject withMinimumVersion(JSONObject answer) throws JSONException {
		String v = System.getProperty("server.minimumVersion", "");
		if (NUMBER.matcher(v).matches()) {
			answer.put("appVersion", Integer.parseInt(v));
		}
		return answer;
	}

	/** The e-mails sent to parents: {address, activation code}. */
	public synchronized List<String[]> parentsMails() {
		return new ArrayList<String[]>(mParentsMails);
	}

	void handle(HttpExchange ex, String[] s, JSONObject json, String headerUdid) throws IOException, JSONException {
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
		if (s[0].equals("website")) {
			GameServer.send(ex, 200, "text/html; charset=utf-8", (s[1].equals("article") ? article(Integer.parseInt(s[2])) : map(Integer.parseInt(s[2]))).getBytes(StandardCharsets.UTF_8));
			return;
		}
		JSONObject answer;
		synchronized (this) {
			closeWeeks();
			switch (s[1]) {
			case "rewardList":
				answer = rewardList();
				break;
			case "getRanking":
				answer = ranking(json.optString("pointsKind"), json.optString("udid", headerUdid == null ? "" : headerUdid));
				break;
			case "getHistory":
				answer = history();
				break;
			case "requestParentsApproval":
				answer = parentsApproval(json);
				break;
			case "getNews":
				answer = news(base);
				break;
			case "makeNotifRead":
				answer = success(new JSONObject());
				break;
			case "ralrerixPedia":
				answer = pedia();
				break;
			default:
				answer = pediaInfo(Integer.parseInt(s[2]));
				break;
			}
		}
		GameServer.send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- rankings

	private LocalDate weekBegin() {
		return LocalDate.now(mZone).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
	}

	/** When a week is over, its best player of each category joins the hall of fame. */
	private void closeWeeks() {
		LocalDate now = weekBegin();
		if (now.equals(mWeekBegin)) {
			return;
		}
		for (String cat : CATEGORIES.keySet()) {
			List<Map.Entry<String, Integer>> board = board(cat);
			if (!board.isEmpty() && board.get(0).getValue() > 0) {
				Profile p = mProfiles.get(board.get(0).getKey());
				Winner w = new Winner();
				w.username = p.username;
				w.country = p.profile.optString("country", "");
				w.score = board.get(0).getValue();
				w.weekBegin = mWeekBegin.atStartOfDay(mZone).toEpochSecond();
				if (!mHistory.containsKey(cat)) {
					mHistory.put(cat, new ArrayList<Winner>());
				}
				mHistory.get(cat).add(0, w);
			}
		}
		mWeekBegin = now;
	}

	private int score(Profile p, String cat) {
		JSONObject achievements = p.profile.optJSONObject("achievements");
		return achievements == null ? 0 : achievements.optInt(CATEGORIES.get(cat), 0);
	}

	/** Every player kept with his score in that category, best first (the earlier kept first on a tie). */
	private List<Map.Entry<String, Integer>> board(final String cat) {
		List<Map.Entry<String, Integer>> board = new ArrayList<Map.Entry<String, Integer>>();
		for (Map.Entry<String, Profile> e : mProfiles.entrySet()) {
			board.add(new java.util.AbstractMap.SimpleEntry<String, Integer>(e.getKey(), score(e.getValue(), cat)));
		}
		Collections.sort(board, (a, b) -> Integer.compare(b.getValue(), a.getValue()));
		return board;
	}

	private JSONObject ranking(String cat, String udid) throws JSONException {
		if (!CATEGORIES.containsKey(cat)) {
			return GameServer.refusal("unknown category");
		}
		List<Map.Entry<String, Integer>> board = board(cat);
		JSONArray rows = new JSONArray();
		int myRank = 0;
		int myScore = 0;
		for (int i = 0; i < board.size(); i++) {
			Map.Entry<String, Integer> e = board.get(i);
			if (e.getKey().equals(udid)) {
				myRank = i + 1;
				myScore = e.getValue();
			}
			if (i < TOP) {
				Profile p = mProfiles.get(e.getKey());
				JSONObject row = new JSONObject();
				row.put("username", p.username);
				row.put("country", p.profile.optString("country", ""));
				row.put("score", e.getValue());
				row.put("rank", i + 1);
				row.put("in_top", i < REWARDED);
				rows.put(row);
			}
		}
		JSONObject data = new JSONObject();
		data.put("ranking", rows);
		data.put("myRank", myRank);
		data.put("myScore", myScore);
		return success(data);
	}

	/** The seconds left in the week, and each category's rewards: three kinds, another set each week. */
	private JSONObject rewardList() throws JSONException {
		ZonedDateTime end = mWeekBegin.plusWeeks(1).atStartOfDay(mZone);
		long countdown = Math.max(0, end.toEpochSecond() - ZonedDateTime.now(mZone).toEpochSecond());
		long week = mWeekBegin.toEpochDay() / 7;
		JSONArray list = new JSONArray();
		int c = 0;
		List<Integer> ids = new ArrayList<Integer>(mKinds.keySet());
		for (String cat : CATEGORIES.keySet()) {
			JSONArray kindIds = new JSONArray();
			for (int i = 0; i < Math.min(REWARDED, ids.size()); i++) {
				kindIds.put(ids.get((int) ((week + c + i) % ids.size())));
			}
			JSONObject reward = new JSONObject();
			reward.put("type", cat);
			reward.put("kindIds", kindIds);
			list.put(reward);
			c++;
		}
		JSONObject data = new JSONObject();
		data.put("countdown", countdown);
		data.put("rewardList", list);
		return success(data);
	}

	private JSONObject history() throws JSONException {
		JSONObject history = new JSONObject();
		for (String cat : CATEGORIES.keySet()) {
			JSONArray winners = new JSONArray();
			if (mHistory.containsKey(cat)) {
				for (Winner w : mHistory.get(cat)) {
					JSONObject o = new JSONObject();
					o.put("username", w.username);
					o.put("country", w.country);
					o.put("score", w.score);
					o.put("week_begin", w.weekBegin);
					winners.put(o);
				}
			}
			history.put(cat, winners);
		}
		JSONObject data = new JSONObject();
		data.put("history", history);
		return success(data);
	}

	// ---------------------------------------------------------------- parents, news, pedia

	private JSONObject parentsApproval(JSONObject json) throws JSONException {
		String email = json.optString("email", "");
		String code = json.optString("activationCode", "");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || code.isEmpty()) {
			return GameServer.refusal("bad e-mail or code");
		}
		mParentsMails.add(new String[] { email, code });
		return success(new JSONObject());
	}

	private JSONObject news(String base) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < mNews.length(); i++) {
			JSONObject n = new JSONObject(mNews.getJSONObject(i).toString());
			n.put("imageUrl", base + "factory/posing/facebookThumbnail/" + n.remove("kindId"));
			list.put(n);
		}
		return success(list);
	}

	private JSONObject pedia() throws JSONException {
		JSONArray list = new JSONArray();
		for (Map.Entry<Integer, String> e : mKinds.entrySet()) {
			JSONObject kind = new JSONObject();
			kind.put("kindId", e.getKey());
			kind.put("name", new JSONObject(e.getValue()).getString("name"));
			list.put(kind);
		}
		return success(list);
	}

	private JSONObject pediaInfo(int kindId) throws JSONException {
		JSONObject kind = mKinds.containsKey(kindId) ? new JSONObject(mKinds.get(kindId)) : null;
		if (kind == null) {
			return GameServer.refusal("unknown kind");
		}
		JSONObject data = mPedia.containsKey(kindId) ? new JSONObject(mPedia.get(kindId).toString()) : new JSONObject();
		data.remove("kindId");
		data.put("name", kind.getString("name"));
		// The first egg of the shop that may hold the kind (InfoActivity opens the shop at it); none, no egg.
		JSONArray eggs = mShop.items("eggs");
		for (int i = 0; i < eggs.length() && !data.has("egg"); i++) {
			if (ShopPaths.find(eggs.getJSONObject(i).getJSONArray("bridara"), "kindId", kindId) != null) {
				data.put("egg", new JSONObject().put("id", eggs.getJSONObject(i).getInt("id")).put("name", eggs.getJSONObject(i).getString("name")));
			}
		}
		return success(data);
	}

	private String article(int id) throws JSONException {
		for (int i = 0; i < mNews.length(); i++) {
			JSONObject n = mNews.getJSONObject(i);
			if (n.getInt("id") == id) {
				return "<html><body><h1>" + n.getString("title") + "</h1><h2>" + n.getString("subtitle") + "</h2><p>"
						+ n.getString("text") + "</p></body></html>";
			}
		}
		return "<html><body>No such article.</body></html>";
	}

	/** The kind's map page: it tells the app (MobbCall) once it is drawn. */
	private String map(int kindId) throws JSONException {
		String name = mKinds.containsKey(kindId) ? new JSONObject(mKinds.get(kindId)).getString("name") : "?";
		return "<html><body style='margin:0;background:#9fd39a'><div style='padding:12px;font:16px sans-serif'>Where "
				+ name + " lives</div><script>if (window.MobbCall) MobbCall.update();</script></body></html>";
	}
}
