/*
 * Handles taps in the third order tab. It looks up the tapped order in OrderListFragment3.items
 * and opens one of two activities depending on the qsnumber key. The order's JSON text and the
 * 1-or-2 mode are passed as extras, and the fragment starts the activity.
 */
package com.pritetra.orderlist.tabhost;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zentanix.AppealResultActivity;
import com.zentanix.OrderDetailActivity;

import org.json.JSONObject;

/**
 * Routes a tap in the third tab's list by the presence of "qsnumber", to AppealResultActivity or
 * OrderDetailActivity.
 */
class OrderListFragment3ItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Gives access to the fragment's here value and to startActivity.
     */
    final OrderListFragment3 fragment;

    OrderListFragment3ItemClickListener(OrderListFragment3 testFragment3) {
        fragment = testFragment3;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position indexes the static OrderListFragment3.items, which must match the adapter's rows.
        JSONObject dateObj = (JSONObject) OrderListFragment3.items.get(position);
        // The key only needs to be present; its value plays no part in the choice.
        if (dateObj.has("qsnumber")) {
            Intent intent = new Intent(OrderListFragment3.context,
                    AppealResultActivity.class);
            // A string copy of the order is sent, so nothing the started activity does alters the
            // entry in items.
            intent.putExtra("commodityinfo", dateObj.toString());
            // The extra "here" is 1 only when the fragment's here is 1, and 2 otherwise.
            if (fragment.here == 1) {
                intent.putExtra("here", 1);
            } else {
                intent.putExtra("here", 2);
            }
            fragment.startActivity(intent);
        } else {
            // The same extras are prepared for the detail screen as for the appeal screen.
            Intent intent = new Intent(OrderListFragment3.context,
                    OrderDetailActivity.class);
            intent.putExtra("commodityinfo", dateObj.toString());
            if (fragment.here == 1) {
                intent.putExtra("here", 1);
            } else {
                intent.putExtra("here", 2);
            }
            // The fragment must still be attached to an activity when this call runs.
            fragment.startActivity(intent);
        }

    }

}
