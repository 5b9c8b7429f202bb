/*
 * Stops swiping by handling no touch events, and page changes through setCurrentItem happen
 * without the scroll animation.
 */
package com.jalvalin.guess.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager that turns pages only when told, not by a swipe. */
public class FixViewPager extends ViewPager {
    public FixViewPager(Context context) {
        super(context);
    }

    public FixViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets the children get their touches, and the pager never starts a drag.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Only the one-argument form jumps; the two-argument overload still honors its smooth
        // flag.
        super.setCurrentItem(item, false);
    }
}
