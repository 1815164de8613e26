package com.bridara.bridara.catching;

import com.bridara.bridara.core.Ralrerix;

/**
 * Receives the Ralrerix chosen for a fight, and whether to show the fight tutorial.
 */
public interface RalrerixPickedForFightListener {
    public void onRalrerixPickedForFightPicked(Ralrerix ralrerix, boolean showTuto);
}
