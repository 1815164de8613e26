/*
 * A horizontal gauge view that paints a black track of WIDTH by HEIGHT pixels and lays over it a
 * rectangle tiled with a bitmap, whose length is currentLevel times WIDTH. The constructors choose
 * the tile bitmap and the size, setLevel stores the fill fraction and requests a redraw, onDraw
 * repaints both rectangles, and onMeasure reports exactly WIDTH by HEIGHT.
 */
package com.bridara.bridara.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.bridara.bridara.R;

public class JaugeBar extends View {

	public static final int YELLOW = 1;
	public static final int RED = 2;
	public static final int GREEN = 3;
	public int WIDTH;
	public int HEIGHT = 20;

	/**
	 * WIDTH is still 0 when this initialiser runs, so the bar starts empty until setLevel is
	 * called.
	 */
	private float currentLevel = WIDTH;
	private Paint mPaint;
	private Paint mForeGroundPaint;

	public JaugeBar(Context context, Bitmap repeateableImage, int width) {
		super(context);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Converts dp to pixels, so 123 dp on a screen with density 2 gives a 246 px wide bar.
		width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, metrics);
		WIDTH = width;

		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mForeGroundPaint = new Paint();
		//La barre de couleur en premier plan + tile horizontalement 
		mForeGroundPaint.setShader(new BitmapShader(repeateableImage, TileMode.REPEAT, TileMode.REPEAT));
		// The height comes from the tile bitmap's pixel height and replaces the default of 20.
		HEIGHT = repeateableImage.getHeight();
	}

	public JaugeBar(Context context) {
		this(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.casual_barre_exp_1pixel_jaune_1x20), 123);
	}

	/**
	 * The default yellow gauge is built first, then WIDTH, HEIGHT and the shader are replaced;
	 * level is used here as a raw pixel width with no dp conversion, and any unknown color gets
	 * the yellow tile.
	 */
	public JaugeBar(Context context, int level, int HEIGHT, int color) {
		this(context);
		Bitmap jaugeColor = null;
		switch (color) {
		case YELLOW:
			jaugeColor = BitmapFactory.decodeResource(context.getResources(), R.drawable.casual_barre_exp_1pixel_jaune_1x20);
			break;
		case RED:
			jaugeColor = BitmapFactory.decodeResource(context.getResources(), R.drawable.casual_barre_exp_1pixel_rouge_1x10);
			break;
		case GREEN:
			jaugeColor = BitmapFactory.decodeResource(context.getResources(), R.drawable.casual_barre_exp_1pixel_verte_1x10);
			break;
		default:
			jaugeColor = BitmapFactory.decodeResource(context.getResources(), R.drawable.casual_barre_exp_1pixel_jaune_1x20);
			break;
		}

		this.WIDTH = level;
		this.HEIGHT = HEIGHT;
		BitmapShader shader = new BitmapShader(jaugeColor, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		mForeGroundPaint.setShader(shader);
	}

	/**
	 * level is a fraction of the full width: 0.5 fills half the track, and values above 1 draw
	 * past the end of the black track.
	 */
	public void setLevel(float level) {
		currentLevel = level;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, WIDTH, HEIGHT, mPaint);
		// With WIDTH 246 and level 0.5, the foreground spans 0 to 123 px.
		canvas.drawRect(0, 0, currentLevel * WIDTH, HEIGHT, mForeGroundPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(WIDTH, HEIGHT);
	}

}
