/*
 * An Application subclass that holds one process-wide TCPConnection in a static field.
 */
package com.bridara.bridara.fight;

import android.app.Application;

public class TestApplication extends Application {

	public static TCPConnection tcp;

}
