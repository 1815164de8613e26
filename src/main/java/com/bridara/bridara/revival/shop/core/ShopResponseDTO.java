/*
 * A holder of the shop answer; success 1 together with a data object is a usable shop, and data is
 * kept as a Gson tree.
 */
package com.bridara.bridara.revival.shop.core;

import com.google.gson.JsonObject;

/** The server's shop: its lists of items ("eggs", "sets"...), each item as the main shop reads it. */
public class ShopResponseDTO {
	public int success;
	public JsonObject data;
}
