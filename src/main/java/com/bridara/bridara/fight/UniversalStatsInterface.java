/*
 * Draws the fight screen's score panel: a background bitmap, a speedometer gauge, name and level
 * text, and an elements gauge, laid out differently for the top and bottom player. Score changes
 * go into currentScore through increment, setScore or setScoreInstantly. next(), called once per
 * animation step, moves displayedScore toward currentScore by mDelta and passes it with mMax to
 * the speedometer, so the gauge eases toward the new value rather than jumping. setPos places
 * every child relative to the panel's own position and size, so it must run after construction and
 * after any name or level change that alters text size.
 */
package com.bridara.bridara.fight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.ui.TweenImage;
import com.bridara.bridara.ui.TweenSpeedoMeter;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.caching.ImageCache;

public class UniversalStatsInterface extends TweenImage {
	private Context mCtx;
    Paint mPaintScore;
    Paint mPaintExcitement;
    public int currentScore;
    /**
     * Lags behind currentScore; only next() and setScoreInstantly move it.
     */
    public int displayedScore;
    public int totalScore;
    /**
     * How far displayedScore moves per next() call; increment sets it to 1 or 2.
     */
    private int mDelta=1;
    private boolean mTop;
    
    public int level;
    public String mName;

    TweenImage bg;
    TextTweenImage txtName, txtLevel;
    private TweenSpeedoMeter speedo;
    private long lastChange;
    private int heightName;
    int mMax;
    Paint mPaintForegroundBar;
    Bitmap fullBarBlack;
	Bitmap barPixel;
	public ElementsGauge elements;
	
	
    public UniversalStatsInterface(Context ctx, ImageCache ic, int max, boolean top) {
    	super(ic);
    	mCtx = ctx;
    	mTop = top;
    	mMax = max;
    	int textSize = (int) (40 * RalrerixApplication.mGlobalScale);
    	txtName = new TextTweenImage(ctx, "");
    	txtName.setTextSize(textSize);
    	
    	txtLevel = new TextTweenImage(ctx, "");
    	txtLevel.setTextSize(textSize/2);
    	
    	lastChange = System.currentTimeMillis();
    	
    	bg = new TweenImage(top? R.drawable.fight_interface_top_367x141 : R.drawable.fight_interface_bottom_480x131, ic);

    	totalScore = 100;
		displayedScore = 100;
		currentScore = 100;
		
		// Panel size is taken from the background bitmap, and setPos uses it to centre and
		// right-align the children.
		height = bg.getHeight();
		
		width = bg.getWidth();
		Rect b = new Rect();
		heightName = b.height();
		elements = new ElementsGauge(ctx, !top);
		
		speedo = new TweenSpeedoMeter(ctx, max);
    }

    @Override
    public void setPos(float x, float y)
    {
        super.setPos(x, y);
        bg.setPos(x, y);
        if (!mTop) {
        	speedo.setPos(this.x+UiUtil.pxScaled(3), this.y+UiUtil.pxScaled(25));
        	// Bottom layout: the name sits right of the speedometer, centred vertically; e.g.
        	// height 131 and text height 40 give y + 65 - 20 = y + 45.
        	txtName.setPos(speedo.x+speedo.width+UiUtil.pxScaled(10), (this.y+height/2 - txtName.getHeight()/2));
        	txtLevel.setPos(txtName.x, txtName.y+txtName.height+UiUtil.pxScaled(5));
        	elements.setPos(txtName.x+txtName.width+UiUtil.pxScaled(5), this.y+UiUtil.pxScaled(20));
        } else {
        	speedo.setPos(this.x+width-speedo.width-UiUtil.pxScaled(5), this.y+UiUtil.pxScaled(5));
        	// Top layout mirrors the bottom one: the speedometer is right-aligned, and the name
        	// sits left of it, raised 1.5 text heights above the middle.
        	txtName.setPos(speedo.x-txtName.width-UiUtil.pxScaled(5), this.y+height/2-(txtName.getHeight())* 1.5f);
        	// Right-aligns the level text under the name with a 5px scaled inset.
        	txtLevel.setPos(txtName.x+txtName.getWidth()-txtLevel.getWidth()-UiUtil.pxScaled(5), txtName.y+txtName.height+UiUtil.pxScaled(5));
        	elements.setPos(this.x+UiUtil.pxScaled(5), speedo.y);
        }
    }
    
    public void setMax(int max) {
    	mMax = max;
    }
    
    public void increment(int value) {
    	// Changes over 150 in size double the animation speed, so big hits reach the gauge in half
    	// the frames.
    	if (Math.abs(value)>150)
    		mDelta = 2;
    	else
    		mDelta = 1;
    	// Clamped at 0 but not capped at mMax; e.g. 100 plus -200 gives 0.
    	currentScore = Math.max(0, currentScore+value);
    }
    
    public void next(long timeEllapsed) {
    	// Steps toward currentScore without overshooting; e.g. displayed 100, current 97, delta 2
    	// gives 98, then max(97, 96) = 97.
    	if (currentScore < displayedScore) {
    		displayedScore = Math.max(currentScore, displayedScore-mDelta);
		} else if (currentScore > displayedScore) {
			displayedScore = Math.min(currentScore, displayedScore+mDelta);		
		}

    	lastChange = timeEllapsed;
    	elements.next(timeEllapsed);
    	
    	// The gauge always shows the lagging value, not currentScore.
    	speedo.setValue(displayedScore, mMax);
    	
    }
    
    @Override
    public void setAlpha(float a)
    {
        super.setAlpha(a);
        bg.setAlpha(a);
        elements.setAlpha(a);
        speedo.setAlpha(a);
        txtName.setAlpha(a);
        txtLevel.setAlpha(a);
    }

    public void setName(String name) {
    	txtName.setText(name);
    	// Each call with a name over 7 characters takes another 6 off the current text size, so
    	// the reduction repeats if it is called again.
    	if (name.length()>7) {
    		txtName.mPaint.setTextSize(txtName.mPaint.getTextSize()-6f);
    	}
    }
    
    public void setLevel(int l) {
    	level = l;
    	txtLevel.setText(mCtx.getString(R.string.level).toUpperCase()+" "+l);
    }
    
    public void setScore(int value) {
    	// displayedScore is left alone, so next() animates toward the new value.
    	currentScore = value;
		speedo.setValue(currentScore, mMax);
    }
    
    public void setScoreInstantly(int value) {
    	currentScore = value;
    	// The speedometer only picks this up on the next next() call.
    	displayedScore = currentScore;
    }
    
    public void setTotalScore(int value) {
    	totalScore = value;
    }
    
    @Override
    public void draw(Canvas c)
    {
       	bg.draw(c);
       	speedo.draw(c);
      	txtName.draw(c);
       	txtLevel.draw(c);
       	
       	// The elements gauge is hidden below level 5, but next() still advances it.
       	if (level>=5)
       		elements.draw(c);
    }
}
