/*
 * A single shared no-op Function0 that can be handed to Kotlin code as a callback; invoke only
 * returns Unit.
 */
package fusion.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Told when the fusion machine's sounds are loaded: nothing waits for them. */
public final class SoundsLoadedCallback implements Function0<Unit> {
	public static final SoundsLoadedCallback INSTANCE = new SoundsLoadedCallback();

	@Override
	public Unit invoke() {
		return Unit.INSTANCE;
	}
}
