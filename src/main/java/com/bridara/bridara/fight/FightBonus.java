/*
 * Maps a bonus name, heal or killerAttack, to its item name and its drawable resource; any other
 * name gives an empty string or 0.
 */
package com.bridara.bridara.fight;

import com.bridara.bridara.R;

public class FightBonus {

    public static final String HEAL = "heal";
    public static final String KILLER_ATTACK = "killerAttack";



    public String mType;
    public String mPosition;

    /**
     * Calls equals on the argument, so a null bonus throws; res() does the same.
     */
    public static String bonusToItem(String bonus) {

        if(bonus.equals(HEAL)) {
            return "Bandage_free";
        }
        else if(bonus.equals(KILLER_ATTACK)) {
            return "Poison_free";
        }
        return "";

    }

    public static int res(String bonus) {

        if(bonus.equals(HEAL)) {
            return R.drawable.fight_bonus_heal_57x105;
        }
        else if(bonus.equals(KILLER_ATTACK)) {
            return R.drawable.fight_bonus_bombe_57x105;
        }

        return 0;
    }
}
