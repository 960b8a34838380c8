package com.pritetra.buylist.tabhost;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

/**
 * 侧滑菜单开关：把 DrawerArrowDrawable 放在 ActionBar 的 Home 位置，随抽屉滑动变形
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private final DrawerArrowDrawable drawerImage;
	private final int openDrawerContentDesc;
	private final int closeDrawerContentDesc;

	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, DrawerArrowDrawable drawerImage,
			int openDrawerContentDesc, int closeDrawerContentDesc) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.drawerImage = drawerImage;
		this.openDrawerContentDesc = openDrawerContentDesc;
		this.closeDrawerContentDesc = closeDrawerContentDesc;
	}

	public void syncState() {
		boolean open = drawerLayout.isDrawerOpen(GravityCompat.START);
		drawerImage.setProgress(open ? 1f : 0f);
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setHomeAsUpIndicator(drawerImage);
			actionBar.setHomeActionContentDescription(open ? closeDrawerContentDesc : openDrawerContentDesc);
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item != null && item.getItemId() == android.R.id.home) {
			if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
				drawerLayout.closeDrawer(GravityCompat.START);
			} else {
				drawerLayout.openDrawer(GravityCompat.START);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		drawerImage.setProgress(slideOffset);
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		drawerImage.setProgress(1f);
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		drawerImage.setProgress(0f);
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}
}
