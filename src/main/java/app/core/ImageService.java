/*
 * Loads a picture from a URL into an ImageView, and can also hide a placeholder view once the
 * picture is there.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;

/** Loads the newer screens' pictures (ImageServiceImpl). */
public interface ImageService {

	/**
	 * This variant leaves every view's visibility as it is.
	 */
	void set(String url, ImageView view);

	/** The placeholder is hidden once the picture is there. */
	void set(String url, ImageView view, View placeholder);
}
