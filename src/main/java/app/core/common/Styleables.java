/*
 * Re-exports the RalrerixTextView attribute array and its indices from the app's R, so code
 * outside that package can read them. Each index points into the array for TypedArray lookups.
 */
package app.core.common;

import com.bridara.bridara.R;

/** The attributes of RalrerixTextView2. */
public final class Styleables {
	public static final int[] RalrerixTextView = R.styleable.RalrerixTextView;
	public static final int RalrerixTextView_android_text = R.styleable.RalrerixTextView_android_text;
	public static final int RalrerixTextView_spacing = R.styleable.RalrerixTextView_spacing;
	public static final int RalrerixTextView_textSize = R.styleable.RalrerixTextView_textSize;
	public static final int RalrerixTextView_textcolor = R.styleable.RalrerixTextView_textcolor;
}
