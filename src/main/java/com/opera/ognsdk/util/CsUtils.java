/*
 * Converts a string event name to the matching Event constant and forwards it to OGN.sendEvent.
 * Names that match none of the four constants send nothing.
 */
package com.opera.ognsdk.util;

import com.opera.ognsdk.OGN;
import com.opera.ognsdk.common.Event;

public class CsUtils {


  public static final String GAME_LAUNCHED = "GAME_LAUNCHED";
  public static final String GAME_EXITED = "GAME_EXITED";
  public static final String PLAY_BEGAN = "PLAY_BEGAN";
  public static final String PLAY_ENDED = "PLAY_ENDED";

  public static void sendEvent(OGN ogn, String coronaEvent) {

    // Matching is exact and case-sensitive; a null name throws because equals is called on it.
    if (coronaEvent.equals( GAME_LAUNCHED)) {
      ogn.sendEvent(Event.GAME_LAUNCHED);
    }
    else if (coronaEvent.equals( GAME_EXITED)) {
      ogn.sendEvent(Event.GAME_EXITED);
    }
    else if (coronaEvent.equals( PLAY_BEGAN)) {
      ogn.sendEvent(Event.PLAY_BEGAN);
    }
    else if (coronaEvent.equals( PLAY_ENDED)) {
      ogn.sendEvent(Event.PLAY_ENDED);
    }
  }
}
