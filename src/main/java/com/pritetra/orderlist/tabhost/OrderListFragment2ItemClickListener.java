/*
 * Handles taps in the second order tab. The tapped position selects an order from
 * OrderListFragment2.items, and the qsnumber key chooses between two activities. Both activities
 * receive the same commodityinfo and here extras, and the fragment starts whichever was chosen.
 */
package com.pritetra.orderlist.tabhost;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zentanix.AppealResultActivity;
import com.zentanix.OrderDetailActivity;

import org.json.JSONObject;

/**
 * Same routing as the other tabs, over OrderListFragment2.items: rows with "qsnumber" open
 * AppealResultActivity, and all others open OrderDetailActivity.
 */
class OrderListFragment2ItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Gives the listener both the mode in here and the fragment used to start activities.
     */
    final OrderListFragment2 fragment;

    OrderListFragment2ItemClickListener(OrderListFragment2 testFragment2) {
        fragment = testFragment2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The static OrderListFragment2.items must stay in step with the displayed rows for position to
        // pick the right order.
        JSONObject dateObj = (JSONObject) OrderListFragment2.items.get(position);
        // The branch depends only on whether the key exists; its value is not examined.
        if (dateObj.has("qsnumber")) {
            Intent intent = new Intent(OrderListFragment2.context,
                    AppealResultActivity.class);
            // The JSON text carries every field of the order, and the receiving screen parses its
            // own copy.
            intent.putExtra("commodityinfo", dateObj.toString());
            // Only the values 1 and 2 are sent; anything other than 1 becomes 2.
            if (fragment.here == 1) {
                intent.putExtra("here", 1);
            } else {
                intent.putExtra("here", 2);
            }
            fragment.startActivity(intent);
        } else {
            // This builds the same extras as the first branch; only the target activity differs.
            Intent intent = new Intent(OrderListFragment2.context,
                    OrderDetailActivity.class);
            intent.putExtra("commodityinfo", dateObj.toString());
            if (fragment.here == 1) {
                intent.putExtra("here", 1);
            } else {
                intent.putExtra("here", 2);
            }
            // The fragment must be attached to its activity when this runs, or starting the
            // activity fails.
            fragment.startActivity(intent);
        }
    }
}
