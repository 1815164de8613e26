/*
 * Plain data holder for one leaderboard row, filled by the ranking screens.
 */
package com.bridara.bridara.rankings;

public class Ranking {
	
	public int mRank;
	public int mPoints;
	public String mUsername;
	public boolean mIsInTop;
	public String mCountry; 
	
}
