package com.bridara.bridara.casual;

import com.bridara.bridara.MActivity;

/**
 * The room of one ralrerix.
 */
public class RalrerixActivity extends MActivity {

	@Override
	public String getName() {
		return "Room";
	}
}
