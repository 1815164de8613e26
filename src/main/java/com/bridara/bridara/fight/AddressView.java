/*
 * Draws a rock-paper-scissors wheel with a spinning arrow and optional bonus icons, and turns the
 * arrow's angle into a round result. next() advances currentAngle from the tick delta, slower near
 * sector boundaries and possibly reversed under confusion. draw() paints the wheel, then the
 * bonuses, then the arrow rotated about the wheel centre. The zone, precision, fail and bonus
 * checks all read that same currentAngle as last advanced by next().
 */
package com.bridara.bridara.fight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bridara.bridara.R;
import com.bridara.bridara.ui.TweenImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;

public class AddressView extends TweenImage {

    private long lastTickAtZeroDegrees;
    int increment = 2;

    int[] itemsAngles={68,180,292};
    int[] oopsAngles={90,210,330};

    ArrayList<BonusView> bonuses = new ArrayList<BonusView>();

    int roue;
    Bitmap fleche;


    private Paint mPaint;
    private Paint mPaintBmp;
    private ImageCache mImgCache;

    /**
     * Degrees, never wrapped here: next() keeps adding to it and may drive it negative, so the
     * zone, precision, fail and bonus checks wrap it into 0..360 first.
     */
    public float currentAngle;
    private long lastChange = System.currentTimeMillis();
    private int w;
    private int h;

    private Paint mPaintLine;
    private Paint mPaintCircle;
    private Paint mPaintLine2;
    private Paint mPaintLineBlack;
    private Paint mPaintitemsOverlay;
    private Context mCtx;

    private RoundState mRoundState;

    public boolean mBonusActivated = true;


    public AddressView(Context ctx, ImageCache imgCache, RoundState roundState) {
        mImgCache = imgCache;
        mCtx = ctx;
        mRoundState = roundState;

        roue = R.drawable.fight_roue_noir;

        fleche = BitmapFactory.decodeResource(  mCtx.getResources(), R.drawable.fight_fleche_mirror);
        // BonusView uses this arrow length to place its icons just beyond the arrow tip.
        lengthFleche = fleche.getWidth();

        this.mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setTextSize(16);
        mPaint.setAntiAlias(true);


        Bitmap bmp = mImgCache.getBitmapFromResource(roue);

        h = bmp.getWidth();
        w = bmp.getHeight();

        mPaintLine = new Paint();
        mPaintLine.setAntiAlias(true);
        mPaintLine.setColor(Color.GREEN);

        mPaintLine2 = new Paint();
        mPaintLine2.setAntiAlias(true);
        mPaintLine2.setColor(Color.WHITE);

        mPaintCircle = new Paint();
        mPaintCircle.setAntiAlias(true);
        mPaintCircle.setColor(Color.BLACK);

        mPaintBmp = new Paint();
        mPaintBmp.setAntiAlias(true);

        mPaintitemsOverlay = new Paint();
        mPaintitemsOverlay.setAlpha(100);

        // The arrow starts on one of the three boundary angles, where getCurrentPrecision() is 0,
        // so next() first moves it at its 10% minimum speed.
        double val = Math.random();
        if(val < 0.33) {
            currentAngle = 90;
        }
        else if(val < 0.66) {
            currentAngle = 210;
        }
        else {
            currentAngle = 330;
        }

        mPaintLineBlack = new Paint();
        mPaintLineBlack.setColor(Color.RED);
        mPaintLineBlack.setStrokeWidth(1);

        // Seeds the tick delta so the first next() measures from construction time.
        mLastTick = System.currentTimeMillis();

    }
    int lengthFleche;
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        canvas.drawARGB(0, 0, 0, 0);

        Bitmap test = mImgCache.getBitmapFromResource(roue);
        canvas.drawBitmap(test, x, y, mPaintBmp);


        if(mBonusActivated) {

            for(BonusView b:bonuses) {
                b.draw(canvas);
            }
        }

