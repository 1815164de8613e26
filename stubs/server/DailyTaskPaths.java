/*
 * Stand-in for the game server's daily tasks (part of GameServer, which routes to it and tells it
 * the players' actions as it receives them):
 *
 *   GET  factory/getDailyTasks/<udid>   -> {tasks:[{id, name, done}], calendar:{rewards:[{itemId, amount}],
 *        currentDay, progress}, secondsLeft (to the next day)}
 *   POST factory/claimDailyTasksReward  {udid} -> {crystals, mobbdolls}: the wallet that ShopPaths
 *        keeps, after the day's reward; refused while a task of the day is not done, and once claimed
 *
 * Kept per udid. The calendar is a week of rewards; today's cell follows the days claimed in a row
 * before today (a missed day starts the week again) and picks the day's two tasks. A task is done
 * when the server receives the game's own action for it: a purchase in the shop (factory/purchase),
 * a friend added (social/addFriends), a pet fed (a profile post whose food stock dropped), a fight
 * won (FightServer), a pet caught (factory/catchRalrerix). The player's next answer names the
 * tasks done since the last one (dailyTasksDone in its data).
 */
package server;

import static server.GameServer.refusal;
import static server.GameServer.success;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DailyTaskPaths {

	static final String BUY = "buy", FRIEND = "friend", FEED = "feed", FIGHT = "fight", CATCH = "catch";
	private static final List<String> TASKS = Arrays.asList(BUY, FRIEND, FEED, FIGHT, CATCH);
	private static final String[] NAMES = { "Buy an item in the shop", "Add a friend", "Feed a pet", "Win a fight", "Catch a pet" };
	/** The week's rewards: crystals, mobbdollars. */
	private static final int[][] REWARDS = { { 10, 0 }, { 15, 0 }, { 20, 0 }, { 25, 0 }, { 30, 0 }, { 40, 0 }, { 0, 5 } };

	/** One player's days: today's tasks done, the days claimed, the food stock last posted. */
	private static class Days {
		LocalDate day;
		Set<String> done = new HashSet<String>();
		Set<LocalDate> claimed = new HashSet<LocalDate>();
		Map<Integer, Integer> food;
		List<String> untold = new ArrayList<String>();
	}

	private final Map<String, Days> mPlayers = new HashMap<String, Days>();
	private final Clock mClock;
	private final ShopPaths mShop;

	DailyTaskPaths(Clock clock, ShopPaths shop) {
		mClock = clock;
		mShop = shop;
	}

	/** GameServer's route name for these paths, or null. */
	static String route(String[] s) {
		if (s.length == 3 && s[0].equals("factory") && s[1].equals("getDailyTasks")) {
			return "getDailyTasks";
		}
		if (s.length == 2 && s[0].equals("factory") && s[1].equals("claimDailyTasksReward")) {
			return "claimDailyTasksReward";
		}
		return null;
	}

	synchronized JSONObject answer(String route, String[] s, JSONObject json, String headerUdid) throws JSONException {
		String udid = route.equals("getDailyTasks") ? s[2] : json.optString("udid", headerUdid == null ? "" : headerUdid);
		if (udid.isEmpty()) {
			return refusal("no udid");
		}
		Days d = days(udid);
		int today = today(d);
		if (route.equals("getDailyTasks")) {
			JSONArray tasks = new JSONArray();
			for (String task : tasksOf(today)) {
				tasks.put(new JSONObject().put("id", task).put("name", NAMES[TASKS.indexOf(task)]).put("done", d.done.contains(task)));
			}
			JSONArray rewards = new JSONArray();
			for (int[] r : REWARDS) {
				rewards.put(new JSONObject().put("itemId", r[1] > 0 ? "mobbdolls" : "crystals").put("amount", r[0] + r[1]));
			}
			JSONObject calendar = new JSONObject().put("rewards", rewards).put("currentDay", today)
					.put("progress", d.claimed.contains(d.day) ? today : today - 1);
			long left = Duration.between(ZonedDateTime.now(mClock), d.day.plusDays(1).atStartOfDay(mClock.getZone())).getSeconds();
			return success(new JSONObject().put("tasks", tasks).put("calendar", calendar).put("secondsLeft", left));
		}
		if (d.claimed.contains(d.day)) {
			return refusal("already claimed");
		}
		if (!d.done.containsAll(tasksOf(today))) {
			return refusal("tasks not done");
		}
		d.claimed.add(d.day);
		int[] wallet = mShop.credit(udid, REWARDS[today][0], REWARDS[today][1]);
		return success(new JSONObject().put("crystals", wallet[0]).put("mobbdolls", wallet[1]));
	}

	/** The player did what this task asks (one of BUY, FRIEND...): done if it is one of today's. */
	synchronized void done(String udid, String task) {
		if (udid == null || udid.isEmpty()) {
			return;
		}
		Days d = days(udid);
		if (tasksOf(today(d)).contains(task) && d.done.add(task)) {
			d.untold.add(NAMES[TASKS.indexOf(task)]);
		}
	}

	/** A request's JSON: a profile post whose food stock dropped since the last one fed a pet. */
	synchronized void profile(JSONObject json, String headerUdid) {
		JSONArray food = json == null ? null : json.optJSONArray("food");
		String udid = json == null ? "" : json.optString("udid", headerUdid == null ? "" : headerUdid);
		if (food == null || udid.isEmpty()) {
			return;
		}
		Map<Integer, Integer> stock = new HashMap<Integer, Integer>();
		for (int i = 0; i < food.length(); i++) {
			stock.put(food.optJSONObject(i).optInt("id"), food.optJSONObject(i).optInt("quantity"));
		}
		Days d = days(udid);
		boolean fed = false;
		for (Map.Entry<Integer, Integer> before : d.food == null ? stock.entrySet() : d.food.entrySet()) {
			fed |= stock.getOrDefault(before.getKey(), 0) < before.getValue();
		}
		d.food = stock;
		if (fed) {
			done(udid, FEED);
		}
	}

	/** An answer to the player: its data names the tasks done that no answer told yet. */
	synchronized JSONObject tell(String udid, JSONObject answer) throws JSONException {
		Days d = udid == null ? null : mPlayers.get(udid);
		JSONObject data = answer.optJSONObject("data");
		if (d != null && data != null && !d.untold.isEmpty()) {
			data.put("dailyTasksDone", String.join(", ", d.untold));
			d.untold.clear();
		}
		return answer;
	}

	/** The player's days, today's tasks started afresh on a new day. */
	private Days days(String udid) {
		Days d = mPlayers.computeIfAbsent(udid, u -> new Days());
		LocalDate today = LocalDate.now(mClock);
		if (!today.equals(d.day)) {
			d.day = today;
			d.done.clear();
			d.untold.clear();
		}
		return d;
	}

	/** Today's cell of the calendar: the days claimed in a row before today, within the week. */
	private static int today(Days d) {
		int days = 0;
		for (LocalDate x = d.day.minusDays(1); d.claimed.contains(x); x = x.minusDays(1)) {
			days++;
		}
		return days % REWARDS.length;
	}

	/** The two tasks of a cell of the calendar. */
	private static List<String> tasksOf(int day) {
		return Arrays.asList(TASKS.get(2 * day % TASKS.size()), TASKS.get((2 * day + 1) % TASKS.size()));
	}
}
