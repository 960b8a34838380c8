/*
 * Waits one second in the background if the fragment is not visible, then sends an empty message
 * to the fragment's handler, which builds the pages.
 */
package com.pritetra.zentanix.goodd.tab;

import android.os.AsyncTask;

import com.tendcloud.tenddata.TCAgent;

/**
 * TwoFragment加载Task
 * 
 * 
 */
class TwoFragmentLoadTask extends AsyncTask<Void, Boolean, Boolean> {

	final TwoFragment fragment;

	TwoFragmentLoadTask(TwoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		try {
			if (fragment.userVisible == false) {
				Thread.sleep(1000);
			}
			// The handler receives the message on its own thread, so setupPages runs there rather
			// than on this background thread.
			fragment.handler.sendEmptyMessage(0);
		} catch (Exception e) {
			TCAgent.onError(fragment.activity, e);
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onDataLoaded(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void onDataLoaded(Boolean bool) {
		// doInBackground returns true in every case, even after an exception, so dataLoaded is set
		// whether or not the message was sent.
		if (bool == true)
			fragment.dataLoaded = true;
	}

}
