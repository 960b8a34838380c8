package com.pritetra.orderlist.tabhost;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zentanix.AppealResultActivity;
import com.zentanix.OrderDetailActivity;

import org.json.JSONObject;

/**
 * Same routing as the other tabs, over TestFragment2.items: rows with "qsnumber" open
 * AppealResultActivity, and all others open OrderDetailActivity.
 */
class TestFragment2ItemClickListener implements AdapterView.OnItemClickListener {

    final TestFragment2 fragment;

    TestFragment2ItemClickListener(TestFragment2 testFragment2) {
        fragment = testFragment2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The static TestFragment2.items must stay in step with the displayed rows for position to
        // pick the right order.
        JSONObject dateObj = (JSONObject) TestFragment2.items.get(position);
        if (dateObj.has("qsnumber")) {
            Intent intent = new Intent(TestFragment2.context,
                    AppealResultActivity.class);
            intent.putExtra("commodityinfo", dateObj.toString());
            // Only the values 1 and 2 are sent; anything other than 1 becomes 2.
            if (fragment.here == 1) {
                intent.putExtra("here", 1);
            } else {
                intent.putExtra("here", 2);
            }
            fragment.startActivity(intent);
        } else {
            Intent intent = new Intent(TestFragment2.context,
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
