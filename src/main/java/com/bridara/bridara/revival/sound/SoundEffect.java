/*
 * Maps each effect to a raw sound resource read through raw; TRANSACTION_SUCCESS plays the same
 * sound as ClickTarget's constant of that name.
 */
package com.bridara.bridara.revival.sound;

import com.bridara.bridara.R;

/** The newer screens' sound effects, each a sound of the game (also imported as com.bridara.battle.sounds.SoundResource). */
public enum SoundEffect {
	SUCCESS(R.raw.sucess),
	/** A pet woken up by an energy drink in a picker (as UseEnergyDrinkPopup sounds it). */
	ENERGYDRINK_MENU(R.raw.fight_fx_energydrink_2),
	TRANSACTION_SUCCESS(R.raw.valid_achat);

	public final int raw;

	SoundEffect(int raw) {
		this.raw = raw;
	}
}
