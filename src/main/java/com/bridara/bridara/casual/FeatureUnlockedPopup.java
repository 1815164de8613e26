/*
 * Shows short reward and unlock popups. The base constructor inflates one layout, fills its text
 * and image, paints the icon bubble and text bar from the image cache, and prepares a sound that
 * show() plays when sound effects are on. Callers then use show(Handler), which posts a dismiss
 * after timeUntilDisappears unless mDoesCloseAutomatically was cleared. Most nested subclasses
 * pass a null bitmap to the base constructor, then set their own image and swap the sound. The two
 * wishlist subclasses instead reveal the reward buttons, stay open until one is tapped and grant
 * the chosen reward once.
 */
package com.bridara.bridara.casual;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridara.bridara.Analytics;
import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.RalrerixSettings;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Exercice;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.RalrerixSet;
import com.bridara.bridara.core.RalrerixStats;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.MMediaPlayer;
import com.bridara.bridara.util.caching.ImageCache;

public class FeatureUnlockedPopup extends RalrerixPopup {

	FrameLayout mBarreBg;
	protected ImageView mImg;
	protected TextView mTxt;
	protected MMediaPlayer mMusic;
	protected View mView;
	public DialogInterface.OnDismissListener mListener;
	
	/**
	 * Read only by show(Handler), so a subclass must set it in its constructor, before the popup
	 * is shown, for it to take effect.
	 */
	protected boolean mDoesCloseAutomatically = true;
	
	public FeatureUnlockedPopup(Context ctx, String text, Bitmap bmp, ImageCache imgCache) {
		super(ctx);
		// Delay in milliseconds handed to postDelayed in show(Handler), so an auto-closing popup
		// stays up for two seconds.
		this.timeUntilDisappears = 2000;
		this.setTransparentBackground();
		
		// Default sound; several subclasses replace it after this constructor returns.
		this.mMusic = MMediaPlayer.create(ctx, R.raw.validation_liste);
		
		this.mView = View.inflate(ctx, R.layout.popup_feature_unlocked, null);
		
		
		// Same view as bg below, kept so setRedBackground can later swap the bar colour.
		this.mBarreBg = (FrameLayout) mView.findViewById(R.id.barreBackground);
		
		this.mImg = (ImageView) mView.findViewById(R.id.popupfeature_img);
		this.mTxt = (TextView) mView.findViewById(R.id.popupfeature_txt);
		this.mTxt.setTypeface(MActivity.getFont(ctx));
		
		this.mTxt.setText(text);
		this.mImg.setImageBitmap(bmp);
		
		//Background icone
		ImageView emptyBmp = (ImageView) mView.findViewById(R.id.iconBg);
		emptyBmp.setImageBitmap(imgCache.getBitmapFromResource(R.drawable.popup_bulle_orange_414x176));
		
		//Background pour le texte
		FrameLayout bg = (FrameLayout) mView.findViewById(R.id.barreBackground);
		// View.setBackground exists only from API 16, so older devices go through
		// setBackgroundDrawable with the same bitmap.
		if(Build.VERSION.SDK_INT  >=  Build.VERSION_CODES.JELLY_BEAN){
			bg.setBackground(new BitmapDrawable(imgCache.getBitmapFromResource(R.drawable.popup_barre_bleue_434x55)));
		} else {
			bg.setBackgroundDrawable(new BitmapDrawable(imgCache.getBitmapFromResource(R.drawable.popup_barre_bleue_434x55)));
		}
		
		
		this.setContentView(mView);
	}
	
	
	/**
	 * Replaces the blue bar bitmap set in the constructor with a red drawable resource; it takes
	 * effect only when called after construction.
	 */
	public void setRedBackground() {
		mBarreBg.setBackgroundResource(R.drawable.popup_barre_rouge_434x55);
	}
	
