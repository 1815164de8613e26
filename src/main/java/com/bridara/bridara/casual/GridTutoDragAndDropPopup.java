/*
 * Walks the player through three drag-and-drop tutorial pages, each a title and an illustration
 * taken from two parallel arrays. Every tap on the popup or its next button calls next(). The
 * constructor's own call shows the first page, and the call after the last page dismisses.
 * Dismissing releases the sound and, if an unlock popup has been set, shows it through the stored
 * handler so it can close on its own.
 */
package com.bridara.bridara.casual;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.MMediaPlayer;

public class GridTutoDragAndDropPopup extends RalrerixPopup {
	private TextView mTxtTitle;
	private ImageView mImg;
	
	int[] mImgsResources;
	int[] mTitles;
	
	/**
	 * Index of the page next() will show; it reaches 3 after the last page, and the following call
	 * dismisses.
	 */
	private int mCurrentIndex = 0;
	
	MMediaPlayer mSound;
	
	Handler mhandler;
	
	
	public GridTutoDragAndDropPopup(final Context ctx, Handler handler) {
		super(ctx);

		this.setTransparentBackground();
		
		this.mhandler = handler;
		
		mSound = MMediaPlayer.create(ctx, R.raw.levelup2);
		
		View v = View.inflate(ctx, R.layout.grid_tuto_draganddrop, null);
		this.setContentView(v);
		
		
		mTxtTitle = (TextView) v.findViewById(R.id.gridTutoTitle);
		mImg = (ImageView) v.findViewById(R.id.gridTutoImg);
		
		ImageView next = (ImageView) v.findViewById(R.id.gridTutoNext);
		
		mTitles = new int[] {
				R.string.tutohelper_draganddrop_1,
				R.string.tutohelper_draganddrop_2,
				R.string.tutohelper_draganddrop_3
		};
		
		MActivity.style(mTxtTitle, ctx);

		
		mImgsResources = new int[] {
				R.drawable.tuto_grille_illu_0_384x477,
				R.drawable.tuto_grille_illu_1_384x477,
				R.drawable.tuto_grille_illu_2_384x477
		};
		
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				next();
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				next();
			}
		});
		
		next();
		
	}
	
	public void next() {
		if(mCurrentIndex == mImgsResources.length) {
			dismiss();
		} else {
			// mTitles and mImgsResources must stay the same length, since only the image array's
			// length bounds the index.
			mTxtTitle.setText(mTitles[mCurrentIndex]);

			mImg.setImageResource(mImgsResources[mCurrentIndex]);
			
			mCurrentIndex++;
		}
	}
	
	
	@Override
	public void dismiss() {
		super.dismiss();
		
		mSound.release();
		
		if(this.unlockPopup != null) unlockPopup.show(mhandler);
	}
	
	private FeatureUnlockedPopup unlockPopup;

	int mNewLevel;
}
