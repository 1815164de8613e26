/*
 * Stand-in for the game server's account calls (SocialCalls' sign-up, sign-in, restore and lost
 * password) and its roulette (RouletteActivity, UrlApi). The accounts live on GameServer's players
 * (username, e-mail, password), the pets come from SocialPaths. The stand-in's player (SocialPaths'
 * Pipkin) has an account made at the start: e-mail pipkin@bridara.example, password "pipkin".
 *
 *   POST social/signup          {udid, username, email, password, facebookId, referral}
 *                               -> 1 and the new account as a friend, or SocialCalls' codes:
 *                               2 username taken, 3 e-mail taken, 4 udid has an account, 5 Facebook
 *                               id taken; 0 for a username that is not 3-16 letters, digits or _
 *   POST social/signin          {username (or e-mail), password, fb-token} -> 1 {username}, 2 refused
 *   POST social/restoreMyBridara {udid, username, wantsToRestore} -> the account's pets, rooms,
 *                               food, fight items, outfits, baits, referrals and achievements (as
 *                               its profile posted them, the items as shop.json describes them),
 *                               crystals (as ShopPaths keeps them), for a udid that signed in to
 *                               that account
 *   POST social/forgotPassword  {email} -> 1 for an account's e-mail (the mail is "sent"),
 *                               2 for none
 *   POST social/changePassword  {udid, currentPassword, newPassword} -> 1 changed (sign-in then
 *                               takes the new one), 2 wrong current password, 3 empty new one,
 *                               0 no account signed up or signed in on that udid
 *   GET  factory/getSlotMachineReward/<udid>   the prizes and the one won, at random
 *   GET  factory/purchaseMobbdollsSlotMachine/<n>/<udid>, factory/purchase/<type>/<id>/<udid>/free
 *                               -> claims the prize won, once: {crystals, mobbdolls}
 * There is no Facebook here: a Facebook token never signs in.
 */
package server;

