/*
 * Stand-in for the game server's shop paths (part of GameServer, which hands them the requests):
 *
 *   GET factory/getShop/<udid>                       -> the items of stubs/server/shop.json
 *   GET factory/purchase/<type>/<id>/<udid>[/free]   -> {crystals, mobbdolls} after the charge
 *   GET factory/getSet/<id>                          -> the outfit of shop.json's sets: its
 *       ralrerixKindId and exercises (fetched before an outfit is bought)
 *   GET factory/confirmPayment/fortumo/<token>/<mobbdolls>/<udid> -> {crystals, mobbdolls} after
 *       the credit of an SMS payment. No Fortumo service reports payments here, so the client's
 *       word is taken, once per token.
 *   GET factory/getVoucher/<code>/<udid>            -> {addedCrystals, addedMobbdolls, crystals,
 *       mobbdolls}: a coupon of shop.json's vouchers, credited once per player; another is refused
 *   POST factory/verifyAndroidInapp {udid, packId, purchaseToken} -> {addedMobbdolls, crystals,
 *       mobbdolls}: a mobbdollar pack that the store's billing says paid, credited once per token
 *
 * It keeps each player's crystals and mobbdollars as the player's profile last told it (the
 * profile posts of GameServer and SocialPaths) and charges them itself: a purchase above the
 * balance is refused and charges nothing. The other parts charge and credit the same wallet
 * (MapPaths' radar offers, SocialPaths' deals, AccountPaths' roulette prize, the daily reward).
 * Mobbdollar packs are sold for real money only, never here.
 */
package server;

