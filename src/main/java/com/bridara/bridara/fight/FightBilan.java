/*
 * Draws a fight summary: a heart icon with a "+N" label and, 10 px below it, a crystal icon with
 * its own label. setHearts() and setCrystals() store the target and update the label at once.
 * next() counts the displayed scores up toward the targets one unit per step. draw() calls next()
 * itself, so counting advances only as the view is redrawn.
 */
package com.bridara.bridara.fight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.bridara.bridara.R;
import com.bridara.bridara.ui.TweenImage;

public class FightBilan extends TweenImage {

    Bitmap bmpCoeur;
    Bitmap bmpCristals;

    TextTweenImage txtCoeur;
    TextTweenImage txtMoney;

    public int currentScoreCoeur = 0;
    public int displayedScoreCoeur = 0;

    public int currentScoreCrystals = 0;
    public int displayedScoreCrystals = 0;
    private long lastChange;

    public FightBilan(Context context) {
        bmpCoeur = BitmapFactory.decodeResource(context.getResources(), R.drawable.fight_degats_82x82);
        bmpCristals = BitmapFactory.decodeResource(context.getResources(), R.drawable.fight_mobbdollz);

        txtCoeur = new TextTweenImage(context, "+10");
        txtMoney = new TextTweenImage(context, "+10");

        txtCoeur.setTextSize(40);
        txtMoney.setTextSize(40);

        txtCoeur.setPos(super.x + bmpCoeur.getWidth()+10, super.y + 45);
        txtMoney.setPos(super.x + bmpCristals.getWidth()+10, super.y + 45 + bmpCoeur.getHeight() + 10);

        // Covers the heart icon, the 10 px gap and the label laid out with "+10"; height is not
        // set here.
        width = bmpCoeur.getWidth()+10 + txtCoeur.getWidth();

    }




    @Override
    public void setPos(float x, float y) {
        super.setPos(x, y);

        // Labels sit 10 px right of their icons; the crystal row starts one heart height plus 10
        // px lower, matching draw().
        txtCoeur.setPos(super.x + bmpCoeur.getWidth()+10, super.y + 25);
        txtMoney.setPos(super.x + bmpCristals.getWidth()+10, super.y + 25 +  bmpCoeur.getHeight() + 10);
    }

    long timeStart = System.currentTimeMillis();

    public void setCrystals(int i) {
        currentScoreCrystals = i;
        txtMoney.setText("+" + i);
    }

    public void setHearts(int i) {
        currentScoreCoeur = i;
        txtCoeur.setText("+" + i);
    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);

        canvas.drawBitmap(bmpCoeur, x , y, mPaint);
        txtCoeur.draw(canvas);

        canvas.drawBitmap(bmpCristals, x, y+bmpCoeur.getHeight()+10, mPaint);
        txtMoney.draw(canvas);

        next(System.currentTimeMillis());

    }



    /**
     * Steps when more than 10 ms have passed; lastChange starts at 0, so the first clock-time call
     * steps. E.g. at 60 frames per second reaching 50 takes 50 frames, near 0.83 s.
     */
    public void next(long tickTime) {

        if(tickTime - lastChange > 10) {

            if(displayedScoreCoeur < currentScoreCoeur) {
                displayedScoreCoeur++;
            }

            if(displayedScoreCrystals < currentScoreCrystals) {
                displayedScoreCrystals++;

            }

            lastChange = tickTime;
        }


    }

}
