/*
 * Turns ViewPager visibility hints into onVisible and onInvisible calls and records the state in
 * userVisible.
 */
package com.pritetra.zentanix.view;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            onVisible();
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    /**
     * Subclasses that override this without calling super stop loading data each time they are
     * shown.
     */
    protected void onVisible() {
    	loadData();
    }

    protected abstract void loadData();
	
    protected void onInvisible() {
    	
    }

}
