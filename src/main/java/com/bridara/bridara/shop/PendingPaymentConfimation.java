/*
 * Holds one in-progress purchase as a serializable record in a single private file. save
 * overwrites that file, get reads it back and casts it, and clear deletes it, so only one pending
 * payment is kept at a time.
 */
package com.bridara.bridara.shop;

import android.content.Context;

import com.bridara.bridara.util.LocalPersistence;
import com.bridara.bridara.util.SecureInt;

import java.io.Serializable;

public class PendingPaymentConfimation implements Serializable{

	private static transient String FILENAME = "pendingpayment";
	private static final long serialVersionUID = 1289L;

	String amazonUserId;
	String token;
	String sku;
	String type;
	SecureInt mobbdolls;
	double price;
	String inAppCurrency;
	
	public void save(Context caller){
		LocalPersistence.witeObjectToFile(caller, this, FILENAME);
	}
	public static void clear(Context caller){
		caller.deleteFile(FILENAME);
	}
	public static PendingPaymentConfimation get(Context caller){
		return (PendingPaymentConfimation) LocalPersistence.readObjectFromFile(caller, FILENAME);
	}

}
