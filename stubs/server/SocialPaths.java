/*
 * Stand-in for the game server's social calls (SocialCalls): friends, friend requests, a friend's
 * profile, shells given, trade requests between friends and the trade center's deals (the list of
 * pet kinds that a deal may ask for is ProfilePaths' pedia). It keeps, beside GameServer's players
 * (by udid), who is friend with whom, the requests, trades and deals, and answers from them; a
 * player's pets are the ones its last posted profile listed ("myBridara"), changed by the trades it
 * made since.
 *
 * It holds one more player, Pipkin, made at its start with three pets: it accepts the friend
 * requests and the trades sent to it, and has one deal posted in the trade center; it asks each
 * friend for a fight once they have a pet out of its egg (standInAsksFight, through FightServer).
 *
 *   POST social/getSocialActivity      friends, friendRequests, fightRequests, tradeRequests
 *   POST social/getFriendProfile       {friendUsername} -> the friend with its pets, shells and memberSince
 *   POST social/addFriends             {usernames} -> success: a SocialCalls.ADDFRIEND_* code or 1
 *   POST social/respondToFriendRequest {usernameFriend, answer}
 *   POST social/removeFriends          {usernames}
 *   POST social/giveShell              {friendUsername, shell_type}: one of each type a day
 *   POST social/askTradeTransaction, respondToTradeTransaction, setTradeTransactionAsRead,
 *        receiveTradeTransaction       trades; the pets received come whole in data.bridara,
 *                                      the pets given in data.bridaraToDelete
 *   POST social/getDeals, myDeals, createDeal, acceptDeal, receiveDeal, deleteDeal
 *   POST social/updateMyBridara        the profile
 *   GET  factory/fusion/recipes        the fusion machine's recipes (server/fusion.json): {recipes}
 *   POST social/fuseBridara            {ralrerixUdids}: the player's hatched pets that a recipe fuses
 *                                      go, the recipe's pet comes, answered as a trade's
 */
package server;

import static server.GameServer.reply;

