/*
 * Builds a level dialog from the ralrerix. At max level it uses a layout with only the upper-cased
 * level name; otherwise it uses a layout with a progress heart, the points score, and the level
 * number and name. A tap anywhere on the content dismisses it, and show() moves the window to the
 * top centre once it is shown.
 */
package com.bridara.bridara.casual;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.ui.CoeurView;
import com.bridara.bridara.util.MDialog;
import com.bridara.bridara.util.caching.ImageCache;

/**
 * Dialog that shows the ralrerix's level: the level name alone at max level, otherwise a heart
 * filled by progress with a points score.
 */
public class IdentityPopup extends  MDialog {

	private Context mCtx;
	private Ralrerix mRalrerix;
	private Handler mHandler = new Handler();

	AlertDialog.Builder builder;
	
	public DialogInterface.OnDismissListener mOnDismissListener;

	public IdentityPopup(Context ctx, Ralrerix m, ImageCache imgCache) {
		super(ctx);		

		this.mCtx = ctx;
		getWindow().setBackgroundDrawableResource(R.drawable.transpix);
		
		mRalrerix = m;
		View view ;
		
		if(mRalrerix.isLevelMax()) {
			view = View.inflate(ctx, R.layout.popup_coeur_full, null);
			TextView status = (TextView) view.findViewById(R.id.coeurStatus);
			status.setTypeface(MActivity.getFont(ctx));
			status.setTextColor(0xffa5521b);
			status.setText(Ralrerix.levelToName(mRalrerix.getLevel(), ctx).toUpperCase());
		} else {
			view = View.inflate(ctx, R.layout.popup_coeur, null);
			TextView status = (TextView) view.findViewById(R.id.coeurStatus);
			TextView name = (TextView) view.findViewById(R.id.coeurLevelName);
			
			// Fraction of the current level done, for example 30 of 120 points gives 0.25; both
			// operands are floats, so a zero total yields infinity or NaN instead of throwing.
			float ratio = (float) mRalrerix.getCurrentPointsAtLevel() / (float) Ralrerix.getPointsToCompleteLevel(mRalrerix.getLevel());
			
			CoeurView coeurView = new CoeurView(ctx, ratio, imgCache);

			FrameLayout fl = (FrameLayout) view.findViewById(R.id.wrapperCoeur);
			// Index 0 puts the heart under the layout's other children, since a FrameLayout draws
			// its children in order.
			fl.addView(coeurView, 0);
			
			TextView score = (TextView) view.findViewById(R.id.coeurScore);
			MActivity.style(score, ctx);
			
			status.setTypeface(MActivity.getFont(ctx));
			name.setTypeface(MActivity.getFont(ctx));
			
			// Uses the same figures as the ratio, for example "30/120".
			score.setText(mRalrerix.getCurrentPointsAtLevel() + "/" + Ralrerix.getPointsToCompleteLevel(mRalrerix.getLevel()));
			// For example, level 5 reads as the level string followed by " 5 : ", with the level
			// name in its own view.
			status.setText(ctx.getString(R.string.level) + " " + this.mRalrerix.getLevel() + " : ");
			name.setText(Ralrerix.levelToName(mRalrerix.getLevel(), ctx));
		}
		
		/**
		 * Création de la vue
		 */
		this.setContentView(view);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				IdentityPopup.this.dismiss();
			}
		};
		
		// Only the content view listens, so a tap on the content closes the dialog.
		view.setOnClickListener(onClickListener);
		
	}

	public void show() {
		super.show();
		/**
		 * A CETTE POSITION POUR AFFICHER LE COEUR
		 */
		this.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
	}
}
