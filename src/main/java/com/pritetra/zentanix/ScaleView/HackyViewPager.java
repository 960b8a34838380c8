/*
 * A ViewPager whose paging can be switched off: while locked, both touch methods return false, so
 * swipes never change pages. Locking is flipped by toggleLock or set directly by setLocked. When
 * unlocked, events go to the ViewPager unchanged, except that an IllegalArgumentException thrown
 * while intercepting is reported to TCAgent.
 */
package com.pritetra.zentanix.ScaleView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tendcloud.tenddata.TCAgent;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean locked = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the catch runs, control falls through to return false, so the child view keeps the
        // gesture.
        if (!locked)
	        try {
	            return super.onInterceptTouchEvent(ev);
	        } catch (IllegalArgumentException e) {
				TCAgent.onError(getContext(), e);
	        }
        return false;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!locked) {
            return super.onTouchEvent(ev);
        }
        return false;
    }
    
    public void toggleLock() {
        locked = !locked;
    }
    
    /**
     * Unlike toggleLock, this sets the state outright, so repeated calls leave the same result.
     */
    public void setLocked(boolean locked) {
    	this.locked = locked;
    }
    
    public boolean isLocked() {
        return locked;
    }
}
