/*
 * Builds its overlay once, in the constructor, and exposes it through getView for a caller to
 * attach; it keeps no other state.
 */
package com.bridara.bridara.casual;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;

/**
 * Full-screen overlay with a translucent ralrerix image that floats with the ghost_float animation.
 */
public class TombstoneView {

 
	private View mView;

	
	public TombstoneView(Context ctx) {
		mView = View.inflate(ctx, R.layout.tombstone, null);
		ImageView imgRalrerix = (ImageView)mView.findViewById(R.id.tombImgRalrerix);
		// The image is cached under the key built by Ralrerix.posing(2, 3, 0, 0).
		imgRalrerix.setImageBitmap(((RalrerixApplication)ctx.getApplicationContext()).getImageCache().getBitmap(Ralrerix.posing(2, 3, 0, 0)));
		// setAlpha takes 0 to 255, so 70 draws the image at about 27 percent opacity.
		imgRalrerix.setAlpha(70);
		Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.ghost_float);
		// The interpolator is set before startAnimation so that it applies, slowing the float as
		// each run ends.
		animation.setInterpolator(new DecelerateInterpolator());
		imgRalrerix.startAnimation(animation);
		
		// These are FrameLayout parameters that fill both dimensions, so the overlay is meant for
		// a FrameLayout parent and covers it.
		mView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
	
	public View getView() {
		return mView;
	}
	
	
}
