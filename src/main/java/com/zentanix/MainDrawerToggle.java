/*
 * Drawer toggle for MainActivity. After the base class handles a drawer opening or closing, it
 * calls invalidateOptionsMenu so the action bar menu is rebuilt for the new drawer state.
 */
package com.zentanix;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.pritetra.buylist.tabhost.ActionBarDrawerToggle;
import com.pritetra.buylist.tabhost.DrawerArrowDrawable;

class MainDrawerToggle extends ActionBarDrawerToggle {

    final MainActivity mainActivity;

    MainDrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout, DrawerArrowDrawable drawerArrowDrawable, int openDrawerContentDesc, int closeDrawerContentDesc) {
        // The MainActivity is kept apart from the Activity passed to the base class, and only the
        // MainActivity receives the menu invalidation.
        super(activity, drawerLayout, drawerArrowDrawable, openDrawerContentDesc, closeDrawerContentDesc);
        this.mainActivity = mainActivity;
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        this.mainActivity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        this.mainActivity.invalidateOptionsMenu();
    }
}
