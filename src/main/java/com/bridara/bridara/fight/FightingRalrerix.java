/*
 * Wraps a Ralrerix with the fight state the server sends (life, level, split-screen text and
 * colour, active items and per-move counts), all parsed in one pass by fromJSON.
 */
package com.bridara.bridara.fight;

import android.graphics.Color;

import com.bridara.bridara.core.Ralrerix;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fight-time view of a ralrerix: its stats, active items and how often each move was played.
 */
public class FightingRalrerix   {
	public Ralrerix mRalrerix;
	public ArrayList<FightingItem> mCurrentItems;
	/**
	 * Keys "cisors", "rock" and "paper", filled only when the JSON has nbChoicesPlayed; otherwise
	 * the map stays empty.
	 */
	public HashMap<String, Integer> mNbChoicesPlayed;
	
	public FightingRalrerix(){
		mRalrerix = new Ralrerix();
		mCurrentItems= new ArrayList<FightingRalrerix.FightingItem>();
		mNbChoicesPlayed = new HashMap<String, Integer>();
	}
	
	public static class FightingItem{
		public String mType;
		public int mNbRoundsLeft;
		public int mDamages;
	}

	/**
	 * Sums mDamages over non-null items and negates the total: items with damage 2 and 3 give -5,
	 * and no items give 0.
	 */
	public int getDamagesFromItems() {
		int total = 0;
		for(FightingItem item: mCurrentItems){
			if(item!=null)
				total+=item.mDamages;
		}
		return -total;
	}
	
	/**
	 * Any missing key or bad colour makes this return null, so callers must check the result.
	 */
	public static FightingRalrerix fromJSON(JSONObject jsonFight) {
		FightingRalrerix f = new FightingRalrerix();
		try {
			/*
			 {"ralrerixUdid":"<udid>",
			   "kindId":8,
			   "curLife":10,
			   "maxLife":10,
			   "name":"mock",
			   "level":12,
			   "splitScreenText":"STRONGY",
			   "splitScreenColor":"AA66AA",
			   "attackSelection":3,
			   "attackSelectionLeftBrain":-1,
			   "curItems":[
				]
			}*/
			f.mRalrerix.mUuid=jsonFight.getString("ralrerixUdid");
			f.mRalrerix.mKindId=jsonFight.getInt("kindId");
			f.mRalrerix.mName=jsonFight.getString("name");
			f.mRalrerix.setLevel(jsonFight.getInt("level"));
			f.mRalrerix.setPvCurrent(jsonFight.getInt("curLife"));
			f.mRalrerix.setPvMax(jsonFight.getInt("maxLife"));
			// Spaces become line breaks, so "BIG HIT" is stored as "BIG" and "HIT" on two lines.
			f.mRalrerix.mSplitScreenAttackName=jsonFight.getString("splitScreenText").replace(" ", "\n");
			// Prefixing "ff" gives an opaque ARGB colour: "AA66AA" becomes "#ffAA66AA".
			f.mRalrerix.mColorSplitScreen = Color.parseColor("#ff" + jsonFight.getString("splitScreenColor"));

			// Replaces the list made by the constructor before filling it.
			f.mCurrentItems = new ArrayList<FightingItem>();
			JSONArray arrItems = jsonFight.getJSONArray("curItems");
			for(int i= 0;i<arrItems.length();i++){
				JSONObject o = arrItems.getJSONObject(i);
				FightingItem item = new FightingItem();
				//"type":"allDamages","nbRoundsLeft":3
				item.mType= o.getString("type");
				item.mNbRoundsLeft= o.getInt("nbRoundsLeft");
				// optInt, so an item without a "damage" key counts as 0.
				item.mDamages=o.optInt("damage");

                f.mCurrentItems.add(item);
			}

			if(jsonFight.has("nbChoicesPlayed")) {
				f.mNbChoicesPlayed.put("cisors", jsonFight.getJSONObject("nbChoicesPlayed").getInt("cisors"));
				f.mNbChoicesPlayed.put("rock", jsonFight.getJSONObject("nbChoicesPlayed").getInt("rock"));
				f.mNbChoicesPlayed.put("paper", jsonFight.getJSONObject("nbChoicesPlayed").getInt("paper"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return f;
	}

}