	@Override
	public RalrerixPopup show() {
		super.show();

		// The sound plays only when the settings allow effects, and any exception from starting it
		// is printed and swallowed so the popup still shows.
		if(mMusic != null) {
			
			try {
				if (RalrerixSettings.FX_ON) mMusic.start();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this;
	}
	
	/**
	 * Shows the popup and, when it closes on its own, posts dismiss() to the given handler after
	 * timeUntilDisappears; otherwise it stays up until a tap dismisses it or, if cancelable, the
	 * user cancels it.
	 */
	public void show(Handler handler) {
		
		this.show();
		
		if(this.mDoesCloseAutomatically) {
			handler.postDelayed(new Runnable() {
				public void run() {
					dismiss();
				}
			}, this.timeUntilDisappears);
		}
		
	}
	
	
	public static class SpongeUnlockPopup extends FeatureUnlockedPopup {
		/**
		 * Passes a null bitmap to the base, then sets the sponge image and swaps in the success
		 * sound.
		 */
		public SpongeUnlockPopup(Context ctx, ImageCache cache) {
			super(ctx, "SPONGE UNLOCKED", null, cache);
			mImg.setImageResource(R.drawable.eponge_156x119);
			
			this.mMusic = MMediaPlayer.create(ctx, R.raw.sucess);
		}
	}
	/**
	 * Reward choice for a finished wishlist: either crystals into the wallet or hearts for the
	 * ralrerix, then dismiss.
	 */
	public static class UnlockFullWishtlistPopup extends FeatureUnlockedPopup {

		/**
		 * Shared by both reward buttons, so only the first tap grants anything; any later tap, on
		 * either button, just dismisses again.
		 */
		private boolean mClicked = false;
		public UnlockFullWishtlistPopup(Context ctx, final int sumCrystals, final int sumHearts, final Ralrerix ralrerix, ImageCache cache) {
			super(ctx, ctx.getString(R.string.wishlist_list_complete), null, cache);
			
			// show(Handler) must not post a dismiss while the player still has to choose a reward.
			this.mDoesCloseAutomatically = false;
			// Not cancelable while a reward is offered, so the only way out is tapping a reward.
			setCancelable(false);
			
			this.mImg.setImageResource(R.drawable.popup_wishlist_done_231x133);
			
			mView.findViewById(R.id.rewards).setVisibility(View.VISIBLE);
			
			View rewardCrystalsBg = (View) mView.findViewById(R.id.rewardCristalsButtons);
			View rewardHeartsBg = (View) mView.findViewById(R.id.rewardCoeurButton);
			
			TextView crystals = (TextView) mView.findViewById(R.id.cristalAmount);
			TextView hearts = (TextView) mView.findViewById(R.id.coeurAmount);
			TextView or = (TextView) mView.findViewById(R.id.rewardOr);
			TextView choose = (TextView) mView.findViewById(R.id.choseYourReward);
			
			MActivity.style(crystals, ctx);
			MActivity.style(hearts, ctx);
			MActivity.style(or, ctx);
			MActivity.style(choose, ctx);
			
			// For example, 15 crystals and 3 hearts display as "+15" and "+3".
			crystals.setText("+"+sumCrystals);
			hearts.setText("+"+sumHearts);
			
			rewardCrystalsBg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!mClicked) {
						Wallet.getInstance().incrementCristal(sumCrystals);
					}
					mClicked = true;
					UnlockFullWishtlistPopup.this.dismiss();
				}
			});
			
