/*
 * Callback for a tapped fight request, passing whether it was accepted.
 */
package com.bridara.bridara.social;

import com.bridara.bridara.fight.FightRequest;

public interface FightRequestClickListener
{
	void onFightRequestClick(FightRequest fightRequest, boolean accepted);
}
