package com.pritetra.zentanix.pullrefresh;

import com.pritetra.zentanix.util.MyHttpServer;
import com.zentanix.HomeFragment;
import com.zentanix.OrderFragment;
import com.zentanix.OrderItemList;

/**
 * Refresh request of each pull-down page, chosen by the layout's tag: 1 home (request 5),
 * 2 order tab (request 4), 3 order list screen (request 4). The page's handler ends the refresh
 * with refreshFinish.
 */
public class PullRefreshListener implements PullToRefreshLayout.OnRefreshListener {

	@Override
	public void onRefresh(PullToRefreshLayout layout) {
		Object tag = layout.getTag();
		int page = tag instanceof Integer ? (Integer) tag : 0;
		switch (page) {
		case 1:
			MyHttpServer.PostData(HomeFragment.handler1, 5);
			break;
		case 2:
			MyHttpServer.PostData(OrderFragment.tabHandler, 4);
			break;
		case 3:
			MyHttpServer.PostData(OrderItemList.payHandler, 4);
			break;
		default:
			layout.refreshFinish(PullToRefreshLayout.FAIL);
			break;
		}
	}
}
