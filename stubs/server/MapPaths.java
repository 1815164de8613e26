/*
 * Stand-in for the game server's catching calls (part of GameServer, which routes to it):
 *
 *   GET factory/getMap/<lat>/<lon>/<temp>/<weather>/<udid>   -> {bridara:[{kindId, id, lat, lon, level}]}
 *       the wild pets within 250 m; an area seen for the first time gets new ones, kept from then on
 *   GET factory/getRalrerixForBait/<baitId>/<udid>          -> {ralrerix:{id, kindId, level, achievementsNeededToCatch}}
 *   GET factory/purchase/<catchZone|radarZone|vacuum>/<id>/<udid>[/free]
 *       -> success 1 when the player's mobbdollars (ShopPaths' wallet) cover the price, charged
 *          there, success 2 when they don't
 */
package server;

import static server.GameServer.reply;
import static server.GameServer.success;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

public class MapPaths {

	/** The radar offers' prices, as the app has them before any tuning. */
	static final Map<String, Integer> PRICES = new HashMap<String, Integer>();
	static {
		PRICES.put("catchZone", 15);
		PRICES.put("radarZone", 15);
		PRICES.put("vacuum", 10);
	}

	private static final double RADIUS = 250;
	private static final double EARTH = 6371000;

	/** A wild pet, on the map or caught by a bait. */
	public static class WildPet {
		public final int id, kindId, level;
		public final double lat, lon;

		WildPet(int id, int kindId, int level, double lat, double lon) {
			this.id = id;
			this.kindId = kindId;
			this.level = level;
			this.lat = lat;
			this.lon = lon;
		}
	}

	private final Map<Integer, WildPet> mPets = new HashMap<Integer, WildPet>();
	private int mLastId;

	private final Map<Integer, String> mKinds;
	private final ShopPaths mShop;

	/** The kinds of GameServer, and the shop that keeps each player's wallet. */
	MapPaths(Map<Integer, String> kinds, ShopPaths shop) {
		mKinds = kinds;
		mShop = shop;
	}

	/** A pet the server placed, by its id (for the catch fight), or null. */
	public synchronized WildPet wildPet(int id) {
		return mPets.get(id);
	}

	/** GameServer's route name for these paths, or null. */
	public static String route(String[] s) {
		if (s.length < 2 || !s[0].equals("factory")) {
			return null;
		}
		if (s.length == 7 && s[1].equals("getMap")) {
			return "getMap";
		}
		if (s.length == 4 && s[1].equals("getRalrerixForBait")) {
			return "getRalrerixForBait";
		}
		if ((s.length == 5 || s.length == 6) && s[1].equals("purchase") && PRICES.containsKey(s[2])) {
			return "purchaseRadar";
		}
		return null;
	}

	public synchronized JSONObject answer(String route, String[] s) throws JSONException {
		JSONObject data = new JSONObject();
		if (route.equals("getMap")) {
			double lat = Double.parseDouble(s[2]);
			double lon = Double.parseDouble(s[3]);
			JSONArray list = new JSONArray();
			for (WildPet p : around(lat, lon)) {
				list.put(new JSONObject().put("kindId", p.kindId).put("id", p.id).put("lat", p.lat)
						.put("lon", p.lon).put("level", p.level));
			}
			data.put("bridara", list);
		} else if (route.equals("getRalrerixForBait")) {
			Random r = new Random();
			WildPet p = place(kind(Integer.parseInt(s[2])), 1 + r.nextInt(5), 0, 0);
			data.put("ralrerix", new JSONObject().put("id", p.id).put("kindId", p.kindId).put("level", p.level)
					.put("achievementsNeededToCatch", new JSONArray()));
		} else {
			String udid = s[4];
			int price = s.length == 6 && s[5].equals("free") ? 0 : PRICES.get(s[2]);
			boolean paid = mShop.charge(udid, 1, price);
			data.put("mobbdolls", mShop.balance(udid)[1]);
			if (!paid) {
				return reply(2, data);
			}
		}
		return success(data);
	}

	/** The pets within RADIUS; an area with none gets five, the first within 30 m. */
	private List<WildPet> around(double lat, double lon) {
		List<WildPet> found = new ArrayList<WildPet>();
		for (WildPet p : mPets.values()) {
			if (p.lat != 0 && distance(lat, lon, p.lat, p.lon) < RADIUS) {
				found.add(p);
			}
		}
		if (found.isEmpty()) {
			Random r = new Random(Math.round(lat * 1000) * 31 + Math.round(lon * 1000));
			for (int i = 0; i < 5; i++) {
				double d = i == 0 ? 15 + r.nextInt(15) : 40 + r.nextInt(160);
				double bearing = r.nextDouble() * 2 * Math.PI;
				double pLat = lat + Math.toDegrees(d * Math.cos(bearing) / EARTH);
				double pLon = lon + Math.toDegrees(d * Math.sin(bearing) / (EARTH * Math.cos(Math.toRadians(lat))));
				found.add(place(kind(r.nextInt(1000)), 1 + r.nextInt(10), pLat, pLon));
			}
		}
		return found;
	}

	private int kind(int n) {
		TreeSet<Integer> ids = new TreeSet<Integer>(mKinds.keySet());
		return new ArrayList<Integer>(ids).get(Math.floorMod(n, ids.size()));
	}

	private WildPet place(int kindId, int level, double lat, double lon) {
		WildPet p = new WildPet(++mLastId, kindId, level, lat, lon);
		mPets.put(p.id, p);
		return p;
	}

	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH * Math.asin(Math.sqrt(a));
	}
}
