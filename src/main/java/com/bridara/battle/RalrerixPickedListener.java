/*
 * Callbacks of a pet row: picking a pet, and a pet woken up by an energy drink.
 */
package com.bridara.battle;

import com.bridara.mobblescommon.core.RalrerixV2;

/** Told of the pet picked in a pet's row (RalrerixHolder). */
public interface RalrerixPickedListener {

	void onRalrerixClicked(RalrerixV2 ralrerix);

	void onRalrerixWokenUpByEnergyDrink(RalrerixV2 ralrerix);
}
