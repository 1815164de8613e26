/*
 * Builds the radar popup for one wild Ralrerix, showing its distance, level, image and the
 * achievements it needs. It decides from isCatchable and achievement completion whether the popup
 * takes the green path or the red path. On the green path, tapping the image, the progress bar or
 * the catch button dismisses this popup and opens the pick dialog; the chosen Ralrerix then flows
 * through launchFight to the fight listeners. On the red path the catch button is disabled and,
 * within 200, a green loading popup can replace this one. The let-go, start-fight and
 * green-dismiss listeners are set after construction and read only when their events fire.
 */
package com.bridara.bridara.catching;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.Tuto;
import com.bridara.bridara.achievements.Achievement;
import com.bridara.bridara.achievements.AchievementDescriptionPopup;
import com.bridara.bridara.casual.NoRoomPopup;
import com.bridara.bridara.core.AmmoCharger;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.social.FriendProfileActivity;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.DownloadAndSaveListener;
import com.bridara.bridara.util.DownloadAndSaveOnDiskTask;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Radar popup for a wild Ralrerix: it shows distance, the achievements required, and whether
 * catching is possible.
 */
public class PopupCatching extends RalrerixPopup {

	private Handler mHandler;
	/**
	 * Decides which sentence is shown after each fade cycle; it starts false, so the first swap
	 * shows the second sentence, and after that the two alternate.
	 */
	private boolean toggle;
	private Context mCtx;
	/**
	 * Null until launchPickMyRalrerixDialog creates the pick popup, so refreshPopupPickMyRalrerix
	 * has to check it.
	 */
	private PopupPickMyRalrerix popupPickRalrerix;
	private Ralrerix mRalrerixToCatch;
	private ImageCache mImgCache;
	private ImageView mImgRalrerix;
	/**
	 * Read when the green loading popup is dismissed, not when that popup is created, so it can be
	 * set any time before the dismiss.
	 */
	private Runnable mOnGreenLoadingPopupDismissListener;
	private View.OnClickListener mOnRalrerixReleaseListener;
	private Button buttonLetigo;
	private View.OnClickListener mOnStartFightListener;
	/**
	 * Receives the picked Ralrerix before mOnStartFightListener runs; it may be null.
	 */
	private RalrerixPickedForFightListener mOnRalrerixPicked;
	private Button buttonExtend;
	private Button buttonCatchit;

