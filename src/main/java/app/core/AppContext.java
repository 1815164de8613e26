/*
 * Builds a new Settings on each call from the game's current notification flag, so a change to
 * that flag shows at the next call.
 */
package app.core;

import com.bridara.bridara.RalrerixSettings;

/** The newer screens' view of the game's settings. */
public final class AppContext {

	public static Settings settings() {
		// The flag maps to toastLevel 1 when on and 0 when off.
		return new Settings(RalrerixSettings.NOTIF_ON ? 1 : 0);
	}

	public static final class Settings {
		/** 0 when the player turned notifications off: no toast then. */
		public final int toastLevel;

		public Settings(int toastLevel) {
			this.toastLevel = toastLevel;
		}
	}
}