import static server.GameServer.refusal;
import static server.GameServer.success;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class ShopPaths {

	static final String SHOP_FILE = "stubs/server/shop.json";

	/** The list of shop.json that holds each purchase type. */
	private static final Map<String, String> LISTS = new HashMap<String, String>();
	static {
		LISTS.put("egg", "eggs");
		LISTS.put("foodPackage", "foodPackages");
		LISTS.put("bait", "baits");
		LISTS.put("wallpaper", "wallpapers");
		LISTS.put("set", "sets");
		LISTS.put("fightItem", "fightItems");
		LISTS.put("crystals", "crystalPacks");
	}

	private final JSONObject mShop;
	/** udid -> {crystals, mobbdollars} */
	private final Map<String, int[]> mBalances = new HashMap<String, int[]>();
	/** The tokens of the payments already credited. */
	private final Set<String> mConfirmed = new HashSet<String>();

	ShopPaths() throws IOException, JSONException {
		mShop = new JSONObject(new String(Files.readAllBytes(Paths.get(SHOP_FILE)), StandardCharsets.UTF_8));
	}

	/** "shop" or "purchase" for a path of the shop, else null. */
	static String route(String[] s) {
		if (s.length == 3 && s[0].equals("factory") && s[1].equals("getShop")) {
			return "shop";
		}
		if ((s.length == 5 || (s.length == 6 && s[5].equals("free"))) && s[0].equals("factory")
				&& s[1].equals("purchase") && s[3].matches("-?\\d+")) {
			return "purchase";
		}
		if (s.length == 3 && s[0].equals("factory") && s[1].equals("getSet") && s[2].matches("\\d+")) {
			return "getSet";
		}
		if (s.length == 6 && s[0].equals("factory") && s[1].equals("confirmPayment") && s[4].matches("\\d+")) {
			return "confirmPayment";
		}
		if (s.length == 4 && s[0].equals("factory") && s[1].equals("getVoucher")) {
			return "voucher";
		}
		if (s.length == 2 && s[0].equals("factory") && s[1].equals("verifyAndroidInapp")) {
			return "verifyInapp";
		}
		return null;
	}

	/** A profile the player posted: its balance is the player's word until the next purchase. */
	synchronized void profile(String udid, JSONObject json) {
		if (json != null && json.has("crystals")) {
			mBalances.put(udid, new int[] { json.optInt("crystals"), json.optInt("mobbdolls") });
		}
	}

	/** The daily reward the server gives, once a day, or the roulette's prize: the wallet after it. */
	synchronized int[] credit(String udid, int crystals, int mobbdolls) {
		int[] b = mBalances.computeIfAbsent(udid, u -> new int[2]);
		b[0] += crystals;
		b[1] += mobbdolls;
		return b.clone();
	}

	/** Charges a price in crystals (currency 0) or mobbdollars (1); false, nothing charged, when the wallet doesn't cover it. */
	synchronized boolean charge(String udid, int currency, int price) {
		int[] b = mBalances.getOrDefault(udid, new int[2]);
		if (price > b[currency]) {
			return false;
		}
		b[currency] -= price;
		return true;
	}

	/** The player's {crystals, mobbdollars} as the server knows them ({0, 0} for a player it doesn't know). */
	synchronized int[] balance(String udid) {
		return mBalances.containsKey(udid) ? mBalances.get(udid).clone() : new int[2];
	}

	/** A copy of shop.json's list of that name ("eggs", "sets"...). */
	JSONArray items(String list) throws JSONException {
		return new JSONArray(mShop.getJSONArray(list).toString());
	}

	JSONObject shop() throws JSONException {
		JSONObject items = new JSONObject(mShop.toString());
		// the coupons' codes are the server's own
		items.remove("vouchers");
		return success(items);
	}

	synchronized JSONObject purchase(String[] s) throws JSONException {
		String list = LISTS.get(s[2]);
		// A room is bought by its kind (ItemShoppable sends a Wallpaper's kindId), the rest by id.
		JSONObject item = list == null ? null : find(mShop.getJSONArray(list), s[2].equals("wallpaper") ? "kindId" : "id", Integer.parseInt(s[3]));
		if (item == null) {
			return refusal("unknown item");
		}
		if (!mBalances.containsKey(s[4])) {
			return refusal("unknown player");
		}
		boolean premium = item.optBoolean("isPremium") || s[2].equals("crystals");
		int price = s.length == 6 ? 0 : price(item);
		if (!charge(s[4], premium ? 1 : 0, price)) {
			return refusal("not enough");
		}
		int[] balance = mBalances.get(s[4]);
		JSONObject data = new JSONObject();
		data.put("crystals", balance[0]);
		data.put("mobbdolls", balance[1]);
		return success(data);
	}

	/** An outfit, by id. */
	JSONObject set(String[] s) throws JSONException {
		JSONObject set = find(mShop.getJSONArray("sets"), "id", Integer.parseInt(s[2]));
		return set == null ? refusal("unknown set") : success(new JSONObject(set.toString()));
	}

	/** An SMS payment: its mobbdollars are credited once per token. */
	synchronized JSONObject confirmPayment(String[] s) throws JSONException {
		if (!s[2].equals("fortumo") || !mBalances.containsKey(s[5]) || !mConfirmed.add(s[3])) {
			return refusal("unknown payment");
		}
		int[] balance = credit(s[5], 0, Integer.parseInt(s[4]));
		JSONObject data = new JSONObject();
		data.put("crystals", balance[0]);
		data.put("mobbdolls", balance[1]);
		return success(data);
	}

	/** A coupon: its crystals and mobbdollars, once per player. */
	synchronized JSONObject voucher(String[] s) throws JSONException {
		JSONObject voucher = null;
		JSONArray vouchers = mShop.optJSONArray("vouchers");
		for (int i = 0; vouchers != null && i < vouchers.length(); i++) {
			if (vouchers.getJSONObject(i).getString("code").equalsIgnoreCase(s[2])) {
				voucher = vouchers.getJSONObject(i);
			}
		}
		if (voucher == null || !mConfirmed.add("voucher/" + voucher.getString("code") + "/" + s[3])) {
			return refusal(voucher == null ? "unknown coupon" : "coupon already used");
		}
		int[] balance = credit(s[3], voucher.optInt("crystals"), voucher.optInt("mobbdolls"));
		JSONObject data = new JSONObject();
		data.put("addedCrystals", voucher.optInt("crystals"));
		data.put("addedMobbdolls", voucher.optInt("mobbdolls"));
		data.put("crystals", balance[0]);
		data.put("mobbdolls", balance[1]);
		return success(data);
	}

	/** A mobbdollar pack paid through the store: its mobbdollars, once per purchase token. */
	synchronized JSONObject verifyInapp(JSONObject json) throws JSONException {
		JSONObject pack = json == null ? null : find(mShop.getJSONArray("mobbdollPacks"), "id", json.optInt("packId"));
		if (pack == null || !mBalances.containsKey(json.optString("udid")) || !mConfirmed.add(json.optString("purchaseToken"))) {
			return refusal("unknown purchase");
		}
		int[] balance = credit(json.optString("udid"), 0, pack.optInt("mobdolValue"));
		JSONObject data = new JSONObject();
		data.put("addedMobbdolls", pack.optInt("mobdolValue"));
		data.put("crystals", balance[0]);
		data.put("mobbdolls", balance[1]);
		return success(data);
	}

	/** The discount price while it runs, else the price. */
	private static int price(JSONObject item) {
		long end = item.optLong("discountExpirationDate") * 1000L;
		if (item.optInt("discountPrice") != 0 && (end == 0 || end > System.currentTimeMillis())) {
			return item.optInt("discountPrice");
		}
		return item.optInt("price");
	}

	static JSONObject find(JSONArray items, String key, int id) {
		for (int i = 0; i < items.length(); i++) {
			if (items.optJSONObject(i).optInt(key) == id) {
				return items.optJSONObject(i);
			}
		}
		return null;
	}
}
