/*
 * Holds the text the share popup shows and sends.
 */
package com.bridara.bridara.revival.social;

/** A news the player may share for a reward. */
public class ShareNews {
	public final String text;

	public ShareNews(String text) {
		this.text = text;
	}
}
