/*
 * Maps each tap target to the raw sound resource it plays, read through raw.
 */
package com.bridara.bridara.revival.sound;

import com.bridara.bridara.R;

/** What the player taps that makes a sound in the newer screens, each a sound of the game. */
public enum ClickTarget {
	TRANSACTION_SUCCESS(R.raw.valid_achat);

	public final int raw;

	ClickTarget(int raw) {
		this.raw = raw;
	}
}
