/*
 * Static helpers for Android views, bitmaps and dialogs. Two scale factors are computed once from
 * a reference drawable and the screen size, then cached in static fields. A single grayscale color
 * filter is created lazily and shared by every view or drawable that gets it. Text, buttons and
 * dialogs are styled through MActivity.style, then given a background chosen by one of the COLOR_*
 * constants. adjustTextSize posts its work to the parent view, so the sizes it reads are the ones
 * set after layout.
 */
package com.bridara.bridara.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;

public class UiUtil {
	/**
	 * A value of 0 means "not computed yet". The first getMagicScale call fills it, and later
	 * calls return it without decoding again.
	 */
	private static float mMagicScale = 0;
	private static float mMagicScaleY;
	/**
	 * A saturation-0 filter built by whichever setBlackAndWhite overload runs first. The same
	 * instance is then reused on every later ImageView and Drawable.
	 */
	private static ColorMatrixColorFilter mFilter;

	/**
	 * Keys for styleButton. Any other int leaves the button with only MActivity styling.
	 */
	public static final int COLOR_RED = 1;
	public static final int COLOR_ORANGE = 2;
	public static final int COLOR_GREEN = 3;
	public static final int COLOR_BLUE = 4;
	public static final int COLOR_GREY = 5;
	public static final int COLOR_GOLD = 6;

	/** renvoie le scale magique optimal en X */
	public static float getMagicScale(Context c) {
		if (mMagicScale != 0) {
			return mMagicScale;
		}
		// The drawable is decoded only to read its width. decodeResource applies density scaling,
		// so the scaled width is what gets used.
		Bitmap b = BitmapFactory.decodeResource(c.getResources(),
				R.drawable.ligne480);

		// Example: a 720 px wide screen and a decoded width of 480 gives 1.5. If screenWidth is
		// still 0 here, the result is 0, and the next call decodes again.
		mMagicScale = RalrerixApplication.screenWidth / (float) b.getWidth();
		b.recycle();
		return mMagicScale;
	}

	/** renvoie le scale magique optimal en Y */
	public static float getMagicScaleY(Context c) {
		// Same caching as getMagicScale, but based on screen height over the decoded height of the
		// ligne800 drawable.
		if (mMagicScaleY != 0) {
			return mMagicScaleY;
		}
		Bitmap b = BitmapFactory.decodeResource(c.getResources(),
				R.drawable.ligne800);
		mMagicScaleY = RalrerixApplication.screenHeight / (float) b.getHeight();
		b.recycle();
		return mMagicScaleY;
	}

	/**
	 * change la transparence du textView
	 * 
	 * @param alpha
	 *            entre 0 et 255
	 */
	public static void setAlphaOnTextView(TextView view, int alpha) {
		// withAlpha keeps every state's RGB value and replaces only its alpha. Text, hint and link
		// colors all get the same value.
		view.setTextColor(view.getTextColors().withAlpha(alpha));
		view.setHintTextColor(view.getHintTextColors().withAlpha(alpha));
		view.setLinkTextColor(view.getLinkTextColors().withAlpha(alpha));
	}

	/** scale a des pixels d'une taille relative à la taille standard d'un ralrerix */
	public static int pxScaled(int px) {
		// The cast truncates toward zero. For example, 10 px at scale 1.5 gives 15, and 3 px gives
		// 4 (4.5 truncated).
		return (int) (px * RalrerixApplication.mGlobalScale);
	}

