/*
 * Handles taps in the fifth order tab. It reads the tapped order from OrderListFragment5.items,
 * chooses one of two activities by the qsnumber key, and lets the fragment start that activity.
 * The order's JSON text and a mode of 1 or 2 are passed as extras.
 */
package com.pritetra.orderlist.tabhost;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zentanix.AppealResultActivity;
import com.zentanix.OrderDetailActivity;

import org.json.JSONObject;

/**
 * Routes a tap in the fifth tab's list: rows with "qsnumber" open AppealResultActivity, and all
 * others open OrderDetailActivity.
 */
class OrderListFragment5ItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Holds the fragment whose here value and startActivity are used.
     */
    final OrderListFragment5 fragment;

    OrderListFragment5ItemClickListener(OrderListFragment5 testFragment5) {
        fragment = testFragment5;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position indexes the static OrderListFragment5.items, which must match the adapter's rows.
        JSONObject dateObj = (JSONObject) OrderListFragment5.items.get(position);

        // Only the presence of the key is checked, never its value.
        if (dateObj.has("qsnumber")) {
            Intent intent = new Intent(OrderListFragment5.context,
                    AppealResultActivity.class);
            // The whole order is passed as JSON text, so the receiving screen parses its own copy.
            intent.putExtra("commodityinfo", dateObj.toString());
            // The extra "here" is narrowed to 1 or 2; any value other than 1 becomes 2.
            if (fragment.here == 1) {
                intent.putExtra("here", 1);
            } else {
                intent.putExtra("here", 2);
            }
            fragment.startActivity(intent);
        } else {
            // Same extras as the appeal branch, with a different target activity.
            Intent intent = new Intent(OrderListFragment5.context,
                    OrderDetailActivity.class);
            intent.putExtra("commodityinfo", dateObj.toString());
            if (fragment.here == 1) {
                intent.putExtra("here", 1);
            } else {
                intent.putExtra("here", 2);
            }
            // The fragment needs to be attached to an activity when this runs.
            fragment.startActivity(intent);
        }

    }

}
