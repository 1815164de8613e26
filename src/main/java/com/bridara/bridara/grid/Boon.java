/*
 * Defines the six boons a player can buy, each with localized texts, a fixed price, an icon and a
 * BoonConsumer that applies its effect to one ralrerix. consume runs on a new thread. It calls
 * onStart once, then consumeBoon for each eligible target, passing a checklist listener that turns
 * each unlocked wish-list item into hearts and a BoonEffect. It ends with an achievement check and
 * one onAllBridaraConsumed call carrying every collected effect. Both BoonListener callbacks
 * therefore run on that worker thread, so any UI work in them has to be posted to the main thread.
 */
package com.bridara.bridara.grid;

import android.content.Context;
import android.util.Log;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.achievements.Achievement;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.RalrerixStats;
import com.bridara.bridara.core.Wallpaper;

import java.util.ArrayList;

/**
 * A purchasable action applied to a list of bridara. The BoonConsumer does the per-ralrerix work and
 * the BoonListener gets the results.
 */
public class Boon {
	/**
	 * Repeat counts for the playground and trampoline actions, also passed as format arguments
	 * into their texts.
	 */
	private static final int NUM_EXERCISES = 5;
	private static final int NUM_JUMPS = 10;
	/**
	 * Every boon built by getAllBoons uses this price.
	 */
	private static final int PRICE_BOONS = 100;
	public String mDescription;
	public boolean mIsPremium;
	public int mPrice;
	public int mImg;
	public BoonConsumer mOnConsume;
	public String mName;
	/**
	 * Defaults to empty strings so boons that never set these messages do not hold null.
	 */
	public String mLoadingMsg = "";
	public String mConfirMsg = "";

	/**
	 * One entry per unlocked checklist item on a ralrerix below level 20; mNewLevel stays 0 unless
	 * that item raised the level.
	 */
	public static class BoonEffect {
		public Ralrerix mRalrerix;
		public int mGainHearts;
		public int mNewLevel;
	}
	
