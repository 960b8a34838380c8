/*
 * Stores the selected pager page in OrderDetailActivity.selectedIndex, which
 * OrderImageClickListener passes on as the starting picture; the scroll callbacks do nothing.
 */
package com.zentanix;

import android.support.v4.view.ViewPager;

class ImagePageChangeListener implements ViewPager.OnPageChangeListener
{

	public void onPageScrollStateChanged(int arg0)
	{
		
	}

	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
		
	}

	public void onPageSelected(int arg0)
	{
		OrderDetailActivity.selectedIndex = arg0;
	}

}
