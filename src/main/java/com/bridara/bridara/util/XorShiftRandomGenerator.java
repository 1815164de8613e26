/*
 * Generates pseudo-random values with xorshift over four int state words. The words start from
 * fixed seeds, so every instance yields the same sequence.
 */
package com.bridara.bridara.util;

public class XorShiftRandomGenerator {

	private int x = 123456789;
	private int y = 362436069;
	private int z = 521288629;
	private int w = 88675123;

	public float getFloat() {
		int s = w;
		int t = x;

		t ^= t << 11;
		t ^= t >>> 8;

		x = y;
		y = z;
		z = w;

		s = (s ^ (s >>> 19));
		w = (s ^ t);

		return (w & 0xffffffffL) * 2.328306e-10f;
	}

	public int nextInt(int modulo) {
		return (int) (getFloat() * modulo);
	}
}
