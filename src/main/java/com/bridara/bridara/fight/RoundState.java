package com.bridara.bridara.fight;

import java.util.ArrayList;

/** This class represents an instant state of a round */
public class RoundState {

	/** bonuses enabled this turn */
	public ArrayList<FightBonus> mBonuses = new ArrayList<FightBonus>();

	/** state of confusion */
	public int mConfusion = 0;

	/** state of tranquilizer */
	public int mTranquilizer = 0;
	
    @Override
	public String toString() {
    	// mBonuses is left out of this text.
    	return "Confusion="+mConfusion+" , Tranquilizer="+mTranquilizer;
    }

}
