/*
 * An unchecked exception that carries the answer's code. Its text is "server answered 3", or
 * "server answered 3: text" when a non-empty message is given.
 */
package com.bridara.mobblescommon.network;

/** The game server's refusal: the code of its answer ({success: code}) other than 1, or 0 when it gave none. */
public class RalrerixServerError extends RuntimeException {
	private final int mCode;

	public RalrerixServerError(int code, String message) {
		super("server answered " + code + (message == null || message.isEmpty() ? "" : ": " + message));
		mCode = code;
	}

	public int getCode() {
		return mCode;
	}
}
