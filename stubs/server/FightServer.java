/*
 * Stand-in for the game's fight server, the other end of fight/TCPConnection: TLS on 127.0.0.1,
 * one line per message, the 32-hex MD5 of ("YOUR_MESSAGE_SALT" + json) then the JSON
 * {"action", "data"}. Its key is its own: a self-signed one that the JDK's keytool makes in
 * target/fight-server.p12 at the first start. It plays the other side of every fight itself
 * (a friend, a wild pet, the sensei), with the pets that the players posted to GameServer
 * (social/updateMyBridara) and the kinds of stubs/server/kinds.json.
 *
 *   askFight   {udid, myRalrerixUdid, happiness, tuto, [sensei], ralrerixOnMapId (a pet that
 *               MapPaths placed) | ralrerixKindId | opponentUsername + opponentRalrerixUdid}
 *               -> fightCreated, fightInitialized;
 *               an unknown pet -> fightDoesNotExist; a friend's pet in its egg -> opponentRefusedToFight
 *   joinFight  {fightId, accept} -> fightInitialized, or the request is dropped (refusal);
 *               an unknown fight -> fightDoesNotExist
 *   playRound  {choiceType, precision, [item], [bonus]} -> roundPlayed (the other side's choice
 *               is drawn at random, or set by a test: nextRound; rock beats cisors, cisors beat
 *               paper, paper beats rock, a precision under 10 misses), rewards in the last one
 *   resumeFight {fightId} -> the fight goes on, or fightDoesNotExist
 *   quitFight  -> the fight ends (the other side is told opponentQuitFight when it is a
 *               connection; a connection lost mid-fight tells the other opponentDisconnected)
 * Requests that friends made (ask(...)) are listed by requestsFor(udid). A map pet or a wild pet of
 * a kind beaten in a catch fight is kept for GameServer's factory/catchRalrerix (caught(udid)).
 */
package server;

