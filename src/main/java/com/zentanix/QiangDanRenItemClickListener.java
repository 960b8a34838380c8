/*
 * Item click listener for the QiangDanRen activity; its handler is empty, so taps on the list have
 * no effect.
 */
package com.zentanix;

import android.view.View;
import android.widget.AdapterView;

class QiangDanRenItemClickListener implements AdapterView.OnItemClickListener {
	final QiangDanRenActivity activity;

	QiangDanRenItemClickListener(QiangDanRenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
	}
}
