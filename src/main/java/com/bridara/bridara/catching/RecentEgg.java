package com.bridara.bridara.catching;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An egg kind with its display name and the ralrerix kind ids tied to it. Instances are serialized,
 * so changing the fields needs care with serialVersionUID.
 */
public class RecentEgg implements Serializable {
	public int mKindId;
	public String mName;
	public ArrayList<Integer> mKindIdsBridara;

	private static final long serialVersionUID = 6786427L;
}
