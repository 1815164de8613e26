package com.bridara.bridara;

/**
 * A popup congratulating the player, for ex: achievement unlocked
 */
public interface RalrerixCongratsPopup {
	/**
	 * Displays the popup
	 */
	public void show();

	/**
	 * This method is called when the popup disappears
	 */
	public void onFinish();
}