	/**
	 * Returns at once; all work, including the listener callbacks, happens on the new thread.
	 */
	public void consume(final Context context, final ArrayList<Ralrerix> targets, final BoonListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Filled by the checklist callbacks and handed to onAllBridaraConsumed after the
				// loop.
				final ArrayList<BoonEffect> boonEffects = new ArrayList<Boon.BoonEffect>();
				mOnConsume.onStart(context);
				Log.v("boon", "StartBoon, number of bridara="+targets.size());
				for (int i = 0; i < targets.size(); i++) {
					final Ralrerix m = targets.get(i);
					// Bridara whose state is 12 or 24 are skipped and do not trigger
					// onRalrerixConsumed.
					if (mOnConsume!=null && !m.isStateIn(12, 24)) {
						Log.v("boon", "Boon consumed by ="+m.mName + " level "+m.getLevel());
						mOnConsume.consumeBoon(context, m, new RalrerixStats.CheckListListener() {
							@Override
							public void onUnlockCheckListItem(RalrerixStats.WishListItem item) {
								// Checked before the reward: if no items are left to finish the
								// current level, the game-wide wishlist counter goes up.
								boolean leveledUp = m.mStats.getNbItemsToFinishForLevel(m.getLevel())==0;
								if (leveledUp) {
									RalrerixApplication.mGameState.incrementWishlist();
								}
								int oldLevel = m.getLevel();
								int addedCoeurs = 0;
								// From level 20 on, items give no hearts and, see below, record no
								// effect.
								if (m.getLevel()<20) {
									addedCoeurs = item.getHeartsReward(m);
									m.addCoeur(addedCoeurs);
								}
								int newLevel = m.getLevel();
								// A level-up is detected by comparing levels around addCoeur; e.g.
								// level 4 plus enough hearts gives level 5, and the effect gets
								// mNewLevel 5.
								leveledUp = newLevel!=oldLevel;
								Log.v("boon", "Ralrerix "+m.mName+" onUnlockCheckListItem "+item.mAnalyticsName+" +"+addedCoeurs+"pts "+(leveledUp?("-> LEVEL "+newLevel):""));
								
								// Uses the level after the reward, so an item that lifts a
								// ralrerix from 19 to 20 records no BoonEffect.
								if (m.getLevel() < 20) {
									BoonEffect effect = new BoonEffect();
									effect.mRalrerix = m;
									effect.mGainHearts = addedCoeurs;
									if (leveledUp)
										effect.mNewLevel = m.getLevel();
									
									boonEffects.add(effect);
								}
							}
						});
						// Fires once per non-skipped target, even when the consumer returns early
						// without unlocking anything.
						listener.onRalrerixConsumed();
					}
				}
								
				// Achievements are checked once, after every target has been processed.
				Achievement.checkAllAchievements(RalrerixApplication.mGameState);
				listener.onAllBridaraConsumed(boonEffects);
			}
		}).start();
	}
	
	/**
	 * Builds new Boon objects on every call; list order is fixed by the adds at the end, not by
	 * the order they are built.
	 */
	static public ArrayList<Boon> getAllBoons(final Context context) {
		ArrayList<Boon> res =  new ArrayList<Boon>();
		
		Boon farm = new Boon();
		farm.mName = context.getString(R.string.boon_banquet_title);
		farm.mDescription = context.getString(R.string.boon_banquet_description);
		farm.mLoadingMsg = context.getString(R.string.boon_banquet_loading);
		farm.mConfirMsg = context.getString(R.string.boon_banquet_confirm);
		farm.mIsPremium = false;
		farm.mPrice =  PRICE_BOONS;
		farm.mImg = R.drawable.boons_icone_banquet;
		farm.mOnConsume = new BoonConsumer() {
			@Override
			public void consumeBoon(Context context, Ralrerix m, RalrerixStats.CheckListListener listener) {
				// Each consumer sets up mStats the same way: read it if missing, link it to the
				// ralrerix, clean old data, then attach the listener before the action so the
				// action's unlocks reach it.
				m.setSatiety(1000);
				m.update(context);
				
				if (m.mStats==null)
					m.mStats = RalrerixStats.read(context, m);
				m.mStats.mRalrerix = m;
				m.mStats.cleanIfTooOld();
				m.mStats.mListener = listener;
				m.mStats.feed();
				
				m.mStats.update(context);
			}

			@Override
			public void onStart(Context context) {
				// Nothing
			}
		};

		
		Boon alarm = new Boon();
		alarm.mName = context.getString(R.string.boon_alarm_title);
		alarm.mDescription = context.getString(R.string.boon_alarm_description);
		alarm.mLoadingMsg = context.getString(R.string.boon_alarm_loading);
		alarm.mConfirMsg = context.getString(R.string.boon_alarm_confirm);
		alarm.mIsPremium = false;
		alarm.mPrice =  PRICE_BOONS;
		alarm.mImg = R.drawable.boons_icone_alarmclock;
		alarm.mOnConsume = new BoonConsumer() {
			@Override
			public void consumeBoon(Context context, Ralrerix m, RalrerixStats.CheckListListener listener) {
        		// Sleep duration runs from the last state change to now, computed before
        		// setState(1) and passed to wakeup.
        		long sleepTime = System.currentTimeMillis()-m.mLastStateChanged;
        		m.setState(1);
        		if (m.mStats==null)
        			m.mStats = RalrerixStats.read(context, m);
        		m.mStats.mRalrerix = m;
        		m.mStats.cleanIfTooOld();
        		m.mStats.mListener = listener;
        		m.mStats.wakeup(sleepTime);
        		m.mStats.update(context);
        		m.update(context);
			}

			@Override
			public void onStart(Context context) {
				// Turns the global switch on and marks every wallpaper's lights on, once per
				// consume rather than per ralrerix.
				Wallpaper.switchGlobalSwitch(true);
				for (Wallpaper wallpaper : Wallpaper.getAll(context)) {
					wallpaper.mLightsOn = true;
				}
			}
		};
		
		Boon trampo = new Boon();
		trampo.mName = context.getString(R.string.boon_trampoline_title);
		trampo.mDescription = context.getString(R.string.boon_trampoline_description, NUM_JUMPS);
		trampo.mLoadingMsg = context.getString(R.string.boon_trampoline_loading);
		trampo.mConfirMsg = context.getString(R.string.boon_trampoline_confirm, NUM_JUMPS);
		trampo.mIsPremium = false;
		trampo.mPrice =  PRICE_BOONS;
		trampo.mImg = R.drawable.boons_icone_trampo;
		trampo.mOnConsume = new BoonConsumer() {
			@Override
			public void consumeBoon(Context context, Ralrerix m, RalrerixStats.CheckListListener listener) {
				if (m.mStats==null)
					m.mStats = RalrerixStats.read(context, m);
				m.mStats.mRalrerix = m;
				m.mStats.cleanIfTooOld();
				m.mStats.mListener = listener;
				
				// Records NUM_JUMPS separate jumps, each of which may unlock checklist items
				// through the listener.
				for (int i=0; i<NUM_JUMPS; i++)
					m.mStats.jump();
				
				m.mStats.update(context);

				m.setExcitement(1000);
				m.update(context);
			}

			@Override
			public void onStart(Context context) {
				// Nothing
			}
		};
		
		Boon playground = new Boon();
		playground.mName = context.getString(R.string.boon_playground_title);
		playground.mDescription = context.getString(R.string.boon_playground_description, NUM_EXERCISES);
		playground.mLoadingMsg = context.getString(R.string.boon_playground_loading);
		playground.mConfirMsg = context.getString(R.string.boon_playground_confirm, NUM_EXERCISES);
		playground.mIsPremium = false;
		playground.mPrice =  PRICE_BOONS;
		playground.mImg = R.drawable.boons_icone_playground;
		playground.mOnConsume = new BoonConsumer() {
			@Override
			public void consumeBoon(Context context, Ralrerix m, RalrerixStats.CheckListListener listener) {
				// Level 1 or lower, and tired bridara, get nothing and never call the listener.
				if (m.getLevel()<=1 || m.isTired())
					return;
				
				if (m.mStats==null)
					m.mStats = RalrerixStats.read(context, m);
				m.mStats.mRalrerix = m;
				m.mStats.cleanIfTooOld();
				m.mStats.mListener = listener;
				
				// Excitement is maxed before the exercises are recorded, and sleep is set to 250
				// after them.
				m.setExcitement(1000);
				
				
				for (int i=0; i<NUM_EXERCISES; i++)
					m.mStats.exercise();
				
				m.setSleep(250);
				m.mStats.update(context);
				
				m.update(context);
			}

			@Override
			public void onStart(Context context) {
				// Nothing
			}
		};
		
		Boon waterfall = new Boon();
		waterfall.mName = context.getString(R.string.boon_waterfall_title);
		waterfall.mDescription = context.getString(R.string.boon_waterfall_description);
		waterfall.mLoadingMsg = context.getString(R.string.boon_waterfall_loading);
		waterfall.mConfirMsg = context.getString(R.string.boon_waterfall_confirm);
		waterfall.mIsPremium = false;
		waterfall.mPrice =  PRICE_BOONS;
		waterfall.mImg = R.drawable.boons_icone_waterfall;
		waterfall.mOnConsume = new BoonConsumer() {
			@Override
			public void consumeBoon(Context context, Ralrerix m, RalrerixStats.CheckListListener listener) {
				if (m.mStats==null)
					m.mStats = RalrerixStats.read(context, m);
				m.mStats.mRalrerix = m;
				m.mStats.cleanIfTooOld();
				m.mStats.mListener = listener;
				m.setCleaniness(1000);
				
				m.mStats.wash();
				
				m.mStats.update(context);
				m.update(context);
			}

			@Override
			public void onStart(Context context) {
				// Nothing
			}
		};
		
		Boon night = new Boon();
		night.mName = context.getString(R.string.boon_night_title);
		night.mDescription = context.getString(R.string.boon_night_description);
		night.mLoadingMsg = context.getString(R.string.boon_night_loading);
		night.mConfirMsg = context.getString(R.string.boon_night_confirm);
		night.mIsPremium = false;
		night.mPrice =  PRICE_BOONS;
		night.mImg = R.drawable.boons_icone_switch;
		night.mOnConsume = new BoonConsumer() {
			@Override
			public void consumeBoon(Context context, Ralrerix m, RalrerixStats.CheckListListener listener) {
				// Only the state changes here; mStats and the listener are never touched, so this
				// boon adds no BoonEffects.
				m.setState(3);
				m.update(context);
				long t  = System.currentTimeMillis();
			}

			@Override
			public void onStart(Context context) {
				// Lights are turned off on every wallpaper before the global switch, the reverse
				// of the alarm boon's order.
				for (Wallpaper wallpaper : Wallpaper.getAll(context)) {
					wallpaper.mLightsOn = false;
				}
				Wallpaper.switchGlobalSwitch(false);
			}
		};
		

        // Display order: banquet, playground, night, alarm, waterfall, trampoline.
        res.add(farm);
        res.add(playground);
        res.add(night);
        res.add(alarm);
        res.add(waterfall);
        res.add(trampo);

		return res;
	}
	
	/**
	 * Both methods are called from the thread started in consume.
	 */
	public static interface BoonListener {
		public void onRalrerixConsumed();
		public void onAllBridaraConsumed(ArrayList<BoonEffect> boonEffects);
	}
	
	/**
	 * onStart runs once per consume call; consumeBoon runs once per eligible target and should
	 * hand its listener to mStats before recording actions, or unlocks will not reach consume.
	 */
	public static interface BoonConsumer {
		public void onStart(Context context);
		public void consumeBoon(Context context, Ralrerix m, RalrerixStats.CheckListListener listener);
	}

}
