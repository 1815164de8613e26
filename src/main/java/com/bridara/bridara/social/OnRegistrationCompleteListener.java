/*
 * Single-method callback that receives a Friend and whether the operation succeeded.
 */
package com.bridara.bridara.social;

public interface OnRegistrationCompleteListener {
	public void onRegistrationComplete(Friend friend, boolean success);
}
