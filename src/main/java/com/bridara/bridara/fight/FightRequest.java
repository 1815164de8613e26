/*
 * Parses one pending fight from server JSON into a FightRequest, preferring the locally stored
 * ralrerix for our side.
 */
package com.bridara.bridara.fight;

import android.util.Log;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.core.Ralrerix;

import org.json.JSONObject;

/**
 * Pending fight as read from the server: the opponent's name plus both bridara.
 */
public class FightRequest   {
	public Ralrerix mOpponentRalreRix;
	public Ralrerix mMyRalrerix;
	public int id;
	public String mUserNameOpponent;
	
	
	/**
	 * Fields are filled in order; the first missing key throws, the catch prints it and a partly
	 * filled object is returned, never null. If "opponentRalrerix" is absent, id, opponent name
	 * and our ralrerix are set but mOpponentRalreRix stays null.
	 */
	public static FightRequest fromJSON(JSONObject jsonFight) {
		
		FightRequest fr = new FightRequest();
		try {
			fr.id = jsonFight.getInt("id");
			fr.mUserNameOpponent= jsonFight.getString("opponentUsername");
			
			JSONObject myRalrerixJson = jsonFight.getJSONObject("myRalrerix");
			fr.mMyRalrerix = new Ralrerix();
			fr.mMyRalrerix.mUuid= myRalrerixJson.getString("ralrerixUdid");
			fr.mMyRalrerix.mKindId= myRalrerixJson.getInt("kindId");
			fr.mMyRalrerix.mName= myRalrerixJson.getString("name");
			fr.mMyRalrerix.mPoints.set(myRalrerixJson.getInt("nbHearts"));
			
			// Prefer the locally known ralrerix when there is one
			Ralrerix matchingRalrerix = RalrerixApplication.getInstance().getRalrerixByUUID(fr.mMyRalrerix.mUuid);
			if (matchingRalrerix != null) {
				Log.v("fight", "matchingRalrerix!=null, happiness=" + matchingRalrerix.mHappiness);
				fr.mMyRalrerix = matchingRalrerix;
				Log.v("fight", "setPvAlongHappiness=" + matchingRalrerix.getPvCurrent());
			}
			
			JSONObject opponentRalrerixJson = jsonFight.getJSONObject("opponentRalrerix");
			fr.mOpponentRalreRix=new Ralrerix();
			fr.mOpponentRalreRix.mUuid= opponentRalrerixJson.getString("ralrerixUdid");
			fr.mOpponentRalreRix.mKindId= opponentRalrerixJson.getInt("kindId");
			fr.mOpponentRalreRix.mName= opponentRalrerixJson.getString("name");
			fr.mOpponentRalreRix.mPoints.set(opponentRalrerixJson.getInt("nbHearts"));
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return fr;
	}

}
