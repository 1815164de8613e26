/*
 * Shows a countdown banner made of a background bitmap, an hourglass bitmap overlapping its top
 * edge and a number drawn by a TextTweenImage. The object's size is the background bitmap's size.
 * setPos re-centres the number on the banner, and setTime replaces the digits shown.
 */
package com.bridara.bridara.fight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.bridara.bridara.R;
import com.bridara.bridara.ui.TweenImage;
import com.bridara.bridara.util.UiUtil;

public class TimerView extends TweenImage {

    private int mSecondsLeft=5;
    Bitmap bg;
    Bitmap sablier;
    TextTweenImage txt;

    public TimerView(Context context){
        txt =new TextTweenImage(context, "3s");
        txt.mPaint.setTextSize((int)UiUtil.pxScaled(40));
        txt.setPos(x , y );


        bg= BitmapFactory.decodeResource(context.getResources(), R.drawable.fight_interface_banderouge_444x55);
        sablier= BitmapFactory.decodeResource(context.getResources(),  R.drawable.fight_interface_sablier_44x67);

        this.width =bg.getWidth();
        this.height=bg.getHeight();
    }

    @Override
    public void setPos(float x, float y) {
        super.setPos(x, y);
        // Centres the number on the banner using its measured size, then shifts it 15 px right and
        // 6 px down.
        txt.setPos(x+bg.getWidth()/2-txt.getWidth()/2+15.0F , y + bg.getHeight()/2-txt.getHeight()/2+6.0F );
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        c.drawBitmap(bg,  x,  y,  this.mPaint);
        c.drawBitmap(sablier, x + bg.getWidth() / 2 - sablier.getWidth(), y - 10.0F, null);
        txt.draw( c);


    }

    public void setTime(int numberSec) {
        mSecondsLeft=numberSec;
        // Writes the field directly rather than calling setText, so the measured size stays the
        // one taken for "3s".
        txt.txt=""+mSecondsLeft;
    }
}
