/*
 * Handles a tap on a home game tile. It reads the item's "game" name and "id", then scans
 * PublicData's shared commodity list for entries whose "game" equals that id. If any match, it
 * stores the game name in PublicData and opens OrderItemList with the id; otherwise it shows a
 * two-second toast.
 */
package com.zentanix;

import android.content.Intent;
import android.view.View;

import com.pritetra.zentanix.util.CustomToast;
import com.pritetra.zentanix.util.PublicData;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomeImageClickListener implements View.OnClickListener {
    final HomeImageAdapter adapter;
    private final int position;

    HomeImageClickListener(HomeImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        JSONObject object = (JSONObject)adapter.items.get(position);
        String gamename = null;
        // If "id" cannot be read, game stays 0 and the scan below matches only commodities whose
        // game is 0; if "game" cannot be read, gamename stays null in the toast text.
        int game = 0;
        try {
            gamename = object.getString("game");
            game = object.getInt("id");
        } catch (JSONException e) {
            TCAgent.onError(adapter.context, e);
        }
        try {
            boolean ishas = false;
            JSONArray data = new JSONArray();
            JSONArray commodity = PublicData.getInstance().getCommoditylist();
            if (commodity != null) {
                for (int i = 0; i < commodity.length(); i++) {
                    JSONObject jojo = commodity.getJSONObject(i);
                    // A commodity without an integer "game" throws here, ending the scan in the
                    // catch below, so neither a screen nor a toast appears.
                    if (jojo.getInt("game") == game) {
                        data.put(jojo);
                        ishas = true;
                    }
                }
                if (ishas) {
                    PublicData.getInstance().setGameName(gamename);
                    Intent mintent = new Intent(adapter.context, OrderItemList.class);
                    mintent.putExtra("id", game);
                    adapter.context.startActivity(mintent);
                } else {
                    CustomToast
                            .makeText(adapter.context, "没有" + gamename + "任务！",
                                    2000).setAnimation(R.style.PopToast).show();
                }
            } else {
                CustomToast.makeText(adapter.context, "没有" + gamename + "任务！", 2000)
                        .setAnimation(R.style.PopToast).show();
            }
        } catch (JSONException e) {
            TCAgent.onError(adapter.context, e);
        }
    }
}
