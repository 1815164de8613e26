/*
 * Stacks three element gauges, cisors, paper and rock from top to bottom, and forwards alpha,
 * position, drawing and ticks to each. A name-keyed map routes setLevels() and addPoint() to one
 * gauge, so callers must use exactly those names; any other key gets null from the map and a
 * NullPointerException.
 */
package com.bridara.bridara.fight;

import android.content.Context;
import android.graphics.Canvas;

import aurelienribon.tweenengine.TweenManager;

import com.bridara.bridara.ui.TweenImage;

import java.util.HashMap;

public class ElementsGauge extends TweenImage {

    public MiniElementGauge gaugeCisors;
    public MiniElementGauge gaugePaper;
    public MiniElementGauge gaugeRock;
    int margin = 0;

    private HashMap<String, MiniElementGauge> mMapElems  ;

    public ElementsGauge(Context ctx, boolean reversed) {

        gaugeCisors = new MiniElementGauge(ctx, "cisors", reversed);
        gaugePaper = new MiniElementGauge(ctx, "paper", reversed);
        gaugeRock = new MiniElementGauge(ctx, "rock", reversed);

        // The size comes from the cisors gauge alone: its width, and three times its height plus
        // margins.
        width = gaugeCisors.getWidth();
        height = gaugeCisors.getHeight()*3 + margin*2;

        mMapElems = new HashMap<String, MiniElementGauge>();
        mMapElems.put("cisors", gaugeCisors);
        mMapElems.put("paper", gaugePaper);
        mMapElems.put("rock", gaugeRock);

    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);

        gaugeCisors.setAlpha(alpha);
        gaugePaper.setAlpha(alpha);
        gaugeRock.setAlpha(alpha);
    }

    @Override
    public void setPos(float posX, float posY) {
        super.setPos(posX, posY);

        gaugeCisors.setPos(posX, posY);
        gaugePaper.setPos(posX, posY + gaugeCisors.getHeight() + margin);
        // With margin at 0 the gauges sit flush, each one gauge height below the last.
        gaugeRock.setPos(posX, posY + gaugeCisors.getHeight()*2 + margin*5);
    }

    @Override
    public void draw(Canvas canvas) {

        gaugeCisors.draw(canvas);
        gaugePaper.draw(canvas);
        gaugeRock.draw(canvas);
    }

    public void setLevels(HashMap<String, Integer> levels) {

        for(String k:levels.keySet()) {
            mMapElems.get(k).setLevel(levels.get(k));
        }
    }

    public void addPoint(String by, TweenManager tm) {
        // The increment comes before isFull(), so the point that fills the gauge is the one that
        // starts its blink on the given TweenManager.
        mMapElems.get(by).increment();

        if(mMapElems.get(by).isFull()) {
            mMapElems.get(by).blink(tm);
        }

    }

    public void next(long time) {

        gaugeCisors.next(time);
        gaugePaper.next(time);
        gaugeRock.next(time);
    }
}
