/*
 * A shop item that exists only as a list entry: it downloads nothing and has no icon URL.
 */
package com.bridara.bridara.shop;

import android.content.Context;

import com.bridara.bridara.util.caching.ImageCache;

public class GetFreeMobbdollShopItem extends ItemShoppable{

  @Override
  public void launchDownload(Context ctx, ImageCache cache, ItemsReceiver itemsReceiver) {
    //do nothing
  }

  @Override
  public String getTypeName() {
    // This type name is what tells the entry apart from other ItemShoppable kinds.
    return "GetFreeMobbdollShopItem";
  }

  @Override
  public String getUrlIcon() {
    return null;
  }
}
