/*
 * A shop list entry that marks a boundary and records only whether it belongs to bait items; it
 * downloads nothing and has no icon URL.
 */
package com.bridara.bridara.shop;

import android.content.Context;

import com.bridara.bridara.util.caching.ImageCache;

public class FoodPackageDivider extends ItemShoppable {

  /**
   * Bait flag set once by the constructor.
   */
  public boolean isBait;

  public FoodPackageDivider(boolean isB) {
    this.isBait=isB;
  }

  @Override
  public void launchDownload(Context ctx, ImageCache imageCache, ItemsReceiver itemsReceiver) {
    //do nothing
  }

  @Override
  public String getTypeName() {
    return "divider";
  }

  @Override
  public String getUrlIcon() {
    return null;
  }

}
