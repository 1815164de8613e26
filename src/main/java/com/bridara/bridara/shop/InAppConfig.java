/*
 * Holds the in-app product SKU strings, a store public key constant and a static map of store
 * keys.
 */
package com.bridara.bridara.shop;

import java.util.Map;

public final class InAppConfig {
  /**
   * SKU names are the product identifiers of the coin packs, from 300 up to 15000.
   */
  public static final String SKU_300 = "coins_300";
  public static final String SKU_900 = "coins_900";
  public static final String SKU_2500 = "coins_2500";
  public static final String SKU_5500 = "coins_5500";
  public static final String SKU_15000 = "coins_15000";
  public static final String APPTOIDE_PUBLIC_KEY = "YOUR_APPTOIDE_PUBLIC_KEY";
  /**
   * Static and mutable, so it stays null until some code assigns it.
   */
  public static Map<String, String> STORE_KEYS_MAP;

  /**
   * The private constructor keeps the class from being instantiated; it is used only for its
   * static members.
   */
  private InAppConfig() {}
  public static void init(){
  }
}
