/*
 * Serializable record of one sprite frame: a posing id, a duration in ms and a random range. All
 * three are public and set once by the constructor.
 */
package com.bridara.bridara.ui;

import java.io.Serializable;

/**
 * One frame of a sprite: the posing image to draw and how long it stays, in ms, give or take a
 * random amount up to mRandomRange. Stored serialized in the sprites table, so its fields must
 * not change.
 */
public class SpriteFrame implements Serializable {

	/**
	 * Fixed, so frames already stored still deserialize after rebuilds.
	 */
	private static final long serialVersionUID = 1L;

	public String mId;
	public int mDuration;
	public int mRandomRange;

	public SpriteFrame(String id, int duration, int randomRange) {
		mId = id;
		mDuration = duration;
		mRandomRange = randomRange;
	}
}