import com.bridara.bridara.core.Ralrerix;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class SocialPaths {

	/** The stand-in's player: its udid and name. */
	static final String STAND_IN_UDID = "stand-in-player";
	static final String STAND_IN_NAME = "Pipkin";

	private static final List<String> POSTS = Arrays.asList("getSocialActivity", "getFriendProfile", "addFriends",
			"respondToFriendRequest", "removeFriends", "giveShell", "askTradeTransaction", "respondToTradeTransaction",
			"setTradeTransactionAsRead", "receiveTradeTransaction", "getDeals", "myDeals", "createDeal", "acceptDeal",
			"receiveDeal", "deleteDeal", "updateMyBridara", "fuseBridara");
	/** Which kinds fuse into which: [{kindIds, resultKindId}]. */
	static final String RECIPES_FILE = "stubs/server/fusion.json";
	private static final String[] SHELLS = { "Red shell", "Blue shell", "Gold shell" };
	private static final long DAYS_3 = 3 * 24 * 3600;
	private static final int DEALS_PER_PAGE = 10;
	private static final int DEAL_PRICE_MOBBDOLLS = 10, DEAL_PRICE_CRYSTALS = 50;

	/** What the social part knows of one player besides GameServer's Player. */
	private static class Social {
		String udid;
		String name;
		Set<String> friends = new LinkedHashSet<String>();
		/** Udids of the players who asked this one to be friends. */
		Set<String> requestsFrom = new LinkedHashSet<String>();
		Set<String> refusedBy = new HashSet<String>();
		/** The stand-in's own pets (the others' come from their profile). */
		JSONArray pets;
		/** Shells given today: "type" and "type:friend udid". */
		Set<String> shellsGiven = new HashSet<String>();
		LocalDate shellsDay;
	}

	private static class Trade {
		int id;
		String from, to;
		JSONArray fromPets, toPets;
		int status = 1;
		boolean fromDone;
		long created, expires;
	}

	private static class Deal {
		int id;
		String owner;
		JSONArray offered, given;
		/** [kindId, level] pairs. */
		JSONArray wanted;
		boolean premium;
		String acceptedBy;
		boolean ownerReceived;
		long created, expires;
	}

	private final Map<String, GameServer.Player> mPlayers;
	private final ShopPaths mShop;
	private final Map<Integer, String> mKinds;
	private final Clock mClock;
	private final Map<String, Social> mSocial = new LinkedHashMap<String, Social>();
	private final Map<Integer, Trade> mTrades = new LinkedHashMap<Integer, Trade>();
	private final Map<Integer, Deal> mDeals = new LinkedHashMap<Integer, Deal>();
	private int mNextId = 1;
	private final Set<String> mAskedToFight = new HashSet<String>();

	SocialPaths(Map<String, GameServer.Player> players, Map<Integer, String> kinds, Clock clock, ShopPaths shop) {
		mPlayers = players;
		mShop = shop;
		mKinds = kinds;
		mClock = clock;
		try {
			Social pip = social(STAND_IN_UDID);
			pip.name = STAND_IN_NAME;
			pip.pets = new JSONArray();
			pip.pets.put(pet(5, 120));
			pip.pets.put(pet(2, 60));
			pip.pets.put(pet(5, 10));
			Deal d = new Deal();
			d.id = mNextId++;
			d.owner = STAND_IN_UDID;
			d.offered = new JSONArray().put(light(pip.pets.getJSONObject(1)));
			d.wanted = new JSONArray().put(new JSONArray().put(5).put(1));
			d.created = now();
			d.expires = d.created + DAYS_3;
			mDeals.put(d.id, d);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A player's pets, for the account's restore (AccountPaths). */
	JSONArray petsOf(String udid) throws JSONException {
		return pets(social(udid));
	}

	/** A player who signs up goes by its account's name (AccountPaths). */
	void rename(String udid, String name) {
		social(udid).name = name;
	}

	/** The stand-in's player as a posted profile would show it (for the fight server). */
	synchronized JSONObject standIn() {
		try {
			Social pip = social(STAND_IN_UDID);
			return new JSONObject().put("udid", pip.udid).put("username", pip.name).put("myBridara", pip.pets);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The stand-in asks each of its friends for a fight, once, as soon as they have a pet out of its
	 * egg: {its pet's udid, their pet's udid} (its first pet against their first hatched one), or null.
	 */
	synchronized String[] standInAsksFight(String udid) throws JSONException {
		Social me = mSocial.get(udid);
		if (me == null || !me.friends.contains(STAND_IN_UDID) || mAskedToFight.contains(udid)) {
			return null;
		}
		JSONArray pets = pets(me);
		for (int i = 0; i < pets.length(); i++) {
			if (pets.getJSONObject(i).optInt("state") == 1) {
				mAskedToFight.add(udid);
				return new String[] { social(STAND_IN_UDID).pets.getJSONObject(0).getString("ralrerixUdid"),
						pets.getJSONObject(i).getString("ralrerixUdid") };
			}
		}
		return null;
	}

	/** The method a social path is asked with, or null for a path of another part. */
	static String method(String[] s) {
		if (s.length == 2 && s[0].equals("social") && POSTS.contains(s[1])) {
			return "POST";
		}
		return null;
	}

	JSONObject handle(String[] seg, JSONObject json, String headerUdid) throws JSONException {
		String udid = json.optString("udid", headerUdid == null ? "" : headerUdid);
		if (udid.isEmpty()) {
			return reply(0, null);
		}
		Social me = social(udid);
		mPlayers.get(udid).lastSeen = mClock.millis();
		if (json.has("myBridara")) {
			mPlayers.get(udid).profile = json;
			mShop.profile(udid, json);
		}
		switch (seg[1]) {
		case "getSocialActivity":
			return socialActivity(me, json);
		case "getFriendProfile":
			return friendProfile(me, json.optString("friendUsername"));
		case "addFriends":
			return addFriends(me, json.optJSONArray("usernames"));
		case "respondToFriendRequest":
			return respondToFriend(me, json.optString("usernameFriend"), json.optBoolean("answer"));
		case "removeFriends":
			return removeFriends(me, json.optJSONArray("usernames"));
		case "giveShell":
			return giveShell(me, json.optString("friendUsername"), json.optInt("shell_type"));
		case "askTradeTransaction":
			return askTrade(me, json);
		case "respondToTradeTransaction":
			return respondToTrade(me, mTrades.get(json.optInt("transactionId")), json.optBoolean("answer"));
		case "setTradeTransactionAsRead":
			return setRead(me, mTrades.get(json.optInt("transactionId")));
		case "receiveTradeTransaction":
			return receiveTrade(me, mTrades.get(json.optInt("transactionId")));
		case "getDeals":
			return deals(me, json);
		case "myDeals":
			return myDeals(me);
		case "createDeal":
			return createDeal(me, json);
		case "acceptDeal":
			return acceptDeal(me, mDeals.get(json.optInt("dealId")));
		case "receiveDeal":
			return receiveDeal(me, mDeals.get(json.optInt("dealId")));
		case "deleteDeal":
			return deleteDeal(me, mDeals.get(json.optInt("dealId")));
		case "fuseBridara":
			return fuse(me, json.optJSONArray("ralrerixUdids"));
		default:
			return reply(1, new JSONObject());
		}
	}

	// ---------------------------------------------------------------- friends

	private JSONObject socialActivity(Social me, JSONObject json) throws JSONException {
		JSONObject data = new JSONObject();
		JSONArray friends = new JSONArray();
		for (String f : me.friends) {
			friends.put(friendJSON(social(f), !json.optBoolean("withoutFriendsProfiles")));
		}
		data.put("friends", friends);
		JSONArray requests = new JSONArray();
		for (String f : me.requestsFrom) {
			requests.put(social(f).name);
		}
		data.put("friendRequests", requests);
		if (!json.optBoolean("friendsOnly")) {
			JSONArray trades = new JSONArray();
			for (Trade t : mTrades.values()) {
				if (t.to.equals(me.udid) && t.status == 1) {
					trades.put(tradeJSON(t, false, 1));
				} else if (t.from.equals(me.udid) && !t.fromDone && t.status != 1) {
					trades.put(tradeJSON(t, true, t.status == 2 ? 4 : 3));
				}
			}
			for (Deal d : mDeals.values()) {
				if (d.owner.equals(me.udid) && d.acceptedBy != null && !d.ownerReceived) {
					trades.put(dealJSON(d, true).put("status", 4));
				}
			}
			data.put("tradeRequests", trades);
		}
		data.put("isSuspicious", false);
		return reply(1, data);
	}

	private JSONObject friendProfile(Social me, String username) throws JSONException {
		Social f = byName(username);
		if (f == null || !me.friends.contains(f.udid)) {
			return reply(0, null);
		}
		JSONObject data = friendJSON(f, true);
		newShellDay(me);
		JSONObject shells = new JSONObject();
		for (int type = 1; type <= SHELLS.length; type++) {
			int left = me.shellsGiven.contains("" + type) ? 0 : 1;
			JSONObject shell = new JSONObject();
			shell.put("remaining_today", left);
			shell.put("remaining_to_user_today", me.shellsGiven.contains(type + ":" + f.udid) ? 0 : left);
			shell.put("representation", new JSONObject().put("id", type).put("name", SHELLS[type - 1]).put("nbLimitTotalPerDay", 1));
			shells.put("" + type, shell);
		}
		data.put("shell_dict", shells);
		LocalDateTime midnight = LocalDate.now(mClock).plusDays(1).atStartOfDay();
		data.put("shell_reset", midnight.atZone(ZoneId.systemDefault()).toEpochSecond() - now());
		return reply(1, data);
	}

	private JSONObject addFriends(Social me, JSONArray usernames) throws JSONException {
		int code = 1;
		for (int i = 0; usernames != null && i < usernames.length(); i++) {
			Social f = byName(usernames.optString(i));
			if (f == null) {
				code = 5;
			} else if (f == me) {
				code = 7;
			} else if (me.friends.contains(f.udid)) {
				code = 4;
			} else if (me.refusedBy.contains(f.udid)) {
				code = 6;
			} else if (me.requestsFrom.remove(f.udid)) {
				befriend(me, f);
				code = 2;
			} else if (f.requestsFrom.contains(me.udid)) {
				code = 3;
			} else if (f.udid.equals(STAND_IN_UDID)) {
				befriend(me, f);
			} else {
				f.requestsFrom.add(me.udid);
			}
		}
		return reply(code, new JSONObject());
	}

	private JSONObject respondToFriend(Social me, String username, boolean answer) throws JSONException {
		Social f = byName(username);
		if (f == null || !me.requestsFrom.remove(f.udid)) {
			return reply(0, null);
		}
		if (answer) {
			befriend(me, f);
		} else {
			f.refusedBy.add(me.udid);
		}
		return reply(1, new JSONObject());
	}

	private JSONObject removeFriends(Social me, JSONArray usernames) throws JSONException {
		for (int i = 0; usernames != null && i < usernames.length(); i++) {
			Social f = byName(usernames.optString(i));
			if (f != null) {
				me.friends.remove(f.udid);
				f.friends.remove(me.udid);
			}
		}
		return reply(1, new JSONObject());
	}

	private JSONObject giveShell(Social me, String username, int type) throws JSONException {
		Social f = byName(username);
		newShellDay(me);
		if (f == null || !me.friends.contains(f.udid) || type < 1 || type > SHELLS.length || !me.shellsGiven.add("" + type)) {
			return reply(0, null);
		}
		me.shellsGiven.add(type + ":" + f.udid);
		return reply(1, new JSONObject());
	}

	// ---------------------------------------------------------------- trades

	private JSONObject askTrade(Social me, JSONObject json) throws JSONException {
		Social f = byName(json.optString("usernameFriend"));
		if (f == null || !me.friends.contains(f.udid)) {
			return reply(4, new JSONObject());
		}
		JSONArray mine = owned(me, json.optJSONArray("myRalrerixUdids"));
		if (mine == null) {
			return reply(2, new JSONObject());
		}
		JSONArray theirs = owned(f, json.optJSONArray("friendRalrerixUdids"));
		if (theirs == null) {
			return reply(3, new JSONObject());
		}
		for (Trade t : mTrades.values()) {
			if (t.status == 1 && t.from.equals(me.udid) && t.to.equals(f.udid)
					&& t.fromPets.toString().equals(mine.toString()) && t.toPets.toString().equals(theirs.toString())) {
				return reply(6, new JSONObject());
			}
		}
		Trade t = new Trade();
		t.id = mNextId++;
		t.from = me.udid;
		t.to = f.udid;
		t.fromPets = mine;
		t.toPets = theirs;
		t.created = now();
		t.expires = t.created + DAYS_3;
		mTrades.put(t.id, t);
		if (f.udid.equals(STAND_IN_UDID)) {
			respondToTrade(f, t, true);
		}
		return reply(1, new JSONObject().put("transactionId", t.id));
	}

	private JSONObject respondToTrade(Social me, Trade t, boolean answer) throws JSONException {
		if (t == null || t.status != 1) {
			return reply(2, null);
		}
		if (!t.to.equals(me.udid)) {
			return reply(4, null);
		}
		if (t.expires < now()) {
			return reply(5, null);
		}
		if (!answer) {
			t.status = 3;
			return reply(1, new JSONObject());
		}
		Social from = social(t.from);
		if (owned(me, uuids(t.toPets)) == null || owned(from, uuids(t.fromPets)) == null) {
			t.status = 3;
			return reply(3, null);
		}
		t.status = 2;
		move(me, t.toPets, t.fromPets);
		return exchange(t.fromPets, t.toPets);
	}

	private JSONObject setRead(Social me, Trade t) throws JSONException {
		if (t == null || !t.from.equals(me.udid)) {
			return reply(2, null);
		}
		if (t.status == 3) {
			t.fromDone = true;
		}
		return reply(1, new JSONObject());
	}

	private JSONObject receiveTrade(Social me, Trade t) throws JSONException {
		if (t == null || t.status != 2 || t.fromDone) {
			return reply(2, null);
		}
		if (!t.from.equals(me.udid)) {
			return reply(4, null);
		}
		t.fromDone = true;
		move(me, t.fromPets, t.toPets);
		return exchange(t.toPets, t.fromPets);
	}

	// ---------------------------------------------------------------- the fusion machine

	/** The recipes, with the names of their kinds. */
	JSONObject recipes() throws JSONException {
		JSONArray kept;
		try {
			kept = new JSONArray(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(RECIPES_FILE)),
					java.nio.charset.StandardCharsets.UTF_8));
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		JSONArray recipes = new JSONArray();
		for (int i = 0; i < kept.length(); i++) {
			JSONObject recipe = new JSONObject(kept.getJSONObject(i).toString());
			JSONArray names = new JSONArray();
			for (int k = 0; k < recipe.getJSONArray("kindIds").length(); k++) {
				names.put(kindName(recipe.getJSONArray("kindIds").getInt(k)));
			}
			recipes.put(recipe.put("names", names).put("resultName", kindName(recipe.getInt("resultKindId"))));
		}
		return new JSONObject().put("recipes", recipes);
	}

	/** The player's hatched pets of these udids, if a recipe fuses their kinds: they go, the recipe's pet comes. */
	private JSONObject fuse(Social me, JSONArray udids) throws JSONException {
		JSONArray given = owned(me, udids);
		if (given == null || given.length() == 0) {
			return reply(2, null);
		}
		List<Integer> kinds = new ArrayList<Integer>();
		for (int i = 0; i < given.length(); i++) {
			if (given.getJSONObject(i).optInt("state", 1) != 1) {
				return reply(3, null);
			}
			kinds.add(given.getJSONObject(i).getInt("kindId"));
		}
		JSONArray recipes = recipes().getJSONArray("recipes");
		for (int i = 0; i < recipes.length(); i++) {
			List<Integer> left = new ArrayList<Integer>();
			JSONArray kindIds = recipes.getJSONObject(i).getJSONArray("kindIds");
			for (int k = 0; k < kindIds.length(); k++) {
				left.add(kindIds.getInt(k));
			}
			for (Integer kind : kinds) {
				if (!left.remove(kind)) {
					left.add(-1);
					break;
				}
			}
			if (left.isEmpty()) {
				JSONArray got = new JSONArray().put(pet(recipes.getJSONObject(i).getInt("resultKindId"), 0));
				move(me, given, got);
				return exchange(got, given);
			}
		}
		return reply(4, null);
	}

	// ---------------------------------------------------------------- the trade center

	private JSONObject deals(Social me, JSONObject json) throws JSONException {
		Set<Integer> wantedKinds = new HashSet<Integer>();
		JSONArray kindIds = json.optJSONArray("kindIdWanted");
		for (int i = 0; kindIds != null && i < kindIds.length(); i++) {
			wantedKinds.add(kindIds.optInt(i));
		}
		List<Deal> open = new ArrayList<Deal>();
		int nbAccepted = 0;
		for (Deal d : mDeals.values()) {
			if (d.owner.equals(me.udid)) {
				nbAccepted += d.acceptedBy != null && !d.ownerReceived ? 1 : 0;
			} else if (d.acceptedBy == null && d.expires > now()
					&& (wantedKinds.isEmpty() || offersAny(d, wantedKinds))
					&& (!json.optBoolean("filterForMe") || pick(me, d.wanted) != null)) {
				open.add(d);
			}
		}
		int from = Math.max(0, json.optInt("page", 1) - 1) * DEALS_PER_PAGE;
		JSONArray page = new JSONArray();
		for (int i = from; i < open.size() && i < from + DEALS_PER_PAGE; i++) {
			page.put(dealJSON(open.get(i), false));
		}
		return reply(1, new JSONObject().put("deals", page).put("nbAcceptedDeals", nbAccepted));
	}

	private JSONObject myDeals(Social me) throws JSONException {
		JSONArray open = new JSONArray();
		JSONArray accepted = new JSONArray();
		boolean canPostForFree = true;
		for (Deal d : mDeals.values()) {
			if (!d.owner.equals(me.udid)) {
				continue;
			}
			if (d.acceptedBy == null) {
				open.put(dealJSON(d, true));
				canPostForFree &= d.premium;
			} else if (!d.ownerReceived) {
				accepted.put(dealJSON(d, true).put("receiver", social(d.acceptedBy).name));
			}
		}
		return reply(1, new JSONObject().put("deals", open).put("acceptedDeals", accepted).put("canPostForFree", canPostForFree));
	}

	private JSONObject createDeal(Social me, JSONObject json) throws JSONException {
		JSONArray offered = owned(me, json.optJSONArray("myRalrerixUdids"));
		JSONArray wanted = json.optJSONArray("bridaraWanted");
		if (offered == null || offered.length() == 0 || wanted == null) {
			return reply(4, null);
		}
		boolean premium = json.optBoolean("isPremium");
		int currency = premium ? 1 : 0;
		int price = premium ? DEAL_PRICE_MOBBDOLLS : DEAL_PRICE_CRYSTALS;
		if (mShop.balance(me.udid)[currency] < price) {
			return reply(3, null);
		}
		if (!premium && !myDeals(me).getJSONObject("data").getBoolean("canPostForFree")) {
			return reply(2, null);
		}
		mShop.charge(me.udid, currency, price);
		Deal d = new Deal();
		d.id = mNextId++;
		d.owner = me.udid;
		d.offered = offered;
		d.wanted = wanted;
		d.premium = premium;
		d.created = now();
		d.expires = d.created + DAYS_3;
		mDeals.put(d.id, d);
		return reply(1, new JSONObject().put("dealId", d.id));
	}

	private JSONObject acceptDeal(Social me, Deal d) throws JSONException {
		if (d == null || d.acceptedBy != null || d.owner.equals(me.udid)) {
			return reply(2, null);
		}
		if (d.expires < now()) {
			return reply(5, null);
		}
		JSONArray given = pick(me, d.wanted);
		if (given == null || owned(social(d.owner), uuids(d.offered)) == null) {
			return reply(4, null);
		}
		d.acceptedBy = me.udid;
		d.given = given;
		move(me, given, d.offered);
		if (d.owner.equals(STAND_IN_UDID)) {
			d.ownerReceived = true;
			move(social(d.owner), d.offered, given);
		}
		return exchange(d.offered, given);
	}

	private JSONObject receiveDeal(Social me, Deal d) throws JSONException {
		if (d == null || !d.owner.equals(me.udid) || d.acceptedBy == null || d.ownerReceived) {
			return reply(2, null);
		}
		d.ownerReceived = true;
		move(me, d.offered, d.given);
		return exchange(d.given, d.offered);
	}

	private JSONObject deleteDeal(Social me, Deal d) throws JSONException {
		if (d == null || !d.owner.equals(me.udid) || d.acceptedBy != null) {
			return reply(2, null);
		}
		mDeals.remove(d.id);
		return reply(1, new JSONObject());
	}

	// ---------------------------------------------------------------- helpers

	private Social social(String udid) {
		Social s = mSocial.get(udid);
		if (s == null) {
			s = new Social();
			s.udid = udid;
			s.name = "Player" + udid.replaceAll("[^A-Za-z0-9]", "").substring(0, Math.min(8, udid.replaceAll("[^A-Za-z0-9]", "").length()));
			mSocial.put(udid, s);
			if (!mPlayers.containsKey(udid)) {
				mPlayers.put(udid, new GameServer.Player());
			}
		}
		return s;
	}

	private Social byName(String username) {
		for (Social s : mSocial.values()) {
			if (s.name.equalsIgnoreCase(username)) {
				return s;
			}
		}
		return null;
	}

	private static void befriend(Social a, Social b) {
		a.friends.add(b.udid);
		b.friends.add(a.udid);
		a.requestsFrom.remove(b.udid);
		b.requestsFrom.remove(a.udid);
	}

	private void newShellDay(Social me) {
		LocalDate today = LocalDate.now(mClock);
		if (!today.equals(me.shellsDay)) {
			me.shellsDay = today;
			me.shellsGiven.clear();
		}
	}

	/** A player's pets: the stand-in's own, the others' as their profile last listed them. */
	private JSONArray pets(Social s) throws JSONException {
		if (s.pets != null) {
			return s.pets;
		}
		JSONObject profile = mPlayers.get(s.udid).profile;
		if (profile == null) {
			return new JSONArray();
		}
		if (!profile.has("myBridara")) {
			profile.put("myBridara", new JSONArray());
		}
		return profile.getJSONArray("myBridara");
	}

	/** The pets of these udids if the player has them all (as light JSON), else null. */
	private JSONArray owned(Social s, JSONArray udids) throws JSONException {
		JSONArray pets = pets(s);
		JSONArray found = new JSONArray();
		for (int i = 0; udids != null && i < udids.length(); i++) {
			JSONObject pet = null;
			for (int j = 0; j < pets.length() && pet == null; j++) {
				if (pets.getJSONObject(j).optString("ralrerixUdid").equals(udids.optString(i))) {
					pet = pets.getJSONObject(j);
				}
			}
			if (pet == null) {
				return null;
			}
			found.put(light(pet));
		}
		return found;
	}

	/** The player's living pets that answer each [kindId, level] asked, one each, or null. */
	private JSONArray pick(Social s, JSONArray wanted) throws JSONException {
		JSONArray pets = pets(s);
		Set<String> taken = new HashSet<String>();
		JSONArray picked = new JSONArray();
		for (int i = 0; i < wanted.length(); i++) {
			JSONArray w = wanted.getJSONArray(i);
			JSONObject found = null;
			for (int j = 0; j < pets.length() && found == null; j++) {
				JSONObject p = pets.getJSONObject(j);
				if (p.optInt("kindId") == w.getInt(0) && Ralrerix.getLevel(p.optInt("nbHearts")) >= w.getInt(1)
						&& p.optInt("state", 1) == 1 && taken.add(p.optString("ralrerixUdid"))) {
					found = p;
				}
			}
			if (found == null) {
				return null;
			}
			picked.put(light(found));
		}
		return picked;
	}

	private static List<String> uuidList(JSONArray pets) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < pets.length(); i++) {
			l.add(pets.optJSONObject(i).optString("ralrerixUdid"));
		}
		return l;
	}

	private static JSONArray uuids(JSONArray pets) {
		return new JSONArray(uuidList(pets));
	}

	/** The player gives these pets and gets those. */
	private void move(Social s, JSONArray given, JSONArray got) throws JSONException {
		JSONArray pets = pets(s);
		List<String> gone = uuidList(given);
		for (int i = pets.length() - 1; i >= 0; i--) {
			if (gone.contains(pets.getJSONObject(i).optString("ralrerixUdid"))) {
				pets.remove(i);
			}
		}
		for (int i = 0; i < got.length(); i++) {
			pets.put(new JSONObject(got.getJSONObject(i).toString()));
		}
	}

	/** The answer of a trade done: the pets received whole, the udids of the pets given. */
	private JSONObject exchange(JSONArray received, JSONArray given) throws JSONException {
		JSONArray bridara = new JSONArray();
		for (int i = 0; i < received.length(); i++) {
			JSONObject p = received.getJSONObject(i);
			String kind = mKinds.get(p.optInt("kindId"));
			JSONObject whole = kind == null ? new JSONObject() : new JSONObject(kind);
			whole.put("kindId", p.optInt("kindId"));
			whole.put("ralrerixUdid", p.optString("ralrerixUdid"));
			whole.put("nbHearts", p.optInt("nbHearts"));
			bridara.put(whole);
		}
		return reply(1, new JSONObject().put("bridara", bridara).put("bridaraToDelete", uuids(given)));
	}

	private JSONObject friendJSON(Social f, boolean withPets) throws JSONException {
		GameServer.Player p = mPlayers.get(f.udid);
		JSONObject profile = p.profile;
		JSONArray pets = pets(f);
		int points = f.pets != null ? 120 : profile == null ? 0 : profile.optInt("points");
		JSONObject o = new JSONObject();
		o.put("username", f.name);
		o.put("points", points);
		o.put("needUpdate", false);
		o.put("isOnline", f.pets != null || mClock.millis() - p.lastSeen < 5 * 60 * 1000L);
		o.put("isSuspicious", false);
		o.put("nbBridara", pets.length());
		o.put("hasMultitrade", true);
		o.put("memberSince", java.time.Instant.ofEpochMilli(p.since).atZone(mClock.getZone()).toLocalDate().toString());
		if (withPets) {
			JSONArray light = new JSONArray();
			for (int i = 0; i < pets.length(); i++) {
				light.put(light(pets.getJSONObject(i)));
			}
			o.put("bridara", light);
		}
		return o;
	}

	/** A trade as the viewer sees it: "asked" what it gives, "proposed" what it gets. */
	private JSONObject tradeJSON(Trade t, boolean viewerIsSender, int status) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("dealId", t.id);
		o.put("username", social(viewerIsSender ? t.to : t.from).name);
		o.put("asked", sides(viewerIsSender ? t.fromPets : t.toPets));
		o.put("proposed", sides(viewerIsSender ? t.toPets : t.fromPets));
		o.put("createdAt", "" + t.created);
		o.put("expirationDate", "" + t.expires);
		o.put("status", status);
		o.put("isDeal", false);
		return o;
	}

	/** A deal as its owner (asked: what it offers) or another player (asked: what is wanted) sees it. */
	private JSONObject dealJSON(Deal d, boolean viewerIsOwner) throws JSONException {
		JSONArray wanted = new JSONArray();
		for (int i = 0; i < d.wanted.length(); i++) {
			int kindId = d.wanted.getJSONArray(i).getInt(0);
			wanted.put(new JSONObject().put("kindId", kindId).put("name", kindName(kindId)).put("levelMin", d.wanted.getJSONArray(i).getInt(1)));
		}
		JSONArray got = d.given != null ? sides(d.given) : wanted;
		JSONObject o = new JSONObject();
		o.put("dealId", d.id);
		o.put("username", social(d.owner).name);
		o.put("asked", viewerIsOwner ? sides(d.offered) : wanted);
		o.put("proposed", viewerIsOwner ? got : sides(d.offered));
		o.put("createdAt", "" + d.created);
		o.put("expirationDate", "" + d.expires);
		o.put("isDeal", true);
		return o;
	}

	private JSONArray sides(JSONArray pets) throws JSONException {
		JSONArray a = new JSONArray();
		for (int i = 0; i < pets.length(); i++) {
			JSONObject p = pets.getJSONObject(i);
			a.put(new JSONObject().put("kindId", p.optInt("kindId")).put("name", kindName(p.optInt("kindId")))
					.put("levelMin", Ralrerix.getLevel(p.optInt("nbHearts"))).put("ralrerixUdid", p.optString("ralrerixUdid")));
		}
		return a;
	}

	private JSONObject light(JSONObject pet) throws JSONException {
		return new JSONObject().put("ralrerixUdid", pet.optString("ralrerixUdid")).put("kindId", pet.optInt("kindId"))
				.put("name", kindName(pet.optInt("kindId"))).put("nbHearts", pet.optInt("nbHearts"))
				.put("state", pet.optInt("state", 1));
	}

	private JSONObject pet(int kindId, int hearts) throws JSONException {
		return new JSONObject().put("ralrerixUdid", UUID.randomUUID().toString()).put("kindId", kindId)
				.put("name", kindName(kindId)).put("nbHearts", hearts).put("state", 1);
	}

	private String kindName(int kindId) {
		String kind = mKinds.get(kindId);
		try {
			return kind == null ? "Ralrerix " + kindId : new JSONObject(kind).optString("name");
		} catch (JSONException e) {
			return "Ralrerix " + kindId;
		}
	}

	private static boolean offersAny(Deal d, Set<Integer> kinds) {
		for (int i = 0; i < d.offered.length(); i++) {
			if (kinds.contains(d.offered.optJSONObject(i).optInt("kindId"))) {
				return true;
			}
		}
		return false;
	}

	private long now() {
		return mClock.millis() / 1000;
	}
}
