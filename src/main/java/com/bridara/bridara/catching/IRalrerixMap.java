/*
 * Callbacks the map overlay uses to ask its host for position, radii and eyes mode, and to report
 * taps and map moves.
 */
package com.bridara.bridara.catching;

import com.bridara.bridara.core.Ralrerix;

import org.osmdroid.api.IGeoPoint;

public interface IRalrerixMap {
	public boolean isEyesExtended();
	public IGeoPoint getMyPosition();
	public int getRadiusDisplayPlainBridaraInPixel();
	public int getRadiusCatchRalrerixInPixel();
	public void launchDialogCatchRalrerix(Ralrerix m);
	public void onMapMoved();
}
