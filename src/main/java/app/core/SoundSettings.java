/*
 * Reads the game's effects flag on every call, so a change to it applies to the next sound.
 */
package app.core;

import com.bridara.bridara.RalrerixSettings;

/** The game's sound settings, as the newer screens ask them. */
public class SoundSettings {

	/** Whether the sound effects play (the game's setting). */
	public boolean effectsOn() {
		return RalrerixSettings.FX_ON;
	}
}
