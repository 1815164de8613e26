package com.bridara.bridara.revival.sound;

import com.bridara.bridara.R;

/** The newer screens' sound effects, each a sound of the game. */
public enum SoundEffect {
	SUCCESS(R.raw.sucess),
	TRANSACTION_SUCCESS(R.raw.valid_achat);

	public final int raw;

	SoundEffect(int raw) {
		this.raw = raw;
	}
}
