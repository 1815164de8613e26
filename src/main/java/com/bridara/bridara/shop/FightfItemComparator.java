/*
 * Orders fight items for the shop by required level, then family name, then premium status, then
 * price.
 */
package com.bridara.bridara.shop;

import com.bridara.bridara.fight.FightItem;

import java.util.Comparator;

public class FightfItemComparator implements Comparator<ItemShoppable> {

  @Override
  public int compare(ItemShoppable g1, ItemShoppable g2) {
    // Any pair where either side is not a FightItem compares as equal (0).
    if (g1 instanceof FightItem && g2 instanceof FightItem) {
      FightItem f1 = (FightItem) g1;
      FightItem f2 = (FightItem) g2;
      
      if (f1 != null && f2 != null) {
        // compare "required level"
        if (f1.getRequiredLevel() > f2.getRequiredLevel())
          return 1;
        else if (f1.getRequiredLevel() < f2.getRequiredLevel())
          return -1;
        else {
          // compare "family"
          int lastCmp = f1.family.compareToIgnoreCase(f2.family);
          // Families compare without case, so "Fire" and "fire" tie and fall through to the
          // premium check.
          if (lastCmp != 0)
            return lastCmp;
          else {
            // compare "isPremium"
            if(f1.isPremium() == true && f2.isPremium() == false)
              return 1;
            else if(f1.isPremium() == false && f2.isPremium() == true)
              return -1;
            else
              // compare price
              return Integer.valueOf(f1.getPrice()).compareTo(f2.getPrice());
          }
        }
      }
    }
    return 0;
  }

}
