package com.bridara.bridara.core;

/**
 * Callbacks for changes in a ralrerix's state and activities.
 */
public interface RalrerixListener {

	void onFreezeFinished();

	void onFreezeStart();

	void onExcitementChanged();

	void onSatietyChanged();

	void onSleepChanged();

	void onHappinessChanged();

	void onCleaninessChanged();

	void onStartEating(FoodItem item);

	void onFinishedEating(FoodItem item);

	void onFinishedExercising(long duration);

	void onStartExercising(Exercice exercice);

	void onJumpRalrerix();

	/**
	 * Quand le ralrerix tombe par terre pendant l'occupation
	 */
	void onBounceOnTheFloor();

	void onWakingUp(long time);

	void onFinishedCleaning(boolean isCompletelyClean);

	void onLevelChanged(int xp);

	void onSetChanged();

	void onCoeurGained(int nbCoeur);

	void onCristalPopped(int nbCristal);

	void onStateChanged(long time);

	void onStatusChanged();
}
