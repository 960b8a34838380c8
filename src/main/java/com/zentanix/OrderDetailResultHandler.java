/*
 * Handles server replies for the order detail screen, choosing the branch by message.arg1: 16, 23,
 * 36, 38 and 39, with other codes ignored. Each branch parses message.obj as JSON and checks its
 * "result" field. Most rewrite the static orderList and commodityInfo on OrderDetailActivity and
 * redraw through findViews, and several call InitializedData.saveDatas. The branches differ in
 * which button they re-enable, whether they cancel the loading dialog, whether they restart the
 * countdown, and whether failures are shown to the user or silently ignored.
 */
package com.zentanix;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class OrderDetailResultHandler extends Handler {
    final OrderDetailActivity activity;

    OrderDetailResultHandler(OrderDetailActivity orderDetailActivity) {
        this.activity = orderDetailActivity;
    }

    @Override
    public void handleMessage(Message message) {
        JSONObject appealResponse;
        // Starts as null, and the empty parse catches below leave it null, which sends a bad reply
        // to the null branch.
        JSONObject response = null;
        super.handleMessage(message);
        switch (message.arg1) {
            // Code 16: success shows a confirmation, refreshes the screen when possible, saves the
            // data and updates the shared commodity lists.
            case 16:
                // Released before parsing so the button works again whatever the reply contains.
                OrderDetailActivity.startTagButton.setEnabled(true);
                OrderDetailActivity.loadingDialog.cancel();
                if (message.obj != null) {
                    String body = (String) message.obj;
                    try {
                        // Android's default charset is UTF-8, so this round trip returns the same
                        // text before parsing.
                        response = new JSONObject(new String(body.getBytes("UTF-8")));
                    } catch (JSONException | UnsupportedEncodingException e) {
                    }
                    if (response != null) {
                        try {
                            // getString throws when the key is missing, which leads to the
                            // tip_content15 catch.
                            String result = response.getString("result");
                            if (result.equals("success")) {
                                DialogHelper.showMessage(OrderDetailActivity.context, "提交成功！");
                                // The screen is redrawn and the countdown restarted only when both
                                // the order array and the commodity object are present; otherwise
                                // only the message and the stored data change.
                                if (response.has("gorder") && response.has("onecom")) {
                                    OrderDetailActivity.orderList = response.getJSONArray("gorder");
                                    OrderDetailActivity.commodityInfo = response.getJSONObject("onecom");
                                    this.activity.findViews(OrderDetailActivity.commodityInfo, OrderDetailActivity.orderList);
                                    this.activity.startCountdown();
                                }
                                // In this branch saving happens after the redraw, so if gorder or
                                // onecom has the wrong type the exception skips the save.
                                InitializedData.saveDatas(response);
                                if (response.has("commo")) {
                                    // Both list holders receive the array stored under "commo".
                                    OrderFragment.commodityList = response.getJSONArray("commo");
                                    OrderItemList.commodityList = response.getJSONArray("commo");
                                    return;
                                }
                                return;
                            }
                            DialogHelper.showMessage(OrderDetailActivity.context, result);
                            return;
                        } catch (JSONException e) {
                            DialogHelper.showMessage(OrderDetailActivity.context, OrderDetailActivity.context.getString(R.string.tip_content15));
                            return;
                        }
                    } else {
                        // An unparsable reply and a null message both end in tip_content16.
                        DialogHelper.showMessage(OrderDetailActivity.context, OrderDetailActivity.context.getString(R.string.tip_content16));
                        return;
                    }
                } else {
                    DialogHelper.showMessage(OrderDetailActivity.context, OrderDetailActivity.context.getString(R.string.tip_content16));
                    return;
                }
            // Code 23: on success it opens AppealFirst with the reply's objects as string extras;
            // every failure returns silently.
            case 23:
                // This branch neither cancels the loading dialog nor shows any message.
                OrderDetailActivity.fbConfirmButton.setEnabled(true);
                OrderDetailActivity.startCationButton.setEnabled(true);
                if (message.obj != null) {
                    String body = (String) message.obj;
                    try {
                        appealResponse = new JSONObject(new String(body.getBytes("UTF-8")));
                    } catch (JSONException | UnsupportedEncodingException e) {
                        appealResponse = null;
                    }
                    try {
                        if (appealResponse != null && appealResponse.getString("result").equals("success")) {
                            // Each of the three objects is optional and is null when its key is
                            // absent.
                            JSONObject qsData = appealResponse.has("qsdata") ? appealResponse.getJSONObject("qsdata") : null;
                            JSONObject commodity = appealResponse.has("onecom") ? appealResponse.getJSONObject("onecom") : null;
                            JSONObject orderInfo = appealResponse.has("zorder") ? appealResponse.getJSONObject("zorder") : null;
                            Intent intent = new Intent(OrderDetailActivity.context, AppealFirst.class);
                            // Concatenating with "" turns a missing object into the string "null",
                            // so both extras are always present.
                            intent.putExtra("commodityinfo", commodity + "");
                            intent.putExtra("orderinfo", orderInfo + "");
                            // qsdata is passed only when it exists and holds at least one key.
                            if (qsData != null && qsData.length() > 0) {
                                intent.putExtra("qsdata", qsData + "");
                            }
                            // The cast that follows requires OrderDetailActivity.context to be an
                            // Activity; the detail screen closes once the appeal screen has been
                            // started.
                            OrderDetailActivity.context.startActivity(intent);
                            ((Activity) OrderDetailActivity.context).finish();
                            return;
                        }
                        return;
                    } catch (JSONException e) {
                        return;
                    }
                } else {
                    return;
                }
            case 36:
                // Code 36 is a background refresh: no button, dialog or message is involved, and
                // only a successful reply changes anything.
                if (message.obj != null) {
                    String body = (String) message.obj;
                    try {
                        response = new JSONObject(new String(body.getBytes("UTF-8")));
                    } catch (JSONException | UnsupportedEncodingException e) {
                    }
                    try {
                        if (response != null && response.getString("result").equals("success")) {
                            // Unlike code 16, this branch saves the data before the redraw and
                            // skips the save when the result is not "success".
                            InitializedData.saveDatas(response);
                            if (response.has("gorder") && response.has("onecom")) {
                                OrderDetailActivity.orderList = response.getJSONArray("gorder");
                                OrderDetailActivity.commodityInfo = response.getJSONObject("onecom");
                                this.activity.findViews(OrderDetailActivity.commodityInfo, OrderDetailActivity.orderList);
                                this.activity.startCountdown();
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (JSONException e) {
                        return;
                    }
                } else {
                    return;
                }
            case 38:
                // Code 38 re-enables its own button and cancels the shared loading dialog before
                // parsing, as codes 16 and 39 do.
                OrderDetailActivity.shutDownButton.setEnabled(true);
                OrderDetailActivity.loadingDialog.cancel();
                if (message.obj != null) {
                    String body = (String) message.obj;
                    try {
                        response = new JSONObject(new String(body.getBytes("UTF-8")));
                    } catch (JSONException | UnsupportedEncodingException e) {
                    }
                    if (response != null) {
                        try {
                            String result = response.getString("result");
                            // Saving happens before the result is checked, so the reply is stored
                            // on failure too.
                            InitializedData.saveDatas(response);
                            if (result.equals("success")) {
                                DialogHelper.showMessage(OrderDetailActivity.context, "提交成功！");
                                // On success the detail screen closes through the static activity
                                // reference.
                                OrderDetailActivity.activity.finish();
                                return;
                            }
                            DialogHelper.showMessage(OrderDetailActivity.context, result);
                            // On a failed result the screen is redrawn from the reply, which must
                            // then carry both gorder and onecom; if either is missing, the catch
                            // shows tip_content15 after the result message.
                            OrderDetailActivity.orderList = response.getJSONArray("gorder");
                            OrderDetailActivity.commodityInfo = response.getJSONObject("onecom");
                            this.activity.findViews(OrderDetailActivity.commodityInfo, OrderDetailActivity.orderList);
                            return;
                        } catch (JSONException e) {
                            DialogHelper.showMessage(OrderDetailActivity.context, OrderDetailActivity.context.getString(R.string.tip_content15));
                            return;
                        }
                    } else {
                        DialogHelper.showMessage(OrderDetailActivity.context, OrderDetailActivity.context.getString(R.string.tip_content16));
                        return;
                    }
                } else {
                    DialogHelper.showMessage(OrderDetailActivity.context, OrderDetailActivity.context.getString(R.string.tip_content16));
                    return;
                }
            case 39:
                OrderDetailActivity.cancelChoiceButton.setEnabled(true);
                OrderDetailActivity.loadingDialog.cancel();
                if (message.obj != null) {
                    String body = (String) message.obj;
                    try {
                        response = new JSONObject(new String(body.getBytes("UTF-8")));
                    } catch (JSONException | UnsupportedEncodingException e) {
                    }
                    if (response != null) {
                        try {
                            String result = response.getString("result");
                            if (result.equals("success")) {
                                DialogHelper.showMessage(OrderDetailActivity.context, "提交成功！");
                                InitializedData.saveDatas(response);
                                if (response.has("gorder") && response.has("onecom")) {
                                    OrderDetailActivity.orderList = response.getJSONArray("gorder");
                                    OrderDetailActivity.commodityInfo = response.getJSONObject("onecom");
                                    // Redraws without restarting the countdown, unlike codes 16
                                    // and 36.
                                    this.activity.findViews(OrderDetailActivity.commodityInfo, OrderDetailActivity.orderList);
                                    return;
                                }
                                return;
                            }
                            DialogHelper.showMessage(OrderDetailActivity.context, result);
                            return;
                        } catch (JSONException e) {
                            DialogHelper.showMessage(OrderDetailActivity.context, OrderDetailActivity.context.getString(R.string.tip_content15));
                            return;
                        }
                    } else {
                        DialogHelper.showMessage(OrderDetailActivity.context, OrderDetailActivity.context.getString(R.string.tip_content16));
                        return;
                    }
                } else {
                    DialogHelper.showMessage(OrderDetailActivity.context, OrderDetailActivity.context.getString(R.string.tip_content16));
                    return;
                }
            default:
                return;
        }
    }
}
