// Stand-in for the Opera Games Network SDK's game events (the ones CsUtils sends).
package com.opera.ognsdk.common;

public enum Event {
	GAME_LAUNCHED, GAME_EXITED, PLAY_BEGAN, PLAY_ENDED
}
