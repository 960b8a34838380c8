/*
 * Holds the second tab of a goods-detail screen: two text tabs above a MyViewPager that pages
 * between a SteteShow and a PciShow fragment. Tapping a tab sets the pager's current item.
 * onPageSelected recolours the tabs so that the active one uses actionbar_color and the other uses
 * black. As in ThreeFragment, the view is inflated once, onCreateView reuses it, and loadData
 * starts TwoFragmentLoadTask only once the view exists and dataLoaded is false. The pager has no
 * pages until setupPages runs.
 */
package com.pritetra.zentanix.goodd.tab;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentanix.R;
import com.pritetra.zentanix.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情第二个Fragment
 * 
 * 
 */
public class TwoFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private View rootView;

	Context activity;

	private LayoutInflater inflater;

	private TextView stateTab, picTab;

	private Resources resources;

	MyViewPager pager;

	List<Fragment> fragments;

	SteteShow stateFragment;
	PciShow picFragment;

	/**
	 * Records the last selected page; it is static, so all instances share it.
	 */
	private static int currentPage = 0;

	private boolean viewCreated;
	boolean dataLoaded;

	public Handler handler = new TwoFragmentHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		resources = getResources();
		inflater = getActivity().getLayoutInflater();
		rootView = inflater.inflate(R.layout.goodd_detail, null);
		stateTab = (TextView) rootView.findViewById(R.id.stateshow);
		picTab = (TextView) rootView.findViewById(R.id.picshow);
		pager = (MyViewPager) rootView.findViewById(R.id.secPager);
		// This fragment is both the pager's page listener and the click listener for the two tabs.
		pager.setOnPageChangeListener(this);
		stateTab.setOnClickListener(this);
		picTab.setOnClickListener(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is reused; if it is still attached from an earlier onCreateView, its
		// old parent's children are cleared so it can be returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
			Log.v("", "fragment2-->移除已存在的View");
		}
		viewCreated = true;
		 loadData();
		return rootView;
	}

	/**
	 * Builds the two-page list and attaches the adapter. Calling it again replaces the fragments
	 * and the adapter.
	 */
	final void setupPages() {
		fragments = new ArrayList<Fragment>();
		stateFragment = new SteteShow();
		picFragment = new PciShow();
		fragments.add(stateFragment);
		fragments.add(picFragment);
		// The adapter uses the activity's support FragmentManager.
		pager.setAdapter(new PageAdapter(getActivity()
				.getSupportFragmentManager()));
		pager.setCurrentItem(0);
		pager.setCanScroll(false);
		// Selecting page 0 while the pager is already on page 0 does not fire onPageSelected, so
		// the first tab is coloured here.
		stateTab.setTextColor(resources.getColor(R.color.actionbar_color));
	}

	@Override
	public void onClick(View v) {
		// Switching pages here fires onPageSelected, which recolours the tabs.
		switch (v.getId()) {
		case R.id.stateshow:
			pager.setCurrentItem(0);
			break;
		case R.id.picshow:
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("", "fragment2-->onDestroy()");
	}

	/*
	 * Called when the Fragment is no longer resumed.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.v("", "fragment2-->onPause()");
	}

	/*
	 * Called when the fragment is visible to the user and actively running.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.v("", "fragment2-->onResume()");
	}

	/*
	 * Called when the Fragment is visible to the user.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Log.v("", "fragment2-->onStart()");
	}

	/*
	 * Called when the Fragment is no longer started.
	 */
	@Override
	public void onStop() {
		super.onStop();
		Log.v("", "fragment2-->onStop()");
	}

	class PageAdapter extends FragmentPagerAdapter {

		public PageAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public Fragment getItem(int position) {
			// The pages come from the fragments list that setupPages fills, indexed 0 then 1.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	// viewpage滑动监听
	@Override
	public void onPageSelected(int position) {
		// Position 0 highlights the state tab and 1 the picture tab; any other position is stored
		// but leaves the colours unchanged.
		currentPage = position;
		switch (position) {
		case 0:
			picTab.setTextColor(resources.getColor(R.color.black));
			stateTab.setTextColor(resources
					.getColor(R.color.actionbar_color));
			break;
		case 1:
			stateTab.setTextColor(resources.getColor(R.color.black));
			picTab.setTextColor(resources
					.getColor(R.color.actionbar_color));
			break;
		}
	}

	@Override
	protected void loadData() {
		// Same guard as ThreeFragment: it waits for onCreateView, then stops once dataLoaded is
		// true.
		if (!viewCreated || dataLoaded) {
			return;
		}
		new TwoFragmentLoadTask(this).execute();
	}

}