	public PopupCatching(final Context ctx, boolean displayButtonLetItGo,
			Handler handler, Ralrerix ralrerix, int distance, boolean isCatchable, ArrayList<Achievement> achievements, RalrerixPickedForFightListener onRalrerixPicked) {

		super(ctx);
		mHandler = handler;
		mCtx = ctx;
		mRalrerixToCatch = ralrerix;
		mOnRalrerixPicked = onRalrerixPicked;

		View content = View.inflate(ctx, R.layout.catching_popup, null);
		final TextView msgCenter = (TextView) content
				.findViewById(R.id.catchMsgCenter);
		TextView txtLevel = (TextView) content.findViewById(R.id.catchTxtLevel);
		ImageView radarBackground = (ImageView) content
				.findViewById(R.id.radarBackground);
		final ProgressBar progress = (ProgressBar) content
				.findViewById(R.id.catchProgress);
		View achievementsLayout = content
				.findViewById(R.id.catchAchievementLayout);
		View cadreAchievements = content.findViewById(R.id.cadreAchievments);
		View cornes = content.findViewById(R.id.cornes);
		View controls =  content.findViewById(R.id.catchitorletitgo);
		
		
		
		buttonExtend = (Button) content.findViewById(R.id.buttonExtend);
		// Hidden by default; only the red path at a distance of 200 or less makes it visible.
		buttonExtend.setVisibility(View.GONE);
		UiUtil.styleButton(ctx, buttonExtend, 4);
		
		
		buttonCatchit = (Button) content.findViewById(R.id.buttonCatch);
		// This listener opens the pick dialog whatever the outcome; the red path later disables
		// the button, and the green path replaces the listener with an equivalent one.
		buttonCatchit.setOnClickListener(new View.OnClickListener()
		{

            @Override
            public void onClick(View v)
            {
                dismiss();
                launchPickMyRalrerixDialog();
            }
            
		});

		
		
		buttonLetigo = (Button) content.findViewById(R.id.buttonLetItGo);

		
		MActivity.style(buttonCatchit,  ctx);
		MActivity.style(buttonLetigo,  ctx);

		

		
		
		if (!displayButtonLetItGo) {
			controls.setVisibility(View.GONE);

		}

		msgCenter.setTypeface(MActivity.getFont(ctx));
		mImgCache = RalrerixApplication.getInstance().getImageCache();
		TextView labelDistance = (TextView)content.findViewById(R.id.distanceLabel);
		MActivity.style(labelDistance, ctx);
		TextView distanceView = (TextView)content.findViewById(R.id.distance);
		// A negative distance hides the whole distance frame. Outside the US locale the value is
		// shown as metres unchanged; the US locale converts to feet and truncates, so 100 becomes
		// (int) 328.08, shown as 328ft.
		if (distance >= 0)
		{
	        Locale locale = Locale.getDefault();
			// convert in feet
		    if (!locale.equals(Locale.US)) {
		    		distanceView.setText(distance + "m");
		    }
		    else {
		    		distanceView.setText((int)((distance * 3.2808))+ "ft");
		    }
			MActivity.style(distanceView, ctx);
		}
		else
		{
			content.findViewById(R.id.frameDistance).setVisibility(View.GONE);
		}
		txtLevel.setText(String.format(ctx.getString(R.string.level) + " %d", ralrerix.getLevel()));
		MActivity.style(txtLevel, ctx);
		// set ralrerix image
		mImgRalrerix = (ImageView) content.findViewById(R.id.catchImgRalrerix);
		// Cache key for the kind's posing image; the same key is used to check the disk, to save
		// the download and to read the bitmap back.
		final String posing = Ralrerix.posing(ralrerix.mKindId, 1, 0, 0);
		if (mImgCache.hasBmpOnDisk(posing)) {

			progress.setVisibility(View.GONE);
			mImgRalrerix.setVisibility(View.VISIBLE);
			mImgRalrerix.setImageBitmap(mImgCache.getBitmap(posing));

		} else {

			// Not cached yet, so the progress bar stays until the download task reports
			// completion; the image is then read from the cache under the same key.
			new DownloadAndSaveOnDiskTask(new DownloadAndSaveListener() {

				public void onProgressUpdate(float progress) {
				}

				public void onDownloadedAndSaved(boolean success,
						ResourceUrl resource) {
					progress.setVisibility(View.GONE);
					mImgRalrerix.setVisibility(View.VISIBLE);
					mImgRalrerix.setImageBitmap(mImgCache.getBitmap(posing));

				}
			}, mImgCache, new ResourceUrl(UrlImage.getUrlPosing(1,
					ralrerix.mKindId), posing)).start();

		}

		// isCatchable
		boolean determined = true;

		// determined ends up true only when every achievement is complete and isCatchable holds;
		// an empty list leaves it true, so isCatchable alone decides.
		for (Achievement ac : achievements) {
			if (!ac.misComplete) {
				determined = false;
				break;
			}
		}

		// A Ralrerix that is not catchable is never determined, whatever its achievements.
		if (!isCatchable) {
			determined = isCatchable;
		}
		
		Log.v("catchable", "isCatchable=" + isCatchable);
		Log.v("catchable", "isCompletelyCatchable=" + determined);

		// With no achievements, the achievements area, its frame and its corners are all hidden.
		if (achievements == null || achievements.size() == 0) {

			achievementsLayout.setVisibility(View.GONE);

			cadreAchievements.setVisibility(View.GONE);
			cornes.setVisibility(View.GONE);

		} else {

			TextView achievementTitle = (TextView) content
					.findViewById(R.id.catchAchievementsRequiredTitle);
			MActivity.style(achievementTitle, ctx);

			achievementsLayout.setVisibility(View.VISIBLE);
			final LinearLayout layout = (LinearLayout) content
					.findViewById(R.id.layoutHoldAchievements);

			// Adds one row per achievement: complete ones are fully opaque with no lock, and
			// incomplete ones are drawn at alpha 100 of 255 with the lock shown.
			for (final Achievement ac : achievements) {

				View item = View.inflate(mCtx,
						R.layout.achievement_catch_unlock_item, null);

				ImageView imgLock = (ImageView) item.findViewById(R.id.lock);

				ImageView imgAchievement = (ImageView) item.findViewById(R.id.img);

				imgAchievement.setImageResource(ac.mResIcon);
				if (ac.misComplete) {
					imgAchievement.setAlpha(255);
					imgLock.setVisibility(View.GONE);
				} else {
					imgAchievement.setAlpha(100);
					imgLock.setVisibility(View.VISIBLE);
				}

				// The 65 by 65 size is in pixels, not dp.
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(65, 65);
				imgAchievement.setAdjustViewBounds(true);
				layout.addView(item, layoutParams);

				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ctx must be an Activity for this cast to hold.
						new AchievementDescriptionPopup((Activity) ctx,
								ac).show();

					}
				});

			}
		}

		// Each message is a pair of sentences that the center text alternates between.
		String[] text_too_far = {
				mCtx.getString(R.string.catch_too_far_1),
				mCtx.getString(R.string.catch_too_far_2) };
		String[] text_catach_it = {
				mCtx.getString(R.string.catch_catchit_1),
				mCtx.getString(R.string.catch_catchit_2) };
		String[] text_achievements_required = {
				mCtx.getString(R.string.catch_achievements_required_1),
				mCtx.getString(R.string.catch_achievements_required_2) };

		// Sentence choice: determined keeps the catch-it pair, not catchable gives the too-far
		// pair, and catchable with an incomplete achievement gives the achievements-required pair
		// at 17sp.
		if (!determined) {

			if (!isCatchable) {
				text_catach_it = text_too_far;
			} else {
				text_catach_it = text_achievements_required;
				msgCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			}

		}

		msgCenter.setText(text_catach_it[0]);
		final String[] current_sentences = text_catach_it;

		// One cycle fades in over 500 ms, then fades out from 500 to 1000 ms.
		AnimationSet animSequence = new AnimationSet(true);
		Animation anim = new AlphaAnimation(0.f, 1.0f); // alpha from 0 to 100%
		anim.setDuration(500);

		Animation anim2 = new AlphaAnimation(1.0f, 0.f); // alpha from 100% to 0
		anim2.setDuration(500);
		anim2.setStartOffset(500);

		animSequence.addAnimation(anim);
		animSequence.addAnimation(anim2);
		animSequence.setAnimationListener(new Animation.AnimationListener() {

			// Each end swaps the text and starts a fresh identical cycle with this same listener,
			// so the two sentences keep alternating about once a second while the view animates;
			// toggle flips only after the swap.
			public void onAnimationEnd(Animation animation) {

				animation.reset();
				Log.v("M", "onAnimationEnd toggle=" + toggle);
				msgCenter.setText((toggle) ? current_sentences[0]
						: current_sentences[1]);
				// restart the fade sequence with the other sentence
				AnimationSet animSequence = new AnimationSet(false);
				Animation anim = new AlphaAnimation(0.f, 1.0f); // alpha from 0 to 100%
				anim.setDuration(500);

				Animation anim2 = new AlphaAnimation(1.0f, 0.f); // alpha from 100% to 0
				anim2.setDuration(500);
				anim2.setStartOffset(500);

				animSequence.addAnimation(anim);
				animSequence.addAnimation(anim2);
				animSequence.setAnimationListener(this);

				msgCenter.startAnimation(animSequence);

				toggle = !toggle;

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		msgCenter.startAnimation(animSequence);

		// Green path: the image, the catch button and the progress bar all do the same thing,
		// which is dismiss this popup and then open the pick dialog.
		if (determined) {

			cadreAchievements.setBackgroundResource(R.drawable.radar_cadre_achievements_green_ter);
			msgCenter.setTextColor(0xFF66FF00);
			distanceView.setTextColor(0xFF66FF00);

			View.OnClickListener onCatchit = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					dismiss();
					launchPickMyRalrerixDialog();
				}
			};

			// click on Ralrerix
			mImgRalrerix.setOnClickListener(onCatchit);
			buttonCatchit.setOnClickListener(onCatchit);
			progress.setOnClickListener(onCatchit);

		} else {


			// Only an uncatchable Ralrerix within 200 gets the green charge option; its popup
			// replaces this one.
			if (distance <= 200) // green loading
			{
				// A negative distance, whose frame was hidden above, also passes the 200 test.
				buttonExtend.setVisibility(View.VISIBLE);
				buttonExtend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						
						RadarPopup.GreenLoadingPopup greenLoadingPopup;
						// The green popup receives the current green charge state, and its dismiss
						// listener forwards to mOnGreenLoadingPopupDismissListener only if one is
						// set.
						greenLoadingPopup = new RadarPopup.GreenLoadingPopup(mHandler, ctx,
								AmmoCharger.getInstance().isGreenCharged());
						
						greenLoadingPopup.show();

						
						greenLoadingPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							public void onDismiss(DialogInterface arg0) {
							
								if (mOnGreenLoadingPopupDismissListener != null) {

									mOnGreenLoadingPopupDismissListener.run();
								}
							}
						});
						
						PopupCatching.this.dismiss();
					}
				});

			}

			cadreAchievements
					.setBackgroundResource(R.drawable.radar_cadre_achievements_red_ter);
			msgCenter.setTextColor(0xFFFF1212);
			distanceView.setTextColor(0xFFFF1212);
			radarBackground.setImageResource(R.drawable.radar_fond_red_370x336);

			// Red path: tapping the image only shakes it, and the catch button is disabled and
			// drawn at half alpha.
			mImgRalrerix.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shake();
				}
			});

			buttonCatchit.setEnabled(false);
			UiUtil.setAlpha(buttonCatchit, .5f);

		}

		// The radar background is set here for both paths; the green background is applied nowhere
		// else.
		if (determined) {

			cadreAchievements.setBackgroundResource(R.drawable.radar_cadre_achievements_green_ter);
			radarBackground.setImageResource(R.drawable.radar_fond_green_370x336);

		} else {

			cadreAchievements.setBackgroundResource(R.drawable.radar_cadre_achievements_red_ter);
			radarBackground.setImageResource(R.drawable.radar_fond_red_370x336);

		}

		setContentView(content);
		setTransparentBackground();
	}

	public void setOnGreenLoadingPopupDismissListener(Runnable r) {
		mOnGreenLoadingPopupDismissListener = r;
	}

	/**
	 * This is the only place the let-go button gets a listener, so it must be called after
	 * construction for that button to respond.
	 */
	public void setOnRalrerixReleaseListener(View.OnClickListener onRalrerixReleaseListener) {
		mOnRalrerixReleaseListener = onRalrerixReleaseListener;
		buttonLetigo.setOnClickListener(mOnRalrerixReleaseListener);
	}

	private void shake() {
		// Moves the image 5 px right over 100 ms, jumping back to 0 on each restart; a repeat
		// count of 5 gives 6 runs, about 600 ms.
		TranslateAnimation anim = new TranslateAnimation(0, 5, 0, 0);

		anim.setDuration(100);
		anim.setRepeatMode(Animation.RESTART);
		anim.setRepeatCount(5);
		mImgRalrerix.startAnimation(anim);
	}

	/**
	 * Does nothing until the pick dialog has been opened at least once.
	 */
	public void refreshPopupPickMyRalrerix() {
		Log.v("M", "refreshPopupPickMyRalrerix");
		if (popupPickRalrerix != null) {
			popupPickRalrerix.refresh();
		}
	}

	private void launchPickMyRalrerixDialog() {

		// With no free slot, the no-room popup's callback calls this method again, so the check
		// repeats each time that callback fires.
		if (Wallpaper.getNextAvailable(mCtx) == null) {
			new NoRoomPopup(mCtx, mHandler,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							launchPickMyRalrerixDialog();
						}
					}).show();
		} else {

		// The shared list from RalrerixApplication is passed in, and the pick popup sorts it in
		// place.
		final ArrayList<Ralrerix> ourBridara = RalrerixApplication.getInstance()
				.getBridara();

		// Kept in a field so refreshPopupPickMyRalrerix can reach it.
		popupPickRalrerix = new PopupPickMyRalrerix(mCtx, ourBridara,
				new FriendProfileActivity.OnRalrerixPickedListener() {

					@Override
					public void onRalrerixPicked(final Ralrerix m) {

						// Until the first fight tutorial has been shown, the player is asked
						// whether to see it; yes passes showTuto true and no passes false.
						if (!Tuto.showedFight1.value) {

							RalrerixPopup popup = new RalrerixPopup(mCtx);
							popup.setMessage(R.string.tuto_fight_ask);
							popup.setPositiveButton(R.string.yes,
									new View.OnClickListener() {
										public void onClick(View v) {
											launchFight(m, true);
										}
									});
							popup.setNegativeButton(R.string.no,
									new View.OnClickListener() {

										public void onClick(View v) {
											launchFight(m, false);
										}
									});
							popup.show();

						} else {

							launchFight(m, false);

						}

					}
				});

		popupPickRalrerix.setTitle(R.string.fight_pick_ralrerix_title);
		popupPickRalrerix.show();

		}

	}

	public void setOnStartFightListener(View.OnClickListener onStartFightListener) {
		mOnStartFightListener = onStartFightListener;

	}

	/**
	 * Notifies mOnRalrerixPicked first, then mOnStartFightListener with a null view; either of
	 * them can be unset.
	 */
	private void launchFight(Ralrerix ralrerix, boolean showTuto) {
		if (mOnRalrerixPicked != null) {
			mOnRalrerixPicked.onRalrerixPickedForFightPicked(ralrerix, showTuto);
		}
		if (mOnStartFightListener != null) {
			mOnStartFightListener.onClick(null);
		}
	}

	
	
}
