/*
 * Stores the selected pager page in the static OneFragment.position, so the big-picture click
 * opens at the image being shown.
 */
package com.pritetra.zentanix.goodd.tab;

import android.support.v4.view.ViewPager;

/**
 * 
 * ViewPager监听器
 * 
 * 
 */
class PagePositionListener implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		OneFragment.position = position;
	}

}
