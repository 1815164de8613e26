/*
 * Callback with no arguments, invoked when a shake is detected.
 */
package com.bridara.bridara.casual;

public interface OnShakeListener {
	public void onShake();
}