import static server.GameServer.reply;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class AccountPaths {

	static final String STAND_IN_EMAIL = "pipkin@bridara.example";
	static final String STAND_IN_PASSWORD = "pipkin";
	/** The stand-in's achievements: it has won five fights. */
	static final String STAND_IN_ACHIEVED = "[\"achiv_victory_1\", \"achiv_victory_5\"]";

	/** The roulette's prizes: itemType, then the list of shop.json whose first item it is. */
	private static final String[] PRIZES = { "CrystalsPackage", "crystalPacks", "MobdolPackage", "mobbdollPacks",
			"Egg", "eggs", "FoodPackage", "foodPackages", "FightItem", "fightItems" };
	/** The purchase type of each prize (ItemShoppable.getTypeName). */
	private static final Map<String, String> TYPES = new HashMap<String, String>();
	static {
		TYPES.put("CrystalsPackage", "crystals");
		TYPES.put("MobdolPackage", "mobbdolls");
		TYPES.put("Egg", "egg");
		TYPES.put("FoodPackage", "foodPackage");
		TYPES.put("FightItem", "fightItem");
	}

	private final Map<String, GameServer.Player> mPlayers;
	private final ShopPaths mShop;
	private final Map<Integer, String> mKinds;
	private final SocialPaths mSocial;
	private final Random mRandom = new Random();
	/** The device udid -> the udid of the account it signed in to. */
	private final Map<String, String> mSignedIn = new HashMap<String, String>();
	/** The udid -> the prize it won and has not claimed yet: {itemType, item}. */
	private final Map<String, JSONObject> mPrizes = new HashMap<String, JSONObject>();

	AccountPaths(Map<String, GameServer.Player> players, Map<Integer, String> kinds, SocialPaths social, ShopPaths shop) {
		mPlayers = players;
		mShop = shop;
		mKinds = kinds;
		mSocial = social;
		GameServer.Player pip = mPlayers.get(SocialPaths.STAND_IN_UDID);
		pip.username = SocialPaths.STAND_IN_NAME;
		pip.email = STAND_IN_EMAIL;
		pip.password = STAND_IN_PASSWORD;
	}

	/**
	 * The method an account path is asked with, or null for a path of another part. A free purchase
	 * is the roulette's prize: only the prize won is free.
	 */
	static String method(String[] s) {
		if (s.length == 2 && s[0].equals("social")
				&& (s[1].equals("signup") || s[1].equals("signin") || s[1].equals("restoreMyBridara") || s[1].equals("forgotPassword")
				|| s[1].equals("changePassword"))) {
			return "POST";
		}
		if ((s.length == 3 && s[0].equals("factory") && s[1].equals("getSlotMachineReward"))
				|| (s.length == 4 && s[0].equals("factory") && s[1].equals("purchaseMobbdollsSlotMachine"))
				|| (s.length == 6 && s[0].equals("factory") && s[1].equals("purchase") && s[5].equals("free"))) {
			return "GET";
		}
		return null;
	}

	JSONObject handle(String[] s, JSONObject json, String headerUdid) throws JSONException {
		if (s[0].equals("factory")) {
			return roulette(s);
		}
		String udid = json.optString("udid", headerUdid == null ? "" : headerUdid);
		switch (s[1]) {
		case "signup":
			return signup(udid, json);
		case "signin":
			return signin(udid, json);
		case "restoreMyBridara":
			return restore(udid, json);
		case "changePassword":
			return changePassword(udid, json);
		default:
			return forgotPassword(json.optString("email"));
		}
	}

	private JSONObject roulette(String[] s) throws JSONException {
		if (s[1].equals("getSlotMachineReward")) {
			return spin(s[2]);
		}
		JSONObject prize = mPrizes.get(s[s.length - 1].equals("free") ? s[4] : s[3]);
		boolean won;
		if (s[1].equals("purchaseMobbdollsSlotMachine")) {
			won = prize != null && prize.getString("itemType").equals("MobdolPackage")
					&& s[2].equals("" + prize.getJSONObject("item").getInt("mobdolValue"));
		} else {
			won = prize != null && TYPES.get(prize.getString("itemType")).equals(s[2])
					&& s[3].equals("" + prize.getJSONObject("item").getInt("id"));
		}
		if (!won) {
			return reply(0, null);
		}
		String udid = s[1].equals("purchaseMobbdollsSlotMachine") ? s[3] : s[4];
		mPrizes.remove(udid);
		JSONObject item = prize.getJSONObject("item");
		int[] wallet = mShop.credit(udid, item.optInt("nbCrystals"), item.optInt("mobdolValue"));
		return reply(1, new JSONObject().put("crystals", wallet[0]).put("mobbdolls", wallet[1]));
	}

	// ---------------------------------------------------------------- accounts

	private JSONObject signup(String udid, JSONObject json) throws JSONException {
		String username = json.optString("username");
		String email = json.optString("email");
		String fbId = json.optString("facebookId");
		if (udid.isEmpty() || !username.matches("[A-Za-z0-9_]{3,16}")) {
			return reply(0, null);
		}
		for (Map.Entry<String, GameServer.Player> e : mPlayers.entrySet()) {
			GameServer.Player p = e.getValue();
			if (username.equalsIgnoreCase(p.username)) {
				return reply(2, null);
			}
			if (email.equalsIgnoreCase(p.email)) {
				return reply(3, null);
			}
			if (e.getKey().equals(udid) && p.username != null) {
				return reply(4, null);
			}
			if (!fbId.isEmpty() && fbId.equals(p.facebookId)) {
				return reply(5, null);
			}
		}
		String referrer = json.optString("referral");
		GameServer.Player me = player(udid);
		me.username = username;
		me.email = email;
		me.password = json.optString("password");
		me.facebookId = fbId;
		mSocial.rename(udid, username);
		for (GameServer.Player p : mPlayers.values()) {
			if (!referrer.isEmpty() && referrer.equalsIgnoreCase(p.username) && p != me) {
				p.referrals++;
			}
		}
		JSONObject friend = new JSONObject();
		friend.put("username", username);
		friend.put("points", me.profile == null ? 0 : me.profile.optInt("points"));
		friend.put("needUpdate", false);
		friend.put("isOnline", true);
		friend.put("nbBridara", mSocial.petsOf(udid).length());
		return reply(1, friend);
	}

	private JSONObject signin(String udid, JSONObject json) throws JSONException {
		String token = json.optString("fb-token");
		if (!token.isEmpty() && !token.equals("null")) {
			return reply(2, null);
		}
		String name = json.optString("username");
		for (Map.Entry<String, GameServer.Player> e : mPlayers.entrySet()) {
			GameServer.Player p = e.getValue();
			if (p.username != null && (name.equalsIgnoreCase(p.username) || name.equalsIgnoreCase(p.email))) {
				if (p.password == null || !p.password.equals(json.optString("password")) || udid.isEmpty()) {
					return reply(2, null);
				}
				mSignedIn.put(udid, e.getKey());
				return reply(1, new JSONObject().put("username", p.username));
			}
		}
		return reply(2, null);
	}

	/** What Restoration reads, from the account's pets and its last posted profile. */
	private JSONObject restore(String udid, JSONObject json) throws JSONException {
		String account = mSignedIn.get(udid);
		GameServer.Player p = account == null ? null : mPlayers.get(account);
		if (p == null || !json.optString("username").equalsIgnoreCase(p.username)) {
			return reply(0, null);
		}
		if (!json.optBoolean("wantsToRestore")) {
			return reply(1, new JSONObject());
		}
		JSONObject profile = p.profile == null ? new JSONObject() : p.profile;
		JSONArray pets = mSocial.petsOf(account);
		JSONArray mine = new JSONArray();
		JSONArray representations = new JSONArray();
		Set<Integer> represented = new HashSet<Integer>();
		JSONArray rooms = profile.optJSONArray("wallpapers");
		boolean madeRooms = rooms == null;
		if (madeRooms) {
			rooms = new JSONArray();
		}
		for (int i = 0; i < pets.length(); i++) {
			JSONObject pet = pets.getJSONObject(i);
			mine.put(new JSONObject().put("ralrerixUdid", pet.optString("ralrerixUdid")).put("kindId", pet.optInt("kindId"))
					.put("nbHearts", pet.optInt("nbHearts")).put("state", pet.optInt("state", 1)).put("eclosion", pet.optInt("eclosion")));
			String kind = mKinds.get(pet.optInt("kindId"));
			if (kind != null && represented.add(pet.optInt("kindId"))) {
				representations.put(new JSONObject(kind));
			}
			// A player who never posted a profile (the stand-in's) keeps each pet in a plain room.
			if (madeRooms) {
				rooms.put(new JSONArray().put(0).put(pet.optString("ralrerixUdid")));
			}
		}
		JSONArray food = new JSONArray();
		JSONArray postedFood = profile.optJSONArray("food");
		JSONArray packages = mShop.items("foodPackages");
		for (int i = 0; postedFood != null && i < postedFood.length(); i++) {
			JSONObject f = postedFood.getJSONObject(i);
			// The app posts {id, quantity}: the energies are those of shop.json's food of that id.
			JSONObject kind = new JSONObject();
			for (int j = 0; j < packages.length(); j++) {
				JSONArray q = packages.getJSONObject(j).getJSONArray("quantities");
				for (int k = 0; k < q.length(); k++) {
					if (q.getJSONObject(k).getJSONObject("food").optInt("id") == f.optInt("id")) {
						kind = q.getJSONObject(k).getJSONObject("food");
					}
				}
			}
			food.put(new JSONObject().put("id", f.optInt("id")).put("quantity", f.optInt("quantity"))
					.put("satiety", kind.optInt("satiety")).put("excitement", kind.optInt("excitement")).put("sleep", kind.optInt("sleep")));
		}
		// The sets as posted (an id per copy owned), their outfits from shop.json; each bait as shop.json's, with the quantity posted.
		JSONArray sets = profile.optJSONArray("sets") == null ? new JSONArray() : profile.getJSONArray("sets");
		JSONArray outfits = new JSONArray();
		JSONArray shopSets = mShop.items("sets");
		for (int i = 0; i < shopSets.length(); i++) {
			if (("," + sets.join(",") + ",").contains("," + shopSets.getJSONObject(i).optInt("id") + ",")) {
				outfits.put(shopSets.getJSONObject(i));
			}
		}
		JSONArray baits = new JSONArray();
		JSONArray postedBaits = profile.optJSONArray("baits");
		for (int i = 0; postedBaits != null && i < postedBaits.length(); i++) {
			JSONObject bait = ShopPaths.find(mShop.items("baits"), "id", postedBaits.getJSONObject(i).optInt("id"));
			if (bait != null) {
				baits.put(bait.put("quantity", postedBaits.getJSONObject(i).optInt("quantity")));
			}
		}
		JSONObject data = new JSONObject();
		data.put("wallpapers", rooms);
		data.put("ralrerixRepresentations", representations);
		data.put("myBridara", mine);
		data.put("setRepresentations", outfits);
		data.put("sets", sets);
		data.put("food", food);
		data.put("fightItems", profile.optJSONArray("fightItems") == null ? new JSONArray() : profile.getJSONArray("fightItems"));
		data.put("baits", baits);
		data.put("crystals", mShop.balance(account)[0]);
		data.put("nbReferrals", p.referrals);
		// As posted ({id: progress}); the stand-in's, which posts nothing, as the ids it earned.
		JSONObject posted = profile.optJSONObject("achievements");
		data.put("achievements", posted != null ? posted : account.equals(SocialPaths.STAND_IN_UDID) ? new JSONArray(STAND_IN_ACHIEVED) : new JSONArray());
		return reply(1, data);
	}

	/** The account of this device: the one it signed in to, else the one it signed up. */
	private JSONObject changePassword(String udid, JSONObject json) throws JSONException {
		GameServer.Player p = mPlayers.get(mSignedIn.containsKey(udid) ? mSignedIn.get(udid) : udid);
		if (p == null || p.username == null) {
			return reply(0, null);
		}
		if (p.password == null || !p.password.equals(json.optString("currentPassword"))) {
			return reply(2, null);
		}
		if (json.optString("newPassword").isEmpty()) {
			return reply(3, null);
		}
		p.password = json.optString("newPassword");
		return reply(1, new JSONObject());
	}

	private JSONObject forgotPassword(String email) throws JSONException {
		for (GameServer.Player p : mPlayers.values()) {
			if (p.username != null && email.equalsIgnoreCase(p.email)) {
				return reply(1, new JSONObject());
			}
		}
		return reply(2, null);
	}

	// ---------------------------------------------------------------- the roulette

	private JSONObject spin(String udid) throws JSONException {
		JSONArray all = new JSONArray();
		for (int i = 0; i < PRIZES.length; i += 2) {
			JSONObject item = mShop.items(PRIZES[i + 1]).getJSONObject(0);
			all.put(new JSONObject().put("itemType", PRIZES[i]).put("id", item.getInt("id")).put("identifier", item.optString("staticIdentifier")));
		}
		int won = 2 * mRandom.nextInt(PRIZES.length / 2);
		JSONObject prize = new JSONObject().put("itemType", PRIZES[won]).put("item", mShop.items(PRIZES[won + 1]).getJSONObject(0));
		mPrizes.put(udid, prize);
		JSONObject data = new JSONObject();
		data.put("allItems", all);
		data.put("winningItem", new JSONObject().put("winningType", PRIZES[won]).put("item", prize.getJSONObject("item")));
		return reply(1, data);
	}

	// ---------------------------------------------------------------- helpers

	private GameServer.Player player(String udid) {
		GameServer.Player p = mPlayers.get(udid);
		if (p == null) {
			p = new GameServer.Player();
			mPlayers.put(udid, p);
		}
		return p;
	}
}
