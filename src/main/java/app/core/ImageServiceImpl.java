/*
 * Both variants hand the URL to Picasso's shared instance for the context. The placeholder variant
 * adds a Callback that hides the placeholder only when the load succeeds.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/** The newer screens' pictures, through Picasso as the game's notifications load theirs. */
public class ImageServiceImpl implements ImageService {
	private final Context mContext;

	public ImageServiceImpl(Context context) {
		mContext = context;
	}

	@Override
	public void set(String url, ImageView view) {
		Picasso.with(mContext).load(url).into(view);
	}

	@Override
	public void set(String url, ImageView view, final View placeholder) {
		Picasso.with(mContext).load(url).into(view, new Callback() {
			@Override
			public void onSuccess() {
				// GONE also frees the placeholder's space in the layout.
				placeholder.setVisibility(View.GONE);
			}

			// After a failed load the placeholder stays visible.
			@Override
			public void onError() {
			}
		});
	}
}
