/*
 * Supplies a ViewPager with pages taken from a list of fragments that can be replaced as a whole.
 * setFragments removes the old fragments that are still added, runs that removal at once, stores
 * the new list and notifies the pager. Because getItemPosition always answers POSITION_NONE, the
 * pager drops and rebuilds every page on that notice instead of keeping any old one.
 */
package com.pritetra.orderlist.tabhost;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;
	FragmentManager fragmentManager;

	/**
	 * Leaves the fragment list null, so getCount and getItem cannot work until setFragments
	 * supplies a list.
	 */
	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		fragmentManager=fm;
	}

	public MyFragmentPagerAdapter(FragmentManager fm,
			ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
		fragmentManager=fm;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	 @Override
	    public int getItemPosition(Object object) {
	        return POSITION_NONE;
	    }
	 public void setFragments(ArrayList<Fragment> fragments)
	    {
	        if(this.fragments != null)
	        {
	            // The old fragments the pager added are removed and the removal is run at once, so the
	            // pager does not reuse stale pages with the same positions.
	            FragmentTransaction ft = fragmentManager.beginTransaction();
	            for(Fragment f:this.fragments)
	            {
	                if(f.isAdded())
	                    ft.remove(f);
	            }
	            ft.commit();
	            fragmentManager.executePendingTransactions();
	        }
	        this.fragments = fragments;
	        notifyDataSetChanged();
	    }
}