        canvas.save();
        // The arrow bitmap's left edge sits on the wheel centre, vertically centred, so at angle 0
        // it points right and rotate() swings it round that centre.
        canvas.rotate(currentAngle, x + w/2, y + h/2);
        canvas.drawBitmap(fleche, x + w/2, y + h/2-fleche.getHeight()/2, mPaintBmp);
        canvas.restore();


    }

    public class BonusView {

        int alpha;

        public static final int TOTAL_RECOVERY = 1;
        public static final int ATTACK_50_PERCENT = 2;

        public String type;
        public float mRotate;

        Bitmap bmp;
        Paint mPaint;
        public int x;
        public int y;

        public BonusView(String type, float rotate) {

            this.type = type;
            mRotate = rotate;

            bmp = BitmapFactory.decodeResource(  mCtx.getResources(), FightBonus.res(type));

            mPaint = new Paint();
            lastChange = (long) (System.currentTimeMillis()+Math.random()*2000);

        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public void next(long tickTime) {
        }

        public void draw(Canvas canvas) {


            // Any alpha below 255, including the default 0 before setAlpha is first called, hides
            // the icon instead of fading it.
            if(alpha != 255) {
                return;
            }



            // positioned relative to the wheel, not to this bonus' own x/y
            canvas.save();
            canvas.rotate(mRotate, AddressView.this.x + w/2, AddressView.this.y + h/2);
            canvas.drawBitmap(bmp, lengthFleche-9 + AddressView.this.x + w/2-15, AddressView.this.y + h/2-bmp.getHeight()/2, mPaint);

            canvas.restore();

        }
    }

    /**
     * Places the bonus one sector past its source: paper (0) lands at 120, cisors (1) at 240, rock
     * (2) at 360 % 360 = 0. Each call appends another icon.
     */
    public void setBonus(String from, String type) {

        int position = (AddressView.typeToAngle(from)*120+120)%360;
        bonuses.add(new BonusView(type, position));


    }

    /**
     * Returns a zone index, not degrees; any other string falls back to 0, and a null type throws
     * on equals.
     */
    public static int typeToAngle(String type) {
        if (type.equals("paper")) {
            return 0;
        } else if (type.equals("cisors")) {
            return 1;
        } else if (type.equals("rock")) {
            return 2;
        }
        return 0;
    }



    public String getCurrentZone( ) {
        return getZone(currentAngle);
    }

    /**
     * Gives 1 at the sector centres 30, 150 and 270, falling linearly to 0 at the boundaries.
     * Adding 30 shifts paper's wrapped sector to 0..120; e.g. s = 0 gives |30 - 60| = 30, so 0.5.
     */
    public float getCurrentPrecision( ) {

       float s = (float) (((currentAngle % 360f) + 360f) % 360f);


        float val = 60;

        if(s < 90 || s > 330) {
            val = Math.abs(((s+30)%360) -60);
        } else  if(s >= 90 && s < 210)  {
            val = Math.abs(((s - 90)%360) -60);
        } else   {
            val = Math.abs(((s - 210)%360) -60);
        }

        return 1.0f-val/60f;
    }



    /**
     * After wrapping: paper below 90 or above 330, cisors from 90 up to 210, rock from 210 to 330
     * inclusive; e.g. -20 wraps to 340, paper. The fail check runs first and wins over the sector.
     */
    public String getZone(float angle) {
        float s = (float) (((angle % 360f) + 360f) % 360f);

        if(isOnFail()) {
            return "fail";
        }

        if(s < 90 || s > 330) {
            return "paper";
        }else  if(s >= 90 && s < 210)  {
            return "cisors";
        }
        return "rock";
    }

    /**
     * Returns the type of the first bonus, in insertion order, within 10 degrees of the wrapped
     * angle, else null; the difference is not wrapped around 360.
     */
    public String getBonusId() {

        float s = (float) (((currentAngle % 360f) + 360f) % 360f);

        for(BonusView b:bonuses) {
            float val = Math.abs(s-b.mRotate);


            if(val < 10) {
                return b.type;
            }
        }

        return null;
    }

    public boolean isOnItem() {

        float s = (float) (currentAngle);

        return false;
    }

    public boolean isOnFail() {

        // The int cast truncates, so for the boundary at 90 the range 89.0 up to but not including
        // 92.0 counts as a fail.
        int s = (int) (((currentAngle % 360f) + 360f) % 360f);

        for(int neg:oopsAngles) {
            // The angle may be negative after a reversal, so it is first wrapped into 0..360.
            if(s > neg-2 && s < neg+2 ) {
                return true;
            }
        }
        return false;

    }

    public float flecheSpeed = 0.5f;
    public boolean mIsPaused = false;

    private long mLastTick;
    private boolean goingSensMontre = true;

    public void pause() {
        mIsPaused = true;
    }

    /**
     * Moves 360 degrees per totalTimeRound ms, scaled by precision with a 10% floor and signed by
     * direction. E.g. a 16 ms step at precision 1 adds 360*16/610 ≈ 9.4 degrees. The tranquilizer
     * halves the speed.
     */
    public void next(long tick) {

        float totalTimeRound = 610;

        if(mRoundState.mTranquilizer > 0) {
            totalTimeRound *= 2;
        }

        //rotation confusion
        if(mRoundState.mConfusion > 0) {
            // After 500 ms without a flip, each call has a 1 in 20 chance to reverse; lastChange
            // moves only on a flip.
            if(tick - lastChange > 500) {

                int i = (int) (Math.random()*20);
                if(i==3) {
                    goingSensMontre = !goingSensMontre;
                    lastChange = tick;
                }
            }
        }

        long span = tick - mLastTick;
        mLastTick = tick;

        float precison = getCurrentPrecision();
        currentAngle+=360f*((float)span/totalTimeRound)*Math.max(0.1f, precison)*(goingSensMontre?1:-1);
    }


    /**
     * The int cast truncates, so bonuses show only when alpha reaches a full 255.
     */
    public void setAlpha(float alpha) {

        mPaintBmp.setAlpha((int)alpha);
        mPaintitemsOverlay.setAlpha((int)alpha);
        for(BonusView b:bonuses) {
            b.setAlpha((int) alpha);
        }

        super.setAlpha(alpha);

    }

    public int getHeight() {
        return h;
    }

    public int getWidth() {
        return w;
    }
}
