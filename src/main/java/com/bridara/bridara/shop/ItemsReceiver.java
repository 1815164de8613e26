/*
 * Callback for item downloads: progress, the received item with its new mobbdolls amount (-1 when
 * unchanged), or an error code.
 */
package com.bridara.bridara.shop;

public interface ItemsReceiver {
	
	public void onItemsProgress(float progress);
	public void onItemsReceived(ItemShoppable item, int newMobbDollsAmount);
	public void onError(int errorNo);
	
}
