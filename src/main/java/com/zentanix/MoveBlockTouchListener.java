/*
 * Consumes move events on its view by returning true only for ACTION_MOVE. Taps and other actions
 * are left to the view's normal handling.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class MoveBlockTouchListener implements View.OnTouchListener {
    final FinalOrder_Qdr finalOrder;

    MoveBlockTouchListener(FinalOrder_Qdr finalOrder) {
        this.finalOrder = finalOrder;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return MotionEvent.ACTION_MOVE == event.getAction();
    }
}
