/*
 * Dispatches messages for the order tab. Code 1 reloads the order list. Code 28 processes a server
 * reply: it saves the data, caches four shared arrays and reloads, and it restarts the refresh
 * countdown on every code-28 message. It works on statics in OrderTabActivity and InitializedData.
 * These pair with OrderRefreshTimer, which clears isFirstLoad and isFlush before posting a code-28
 * request and cancels its ticks while isFirstLoad is false.
 */
package com.pritetra.orderlist.tabhost;

import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.PublicData;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderMessageHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A nonzero "what" overrides "arg1". For example, what=0 with arg1=28 selects case 28,
        // while what=1 selects case 1 whatever arg1 holds.
        int i = msg.arg1;
        if (msg.what != 0) {
            i = msg.what;
        }
        switch (i) {
            case 1:
                OrderTabActivity.loadOrders(OrderTabActivity.orderType);
                break;
            case 28:

                // Setting these flags back to true lets the next countdown keep ticking instead of
                // cancelling itself.
                OrderTabActivity.isFirstLoad = true;
                InitializedData.isFlush = true;
                if (msg.obj != null) {
                    JSONObject json = null;
                    String result = (String) msg.obj;
                    try {
                        // If parsing fails, json stays null and the error is swallowed, so nothing
                        // is saved or reloaded.
                        json = new JSONObject(new String(result.getBytes(("UTF-8"))));
                    } catch (JSONException | UnsupportedEncodingException e1) {
                    }
                    try {
                        // A reply without "result" throws and is caught silently. Only the exact
                        // string "success" leads on to saving.
                        if (json != null && json.getString("result").equals("success")) {
                            InitializedData.saveDatas(json);
                            // Each array is stored in the PublicData singleton only when its key
                            // is present, so absent keys leave the earlier value in place.
                            if (json.has("fbzcommo")) {
                                JSONArray fbzcommo = json.getJSONArray("fbzcommo");
                                PublicData.getInstance().setFbzcommo(fbzcommo);
                            }
                            if (json.has("fbzqscommo")) {
                                JSONArray fbzqscommo = json.getJSONArray("fbzqscommo");
                                PublicData.getInstance().setFbzqscommo(fbzqscommo);
                            }
                            if (json.has("qbzcommo")) {
                                JSONArray qbzcommo = json.getJSONArray("qbzcommo");
                                PublicData.getInstance().setQbzcommo(qbzcommo);
                            }
                            if (json.has("qbzqscommo")) {
                                JSONArray qbzqscommo = json.getJSONArray("qbzqscommo");
                                PublicData.getInstance().setQbzqscommo(qbzqscommo);
                            }
                            OrderTabActivity.loadOrders(OrderTabActivity.orderType);
                        }
                    } catch (JSONException e) {
                    }
                }
                // This sits outside the null and success checks, so polling continues even after
                // an empty or failed reply.
                OrderTabActivity.startCountDown();
                break;
            default:
                break;
        }
    }
}
