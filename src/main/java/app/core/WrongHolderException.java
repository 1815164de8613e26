/*
 * The name of the offending holder becomes the exception's message.
 */
package app.core;

/** A factory of MultiTypeAdapter made a holder that is no BindableHolder. */
public class WrongHolderException extends RuntimeException {

	public WrongHolderException(String holderName) {
		super(holderName);
	}
}
