/*
 * Pager adapter that serves pages from a list supplied by the caller.
 */
package com.pritetra.zentanix.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyAdapter extends FragmentPagerAdapter {
	ArrayList<Fragment> fragments;

	/**
	 * Keeps a reference to the caller's list rather than a copy.
	 */
	public MyAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments=fragments;
	}
	@Override
	public Fragment getItem(int position) {
		// Throws IndexOutOfBoundsException when the position is outside the list.
		return fragments.get(position);
	}
	@Override
	public int getCount() {
		return fragments.size();
	}
}
