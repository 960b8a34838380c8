/*
 * Handles taps in the fourth order tab. The tapped position picks an order from
 * OrderListFragment4.items, and the qsnumber key decides which of two activities opens. Both
 * activities receive the order as JSON text together with a 1-or-2 mode, and the fragment starts
 * them.
 */
package com.pritetra.orderlist.tabhost;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zentanix.AppealResultActivity;
import com.zentanix.OrderDetailActivity;

import org.json.JSONObject;

/**
 * Routes a tap in the fourth tab's list: rows with "qsnumber" open AppealResultActivity, and all
 * others open OrderDetailActivity.
 */
class OrderListFragment4ItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Holds the fragment whose here value and startActivity the listener uses.
     */
    final OrderListFragment4 fragment;

    OrderListFragment4ItemClickListener(OrderListFragment4 testFragment4) {
        fragment = testFragment4;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position indexes the static OrderListFragment4.items, which must match the adapter's rows.
        JSONObject dateObj = (JSONObject) OrderListFragment4.items.get(position);

        // Only whether the key exists matters; its value is never read.
        if (dateObj.has("qsnumber")) {
            Intent intent = new Intent(OrderListFragment4.context,
                    AppealResultActivity.class);
            // The order is sent as a JSON string, so the next screen works on a parsed copy, not
            // on the entry in items.
            intent.putExtra("commodityinfo", dateObj.toString());
            // The extra "here" is narrowed to 1 or 2; any value other than 1 becomes 2.
            if (fragment.here == 1) {
                intent.putExtra("here", 1);
            } else {
                intent.putExtra("here", 2);
            }
            fragment.startActivity(intent);
        } else {
            // Uses the same extras as the appeal branch; only the activity class changes.
            Intent intent = new Intent(OrderListFragment4.context,
                    OrderDetailActivity.class);
            intent.putExtra("commodityinfo", dateObj.toString());
            if (fragment.here == 1) {
                intent.putExtra("here", 1);
            } else {
                intent.putExtra("here", 2);
            }
            // This call requires the fragment to be attached to an activity.
            fragment.startActivity(intent);
        }
    }

}
