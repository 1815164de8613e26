/*
 * Callback contract for delivering each fight message as a JSON object.
 */
package com.bridara.bridara.fight;

import org.json.JSONObject;

public interface FightMessageListener {
    void onFightMessageReceived(JSONObject msg);
}
