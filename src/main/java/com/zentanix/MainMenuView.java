/*
 * Drawer arrow drawable whose isReversed returns false in every case, so it never reports itself
 * as reversed.
 */
package com.zentanix;

import android.content.Context;

import com.pritetra.buylist.tabhost.DrawerArrowDrawable;

class MainMenuView extends DrawerArrowDrawable {
    final MainActivity activity;

    MainMenuView(MainActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean isReversed() {
        return false;
    }
}
