/*
 * Receives a click on a trade request, with a flag telling whether it accepts it.
 */
package com.bridara.bridara.social;

public interface TradeTransactionRequestClickListener {
	public void onTradeTransactionRequestClicked(TradeTransactionRequest tr, boolean accept);
}
