/*
 * Runs on the thread whose Looper it is bound to and acts only on message 1. On that message it
 * empties OrderSearch's history list and hides the history widgets; any other what value passes
 * through untouched.
 */
package com.zentanix;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * OrderSearch的Handler：清除搜索历史的确认框点“确定”后发来 what 1（“取消”发 -1，不处理）
 */
class SearchHandler extends Handler {
	final OrderSearch activity;

	SearchHandler(OrderSearch activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 1:
				// 清空历史记录并隐藏历史标题和清除按钮
				activity.histories.clear();
				// The adapter is notified after the clear, so the list view redraws from the
				// now-empty list.
				activity.historyAdapter.notifyDataSetChanged();
				activity.historyLayout.setVisibility(View.GONE);
				activity.clearLayout.setVisibility(View.GONE);
				break;
		}
	}
}
