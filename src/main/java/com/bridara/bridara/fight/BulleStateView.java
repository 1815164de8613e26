/*
 * Shows a speech bubble that cycles through icons for a list of fighting items. The constructor
 * queues an endlessly repeating tween on the shared TweenManager that drives the foreground
 * image's tween type 4 to 255 and back to 0, 500 ms each way. Each completed fade-back calls
 * display() with the next index. setStates() caches one bitmap per item and hides the bubble when
 * the list is null or empty.
 */
package com.bridara.bridara.fight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenGroup;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.bridara.bridara.R;
import com.bridara.bridara.ui.TweenImage;

import java.util.ArrayList;
import java.util.HashMap;

public class BulleStateView extends TweenImage {

    private boolean mPointsToLeft;
    private Bitmap bmpBg;
    private TweenImage foreground;

    private Context mCtx;
    /**
     * Each item's bitmap is decoded once and kept, so later setStates() calls reuse it.
     */
    private HashMap<FightingRalrerix.FightingItem, Bitmap> bitmaps = new HashMap<FightingRalrerix.FightingItem, Bitmap>();
    private ArrayList<FightingRalrerix.FightingItem> items;
    private int mCurrentIndex;

    private long lastChange;
    private TweenManager mTmanager;

    public BulleStateView(Context ctx, boolean pointsToLeft, TweenManager tmanager) {

        mCtx = ctx;
        mPointsToLeft = pointsToLeft;

        bmpBg = BitmapFactory.decodeResource(  mCtx.getResources(), pointsToLeft?R.drawable.fight_emote_bulle_gauche_61x61:R.drawable.fight_emote_bulle_droite_61x61);

        foreground = new TweenImage();

        mTmanager = tmanager;

        tmanager.add(TweenGroup.sequence(
            Tween.to(foreground, 4, 500, Linear.INOUT).target(255f),
            Tween.to(foreground, 4, 500, Linear.INOUT).target(0f).addIterationCompleteCallback(new TweenCallback() {
                @Override
                public void tweenEventOccured(Types types, Tween tween) {

                    Log.v("display","tweenEventOccured");
                    if(items != null && items.size() > 0) {
                        // Post-increment: the current value picks the icon and the counter moves
                        // on, so three items show 0, 1, 2, 0, and so on.
                        int index = BulleStateView.this.mCurrentIndex++%BulleStateView.this.items.size();
                        BulleStateView.this.display(index);
                    }
                }
            })
        ).repeat(-1, 0));
    }

    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        foreground.setAlpha(alpha);
    }

    @Override
    public void setPos(float posX, float posY) {
        super.setPos(posX, posY);
        // Centres the foreground using its size at the moment of this call.
        foreground.setPos(x + bmpBg.getWidth()/2 - foreground.getWidth()/2,
                y + bmpBg.getHeight()/2 - foreground.getHeight()/2);
    }

    public void setStates(ArrayList<FightingRalrerix.FightingItem> items) {

        this.items = items;

        if(this.items == null || this.items.size() == 0) {
            mHide = true;
            return;
        }
        mHide = false;

        for(FightingRalrerix.FightingItem i:items) {
            if(bitmaps.get(i) == null) {

                Bitmap bmp = BitmapFactory.decodeResource(  mCtx.getResources(),  FightItem.itemToResEffectInBulle(i));

                this.bitmaps.put(i, bmp);
            }
        }
        // A counter larger than the new list is ignored by display(); e.g. index 5 with 3 items
        // keeps the current icon until the callback shows 5 % 3 = 2.
        display(mCurrentIndex);
    }

    public void display(int index) {
        Log.v("display","Fight = " + index);
        // Out-of-range indexes are ignored; items must already be set.
        if(index >= 0 && index < this.items.size()) {
            foreground.setBitmp(bitmaps.get(this.items.get(index)));
        }
    }

    @Override
    public void draw(Canvas canvas) {

        if(items == null || items.size() == 0) {
            return;
        }
        canvas.drawBitmap(bmpBg, x, y, mPaint);
        foreground.draw(canvas);

    }

    public void next(long tickTime) {
    }

}