			rewardHeartsBg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!mClicked) ralrerix.addCoeur(sumHearts);
					mClicked = true;
					UnlockFullWishtlistPopup.this.dismiss();
				}
			});
			
			// At level 20 the hearts choice and its "or" and "choose" labels are hidden, leaving
			// crystals as the only reward.
			if(ralrerix.getLevel() == 20) {
				or.setVisibility(View.GONE);
				rewardHeartsBg.setVisibility(View.GONE);
				choose.setVisibility(View.GONE);
			}
			
			// With zero crystals the crystal option is hidden; if both conditions hold, both
			// buttons disappear and the popup closes on its own or can be cancelled.
			if(sumCrystals == 0) {
				or.setVisibility(View.GONE);
				rewardCrystalsBg.setVisibility(View.GONE);
				choose.setVisibility(View.GONE);
				if(ralrerix.getLevel() == 20) {
					this.mDoesCloseAutomatically = true;
					setCancelable(true);
				}
			}
			
		}
		
	}
	//CheckList = Wishlist
	public static class CheckListUnlockPopup extends FeatureUnlockedPopup {

		/**
		 * Same single-grant guard as in UnlockFullWishtlistPopup, shared by both buttons.
		 */
		private boolean mClicked = false;
		public CheckListUnlockPopup(final Context ctx, final RalrerixStats.WishListItem item, final Ralrerix ralrerix, ImageCache cache) {
			// The title is the item name upper-cased, a space, then the completion string.
			super(ctx, ctx.getString(item.name).toUpperCase() + " " + ctx.getString(R.string.casual_wishlist_complete) , null, cache);
			
			this.mDoesCloseAutomatically = false;
			setCancelable(false);
			
			this.mImg.setImageResource(R.drawable.popup_wishlist_done_231x133);
			
			mView.findViewById(R.id.rewards).setVisibility(View.VISIBLE);
			
			View rewardCrystalsBg = (View) mView.findViewById(R.id.rewardCristalsButtons);
			View rewardHeartsBg = (View) mView.findViewById(R.id.rewardCoeurButton);
			
			TextView crystals = (TextView) mView.findViewById(R.id.cristalAmount);
			TextView hearts = (TextView) mView.findViewById(R.id.coeurAmount);
			TextView or = (TextView) mView.findViewById(R.id.rewardOr);
			TextView choose = (TextView) mView.findViewById(R.id.choseYourReward);
			
			MActivity.style(crystals, ctx);
			MActivity.style(hearts, ctx);
			MActivity.style(or, ctx);
			MActivity.style(choose, ctx);
			
			crystals.setText("+"+item.rewardCristals);
			hearts.setText("+"+item.getHeartsReward(ralrerix));
			
			rewardCrystalsBg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!mClicked) {
						Wallet.getInstance().incrementCristal(item.rewardCristals);
						// Analytics gets the item name as written, not upper-cased, along with the
						// chosen reward kind.
						Analytics.wishlistItemComplete(ctx.getString(item.name),"crystals");
					}
					mClicked = true;
					CheckListUnlockPopup.this.dismiss();
				}
			});
			
			rewardHeartsBg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The heart amount is computed again at click time from the ralrerix, not reused
					// from the displayed value.
					if(!mClicked) {
						ralrerix.addCoeur(item.getHeartsReward(ralrerix));
						Analytics.wishlistItemComplete(ctx.getString(item.name),"hearts");
					}
					mClicked = true;
					CheckListUnlockPopup.this.dismiss();
				}
			});
			
			// Hearts are also hidden when the item gives none for this ralrerix.
			if(ralrerix.getLevel() == 20 || item.getHeartsReward(ralrerix) == 0) {
				or.setVisibility(View.GONE);
				rewardHeartsBg.setVisibility(View.GONE);
				choose.setVisibility(View.GONE);
			}
			
			// For example, an item worth 0 crystals and 0 hearts for this ralrerix hides both
			// buttons, so the popup goes back to closing on its own and becomes cancelable.
			if(item.rewardCristals == 0) {
				or.setVisibility(View.GONE);
				rewardCrystalsBg.setVisibility(View.GONE);
				choose.setVisibility(View.GONE);
				if(ralrerix.getLevel() == 20 || item.getHeartsReward(ralrerix) == 0) {
					this.mDoesCloseAutomatically = true;
					setCancelable(true);
				}
			}
			
		}
		
	}
	

	
	/**
	 * Shows the icon of the ralrerix's wallpaper, looked up in the application-wide image cache
	 * rather than the one passed in.
	 */
	public static class BackgroundUnlockPopup extends FeatureUnlockedPopup {
		public BackgroundUnlockPopup(Context ctx, Ralrerix mob, ImageCache cache) {
			super(ctx, ctx.getString(R.string.casual_room_unlocked), null, cache);
			
			RalrerixApplication app = (RalrerixApplication) ctx.getApplicationContext();
			// The icon is looked up by the wallpaper id stored on the ralrerix.
			Bitmap bg = app.getImageCache().getBitmap(Wallpaper.getIconName(mob.mWallIdForItsKind));
			
			mImg.setImageBitmap(bg);
			
			this.mMusic = MMediaPlayer.create(ctx, R.raw.sucess);
		}
	}
	
	/**
	 * Same pattern as the wallpaper popup: the icon comes from the application's image cache by
	 * the set's icon name, with the success sound.
	 */
	public static class OutfitUnlockPopup extends FeatureUnlockedPopup {
		public OutfitUnlockPopup(Context ctx, RalrerixSet ralrerixSet, ImageCache cache) {
			super(ctx, ctx.getString(R.string.casual_outfits_unlocked), null, cache);
			
			RalrerixApplication app = (RalrerixApplication) ctx.getApplicationContext();
			Bitmap bg = app.getImageCache().getBitmap(ralrerixSet.getIconName());
			
			mImg.setImageBitmap(bg);
			
			this.mMusic = MMediaPlayer.create(ctx, R.raw.sucess);
		}
	}
	
	/**
	 * As above, keyed by the exercise's icon name.
	 */
	public static class ToyUnlockPopup extends FeatureUnlockedPopup {
		public ToyUnlockPopup(Context ctx, Exercice ex, ImageCache cache) {
			super(ctx, ctx.getString(R.string.casual_toy_unlocked), null, cache);
			
			RalrerixApplication app = (RalrerixApplication) ctx.getApplicationContext();
			Bitmap ball = app.getImageCache().getBitmap(ex.getIconName());
			
			mImg.setImageBitmap(ball);
			
			this.mMusic = MMediaPlayer.create(ctx, R.raw.sucess);
		}
	}
}
