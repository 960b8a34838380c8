/*
 * Passes each focus change of the watched view on to the layout through setFocused.
 */
package com.pritetra.zentanix.view;

import android.view.View;

class FloatLabelFocusListener implements View.OnFocusChangeListener {

    final FloatLabelLayout layout;

    FloatLabelFocusListener(FloatLabelLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        layout.setFocused(hasFocus);
    }
}