	public static void setBlackAndWhite(final ImageView view) {

		if (mFilter == null) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);
			mFilter = new ColorMatrixColorFilter(matrix);
		}
		// This shares the static filter instance, so the view's original colors come back only
		// through removeBlackAndWhite.
		view.setColorFilter(mFilter);
	}

	public static void setBlackAndWhite(Drawable drawable) {
		if (mFilter == null) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);
			mFilter = new ColorMatrixColorFilter(matrix);
		}
		drawable.setColorFilter(mFilter);
	}

	public static void removeBlackAndWhite(Drawable drawable) {
		// Passing null clears any color filter on the drawable, not only the grayscale one.
		drawable.setColorFilter(null);
	}

	public static void removeBlackAndWhite(ImageView view) {

		view.setColorFilter(null);
	}

	/**
	 * postScale(-1, 1) mirrors around x = 0, which moves the image into negative x. The
	 * translation by the intrinsic width moves it back. With width 100, a pixel at x 10 goes to
	 * -10 and then to 90. The translation is only applied when a drawable is set.
	 */
	public static void setMirror(ImageView view) {
		Matrix matrix = new Matrix();
		matrix.reset();

		matrix.postScale(-1, 1);
		Drawable d = view.getDrawable();
		if (d != null) {
			matrix.postTranslate(d.getIntrinsicWidth(), 0);
		}
		// ImageView honors setImageMatrix only with ScaleType.MATRIX. This also replaces any fit
		// or center scaling the view had.
		view.setScaleType(ImageView.ScaleType.MATRIX);
		view.setImageMatrix(matrix);
		view.invalidate();
	}

	public static Bitmap toGrayscale(Bitmap bmpOriginal) {
		if (bmpOriginal == null)
			return null;
		int width, height;
		height = bmpOriginal.getHeight();
		width = bmpOriginal.getWidth();

		// The result is a new ARGB_8888 bitmap of the same size, and the source is left unchanged.
		// A null source returns null before any allocation.
		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		c.drawBitmap(bmpOriginal, 0, 0, paint);

		return bmpGrayscale;
	}

	/**
	 * The mirror is done by createBitmap with a matrix, giving a new bitmap. filter=false means no
	 * bilinear smoothing is applied.
	 */
	public static Bitmap flip(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.preScale(-1.0f, 1.0f);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, false);
	}

	public static Bitmap flipVertical(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.preScale(1.0f, -1.0f);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, false);
	}

	public static void rotate(ImageView image, int angle) {
		// The two-argument RotateAnimation pivots on the view's top-left corner. Only the drawing
		// rotates, while the layout bounds and touch area stay where they were.
		RotateAnimation animation = new RotateAnimation(0, angle);
		// instant rotation, kept after the animation ends
		animation.setDuration(0);
		animation.setFillAfter(true);
		image.startAnimation(animation);
	}

	/**
	 * Walks the tree depth-first. The TextView check runs first, so Buttons and other TextView
	 * subclasses are styled directly, and only non-text ViewGroups are recursed into. A null group
	 * or context does nothing.
	 */
	public static final void styleAll(ViewGroup viewGroup,
			Context pContext) {
		if (viewGroup == null || pContext == null) {
			return;
		}

		int count = viewGroup.getChildCount();

		for (int i = 0; i < count; i++) {

			View v = viewGroup.getChildAt(i);
			if (v instanceof TextView) {
				MActivity.style((TextView) v, pContext);
			} else if (v instanceof ViewGroup) {
				styleAll((ViewGroup) v, pContext);
			}
		}
	}

	public static void adjustTextSize(TextView txtView) {
		// -1 is the "no maximum" value. With it, the posted task measures the text but takes the
		// branch that restores the original paint.
		adjustTextSize(txtView, -1);
	}

	public static void adjustTextSize(final TextView txtView, final int maxfinalHeight) {
		// The TextView must already have a View parent. The parent's size is the target box, read
		// later in the posted task.
		final View parent = (View) txtView.getParent();


		// Posting delays the work until after the current layout pass, when the parent width and
		// height are known.
		parent.post(new Runnable() {

			@Override
			public void run() {
				try {
					int availableWidth = parent.getWidth();
					int availableHeight = parent.getHeight();
					// A zero size means the parent has not been laid out. The task then returns
					// and nothing retries it.
					if (availableWidth == 0 || availableHeight == 0) {
						return;
					}
					String text = txtView.getText().toString();
					Paint paint = txtView.getPaint();

					// A copy of the paint, so its state can be put back when no resize is applied.
					Paint textPaintBackup = new Paint();
					textPaintBackup.set(paint);



					// Scales the size in proportion to width. Example: a 300 px box and text 150
					// px wide at size 20 gives 40. The second pass repeats this at the new size,
					// because measured width is not exactly linear in text size. Both results are
					// truncated to whole pixels.
					float textWidth = paint.measureText(text);
					float newSize = (int) (availableWidth / textWidth * paint
							.getTextSize());
					Log.v("M", "newSize=" + newSize);
					paint.setTextSize(newSize);
					textWidth = paint.measureText(text);
					float newSize2 = (int) (availableWidth / textWidth * paint
							.getTextSize());

					Log.v("M", "newSize2=" + newSize2);

					paint.setTextSize(newSize2);


					Paint.FontMetricsInt fm = paint.getFontMetricsInt();
					// descent - ascent is the glyph height without the font's extra top and bottom
					// room. bottom - top includes that room and is what gets compared to
					// maxfinalHeight.
					float heightWithTopBotMargin = fm.descent - fm.ascent;
					int finalHeight = fm.bottom - fm.top;


					Log.v("M", "finalHeight=" + finalHeight);

					// The new size is applied only when a maximum is given and the padded height
					// stays below it. Otherwise the paint reverts to the backup.
					if (maxfinalHeight != -1 && finalHeight < maxfinalHeight) {

						Log.v("M", "resiiiiizng=");
						txtView.setGravity(Gravity.CENTER_VERTICAL);


						if (heightWithTopBotMargin > availableHeight) {
							// Example: a 50 px box, 80 px glyph height and size 40 gives a size of
							// 25.
							newSize2 = (int) (newSize2 * (availableHeight / heightWithTopBotMargin));
							paint.setTextSize(newSize2);
						}

						// Pixel units are used because the paint's text size is already in pixels.
						// SP would scale it a second time.
						txtView.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								paint.getTextSize());
						txtView.invalidate();

					} else {
						// on remet la derniere taille du paint
						txtView.getPaint().set(textPaintBackup);
					}
				} catch (Exception e) {
					// Any failure inside the posted task is only printed. The TextView keeps
					// whatever paint state it had reached.
					e.printStackTrace();
				}
			}
		});


	}

	public static int getDistance(int x, int y, int x2, int y2) {
		// The squared differences are ints, so a difference above 46340 overflows. The square root
		// is truncated, so (0,0) to (1,1) gives 1, while (0,0) to (3,4) gives 5.
		int dx2 = (x2 - x) * (x2 - x);
		int dy2 = (y2 - y) * (y2 - y);
		return (int) Math.sqrt(dx2 + dy2);
	}

	/** tell which style the button has */
	public static void styleButton(Context c, Button b, int color) {
		// Styling runs before the switch, so the font is applied even for unknown colors. Every
		// known color sets a 20 raw-pixel padding on all sides.
		MActivity.style(b,c);
		switch (color) {
		case COLOR_RED:
			b.setBackgroundResource(R.drawable.bouton_rouge);
			b.setPadding(20, 20, 20, 20);
			break;
		case COLOR_ORANGE:
			b.setBackgroundResource(R.drawable.bouton_orange);
			b.setPadding(20, 20, 20, 20);
			break;
		case COLOR_GREEN:
			b.setBackgroundResource(R.drawable.bouton_vert);
			b.setPadding(20, 20, 20, 20);
			break;
		case COLOR_BLUE:
			b.setBackgroundResource(R.drawable.button_bleu);
			b.setPadding(20, 20, 20, 20);
			break;
		case COLOR_GREY:
			b.setBackgroundResource(R.drawable.bouton_desactive);
			b.setPadding(20, 20, 20, 20);
			break;
		case COLOR_GOLD:
			b.setBackgroundResource(R.drawable.bouton_shop_freemobbdolls);

			b.setPadding(20, 20, 20, 20);
			break;

		}
	}

	/** add an image at the end of the textfield */
	public static void addImageToTextViewSpan(TextView textView, Bitmap bmpImg) {
		// The text goes through toString, so any existing spans are lost. Two spaces are appended
		// and the image covers only the last one, which leaves a space before the image.
		SpannableString ss = new SpannableString(textView.getText().toString()
				+ "  ");
		ImageSpan image = new ImageSpan(bmpImg);
		int indexOfDollar = ss.length() - 1;
		int indexOfS = ss.length();
		ss.setSpan(image, indexOfDollar, indexOfS, 0);
		textView.setText(ss);
	}

	/** style toutes les alert dialog */
	public static void styleAlertDialog(AlertDialog ad) {
		// AlertDialog creates its buttons when it is shown, so this only has an effect after
		// show(). Positive buttons get green, negative red and neutral orange.
		Button b = ad.getButton(AlertDialog.BUTTON_POSITIVE);
		Button b2 = ad.getButton(AlertDialog.BUTTON_NEGATIVE);
		Button b3 = ad.getButton(AlertDialog.BUTTON_NEUTRAL);
		TextView tv = (TextView) ad.findViewById(android.R.id.message);
		if (b != null) {
			styleButton(ad.getContext(), b, COLOR_GREEN);
		}
		if (b2 != null) {
			styleButton(ad.getContext(), b2, COLOR_RED);
		}
		if (b3 != null) {
			styleButton(ad.getContext(), b3, COLOR_ORANGE);
		}

		if (tv != null) {
			tv.setPadding(10, 10, 10, 10);
			// Replaces the message view's layout params with match-parent FrameLayout params and a
			// 10 px margin on each side.
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			p.rightMargin = 10;
			p.leftMargin = 10;
			p.topMargin = 10;
			p.bottomMargin = 10;
			tv.setLayoutParams(p);
			MActivity.style(tv,tv.getContext());
		}



	}

	public static void showSimpleMessage(Context c, String mess) {
		showSimpleMessage(c, mess, null);
	}

	public static void showSimpleMessage(Context c, String mess,
			final DialogInterface.OnClickListener l) {
		// Builds the dialog from a custom layout, so the builder's own buttons are not used. The
		// single OK button closes it.
		View v = View.inflate(c, R.layout.simple_alert_message, null);
		TextView txt = (TextView) v.findViewById(R.id.simpleTxt);
		Button b = (Button) v.findViewById(R.id.simpleButton);
		MActivity.style(txt,c);
		styleButton(c, b, COLOR_GREEN);
		txt.setText(mess);
		b.setText(R.string.OK);
		final AlertDialog ad = new AlertDialog.Builder(c).setView(v).create();

		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
				if (l != null) {
					// The listener receives a null dialog and 0 as the button index. It is called
					// after dismiss.
					l.onClick(null, 0);
				}

			}
		});
		ad.show();
	}

	public static void setAlpha(View v, float alpha) {
		// View.setAlpha exists only from Honeycomb on. Older versions fake it with a zero-length
		// animation that keeps its end state, starting from fully opaque.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			AlphaAnimation anim = new AlphaAnimation(1, alpha);
			anim.setDuration(0);
			anim.setFillAfter(true);
			v.startAnimation(anim);
		} else {
			v.setAlpha(alpha);
		}
	}

	public static void resize(TextView textView, int nbCharAllowed, int newSize) {
		// s'il y a plus de *nbCharAllowed* caracteres on resize le texte en
		// *newSize*

		if (textView.getText().length() > nbCharAllowed) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize);

		}

	}
	public static void fillWithhGreenArrow(FrameLayout container, boolean iconSide){
		View v = View.inflate(container.getContext(), R.layout.greenarrow, null);
		ImageView arrow = (ImageView) v.findViewById(R.id.arrow);
		// With iconSide true, the arrow points up, touchDown is hidden and touchUp shows the text.
		// With false, the arrow points down, touchUp is hidden and touchDown is shown.
		if (!iconSide) {
			arrow.setImageResource(R.drawable.interface_casual_icone_fleche_down_100x91);
		} else {
			arrow.setImageResource(R.drawable.interface_casual_icone_fleche_up_100x91);
		}
		TextView txtDown = (TextView) v.findViewById(iconSide?R.id.touchDown:R.id.touchUp);
		txtDown.setVisibility(View.GONE);
		txtDown = (TextView) v.findViewById(!iconSide?R.id.touchDown:R.id.touchUp);
		txtDown.setText(R.string.casual_tuto_touch);
		txtDown.setShadowLayer(1, 1, 1, Color.BLACK);
		txtDown.setVisibility(View.VISIBLE);


		txtDown.setTypeface(MActivity.getFont(container.getContext()));

		// The inflated view is added at wrap-content size with no gravity, so it sits at the
		// container's top-left.
		container.addView(v,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));

	}

	public static void addRalrerixLogoBottom(final Bitmap dstBmp,Context c) {
		// A Canvas needs a mutable bitmap, so dstBmp must be mutable or this throws. The watermark
		// is drawn 10 px in from the right and bottom edges.
		Canvas cnv = new Canvas(dstBmp);
		Bitmap source = BitmapFactory.decodeResource(c.getResources(), R.drawable.camera_watermark_bridara);
		cnv.drawBitmap(source, dstBmp.getWidth()-source.getWidth()-10,
				dstBmp.getHeight()-source.getHeight()-10,null);
	}

}
