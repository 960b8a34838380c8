/*
 * Opens OrderDetailActivity for a tapped search result, passing the listing's JSON text under
 * "commodityinfo" so the next screen can parse it back.
 */
package com.zentanix;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

class SearchResultClickListener implements View.OnClickListener {
    final SearchResultAdapter adapter;
    private final JSONObject commodity;

    SearchResultClickListener(SearchResultAdapter adapter, JSONObject commodity) {
        this.adapter = adapter;
        this.commodity = commodity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, OrderDetailActivity.class);
        intent.putExtra("commodityinfo", this.commodity + "");
        this.adapter.context.startActivity(intent);
    }
}
