/*
 * Orders shop items by bait status, then whether they are new, then price within premium and
 * non-premium groups.
 */
package com.bridara.bridara.shop;

import com.bridara.bridara.core.BaitItem;

import java.util.Comparator;

public class FoodPackageComparator implements Comparator<ItemShoppable> {

  @Override
  public int compare(ItemShoppable g1, ItemShoppable g2) {
    // isBait ? than 
    if(g1 instanceof BaitItem && !(g2 instanceof BaitItem))
      return 1;
    else if(!(g1 instanceof BaitItem) && g2 instanceof BaitItem)
      return -1;
    
    // isNew ?
    if(g1.isNew() == false && g2.isNew() == true)
      return 1;
    else if(g1.isNew() == true && g2.isNew() == false)
      return -1;
    
    // if (NOT P && NOT P)
    // price than
    if(g1.getPrice() > g2.getPrice() && g1.isPremium() == false && g2.isPremium() == false)
      return 1;
    else if(g1.getPrice() < g2.getPrice() && g1.isPremium() == false && g2.isPremium() == false)
      return -1;
    
    // P ?
    if(g1.isPremium() == false && g2.isPremium() == true)
      return -1;
    else if(g1.isPremium() == true && g2.isPremium() == false)
      return 1;
    else if(g1.isPremium() == true && g2.isPremium() == true && g1.getPrice() < g2.getPrice())
      return -1;
    else if(g1.isPremium() == true && g2.isPremium() == true && g1.getPrice() > g2.getPrice())
      return 1;
    
    // Reached when every rule ties, for example two non-premium items at the same price.
    return 0;
  }

}
