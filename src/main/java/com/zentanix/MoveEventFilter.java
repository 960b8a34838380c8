/*
 * Touch listener that swallows drag movement. It returns true for move events, so they never reach
 * the view's own touch handling; down, up and other actions return false and are handled normally.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class MoveEventFilter implements View.OnTouchListener {
    final NewOrder order;

    MoveEventFilter(NewOrder newOrder) {
        this.order = newOrder;
    }

    // Consumes move events only (action 2 is ACTION_MOVE).
    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return 2 == motionEvent.getAction();
    }
}
