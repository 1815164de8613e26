/*
 * Listens to page changes on a ViewPager but ignores every event: all three callbacks have empty
 * bodies, so attaching it changes no behavior.
 */
package com.bridara.bridara.revival.fusion;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    
    @java.lang.Override()
    public void onPageScrollStateChanged(int state) {
    }
    
    @java.lang.Override()
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    
    @java.lang.Override()
    public void onPageSelected(int position) {
    }
    
    public PageChangeListener() {
        super();
    }
}
