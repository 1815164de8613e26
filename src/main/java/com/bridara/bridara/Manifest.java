/*
 * Holds the app's custom permission names as string constants inside a nested permission class.
 */
package com.bridara.bridara;

public final class Manifest {
	public static final class permission {
		public static final String PAYMENT_BROADCAST_PERMISSION = "com.bridara.bridara.PAYMENT_BROADCAST_PERMISSION";

		public static final String C2D_MESSAGE = "com.bridara.bridara.permission.C2D_MESSAGE";
	}
}
