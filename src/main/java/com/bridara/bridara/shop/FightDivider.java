/*
 * A shop list entry that carries only a fight item family name, with no download and no icon URL.
 */
package com.bridara.bridara.shop;

import android.content.Context;

import com.bridara.bridara.util.caching.ImageCache;

public class FightDivider extends ItemShoppable {
  
  /**
   * Family name this entry stands for, set once by the constructor.
   */
  public String family;
  
  public FightDivider(String family) {
    this.family = family;
  }

  @Override
  public void launchDownload(Context ctx, ImageCache imageCache, ItemsReceiver itemsReceiver) {
    
  }

  @Override
  public String getTypeName() {
    // Same type name as FoodPackageDivider, so the type name alone does not tell the two apart.
    return "divider";
  }

  @Override
  public String getUrlIcon() {
    return null;
  }

}