import com.bridara.bridara.core.Ralrerix;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public class FightServer {

	public static final File KEYSTORE = new File("target/fight-server.p12");
	private static final char[] PASSWORD = "stand-in".toCharArray();
	private static final String SALT = "YOUR_MESSAGE_SALT";
	private static final String[] CHOICES = { "rock", "paper", "cisors" };
	private static final int STATE_INCUBATING = 5;

	/** One side of a fight: its pet as the client reads it, and who plays it. */
	private static class Side {
		String username;
		String udid;
		JSONObject pet;
		Client client;
		int wins;
		String lastWin = "";
		Map<String, Integer> played = new HashMap<String, Integer>();
	}

	private static class Fight {
		int id;
		Side me = new Side();
		Side other = new Side();
		String targetUdid;
		boolean started;
		boolean finished;
		boolean catching;
		int round;
	}

	private final GameServer mGame;
	private final SSLServerSocket mSocket;
	private final Random mRandom = new Random();
	private final Map<Integer, Fight> mFights = new HashMap<Integer, Fight>();
	/** The map pets caught in a won catch fight: udid -> kind. */
	private final Map<String, Integer> mCaught = new HashMap<String, Integer>();
	private int mNextId = 1;
	/** The other side's next choice, when a test sets it (null: drawn at random). */
	private String mNextType;
	private int mNextPrecision;

	private FightServer(GameServer game, int port) throws Exception {
		mGame = game;
		KeyStore ks = keyStore();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		mSocket = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	static FightServer start(GameServer game, int port) {
		try {
			final FightServer server = new FightServer(game, port);
			Thread t = new Thread(server::accept, "FightServer");
			t.setDaemon(true);
			t.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Test-only: the other side's next round plays this choice at this precision. */
	public synchronized void nextRound(String type, int precision) {
		mNextType = type;
		mNextPrecision = precision;
	}

	public int port() {
		return mSocket.getLocalPort();
	}

	void stop() {
		try {
			mSocket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** The server's certificate, for the device that trusts it; makes the key on first need. */
	public static Certificate certificate() throws Exception {
		return keyStore().getCertificate("fight");
	}

	private static synchronized KeyStore keyStore() throws Exception {
		if (!KEYSTORE.exists()) {
			KEYSTORE.getParentFile().mkdirs();
			Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
					"-genkeypair", "-alias", "fight", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
					"-keystore", KEYSTORE.getPath(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
					.inheritIO().start();
			if (p.waitFor() != 0) {
				throw new IllegalStateException("keytool failed");
			}
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			ks.load(in, PASSWORD);
		}
		return ks;
	}

	/**
	 * A friend (username, with their pet) asks the player of targetUdid to fight targetPetUdid, as
	 * the friend's device would; the request waits for joinFight. Returns the fight id, 0 if a pet
	 * is unknown.
	 */
	public synchronized int ask(String username, String petUdid, String targetUdid, String targetPetUdid) throws JSONException {
		Fight f = new Fight();
		f.other.username = username;
		f.other.pet = pet(petUdid);
		f.me.username = usernameOf(targetUdid);
		f.me.pet = pet(targetPetUdid);
		if (f.other.pet == null || f.me.pet == null) {
			return 0;
		}
		f.targetUdid = targetUdid;
		f.me.udid = targetUdid;
		f.id = mNextId++;
		mFights.put(f.id, f);
		return f.id;
	}

	/** The kind of a map pet caught in a won catch fight (once), or null. */
	public synchronized Integer caught(String petUdid) {
		return mCaught.remove(petUdid);
	}

	/** The fight requests waiting for this player, as getSocialActivity lists them. */
	public synchronized JSONArray requestsFor(String udid) throws JSONException {
		JSONArray list = new JSONArray();
		for (Fight f : mFights.values()) {
			if (udid.equals(f.targetUdid) && !f.started) {
				list.put(new JSONObject().put("id", f.id).put("opponentUsername", f.other.username)
						.put("myRalrerix", requested(f.me.pet)).put("opponentRalrerix", requested(f.other.pet)));
			}
		}
		return list;
	}

	private static JSONObject requested(JSONObject pet) throws JSONException {
		return new JSONObject().put("ralrerixUdid", pet.getString("ralrerixUdid")).put("kindId", pet.getInt("kindId"))
				.put("name", pet.getString("name")).put("nbHearts", pet.getInt("nbHearts"));
	}

	// ---------------------------------------------------------------- connections

	private void accept() {
		while (!mSocket.isClosed()) {
			try {
				Socket s = mSocket.accept();
				Client c = new Client(s);
				Thread t = new Thread(c, "FightServer-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private class Client implements Runnable {
		final Socket mS;
		PrintWriter mOut;
		Fight mFight;

		Client(Socket s) {
			mS = s;
		}

		@Override
		public void run() {
			try {
				mOut = new PrintWriter(new java.io.OutputStreamWriter(mS.getOutputStream(), StandardCharsets.UTF_8));
				BufferedReader in = new BufferedReader(new InputStreamReader(mS.getInputStream(), StandardCharsets.UTF_8));
				String line;
				while ((line = in.readLine()) != null) {
					if (line.length() < 32 || !line.substring(0, 32).equals(GameServer.md5(SALT + line.substring(32)))) {
						continue;
					}
					JSONObject msg = new JSONObject(line.substring(32));
					// GameServer's lock first, as GameServer takes them (its profiles, then ask/requestsFor).
					synchronized (mGame) {
						handle(this, msg.getString("action"), msg.optJSONObject("data") == null ? new JSONObject() : msg.getJSONObject("data"));
					}
				}
			} catch (Exception e) {
				// the connection ends
			} finally {
				disconnected(this);
				try {
					mS.close();
				} catch (IOException e) {
					// closed
				}
			}
		}

		synchronized void send(String action, JSONObject data) throws JSONException {
			String json = new JSONObject().put("action", action).put("data", data).toString();
			mOut.write(GameServer.md5(SALT + json) + json + "\r\n");
			mOut.flush();
		}
	}

	// ---------------------------------------------------------------- the protocol

	private synchronized void handle(Client c, String action, JSONObject d) throws JSONException {
		switch (action) {
		case "askFight":
			askFight(c, d);
			break;
		case "joinFight":
			joinFight(c, d);
			break;
		case "resumeFight": {
			Fight f = mFights.get(d.optInt("fightId"));
			if (f == null || f.finished) {
				c.send("fightDoesNotExist", new JSONObject().put("fightId", d.optInt("fightId")));
			} else {
				f.me.client = c;
				c.mFight = f;
			}
			break;
		}
		case "quitFight":
			if (c.mFight != null) {
				c.mFight.finished = true;
				mFights.remove(c.mFight.id);
				tell(c.mFight.other, "opponentQuitFight", c.mFight.id);
			}
			break;
		case "playRound":
			if (c.mFight != null && c.mFight.started && !c.mFight.finished) {
				c.send("roundPlayed", round(c.mFight, d));
			}
			break;
		default:
			break;
		}
	}

	private void askFight(Client c, JSONObject d) throws JSONException {
		Fight f = new Fight();
		String udid = d.optString("udid");
		f.me.username = usernameOf(udid);
		f.me.udid = udid;
		f.me.pet = pet(d.optString("myRalrerixUdid"));
		if (d.optBoolean("sensei") && f.me.pet != null) {
			f.other.username = "Sensei";
			f.other.pet = wild(f.me.pet.getInt("kindId"), f.me.pet.getInt("level") + 1);
		} else if (d.has("ralrerixKindId")) {
			f.other.pet = wild(d.getInt("ralrerixKindId"), f.me.pet == null ? 1 : Math.max(1, f.me.pet.getInt("level") - 1 + mRandom.nextInt(3)));
			f.catching = true;
		} else if (d.optInt("ralrerixOnMapId") > 0 && mGame.maps().wildPet(d.getInt("ralrerixOnMapId")) != null) {
			MapPaths.WildPet w = mGame.maps().wildPet(d.getInt("ralrerixOnMapId"));
			f.other.pet = wild(w.kindId, w.level);
			f.catching = true;
		} else if (d.has("opponentRalrerixUdid")) {
			f.other.username = d.optString("opponentUsername");
			f.other.pet = pet(d.getString("opponentRalrerixUdid"));
		}
		if (f.me.pet == null || f.other.pet == null) {
			c.send("fightDoesNotExist", new JSONObject().put("fightId", 0));
			return;
		}
		if (f.other.username == null) {
			f.other.username = f.other.pet.getString("name");
		}
		f.id = mNextId++;
		mFights.put(f.id, f);
		c.send("fightCreated", new JSONObject().put("fightId", f.id));
		if (f.other.pet.optInt("state") == STATE_INCUBATING) {
			mFights.remove(f.id);
			c.send("opponentRefusedToFight", new JSONObject().put("fightId", f.id));
			return;
		}
		begin(c, f);
	}

	private void joinFight(Client c, JSONObject d) throws JSONException {
		Fight f = mFights.get(d.optInt("fightId"));
		if (f == null || f.finished) {
			c.send("fightDoesNotExist", new JSONObject().put("fightId", d.optInt("fightId")));
		} else if (!d.optBoolean("accept")) {
			mFights.remove(f.id);
			tell(f.other, "opponentRefusedToFight", f.id);
		} else {
			begin(c, f);
		}
	}

	private void begin(Client c, Fight f) throws JSONException {
		f.me.client = c;
		c.mFight = f;
		f.started = true;
		c.send("fightInitialized", new JSONObject().put("fightId", f.id).put("opponentUsername", f.other.username)
				.put("myRalrerix", fighting(f.me)).put("opponentRalrerix", fighting(f.other)));
	}

	private void tell(Side side, String action, int fightId) throws JSONException {
		if (side.client != null) {
			side.client.send(action, new JSONObject().put("fightId", fightId));
		}
	}

	private synchronized void disconnected(Client c) {
		if (c.mFight != null && c.mFight.me.client == c && !c.mFight.finished) {
			c.mFight.me.client = null;
			try {
				tell(c.mFight.other, "opponentDisconnected", c.mFight.id);
			} catch (JSONException e) {
				// nothing to tell
			}
		}
	}

	/** Plays a round: the player's choice against one drawn for the other side. */
	private JSONObject round(Fight f, JSONObject mine) throws JSONException {
		f.round++;
		String myType = mine.optString("choiceType", "paper");
		int myPrec = mine.optInt("precision");
		String otherType = myType.equals("armWrestling") ? myType : mNextType != null ? mNextType : CHOICES[mRandom.nextInt(3)];
		int otherPrec = mNextType != null ? mNextPrecision : 20 + mRandom.nextInt(81);
		mNextType = null;
		int winner = winner(myType, myPrec, otherType, otherPrec);
		boolean fatality = f.round > 6;
		int mult = fatality ? 2 : 1;
		int myDelta = 0;
		int otherDelta = 0;
		String item = mine.optString("item", "");
		String bonus = mine.optString("bonus", "");
		boolean combo = false;
		if (winner == 1) {
			combo = count(f.me, myType);
			otherDelta -= damage(myPrec, combo) * mult;
			String used = item.isEmpty() ? (bonus.equals("heal") ? "Bandage_free" : bonus.equals("killerAttack") ? "Poison_free" : "") : item;
			if (used.startsWith("Bandage")) {
				myDelta += 20;
			} else if (!used.isEmpty()) {
				otherDelta -= 10;
			}
		} else if (winner == 2) {
			combo = count(f.other, otherType);
			myDelta -= damage(otherPrec, combo) * mult;
		} else {
			myDelta -= 5 * mult;
			otherDelta -= 5 * mult;
		}
		played(f.me, myType);
		played(f.other, otherType);
		life(f.me.pet, myDelta);
		life(f.other.pet, otherDelta);
		f.finished = f.me.pet.getInt("curLife") <= 0 || f.other.pet.getInt("curLife") <= 0;

		JSONObject meEntry = entry(f.me, myType, myPrec, winner == 1 && combo);
		if (!item.isEmpty()) {
			meEntry.put("item", item);
		}
		if (!bonus.isEmpty()) {
			meEntry.put("bonus", bonus);
		}
		JSONObject otherEntry = entry(f.other, otherType, otherPrec, winner == 2 && combo);
		if (f.finished) {
			boolean won = f.other.pet.getInt("curLife") <= 0;
			int level = f.other.pet.getInt("level");
			meEntry.put("reward", new JSONObject().put("crystals", won ? 5 + level : 1).put("experience", won ? 20 + 5 * level : 5));
			otherEntry.put("reward", new JSONObject().put("crystals", 0).put("experience", 0));
			if (won) {
				mGame.dailyTasks().done(f.me.udid, DailyTaskPaths.FIGHT);
			}
			if (won && f.catching) {
				mCaught.put(f.other.pet.getString("ralrerixUdid"), f.other.pet.getInt("kindId"));
			}
			mFights.remove(f.id);
		}
		JSONObject r = new JSONObject();
		r.put("winner", winner == 1 ? f.me.username : winner == 2 ? f.other.username : "");
		r.put("isFinished", f.finished);
		r.put("isFatality", fatality);
		r.put("bonuses", new JSONArray());
		r.put(f.me.username, meEntry);
		r.put(f.other.username, otherEntry);
		return r;
	}

	/** 1 when the first choice wins, 2 when the second does, 3 for a draw. */
	private static int winner(String a, int precA, String b, int precB) {
		boolean missA = precA < 10;
		boolean missB = precB < 10;
		if (missA || missB) {
			return missA && missB ? 3 : missA ? 2 : 1;
		}
		if (a.equals("armWrestling")) {
			return precA == precB ? 3 : precA > precB ? 1 : 2;
		}
		if (a.equals(b)) {
			return 3;
		}
		boolean aWins = (a.equals("rock") && b.equals("cisors")) || (a.equals("cisors") && b.equals("paper"))
				|| (a.equals("paper") && b.equals("rock"));
		return aWins ? 1 : 2;
	}

	/** The third win in a row with the same choice is a combo. */
	private static boolean count(Side s, String type) {
		s.wins = type.equals(s.lastWin) ? s.wins + 1 : 1;
		s.lastWin = type;
		if (s.wins >= 3) {
			s.wins = 0;
			return true;
		}
		return false;
	}

	private static int damage(int precision, boolean combo) {
		int d = 8 + precision / 8 + (precision >= 90 ? 5 : 0);
		return combo ? d * 3 / 2 : d;
	}

	private static void played(Side s, String type) {
		Integer n = s.played.get(type);
		s.played.put(type, n == null ? 1 : n + 1);
	}

	private static void life(JSONObject pet, int delta) throws JSONException {
		pet.put("curLife", Math.max(0, Math.min(pet.getInt("maxLife"), pet.getInt("curLife") + delta)));
	}

	private static JSONObject entry(Side s, String type, int precision, boolean combo) throws JSONException {
		return new JSONObject().put("choiceType", type).put("precision", precision).put("isCombo", combo)
				.put("ralrerix", fighting(s));
	}

	private static JSONObject fighting(Side s) throws JSONException {
		JSONObject p = new JSONObject(s.pet.toString());
		p.put("curItems", new JSONArray());
		JSONObject n = new JSONObject();
		for (String c : CHOICES) {
			n.put(c, s.played.containsKey(c) ? s.played.get(c) : 0);
		}
		p.put("nbChoicesPlayed", n);
		return p;
	}

	// ---------------------------------------------------------------- the pets, from GameServer

	/** The name the client knows itself by: its username, "me" when it has none. */
	private String usernameOf(String udid) {
		JSONObject profile = mGame.profiles().get(udid);
		String name = profile == null ? "" : profile.optString("username", "");
		return name.isEmpty() ? "me" : name;
	}

	/** A pet that some player posted, ready to fight, or null. */
	private JSONObject pet(String petUdid) throws JSONException {
		for (JSONObject profile : mGame.profiles().values()) {
			JSONArray pets = profile.optJSONArray("myBridara");
			for (int i = 0; pets != null && i < pets.length(); i++) {
				JSONObject p = pets.getJSONObject(i);
				if (p.optString("ralrerixUdid").equals(petUdid)) {
					JSONObject f = fighter(p.getInt("kindId"), Ralrerix.getLevel(p.optInt("nbHearts")), petUdid);
					if (f != null) {
						f.put("nbHearts", p.optInt("nbHearts"));
						f.put("state", p.optInt("state"));
					}
					return f;
				}
			}
		}
		return null;
	}

	/** A wild pet of this kind (a new udid). */
	private JSONObject wild(int kindId, int level) throws JSONException {
		JSONObject f = fighter(kindId, level, UUID.randomUUID().toString());
		if (f != null) {
			f.put("nbHearts", 0);
		}
		return f;
	}

	private JSONObject fighter(int kindId, int level, String udid) throws JSONException {
		JSONObject kind = mGame.kind(kindId);
		if (kind == null) {
			return null;
		}
		String name = kind.optString("name", "#" + kindId);
		int life = 40 + 10 * level;
		return new JSONObject().put("ralrerixUdid", udid).put("kindId", kindId).put("name", name).put("level", level)
				.put("curLife", life).put("maxLife", life).put("splitScreenText", name.toUpperCase() + " STRIKE")
				.put("splitScreenColor", String.format("%06X", name.hashCode() & 0xffffff));
	}
}
