/*
 * Gives ZoomButtonsController's setZoomInEnabled and setZoomOutEnabled empty bodies under
 * Robolectric, so the value passed is ignored and neither call can fail.
 */
package com.bridara.bridara;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's zoom buttons (a popup window of the platform that the map asks for, hidden): under
 * Robolectric the platform's controller is built without its buttons, so enabling them does
 * nothing here.
 */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtonsController {

	@Implementation
	protected void setZoomInEnabled(boolean enabled) {
	}

	@Implementation
	protected void setZoomOutEnabled(boolean enabled) {
	}
}
