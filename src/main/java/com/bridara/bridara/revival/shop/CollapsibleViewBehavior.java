/*
 * Moves the attached child view up in step with a TextView it depends on, keeping the child half a
 * toolbar height higher and never letting it drop below its laid-out position.
 */
package com.bridara.bridara.revival.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bridara.bridara.R;

public class CollapsibleViewBehavior extends CoordinatorLayout.Behavior<View> {

    public int offset;


    public CollapsibleViewBehavior(Context context, AttributeSet attrs) {
        super();
        offset = context.getResources().getDimensionPixelOffset(R.dimen.shop_toolbar);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof TextView;
    }


    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

        // offset / 2 is integer division, so 101 px gives 50. With offset 100 and dependency
        // translation -30 the child goes to -80; with dependency translation 80, 30 is clamped to
        // 0.
        float translationY = Math.min(0,dependency.getTranslationY() - offset / 2);
        child.setTranslationY(translationY);

        return true;
    }
}
