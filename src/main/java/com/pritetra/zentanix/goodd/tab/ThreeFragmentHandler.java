/*
 * For any message it receives, reloads the discussions. If discussData is then non-null, it
 * attaches a new CommentAdapter over that data to the list.
 */
package com.pritetra.zentanix.goodd.tab;

import android.os.Handler;
import android.os.Message;

/**
 * ThreeFragment handler
 * 
 * 
 */
class ThreeFragmentHandler extends Handler {

	final ThreeFragment fragment;

	ThreeFragmentHandler(ThreeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		fragment.loadDiscussions();
		// A null discussData leaves the list's current adapter in place.
		if (fragment.discussData != null) {
			ThreeFragment.CommentAdapter adapter = fragment.new CommentAdapter(fragment.activity,
					fragment.discussData);
			fragment.discussList.setAdapter(adapter);
		}
	}

}
