/*
 * Turns a tap in the first order tab into a screen change. It reads the tapped order from
 * OrderListFragment1.items and chooses the target activity by whether the order has the qsnumber
 * key. The fragment then starts that activity with two extras: the order's JSON text and a mode of
 * 1 or 2.
 */
package com.pritetra.orderlist.tabhost;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zentanix.AppealResultActivity;
import com.zentanix.OrderDetailActivity;

import org.json.JSONObject;

/**
 * Opens an order from the first tab's list: rows with "qsnumber" go to AppealResultActivity, and
 * all others go to OrderDetailActivity.
 */
class OrderListFragment1ItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Used to read here and to start activities through the fragment.
     */
    final OrderListFragment1 fragment;

    OrderListFragment1ItemClickListener(OrderListFragment1 testFragment1) {
        fragment = testFragment1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes the static OrderListFragment1.items, so that list must match what the
        // adapter shows, or the wrong row or an out-of-range error results.
        JSONObject dateObj = (JSONObject) OrderListFragment1.items.get(position);
        // Only the presence of the key is tested; its value is never read here.
        if (dateObj.has("qsnumber")) {
            Intent intent = new Intent(OrderListFragment1.context,
                    AppealResultActivity.class);
            // The order is sent as JSON text, so the started activity parses its own copy and
            // cannot change the object held in items.
            intent.putExtra("commodityinfo", dateObj.toString());
            // Any value of here other than 1 is passed on as 2.
            if (fragment.here == 1) {
                intent.putExtra("here", 1);
            } else {
                intent.putExtra("here", 2);
            }
            // Starting through the fragment requires it to still be attached to its activity.
            fragment.startActivity(intent);
        } else {
            Intent intent = new Intent(OrderListFragment1.context,
                    OrderDetailActivity.class);
            intent.putExtra("commodityinfo", dateObj.toString());
            if (fragment.here == 1) {
                intent.putExtra("here", 1);
            } else {
                intent.putExtra("here", 2);
            }
            fragment.startActivity(intent);
        }
    }

}
