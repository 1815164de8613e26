/*
 * Ties each fusion machine sound's raw resource to the name of the animation event that plays it;
 * getEventName gives the name, and raw is read as a field.
 */
package fusion.view;

import com.bridara.bridara.R;

/** The fusion machine's sounds, each played when the machine's animation fires its event. */
public enum FusionSound {
	INSERT("sound_insert", R.raw.fusion_insert),
	WORKING("sound_working", R.raw.fusion_working),
	OPEN("sound_open", R.raw.fusion_open);

	private final String mEventName;
	public final int raw;

	FusionSound(String eventName, int raw) {
		mEventName = eventName;
		this.raw = raw;
	}

	public String getEventName() {
		return mEventName;
	}
}
