/*
 * ImageView that measures itself as a square whose side is the width resolved from the parent's
 * width spec, ignoring the height spec.
 */
package com.bridara.bridara.mobblepedia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareView extends ImageView {

    public SquareView(Context context) {
        super(context);
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        setMeasuredDimension(width, width); // force a square surface
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the width as both new dimensions, so the superclass sees a square even if the
        // height differs.
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
