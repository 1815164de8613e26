/*
 * A plain holder of a server answer; the shop presenter compares success with 1 and reads data
 * only after that check.
 */
package com.bridara.bridara.revival.shop.core;

/** The server's answer to a purchase or a credit: the player's wallet after it, or its error. */
public class PurchaseResponseDTO {
	public int success;
	public String error;
	public Data data;

	public static class Data {
		public int crystals;
		public int mobbdolls;
		public int addedCrystals;
		public int addedMobbdolls;
	}
}
