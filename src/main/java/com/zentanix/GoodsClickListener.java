/*
 * Opens GoodsDetail for the grid item at a fixed position, passing its "id" and an image URL built
 * from the mall base URI, "path" and "name".
 */
package com.zentanix;

import android.content.Intent;
import android.view.View;

import com.pritetra.zentanix.goodd.tab.GoodsDetail;
import com.pritetra.zentanix.util.InitializedData;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

class GoodsClickListener implements View.OnClickListener {
    final GoodsGridAdapter adapter;
    private final int position;

    GoodsClickListener(final GoodsGridAdapter adapter, final int i) {
        this.adapter = adapter;
        position = i;
    }

    @Override
    public void onClick(View v) {
        // The item is read at click time, so it reflects adapter.items as it is then.
        JSONObject object = (JSONObject) adapter.items.get(position);
        try {
            // A missing path or name becomes an empty string and the URL is still built, e.g. base
            // plus "/" when both are absent. A missing "id" throws, and the error is reported
            // instead of opening the screen.
            String imagePath = object.has("path") ? object.getString("path") : "";
            String imageName = object.has("name") ? object.getString("name") : "";
            String url = InitializedData.mallUri() + imagePath + "/" + imageName;
            int id = object.getInt("id");
            Intent intent = new Intent(adapter.context, GoodsDetail.class);
            intent.putExtra("id", id);
            intent.putExtra("imguri", url);
            adapter.context.startActivity(intent);
        } catch (JSONException e) {
            TCAgent.onError(adapter.context, e);
        }
    }
}
