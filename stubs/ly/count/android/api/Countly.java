// Stand-in for the Countly analytics SDK calls that the game makes: it sends nothing.
package ly.count.android.api;

public class Countly {
	private static final Countly sInstance = new Countly();

	public static Countly sharedInstance() {
		return sInstance;
	}

	public void onStart() {
	}

	public void onStop() {
	}
}
